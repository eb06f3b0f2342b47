package ru.galrivex.fortress.expression.printer;

import ru.galrivex.fortress.expression.Node;

/**
 * Prints an expression tree as text.
 */
public interface ExprTreePrinter {
    /**
     * Renders the given node as text; each implementation chooses the form.
     */
    String toString(Node node);
}
