package ru.galrivex.retrascope.result.test;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.retrascope.result.test.jaxb.JaxbVariableMapXmlAdapter;

/**
 * {@link Transaction} class implements a set of {@link String}-{@link NodeValue} pairs.
 */
@XmlRootElement
@XmlType(name = "transaction")
public class Transaction {
  // Strings to pack and unpack Transaction
  private static final String LEFT_STRING_BOUND = "{";
  private static final String VARIABLE_STRING_DELIMITER = "; ";
  private static final String VARIABLE_NAME_VALUE_STRING_DELIMITER = " = ";
  private static final String RIGHT_STRING_BOUND = "}";

  // Main internal data containers
  @XmlElement()
  @XmlJavaTypeAdapter(JaxbVariableMapXmlAdapter.class)
  private final Map<String, NodeValue> variables;

  /**
   * Constructs an empty {@link Transaction}. Variables can be added to it later.
   */
  public Transaction() {
    variables = new HashMap<String, NodeValue>();
  }

  /**
   * Constructs a {@link Transaction} from a copy of the given map.
   * 
   * @param values {@link String}-{@link NodeValue} pairs.
   */
  public Transaction(Map<String, NodeValue> values) {
    // Copies the map, so later changes to the argument are not seen. Null values are kept.
    variables = new HashMap<String, NodeValue>(values);
  }

  /**
   * Constructs an empty {@link Transaction} with a certain initial capacity.
   * 
   * @param size Possible amount of elements for the {@link Transaction}.
   * @throws IllegalArgumentException if size is below zero.
   */
  public Transaction(int size) {
    variables = new HashMap<String, NodeValue>(size);
  }

  /**
   * Adds a {@link NodeValue} to the {@link Transaction} under the given name,
   * replacing any previous value for that name.
   * 
   * @param name A {@link String} to address the value.
   * @param value A {@link NodeValue} to add.
   */
  public void addVariable(String name, NodeValue value) {
    // A null value is accepted here, but toString and TestWalker fail on it.
    variables.put(name, value);
  }

  /**
   * Returns a {@link NodeValue} associated with a {@link String}.
   * 
   * @param variableName A {@link String} for {@link NodeValue}.
   * @return The value, or {@code null} if there is none.
   */
  public NodeValue getValue(String variableName) {
    return variables.get(variableName);
  }

  /**
   * Returns all {@link String}-{@link NodeValue} pairs of the {@link Transaction} to avoid its
   * modification.
   * @return Copy of the inner {@link Map} with its pairs.
   */
  public Map<String, NodeValue> getValues() {
    return new HashMap<String, NodeValue>(variables);
  }

  /**
   * Checks whether {@link String}-{@link NodeValue} pair is already in the {@link Transaction} or no.
   * 
   * @param name A {@link String}.
   * @return {@code true} if a value has been added to {@link Transaction} under the name.
   */
  public boolean containsVariable(String name) {
    // Also true for a name mapped to null, which getValue cannot tell apart from an absent name.
    return variables.containsKey(name);
  }

  /**
   * Checks whether there are variable assignments.
   * 
   * @return {@code true} if the {@link Transaction} has no variables assigned.
   */
  public boolean isEmpty() {
    return variables.isEmpty();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The hash follows the variables, and Vector keeps transactions in a HashSet. A Transaction
    // changed after being added to a Vector is no longer found there.
    result = prime * result + variables.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj != null && obj instanceof Transaction) {
      Transaction transactionToCompare = (Transaction) obj;
      // Compares name-value contents. Insertion order does not matter.
      return variables.equals(transactionToCompare.variables);
    } else {
      return false;
    }
  }

  /**
   * Returns {@link String} representation of the {@link Transaction}.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder(LEFT_STRING_BOUND);
    final int initialStringBuilderLength = stringBuilder.length();

    // Variable order follows HashMap iteration and is unspecified. The delimiter goes in only
    // after the first pair, so an empty transaction prints {}.
    for (Map.Entry<String, NodeValue> entry : variables.entrySet()) {
      if (stringBuilder.length() > initialStringBuilderLength)
        stringBuilder.append(VARIABLE_STRING_DELIMITER);

      stringBuilder.append(entry.getKey());
      stringBuilder.append(VARIABLE_NAME_VALUE_STRING_DELIMITER);
      // The inner value's toString is printed, not the NodeValue's.
      stringBuilder.append(entry.getValue().getValue());
    }

    stringBuilder.append(RIGHT_STRING_BOUND);

    return stringBuilder.toString();
  }
}
