// Stand-in for the Zamia VHDL front end: reads a VHDL file and elaborates its entities and
// architectures into modules of the instantiation graph. It reads a small subset: entity ports;
// signals, variables, constants and enumeration types; std_logic, bit, boolean, integer ranges
// and vectors of std_logic or bit; processes with sensitivity lists; if, case, for loops, wait,
// assert and assignments; S'EVENT; concurrent assignments. The first error stops the reading.
package org.zamia.instgraph;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zamia.SourceFile;
import org.zamia.ZamiaException;
import org.zamia.instgraph.IGObject.IGObjectCat;
import org.zamia.instgraph.IGObject.OIDir;
import org.zamia.instgraph.IGType.TypeCat;
import org.zamia.vhdl.ast.DMUID;

public final class VhdlReader {

    private enum Kind { ID, NUM, CHAR, STR, OP, EOF }

    private record Tok(Kind kind, String text, int line) {}

    private static final List<String> LOGICAL_OPS = Arrays.asList("AND", "OR", "XOR", "NAND", "NOR", "XNOR");
    private static final List<String> RELATIONAL_OPS = Arrays.asList("=", "/=", "<", "<=", ">", ">=");
    private static final List<String> TWO_CHAR_OPS = Arrays.asList("<=", ">=", ":=", "=>", "/=", "**");

    private final SourceFile fSF;
    private final String fLibId;
    private final IGManager fIGM;
    private final List<Tok> fTokens = new ArrayList<>();
    private int fPos;

    private final Deque<Map<String, Object>> fScopes = new ArrayDeque<>();
    private final Map<String, IGType> fVectorElements = new HashMap<>();
    private final IGTypeStatic fBoolean;
    private final IGTypeStatic fStdLogic;
    private final IGTypeStatic fInteger;
    private final IGStaticValue fTrue;

    public VhdlReader(SourceFile aSF, String aText, String aLibId, IGManager aIGM) throws ZamiaException {
        fSF = aSF;
        fLibId = aLibId;
        fIGM = aIGM;
        lex(aText);

        fScopes.push(new HashMap<>());
        fBoolean = enumType("BOOLEAN", "FALSE", "TRUE");
        fTrue = IGStaticValue.newEnum(fBoolean, 1);
        fBoolean.setRange(IGStaticValue.newRange(IGStaticValue.newEnum(fBoolean, 0), fTrue, fTrue));
        fStdLogic = enumType("STD_LOGIC", "'U'", "'X'", "'0'", "'1'", "'Z'", "'W'", "'L'", "'H'", "'-'");
        declare("STD_ULOGIC", fStdLogic);
        IGTypeStatic bit = enumType("BIT", "'0'", "'1'");
        enumType("SEVERITY_LEVEL", "NOTE", "WARNING", "ERROR", "FAILURE");
        fInteger = integerType("INTEGER", BigInteger.valueOf(Integer.MIN_VALUE));
        integerType("NATURAL", BigInteger.ZERO);
        integerType("POSITIVE", BigInteger.ONE);
        for (String vector : Arrays.asList("STD_LOGIC_VECTOR", "STD_ULOGIC_VECTOR", "UNSIGNED", "SIGNED")) {
            fVectorElements.put(vector, fStdLogic);
        }
        fVectorElements.put("BIT_VECTOR", bit);
        // The character literals '0' and '1' are read as STD_LOGIC values.
        declare("'0'", IGStaticValue.newEnum(fStdLogic, 2));
        // Declared after BIT in the same scope, these replace BIT's '0' and '1', so a '1' read for
        // a BIT signal is a STD_LOGIC value; VHDL takes the literal's type from context.
        declare("'1'", IGStaticValue.newEnum(fStdLogic, 3));
    }

    /** Reads the design units of the file into the manager. */
    public void read() throws ZamiaException {
        while (peek().kind() != Kind.EOF) {
            // Library and use clauses are skipped up to their semicolon, so the predefined types
            // from the constructor are visible in every file, whereas VHDL makes STD_LOGIC and its
            // vectors visible only through IEEE library and use clauses.
            if (accept("LIBRARY") || accept("USE")) {
                while (!accept(";")) {
                    next();
                }
            } else if (accept("ENTITY")) {
                entity();
            } else if (accept("ARCHITECTURE")) {
                architecture();
            } else {
                throw error("entity or architecture expected");
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Lexer

    private void lex(String s) throws ZamiaException {
        int line = 1;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i;
            if (c == '\n') {
                line++;
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else if (s.startsWith("--", i)) {
                while (i < s.length() && s.charAt(i) != '\n') {
                    i++;
                }
            } else if (Character.isLetter(c)) {
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
                    i++;
                }
                fTokens.add(new Tok(Kind.ID, s.substring(start, i).toUpperCase(), line));
            } else if (Character.isDigit(c)) {
                // Only decimal integers are read: 1.5 gives the tokens 1, '.' and 5, 1E3 gives 1
                // and identifier E3, and 16#FF# stops at '#' as an unexpected character.
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '_')) {
                    i++;
                }
                fTokens.add(new Tok(Kind.NUM, s.substring(start, i).replace("_", ""), line));
            } else if (c == '\'' && i + 2 < s.length() && s.charAt(i + 2) == '\'') {
                fTokens.add(new Tok(Kind.CHAR, s.substring(i, i + 3), line));
                i += 3;
            } else if (c == '"') {
                // The string ends at the next quote, so a VHDL string with a doubled quote, such
                // as "a""b", becomes two string tokens here rather than one string holding a
                // quote.
                i = s.indexOf('"', i + 1);
                if (i < 0 || s.substring(start, i).indexOf('\n') >= 0) {
                    throw new ZamiaException(fSF.getFile().getPath() + ":" + line + ": unterminated string");
                }
                fTokens.add(new Tok(Kind.STR, s.substring(start + 1, i++), line));
            } else if (i + 1 < s.length() && TWO_CHAR_OPS.contains(s.substring(i, i + 2))) {
                fTokens.add(new Tok(Kind.OP, s.substring(i, i + 2), line));
                i += 2;
            } else if ("()[];:,.'<>=+-*/&|".indexOf(c) >= 0) {
                fTokens.add(new Tok(Kind.OP, String.valueOf(c), line));
                i++;
            } else {
                throw new ZamiaException(fSF.getFile().getPath() + ":" + line + ": unexpected character '" + c + "'");
            }
        }
        fTokens.add(new Tok(Kind.EOF, "end of file", line));
    }

    private Tok peek() {
        return fTokens.get(fPos);
    }

    private Tok next() {
        Tok tok = fTokens.get(fPos);
        if (tok.kind() != Kind.EOF) {
            fPos++;
        }
        return tok;
    }

    private boolean is(String aText) {
        Tok tok = peek();
        return (tok.kind() == Kind.ID || tok.kind() == Kind.OP) && tok.text().equals(aText);
    }

    private boolean accept(String aText) {
        if (is(aText)) {
            fPos++;
            return true;
        }
        return false;
    }

    private void expect(String aText) throws ZamiaException {
        if (!accept(aText)) {
            throw error("'" + aText + "' expected");
        }
    }

    private Tok ident() throws ZamiaException {
        if (peek().kind() != Kind.ID) {
            throw error("identifier expected");
        }
        return next();
    }

    /** Reads END KEYWORD [name]; the keyword may be left out after an entity or architecture. */
    private void endOf(String aKeyword) throws ZamiaException {
        expect("END");
        if (!accept(aKeyword) && !aKeyword.equals("ENTITY") && !aKeyword.equals("ARCHITECTURE")) {
            throw error("'" + aKeyword + "' expected");
        }
        // Any identifier is taken after END, whereas VHDL requires it to repeat the name of the
        // unit or label being closed.
        if (peek().kind() == Kind.ID) {
            next();
        }
        expect(";");
    }

    private void skipLabel() {
        if (peek().kind() == Kind.ID && fTokens.get(fPos + 1).text().equals(":")) {
            fPos += 2;
        }
    }

    private ZamiaException error(String aMessage) {
        return error(peek(), aMessage + ", found '" + peek().text() + "'");
    }

    private ZamiaException error(Tok aTok, String aMessage) {
        return new ZamiaException(fSF.getFile().getPath() + ":" + aTok.line() + ": syntax error: " + aMessage);
    }

    // ---------------------------------------------------------------------------------------------
    // Names and types

    private void declare(String aId, Object aItem) {
        fScopes.peek().put(aId, aItem);
    }

    private Object lookup(String aId) {
        for (Map<String, Object> scope : fScopes) {
            if (scope.containsKey(aId)) {
                return scope.get(aId);
            }
        }
        return null;
    }

    private IGTypeStatic enumType(String aId, String... aLiterals) {
        IGTypeStatic type = new IGTypeStatic(aId, TypeCat.ENUM, aId, null, null, null, Arrays.asList(aLiterals));
        if (fTrue != null) {
            type.setRange(IGStaticValue.newRange(IGStaticValue.newEnum(type, 0), fTrue,
                    IGStaticValue.newEnum(type, aLiterals.length - 1)));
        }
        declare(aId, type);
        for (int i = 0; i < aLiterals.length; i++) {
            declare(aLiterals[i], IGStaticValue.newEnum(type, i));
        }
        return type;
    }

    private IGTypeStatic integerType(String aId, BigInteger aLow) {
        IGTypeStatic type = rangedInteger(aId, IGStaticValue.newRange(IGStaticValue.newInt(null, aLow), fTrue,
                IGStaticValue.newInt(null, BigInteger.valueOf(Integer.MAX_VALUE))));
        declare(aId, type);
        return type;
    }

    private static IGTypeStatic rangedInteger(String aId, IGStaticValue aRange) {
        return new IGTypeStatic(aId, TypeCat.INTEGER, "INTEGER", aRange, null, null, null);
    }

    private IGTypeStatic vectorType(String aBaseId, IGStaticValue aRange) {
        return new IGTypeStatic(aBaseId + "(" + aRange.toHRString() + ")", TypeCat.ARRAY, aBaseId, null,
                fVectorElements.get(aBaseId), rangedInteger("INTEGER", aRange), null);
    }

    /** type_mark [RANGE l TO|DOWNTO r] or vector_type_mark (l TO|DOWNTO r) */
    private IGType subtype() throws ZamiaException {
        Tok tok = ident();
        if (fVectorElements.containsKey(tok.text())) {
            // An index range is required here, so an unconstrained port of type STD_LOGIC_VECTOR,
            // legal in VHDL, fails at the expected '('.
            expect("(");
            IGStaticValue range = staticRange();
            expect(")");
            return vectorType(tok.text(), range);
        }
        if (!(lookup(tok.text()) instanceof IGType)) {
            throw error(tok, "unknown or unsupported type " + tok.text());
        }
        IGType type = (IGType) lookup(tok.text());
        if (type.isInteger() && accept("RANGE")) {
            return rangedInteger(type.getId(), staticRange());
        }
        return type;
    }

    private IGStaticValue staticRange() throws ZamiaException {
        IGStaticValue left = staticInt(expr(null));
        boolean ascending = direction();
        return IGStaticValue.newRange(left, ascending ? fTrue : IGStaticValue.newEnum(fBoolean, 0),
                staticInt(expr(null)));
    }

    private boolean direction() throws ZamiaException {
        if (accept("TO")) {
            return true;
        }
        expect("DOWNTO");
        return false;
    }

    private IGStaticValue staticInt(IGOperation aOp) throws ZamiaException {
        BigInteger value = evaluate(aOp);
        if (value == null) {
            throw error(fTokens.get(fPos - 1), "static integer expected: " + aOp.toHRString());
        }
        return IGStaticValue.newInt(fInteger, value);
    }

    /** The value of an integer expression made of literals, constants, + - * and /; null otherwise. */
    private static BigInteger evaluate(IGOperation aOp) {
        if (aOp instanceof IGStaticValue) {
            return ((IGStaticValue) aOp).getNum();
        }
        if (aOp instanceof IGOperationObject) {
            IGObject object = ((IGOperationObject) aOp).getObject();
            return object.getCat() == IGObjectCat.CONSTANT ? evaluate(object.getInitialValue()) : null;
        }
        if (!(aOp instanceof IGOperationInvokeSubprogram)) {
            return null;
        }
        String op = ((IGOperationInvokeSubprogram) aOp).getSub().getId();
        BigInteger a = evaluate(aOp.getOperand(0));
        if (aOp.getNumOperands() == 1) {
            return a != null && op.equals("\"-\"") ? a.negate() : null;
        }
        BigInteger b = evaluate(aOp.getOperand(1));
        if (a == null || b == null) {
            return null;
        }
        // Only + - * and / are folded; MOD, REM and ** give null, so a bound such as 2**3, static
        // in VHDL, ends in 'static integer expected'.
        switch (op) {
        case "\"+\"":
            return a.add(b);
        case "\"-\"":
            return a.subtract(b);
        case "\"*\"":
            return a.multiply(b);
        case "\"/\"":
            return a.divide(b);
        default:
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Design units and declarations

    private void entity() throws ZamiaException {
        String id = ident().text();
        expect("IS");
        List<IGObject> ports = new ArrayList<>();
        if (accept("PORT")) {
            expect("(");
            do {
                List<Tok> names = identList();
                expect(":");
                OIDir dir = OIDir.IN;
                for (OIDir mode : OIDir.values()) {
                    if (mode != OIDir.NONE && accept(mode.name())) {
                        dir = mode;
                    }
                }
                IGType type = subtype();
                IGOperation init = accept(":=") ? expr(type) : null;
                for (Tok name : names) {
                    ports.add(new IGObject(name.text(), IGObjectCat.SIGNAL, dir, type, init));
                }
            } while (accept(";"));
            expect(")");
            expect(";");
        }
        endOf("ENTITY");
        fIGM.addEntity(fLibId + "." + id, ports);
    }

    private void architecture() throws ZamiaException {
        String archId = ident().text();
        expect("OF");
        Tok entity = ident();
        expect("IS");
        List<IGObject> ports = fIGM.getEntityPorts(fLibId + "." + entity.text());
        if (ports == null) {
            throw error(entity, "unknown entity " + entity.text());
        }
        IGStructure structure = new IGStructure();
        fScopes.push(new HashMap<>());
        for (IGObject port : ports) {
            structure.getContainer().add(port);
            declare(port.getId(), port);
        }
        declarations(structure.getContainer());
        expect("BEGIN");
        while (!is("END")) {
            concurrentStatement(structure);
        }
        endOf("ARCHITECTURE");
        fScopes.pop();
        fIGM.add(fLibId + "." + entity.text(),
                new IGModule(new DMUID(fLibId, entity.text(), archId), structure));
    }

    private List<Tok> identList() throws ZamiaException {
        List<Tok> names = new ArrayList<>();
        do {
            names.add(ident());
        } while (accept(","));
        return names;
    }

    /**
     * Architectures and processes share this list, so unlike VHDL a plain VARIABLE is allowed in
     * an architecture and a SIGNAL inside a process.
     */
    private void declarations(IGContainer aContainer) throws ZamiaException {
        while (true) {
            if (accept("SIGNAL")) {
                objectDeclaration(aContainer, IGObjectCat.SIGNAL);
            } else if (accept("VARIABLE")) {
                objectDeclaration(aContainer, IGObjectCat.VARIABLE);
            } else if (accept("CONSTANT")) {
                objectDeclaration(aContainer, IGObjectCat.CONSTANT);
            } else if (accept("TYPE")) {
                String id = ident().text();
                expect("IS");
                expect("(");
                List<String> literals = new ArrayList<>();
                do {
                    Tok literal = next();
                    if (literal.kind() != Kind.ID && literal.kind() != Kind.CHAR) {
                        throw error(literal, "enumeration literal expected");
                    }
                    literals.add(literal.text());
                } while (accept(","));
                expect(")");
                expect(";");
                enumType(id, literals.toArray(new String[0]));
            } else {
                return;
            }
        }
    }

    private void objectDeclaration(IGContainer aContainer, IGObjectCat aCat) throws ZamiaException {
        List<Tok> names = identList();
        expect(":");
        IGType type = subtype();
        IGOperation init = null;
        if (accept(":=")) {
            init = expr(type);
        } else if (aCat == IGObjectCat.CONSTANT) {
            throw error("':=' expected");
        }
        expect(";");
        for (Tok name : names) {
            IGObject object = new IGObject(name.text(), aCat, OIDir.NONE, type, init);
            aContainer.add(object);
            declare(name.text(), object);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Concurrent statements

    private void concurrentStatement(IGStructure aStructure) throws ZamiaException {
        skipLabel();
        IGSequenceOfStatements sos = new IGSequenceOfStatements();
        IGContainer container = new IGContainer();
        ArrayList<IGOperation> sensitivity = new ArrayList<>();
        if (accept("PROCESS")) {
            if (accept("(")) {
                do {
                    sensitivity.add(name(null));
                } while (accept(","));
                expect(")");
            } else {
                sensitivity = null;
            }
            accept("IS");
            fScopes.push(new HashMap<>());
            declarations(container);
            expect("BEGIN");
            // A process with a sensitivity list may still hold wait statements here; VHDL forbids
            // that.
            statements(sos);
            fScopes.pop();
            endOf("PROCESS");
        } else {
            // A concurrent assignment is a process waiting on the signals it reads.
            IGOperation target = target();
            expect("<=");
            sos.add(conditionalAssignment(target, sensitivity));
            expect(";");
        }
        if (sensitivity != null) {
            sos.add(new IGSequentialWait(null, sensitivity));
        }
        aStructure.add(new IGProcess(container, sos));
    }

    /** value [WHEN condition ELSE ...] */
    private IGSequentialStatement conditionalAssignment(IGOperation aTarget, ArrayList<IGOperation> aReads)
            throws ZamiaException {
        IGOperation value = expr(aTarget.getType());
        addSignals(value, aReads);
        if (!accept("WHEN")) {
            return new IGSequentialAssignment(aTarget, value);
        }
        IGOperation cond = expr(null);
        addSignals(cond, aReads);
        // ELSE is required after every condition, so a VHDL conditional assignment ending in a
        // waveform with a trailing WHEN condition is a syntax error here.
        expect("ELSE");
        IGSequenceOfStatements thenSOS = new IGSequenceOfStatements();
        thenSOS.add(new IGSequentialAssignment(aTarget, value));
        IGSequenceOfStatements elseSOS = new IGSequenceOfStatements();
        elseSOS.add(conditionalAssignment(aTarget, aReads));
        return new IGSequentialIf(cond, thenSOS, elseSOS);
    }

    /** Adds each signal the operation reads, once. */
    private static void addSignals(IGOperation aOp, ArrayList<IGOperation> aSignals) {
        if (aOp instanceof IGOperationObject) {
            IGObject object = ((IGOperationObject) aOp).getObject();
            if (object.getCat() == IGObjectCat.SIGNAL && aSignals.stream().noneMatch(
                    s -> ((IGOperationObject) s).getObject() == object)) {
                aSignals.add(aOp);
            }
        } else if (aOp instanceof IGOperationIndex) {
            addSignals(((IGOperationIndex) aOp).getOperand(), aSignals);
            addSignals(((IGOperationIndex) aOp).getIndex(), aSignals);
        } else if (aOp instanceof IGOperationRange) {
            addSignals(((IGOperationRange) aOp).getOperand(), aSignals);
            addSignals(((IGOperationRange) aOp).getRange(), aSignals);
        } else if (aOp instanceof IGOperationAttribute) {
            addSignals(((IGOperationAttribute) aOp).getItem(), aSignals);
        } else {
            for (int i = 0; i < aOp.getNumOperands(); i++) {
                addSignals(aOp.getOperand(i), aSignals);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sequential statements

    /** Reads statements up to END, ELSIF, ELSE or WHEN. */
    private void statements(IGSequenceOfStatements aSOS) throws ZamiaException {
        while (!is("END") && !is("ELSIF") && !is("ELSE") && !is("WHEN")) {
            if (peek().kind() == Kind.EOF) {
                throw error("'END' expected");
            }
            skipLabel();
            if (accept("IF")) {
                aSOS.add(ifRest());
                endOf("IF");
            } else if (accept("CASE")) {
                aSOS.add(caseRest());
            } else if (accept("FOR")) {
                aSOS.add(loopRest());
            } else if (accept("WAIT")) {
                aSOS.add(waitRest());
            } else if (accept("ASSERT")) {
                IGOperation cond = expr(null);
                IGOperation report = accept("REPORT") ? expr(null)
                        : IGStaticValue.newArray(null, "Assertion violation.");
                IGOperation severity = accept("SEVERITY") ? name(null) : (IGOperation) lookup("ERROR");
                expect(";");
                aSOS.add(new IGSequentialAssert(cond, report, severity));
            } else if (accept("NULL")) {
                expect(";");
            } else {
                IGOperation target = target();
                // Either symbol is taken for any target, whereas VHDL requires <= for signals and
                // := for variables.
                if (!accept("<=")) {
                    expect(":=");
                }
                aSOS.add(new IGSequentialAssignment(target, expr(target.getType())));
                expect(";");
            }
        }
    }

    private IGOperation target() throws ZamiaException {
        Tok tok = peek();
        IGOperation target = name(null);
        if (!(target instanceof IGOperationObject || target instanceof IGOperationIndex
                || target instanceof IGOperationRange)) {
            throw error(tok, "assignment target expected");
        }
        return target;
    }

    /** cond THEN statements [ELSIF ... | ELSE statements] */
    private IGSequentialIf ifRest() throws ZamiaException {
        IGOperation cond = expr(null);
        expect("THEN");
        IGSequenceOfStatements thenSOS = new IGSequenceOfStatements();
        statements(thenSOS);
        IGSequenceOfStatements elseSOS = null;
        if (accept("ELSIF")) {
            elseSOS = new IGSequenceOfStatements();
            elseSOS.add(ifRest());
        } else if (accept("ELSE")) {
            elseSOS = new IGSequenceOfStatements();
            statements(elseSOS);
        }
        return new IGSequentialIf(cond, thenSOS, elseSOS);
    }

    /** A case statement becomes a chain of ifs on SEL = CHOICE [OR SEL = CHOICE ...]. */
    private IGSequentialStatement caseRest() throws ZamiaException {
        IGOperation selector = expr(null);
        expect("IS");
        List<IGOperation> conds = new ArrayList<>();
        List<IGSequenceOfStatements> bodies = new ArrayList<>();
        IGSequenceOfStatements others = null;
        while (others == null && accept("WHEN")) {
            IGOperation cond = null;
            if (!accept("OTHERS")) {
                do {
                    IGOperation eq = new IGOperationBinary(selector, expr(selector.getType()),
                            IGOperationBinary.BinOp.EQUAL, fBoolean);
                    cond = cond == null ? eq : new IGOperationBinary(cond, eq, IGOperationBinary.BinOp.OR, fBoolean);
                } while (accept("|"));
            }
            expect("=>");
            IGSequenceOfStatements body = new IGSequenceOfStatements();
            statements(body);
            if (cond == null) {
                others = body;
            } else {
                conds.add(cond);
                bodies.add(body);
            }
        }
        // Unlike VHDL, a case holding only WHEN OTHERS is rejected, and choices are not checked
        // for overlap or coverage: a repeated choice runs the first matching branch, and with no
        // OTHERS an unlisted value runs none.
        if (conds.isEmpty()) {
            throw error("'WHEN' expected");
        }
        endOf("CASE");
        IGSequentialIf chain = null;
        for (int i = conds.size() - 1; i >= 0; i--) {
            IGSequenceOfStatements elseSOS = others;
            if (chain != null) {
                elseSOS = new IGSequenceOfStatements();
                elseSOS.add(chain);
            }
            chain = new IGSequentialIf(conds.get(i), bodies.get(i), elseSOS);
            others = null;
        }
        return chain;
    }

    /** param IN l TO|DOWNTO r LOOP statements END LOOP */
    private IGSequentialStatement loopRest() throws ZamiaException {
        Tok param = ident();
        expect("IN");
        IGOperation left = expr(null);
        boolean ascending = direction();
        IGOperation right = expr(null);
        expect("LOOP");
        IGStaticValue asc = ascending ? fTrue : IGStaticValue.newEnum(fBoolean, 0);
        BigInteger l = evaluate(left);
        BigInteger r = evaluate(right);
        IGType type = l == null || r == null ? fInteger : rangedInteger("INTEGER",
                IGStaticValue.newRange(IGStaticValue.newInt(fInteger, l), asc, IGStaticValue.newInt(fInteger, r)));
        // The parameter is a VARIABLE, so an assignment to it in the body is accepted, whereas in
        // VHDL a loop parameter is a constant.
        IGObject object = new IGObject(param.text(), IGObjectCat.VARIABLE, OIDir.NONE, type, null);
        fScopes.push(new HashMap<>());
        declare(param.text(), object);
        IGSequenceOfStatements body = new IGSequenceOfStatements();
        statements(body);
        fScopes.pop();
        endOf("LOOP");
        return new IGSequentialLoop(new IGRange(left, asc, right), object, body);
    }

    /** [ON signals] [UNTIL cond]; without ON, the signals of the condition are waited on. */
    private IGSequentialStatement waitRest() throws ZamiaException {
        ArrayList<IGOperation> sensitivity = null;
        IGOperation cond = null;
        if (accept("ON")) {
            sensitivity = new ArrayList<>();
            do {
                sensitivity.add(name(null));
            } while (accept(","));
        }
        if (accept("UNTIL")) {
            cond = expr(null);
            if (sensitivity == null) {
                sensitivity = new ArrayList<>();
                addSignals(cond, sensitivity);
            }
        }
        expect(";");
        return new IGSequentialWait(cond, sensitivity);
    }

    // ---------------------------------------------------------------------------------------------
    // Expressions: each operator is a call of the predefined operator named by its quoted symbol.

    private IGOperation call(String aOp, IGType aType, IGOperation... aArgs) {
        return new IGOperationInvokeSubprogram(new IGSubProgram("\"" + aOp + "\""), Arrays.asList(aArgs), aType);
    }

    /**
     * @param aExpected type the value must have, or null; it sizes an (OTHERS => c) aggregate
     */
    private IGOperation expr(IGType aExpected) throws ZamiaException {
        IGOperation left = relation(aExpected);
        // Logical operators chain left to right in any mix, so A AND B OR C reads as (A AND B) OR
        // C; VHDL rejects mixed logical operators and a chained NAND or NOR without parentheses.
        while (peek().kind() == Kind.ID && LOGICAL_OPS.contains(peek().text())) {
            String op = next().text();
            left = call(op, left.getType(), left, relation(left.getType()));
        }
        return left;
    }

    private IGOperation relation(IGType aExpected) throws ZamiaException {
        IGOperation left = simpleExpression(aExpected);
        if (peek().kind() == Kind.OP && RELATIONAL_OPS.contains(peek().text())) {
            String op = next().text();
            return call(op, fBoolean, left, simpleExpression(left.getType()));
        }
        return left;
    }

    private IGOperation simpleExpression(IGType aExpected) throws ZamiaException {
        IGOperation left;
        if (accept("-")) {
            left = call("-", fInteger, term(aExpected));
        } else {
            accept("+");
            left = term(aExpected);
        }
        while (is("+") || is("-") || is("&")) {
            String op = next().text();
            // The result keeps the left operand's type, so with A of type STD_LOGIC_VECTOR(3
            // DOWNTO 0), A & '1' is still typed with four elements and '0' & A is typed STD_LOGIC.
            left = call(op, left.getType(), left, term(left.getType()));
        }
        return left;
    }

    private IGOperation term(IGType aExpected) throws ZamiaException {
        IGOperation left = factor(aExpected);
        while (is("*") || is("/") || is("MOD") || is("REM")) {
            String op = next().text();
            left = call(op, left.getType(), left, factor(left.getType()));
        }
        return left;
    }

    private IGOperation factor(IGType aExpected) throws ZamiaException {
        if (accept("NOT")) {
            IGOperation operand = primary(aExpected);
            return call("NOT", operand.getType(), operand);
        }
        IGOperation left = primary(aExpected);
        if (accept("**")) {
            return call("**", left.getType(), left, primary(left.getType()));
        }
        return left;
    }

    private IGOperation primary(IGType aExpected) throws ZamiaException {
        Tok tok = peek();
        switch (tok.kind()) {
        case NUM:
            next();
            return IGStaticValue.newInt(fInteger, new BigInteger(tok.text()));
        case CHAR:
            if (!(lookup(tok.text()) instanceof IGStaticValue)) {
                throw error(tok, "unsupported character literal " + tok.text());
            }
            next();
            return (IGStaticValue) lookup(tok.text());
        case STR:
            next();
            // A string literal is always typed STD_LOGIC_VECTOR(length-1 DOWNTO 0), e.g. "0101"
            // gets 3 DOWNTO 0, also as an assert report or a BIT_VECTOR value, where VHDL takes
            // its type from context.
            return IGStaticValue.newArray(vectorType("STD_LOGIC_VECTOR", IGStaticValue.newRange(
                    IGStaticValue.newInt(fInteger, BigInteger.valueOf(tok.text().length() - 1)),
                    IGStaticValue.newEnum(fBoolean, 0), IGStaticValue.newInt(fInteger, BigInteger.ZERO))),
                    tok.text());
        case ID:
            return name(aExpected);
        default:
            break;
        }
        if (!accept("(")) {
            throw error("expression expected");
        }
        // No other aggregate is read: (A, B) and (0 => '1') both fail at the ')' expected after
        // their first expression.
        if (accept("OTHERS")) {
            expect("=>");
            IGOperation element = expr(null);
            expect(")");
            if (aExpected == null || !aExpected.isArray() || !(element instanceof IGStaticValue)
                    || !((IGStaticValue) element).isCharLiteral()) {
                throw error(tok, "unsupported aggregate");
            }
            return IGStaticValue.newArray(aExpected, ((IGStaticValue) element).getCharLiteral());
        }
        IGOperation inner = expr(aExpected);
        expect(")");
        return inner;
    }

    /** object [(index) | (l TO|DOWNTO r)] ['EVENT], or an enumeration literal */
    private IGOperation name(IGType aExpected) throws ZamiaException {
        Tok tok = ident();
        Object item = lookup(tok.text());
        if (item instanceof IGStaticValue) {
            return (IGStaticValue) item;
        }
        if (!(item instanceof IGObject)) {
            throw error(tok, "unknown or unsupported name " + tok.text());
        }
        IGOperation op = new IGOperationObject((IGObject) item);
        if (accept("(")) {
            if (!op.getType().isArray()) {
                throw error(tok, tok.text() + " is not an array");
            }
            IGOperation left = expr(null);
            if (is("TO") || is("DOWNTO")) {
                boolean ascending = direction();
                IGOperation right = expr(null);
                IGStaticValue asc = ascending ? fTrue : IGStaticValue.newEnum(fBoolean, 0);
                BigInteger l = evaluate(left);
                BigInteger r = evaluate(right);
                IGType type = l == null || r == null ? op.getType() : vectorType(op.getType().getBaseId(),
                        IGStaticValue.newRange(IGStaticValue.newInt(fInteger, l), asc, IGStaticValue.newInt(fInteger, r)));
                // The slice's direction is not compared with the array's, so S(0 TO 3) of a DOWNTO
                // vector is accepted, which VHDL rejects for a non-null range.
                op = new IGOperationRange(op, new IGRange(left, asc, right), type);
            } else {
                op = new IGOperationIndex(op, left);
            }
            expect(")");
        }
        if (accept("'")) {
            if (!accept("EVENT")) {
                throw error("unsupported attribute");
            }
            op = new IGOperationAttribute(IGOperationAttribute.AttrOp.EVENT, op, fBoolean);
        }
        return op;
    }
}
