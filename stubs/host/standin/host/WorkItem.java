// Stand-in for the host's work items (the ALM server is not available here), kept in memory.
package standin.host;

import com.polarion.alm.tracker.internal.model.HyperlinkStruct;
import com.polarion.alm.tracker.model.IAttachment;
import com.polarion.alm.tracker.model.IPriorityOpt;
import com.polarion.alm.tracker.model.IStatusOpt;
import com.polarion.alm.tracker.model.ITypeOpt;
import com.polarion.alm.tracker.model.IWorkItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A work item; each save keeps a copy of it, read back by its revision. */
public class WorkItem extends Owner<IAttachment> implements IWorkItem {
    String title;
    Option type;
    Option status;
    Option priority;
    Date created = new Date();
    final List<HyperlinkStruct> hyperlinks = new ArrayList<>();
    final Map<String, WorkItem> revisions = new HashMap<>();

    public WorkItem(String projectId, String id) {
        super(projectId, id);
    }

    @Override
    public void save() {
        super.save();
        // The copy holds the same attachment objects and options as the live item, so a later
        // change to an attachment object also shows in older revisions.
        WorkItem copy = new WorkItem(projectId, id);
        copy.attachments.addAll(attachments);
        copy.hyperlinks.addAll(hyperlinks);
        copy.history.addAll(history);
        copy.title = title;
        copy.type = type;
        copy.status = status;
        copy.priority = priority;
        copy.created = created;
        revisions.put(getRevision(), copy);
    }

    @Override
    public IAttachment getAttachmentByFileName(String fileName) {
        return getAttachments().stream().filter(a -> a.getFileName().equals(fileName)).findFirst().orElse(null);
    }

    @Override
    public List<HyperlinkStruct> getHyperlinks() {
        return hyperlinks;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ITypeOpt getType() {
        return type;
    }

    @Override
    public IStatusOpt getStatus() {
        return status;
    }

    @Override
    public IPriorityOpt getPriority() {
        return priority;
    }

    @Override
    public Date getCreated() {
        return created;
    }
}
