/*
 * Holds one solver answer; the constructor rejects a null status, error list or variable list with
 * IllegalArgumentException, so the getters never return null.
 */
package ru.galrivex.fortress.solver;

import java.util.List;

import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * A solver's answer: the status, error messages and the model's variables.
 */
public final class SolverResult {
    public enum Status {
        SAT,
        UNSAT,
        UNKNOWN,
        ERROR
    }

    private final Status status;
    private final List<String> errors;
    private final List<Variable> variables;

    /**
     * The lists are stored as given, not copied, so later changes made through the caller's
     * references show up in the getters.
     */
    public SolverResult(final Status status, final List<String> errors, final List<Variable> variables) {
        InvariantChecks.checkNotNull(status);
        InvariantChecks.checkNotNull(errors);
        InvariantChecks.checkNotNull(variables);
        this.status = status;
        this.errors = errors;
        this.variables = variables;
    }

    public Status getStatus() {
        return status;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<Variable> getVariables() {
        return variables;
    }
}
