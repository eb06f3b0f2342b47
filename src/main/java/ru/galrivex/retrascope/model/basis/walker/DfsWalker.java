package ru.galrivex.retrascope.model.basis.walker;

import java.util.Collection;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementUtils;

/**
 * Depth-first search algorithm.
 *
 */
public class DfsWalker extends ModelWalker {

    /**
     * Generates {@link DfsWalker}.
     *
     * @param visitor         - a visitor implements user defined actions on {@link Statement}
     * @param mode            - a {@link DfsWalker} mode
     */
    public DfsWalker(ModelVisitor visitor, WalkerMode mode) {
        super(visitor, mode);
        // The base constructor stores any non-null mode, so this check is what limits a DfsWalker
        // to the two depth-first modes.
        InvariantChecks.checkTrue(mode == WalkerMode.DFS || mode == WalkerMode.DFS_NO_RPT);
    }

    /*
     * Depth-First Search has no overriding version of visitModelStatement method.
     */
    @Override
    protected void visitModelStatement(Statement node) {
        /* Do nothing. */
    }

    /*
     * Depth-First Search does not move to a next statement.
     */
    @Override
    public void goToNextStatement() {
        /* Do nothing. */
    }

    @Override
    public void processChildren(Statement node) {
        // Successors are visited in the order getSuccessors returns them. The loop ends as soon as
        // the visitor reports ABORT, and later successors are not visited.
        Collection<Statement> successors = StatementUtils.getSuccessors(node);

        for (Statement successor : successors) {
            String id = successor.getId();
            if (getMode().equals(WalkerMode.DFS_NO_RPT)) {
                // In DFS_NO_RPT a successor whose id is already recorded is skipped, so it is
                // walked once even when several nodes lead to it. The id is recorded before
                // visitNode, so a path that leads back to this successor during its own visit does
                // not enter it again. In DFS, successors are revisited on every path.
                if (!getVisited().isEmpty() && getVisited().contains(id)) {
                    continue;
                }
                addVisited(id);
                visitNode(successor);
                if (isStatus(ModelVisitor.Status.ABORT)) {
                    return;
                }
            } else {
                visitNode(successor);
                if (isStatus(ModelVisitor.Status.ABORT)) {
                    return;
                }
            }
        }
    }
}
