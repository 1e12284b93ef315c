// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker;

import com.polarion.alm.projects.model.IProject;
import com.polarion.alm.tracker.model.IModule;
import com.polarion.subterra.base.location.ILocation;

public interface IModuleManager {
    /** The module at "space/module" in the project. */
    IModule getModule(IProject project, ILocation location);
}
