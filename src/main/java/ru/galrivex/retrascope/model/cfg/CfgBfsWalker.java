package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.walker.BfsWalker;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * The class provides CFG walking algorithm based on {@link BfsWalker}.
 * {@link CfgVisitor} instance is used for the walking.
 *
 */
public final class CfgBfsWalker extends BfsWalker {

    /**
     * Generates {@link CfgBfsWalker} for a visitor implementing user defined walking
     * actions.
     *
     * @param visitor
     *        - a visitor implements user defined actions on {@link CfgStatement}
     * @throws IllegalArgumentException
     *        - if the visitor is null
     */
    public CfgBfsWalker(CfgVisitor visitor) {
        // The parameter type ensures that the visitor held by the base class is always a
        // CfgVisitor. getCfgVisitor relies on this.
        super(visitor);
    }

    private CfgVisitor getCfgVisitor() {
        return (CfgVisitor) getVisitor();
    }

    @Override
    protected void visitModelStatement(Statement node) {
        // Dispatch is by getType(), and each cast depends on that type matching the concrete
        // class. A type not listed here, including any CFG type added later, throws instead of
        // being skipped.
        Enum<?> type = node.getType();

        if (type.equals(CfgStatementType.ASSERT)) {
            visitAssert((CfgAssertStatement) node);
        } else if (type.equals(CfgStatementType.BASIC_BLOCK)) {
            visitBlock((CfgBlockStatement) node);
        } else if (type.equals(CfgStatementType.SWITCH)) {
            visitSwitch((CfgSwitchStatement) node);
        } else if (type.equals(CfgStatementType.CASE)) {
            visitCase((CfgCaseStatement) node);
        } else if (type.equals(CfgStatementType.WAIT)) {
            visitWait((CfgWaitStatement) node);
        } else if (type.equals(CfgStatementType.LOOP)) {
            visitLoop((CfgLoopStatement) node);
        } else {
            throw RetrascopeRuntimeException.makeException(
                    LogMessage.UNSUPPORTED_TYPE, type
            );
        }
    }

    /*
     * Loop statement.
     */
    private void visitLoop(CfgLoopStatement node) {
        // Each visit method below follows the same pattern. It calls the Begin callback, then
        // processStatement queues the successors. If processStatement reports ABORT, the method
        // returns before the End callback, so Begin and End are unpaired only on abort.
        getCfgVisitor().onLoopBegin(node);
        /* Walk sub-statements. */
        boolean forceExit = processStatement(node);
        if (forceExit) {
            return;
        }
        getCfgVisitor().onLoopEnd(node);
    }

    /*
     * Assert statement.
     */
    private void visitAssert(CfgAssertStatement assertStatement) {
        getCfgVisitor().onAssertBegin(assertStatement);
        // Asserts go through processStatement like the other kinds, so their successors are queued
        // between onAssertBegin and onAssertEnd and walked after them.
        boolean forceExit = processStatement(assertStatement);
        if (forceExit) {
            return;
        }
        getCfgVisitor().onAssertEnd(assertStatement);
    }

    /*
     * Switch statement.
     */
    private void visitSwitch(CfgSwitchStatement node) {
        getCfgVisitor().onSwitchBegin(node);
        /* Walk sub-statements. */
        boolean forceExit = processStatement(node);
        if (forceExit) {
            return;
        }
        getCfgVisitor().onSwitchEnd(node);
    }

    /*
     * Case statement.
     */
    private void visitCase(CfgCaseStatement node) {
        getCfgVisitor().onCaseBegin(node);
        /* Walk sub-statements. */
        boolean forceExit = processStatement(node);
        if (forceExit) {
            return;
        }
        getCfgVisitor().onCaseEnd(node);
    }

    /*
     * Block statement.
     */
    private void visitBlock(CfgBlockStatement node) {
        getCfgVisitor().onBlockBegin(node);
        /* Walk sub-statements. */
        boolean forceExit = processStatement(node);
        if (forceExit) {
            return;
        }
        getCfgVisitor().onBlockEnd(node);
    }

    /*
     * Wait statement.
     */
    private void visitWait(CfgWaitStatement node) {
        getCfgVisitor().onWaitBegin(node);
        /* Walk sub-statements. */
        boolean forceExit = processStatement(node);
        if (forceExit) {
            return;
        }
        getCfgVisitor().onWaitEnd(node);
    }
}
