/*
 * Passes a short Verilog text through the frontend's lexer and prints the token texts on one
 * space-separated line. The text defines a macro, uses it in a declaration and chooses between two
 * declarations with conditional directives. The example then parses three number literals and
 * prints the integer value, width and value node of each.
 */
import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.Token;

import ru.galrivex.verilog.parser.VerilogFrontend;
import ru.galrivex.verilog.parser.model.basis.Literal;

/**
 * Lexes a Verilog text through the preprocessor, then parses three literals.
 */
public class VerilogPreprocessorExample {
    public static void main(final String[] args) {
        final String text = String.join("\n",
                "`define WIDTH 8 // bus width",
                "`ifdef WIDTH",
                "  reg [`WIDTH-1:0] data;",
                "`else",
                "  reg data;",
                "`endif",
                "assign out = data & 8'hff;");

        System.out.println(text);
        System.out.println("--- tokens:");
        final StringBuilder line = new StringBuilder();
        for (final Token token : new VerilogFrontend().lex(new ANTLRStringStream(text))) {
            line.append(token.getText()).append(' ');
        }
        // Trimming drops the space left after the last token.
        System.out.println(line.toString().trim());

        System.out.println("--- literals:");
        for (final String number : new String[] {"8'hff", "4'b1010", "12"}) {
            final Literal literal = Literal.parseNumber(number);
            // A width of -1 marks an unsized literal, and only in that case does the line add the
            // 32-bit note.
            System.out.printf("%-8s value %s, width %d%s, node %s%n", number, literal.getBigInteger(),
                    literal.getWidth(), literal.getWidth() == -1 ? " (unsized: 32 bits)" : "", literal.getValue());
        }
    }
}
