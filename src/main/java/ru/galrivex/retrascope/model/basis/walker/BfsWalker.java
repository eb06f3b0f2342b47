package ru.galrivex.retrascope.model.basis.walker;

import java.util.LinkedList;
import java.util.Queue;

import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementType;
import ru.galrivex.retrascope.model.basis.StatementUtils;

/**
 * Breadth-first search algorithm: the statements of a process are walked level by level, each
 * once.
 */
public abstract class BfsWalker extends ModelWalker {

    /* Statements waiting for their visit */
    private final Queue<Statement> queue = new LinkedList<Statement>();

    /**
     * Generates {@link BfsWalker}.
     *
     * @param visitor - a visitor implements user defined actions on {@link Statement}
     */
    public BfsWalker(ModelVisitor visitor) {
        super(visitor, WalkerMode.BFS);
    }

    @Override
    protected void processChildren(Statement node) {
        for (Statement successor : StatementUtils.getSuccessors(node)) {
            // Marking at enqueue time rather than at visit time keeps a statement reached from two
            // predecessors from being queued twice.
            if (!getVisited().contains(successor.getId())) {
                addVisited(successor.getId());
                queue.add(successor);
            }
        }

        // A process starts draining the queue; each visit then moves on to the next statement.
        if (node.isType(StatementType.PROCESS)) {
            goToNextStatement();
        }
    }

    @Override
    protected void goToNextStatement() {
        if (isStatus(ModelVisitor.Status.ABORT)) {
            // On abort the pending statements are dropped, so nothing more is visited.
            queue.clear();
        } else if (!queue.isEmpty()) {
            // An empty queue ends the walk of this process.
            visitNode(queue.poll());
        }
    }
}
