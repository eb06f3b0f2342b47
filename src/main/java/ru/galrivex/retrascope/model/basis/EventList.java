package ru.galrivex.retrascope.model.basis;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.StringUtils;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.result.test.jaxb.JaxbEventXmlAdapter;

/**
 * An ordered set of {@link Event}s occurring together.
 */
public final class EventList implements Iterable<Event> {
    @XmlElement(name = "event")
    @XmlJavaTypeAdapter(JaxbEventXmlAdapter.class)
    private final Set<Event> events = new LinkedHashSet<Event>();

    public void add(Event event) {
        InvariantChecks.checkNotNull(event);
        events.add(event);
    }

    /**
     * Adds the events in order, skipping those already present.
     *
     * @param events an {@link EventList} or a collection of events
     */
    public void addEvents(Iterable<Event> events) {
        for (Event event : events) {
            add(event);
        }
    }

    public Collection<Event> getEvents() {
        // A read-only view, so callers can only add events through add, which rejects null.
        return Collections.unmodifiableSet(events);
    }

    @Override
    public Iterator<Event> iterator() {
        // The iterator comes from the read-only view, so its remove throws
        // UnsupportedOperationException.
        return getEvents().iterator();
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    /**
     * Checks whether both lists can occur at once: no signal has opposite edges in them.
     * {@link EventType#ANY_EDGE} agrees with either edge.
     *
     * @param other the other list
     * @return {@code false} if a signal has a positive edge in one list and a negative one in the
     *         other
     */
    public boolean compatibleWith(EventList other) {
        InvariantChecks.checkNotNull(other);
        for (Event event : events) {
            for (Event otherEvent : other.events) {
                // Matches by name, not by ranged variable, so opposite edges on two slices of one
                // signal still conflict. For example, a positive edge on clk against a negative
                // edge on clk gives false, while a positive edge on clk against ANY_EDGE on clk
                // gives true. An empty list is compatible with any list.
                if (event.getName().equals(otherEvent.getName()) && event.getType() != otherEvent.getType()
                        && event.getType() != EventType.ANY_EDGE && otherEvent.getType() != EventType.ANY_EDGE) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Set equality ignores order, so lists holding the same events in a different order are
        // equal.
        return this == obj || obj instanceof EventList && events.equals(((EventList) obj).events);
    }

    @Override
    public int hashCode() {
        return events.hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.join(events, ", ");
    }
}
