// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.projects.model;

import com.polarion.platform.persistence.model.IPObject;

public interface IProject extends IPObject {
}
