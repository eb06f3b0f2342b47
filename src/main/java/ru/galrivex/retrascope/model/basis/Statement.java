package ru.galrivex.retrascope.model.basis;

import ru.galrivex.fortress.expression.printer.ExprTreePrinter;

/**
 * A model element: a statement of a process, a process or a module. Every statement has an id
 * unique among all statements, and its meta-information is keyed by {@link MetaInfoType} names or
 * raw strings.
 */
public interface Statement {

    String getId();

    Enum<?> getType();

    /**
     * Enum equality is identity, so constants of two different enum types never match, even with
     * the same name.
     */
    default boolean isType(Enum<?> type) {
        return getType().equals(type);
    }

    String getDescription(ExprTreePrinter printer);

    /**
     * @return the enclosing statement or <code>null</code> for a top-level one
     */
    Statement getParent();

    /**
     * @return the number of child statements, 0 by default
     */
    default int getStatementNum() {
        return 0;
    }

    /**
     * @return the child statement at the position
     */
    default Statement getStatement(int num) {
        // A statement without children rejects every index, including 0.
        throw new IndexOutOfBoundsException(num);
    }

    void addMetaInfo(MetaInfoType type, String value);

    String getMetaInfo(String key);

    boolean hasMetaInfo(String key);
}
