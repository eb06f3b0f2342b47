/*
 * Keeps one ExprTreePrinter instance, built with the configuration and returned on every call,
 * that renders expression trees as infix text.
 */
package ru.galrivex.retrascope;

import java.util.EnumMap;
import java.util.Map;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;

/**
 * Tool-wide settings, see {@link Retrascope#getConfiguration()}.
 */
public final class RetrascopeConfiguration {
    private final ExprTreePrinter stylePrinter = new InfixPrinter();

    /**
     * Returns the printer of expressions in statement labels.
     */
    public ExprTreePrinter getStylePrinter() {
        return stylePrinter;
    }

    /**
     * Prints expressions in infix form, e.g. {@code (a + 1) == b}, {@code !x}, {@code v[3:0]}, {@code f(a, b)}.
     */
    private static final class InfixPrinter implements ExprTreePrinter {
        /**
         * Several operations share a symbol: SUB, MINUS and BVNEG all print "-".
         */
        private static final Map<StandardOperation, String> SYMBOLS = new EnumMap<>(StandardOperation.class);

        static {
            String[] symbols = {"EQ ==", "NOTEQ !=", "AND &&", "OR ||", "XOR ^", "NOT !", "MINUS -", "BVNEG -",
                "ADD +", "SUB -", "MUL *", "DIV /", "MOD mod", "REM rem", "POWER **", "LESS <", "LESSEQ <=",
                "GREATER >", "GREATEREQ >=", "BVADD +", "BVSUB -", "BVMUL *", "BVAND &", "BVOR |", "BVXOR ^",
                "BVNOT ~", "BVCONCAT ::", "BVULE <=", "BVUGE >="};
            for (String symbol : symbols) {
                // Each entry is split on a single space, so a symbol cannot contain one; a name
                // missing from StandardOperation makes valueOf throw and the class fail to
                // initialize.
                String[] pair = symbol.split(" ");
                SYMBOLS.put(StandardOperation.valueOf(pair[0]), pair[1]);
            }
        }

        @Override
        public String toString(Node node) {
            if (node instanceof NodeVariable) {
                return ((NodeVariable) node).getName();
            }
            if (!(node instanceof NodeOperation)) {
                // String.valueOf also turns a null node into "null" instead of throwing.
                return String.valueOf(node);
            }
            NodeOperation operation = (NodeOperation) node;
            Enum<?> id = operation.getOperationId();
            int count = operation.getOperandCount();
            // The count check sends a node with another number of operands to the generic path.
            // Example: bvextract(h, l, v) prints v[h:l].
            if (id == StandardOperation.BVEXTRACT && count == 3) {
                return operand(operation, 2) + "[" + toString(operation.getOperand(0)) + ":"
                        + toString(operation.getOperand(1)) + "]";
            }
            if (id == StandardOperation.SELECT && count == 2) {
                return operand(operation, 0) + "[" + toString(operation.getOperand(1)) + "]";
            }
            String symbol = SYMBOLS.get(id);
            // A one-operand operation with a symbol prints as a prefix: NOT x gives !x, and MINUS
            // applied to a + b gives -(a + b).
            if (symbol != null && count == 1) {
                return symbol + operand(operation, 0);
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    // Operations with a symbol join their operands infix, so ADD(a, SUB(b, c))
                    // prints a + (b - c); operations without one get a comma list with no added
                    // parentheses.
                    text.append(symbol != null ? " " + symbol + " " : ", ");
                }
                text.append(symbol != null ? operand(operation, i) : toString(operation.getOperand(i)));
            }
            // Operations without a symbol print as the lower-cased enum name followed by the comma
            // list in parentheses; the id may be any enum, not only StandardOperation.
            return symbol != null ? text.toString() : id.name().toLowerCase() + "(" + text + ")";
        }

        private String operand(NodeOperation operation, int index) {
            Node operand = operation.getOperand(index);
            // Only operation operands are parenthesised, with no precedence rules, so every nested
            // operation gets parentheses while variables and values print bare.
            return operand instanceof NodeOperation ? "(" + toString(operand) + ")" : toString(operand);
        }
    }
}
