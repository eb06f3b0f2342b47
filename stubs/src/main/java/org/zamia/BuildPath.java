// Stand-in for the Zamia VHDL front end: the build file, read for its lines
// 'local LIB "dir"' (a directory compiled into a library) and 'toplevel NAME'.
package org.zamia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.zamia.vhdl.ast.DMUID;

public class BuildPath {

    private final List<String> fLibIds = new ArrayList<>();
    private final List<File> fLibDirs = new ArrayList<>();
    private final List<Toplevel> fToplevels = new ArrayList<>();

    public BuildPath(SourceFile aSF) throws IOException {
        for (String line : Files.readAllLines(aSF.getFile().toPath())) {
            String[] words = line.split(" ", 3);
            if (words[0].equals("local")) {
                fLibIds.add(words[1]);
                fLibDirs.add(new File(words[2].replace("\"", "")));
            } else if (words[0].equals("toplevel")) {
                fToplevels.add(new Toplevel(new DMUID("WORK", words[1], null)));
            }
        }
    }

    public int getNumToplevels() {
        return fToplevels.size();
    }

    public Toplevel getToplevel(int aIdx) {
        return fToplevels.get(aIdx);
    }

    List<String> getLibIds() {
        return fLibIds;
    }

    List<File> getLibDirs() {
        return fLibDirs;
    }
}
