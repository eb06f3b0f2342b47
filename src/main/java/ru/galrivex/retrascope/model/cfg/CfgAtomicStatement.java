package ru.galrivex.retrascope.model.cfg;

import java.util.Collection;

import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * Atomic CFG {@link Statement} hasn't a sub-statement list. It implements atomic
 * {@link Statement} behavior.
 *
 */
abstract class CfgAtomicStatement extends CfgStatement {

    /**
     * Generates an empty {@link CfgAtomicStatement}.
     */
    CfgAtomicStatement() {
        /* Do nothing. */
    }

    /**
     * Generates an {@link CfgAtomicStatement} by a copy.
     *
     * @param statement - an atomic statement
     */
    CfgAtomicStatement(CfgAtomicStatement statement) {
        super(statement);
    }

    /**
     * An atomic statement has no sub-statements. The count is always 0, and getStatement returns
     * null for any index instead of throwing.
     */
    @Override
    public int getStatementNum() {
        return 0;
    }

    @Override
    public Statement getStatement(int num) {
        return null;
    }

    @Override
    public void add(Statement statement) {
        // All child mutators reject the call, whatever the argument is, including null.
        unsupported();
    }

    @Override
    public void remove(Statement statement) {
        unsupported();
    }

    @Override
    public void addAll(Collection<Statement> list) {
        unsupported();
    }

    private void unsupported() {
        // The message names the concrete subclass, so the exception shows which statement kind
        // refused a child.
        throw new UnsupportedOperationException(LogMessage.makeMessage(
            LogMessage.NO_CHILD, getClass().getName()
        ));
    }
}
