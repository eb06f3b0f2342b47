/*
 * Runs SolverUtils on formulas that have a single solution or none: a bit-vector and an integer
 * variable solved together, unsigned bit-vector comparisons, and formulas made of constants alone
 * or with one free variable. Solutions are read back by variable name from the result.
 */
package ru.galrivex.retrascope.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.solver.SolverResult;

public class SolverUtilsTest {
    /**
     * An 8-bit variable, so x + 3 wraps modulo 256 and 7 is its only solution of x + 3 == 10.
     */
    private static final NodeVariable X = new NodeVariable("x", DataType.BIT_VECTOR(8));
    private static final NodeVariable N = NodeVariable.newInteger("n");

    private static Node op(StandardOperation id, Node... operands) {
        return new NodeOperation(id, operands);
    }

    /**
     * The caller picks a width that matches the other operand: 8 with X and 4 in the concatenation
     * test.
     */
    private static NodeValue bv(int value, int size) {
        return new NodeValue(Data.newBitVector(value, size));
    }

    @Test
    public void solvesBitVectorAndIntegerVariables() {
        // x + 3 == 10 on 8 bits, n mod -4 == -1 (VHDL: the sign of the divisor) and 10 < n < 14: only
        // x = 7, n = 11.
        Node formula = NodeUtils.getConjunction(java.util.Arrays.asList(
                NodeUtils.getEquation(op(StandardOperation.BVADD, X, bv(3, 8)), bv(10, 8)),
                NodeUtils.getEquation(op(StandardOperation.MOD, N, NodeValue.newInteger(-4)), NodeValue.newInteger(-1)),
                op(StandardOperation.GREATER, N, NodeValue.newInteger(10)),
                op(StandardOperation.LESS, N, NodeValue.newInteger(14))));

        // Of the candidates 11, 12 and 13, with the result taking the divisor's sign: 12 mod -4 is
        // 0 and 13 mod -4 is 13 - 16 = -3, so only 11 gives -1.
        SolverResult result = SolverUtils.solve(formula);
        // The message is the solver's error list, so a failed solve shows why it failed.
        assertEquals(result.getErrors().toString(), SolverResult.Status.SAT, result.getStatus());
        // Looking values up by name keeps the checks independent of the order in which the result
        // lists its variables.
        Map<String, Data> model = new HashMap<>();
        for (Variable variable : result.getVariables()) {
            model.put(variable.getName(), variable.getData());
        }
        assertEquals(Data.newBitVector(7, 8), model.get("x"));
        assertEquals(Data.newInteger(11), model.get("n"));
    }

    @Test
    public void bitVectorComparisonsAreUnsigned() {
        // Signed, 200 would be -56 and the formula would hold for x = 0.
        Node formula = Node.AND(op(StandardOperation.BVUGE, X, bv(200, 8)), op(StandardOperation.BVULE, X, bv(100, 8)));
        // Read as unsigned, x >= 200 and x <= 100 leave no 8-bit value, so the status is UNSAT.
        assertEquals(SolverResult.Status.UNSAT, SolverUtils.solve(formula).getStatus());
        // Alone, the first bound is satisfiable, for example by 200 to 255, so the UNSAT above
        // comes from the pair.
        assertTrue(SolverUtils.isSat(op(StandardOperation.BVUGE, X, bv(200, 8))));
    }

    @Test
    public void evaluatesGroundFormulas() {
        // concat(1010, 0110) = 10100110; bits 5..2 (given as 2..5) are 1001.
        Node extract = op(StandardOperation.BVEXTRACT, NodeValue.newInteger(2), NodeValue.newInteger(5),
                op(StandardOperation.BVCONCAT, bv(0b1010, 4), bv(0b0110, 4)));
        assertTrue(SolverUtils.isSat(NodeUtils.getEquation(extract, bv(0b1001, 4))));
        // The low nibble 0110 fails, so the extract does not just return the second operand of the
        // concatenation.
        assertFalse(SolverUtils.isSat(NodeUtils.getEquation(extract, bv(0b0110, 4))));

        // Integer division truncates, as in VHDL: r == -7 / 2 gives r = -3.
        Node div = op(StandardOperation.DIV, NodeValue.newInteger(-7), NodeValue.newInteger(2));
        SolverResult result = SolverUtils.solve(NodeUtils.getEquation(NodeVariable.newInteger("r"), div));
        // Index 0 is safe because r is the only variable; -7 / 2 = -3.5 truncates to -3 and does
        // not floor to -4.
        assertEquals(Data.newInteger(-3), result.getVariables().get(0).getData());
    }
}
