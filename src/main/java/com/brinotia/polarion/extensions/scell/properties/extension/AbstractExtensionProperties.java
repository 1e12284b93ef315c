/*
 * Keeps the extension's settings in extension.properties beside the running jar. The file is
 * loaded when an instance is built and written back only when saveProperties is called. Setters
 * change memory only, so callers must save for a change to outlast the process. Getters parse the
 * stored strings and fall back to defaults: 1048576 bytes as the max size, a fixed host, and
 * read-only true for both attachments and hyperlinks.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

import com.brinotia.polarion.extensions.scell.util.LocationUtils;
import com.polarion.core.util.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.ws.rs.InternalServerErrorException;

public abstract class AbstractExtensionProperties implements ExtensionProperties {
    private static final Logger LOGGER = Logger.getLogger(AbstractExtensionProperties.class);

    /**
     * Key names are instance fields; field initializers run before the constructor body, so they
     * are set when loadProperties first runs.
     */
    protected String EXTENSION_PROPERTIES = "extension.properties";
    protected String JPRO_MAX_SIZE_PROPERTY = "jpro.maxSize";
    protected String JPRO_HOSTNAME_PROPERTY = "jpro.hostname";
    protected String ATTACHMENT_READONLY_PROPERTY = "attachment.readOnly";
    protected String HYPERLINK_READONLY_PROPERTY = "hyperlink.readOnly";

    protected final Properties properties = new Properties();

    public AbstractExtensionProperties() {
        // Runs before any subclass constructor body, so subclasses see the file's values from the
        // start.
        loadProperties();
    }

    @Override
    public void loadProperties() {
        // Load and save resolve the same path, so a save overwrites the file that was read.
        File propertiesFile = new File(LocationUtils.getCurrentJarDirectory(), EXTENSION_PROPERTIES);
        try (FileReader fileReader = new FileReader(propertiesFile)) {
            // load adds to the existing map: keys missing from the file keep their current values,
            // so a reload does not clear unsaved in-memory changes.
            properties.load(fileReader);
        } catch (IOException e) {
            // a missing file leaves the defaults in place
            if (!(e instanceof FileNotFoundException)) {
                // Other read errors are logged and not thrown, leaving whatever was loaded before
                // the failure.
                LOGGER.error(e);
            }
        }
    }

    @Override
    public void saveProperties() {
        File propertiesFile = new File(LocationUtils.getCurrentJarDirectory(), EXTENSION_PROPERTIES);
        try (FileWriter fileWriter = new FileWriter(propertiesFile)) {
            // store writes every key with no header comment beyond the timestamp line that
            // Properties adds.
            properties.store(fileWriter, null);
        } catch (IOException e) {
            LOGGER.error("Failed to save settings", e);
            // Rethrown as a JAX-RS 500 so a REST caller sees that the save failed.
            throw new InternalServerErrorException("Failed to save settings");
        }
    }

    @Override
    public long getAttachmentMaxSize() {
        // 1048576 is 1024 × 1024. A non-numeric value in the file makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(
                properties.getProperty(
                        JPRO_MAX_SIZE_PROPERTY,
                        String.valueOf(1048576)
                )
        );
    }

    @Override
    public void setAttachmentMaxSize(long value) {
        properties.setProperty(JPRO_MAX_SIZE_PROPERTY, String.valueOf(value));
    }

    @Override
    public String getJproHostname() {
        return properties.getProperty(JPRO_HOSTNAME_PROPERTY, "https://jpro-host.example");
    }

    @Override
    public void setJproHostname(String value) {
        properties.setProperty(JPRO_HOSTNAME_PROPERTY, value);
    }

    @Override
    public void setAttachmentsReadOnly(boolean value) {
        properties.setProperty(
                ATTACHMENT_READONLY_PROPERTY,
                String.valueOf(value)
        );
    }

    @Override
    public boolean getAttachmentsReadOnly() {
        // Defaults to true; a stored value other than true reads as false.
        return Boolean.parseBoolean(
                properties.getProperty(ATTACHMENT_READONLY_PROPERTY, String.valueOf(true))
        );
    }

    @Override
    public void setHyperlinksReadOnly(boolean value) {
        // Only true is accepted, so hyperlinks stay read-only; false throws before anything is
        // stored.
        if (!value) throw new IllegalArgumentException("Hyperlinks currently support only read only");
        properties.setProperty(
                HYPERLINK_READONLY_PROPERTY,
                String.valueOf(value)
        );
    }

    @Override
    public boolean getHyperlinksReadOnly() {
        return Boolean.parseBoolean(
                properties.getProperty(HYPERLINK_READONLY_PROPERTY, String.valueOf(true))
        );
    }
}
