/*
 * Checks how Literal parses numbers into a value, a width, a bit string, a real, and x and z
 * masks. It also checks how a Reference to top.r with one range becomes a BVEXTRACT node under a
 * declaration with no range or with one.
 */
package ru.galrivex.verilog.parser.model.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.verilog.parser.model.Declaration;

public class VerilogModelTest {
    private static String literal(final String text) {
        final Literal literal = Literal.parseNumber(text);
        // Gives value, width and bit string as "value/width/bits", so one string comparison checks
        // all three.
        return literal.getBigInteger() + "/" + literal.getWidth() + "/" + literal.getValue();
    }

    @Test
    public void parsesLiteralValuesAndWidths() {
        assertEquals("255/8/11111111", literal("8'hff"));
        assertEquals("10/4/1010", literal("4'b1010"));
        // An unsized literal has width -1 and still produces a 32-bit string: 28 zeros, then 1100.
        assertEquals("12/-1/" + "0".repeat(28) + "1100", literal("12"));
        // The value ff is cut to the 4 declared bits, giving 1111, which is 15.
        assertEquals("15/4/1111", literal("4'hff"));
        assertEquals(1500.0, Literal.parseNumber("1.5e3").getReal(), 0);
        assertEquals(8, Literal.getWidth(Literal.newData(5, 8)));
    }

    @Test
    public void xAndZDigitsGoToTheMasks() {
        final Literal literal = Literal.parseNumber("8'bx1z?");
        // The digits x, 1, z, ? stand for bits 3 to 0, so only bit 2 counts in the value, which is
        // 4.
        assertEquals(4, literal.getInteger());
        // 0xF8 marks bits 7 to 3, so the leading x also fills the padding bits 7 to 4; the & 0xFF
        // drops the sign extension of the byte.
        assertEquals(0xF8, literal.getXMask()[literal.getXMask().length - 1] & 0xFF);
        // 0x03 marks bits 1 and 0, so ? is counted as z.
        assertEquals(0x03, literal.getZMask()[literal.getZMask().length - 1] & 0xFF);
        assertTrue(!Literal.parseNumber("8'd3").hasX());
    }

    @Test
    public void referenceBecomesAnExtractOfTheSelectedBits() {
        final Declaration declaration = new Declaration();
        // With no range type, left 3 and right 0 give the bits 3 down to 0.
        assertEquals("(BVEXTRACT 3 0 top.r)", reference(null, "3", "0").getNode(declaration).toString());
        assertEquals("(BVEXTRACT (ADD 2 (SUB 4 1)) 2 top.r)",
                reference(Range.Type.PLUS, "2", "4").getNode(declaration).toString());
        assertEquals("(BVEXTRACT 6 (SUB 6 (SUB 4 1)) top.r)",
                reference(Range.Type.MINUS, "6", "4").getNode(declaration).toString());

        declaration.getRange().addRange(new Range());
        // Once the declaration has one range, a reference with only the left index 1 gives the
        // bare path with no extract.
        assertEquals("top.r", reference(null, "1", null).getNode(declaration).toString());
    }

    /**
     * Builds the path top.r with one range whose bounds are integer constants.
     */
    private static Reference reference(final Range.Type type, final String left, final String right) {
        final Path path = new Path("top");
        path.addItem(new PathItem("r"));
        final Range range = new Range();
        range.setType(type);
        range.setLeftExpression(new Expression(NodeValue.newInteger(Integer.parseInt(left))));
        // A null right bound leaves the right expression unset, as for a single index.
        if (right != null) {
            range.setRightExpression(new Expression(NodeValue.newInteger(Integer.parseInt(right))));
        }
        final Reference reference = new Reference();
        reference.setPath(path);
        reference.addRange(range);
        return reference;
    }
}
