/*
 * Holds a CFG wait statement: a required event list and an optional until-condition, reported as
 * the WAIT statement type and rendered as text by getDescription.
 */
package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * A CFG wait statement: the events to wait on and an optional "until" condition.
 */
public final class CfgWaitStatement extends CfgAtomicStatement {

    private final EventList events;
    /**
     * Null when the wait has no until part; getDescription then leaves that part out and does not
     * use the printer.
     */
    private final Node condition;

    public CfgWaitStatement(EventList events) {
        this(events, null);
    }

    public CfgWaitStatement(EventList events, Node condition) {
        InvariantChecks.checkNotNull(events);
        this.events = events;
        this.condition = condition;
    }

    /**
     * Copy constructor for deepCopy: the copy refers to the same event list and condition objects,
     * not to copies of them.
     */
    private CfgWaitStatement(CfgWaitStatement statement) {
        super(statement);
        events = statement.events;
        condition = statement.condition;
    }

    @Override
    public Enum<?> getType() {
        return CfgStatementType.WAIT;
    }

    @Override
    public Statement deepCopy() {
        return new CfgWaitStatement(this);
    }

    @Override
    public String getDescription(ExprTreePrinter printer) {
        return getType() + " on " + events + (condition == null ? "" : " until " + printer.toString(condition));
    }
}
