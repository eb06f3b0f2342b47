/*
 * Binds a name to a Data holding the type and the possibly null value. Equality needs both name
 * and data to match, while printing shows only the name.
 */
package ru.galrivex.fortress.data;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A named variable holding typed data (an uninitialised one holds a null value).
 */
public final class Variable {
    private final String name;
    private final Data data;

    public Variable(final String name, final Data data) {
        InvariantChecks.checkNotNull(name);
        InvariantChecks.checkNotNull(data);
        this.name = name;
        this.data = data;
    }

    public Variable(final String name, final DataType type) {
        // Starts with a null value, which is the uninitialised state.
        this(name, new Data(type, null));
    }

    public String getName() {
        return name;
    }

    public Data getData() {
        return data;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Variable)) {
            return false;
        }
        final Variable other = (Variable) obj;
        // Same-named variables with different types or values are not equal.
        return name.equals(other.name) && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + data.hashCode();
    }

    @Override
    public String toString() {
        // Only the name prints, so variables that differ in type look alike in output.
        return name;
    }
}
