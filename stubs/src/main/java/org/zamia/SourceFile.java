// Stand-in for the Zamia VHDL front end: a source file.
package org.zamia;

import java.io.File;

public class SourceFile {

    private final File fFile;

    public SourceFile(File aFile) {
        fFile = aFile;
    }

    public File getFile() {
        return fFile;
    }
}
