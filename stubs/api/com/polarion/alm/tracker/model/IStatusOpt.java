// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker.model;

import com.polarion.platform.persistence.IEnumOption;

public interface IStatusOpt extends IEnumOption {
}
