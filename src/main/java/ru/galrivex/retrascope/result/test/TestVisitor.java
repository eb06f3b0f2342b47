/*
 * Declares the callbacks of a test walk: Begin and End pairs for tests, sequences, vectors, event
 * lists and transactions, and one call for each event and each named variable value.
 */
package ru.galrivex.retrascope.result.test;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;

/**
 * The callbacks of a {@link TestWalker}.
 */
public interface TestVisitor {
    void onTestBegin(Test test);

    void onTestEnd(Test test);

    void onSequenceBegin(Sequence sequence);

    void onSequenceEnd(Sequence sequence);

    void onVectorBegin(Vector vector);

    void onVectorEnd(Vector vector);

    void onEventListBegin(EventList eventList);

    void onEventListEnd(EventList eventList);

    void onEvent(Event event);

    void onTransactionBegin(Transaction transaction);

    void onTransactionEnd(Transaction transaction);

    /**
     * Gives a variable by its name together with its value node.
     */
    void onVariable(String name, Node value);
}
