// Stand-in for the host's work items and modules (the ALM server is not available here): their
// common part, the attachments.
package standin.host;

import com.polarion.alm.tracker.model.IAttachmentBase;
import com.polarion.alm.tracker.model.IWithAttachments;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** An object of a project with attachments; T is the attachment type its API names. */
public abstract class Owner<T extends IAttachmentBase> extends PObject implements IWithAttachments<T> {
    final String projectId;
    final Store.PList<Attachment> attachments = new Store.PList<>();
    private int created;

    Owner(String projectId, String id) {
        super(id);
        this.projectId = projectId;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Store.PList<T> getAttachments() {
        return (Store.PList<T>) attachments;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getAttachment(String attachmentId) {
        return (T) attachments.stream().filter(a -> a.getId().equals(attachmentId)).findFirst().orElse(null);
    }

    /** Adds the attachment now; it is persisted by its own save. */
    @Override
    @SuppressWarnings("unchecked")
    public T createAttachment(String fileName, String title, InputStream data) {
        try (data) {
            Attachment attachment = new Attachment(this, ++created + "-" + fileName, fileName, data.readAllBytes());
            attachments.add(attachment);
            return (T) attachment;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
