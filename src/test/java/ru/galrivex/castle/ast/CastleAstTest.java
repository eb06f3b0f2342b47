/*
 * Checks assignments and ranged variables: which variables an assignment uses and defines, and how
 * a ranged variable prints, is named and becomes an expression tree. It also checks that a ranged
 * variable's deep copy is independent of it.
 */
package ru.galrivex.castle.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;

import org.junit.Test;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;

public class CastleAstTest {
    private enum Tag { ASSIGN }

    private static final NodeVariable A = new NodeVariable("a", DataType.BIT_VECTOR(8));
    private static final NodeVariable B = new NodeVariable("b", DataType.BIT_VECTOR(8));
    private static final NodeVariable I = new NodeVariable("i", DataType.INTEGER);

    @Test
    public void assignmentUsesOnlyTheRightSideAndDefinesTheBaseVariable() {
        final NodeVariable x = new NodeVariable("x", DataType.BIT_VECTOR(16));
        final RangedVariable left = new RangedVariable(x);
        // The low bound comes first, as the expected x[i:0] shows.
        left.setRange(NodeValue.newInteger(0), I);
        final Assignment<Tag> assignment = new Assignment<>(Tag.class, Tag.ASSIGN, left,
                new NodeOperation(StandardOperation.BVADD, B, new NodeOperation(StandardOperation.BVMUL, A, B)));

        assertEquals("x[i:0] := (BVADD b (BVMUL a b))", assignment.toString());
        // Uses come from the right side only, each once in first-seen order: b, then a, with the
        // repeated b left out.
        assertEquals(Arrays.asList(B, A), Arrays.asList(assignment.getUses().toArray()));
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(assignment.getUsedVariableNames().toArray()));
        // The defined variable is the base x, not the ranged x[i:0].
        assertEquals(Arrays.asList(x), Arrays.asList(assignment.getDefines().toArray()));
        // The left side's own uses include its base and the range bound i.
        assertEquals(Arrays.asList(x, I), Arrays.asList(left.getUses().toArray()));
    }

    @Test
    public void rangedVariableNameCopyAndNode() {
        final NodeVariable arr = new NodeVariable("arr", DataType.MAP(DataType.INTEGER, DataType.BIT_VECTOR(8)));
        final RangedVariable variable = new RangedVariable(arr);
        variable.addIndex(NodeValue.newInteger(1));
        variable.addIndex(I);
        variable.setRange(NodeValue.newInteger(0), NodeValue.newInteger(5));

        // The name joins the base, the indices and the high and low bounds with underscores.
        assertEquals("arr_1_i_5_0", variable.getName());
        assertEquals("arr[1][i][5:0]", variable.toString());
        // Indices become nested SELECTs, the first innermost, and the range a BVEXTRACT of high
        // and low.
        assertEquals("(BVEXTRACT 5 0 (SELECT (SELECT arr 1) i))", variable.toNode().toString());

        final RangedVariable copy = variable.deepCopy();
        assertEquals(variable, copy);
        // The copy is equal but holds its own index nodes and list, so clearing it leaves the
        // original's two indices.
        assertNotSame(variable.getIndices().get(1), copy.getIndices().get(1));
        copy.getIndices().clear();
        assertEquals(2, variable.getIndices().size());
    }
}
