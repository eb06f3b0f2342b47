package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * A CFG assert statement. It consists of statement condition, report, severity
 * and predecessors-successors lists.
 *
 */
public final class CfgAssertStatement extends CfgAtomicStatement {

    public enum Severity {
        NOTE,
        WARNING,
        ERROR,
        FAILURE,
    }

    /* The statement severity level. */
    private final Severity severityLevel;
    /* The statement condition. */
    private final Node condition;
    /* The statement report. */
    private final String report;

    /**
     * Generates {@link CfgAssertStatement} for a condition and severity level.
     *
     * @param condition - an assertion condition
     * @param severityLevel - an assertion severity level
     * @param report - an assertion report
     * @throws IllegalArgumentException - if a condition is <code>null</code>
     */
    public CfgAssertStatement(Node condition, Severity severityLevel, String report) {
        InvariantChecks.checkNotNull(condition);
        this.condition = condition;
        // A null severity becomes ERROR and a null report becomes "Assertion violation.", so the
        // getters never return null for an instance built here.
        this.severityLevel = severityLevel == null ? Severity.ERROR : severityLevel;
        this.report = report == null ? "Assertion violation." : report;
    }

    /**
     * Generates a copy of {@link CfgAssertStatement}.
     *
     * @param statement - an assert statement
     */
    private CfgAssertStatement(CfgAssertStatement statement) {
        super(statement);
        // The copy holds the same condition Node reference as the source, not a copy of the
        // expression tree.
        this.severityLevel = statement.getSeverity();
        this.condition = statement.getCondition();
        this.report = statement.getReport();
    }

    public Severity getSeverity() {
        return severityLevel;
    }

    public Node getCondition() {
        return condition;
    }

    public String getReport() {
        return report;
    }

    @Override
    public Enum<?> getType() {
        return CfgStatementType.ASSERT;
    }

    @Override
    public Statement deepCopy() {
        return new CfgAssertStatement(this);
    }

    @Override
    public String getDescription(ExprTreePrinter printer) {
        return String.format(
                "%s %s %s %s",
                getType().name(),
                printer.toString(condition),
                getReport() == null ? "" : "report " + getReport(),
                getSeverity() == null ? "" : "severity " + getSeverity()
        );
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) { return true; }
        if (object == null || getClass() != object.getClass()) { return false; }
        if (!super.equals(object)) { return false; }

        CfgAssertStatement that = (CfgAssertStatement) object;

        // Enum constants are singletons, so comparing by identity is enough here.
        if (severityLevel != that.severityLevel) { return false; }
        return getCondition().equals(that.getCondition()) &&
                (getReport() != null ? getReport().equals(that.getReport()) : that.getReport() == null);
    }

    @Override
    public int hashCode() {
        // The hash is built from the superclass hash and the same three fields that equals
        // compares, so equal asserts hash equally.
        int result = super.hashCode();
        result = 31 * result + (severityLevel != null ? severityLevel.hashCode() : 0);
        result = 31 * result + getCondition().hashCode();
        result = 31 * result + (getReport() != null ? getReport().hashCode() : 0);
        return result;
    }
}
