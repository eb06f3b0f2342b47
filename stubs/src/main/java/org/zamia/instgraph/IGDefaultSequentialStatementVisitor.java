// Stand-in for the Zamia VHDL front end: a visitor of structures that hands each sequential
// statement to the visit method of its kind. It does not descend into the bodies of if and loop
// statements.
package org.zamia.instgraph;

import org.zamia.util.PathName;

public abstract class IGDefaultSequentialStatementVisitor {

    protected final IGDefaultOperationVisitor fOperationVisitor;

    public IGDefaultSequentialStatementVisitor(IGDefaultOperationVisitor aOperationVisitor) {
        fOperationVisitor = aOperationVisitor;
    }

    public abstract void visit(IGStructure aStructure, PathName aPath);

    protected void visit(IGSequentialStatement aStmt) {
        if (aStmt instanceof IGSequenceOfStatements) {
            IGSequenceOfStatements sos = (IGSequenceOfStatements) aStmt;
            for (int i = 0; i < sos.getNumStatements(); i++) {
                visit(sos.getStatement(i));
            }
        } else if (aStmt instanceof IGSequentialAssignment) {
            visitAssignment((IGSequentialAssignment) aStmt);
        } else if (aStmt instanceof IGSequentialAssert) {
            visitAssert((IGSequentialAssert) aStmt);
        } else if (aStmt instanceof IGSequentialIf) {
            visitIf((IGSequentialIf) aStmt);
        } else if (aStmt instanceof IGSequentialLoop) {
            visitLoop((IGSequentialLoop) aStmt);
        } else if (aStmt instanceof IGSequentialWait) {
            visitWait((IGSequentialWait) aStmt);
        }
    }

    protected abstract void visitAssignment(IGSequentialAssignment aStmt);

    protected abstract void visitAssert(IGSequentialAssert aStmt);

    protected abstract void visitIf(IGSequentialIf aStmt);

    protected abstract void visitLoop(IGSequentialLoop aStmt);

    protected abstract void visitWait(IGSequentialWait aStmt);
}
