// Stand-in for the host's modules (documents in a space; the ALM server is not available here).
package standin.host;

import com.polarion.alm.tracker.model.IModule;
import com.polarion.alm.tracker.model.IModuleAttachment;
import com.polarion.subterra.base.location.ILocation;
import com.polarion.subterra.base.location.Location;

/** A module at "space/module" of a project. */
public class Module extends Owner<IModuleAttachment> implements IModule {

    public Module(String projectId, String location) {
        super(projectId, location);
    }

    @Override
    public ILocation getModuleLocation() {
        return Location.getLocation(id);
    }
}
