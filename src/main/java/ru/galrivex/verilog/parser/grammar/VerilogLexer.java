/*
 * Splits Verilog source into tokens for an ANTLR 3 parser. mTokens looks at the next character and
 * does one of three things: it hands a backquote directive to the preprocessor delegate, it skips
 * white space, newlines and comments, or it matches an identifier, keyword, system or escaped
 * name, number, string or operator and stores its type in the shared state. Both lexers share one
 * RecognizerSharedState and always switch streams together. Included files and macro bodies are
 * lexed through a stack of suspended streams that nextToken unwinds at each EOF. setFrontend must
 * be called before the first token, since mTokens and emitErrorMessage query it.
 */
package ru.galrivex.verilog.parser.grammar;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;

import ru.galrivex.verilog.parser.VerilogFrontend;
import ru.galrivex.verilog.parser.VerilogLogger;

/**
 * Main lexer of Verilog text. Directives starting with a backquote go to the preprocessor delegate;
 * white space and comments are skipped, as is every token while the frontend hides a disabled branch.
 * Token types are those the delegate declares.
 */
public class VerilogLexer extends Lexer {

    /** Keywords with their token types. */
    private static final Map<String, Integer> WORDS = new HashMap<>();

    /** Operators, longest first, with their token types. */
    private static final Map<String, Integer> OPERATORS = new LinkedHashMap<>();

    static {
        // Each public field of the delegate whose name starts with KW_ becomes a keyword; a field
        // named KW_ALWAYS would map always to its value. Keys are lowercased, so lookups are
        // case-sensitive.
        for (final Field field : VerilogLexer_VerilogPreprocessor.class.getFields()) {
            final String name = field.getName();
            try {
                if (name.startsWith("KW_")) {
                    WORDS.put(name.substring(3).toLowerCase(), field.getInt(null));
                }
            } catch (final IllegalAccessException e) {
                // An access failure is rethrown unchecked, which makes loading this class fail.
                throw new IllegalStateException(e);
            }
        }

        // Text and token type alternate in pairs. This order is the matching order in mOperator,
        // where the first full match wins, so each operator must come before any shorter one that
        // is its prefix: in a<=b the entry <= is reached before <, giving LESSEQ. Both ~^ and ^~
        // give BXNOR.
        final Object[] operators = {
            "!==", VerilogLexer_VerilogPreprocessor.NOTEQCASE, "===", VerilogLexer_VerilogPreprocessor.EQCASE,
            "&&&", VerilogLexer_VerilogPreprocessor.AND3, "<<<", VerilogLexer_VerilogPreprocessor.ASL,
            ">>>", VerilogLexer_VerilogPreprocessor.ASR, "==", VerilogLexer_VerilogPreprocessor.EQ,
            "!=", VerilogLexer_VerilogPreprocessor.NOTEQ, "&&", VerilogLexer_VerilogPreprocessor.LAND,
            "||", VerilogLexer_VerilogPreprocessor.LOR, "<=", VerilogLexer_VerilogPreprocessor.LESSEQ,
            ">=", VerilogLexer_VerilogPreprocessor.GREATEREQ, "<<", VerilogLexer_VerilogPreprocessor.LSL,
            ">>", VerilogLexer_VerilogPreprocessor.LSR, "**", VerilogLexer_VerilogPreprocessor.POWER,
            "~&", VerilogLexer_VerilogPreprocessor.BNAND, "~|", VerilogLexer_VerilogPreprocessor.BNOR,
            "~^", VerilogLexer_VerilogPreprocessor.BXNOR, "^~", VerilogLexer_VerilogPreprocessor.BXNOR,
            "->", VerilogLexer_VerilogPreprocessor.TRIGGER, "=>", VerilogLexer_VerilogPreprocessor.PPATH,
            "*>", VerilogLexer_VerilogPreprocessor.FPATH, "=", VerilogLexer_VerilogPreprocessor.ASSIGN,
            "@", VerilogLexer_VerilogPreprocessor.AT, "&", VerilogLexer_VerilogPreprocessor.BAND,
            "~", VerilogLexer_VerilogPreprocessor.BNOT, "|", VerilogLexer_VerilogPreprocessor.BOR,
            "^", VerilogLexer_VerilogPreprocessor.BXOR, ":", VerilogLexer_VerilogPreprocessor.COLON,
            ",", VerilogLexer_VerilogPreprocessor.COMMA, "/", VerilogLexer_VerilogPreprocessor.DIV,
            ".", VerilogLexer_VerilogPreprocessor.DOT, ">", VerilogLexer_VerilogPreprocessor.GREATER,
            "<", VerilogLexer_VerilogPreprocessor.LESS, "[", VerilogLexer_VerilogPreprocessor.LBRACK,
            "{", VerilogLexer_VerilogPreprocessor.LCURLY, "!", VerilogLexer_VerilogPreprocessor.LNOT,
            "(", VerilogLexer_VerilogPreprocessor.LPAREN, "-", VerilogLexer_VerilogPreprocessor.MINUS,
            "%", VerilogLexer_VerilogPreprocessor.MOD, "+", VerilogLexer_VerilogPreprocessor.PLUS,
            "?", VerilogLexer_VerilogPreprocessor.QMARK, "]", VerilogLexer_VerilogPreprocessor.RBRACK,
            "}", VerilogLexer_VerilogPreprocessor.RCURLY, ")", VerilogLexer_VerilogPreprocessor.RPAREN,
            ";", VerilogLexer_VerilogPreprocessor.SEMI, "#", VerilogLexer_VerilogPreprocessor.SHARP,
            "*", VerilogLexer_VerilogPreprocessor.STAR
        };

        // The LinkedHashMap keeps insertion order, which mOperator relies on; the loop assumes
        // String and Integer pairs.
        for (int i = 0; i < operators.length; i += 2) {
            OPERATORS.put((String) operators[i], (Integer) operators[i + 1]);
        }
    }

    /** The preprocessor delegate; it shares this lexer's state. */
    public final VerilogLexer_VerilogPreprocessor gVerilogPreprocessor;

    /** Streams suspended by an include or a macro expansion, resumed at the end of the current one. */
    private final Deque<CharStream> suspended = new ArrayDeque<>();

    /**
     * Null until setFrontend; mTokens and emitErrorMessage read it without a null check.
     */
    private VerilogFrontend frontend;

    /**
     * Constructor.
     *
     * @param input Text to lex.
     */
    public VerilogLexer(final CharStream input) {
        // The shared state created here is also given to the delegate, so the type and text the
        // delegate sets are the ones nextToken builds the token from.
        super(input, new RecognizerSharedState());
        gVerilogPreprocessor = new VerilogLexer_VerilogPreprocessor(input, state, this);
    }

    /**
     * Sets the frontend that keeps the macros and the conditional branches; it is handed to the delegate.
     *
     * @param frontend Preprocessor state.
     */
    public void setFrontend(final VerilogFrontend frontend) {
        this.frontend = frontend;
        // The delegate gets the same frontend because it handles the directives that change macros
        // and branches.
        gVerilogPreprocessor.setFrontend(frontend);
    }

    /**
     * Lexes the given stream next and resumes the current one at its end.
     *
     * @param stream Included file or macro body.
     */
    public void pushStream(final CharStream stream) {
        // The current stream is saved before switching, so nested includes resume in last-in,
        // first-out order.
        suspended.push(input);
        setStream(stream);
    }

    private void setStream(final CharStream stream) {
        // Both lexers must switch, or a backquote in the new stream would be lexed by the delegate
        // from the old one.
        setCharStream(stream);
        gVerilogPreprocessor.setCharStream(stream);
    }

    @Override
    public Token nextToken() {
        Token token = super.nextToken();

        // A pushed stream's EOF is not passed on; the suspended stream resumes instead. The loop
        // repeats because the resumed stream may itself be at its end, as when an include is the
        // last text of a file, so only the outermost EOF reaches the parser.
        while (token.getType() == Token.EOF && !suspended.isEmpty()) {
            setStream(suspended.pop());
            token = super.nextToken();
        }

        return token;
    }

    @Override
    public void emitErrorMessage(final String msg) {
        // Errors in a disabled branch are dropped, since that text is skipped anyway.
        if (!frontend.isHidden()) {
            VerilogLogger.error(msg);
        }
    }

    @Override
    public void mTokens() throws RecognitionException {
        final int c = input.LA(1);

        // Directives go wholly to the delegate and return before the hidden check at the end, so
        // they are still handled inside a disabled branch.
        if (c == '`') {
            gVerilogPreprocessor.mTokens();
            return;
        }

        if (c == ' ' || c == '\t' || c == '\f') {
            mWS();
            skip();
            return;
        }

        if (c == '\n' || c == '\r') {
            mNL();
            skip();
            return;
        }

        // A slash starts a comment only with a second slash or a star; a lone slash is left to
        // mOperator as DIV.
        if (c == '/' && (input.LA(2) == '/' || input.LA(2) == '*')) {
            mComment();
            skip();
            return;
        }

        // Keywords are found only in lower case, so module is a keyword and Module an identifier.
        if (isIdentStart(c)) {
            mIDENT();
            final Integer word = WORDS.get(getText());
            state.type = word != null ? word : VerilogLexer_VerilogPreprocessor.IDENT;
        } else if (c == '$' && isIdentPart(input.LA(2))) {
            matchAny();
            while (isIdentPart(input.LA(1))) {
                matchAny();
            }
            state.type = VerilogLexer_VerilogPreprocessor.SYSTEM_IDENT;
        } else if (c == '\\' && input.LA(2) > ' ') {
            matchAny();
            while (input.LA(1) > ' ') {
                matchAny();
            }
            state.type = VerilogLexer_VerilogPreprocessor.ESCAPED_IDENT;
        } else if (isDigit(c) || (c == '\'' && isBase(input.LA(2), input.LA(3)))) {
            mNUMBER();
            state.type = VerilogLexer_VerilogPreprocessor.NUMBER;
        } else if (c == '"') {
            mSTRING();
            state.type = VerilogLexer_VerilogPreprocessor.STRING;
        } else {
            // mOperator always consumes at least one character, so lexing cannot stall here.
            state.type = mOperator();
        }

        // A hidden token is still fully matched, so the input advances past it; only its emission
        // is dropped.
        if (frontend.isHidden()) {
            skip();
        }
    }

    /**
     * Horizontal white space: {@code (' ' | '\t' | '\f')+}.
     *
     * @throws RecognitionException if there is none.
     */
    public void mWS() throws RecognitionException {
        // The do-while requires at least one character; with none, matchSet throws.
        do {
            matchSet(input.LA(1) == ' ' || input.LA(1) == '\t' || input.LA(1) == '\f');
        } while (input.LA(1) == ' ' || input.LA(1) == '\t' || input.LA(1) == '\f');
    }

    /**
     * Identifier: {@code [a-zA-Z_][a-zA-Z0-9_$]*}.
     *
     * @throws RecognitionException if none starts here.
     */
    public void mIDENT() throws RecognitionException {
        // Digits and $ may follow the first character but cannot start a name.
        matchSet(isIdentStart(input.LA(1)));
        while (isIdentPart(input.LA(1))) {
            matchAny();
        }
    }

    /**
     * The rest of a directive line with its newline, if any.
     *
     * @throws RecognitionException never in practice.
     */
    public void mREST() throws RecognitionException {
        mLINE();
        // The newline is taken only if present, so a directive on a last line without one ends at
        // EOF without error.
        if (input.LA(1) == '\n' || input.LA(1) == '\r') {
            mNL();
        }
    }

    /**
     * The rest of a line without its newline.
     */
    public void mLINE() {
        // Stops before the newline, leaving it for mNL; a // comment therefore leaves its newline
        // to be skipped separately.
        while (input.LA(1) != CharStream.EOF && input.LA(1) != '\n' && input.LA(1) != '\r') {
            matchAny();
        }
    }

    /**
     * Newline: {@code '\r'? '\n' | '\r'}.
     *
     * @throws RecognitionException if there is none.
     */
    public void mNL() throws RecognitionException {
        // A \r\n pair counts as one newline, and a lone \r as one too.
        if (input.LA(1) == '\r') {
            matchAny();
            if (input.LA(1) == '\n') {
                matchAny();
            }
        } else {
            match('\n');
        }
    }

    /**
     * Number: decimal, real ({@code 1.5e-3}) or based ({@code 8'hff}, {@code 'sb1x0}).
     *
     * @throws RecognitionException if none starts here.
     */
    public void mNUMBER() throws RecognitionException {
        if (input.LA(1) != '\'') {
            mDigits();
            // A fraction is taken only if a digit follows the dot, so in 3.x the dot is left as
            // DOT.
            if (input.LA(1) == '.' && isDigit(input.LA(2))) {
                matchAny();
                mDigits();
            }
            // An exponent is taken only if digits follow, with an optional sign: in 1.5e-3 the e,
            // - and 3 are matched, while in 2e the e is left to start an identifier.
            if ((input.LA(1) == 'e' || input.LA(1) == 'E')
                    && (isDigit(input.LA(2)) || ((input.LA(2) == '+' || input.LA(2) == '-') && isDigit(input.LA(3))))) {
                matchAny();
                // Not a digit here means the sign checked above.
                if (!isDigit(input.LA(1))) {
                    matchAny();
                }
                mDigits();
            }
        }

        // The based part follows a size, as in 8'hff, or stands alone, as in 'b1x0: quote,
        // optional s, base letter, then digits, hex letters, x, z, ? and underscores.
        if (input.LA(1) == '\'' && isBase(input.LA(2), input.LA(3))) {
            matchAny();
            if (input.LA(1) == 's' || input.LA(1) == 'S') {
                matchAny();
            }
            matchAny();
            while (isDigit(input.LA(1)) || "abcdefABCDEFxXzZ?_".indexOf(input.LA(1)) >= 0) {
                matchAny();
            }
        }
    }

    private void mDigits() throws RecognitionException {
        matchSet(isDigit(input.LA(1)));
        // Underscores may only separate digits after the first, as in 1_000.
        while (isDigit(input.LA(1)) || input.LA(1) == '_') {
            matchAny();
        }
    }

    private void mSTRING() throws RecognitionException {
        match('"');
        while (input.LA(1) != '"' && input.LA(1) != '\n' && input.LA(1) != CharStream.EOF) {
            // A backslash and the next character are taken together, so \" does not end the
            // string.
            if (input.LA(1) == '\\') {
                matchAny();
            }
            matchAny();
        }
        // A string ended by a newline or EOF fails this match.
        match('"');
    }

    private void mComment() throws RecognitionException {
        if (input.LA(2) == '/') {
            mLINE();
        } else {
            match("/*");
            while (!(input.LA(1) == '*' && input.LA(2) == '/') && input.LA(1) != CharStream.EOF) {
                matchAny();
            }
            match("*/");
        }
    }

    private int mOperator() throws RecognitionException {
        for (final Map.Entry<String, Integer> operator : OPERATORS.entrySet()) {
            final String text = operator.getKey();
            int i = 0;
            // Counts how many characters of the operator match the lookahead; only a full match
            // accepts it. For <<= the entries <<< and <= fail and << matches, giving LSL and
            // leaving = for the next token.
            while (i < text.length() && input.LA(i + 1) == text.charAt(i)) {
                i++;
            }
            if (i == text.length()) {
                match(text);
                return operator.getValue();
            }
        }

        // A character no operator starts with, such as a lone quote or $, is consumed and reported
        // as INCORRECT_TOKEN.
        matchAny();
        return VerilogLexer_VerilogPreprocessor.INCORRECT_TOKEN;
    }

    private void matchSet(final boolean matches) throws RecognitionException {
        if (!matches) {
            // The exception has no expected set; recover consumes the offending character before
            // the throw, so the next call starts after it.
            final MismatchedSetException e = new MismatchedSetException(null, input);
            recover(e);
            throw e;
        }
        matchAny();
    }

    private static boolean isBase(final int c, final int next) {
        // An s marks a signed number, so the base is the character after it: 'sh gives h, while 's
        // alone is no base.
        final int base = (c == 's' || c == 'S') ? next : c;
        return "bBoOdDhH".indexOf(base) >= 0;
    }

    private static boolean isDigit(final int c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isIdentStart(final int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
    }

    private static boolean isIdentPart(final int c) {
        return isIdentStart(c) || isDigit(c) || c == '$';
    }
}
