package ru.galrivex.retrascope.basis;

import java.io.File;

/**
 * Creates {@link File} objects ready to be written.
 */
public final class FileCreator {
    private FileCreator() {
    }

    /**
     * Returns the file of the given path after making its parent directories.
     */
    public static File newFile(String path) {
        File file = new File(path);
        // The absolute form gives even a bare name like "out.graphml" a parent (the working
        // directory). mkdirs ignores failure, so it shows only when the file is written.
        File parent = file.getAbsoluteFile().getParentFile();

        if (parent != null) {
            parent.mkdirs();
        }
        return file;
    }
}
