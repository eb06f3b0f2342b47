/*
 * Checks the test-result classes: compatibility of event lists, equality and hashing of vectors
 * and sequences, and a JAXB round trip of a sequence model to XML and back. The helpers build each
 * vector from one clock event plus one transaction of rst and en. So two vectors made with the
 * same arguments are distinct objects with equal content.
 */
package ru.galrivex.retrascope.result.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.Test;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.RangedVariable;

public class SequenceTest {
    /**
     * A 1-bit vector type, shared by clk, rst and en.
     */
    private static final DataType BIT = DataType.BIT_VECTOR(1);

    static Event event(String name, DataType type, EventType edge) {
        return new Event(new RangedVariable(new NodeVariable(name, type)), edge);
    }

    static NodeValue bits(DataType type, String value) {
        // Parses the string in base 2 into the given type, so "1" with the 1-bit type gives a
        // 1-bit one.
        return new NodeValue(type.valueOf(value, 2));
    }

    static Vector vector(EventType clockEdge, String rst, String en) {
        Vector vector = new Vector();
        vector.addEvent(event("clk", BIT, clockEdge));
        Transaction transaction = new Transaction();
        transaction.addVariable("rst", bits(BIT, rst));
        transaction.addVariable("en", bits(BIT, en));
        // Each call builds new objects, so the equality checks below compare content, not
        // identity.
        vector.addTransaction(transaction);
        return vector;
    }

    static EventList events(Event... events) {
        EventList list = new EventList();
        list.addEvents(Arrays.asList(events));
        return list;
    }

    @Test
    public void eventListsWithOppositeEdgesOnOneSignalAreIncompatible() {
        EventList rising = events(event("clk", BIT, EventType.POSITIVE_EDGE), event("rst", BIT, EventType.ANY_EDGE));
        // A positive and a negative edge on clk cannot hold together.
        assertFalse(rising.compatibleWith(events(event("clk", BIT, EventType.NEGATIVE_EDGE))));
        // ANY_EDGE on clk fits the positive edge.
        assertTrue(rising.compatibleWith(events(event("clk", BIT, EventType.ANY_EDGE))));
        // ANY_EDGE on rst accepts a negative edge on rst. A signal missing from the other list
        // does not block compatibility, as the previous check shows.
        assertTrue(rising.compatibleWith(events(event("rst", BIT, EventType.NEGATIVE_EDGE))));
    }

    @Test
    public void vectorsAndSequencesCompareByContentAndPosition() {
        Vector resetVector = vector(EventType.POSITIVE_EDGE, "1", "0");
        // Equal content makes two separately built vectors equal; changing the clock edge or the
        // en value breaks equality.
        assertEquals(resetVector, vector(EventType.POSITIVE_EDGE, "1", "0"));
        assertNotEquals(resetVector, vector(EventType.NEGATIVE_EDGE, "1", "0"));
        assertNotEquals(resetVector, vector(EventType.POSITIVE_EDGE, "1", "1"));

        Sequence sequence = new Sequence();
        sequence.addVectors(Arrays.asList(resetVector, vector(EventType.POSITIVE_EDGE, "0", "1"), resetVector));
        Sequence equal = new Sequence();
        equal.addVectors(Arrays.asList(vector(EventType.POSITIVE_EDGE, "1", "0"),
                vector(EventType.POSITIVE_EDGE, "0", "1"), vector(EventType.POSITIVE_EDGE, "1", "0")));
        Sequence reordered = new Sequence();
        reordered.addVectors(Arrays.asList(resetVector, resetVector, vector(EventType.POSITIVE_EDGE, "0", "1")));

        assertEquals(3, sequence.getLength());
        // Sequences are equal when they hold equal vectors in the same order, with matching hash
        // codes; the same vectors reordered differ.
        assertEquals(sequence, equal);
        assertEquals(sequence.hashCode(), equal.hashCode());
        assertNotEquals(sequence, reordered);
        // toString lists the vectors in order, so the rst values appear as 1, 0, 1.
        assertTrue(sequence.toString().matches(".*rst = 1.*rst = 0.*rst = 1.*"));
    }

    @Test
    public void stimulusXmlKeepsValueTypesEventsAndOrder() throws Exception {
        Vector vector = vector(EventType.POSITIVE_EDGE, "0", "1");
        Transaction typed = new Transaction();
        typed.addVariable("flag", NodeValue.newBoolean(true));
        typed.addVariable("n", NodeValue.newInteger(-5));
        typed.addVariable("data", bits(DataType.BIT_VECTOR(12), "100000000101"));
        // A second transaction holds boolean, negative integer and 12-bit values, and an event on
        // a boolean signal is added, widening what the XML must carry.
        vector.addTransaction(typed);
        vector.addEvent(event("go", DataType.BOOLEAN, EventType.NEGATIVE_EDGE));

        Sequence sequence = new Sequence();
        // The same vector object appears twice in a row and an empty sequence follows, so the
        // round trip also covers repeats and an empty sequence.
        sequence.addVectors(Arrays.asList(vector(EventType.ANY_EDGE, "1", "0"), vector, vector));
        SequenceModel model = new SequenceModel();
        model.addSequence(sequence);
        model.addSequence(new Sequence());

        JAXBContext context = JAXBContext.newInstance(SequenceModel.class);
        Marshaller marshaller = context.createMarshaller();
        // Formatted output only adds line breaks and indentation; the assertions read attributes,
        // not layout.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter xml = new StringWriter();
        marshaller.marshal(model, xml);
        // Unmarshalling with the same context reads the XML back into a new model.
        SequenceModel read = (SequenceModel) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        // A bit vector is written with its type name, its width and its binary digits.
        String data = "name=\"data\" type=\"bitvector\" width=\"12\" value=\"100000000101\"";
        assertTrue(xml.toString(), xml.toString().contains(data));
        // Each sequence read back must equal the one written, in the same order.
        assertEquals(model.getSequences(), read.getSequences());
    }
}
