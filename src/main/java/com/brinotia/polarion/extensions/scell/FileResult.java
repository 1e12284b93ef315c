package com.brinotia.polarion.extensions.scell;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A file name with a temporary file holding its content.
 */
@Getter
@AllArgsConstructor
public class FileResult {
    private final String filename;
    private final File file;
}
