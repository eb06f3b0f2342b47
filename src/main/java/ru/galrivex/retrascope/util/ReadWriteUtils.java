/*
 * Wraps files, paths and output streams in buffered writers that encode text as UTF-8; only the
 * file variant turns a failure to open into an unchecked exception.
 */
package ru.galrivex.retrascope.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;

/**
 * Opens UTF-8 writers.
 */
public final class ReadWriteUtils {
    private ReadWriteUtils() {
    }

    public static PrintWriter newPrintWriter(File file) {
        try {
            // Opening the stream throws FileNotFoundException when the file can't be created or
            // written, and that is the IOException caught below.
            return new PrintWriter(newBufferedWriter(new FileOutputStream(file)));
        } catch (IOException e) {
            throw new RetrascopeRuntimeException("Can't write " + file, e);
        }
    }

    public static BufferedWriter newBufferedWriter(Path path) throws IOException {
        return Files.newBufferedWriter(path, StandardCharsets.UTF_8);
    }

    public static BufferedWriter newBufferedWriter(OutputStream stream) {
        return new BufferedWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
    }
}
