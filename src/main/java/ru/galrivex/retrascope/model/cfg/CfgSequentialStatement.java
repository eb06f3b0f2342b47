package ru.galrivex.retrascope.model.cfg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * A CFG statement holding an ordered list of child statements.
 */
public abstract class CfgSequentialStatement extends CfgStatement {

    private final List<Statement> statements = new ArrayList<Statement>();

    CfgSequentialStatement() {
    }

    /**
     * Generates a copy holding deep copies of the children.
     *
     * @param statement - a statement
     */
    CfgSequentialStatement(CfgSequentialStatement statement) {
        super(statement);
        for (Statement child : statement.statements) {
            // Going through add makes this new statement the parent of each copied child. Every
            // child must be a CfgStatement.
            add(((CfgStatement) child).deepCopy());
        }
    }

    @Override
    public int getStatementNum() {
        return statements.size();
    }

    @Override
    public Statement getStatement(int num) {
        return statements.get(num);
    }

    @Override
    public void add(Statement statement) {
        add(statement, statements.size());
    }

    /**
     * Inserts a child and makes this statement its parent.
     */
    @Override
    public void add(Statement statement, int index) {
        InvariantChecks.checkNotNull(statement);
        // The index must lie in 0..size. Otherwise the list throws before the parent is set. The
        // statement is not removed from a previous parent's list; only its parent field moves
        // here.
        statements.add(index, statement);
        ((CfgStatement) statement).parent = this;
    }

    @Override
    public void remove(Statement statement) {
        // Statements are equal only to themselves, so this removes this exact object. The parent
        // is cleared only if the statement was found.
        if (statements.remove(statement)) {
            ((CfgStatement) statement).parent = null;
        }
    }

    @Override
    public void addAll(Collection<Statement> list) {
        for (Statement statement : list) {
            add(statement);
        }
    }

    public void addAll(List<? extends CfgStatement> list) {
        for (CfgStatement statement : list) {
            add(statement);
        }
    }

    /**
     * @return <code>true</code> if the statement is a child of this one or of one of its
     *         descendants
     */
    public boolean contains(Statement statement) {
        for (Statement child : statements) {
            if (child == statement
                    || child instanceof CfgSequentialStatement && ((CfgSequentialStatement) child).contains(statement)) {
                return true;
            }
        }
        return false;
    }
}
