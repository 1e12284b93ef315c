package com.brinotia.polarion.extensions.scell.util;

import com.polarion.alm.tracker.internal.model.HyperlinkStruct;
import com.polarion.alm.tracker.model.IWorkItem;

import java.net.URI;
import java.util.List;
import java.util.Optional;

/**
 * Finds the spreadsheet hyperlinks of a work item and tells links into the host's own
 * repository, such as "https://alm.example/repo/Project/report.xlsx", from other links.
 */
public final class HyperLinkUtils {

    private static final String REPO_PREFIX = "/repo/";

    private HyperLinkUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * The part after the last slash or backslash, so "a/b/report.xlsx" gives "report.xlsx".
     */
    public static String getLastSegment(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    @SuppressWarnings("unchecked")
    public static List<HyperlinkStruct> findExcelLinks(IWorkItem workItem) {
        return ((List<HyperlinkStruct>) workItem.getHyperlinks()).stream()
                .filter(link -> AttachmentUtils.isExcelFile(link.getUri().split("[?#]")[0]))
                .toList();
    }

    public static Optional<HyperlinkStruct> findExcelLink(IWorkItem workItem) {
        return findExcelLinks(workItem).stream().findFirst();
    }

    public static boolean isRepoUrl(String uri) {
        String path = toUri(uri).getPath();
        return path != null && path.startsWith(REPO_PREFIX);
    }

    /**
     * The repository path of a repository link, "Project/report.xlsx" in the example above.
     */
    public static String getRepoPath(String uri) {
        return toUri(uri).getPath().substring(REPO_PREFIX.length());
    }

    private static URI toUri(String uri) {
        return URI.create(uri.replace("\\", "/"));
    }
}
