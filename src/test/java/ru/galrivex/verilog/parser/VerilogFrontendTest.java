/*
 * Tests the lexer of the Verilog front end with its preprocessor applied. The lex helper joins the
 * token texts with single spaces, so each case compares one string. The cases cover macro
 * expansion outside comments and strings, nested and chained conditional branches, `undef, and an
 * undefined macro that is reported on standard error.
 */
package ru.galrivex.verilog.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.Token;
import org.junit.Test;

import ru.galrivex.verilog.parser.grammar.VerilogLexer_VerilogPreprocessor;

public class VerilogFrontendTest {
    private static String lex(final String text) {
        final StringBuilder result = new StringBuilder();
        for (final Token token : new VerilogFrontend().lex(new ANTLRStringStream(text))) {
            // A space goes before every token but the first, and input with no tokens gives "".
            result.append(result.length() == 0 ? "" : " ").append(token.getText());
        }
        return result.toString();
    }

    @Test
    public void keepsTheEnabledBranchAndExpandsMacros() {
        final String text = "`define W 8 // width\n`ifdef W\nreg [`W-1:0] d; // c\n`else\nreg d;\n`endif\n"
                + "/* `W */ assign s = \"`W\";";
        // In the expected text `W becomes 8 in the range, the comments are dropped, the `else
        // branch is gone, and `W stays as written inside the string.
        assertEquals("reg [ 8 - 1 : 0 ] d ; assign s = \"`W\" ;", lex(text));

        // Only the first token, the keyword reg, is checked for its token type; the sized literal
        // is never looked at.
        final Token reg = new VerilogFrontend().lex(new ANTLRStringStream("reg r; 4'b1010")).get(0);
        assertEquals(VerilogLexer_VerilogPreprocessor.KW_REG, reg.getType());
    }

    @Test
    public void nestedBranchesInsideADisabledOneStayHidden() {
        // B is undefined, so the outer branch is off and the inner `ifdef A stays hidden even
        // though A is defined.
        assertEquals("c", lex("`define A\n`ifdef B\n`ifdef A\na\n`else\nb\n`endif\n`endif\nc"));
        // A is defined, so the outer branch is on and `ifndef A is false, which leaves only the
        // `else text a2.
        assertEquals("a2", lex("`define A\n`ifdef A\n`ifndef A\na1\n`else\na2\n`endif\n`endif"));
    }

    @Test
    public void undefRemovesTheMacro() {
        assertEquals("y", lex("`define A 1\n`undef A\n`ifdef A\nx\n`else\ny\n`endif"));
    }

    @Test
    public void onlyTheFirstTakenBranchIsLexed() {
        // Both macros are defined, yet only the `ifdef branch is lexed.
        assertEquals("a", lex("`define A\n`define B\n`ifdef A\na\n`elsif B\nb\n`else\nc\n`endif"));
        assertEquals("b", lex("`define B\n`ifdef A\na\n`elsif B\nb\n`else\nc\n`endif"));
    }

    @Test
    public void undefinedMacroIsReportedAndYieldsNothing() {
        final PrintStream err = System.err;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.err is swapped so the report can be read; the finally block restores it even if
        // the assertion fails.
        System.setErr(new PrintStream(out, true));
        try {
            // The undefined macro expands to nothing, so "=" is followed directly by ";".
            assertEquals("x = ;", lex("x = `NONE;"));
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("undefined macro `NONE"));
    }
}
