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

    public BuildPath(SourceFile aSF) throws IOException, ZamiaException {
        List<String> lines = Files.readAllLines(aSF.getFile().toPath());
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i).trim().split("\\s+", 3);
            if (words[0].equals("local") && words.length == 3) {
                fLibIds.add(words[1].toUpperCase());
                fLibDirs.add(new File(words[2].replace("\"", "")));
            } else if (words[0].equals("toplevel") && words.length == 2) {
                fToplevels.add(new Toplevel(new DMUID("WORK", words[1].toUpperCase(), null)));
            } else if (!words[0].isEmpty()) {
                throw new ZamiaException(aSF.getFile().getPath() + ":" + (i + 1) + ": unknown build path line");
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
