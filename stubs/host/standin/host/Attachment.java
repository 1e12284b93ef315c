// Stand-in for the host's attachments (the ALM server is not available here), kept in memory.
package standin.host;

import com.polarion.alm.tracker.model.IAttachment;
import com.polarion.alm.tracker.model.IModuleAttachment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** An attachment of a work item or of a module. */
public class Attachment extends PObject implements IAttachment, IModuleAttachment {
    final Owner<?> owner;
    private final String fileName;
    private final byte[] data;

    Attachment(Owner<?> owner, String id, String fileName, byte[] data) {
        super(id);
        this.owner = owner;
        this.fileName = fileName;
        this.data = data;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    public InputStream getDataStream() {
        return new ByteArrayInputStream(data);
    }
}
