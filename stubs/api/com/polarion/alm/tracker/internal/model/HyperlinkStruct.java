// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker.internal.model;

import com.polarion.alm.tracker.model.IHyperlinkStruct;

public class HyperlinkStruct implements IHyperlinkStruct {
    private final String uri;

    public HyperlinkStruct(String uri) {
        this.uri = uri;
    }

    @Override
    public String getUri() {
        return uri;
    }
}
