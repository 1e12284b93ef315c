// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker.model;

/** An attachment of a module. */
public interface IModuleAttachment extends IAttachmentBase {
}
