package com.garrovan.ocr.model.data;

import java.io.File;
import java.util.Locale;

/**
 * A saved TXT or PDF file in the list of the user's files.
 */
public class MyFile {

    private final File file;

    public MyFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    /**
     * The size with its unit, e.g. "12.4 KB".
     */
    public String getFileSize() {
        long bytes = file.length();
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }
}
