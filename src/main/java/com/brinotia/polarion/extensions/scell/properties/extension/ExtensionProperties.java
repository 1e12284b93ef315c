/*
 * Settings contract shared by the licensed and demo variants: a getter and setter for each
 * setting, plus explicit load and save.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

public interface ExtensionProperties {
    void loadProperties();

    void saveProperties();

    String getDemoMode();

    long getAttachmentMaxSize();
    void setAttachmentMaxSize(long value);

    String getJproHostname();
    void setJproHostname(String value);

    void setAttachmentsReadOnly(boolean value);
    boolean getAttachmentsReadOnly();

    void setHyperlinksReadOnly(boolean value);
    boolean getHyperlinksReadOnly();
}
