/*
 * Reads a file from the Polarion repository by path. It resolves the repository service from the
 * platform, opens a read-only connection to the repository named "default", and returns the
 * content stream paired with a file name taken from the path's last segment. The class only has
 * static members and cannot be instantiated.
 */
package com.brinotia.polarion.extensions.scell;

import com.brinotia.polarion.extensions.scell.util.HyperLinkUtils;
import com.polarion.platform.core.PlatformContext;
import com.polarion.platform.service.repository.IRepositoryReadOnlyConnection;
import com.polarion.platform.service.repository.IRepositoryService;
import com.polarion.subterra.base.location.ILocation;
import com.polarion.subterra.base.location.Location;

import java.io.InputStream;

public final class RepositoryFileFetcher {

    private RepositoryFileFetcher() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static FileStreamResult get(String path) {
        IRepositoryService repositoryService = (IRepositoryService) PlatformContext.getPlatform().lookupService(IRepositoryService.class);
        ILocation excelLocation = Location.getLocation(path);
        // A read-only connection is enough because the file is only read, and each call opens its
        // own connection.
        IRepositoryReadOnlyConnection connection = repositoryService.getReadOnlyConnection("default");
        String fileName = HyperLinkUtils.getLastSegment(path);
        // The stream is returned open; closing it falls to the consumer of the FileStreamResult.
        InputStream is = connection.getContent(excelLocation);
        return new FileStreamResult(fileName, is);
    }
}
