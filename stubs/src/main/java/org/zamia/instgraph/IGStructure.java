// Stand-in for the Zamia VHDL front end: the body of an architecture: its declarations
// (ports first) and its concurrent statements.
package org.zamia.instgraph;

import java.util.ArrayList;
import java.util.List;

public class IGStructure extends IGConcurrentStatement {

    private final IGContainer fContainer = new IGContainer();
    private final List<IGConcurrentStatement> fStmts = new ArrayList<>();

    void add(IGConcurrentStatement aStmt) {
        fStmts.add(aStmt);
    }

    public IGContainer getContainer() {
        return fContainer;
    }

    public int getNumStatements() {
        return fStmts.size();
    }

    public IGConcurrentStatement getStatement(int aIdx) {
        return fStmts.get(aIdx);
    }
}
