package com.brinotia.polarion.extensions.scell.util;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Finds where the extension is installed.
 */
public final class LocationUtils {

    private LocationUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * The folder that holds the extension's jar (or its classes folder, when run from a build).
     */
    public static File getCurrentJarDirectory() {
        try {
            return new File(LocationUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
