package ru.galrivex.retrascope.result.test.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.RangedVariable;

/**
 * Converts an {@link Event} to XML and back:
 * {@code <event variable="clk" type="bitvector" width="1" edge="POSITIVE_EDGE"/>}. The type of the
 * variable is written as in {@link JaxbVariableMapXmlAdapter}. A range of the variable is not kept.
 */
public final class JaxbEventXmlAdapter extends XmlAdapter<JaxbEventXmlAdapter.XmlEvent, Event> {

    /** The XML form of an event. */
    public static final class XmlEvent {
        @XmlAttribute(required = true)
        private String variable;
        @XmlAttribute(required = true)
        private String type;
        /**
         * Integer rather than int, so a null width leaves the attribute out of the XML.
         */
        @XmlAttribute
        private Integer width;
        /**
         * The enum is written by its constant name, such as POSITIVE_EDGE.
         */
        @XmlAttribute(required = true)
        private EventType edge;
    }

    @Override
    public Event unmarshal(XmlEvent xml) {
        // The event is rebuilt around the bare variable, with no range.
        return new Event(new RangedVariable(new NodeVariable(xml.variable,
                JaxbVariableMapXmlAdapter.getDataType(xml.type, xml.width))), xml.edge);
    }

    @Override
    public XmlEvent marshal(Event event) {
        XmlEvent xml = new XmlEvent();
        NodeVariable variable = event.getRangedVariable().getVariable();
        xml.variable = variable.getName();
        xml.type = JaxbVariableMapXmlAdapter.getTypeName(variable.getDataType());
        // The width may be null, and then no width attribute is written.
        xml.width = JaxbVariableMapXmlAdapter.getWidth(variable.getDataType());
        xml.edge = event.getType();
        return xml;
    }
}
