/*
 * Drives a CfgVisitor through a depth-first CFG walk. For each statement, visitModelStatement
 * calls the Begin callback that matches its CfgStatementType, then hands the node to
 * DfsWalker.processStatement. It then sends the matching End callback, unless processStatement
 * returned true. The mode chosen at construction decides whether a statement reached on several
 * paths is walked again.
 */
package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.walker.DfsWalker;
import ru.galrivex.retrascope.model.basis.walker.WalkerMode;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * The CFG walking algorithm based on {@link DfsWalker}: each statement's Begin callback, then its
 * successors depth-first, then its End callback (skipped on ABORT).
 */
public final class CfgDfsWalker extends DfsWalker {

    /**
     * @param visitor - a visitor implements user defined actions on {@link CfgStatement}s
     * @param mode - {@link WalkerMode#DFS} or {@link WalkerMode#DFS_NO_RPT}
     */
    public CfgDfsWalker(CfgVisitor visitor, WalkerMode mode) {
        super(visitor, mode);
    }

    @Override
    protected void visitModelStatement(Statement node) {
        // The cast holds because the constructor only accepts a CfgVisitor.
        CfgVisitor visitor = (CfgVisitor) getVisitor();
        Enum<?> type = node.getType();
        if (!(type instanceof CfgStatementType)) {
            // A type outside CfgStatementType, such as StatementType.PROCESS, is rejected before
            // any callback is sent.
            throw RetrascopeRuntimeException.makeException(LogMessage.UNSUPPORTED_TYPE, type);
        }

        switch ((CfgStatementType) type) {
        case ASSERT:
            visitor.onAssertBegin((CfgAssertStatement) node);
            break;
        case BASIC_BLOCK:
            visitor.onBlockBegin((CfgBlockStatement) node);
            break;
        case SWITCH:
            visitor.onSwitchBegin((CfgSwitchStatement) node);
            break;
        case CASE:
            visitor.onCaseBegin((CfgCaseStatement) node);
            break;
        case WAIT:
            visitor.onWaitBegin((CfgWaitStatement) node);
            break;
        // Every CfgStatementType not listed above is handled as a loop, so such a node must be a
        // CfgLoopStatement or the cast fails.
        default:
            visitor.onLoopBegin((CfgLoopStatement) node);
        }

        // A true result returns at once, so the node gets its Begin callback but no End callback.
        if (processStatement(node)) {
            return;
        }

        // Mirrors the Begin dispatch case by case, so each End callback pairs with the Begin sent
        // for the same node type.
        switch ((CfgStatementType) type) {
        case ASSERT:
            visitor.onAssertEnd((CfgAssertStatement) node);
            break;
        case BASIC_BLOCK:
            visitor.onBlockEnd((CfgBlockStatement) node);
            break;
        case SWITCH:
            visitor.onSwitchEnd((CfgSwitchStatement) node);
            break;
        case CASE:
            visitor.onCaseEnd((CfgCaseStatement) node);
            break;
        case WAIT:
            visitor.onWaitEnd((CfgWaitStatement) node);
            break;
        default:
            visitor.onLoopEnd((CfgLoopStatement) node);
        }
    }
}
