// Stand-in for the Zamia VHDL front end: compiles every .vhd file of each local
// library directory, in name order, into modules of the project's manager.
package org.zamia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.zamia.instgraph.VhdlReader;

public class ZamiaProjectBuilder {

    private final ZamiaProject fZPrj;

    ZamiaProjectBuilder(ZamiaProject aZPrj) {
        fZPrj = aZPrj;
    }

    /**
     * Returns the number of errors, always 0: the first error is thrown, with its file and line.
     */
    public int build(boolean aFullBuild, boolean aBPChanged, Collection<SourceFile> aSFs)
            throws ZamiaException, IOException {
        BuildPath bp = fZPrj.getBuildPath();
        for (int i = 0; i < bp.getLibDirs().size(); i++) {
            File[] files = bp.getLibDirs().get(i).listFiles((dir, name) -> name.toLowerCase().endsWith(".vhd"));
            Arrays.sort(files);
            for (File file : files) {
                SourceFile sf = new SourceFile(file);
                new VhdlReader(sf, new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1), bp.getLibIds().get(i), fZPrj.getIGM()).read();
            }
        }
        return 0;
    }
}
