/*
 * Checks the rules each edition's ExtensionProperties singleton applies in its setters. The
 * default holder returns the licensed instance in full mode, and no edition accepts writable
 * hyperlinks. Demo and special demo each accept only some attachment sizes and hosts.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class EditionRulesTest {

    @Test
    void defaultBuildIsTheFullEdition() {
        // assertSame requires that the holder returns the licensed singleton object itself.
        assertSame(LicensedExtensionProperties.getInstance(), ExtensionPropertiesInstanceHolder.getInstance());
        assertEquals("full", ExtensionPropertiesInstanceHolder.getInstance().getDemoMode());
    }

    @Test
    void hyperlinksStayReadOnlyInEveryEdition() {
        for (ExtensionProperties properties : new ExtensionProperties[] {LicensedExtensionProperties.getInstance(),
                DemoExtensionProperties.getInstance(), SpecialDemoExtensionProperties.getInstance()}) {
            assertThrows(IllegalArgumentException.class, () -> properties.setHyperlinksReadOnly(false));
        }
    }

    @Test
    void demoKeepsItsSizeAndAllowedHosts() {
        ExtensionProperties demo = DemoExtensionProperties.getInstance();
        // Demo refuses 5,000,000 but accepts 1,000,000, and that accepted value is read back
        // below.
        assertThrows(IllegalArgumentException.class, () -> demo.setAttachmentMaxSize(5_000_000));
        demo.setAttachmentMaxSize(1_000_000);
        // Demo refuses a localhost host but accepts the example host.
        assertThrows(IllegalArgumentException.class, () -> demo.setJproHostname("http://localhost:8090"));
        demo.setJproHostname("http://jpro-host.example");
        assertEquals("http://jpro-host.example", demo.getJproHostname());
        assertEquals(1_000_000, demo.getAttachmentMaxSize());
    }

    @Test
    void specialDemoHasItsOwnSizeAndAnyHost() {
        ExtensionProperties special = SpecialDemoExtensionProperties.getInstance();
        // Special demo refuses the 1,000,000 that demo accepts and takes 100,000 instead. Unlike
        // demo, it accepts localhost.
        assertThrows(IllegalArgumentException.class, () -> special.setAttachmentMaxSize(1_000_000));
        special.setAttachmentMaxSize(100_000);
        special.setJproHostname("http://localhost:8090");
        assertEquals("http://localhost:8090", special.getJproHostname());
        assertEquals("special-demo", special.getDemoMode());
    }
}
