package com.brinotia.polarion.extensions.scell;

import java.io.InputStream;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A file name with an open stream holding its content.
 */
@Getter
@AllArgsConstructor
public class DataStreamResult {
    private final String filename;
    private final InputStream stream;
}
