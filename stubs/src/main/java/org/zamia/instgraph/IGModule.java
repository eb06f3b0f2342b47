// Stand-in for the Zamia VHDL front end: an elaborated entity with its architecture.
package org.zamia.instgraph;

import org.zamia.util.PathName;
import org.zamia.vhdl.ast.DMUID;

public class IGModule {

    private final DMUID fDUUID;
    private final IGStructure fStructure;

    IGModule(DMUID aDUUID, IGStructure aStructure) {
        fDUUID = aDUUID;
        fStructure = aStructure;
    }

    public DMUID getDUUID() {
        return fDUUID;
    }

    public IGStructure getStructure() {
        return fStructure;
    }

    public IGContainer getContainer() {
        return fStructure.getContainer();
    }

    /**
     * Visits the module's structure once; the visitor walks the hierarchy below it itself.
     */
    public void accept(IGDefaultSequentialStatementVisitor aVisitor, int aMaxDepth) {
        aVisitor.visit(fStructure, new PathName(""));
    }
}
