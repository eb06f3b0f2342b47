/*
 * Turns a test sequence into a text pattern file. The file starts with a header line naming the
 * input signals and a sequence marker, then holds two lines per vector. For each vector,
 * getEventValues maps every event's variable to its level after the edge, and invertEventValues
 * derives the level before it. print writes the before-levels on the first line and the
 * after-levels on the second. An input without an event repeats the vector's value on both lines,
 * or X when the vector has none.
 */
package ru.galrivex.retrascope.engine.test.printer.testbench;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.util.LogMessage;
import ru.galrivex.retrascope.util.ReadWriteUtils;
import ru.galrivex.retrascope.util.SolverUtils;

/**
 * Writes a test pattern file. Each vector becomes two lines, so that every event shows as a change
 * between them.
 */
// TODO: unsafe cast and unsafe type conversion (during writing tests)
public final class DeciderLikeTestPatternPrinter {
    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private DeciderLikeTestPatternPrinter() {
        
    }

    /**
     * Text of the two header lines; the pattern header is followed on the same line by the input
     * names.
     */
    private static final String PATTERN_HEADER = "#Pattern: ";
    private static final String SEQUENCE_HEADER = "#New sequence";
    private static final String SIGNAL_DELIMETER = " ";
    /**
     * Written on both lines for an input that has neither an event nor a value in the vector, so
     * every line has one column per input.
     */
    private static final String VALUE_FOR_UNSPECIFIED_SIGNALS = "X";
    
    /**
     * The existence check runs before the writer is opened, so with overwrite false an existing
     * file is left untouched and FileAlreadyExistsException is thrown. The try-with-resources
     * closes the writer even when a vector throws midway, keeping the lines already written.
     */
    public static void print(
            Sequence sequence,
            Path file,
            Collection<String> inputNames,
            boolean overwrite) throws IOException {
        if (!overwrite && Files.exists(file)) {
            throw new FileAlreadyExistsException("The specified file already exists: " + file);
        }
        
        try (BufferedWriter testWriter = ReadWriteUtils.newBufferedWriter(file)) {
            InvariantChecks.checkNotNull(testWriter);
        
            testWriter.append(PATTERN_HEADER);
            // Names are joined by single spaces with no trailing delimiter; an empty inputNames
            // gives a header line holding only the prefix.
            for (final Iterator<String> iter = inputNames.iterator(); iter.hasNext(); ) {
                testWriter.append(iter.next());
                if (iter.hasNext()) {
                    testWriter.append(SIGNAL_DELIMETER);
                }
            }
            testWriter.newLine();
        
            testWriter.append(SEQUENCE_HEADER);
            testWriter.newLine();
        
            // Must come before the hasNext/next loop, which reads vectors through the sequence's
            // own iteration state.
            sequence.initIterator();
        
            while (sequence.hasNext()) {
                final Vector vector = sequence.next();
            
                // Events on variables not listed in inputNames are computed here but never
                // written.
                final Map<String, NodeValue> eventValues = getEventValues(vector);
                final Map<String, NodeValue> invertedEventValues = invertEventValues(eventValues);
            
                final StringBuilder firstHalfBuilder = new StringBuilder();
                final StringBuilder secondHalfBuilder = new StringBuilder();
            
                for (final Iterator<String> inputIter = inputNames.iterator(); inputIter.hasNext(); ) {
                    final String inputName = inputIter.next();
                
                    // An event takes priority over a plain vector value for the same input.
                    // Example: a POSITIVE_EDGE on a boolean input puts the inverted value false on
                    // the first line and true on the second, while a NEGATIVE_EDGE on a numeric
                    // input writes 1 then 0.
                    if (eventValues.containsKey(inputName)) {
                        firstHalfBuilder.append(invertedEventValues.get(inputName).getData().getValue());
                        secondHalfBuilder.append(eventValues.get(inputName).getData().getValue());
                    }
                    else {
                        if (vector.containsVariable(inputName)) {
                            final Node value = vector.getValue(inputName);
                            // Only constant values can be printed; any other expression kind in
                            // the vector aborts the whole print.
                            if (!ExprUtils.isKind(Node.Kind.VALUE, value)) {
                                throw RetrascopeRuntimeException.makeException(
                                        LogMessage.UNSUPPORTED_TYPE, value.getClass());
                            }
                            firstHalfBuilder.append(((NodeValue) value).getData().getValue());
                            secondHalfBuilder.append(((NodeValue) value).getData().getValue());
                        }
                        else {
                            firstHalfBuilder.append(VALUE_FOR_UNSPECIFIED_SIGNALS);
                            secondHalfBuilder.append(VALUE_FOR_UNSPECIFIED_SIGNALS);
                        }
                    }
                
                    // The delimiter goes only between columns, matching the header layout.
                    if (inputIter.hasNext()) {
                        firstHalfBuilder.append(SIGNAL_DELIMETER);
                        secondHalfBuilder.append(SIGNAL_DELIMETER);
                    }
                }
            
                // The two lines are built fully before either is written, so an exception for one
                // input writes neither line of that vector.
                testWriter.append(firstHalfBuilder);
                testWriter.newLine();
            
                testWriter.append(secondHalfBuilder);
                testWriter.newLine();
            }
        }
    }
    
    /**
     * For each event in the vector, records the value its variable takes after the edge, keyed by
     * variable name. If two events name the same variable, the later one in the event list
     * replaces the earlier. Boolean variables use the shared TRUE and FALSE constants. Other types
     * parse 0 or 1 in base 10 with the variable's own type.
     */
    private static Map<String, NodeValue> getEventValues(Vector vector) {
        final Map<String, NodeValue> eventValues = new HashMap<>();
        for (final Event event : vector.getEventList().getEvents()) {
            final NodeVariable variable = event.getRangedVariable().getVariable();
            final String variableName = variable.getName();
            
            final DataType dataType = variable.getDataType();
            
            switch (event.getType()) {
            case NEGATIVE_EDGE: {
                if (dataType.getTypeId().equals(DataTypeId.LOGIC_BOOLEAN)) {
                    eventValues.put(variableName, SolverUtils.FALSE);
                } else {
                    eventValues.put(variableName, new NodeValue(dataType.valueOf("0", 10)));
                }
                break;
            }
                
            case POSITIVE_EDGE: {
                if (dataType.getTypeId().equals(DataTypeId.LOGIC_BOOLEAN)) {
                    eventValues.put(variableName, SolverUtils.TRUE);
                } else {
                    eventValues.put(variableName, new NodeValue(dataType.valueOf("1", 10)));
                }
                break;
            }
    
            // An any-edge keeps the value the vector assigns, cast to NodeValue, so its
            // after-level can be any constant; without a vector value it is treated as a rising
            // edge. Example: a 4-bit vector value 0101 later inverts to 0000 under the bit-vector
            // rule.
            case ANY_EDGE: {
                if (vector.containsVariable(variableName)) {
                    eventValues.put(variableName, (NodeValue) vector.getValue(variableName));
                } else {
                    if (dataType.getTypeId().equals(DataTypeId.LOGIC_BOOLEAN)) {
                        eventValues.put(variableName, SolverUtils.TRUE);
                    } else {
                        eventValues.put(variableName, new NodeValue(dataType.valueOf("1", 10)));
                    }
                }
                break;
            }
    
            default:
                throw new IllegalArgumentException("Unsupported event type: " + event.getType());
            }
        }
        
        return eventValues;
    }
    
    /**
     * Swaps 0 and 1, or false and true, to build the level before the edge. A bit vector of zeros
     * becomes all ones and any other bit vector all zeros. Any other numeric value, such as 2,
     * throws.
     */
    private static Map<String, NodeValue> invertEventValues(Map<String, NodeValue> eventValues) {
        // Every branch below either puts an entry under the same key or throws. print relies on
        // this when it looks up an input found in eventValues.
        final Map<String, NodeValue> invertedEventValues = new HashMap<>();
        for (final Map.Entry<String, NodeValue> entry : eventValues.entrySet()) {
            final NodeValue value = entry.getValue();
            final DataType dataType = value.getDataType();
            if (dataType.getTypeId().equals(DataTypeId.LOGIC_BOOLEAN)) {
                // Booleans are matched by comparing the data with freshly made false and true
                // values.
                if (value.getData().equals(Data.newBoolean(false))) {
                    invertedEventValues.put(entry.getKey(), SolverUtils.TRUE);
                }
                else {
                    if (value.getData().equals(Data.newBoolean(true))) {
                        invertedEventValues.put(entry.getKey(), SolverUtils.FALSE);
                    }
                    else {
                        throw new IllegalArgumentException("Unexpected boolean event value: " + value);
                    }
                }
            }
            else if (dataType.getTypeId().equals(DataTypeId.BIT_VECTOR)) {
                // Example: for a 4-bit type, zero becomes the base-2 parse of 1111, built with
                // repeat using getSize as the digit count, and 0110 becomes 0000.
                final Data zero = dataType.valueOf("0", 10);
                invertedEventValues.put(entry.getKey(), new NodeValue(value.getData().equals(zero)
                        ? dataType.valueOf("1".repeat(dataType.getSize()), 2) : zero));
            }
            else {
                // Remaining types compare against 0 and 1 parsed in base 10 by the value's own
                // type.
                if (value.getData().equals(dataType.valueOf("0", 10))) {
                    invertedEventValues.put(entry.getKey(), new NodeValue(dataType.valueOf("1", 10)));
                }
                else {
                    if (value.getData().equals(dataType.valueOf("1", 10))) {
                        invertedEventValues.put(entry.getKey(), new NodeValue(dataType.valueOf("0", 10)));
                    }
                    else {
                        throw new IllegalArgumentException("Unexpected numeric event value: " + value);
                    }
                }
            }
        }
        
        return invertedEventValues;
    }
}
