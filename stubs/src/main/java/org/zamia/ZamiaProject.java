// Stand-in for the Zamia VHDL front end: a project, made of its build path and the
// modules its builder elaborates.
package org.zamia;

import java.io.IOException;

import org.zamia.instgraph.IGManager;
import org.zamia.zdb.ZDBException;

public class ZamiaProject {

    private final BuildPath fBP;
    private final IGManager fIGM = new IGManager();
    private final ZamiaProjectBuilder fBuilder = new ZamiaProjectBuilder(this);

    public ZamiaProject(String aId, String aBasePath, SourceFile aBuildPath)
            throws IOException, ZamiaException, ZDBException {
        fBP = new BuildPath(aBuildPath);
    }

    public ZamiaProjectBuilder getBuilder() {
        return fBuilder;
    }

    public IGManager getIGM() {
        return fIGM;
    }

    public BuildPath getBuildPath() {
        return fBP;
    }

    public void shutdown() {
    }
}
