// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.subterra.base.location;

public interface ILocation {
    ILocation append(String path);

    String getFirstComponent();

    String getLastComponent();
}
