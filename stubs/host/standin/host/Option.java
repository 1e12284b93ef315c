// Stand-in for the host's enumeration options (the ALM server is not available here).
package standin.host;

import com.polarion.alm.tracker.model.IPriorityOpt;
import com.polarion.alm.tracker.model.IStatusOpt;
import com.polarion.alm.tracker.model.ITypeOpt;

import java.util.Properties;

/** A type, status or priority, named by its id; a priority's id is its number. */
public record Option(String getId) implements ITypeOpt, IStatusOpt, IPriorityOpt {
    @Override
    public String getName() {
        return getId;
    }

    @Override
    public Properties getProperties() {
        return new Properties();
    }

    @Override
    public float getFloat() {
        return Float.parseFloat(getId);
    }
}
