package com.brinotia.polarion.extensions.scell.util;

import com.polarion.alm.tracker.model.IAttachmentBase;
import com.polarion.alm.tracker.model.IWithAttachments;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Finds the spreadsheet attachments of a work item or module.
 */
public final class AttachmentUtils {

    private static final List<String> EXCEL_EXTENSIONS = List.of(".xlsx", ".csv", ".xlsm");

    private AttachmentUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static boolean isExcelFile(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        return EXCEL_EXTENSIONS.stream().anyMatch(name::endsWith);
    }

    public static List<IAttachmentBase> findExcelAttachments(IWithAttachments<?> object) {
        return object.getAttachments().stream()
                .filter(attachment -> isExcelFile(attachment.getFileName()))
                .collect(Collectors.toList());
    }

    public static Optional<IAttachmentBase> findExcelAttachment(IWithAttachments<?> object) {
        return findExcelAttachments(object).stream().findFirst();
    }
}
