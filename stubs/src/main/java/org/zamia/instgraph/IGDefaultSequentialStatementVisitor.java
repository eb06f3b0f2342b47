// Stand-in for the Zamia VHDL front end: a visitor of the processes of a structure that
// hands each sequential statement to the visit method of its kind. It does not descend into the
// bodies of if and loop statements.
package org.zamia.instgraph;

import org.zamia.util.PathName;

public class IGDefaultSequentialStatementVisitor implements IGStructureVisitor {

    protected final IGDefaultOperationVisitor fOperationVisitor;

    public IGDefaultSequentialStatementVisitor(IGDefaultOperationVisitor aOperationVisitor) {
        fOperationVisitor = aOperationVisitor;
    }

    @Override
    public void visit(IGStructure aStructure, PathName aPath) {
        for (int i = 0; i < aStructure.getNumStatements(); i++) {
            IGConcurrentStatement stmt = aStructure.getStatement(i);
            if (stmt instanceof IGProcess) {
                visit(((IGProcess) stmt).getSequenceOfStatements());
            }
        }
    }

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
        } else if (aStmt instanceof IGSequentialExit) {
            visitExit((IGSequentialExit) aStmt);
        } else if (aStmt instanceof IGSequentialIf) {
            visitIf((IGSequentialIf) aStmt);
        } else if (aStmt instanceof IGSequentialLoop) {
            visitLoop((IGSequentialLoop) aStmt);
        } else if (aStmt instanceof IGSequentialNext) {
            visitNext((IGSequentialNext) aStmt);
        } else if (aStmt instanceof IGSequentialProcedureCall) {
            visitCall((IGSequentialProcedureCall) aStmt);
        } else if (aStmt instanceof IGSequentialReport) {
            visitReport((IGSequentialReport) aStmt);
        } else if (aStmt instanceof IGSequentialReturn) {
            visitReturn((IGSequentialReturn) aStmt);
        } else if (aStmt instanceof IGSequentialWait) {
            visitWait((IGSequentialWait) aStmt);
        }
    }

    protected void visitAssignment(IGSequentialAssignment aStmt) {
    }

    protected void visitAssert(IGSequentialAssert aStmt) {
    }

    protected void visitExit(IGSequentialExit aStmt) {
    }

    protected void visitIf(IGSequentialIf aStmt) {
    }

    protected void visitLoop(IGSequentialLoop aStmt) {
    }

    protected void visitNext(IGSequentialNext aStmt) {
    }

    protected void visitCall(IGSequentialProcedureCall aStmt) {
    }

    protected void visitReport(IGSequentialReport aStmt) {
    }

    protected void visitReturn(IGSequentialReturn aStmt) {
    }

    protected void visitWait(IGSequentialWait aStmt) {
    }
}
