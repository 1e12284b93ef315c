// Stand-in for the host's persistence (the ALM server is not available here): objects kept in memory.
package standin.host;

import com.polarion.platform.persistence.IDataService;
import com.polarion.platform.persistence.diff.IChange;
import com.polarion.platform.persistence.model.IPObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** An object with an id and a history of its saves: revision, user and time of each. */
public abstract class PObject implements IPObject {
    record Change(String getRevision, String getUser, Date getTime) implements IChange {
    }

    final String id;
    final List<IChange> history = new ArrayList<>();

    PObject(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getRevision() {
        return history.isEmpty() ? null : history.get(history.size() - 1).getRevision();
    }

    @Override
    public boolean isPersisted() {
        return !history.isEmpty();
    }

    @Override
    public void save() {
        history.add(new Change(Store.get().nextRevision(), Store.get().currentUser(), new Date()));
    }

    @Override
    public IDataService getDataSvc() {
        return Store.get();
    }
}
