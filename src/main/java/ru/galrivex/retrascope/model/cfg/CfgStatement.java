package ru.galrivex.retrascope.model.cfg;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ru.galrivex.retrascope.model.basis.MetaInfoType;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * A CFG statement. It may hold child statements (a process its body, a switch its cases, a case or
 * a loop its body); its control-flow successors follow from this nesting (see
 * {@link CfgUtils#getSuccessors}). Statements are equal only to themselves.
 */
public abstract class CfgStatement implements Statement {

    /**
     * The counter is shared by all statements and threads, so ids are unique within one run and
     * never reused.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger();

    private final String id;
    private final Map<String, String> metaInfo = new LinkedHashMap<String, String>();
    /* Set by the parent when the statement is added to it */
    CfgStatement parent;

    /**
     * Generates a statement with a new id, e.g. "basic_block7".
     */
    CfgStatement() {
        // getType runs before the subclass fields are set, so every subclass must return a
        // constant from it, as the ones shown do.
        id = getType().toString().toLowerCase() + ID_COUNTER.incrementAndGet();
    }

    /**
     * Generates a copy of a statement: a new id, the same meta-information and no parent.
     *
     * @param statement - a statement
     */
    CfgStatement(CfgStatement statement) {
        // A copy never shares its source's id.
        this();
        metaInfo.putAll(statement.metaInfo);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CfgStatement getParent() {
        return parent;
    }

    /**
     * Appends the statement to the children of the given parent.
     *
     * @param parent - a statement that holds children
     */
    public void setParent(CfgStatement parent) {
        // The parent must accept children, or add throws. The parent's add sets the parent field.
        parent.add(this);
    }

    public abstract Statement deepCopy();

    public abstract void add(Statement statement);

    public abstract void remove(Statement statement);

    public abstract void addAll(Collection<Statement> list);

    /**
     * Inserts a child statement at the given position.
     *
     * @throws UnsupportedOperationException - if the statement holds no children
     */
    public void add(Statement statement, int index) {
        // Only sequential statements override this to accept children.
        throw new UnsupportedOperationException(LogMessage.makeMessage(LogMessage.NO_CHILD, getClass().getName()));
    }

    /**
     * @return the position of the child statement or -1
     */
    public int indexOf(Statement statement) {
        for (int i = 0; i < getStatementNum(); i++) {
            // Statements are compared by identity, not equals.
            if (getStatement(i) == statement) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addMetaInfo(MetaInfoType type, String value) {
        // Entries are keyed by the enum constant's name, so lookups must pass type.name().
        metaInfo.put(type.name(), value);
    }

    @Override
    public String getMetaInfo(String key) {
        return metaInfo.get(key);
    }

    @Override
    public boolean hasMetaInfo(String key) {
        return metaInfo.containsKey(key);
    }

    @Override
    public String toString() {
        return id;
    }
}
