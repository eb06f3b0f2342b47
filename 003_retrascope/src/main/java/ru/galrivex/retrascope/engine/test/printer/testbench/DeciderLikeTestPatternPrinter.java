package ru.galrivex.retrascope.engine.test.printer.testbench;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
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
final class DeciderLikeTestPatternPrinter {
  private static final String PATTERN_HEADER = "#Pattern: ";
  private static final String SEQUENCE_HEADER = "#New sequence";
  private static final String SIGNAL_DELIMETER = " ";
  private static final String VALUE_FOR_UNSPECIFIED_SIGNALS = "X";

  // Non-constructible class
  private DeciderLikeTestPatternPrinter() {}

  public static void print(
      final Sequence sequence, final Path file,
      final Collection<String> inputNames, final boolean overwrite) throws IOException {
    // An existing file is only replaced when overwrite is set.
    InvariantChecks.checkTrue(overwrite || !Files.exists(file));
    final BufferedWriter testWriter = ReadWriteUtils.newBufferedWriter(file);
    InvariantChecks.checkNotNull(testWriter);
    testWriter.append(PATTERN_HEADER);
    {
      final Iterator<String> iterator = inputNames.iterator();
      while (iterator.hasNext()) {
        testWriter.append(iterator.next());
        if (iterator.hasNext()) {
          testWriter.append(SIGNAL_DELIMETER);
        }
      }
    }
    testWriter.newLine();
    testWriter.append(SEQUENCE_HEADER);
    testWriter.newLine();

    sequence.initIterator();

    while (sequence.hasNext()) {
      final Vector vector = sequence.next();
      final Map<String, NodeValue> eventValues = getEventValues(vector);
      final Map<String, NodeValue> invertedEventValues = invertEventValues(eventValues);
      final StringBuilder firstHalfBuilder = new StringBuilder();
      final StringBuilder secondHalfBuilder = new StringBuilder();
      final Iterator<String> inputIter = inputNames.iterator();
      // Columns follow the iteration order of inputNames, the same order the header is written in.
      // The collection must iterate in a stable order.
      while (inputIter.hasNext()) {
        final String inputName = inputIter.next();
        if (eventValues.containsKey(inputName)) {
          // Event signals get the inverted value on the first line and the event value on the
          // second. A positive edge on a boolean prints false, then true.
          firstHalfBuilder.append(invertedEventValues.get(inputName).getData().getValue());
          secondHalfBuilder.append(eventValues.get(inputName).getData().getValue());
        } else if (vector.containsVariable(inputName)) {
          final Node value = vector.getValue(inputName);
          // Only constant values can be printed. Any other node kind aborts the whole file.
          if (ExprUtils.isKind(Node.Kind.VALUE, value)) {
            firstHalfBuilder.append(((NodeValue) value).getData().getValue());
            secondHalfBuilder.append(((NodeValue) value).getData().getValue());
          } else {
            throw RetrascopeRuntimeException.makeException(
                LogMessage.UNSUPPORTED_TYPE, value.getClass());
          }
        } else {
          // Inputs with neither an event nor a value in the vector print X on both lines.
          firstHalfBuilder.append(VALUE_FOR_UNSPECIFIED_SIGNALS);
          secondHalfBuilder.append(VALUE_FOR_UNSPECIFIED_SIGNALS);
        }
        if (inputIter.hasNext()) {
          firstHalfBuilder.append(SIGNAL_DELIMETER);
          secondHalfBuilder.append(SIGNAL_DELIMETER);
        }
      }
      testWriter.append(firstHalfBuilder);
      testWriter.newLine();
      testWriter.append(secondHalfBuilder);
      testWriter.newLine();
    }
    testWriter.flush();
  }

  /**
   * Maps each event variable to its value after the edge. A later event on the same variable
   * replaces an earlier one.
   */
  private static Map<String, NodeValue> getEventValues(final Vector vector) {
    final Map<String, NodeValue> eventValues = new HashMap<>();
    for (final Event event : vector.getEventList()) {
      final NodeVariable variable = event.getVariable();
      final String variableName = variable.getName();
      final DataType dataType = variable.getDataType();
      switch (event.getType()) {
        case POSITIVE_EDGE: {
          if (dataType.getTypeId().equals(DataTypeId.LOGIC_BOOLEAN)) {
            eventValues.put(variableName, SolverUtils.TRUE);
          } else {
            eventValues.put(variableName, new NodeValue(dataType.valueOf("1", 10)));
          }
          break;
        }
        case NEGATIVE_EDGE: {
          if (dataType.getTypeId().equals(DataTypeId.LOGIC_BOOLEAN)) {
            eventValues.put(variableName, SolverUtils.FALSE);
          } else {
            eventValues.put(variableName, new NodeValue(dataType.valueOf("0", 10)));
          }
          break;
        }
        case ANY_EDGE: {
          // A value already in the vector wins. It must be a NodeValue, or the cast fails. Without
          // one, the event is treated as a rising edge.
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
   * Gives each event variable its value before the edge. Booleans and numeric 0/1 are swapped, and
   * other numeric values throw.
   */
  private static Map<String, NodeValue> invertEventValues (final Map<String, NodeValue> eventValues) {
    final Map<String, NodeValue> invertedEventValues = new HashMap<>();
    for (final Map.Entry<String, NodeValue> entry : eventValues.entrySet()) {
      final String varName = entry.getKey();
      final NodeValue value = entry.getValue();
      final Data data = value.getData();
      final DataType dataType = value.getDataType();
      if (ExprUtils.isType(DataType.BOOLEAN, value)) { // boolean
        if (data.equals(Data.newBoolean(false))) {
          invertedEventValues.put(varName, SolverUtils.TRUE);
        } else if (data.equals(Data.newBoolean(true))) {
          invertedEventValues.put(varName, SolverUtils.FALSE);
        } else {
          throw new IllegalArgumentException("Unexpected boolean event value: " + value);
        }
      }
      else if (ExprUtils.isType(DataTypeId.BIT_VECTOR, value)) { // bit vector
        // Bit vectors always become all zeros of the same width, whatever the event value. A 4-bit
        // 1 gives 0000.
        final int size = dataType.getSize();
        final NodeValue zeroVector = NodeValue.newBitVector(BitVector.valueOf(0, size));
        invertedEventValues.put(varName, zeroVector);
      } else {
        final Data zero = dataType.valueOf("0", 10);
        final Data one = dataType.valueOf("1", 10);
        if (data.equals(zero)) {
          invertedEventValues.put(varName, new NodeValue(one));
        } else if (data.equals(one)) {
          invertedEventValues.put(varName, new NodeValue(zero));
        } else {
          throw new IllegalArgumentException("Unexpected numeric event value: " + value);
        }
      }
    }
    return invertedEventValues;
  }
}
