/*
 * Chooses the settings variant from the build flags. Special demo takes precedence over demo, and
 * with neither flag the licensed variant is returned. Each variant is a lazily created singleton,
 * so repeated calls return the same object.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

import com.brinotia.polarion.extensions.scell.properties.builds.BuildProperties;

public class ExtensionPropertiesInstanceHolder {
    public static ExtensionProperties getInstance() {
        boolean isDemo = BuildProperties.getInstance().isDemo();
        boolean isSpecialDemo = BuildProperties.getInstance().isSpecialDemo();

        if (isSpecialDemo) {
            return SpecialDemoExtensionProperties.getInstance();
        } else if (isDemo) {
            return DemoExtensionProperties.getInstance();
        }

        return LicensedExtensionProperties.getInstance();
    }
}
