/*
 * Builds the assignment to bits 7 down to 0 of a 16-bit variable x from the bit-vector sum of two
 * 8-bit variables a and b. It then prints the assignment, the sets of variables it reads and
 * writes, the target's name and the target turned back into an expression node.
 */
import ru.galrivex.castle.ast.Assignment;
import ru.galrivex.castle.ast.Range;
import ru.galrivex.castle.ast.RangedVariable;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;

/**
 * Builds the assignment {@code x[7:0] := a + b} and prints what it reads and writes.
 */
public class CastleAstExample {
    /**
     * Only serves as the tag class and tag value for the Assignment node.
     */
    enum Tag { ASSIGN }

    public static void main(final String[] args) {
        final NodeVariable x = new NodeVariable("x", DataType.BIT_VECTOR(16));
        final NodeVariable a = new NodeVariable("a", DataType.BIT_VECTOR(8));
        final NodeVariable b = new NodeVariable("b", DataType.BIT_VECTOR(8));

        // Range takes the low bound first, so this range has low 0 and high 7 and prints as 7:0,
        // an 8-bit slice that matches the width of a and b.
        final RangedVariable left = new RangedVariable(x, new Range(NodeValue.newInteger(0), NodeValue.newInteger(7)));
        final Assignment<Tag> assignment = new Assignment<>(Tag.class, Tag.ASSIGN, left,
                new NodeOperation(StandardOperation.BVADD, a, b));

        System.out.println("assignment: " + assignment);
        System.out.println("uses:       " + assignment.getUses());
        System.out.println("defines:    " + assignment.getDefines());
        System.out.println("name:       " + left.getName());
        System.out.println("toNode():   " + left.toNode());
    }
}
