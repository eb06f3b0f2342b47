package ru.galrivex.verilog.parser;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.ANTLRFileStream;
import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.Token;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.verilog.parser.grammar.VerilogLexer;

/**
 * Preprocessor state of the Verilog front end: the {@code `define} table and the stack of
 * {@code `ifdef} branches. The lexer's preprocessor rules call it for each directive.
 */
public final class VerilogFrontend {

    /** One {@code `ifdef ... `endif} block. */
    private static final class Branch {
        /** Whether the text around the block is lexed. */
        private final boolean outer;
        /** Whether the current branch is lexed. */
        private boolean active;
        /** Whether some branch of the block has been lexed. */
        private boolean taken;

        /**
         * taken starts equal to active, so once the first branch is lexed, every later `elsif or
         * `else of the block stays disabled.
         */
        private Branch(final boolean outer, final boolean active) {
            this.outer = outer;
            this.active = active;
            this.taken = active;
        }
    }

    private final Map<String, String> macros = new HashMap<>();
    private final Deque<Branch> branches = new ArrayDeque<>();
    private VerilogLexer lexer;

    /**
     * Lexes a Verilog text; the macros defined stay defined for the next text.
     *
     * @param input Text to lex.
     * @return The tokens of the enabled branches, with macros expanded and without white space or comments.
     */
    public List<Token> lex(final CharStream input) {
        InvariantChecks.checkNotNull(input);

        lexer = new VerilogLexer(input);
        lexer.setFrontend(this);

        final List<Token> tokens = new ArrayList<>();
        for (Token token = lexer.nextToken(); token.getType() != Token.EOF; token = lexer.nextToken()) {
            tokens.add(token);
        }

        // Unclosed blocks are reported once and dropped, so the next text starts outside any
        // block; macros are kept.
        if (!branches.isEmpty()) {
            VerilogLogger.error("`endif is missing");
            branches.clear();
        }

        return tokens;
    }

    /**
     * Checks whether the text being lexed is in a disabled branch.
     *
     * @return {@code true} if the text yields no token.
     */
    public boolean isHidden() {
        // The top of the stack is the innermost open block.
        return !branches.isEmpty() && !branches.peek().active;
    }

    public void onIfdef(final String name) {
        open(macros.containsKey(name));
    }

    public void onIfndef(final String name) {
        open(!macros.containsKey(name));
    }

    public void onElsif(final String name) {
        enter(macros.containsKey(name), "`elsif");
    }

    public void onElse() {
        enter(true, "`else");
    }

    public void onEndif() {
        // A stray `endif only reports an error and leaves the stack as it is.
        if (branches.isEmpty()) {
            VerilogLogger.error("`endif without `ifdef");
        } else {
            branches.pop();
        }
    }

    private void open(final boolean condition) {
        // outer is read before the push, so it describes the enclosing text. A block nested in a
        // disabled branch never becomes active, whatever its condition.
        final boolean outer = !isHidden();
        branches.push(new Branch(outer, outer && condition));
    }

    private void enter(final boolean condition, final String directive) {
        if (branches.isEmpty()) {
            VerilogLogger.error(directive + " without `ifdef");
            return;
        }

        final Branch branch = branches.peek();
        // A branch is lexed only if the enclosing text is lexed, no earlier branch was taken and
        // its condition holds. E.g. with A defined, `ifdef A ... `else leaves the `else branch
        // disabled.
        branch.active = branch.outer && !branch.taken && condition;
        // taken only ever turns true, so after one lexed branch all later ones are off.
        branch.taken |= branch.active;
    }

    public void onBeginKeywords(final String version) {
        // One keyword set serves every version.
    }

    public void onEndKeywords() {
        // One keyword set serves every version.
    }

    /**
     * Records a macro.
     *
     * @param name Macro name.
     * @param body The rest of the {@code `define} line, a trailing {@code //} comment included.
     */
    public void onDefine(final String name, final String body) {
        // The body is cut at the first "//" and trimmed, e.g. " 8 // width" becomes "8".
        final int comment = body.indexOf("//");
        macros.put(name, (comment < 0 ? body : body.substring(0, comment)).trim());
    }

    public void onUndef(final String name) {
        macros.remove(name);
    }

    /**
     * Returns the body of a macro.
     *
     * @param name Macro name.
     * @return The body, or the empty text (with an error) if the macro is not defined.
     */
    public String expand(final String name) {
        final String body = macros.get(name);

        if (body == null) {
            VerilogLogger.error("undefined macro `" + name);
            // The empty body lets lexing go on as if the macro use were absent.
            return "";
        }

        return body;
    }

    /**
     * Lexes the text before the rest of the current stream.
     *
     * @param text Macro body.
     */
    public void lexExpand(final String text) {
        // Valid only while lex is running, since lexer is set there.
        lexer.pushStream(new ANTLRStringStream(text));
    }

    /**
     * Lexes a file before the rest of the current stream.
     *
     * @param fileName File name as written in {@code `include}.
     */
    public void lexInclude(final String fileName) {
        try {
            lexer.pushStream(new ANTLRFileStream(fileName));
        } catch (final IOException e) {
            // An unreadable file yields no tokens, and lexing goes on with the current stream.
            VerilogLogger.error("cannot read the included file " + fileName);
        }
    }
}
