package ru.galrivex.retrascope.result.test;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;

/**
 * {@link Vector} class implements an 
 * {@link EventList} and a set of {@link Transaction}s,
 * which appear at the same moment of system time or nearest one after another.
 */
@XmlRootElement
@XmlType(name = "vector", propOrder = {"events", "transactions"})
public class Vector {
  // Strings to pack and unpack Vector
  private static final String LEFT_STRING_BOUND = "{";
  private static final String EVENTS_STRING_HEADER = "events: ";
  private static final String EVENTS_STRING_DELIMITER = "; ";
  private static final String TRANSACTION_STRING_HEADER = "transaction: ";
  private static final String TRANSACTION_STRING_DELIMITER = "; ";
  private static final String RIGHT_STRING_BOUND = "}";

  // Main internal data containers
  @XmlElement
  private EventList events;

  // A HashSet, so equal transactions collapse into one. Iteration order is unspecified, and that
  // order decides getAssignments, getValue and toString.
  @XmlElement(name = "transaction")
  private final Set<Transaction> transactions;

  /**
   * Constructs {@link Vector} with empty {@link EventList} and no {@link Transaction}s.
   */
  public Vector() {
    transactions = new HashSet<Transaction>();
    events = new EventList();
  }

  /**
   * Constructs {@link Vector} from a single {@link Transaction} with empty {@link EventList}.
   * 
   * @param transaction A {@link Transaction} to store in the Vector.
   */
  public Vector(Transaction transaction) {
    // Delegates first so the set and the EventList exist before the add.
    this();
    transactions.add(transaction);
  }

  /**
   * Constructs {@link Vector} from a {@link Collection} of {@link Transaction} and events from a
   * {@link EventList}.
   * The transactions are copied into a set, so duplicate {@link Transaction} won't be stored.
   * The {@link EventList} is stored as is.
   * 
   * @param transactions Collection of {@link Transaction} (some or all of them can be duplicated).
   * @param events {@link EventList} for the Vector.
   */
  public Vector(Collection<Transaction> transactions, EventList events) {
    // Transactions are copied into a new set. The EventList is kept by reference, so later changes
    // the caller makes to it show up in this Vector.
    this.transactions = new HashSet<Transaction>(transactions);
    this.events = events;
  }

  /**
   * Adds a {@link Transaction} to the {@link Vector}, if it hasn't been done yet.
   * 
   * @param transaction A {@link Transaction} to add to the Vector.
   */
  public void addTransaction(Transaction transaction) {
    transactions.add(transaction);
  }

  /**
   * Adds {@link Event} to the {@link Vector}.
   * 
   * @param event {@link Event} to add.
   */
  public void addEvent(Event event) {
    events.add(event);
  }

  /**
   * Adds {@link EventList} to the {@link Vector} merging them.
   * 
   * @param events {@link EventList} merge.
   */
  public void addEvents(EventList events) {
    // Events are appended one by one, and the argument list itself is not kept.
    for (Event event : events)
      this.events.add(event);
  }
  
  /**
   * Replaces {@link EventList} with empty one.
   */
  public void removeEvents() {
    // Replaces the list instead of clearing it, so an EventList taken earlier from getEventList or
    // passed to the constructor stays unchanged.
    events = new EventList();
  }

  /**
   * Check if Vector contain some events.
   * @return true if there is some events.
   */
  public boolean hasEvents() {
    return !getEventList().isEmpty();
  }
  
  /**
   * Returns the {@link EventList} of the Vector.
   * 
   * @return The inner {@link Event} list.
   */
  public EventList getEventList() {
    // Returns the inner list, not a copy. Changing it changes this Vector's equality and hash.
    return events;
  }

  /**
   * It returns all {@link Transaction} of the Vector to avoid its modification.
   * 
   * @return Copy of the {@link Transaction} set.
   */
  public Set<Transaction> getTransactions() {
    return new HashSet<Transaction>(transactions);
  }

  /**
   * Checks whether the {@link Vector} has no events and no variable assignments.
   * 
   * @return {@code true} if there are no events and all {@link Transaction}s are empty.
   */
  public boolean isEmpty() {
    // Empty transactions do not count, so a Vector holding only empty Transactions is empty yet
    // not equal to new Vector().
    if (!events.isEmpty())
      return false;

    for (Transaction transaction : transactions) {
      if (!transaction.isEmpty())
        return false;
    }

    return true;
  }

  /**
   * Checks whether the {@link Vector} contains a {@link Node} under a certain {@link String}.
   * 
   * @param name A {@link String} for {@link Node}.
   */
  public boolean containsVariable(String name) {
    for (Transaction transaction : transactions) {
      if (transaction.containsVariable(name))
        return true;
    }

    return false;
  }

  /**
   * Gives all the assignments in this Vector.
   * 
   * @return Map of variable names to values.
   */
  public Map<String, NodeValue> getAssignments() {
    // If two transactions assign the same name, the value kept comes from whichever is later in
    // set order.
    Map<String, NodeValue> assignments = new HashMap<String, NodeValue>();
    for (Transaction transaction : transactions)
      assignments.putAll(transaction.getValues());
    return assignments;
  }

  /**
   * Returns a {@link NodeValue} associated with a {@link String}.
   * 
   * @param variableName A {@link String} for {@link NodeValue}.
   * @return The value, or {@code null} if no {@link Transaction} contains the variable.
   */
  public Node getValue(String variableName) {
    // Returns from the first transaction in set order that has the name. The result may be null
    // even when the name is present.
    for (Transaction transaction : transactions) {
      if (transaction.containsVariable(variableName))
        return transaction.getValue(variableName);
    }

    return null;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Both parts feed the hash because equals compares both. Vector is a key in Sequence's map, so
    // it must not change once added to a Sequence.
    result = prime * result + events.hashCode();
    result = prime * result + transactions.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj != null && obj instanceof Vector) {
      Vector vectorToCompare = (Vector) obj;
      // Transactions compare as sets, so their order never matters.
      return events.equals(vectorToCompare.events) && transactions.equals(vectorToCompare.transactions);
    } else {
      return false;
    }
  }

  /**
   * Returns {@link String} representation of the {@link Vector} based on its {@link Transaction}
   * and {@link Event}s.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder(LEFT_STRING_BOUND);
    stringBuilder.append(EVENTS_STRING_HEADER);
    stringBuilder.append(events);
    stringBuilder.append(EVENTS_STRING_DELIMITER);
    // Marks where the events part ends, so the first transaction gets no delimiter. For example,
    // two transactions give {events: E; transaction: T1; transaction: T2}.
    final int preTransactionsStringBuilderLength = stringBuilder.length();

    for (Transaction transaction : transactions) {
      if (stringBuilder.length() > preTransactionsStringBuilderLength)
        stringBuilder.append(TRANSACTION_STRING_DELIMITER);

      stringBuilder.append(TRANSACTION_STRING_HEADER);
      stringBuilder.append(transaction);
    }
    stringBuilder.append(RIGHT_STRING_BOUND);

    return stringBuilder.toString();
  }

}
