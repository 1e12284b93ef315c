// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.persistence.model;

import java.util.List;

public interface IPObjectList<T> extends List<T> {
}
