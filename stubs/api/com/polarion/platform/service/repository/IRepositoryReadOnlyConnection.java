// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.service.repository;

import com.polarion.subterra.base.location.ILocation;

import java.io.InputStream;

public interface IRepositoryReadOnlyConnection {
    InputStream getContent(ILocation location);
}
