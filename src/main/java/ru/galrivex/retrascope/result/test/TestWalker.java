package ru.galrivex.retrascope.result.test;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;

/**
 * {@link TestWalker} class implements walking across all {@link Sequence}, {@link Vector},
 * {@link Event} in {@link EventList}, {@link Transaction}, {@link String}-{@link Node} pairs for
 * {@link Vector} in a certain {@link Test}.
 */
public final class TestWalker {
  // TestVisitor class to walk over Test elements
  private final TestVisitor visitor;

  /**
   * Constructs {@link TestWalker} for a certain {@link TestVisitor}.
   * 
   * @param visitor A {@link TestVisitor}.
   */
  public TestWalker(TestVisitor visitor) {
    InvariantChecks.checkNotNull(visitor);
    this.visitor = visitor;
  }

  /**
   * Starts walking over a given {@link Test}.
   * {@link TestWalker} will send all {@link Test} element to {@link TestVisitor}.
   * For more info about sending look {@link TestVisitor#onTestBegin(Test)},
   * {@link TestVisitor#onSequenceBegin(Sequence)}, etc.
   * 
   * @param test A {@link Test} to walk over.
   */
  public void start(Test test) {
    InvariantChecks.checkNotNull(test);

    // Callbacks nest strictly: test, each sequence, each vector, its event list before its
    // transactions, then variables inside each transaction. Every Begin gets its End after the
    // children.
    visitor.onTestBegin(test);
    for (Sequence sequence : test.getSequences())
      visitSequence(sequence);
    visitor.onTestEnd(test);
  }

  private void visitSequence(Sequence sequence) {
    InvariantChecks.checkNotNull(sequence);
    visitor.onSequenceBegin(sequence);
    // Resets the sequence's shared iterator, so the walk always starts at the first vector and
    // leaves the index at the end.
    sequence.initIterator();
    while (sequence.hasNext()) {
      visitVector(sequence.next());
    }
    visitor.onSequenceEnd(sequence);
  }

  private void visitVector(Vector vector) {
    InvariantChecks.checkNotNull(vector);
    visitor.onVectorBegin(vector);
    visitEventList(vector.getEventList());
    // getTransactions copies a HashSet, so the order in which transactions are visited is
    // unspecified.
    for (Transaction transaction : vector.getTransactions())
      visitTransaction(transaction);
    visitor.onVectorEnd(vector);
  }

  private void visitTransaction(Transaction transaction) {
    InvariantChecks.checkNotNull(transaction);
    visitor.onTransactionBegin(transaction);
    // Each getValues call copies the map, and variable order follows HashMap iteration. A null
    // value stored through addVariable stops the walk in visitVariable.
    for (String variableName : transaction.getValues().keySet())
      visitVariable(variableName, transaction.getValues().get(variableName));
    visitor.onTransactionEnd(transaction);
  }

  private void visitEventList(EventList eventList) {
    // A Vector built with a null EventList fails here.
    InvariantChecks.checkNotNull(eventList);
    visitor.onEventListBegin(eventList);
    for (Event event : eventList)
      visitEvent(event);
    visitor.onEventListEnd(eventList);
  }

  private void visitEvent(Event event) {
    InvariantChecks.checkNotNull(event);
    visitor.onEvent(event);
  }

  private void visitVariable(String name, Node value) {
    InvariantChecks.checkNotNull(name);
    InvariantChecks.checkNotNull(value);
    visitor.onVariable(name, value);
  }

}
