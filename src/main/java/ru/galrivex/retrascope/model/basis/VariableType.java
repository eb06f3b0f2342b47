package ru.galrivex.retrascope.model.basis;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * The kind of an HDL object: a port of some direction or an internal register.
 */
public enum VariableType {
    IN,
    OUT,
    INOUT,
    REG;

    /**
     * Ports and internal signals are signals. The VHDL parser maps process variables to REG as
     * well, so they cannot be told apart from internal signals and are taken as signals too.
     *
     * @param type - a variable type
     * @return <code>true</code> for all types
     */
    public static boolean isSignal(VariableType type) {
        // Null is rejected even though the result does not depend on the kind.
        InvariantChecks.checkNotNull(type);
        return true;
    }
}
