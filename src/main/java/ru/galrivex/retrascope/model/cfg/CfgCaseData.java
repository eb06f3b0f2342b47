package ru.galrivex.retrascope.model.cfg;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.EventList;

/**
 * The class implements "case" attributes for a {@link CfgSwitchStatement}.
 *
 */
public final class CfgCaseData {

    /* An event list */
    private final EventList list = new EventList();
    /* An ordered set of case values */
    private final Set<NodeValue> values = new LinkedHashSet<NodeValue>();
    /* A flag determines whether case value is "default"  */
    private boolean valueFree;

    /**
     * Generates {@link CfgCaseData} by non-empty {@link EventList} or empty, an
     * unordered collection of non-"default" values and a "default" value flag.
     *
     * @param events - non-empty {@link EventList} or <code>null</code>
     * @param values - non-<code>null</code> value collection
     * @param valueFree - "default" value flag
     * @throws RetrascopeRuntimeException
     *              - if the value collection contains different data types
     */
    public CfgCaseData(EventList events, Collection<NodeValue> values, boolean valueFree) {
        // The type check runs before anything is stored, so a mixed-type collection throws and
        // leaves no partial state. An empty collection passes. A null collection fails when
        // iterated.
        checkSameDataType(values);

        if (events != null) {
            list.addEvents(events);
        }

        // Duplicate values collapse, and first-occurrence order is kept. Unlike setValueFree, this
        // constructor accepts valueFree == true together with values.
        this.values.addAll(values);
        this.valueFree = valueFree;
    }

    /**
     * Generates {@link CfgCaseData} by non-empty {@link EventList} or empty and
     * non-"default" {@link NodeValue}. Flag "default" value parameter is <code>false</code>.
     *
     * @param events - non-empty {@link EventList} or <code>null</code>
     * @param value - non-"default" named value
     */
    public CfgCaseData(EventList events, NodeValue value) {
        if (events != null) {
            list.addEvents(events);
        }

        // No type check is made for a single value. A null value is stored as an element of the
        // set.
        values.add(value);
        valueFree = false;
    }

    /**
     * Generates {@link CfgCaseData} by non-empty {@link EventList} or empty and an
     * unordered collection of non-"default" values. Flag "default" value parameter is set to
     * <code>false</code>.
     *
     * @param events - non-empty {@link EventList} or <code>null</code>
     * @param values - non-<code>null</code> value collection
     * @throws RetrascopeRuntimeException
     *              - if the value collection contains different data types
     */
    public CfgCaseData(EventList events, Collection<NodeValue> values) {
        this(events, values, false);
    }

    /**
     * Generates empty {@link CfgCaseData} by "default" value flag.
     *
     * @param isDefault - "default" value flag
     */
    public CfgCaseData(boolean isDefault) {
        // This creates a case with no values and no events. With isDefault == false, it describes
        // as "default " because it has no values.
        this.valueFree = isDefault;
    }

    /* Single value constructor by {@link NodeValue}. */
    public CfgCaseData(NodeValue value) {
        this(null, value);
    }

    /*
     * Copy constructor.
     */
    public CfgCaseData(CfgCaseData data) {
        // Events are copied only when they are non-empty. The values and the default flag are
        // both copied, so the copy equals the source.
        if (data.hasEvents()) {
            list.addEvents(data.getEventList());
        }

        if (data.isValueFree()) {
            valueFree = data.isValueFree();
        }
        values.addAll(data.getValues());
    }

    /*
     * Checks whether collection contains values with same data type.
     */
    private static void checkSameDataType(Collection<NodeValue> values) {
        DataType dataType = null;

        // The first value fixes the data type, and every later value must have an equal type.
        for (NodeValue value : values) {
            if (dataType == null) {
                dataType = value.getDataType();
            } else if (!dataType.equals(value.getDataType())) {
                throw new RetrascopeRuntimeException(String.format(
                        "Argument should contain same data type but it contains: %s and %s.",
                        dataType,
                        value.getDataType()
                ));
            }
        }
    }

    /**
     * Gets case values.
     *
     * @return unmodifiable ordered set of case values
     */
    public Set<NodeValue> getValues() {
        // This is a read-only view, not a snapshot. It reflects later add/remove calls.
        return Collections.unmodifiableSet(values);
    }

    /**
     * Answer "default" flag for case-argument.
     *
     * @return <code>true</code> if case-argument is "default" else returns <code>false</code>
     */
    public boolean isValueFree() {
        return valueFree;
    }

    /**
     * Sets "default" flag. The flag cannot be set while the case has values.
     *
     * @param isDefault - new flag value
     * @return <code>true</code> if the flag has been set else returns <code>false</code>
     */
    public boolean setValueFree(boolean isDefault) {
        // Setting the default flag is refused while values exist. Clearing the flag is always
        // allowed.
        if (!values.isEmpty() && isDefault) {
            return false;
        }

        valueFree = isDefault;
        return true;
    }

    /**
     * Adds value to a value list.
     *
     * @param value - new value
     */
    public void add(NodeValue value) {
        // Values added here are not type-checked, and the default flag is not consulted.
        values.add(value);
    }

    /**
     * Removes value from the value list.
     *
     * @param value - a value to remove
     */
    public void remove(NodeValue value) {
        values.remove(value);
    }

    /**
     * Removes all values from the value list.
     */
    public void removeValues() {
        values.clear();
    }

    /**
     * Gets event list of the argument.
     *
     * @return event list of the argument
     */
    public EventList getEventList() {
        return list;
    }

    /**
     * Answers existing of non-empty event list for the argument.
     *
     * @return <code>true</code> if the event list is not empty else <code>false</code>
     */
    public boolean hasEvents() {
        // list is final and always initialized, so only the emptiness test can make this false.
        return list != null && !list.isEmpty();
    }

    /**
     * Returns case description.
     *
     * @param printer - expression-tree printer
     * @return case description
     */
    public String getDescription(ExprTreePrinter printer) {
        Iterator<NodeValue> iterator = values.iterator();
        // "default " is printed whenever there are no values, whatever the flag says. For example,
        // with no events and values printed as "1" and "2", the result is "1,2". With no values,
        // it is "default ", including the trailing space.
        String prefix = String.format(
                "%s%s",
                getEventList().isEmpty() ? "" : String.format(
                        "[%s] ", getEventList().toString()
                ),
                iterator.hasNext() ? "" : "default "
        );

        StringBuilder builder = new StringBuilder(prefix);
        while (iterator.hasNext()) {
            builder.append(printer.toString(iterator.next()));
            if (iterator.hasNext()) {
                builder.append(',');
            }
        }

        return builder.toString();
    }

    /*
     * Checks {@link CfgCaseData} equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null || getClass() != obj.getClass()) { return false; }

        final CfgCaseData that = (CfgCaseData) obj;

        // Values are compared as sets, so insertion order does not matter for equality, even
        // though getDescription prints them in order.
        if (valueFree != that.valueFree) { return false; }
        return (list != null ? list.equals(that.list) : that.list == null)
                && getValues().equals(that.getValues());
    }

    /*
     * Returns {@link CfgCaseData} hash code.
     */
    @Override
    public int hashCode() {
        int result = list != null ? list.hashCode() : 0;
        result = 31 * result + getValues().hashCode();
        result = 31 * result + (valueFree ? 1 : 0);
        return result;
    }
}
