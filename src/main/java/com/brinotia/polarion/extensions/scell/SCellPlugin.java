/*
 * Entry point of the OSGi plugin. It logs a start message and then hands off to the standard
 * Eclipse Plugin startup.
 */
package com.brinotia.polarion.extensions.scell;

import com.polarion.core.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class SCellPlugin extends Plugin {

    private static final Logger logger = Logger.getLogger(SCellPlugin.class);

    @Override
    public void start(BundleContext context) throws Exception {
        logger.info("Start");
        super.start(context);
    }
}
