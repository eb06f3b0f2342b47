package ru.galrivex.retrascope.model.cfg;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * A CFG switch: a condition, optionally guarded by events, and its {@link CfgCaseStatement}s as
 * children. Control goes from the switch to one of its cases.
 */
public final class CfgSwitchStatement extends CfgSequentialStatement {

    /* The switch condition; null for a switch on events only */
    private final Node condition;
    /**
     * Empty unless a constructor taking an event is used; hasEvents tells the two kinds of switch
     * apart.
     */
    private final EventList events = new EventList();

    /**
     * A switch without events must have a condition, so getCondition is null only when events are
     * given.
     */
    public CfgSwitchStatement(Node condition) {
        InvariantChecks.checkNotNull(condition);
        this.condition = condition;
    }

    public CfgSwitchStatement(Event event) {
        this(event, null);
    }

    public CfgSwitchStatement(Event event, Node condition) {
        InvariantChecks.checkNotNull(event);
        events.add(event);
        this.condition = condition;
    }

    /**
     * For deepCopy: the condition is shared, and the source's events are added to this switch's
     * own list.
     */
    private CfgSwitchStatement(CfgSwitchStatement statement) {
        super(statement);
        condition = statement.condition;
        events.addEvents(statement.events);
    }

    /**
     * @return the condition or <code>null</code> for a switch on events only
     */
    public Node getCondition() {
        return condition;
    }

    public boolean hasEvents() {
        return !events.isEmpty();
    }

    public EventList getEventList() {
        return events;
    }

    @Override
    public Enum<?> getType() {
        return CfgStatementType.SWITCH;
    }

    @Override
    public Statement deepCopy() {
        return new CfgSwitchStatement(this);
    }

    @Override
    public String getDescription(ExprTreePrinter printer) {
        String eventText = hasEvents() ? "[" + events + "]" : "";
        String conditionText = condition == null ? "" : printer.toString(condition);
        // trim drops the separating space when either part is empty, so a switch with only events
        // or only a condition has no stray space.
        return (eventText + " " + conditionText).trim();
    }
}
