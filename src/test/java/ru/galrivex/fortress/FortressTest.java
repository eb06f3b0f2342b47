/*
 * Exercises expression utilities and data: collecting variables, substituting names and bindings,
 * node equality and deep copies, and the type rules of operations. It also covers bit-vector byte
 * conversion and coercion of values. Small helpers build integer variables, sized bit-vector
 * constants and operations, so each case fits on one line.
 */
package ru.galrivex.fortress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.Nodes;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.transformer.TypeConversion;

public class FortressTest {
    private static NodeVariable var(final String name) {
        return NodeVariable.newInteger(name);
    }

    /**
     * Keeps the low size bits of value; bv(-1, 4) is 1111.
     */
    private static NodeValue bv(final int value, final int size) {
        return NodeValue.newBitVector(BitVector.valueOf(value, size));
    }

    private static NodeOperation op(final StandardOperation id, final Node... operands) {
        return new NodeOperation(id, operands);
    }

    @Test
    public void variablesComeInFirstOccurrenceOrderOnceByName() {
        final Node x = var("x");
        final Node y = var("y");
        final Node z = var("z");
        // x + x * y yields [x, y]; a second "y" of another type is not reported again.
        final Node e = op(StandardOperation.ADD, x, op(StandardOperation.MUL, x, y, NodeValue.newInteger(3)),
                new NodeVariable("y", DataType.BOOLEAN));
        // Order is that of first occurrence in a left-to-right walk of the tree.
        assertEquals("[x, y]", ExprUtils.getVariables(e).toString());
        // The first reported variable, x, keeps its integer type.
        assertEquals(DataType.INTEGER, ExprUtils.getVariables(e).iterator().next().getDataType());

        final List<Node> nodes = Arrays.asList(op(StandardOperation.EQ, z, y), e, NodeValue.newInteger(1));
        // Over a list the order continues across elements: z and y from the first, then x from e.
        assertEquals("[z, y, x]", ExprUtils.getVariables(nodes).toString());
        // A constant alone gives an empty result.
        assertTrue(ExprUtils.getVariables(NodeValue.newInteger(1)).isEmpty());
    }

    @Test
    public void substituteReplacesByNameWithoutSearchingTheTerm() {
        final Node x = var("x");
        final Node e = op(StandardOperation.EQ, x, op(StandardOperation.ADD, x, NodeValue.newInteger(1)));
        final Node renamed = op(StandardOperation.ADD, x, NodeValue.newInteger(2));

        final Node result = Transformer.substitute(e, "x", renamed);
        assertTrue(result instanceof NodeOperation);
        // Every x is replaced, but the replacement itself is not searched again, so its own x
        // stays and substitution ends.
        assertEquals("(EQ (ADD x 2) (ADD (ADD x 2) 1))", result.toString());
        // The original tree is left unchanged.
        assertEquals("(EQ x (ADD x 1))", e.toString());
        // Substituting into the variable itself returns the replacement object, not a copy.
        assertSame(renamed, Transformer.substitute(x, "x", renamed));
        // An absent name gives an equal tree.
        assertEquals(e, Transformer.substitute(e, "y", renamed));
    }

    @Test
    public void substituteAllBindingsAppliesAllAtOnceAndLeavesFreeNames() {
        // With bindings {a -> b, b -> 5}, 'a = b + c' becomes 'b = 5 + c'.
        final Node e = op(StandardOperation.EQ, var("a"), op(StandardOperation.ADD, var("b"), var("c")));
        final List<NodeBinding.BoundVariable> bindings = new ArrayList<>();
        bindings.add(NodeBinding.bindVariable(var("a"), var("b")));
        bindings.add(NodeBinding.bindVariable(var("b"), NodeValue.newInteger(5)));

        final Node result = Transformer.substituteAllBindings(new NodeBinding(e, bindings));
        // Each binding is applied once: a becomes b and not 5, because the b it produces is not
        // rewritten, and the unbound c stays.
        assertEquals("(EQ b (ADD 5 c))", result.toString());
    }

    @Test
    public void equalityIgnoresUserDataAndDeepCopyKeepsIt() {
        final NodeVariable x = var("x");
        x.setUserData("descriptor");
        final Node e = op(StandardOperation.AND, op(StandardOperation.EQ, x, NodeValue.newInteger(1)), var("y"));
        assertEquals("(AND (EQ x 1) y)", e.toString());

        final Node same = Node.AND(op(StandardOperation.EQ, var("x"), NodeValue.newInteger(1)), var("y"));
        // Node.AND builds the same tree as an AND operation; equality and hashCode ignore the user
        // data set on x.
        assertEquals(e, same);
        assertEquals(e.hashCode(), same.hashCode());
        // The same name with another type is a different variable.
        assertTrue(!x.equals(new NodeVariable("x", DataType.BOOLEAN)));

        final Node copy = e.deepCopy();
        assertEquals(e, copy);
        final Node xCopy = ((NodeOperation) ((NodeOperation) copy).getOperand(0)).getOperand(0);
        assertTrue(xCopy instanceof NodeVariable);
        // The copy's x is a new object that still carries the user data.
        assertNotSame(x, xCopy);
        assertEquals("descriptor", xCopy.getUserData());
    }

    @Test
    public void typeRulesNeverThrow() {
        final Node b8 = new NodeVariable("b", DataType.BIT_VECTOR(8));
        // Concatenation adds widths, 8 + 4 = 12; an integer operand instead gives UNKNOWN rather
        // than an exception.
        assertEquals(DataType.BIT_VECTOR(12), op(StandardOperation.BVCONCAT, b8, bv(0, 4)).getDataType());
        assertEquals(DataType.UNKNOWN, op(StandardOperation.BVCONCAT, b8, var("i")).getDataType());
        // Verilog may give hi < lo: [2:5] is 4 bits wide.
        assertEquals(DataType.BIT_VECTOR(4),
                Nodes.bvextract(NodeValue.newInteger(2), NodeValue.newInteger(5), b8).getDataType());
        // Bounds that are not constants leave the width unknown.
        assertEquals(DataType.UNKNOWN, Nodes.bvextract(var("i"), var("i"), b8).getDataType());
        assertEquals(DataType.BOOLEAN, op(StandardOperation.BVULE, b8, bv(3, 8)).getDataType());
        // With mixed operands, BVADD gives the bit-vector type and SUB an integer, while ADD of
        // two bit vectors is UNKNOWN.
        assertEquals(DataType.BIT_VECTOR(8), op(StandardOperation.BVADD, var("i"), b8).getDataType());
        assertEquals(DataType.INTEGER, op(StandardOperation.SUB, b8, var("i")).getDataType());
        assertEquals(DataType.UNKNOWN, op(StandardOperation.ADD, b8, b8).getDataType());
        final Node map = new NodeVariable("m", DataType.MAP(DataType.INTEGER, DataType.BOOLEAN));
        // SELECT on a map yields its value type; on an integer it yields UNKNOWN.
        assertEquals(DataType.BOOLEAN, Nodes.select(map, var("i")).getDataType());
        assertEquals(DataType.UNKNOWN, Nodes.select(var("i"), var("i")).getDataType());
    }

    @Test
    public void bitVectorBytesAreBigEndianTwosComplement() {
        // Bytes are read big-endian and only the low size bits are kept, so the leading 00 is
        // dropped.
        assertEquals("11111111", BitVector.valueOf(new byte[] {0x00, (byte) 0xFF}, 8).toString());
        assertEquals("0110000101100010", BitVector.valueOf("ab".getBytes(), 16).toString());
        // Shorter input is sign-extended to the size: 05 pads with zeros, FE with ones.
        assertEquals("000000000101", BitVector.valueOf(new byte[] {5}, 12).toString());
        assertEquals("111111111110", BitVector.valueOf(new byte[] {(byte) 0xFE}, 12).toString());

        final BitVector v = BitVector.newEmpty(12);
        v.setAll();
        // toByteArray is two's complement: twelve ones read back as 4095, so a zero sign bit is
        // present, while eight ones read back as -1.
        assertEquals(BigInteger.valueOf(4095), new BigInteger(v.toByteArray()));
        final BitVector w = BitVector.newEmpty(8);
        w.setAll();
        assertEquals(BigInteger.valueOf(-1), new BigInteger(w.toByteArray()));
        // Read as signed, 14 in four bits is 1110, which is -2.
        assertEquals(BigInteger.valueOf(-2), BitVector.valueOf(14, 4).bigIntegerValue(true));
        // 3 cut to one bit is 1, equal to TRUE.
        assertEquals(BitVector.TRUE, BitVector.valueOf(3, 1));
    }

    @Test
    public void coerceConvertsIntegralValuesOnly() {
        // 13 is 1101, and its low 3 bits 101 are 5.
        assertEquals(bv(5, 3), TypeConversion.coerce(NodeValue.newInteger(13), DataType.BIT_VECTOR(3)));
        // A nonzero integer becomes true.
        assertEquals(NodeValue.newBoolean(true), TypeConversion.coerce(NodeValue.newInteger(2), DataType.BOOLEAN));
        // Bit vectors convert unsigned: 1111 is 15.
        assertEquals(NodeValue.newInteger(15), TypeConversion.coerce(bv(-1, 4), DataType.INTEGER));
        // A variable, a real value or the target type REAL gives null instead of a converted
        // value.
        assertNull(TypeConversion.coerce(var("x"), DataType.BOOLEAN));
        assertNull(TypeConversion.coerce(new NodeValue(Data.newReal(1.5)), DataType.INTEGER));
        assertNull(TypeConversion.coerce(NodeValue.newInteger(1), DataType.REAL));
    }
}
