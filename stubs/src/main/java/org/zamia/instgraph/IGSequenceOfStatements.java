// Stand-in for the Zamia VHDL front end: a list of sequential statements.
package org.zamia.instgraph;

import java.util.ArrayList;
import java.util.List;

public class IGSequenceOfStatements extends IGSequentialStatement {

    private final List<IGSequentialStatement> fStmts = new ArrayList<>();

    void add(IGSequentialStatement aStmt) {
        fStmts.add(aStmt);
    }

    public int getNumStatements() {
        return fStmts.size();
    }

    public IGSequentialStatement getStatement(int aIdx) {
        return fStmts.get(aIdx);
    }
}
