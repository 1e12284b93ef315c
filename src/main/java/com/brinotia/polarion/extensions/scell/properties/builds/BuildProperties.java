/*
 * Reads build.properties from the class path once and exposes its demo flags as booleans. The
 * holder class delays loading until getInstance is first called. A failure is thrown from that
 * first call, wrapped by the JVM in ExceptionInInitializerError.
 */
package com.brinotia.polarion.extensions.scell.properties.builds;

import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

public class BuildProperties {
    Properties properties;

    public boolean isDemo() {
        // A missing key defaults to false, and any value other than true (ignoring case) also
        // reads as false.
        String value = properties.getProperty("isDemo", "false");
        return Boolean.parseBoolean(value);
    }

    public boolean isSpecialDemo() {
        String value = properties.getProperty("isSpecialDemo", "false");
        return Boolean.parseBoolean(value);
    }

    private BuildProperties() {
        ClassLoader loader = BuildProperties.class.getClassLoader();
        // requireNonNull turns a missing resource into a NullPointerException, which the catch
        // below rethrows like any read error.
        try(InputStream is = Objects.requireNonNull(loader.getResource("build.properties")).openStream()) {
            properties = new Properties();
            properties.load(is);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static BuildProperties getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final BuildProperties instance = new BuildProperties();
    }
}
