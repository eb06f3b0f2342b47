/*
 * Turns expression trees into SMV text by node kind: literals and variable names directly,
 * operations through a fixed table of infix operators, special forms for negation, unary minus,
 * bit extraction and indexing, and a lower-cased function call for the rest. Operands that are
 * operations are always parenthesised, so nesting never depends on SMV operator precedence.
 */
package ru.galrivex.retrascope.engine.hldd.printer.smv.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.transformer.Transformer;

/**
 * Prints expressions in the SMV language, e.g. "CNT + 0ub4_0001" or "(RST = 0ub1_1) & !EN".
 * Operations without an SMV operator print as functions, e.g. "max(A, B)".
 */
public final class SmvExprPrinter implements ExprTreePrinter {
    /**
     * Several operations share one SMV operator, e.g. both AND and BVAND print as " & "; each
     * operator string carries its own spaces.
     */
    private static final Map<StandardOperation, String> INFIX = new HashMap<StandardOperation, String>();
    /**
     * Operations printed as the negation of an infix form: BVNAND of A and B gives "!(A & B)".
     */
    private static final Map<StandardOperation, String> NEGATED_INFIX = new HashMap<StandardOperation, String>();

    static {
        putInfix(" = ", StandardOperation.EQ);
        putInfix(" != ", StandardOperation.NOTEQ);
        putInfix(" & ", StandardOperation.AND, StandardOperation.BVAND);
        putInfix(" | ", StandardOperation.OR, StandardOperation.BVOR);
        putInfix(" xor ", StandardOperation.XOR, StandardOperation.BVXOR);
        putInfix(" xnor ", StandardOperation.BVXNOR);
        putInfix(" + ", StandardOperation.ADD, StandardOperation.BVADD);
        putInfix(" - ", StandardOperation.SUB, StandardOperation.BVSUB);
        putInfix(" * ", StandardOperation.MUL, StandardOperation.BVMUL);
        putInfix(" / ", StandardOperation.DIV);
        putInfix(" mod ", StandardOperation.MOD, StandardOperation.REM, StandardOperation.BVSREM,
                StandardOperation.BVSMOD);
        putInfix(" < ", StandardOperation.LESS);
        putInfix(" <= ", StandardOperation.LESSEQ, StandardOperation.BVULE);
        putInfix(" > ", StandardOperation.GREATER);
        putInfix(" >= ", StandardOperation.GREATEREQ, StandardOperation.BVUGE);
        putInfix(" << ", StandardOperation.BVASHL, StandardOperation.BVLSHL);
        putInfix(" >> ", StandardOperation.BVASHR, StandardOperation.BVLSHR);
        putInfix(" :: ", StandardOperation.BVCONCAT);
        NEGATED_INFIX.put(StandardOperation.BVNAND, " & ");
        NEGATED_INFIX.put(StandardOperation.BVNOR, " | ");
    }

    private static void putInfix(String operator, StandardOperation... operations) {
        for (StandardOperation operation : operations) {
            INFIX.put(operation, operator);
        }
    }

    @Override
    public String toString(Node node) {
        switch (node.getKind()) {
            case VALUE:
                return toString((NodeValue) node);
            case VARIABLE:
                return SmvPrinterUtils.getName((NodeVariable) node);
            case OPERATION:
                return toString((NodeOperation) node);
            // Any other node kind is printed after its bindings are substituted away.
            default:
                return toString(Transformer.substituteAllBindings(node));
        }
    }

    private static String toString(NodeValue value) {
        Object data = value.getValue();
        if (data instanceof BitVector) {
            // Bit vectors carry their width, e.g. a 4-bit value prints as "0ub4_" followed by the
            // vector's text.
            return "0ub" + ((BitVector) data).getBitSize() + "_" + data;
        }
        if (data instanceof Boolean) {
            return (Boolean) data ? "TRUE" : "FALSE";
        }
        return String.valueOf(data);
    }

    private String toString(NodeOperation operation) {
        Enum<?> id = operation.getOperationId();
        List<String> operands = new ArrayList<String>();
        for (int i = 0; i < operation.getOperandCount(); i++) {
            Node operand = operation.getOperand(i);
            operands.add(operand instanceof NodeOperation ? "(" + toString(operand) + ")" : toString(operand));
        }

        // The unary cases are checked before the infix table, so SUB with one operand prints as
        // "-X" while with two it prints as "X - Y".
        if (operands.size() == 1 && (id == StandardOperation.NOT || id == StandardOperation.BVNOT)) {
            return "!" + operands.get(0);
        }
        if (operands.size() == 1 && (id == StandardOperation.MINUS || id == StandardOperation.BVNEG
                || id == StandardOperation.SUB)) {
            return "-" + operands.get(0);
        }
        if (id == StandardOperation.BVEXTRACT && operands.size() == 3) {
            // Operands 0 and 1 are the bounds and operand 2 the vector, so BVEXTRACT(7, 0, V)
            // prints as "V[7:0]".
            return operands.get(2) + "[" + operands.get(0) + ":" + operands.get(1) + "]";
        }
        if (id == StandardOperation.SELECT && operands.size() == 2) {
            return operands.get(0) + "[" + operands.get(1) + "]";
        }
        // Infix needs at least two operands; a one-operand ADD, for example, falls through to the
        // function form "add(X)".
        if (INFIX.containsKey(id) && operands.size() > 1) {
            return String.join(INFIX.get(id), operands);
        }
        if (NEGATED_INFIX.containsKey(id)) {
            return "!(" + String.join(NEGATED_INFIX.get(id), operands) + ")";
        }
        // Any operation left, including NOT with two operands, prints as its lower-cased id
        // applied to the operands.
        return id.toString().toLowerCase() + "(" + String.join(", ", operands) + ")";
    }
}
