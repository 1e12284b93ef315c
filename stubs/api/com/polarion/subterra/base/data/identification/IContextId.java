// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.subterra.base.data.identification;

public interface IContextId {
    /** The project id, or null for the global context. */
    String getContextName();
}
