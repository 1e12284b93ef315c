/*
 * Unchecked exception that always carries the fixed message No license.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

public class NoLicenseException extends RuntimeException {
    public NoLicenseException() {
        super("No license");
    }
}
