/*
 * Decides a formula in two stages. bindEquations derives values from equations between a variable
 * and a ground term. If every free variable gets a value, solve evaluates the formula directly.
 * Otherwise solveWithZ3 has Term translate it into an SMT-LIB2 script, pipes the script to z3, and
 * reads the reply back with parse and parseValue into a model typed like the variables. isSat and
 * areCompatible reduce that result to a boolean. Apart from the two constants, no state outlives a
 * call.
 */
package ru.galrivex.retrascope.util;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.solver.SolverResult;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;

/**
 * Decides boolean formulas over boolean, integer and bit-vector variables. A formula is first tried
 * directly: conjuncts {@code variable == ground term} give the variable its value, and a formula whose
 * variables all have values is evaluated. Otherwise it is sent as SMT-LIB2 text to the {@code z3}
 * process (Debian package {@code z3}).
 */
public final class SolverUtils {
    /**
     * NodeUtils and TransformerUtils use these as the neutral values of conjunctions and
     * disjunctions and compare against them with equals.
     */
    public static final NodeValue TRUE = NodeValue.newBoolean(true);
    public static final NodeValue FALSE = NodeValue.newBoolean(false);

    private SolverUtils() {
    }

    /**
     * @throws RetrascopeRuntimeException if the formula can't be decided
     */
    public static boolean isSat(Node formula) {
        // UNKNOWN, which covers z3 giving up at its time limit, and ERROR both end in the
        // exception below, so callers only ever see a definite answer.
        SolverResult result = solve(formula);
        if (result.getStatus() == SolverResult.Status.SAT) {
            return true;
        }
        if (result.getStatus() == SolverResult.Status.UNSAT) {
            return false;
        }
        throw new RetrascopeRuntimeException("Can't decide " + formula + ": " + result.getErrors());
    }

    /**
     * Returns whether the formula can hold together with the invariants.
     */
    public static boolean areCompatible(Node formula, Node invariants) {
        return isSat(Node.AND(formula, invariants));
    }

    /**
     * Returns the status and, if satisfiable, a value of each free variable, typed as the variable.
     */
    public static SolverResult solve(Node formula) {
        InvariantChecks.checkNotNull(formula);
        // The variables are copied into a list because its order fixes both the declaration order
        // and the order of the get-value reply, which solveWithZ3 pairs back to variables by
        // index.
        List<NodeVariable> variables = new ArrayList<>(ExprUtils.getVariables(formula));
        Map<String, Object> values = new HashMap<>();

        try {
            bindEquations(formula, values);
            // The fast path applies only when as many names are bound as there are free variables,
            // e.g. for x == 3 && y == x + 1 both get values and the formula is then just
            // evaluated.
            if (values.size() == variables.size()) {
                // Each bound value is forced by a conjunct of the formula, so a false evaluation
                // means no assignment can work and UNSAT is returned without running z3.
                return GroundEvaluator.toBoolean(GroundEvaluator.evaluate(formula, values))
                        ? sat(variables, values) : result(SolverResult.Status.UNSAT, null);
            }
        } catch (UnsupportedOperationException | ArithmeticException e) {
            // The solver decides what the evaluator can't.
        }
        // This is reached when some variable stays free or when binding or evaluation threw.
        return solveWithZ3(formula, variables);
    }

    /**
     * Repeats passes over the top-level conjuncts until a pass binds nothing new, because one
     * binding can make another term ground; for y == x + 1 && x == 3 the first pass binds only x,
     * the second binds y to 4, and the third stops.
     */
    private static void bindEquations(Node formula, Map<String, Object> values) {
        List<Node> conjuncts = new ArrayList<>();
        NodeUtils.collectConjuncts(formula, conjuncts);

        boolean progress = true;
        while (progress) {
            progress = false;
            for (Node conjunct : conjuncts) {
                // Only binary equalities bind anything; inequalities, disjunctions and n-ary
                // equalities are left for the final evaluation or for z3.
                if (!isOperation(conjunct, StandardOperation.EQ) || ((NodeOperation) conjunct).getOperandCount() != 2) {
                    continue;
                }
                // Either side may be the variable, so both x == 3 and 3 == x bind x; a bound
                // variable is never rebound, so a conflicting x == 4 is left for the final
                // evaluation to reject.
                for (int side = 0; side < 2; side++) {
                    Node variable = ((NodeOperation) conjunct).getOperand(side);
                    Node term = ((NodeOperation) conjunct).getOperand(1 - side);
                    if (variable instanceof NodeVariable && !values.containsKey(((NodeVariable) variable).getName())
                            && values.keySet().containsAll(NodeUtils.getVariableNames(ExprUtils.getVariables(term)))) {
                        // If evaluation throws UnsupportedOperationException or
                        // ArithmeticException, the exception propagates to solve, which then hands
                        // the formula to z3.
                        Object value = GroundEvaluator.evaluate(term, values);
                        // The round trip through the variable's data type gives the stored value
                        // that type's representation before later terms use it.
                        values.put(((NodeVariable) variable).getName(), GroundEvaluator.fromData(
                                GroundEvaluator.toData(value, variable.getDataType())));
                        progress = true;
                        // This break leaves only the side loop, so the pass goes on with the next
                        // conjunct.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Operation ids are compared by identity, which is sound because StandardOperation is an enum.
     */
    static boolean isOperation(Node node, StandardOperation id) {
        return node instanceof NodeOperation && ((NodeOperation) node).getOperationId() == id;
    }

    /**
     * Builds the model in the order of the variables list and converts each value back to the
     * variable's own data type, so the map needs a value for every variable.
     */
    private static SolverResult sat(List<NodeVariable> variables, Map<String, Object> values) {
        List<Variable> model = new ArrayList<>();
        for (NodeVariable variable : variables) {
            model.add(new Variable(variable.getName(),
                    GroundEvaluator.toData(values.get(variable.getName()), variable.getDataType())));
        }
        return new SolverResult(SolverResult.Status.SAT, Collections.emptyList(), model);
    }

    /**
     * No error gives an empty error list and an error gives a one-element list; the model is
     * always empty here.
     */
    private static SolverResult result(SolverResult.Status status, String error) {
        return new SolverResult(status, error == null ? Collections.emptyList()
                : Collections.singletonList(error), Collections.emptyList());
    }

    /**
     * The script sets produce-models, which get-value needs, then declares one constant per
     * variable, asserts the formula, and runs check-sat. For an 8-bit x and an integer constant 3,
     * x == 3 becomes (assert (= |x| ((_ int2bv 8) 3))).
     */
    private static SolverResult solveWithZ3(Node formula, List<NodeVariable> variables) {
        StringBuilder script = new StringBuilder("(set-option :produce-models true)\n");
        StringBuilder names = new StringBuilder();
        String assertion;
        try {
            for (NodeVariable variable : variables) {
                script.append(String.format("(declare-const %s %s)%n", Term.symbol(variable.getName()),
                        Term.sort(variable.getDataType())));
                names.append(' ').append(Term.symbol(variable.getName()));
            }
            // Translation happens before any process starts, so an unsupported type, name or
            // operator, or a root that is neither Bool nor a 1-bit vector, yields ERROR at no
            // cost.
            assertion = Term.of(formula).toBoolean().text;
        } catch (UnsupportedOperationException | ArithmeticException e) {
            return result(SolverResult.Status.ERROR, "Can't translate " + formula + ": " + e.getMessage());
        }
        script.append("(assert ").append(assertion).append(")\n(check-sat)\n");
        // Without variables, get-value is left out and z3 replies with the status only;
        // substring(1) drops the space written before the first symbol.
        if (!variables.isEmpty()) {
            script.append("(get-value (").append(names.substring(1)).append("))\n");
        }

        String output;
        try {
            // -in reads the script from standard input, -smt2 selects SMT-LIB2 syntax, and -T:60
            // caps the run at 60 seconds; stderr is merged into stdout so that z3's messages reach
            // the parser.
            Process process = new ProcessBuilder("z3", "-in", "-smt2", "-T:60").redirectErrorStream(true).start();
            // Closing standard input marks the end of the script; until then z3 keeps waiting for
            // commands, and the read below would not return.
            try (OutputStream stream = process.getOutputStream()) {
                stream.write(script.toString().getBytes(StandardCharsets.UTF_8));
            }
            // All output is read before waitFor, so z3 can't block on a full output pipe while
            // this thread waits for it to exit.
            output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
        } catch (IOException e) {
            return result(SolverResult.Status.ERROR, "Can't run z3 (apt-get install -y z3): " + e.getMessage());
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            return result(SolverResult.Status.ERROR, "Interrupted");
        }

        // The top-level items arrive in order: first the status atom, then the get-value list of
        // (symbol value) pairs.
        List<Object> answer = parse(output);
        // An empty reply, or one that starts with a list such as an (error ...) line, becomes
        // ERROR carrying both the output and the script.
        if (answer.isEmpty() || !(answer.get(0) instanceof String)) {
            return result(SolverResult.Status.ERROR, "z3: " + output.trim() + "\n" + script);
        }
        switch ((String) answer.get(0)) {
            case "sat":
                break;
            case "unsat":
                return result(SolverResult.Status.UNSAT, null);
            case "unknown":
                return result(SolverResult.Status.UNKNOWN, "z3: unknown");
            default:
                return result(SolverResult.Status.ERROR, "z3: " + output.trim());
        }

        Map<String, Object> values = new HashMap<>();
        try {
            // The pairs come in the order they were requested, so pair i belongs to variable i and
            // only its second element is read; e.g. ((|x| #x0a)) gives x the 8-bit vector 10.
            List<?> pairs = variables.isEmpty() ? Collections.emptyList() : (List<?>) answer.get(1);
            for (int i = 0; i < variables.size(); i++) {
                values.put(variables.get(i).getName(), parseValue(((List<?>) pairs.get(i)).get(1)));
            }
            return sat(variables, values);
        } catch (RuntimeException e) {
            return result(SolverResult.Status.ERROR, "Can't read the z3 model: " + output.trim());
        }
    }

    /**
     * Parses s-expressions: a list is a {@link List}, an atom a {@link String}.
     */
    private static List<Object> parse(String text) {
        // A stack of open lists sits on a root list. Each atom joins the innermost open list, and
        // each closed list joins its parent. For "sat ((|x| 5))" the root ends up holding "sat"
        // and then [[|x|, 5]].
        LinkedList<List<Object>> stack = new LinkedList<>();
        stack.push(new ArrayList<>());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '(') {
                stack.push(new ArrayList<>());
                i++;
            } else if (c == ')') {
                List<Object> list = stack.pop();
                // A closing parenthesis with no open list pops the root itself; parsing stops, and
                // the empty stack makes the result empty.
                if (stack.isEmpty()) {
                    break;
                }
                stack.peek().add(list);
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else {
                int end = i;
                // An atom that starts with | or " runs at least to the matching closing quote, so
                // spaces and parentheses inside stay part of it; the scan then goes on to the next
                // delimiter.
                char quote = c == '|' || c == '"' ? c : 0;
                end += quote != 0 ? text.indexOf(quote, i + 1) - i + 1 : 0;
                while (end < text.length() && "() \t\r\n".indexOf(text.charAt(end)) < 0) {
                    end++;
                }
                stack.peek().add(text.substring(i, end));
                i = end;
            }
        }
        // getLast is the root because push adds at the head; lists still open at the end of the
        // text were never attached to it.
        return stack.isEmpty() ? Collections.emptyList() : stack.getLast();
    }

    /**
     * Maps z3 value syntax to Java values: true and false become Boolean, decimal numerals and (-
     * n) become BigInteger, and #b, #x and (_ bvN w) literals become BitVector.
     */
    private static Object parseValue(Object value) {
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (list.get(0).equals("-")) {
                return ((BigInteger) parseValue(list.get(1))).negate();
            }
            if (list.get(0).equals("_")) {
                // substring(2) strips the bv prefix of the symbol, so (_ bv10 8) is the value 10
                // with a width of 8.
                return BitVector.valueOf(new BigInteger(((String) list.get(1)).substring(2)),
                        Integer.parseInt((String) list.get(2)));
            }
            throw new UnsupportedOperationException("Unsupported value " + value);
        }
        String atom = (String) value;
        if (atom.equals("true") || atom.equals("false")) {
            return Boolean.valueOf(atom);
        }
        if (atom.startsWith("#b")) {
            // The width comes from the digit count: #b0101 is 5 in 4 bits, and below each hex
            // digit adds 4 bits, so #x1f is 31 in 8 bits.
            return BitVector.valueOf(new BigInteger(atom.substring(2), 2), atom.length() - 2);
        }
        if (atom.startsWith("#x")) {
            return BitVector.valueOf(new BigInteger(atom.substring(2), 16), 4 * (atom.length() - 2));
        }
        return new BigInteger(atom);
    }

    /**
     * An SMT-LIB2 term with its sort: 'B' (Bool), 'I' (Int) or 'V' (bit vector of the width).
     */
    private static final class Term {
        private final String text;
        private final char sort;
        private final int width;

        private Term(String text, char sort, int width) {
            this.text = text;
            this.sort = sort;
            this.width = width;
        }

        static String symbol(String name) {
            // Every name is written as a quoted |...| symbol, which admits any character except |
            // and backslash; those two make translation fail, and solveWithZ3 reports ERROR.
            if (name.contains("|") || name.contains("\\")) {
                throw new UnsupportedOperationException("Unsupported name " + name);
            }
            return "|" + name + "|";
        }

        static String sort(DataType type) {
            // A bit-vector type of size 8 becomes (_ BitVec 8); any other type id stops the
            // translation.
            switch (type.getTypeId()) {
                case LOGIC_BOOLEAN:
                    return "Bool";
                case LOGIC_INTEGER:
                    return "Int";
                case BIT_VECTOR:
                    return "(_ BitVec " + type.getSize() + ")";
                default:
                    throw new UnsupportedOperationException("Unsupported type " + type);
            }
        }

        static Term of(Node node) {
            switch (node.getKind()) {
                case VALUE:
                    return value(GroundEvaluator.fromData(((NodeValue) node).getData()));
                case VARIABLE: {
                    DataType type = node.getDataType();
                    String sort = sort(type);
                    // The sort letter is derived from the sort string, and getSize supplies the
                    // width for vectors.
                    return new Term(symbol(((NodeVariable) node).getName()),
                            sort.equals("Bool") ? 'B' : sort.equals("Int") ? 'I' : 'V', type.getSize());
                }
                case OPERATION:
                    return operation((NodeOperation) node);
                default:
                    throw new UnsupportedOperationException("Unsupported node " + node);
            }
        }

        private static Term value(Object value) {
            if (value instanceof Boolean) {
                return new Term(value.toString(), 'B', 0);
            }
            if (value instanceof BitVector) {
                return new Term("#b" + value, 'V', ((BitVector) value).getBitSize());
            }
            BigInteger integer = (BigInteger) value;
            // SMT-LIB2 numerals carry no sign, so -5 is written (- 5).
            return new Term(integer.signum() < 0 ? "(- " + integer.negate() + ")" : integer.toString(), 'I', 0);
        }

        /**
         * A 1-bit vector counts as true when it equals #b1, so a single bit can serve as a
         * condition; wider vectors and integers are rejected.
         */
        Term toBoolean() {
            if (sort == 'B') {
                return this;
            }
            if (sort == 'V' && width == 1) {
                return new Term("(= " + text + " #b1)", 'B', 0);
            }
            throw new UnsupportedOperationException("Not a boolean: " + text);
        }

        Term toInteger() {
            if (sort == 'B') {
                throw new UnsupportedOperationException("Not an integer: " + text);
            }
            // bv2int reads the vector as unsigned, so #xff becomes 255.
            return sort == 'I' ? this : new Term("(bv2int " + text + ")", 'I', 0);
        }

        /**
         * Booleans become #b1 or #b0 and are then resized. Integers go through int2bv, which keeps
         * the low bits, so 300 becomes 44 in 8 bits. A 4-bit term widened to 8 gets zero_extend 4,
         * and a 16-bit term cut to 8 keeps bits 7 to 0.
         */
        Term toBitVector(int size) {
            if (sort == 'B') {
                return new Term("(ite " + text + " #b1 #b0)", 'V', 1).toBitVector(size);
            }
            if (sort == 'I') {
                return new Term("((_ int2bv " + size + ") " + text + ")", 'V', size);
            }
            if (width < size) {
                return new Term("((_ zero_extend " + (size - width) + ") " + text + ")", 'V', size);
            }
            return width == size ? this : new Term("((_ extract " + (size - 1) + " 0) " + text + ")", 'V', size);
        }

        /**
         * Applies the function to one argument, or left-associatively to several: (f (f a b) c).
         */
        private static Term apply(String function, List<Term> args, char sort, int width) {
            // Binary-only SMT-LIB2 functions such as bvadd can serve n-ary nodes this way; args
            // must not be empty.
            String text = args.size() == 1 ? "(" + function + " " + args.get(0).text + ")" : args.get(0).text;
            for (Term arg : args.subList(1, args.size())) {
                text = "(" + function + " " + text + " " + arg.text + ")";
            }
            return new Term(text, sort, width);
        }

        private static Term operation(NodeOperation operation) {
            if (!(operation.getOperationId() instanceof StandardOperation)) {
                throw new UnsupportedOperationException("Unsupported operation " + operation);
            }
            StandardOperation id = (StandardOperation) operation.getOperationId();
            List<Term> args = new ArrayList<>();
            for (int i = 0; i < operation.getOperandCount(); i++) {
                args.add(of(operation.getOperand(i)));
            }
            // width is the widest vector operand, or 0 without one, and anyBoolean records a Bool
            // operand; together they choose the theory, with any vector operand making the
            // operation bit-vector.
            int width = 0;
            boolean anyBoolean = false;
            for (Term arg : args) {
                width = Math.max(width, arg.sort == 'V' ? arg.width : 0);
                anyBoolean |= arg.sort == 'B';
            }

            switch (id) {
                case EQ:
                case NOTEQ: {
                    List<Term> aligned = new ArrayList<>();
                    for (Term arg : args) {
                        // With a vector operand, all sides become vectors of the widest width;
                        // otherwise a Bool side forces all sides to Bool, and integers compare as
                        // they are.
                        aligned.add(width != 0 ? arg.toBitVector(width) : anyBoolean ? arg.toBoolean() : arg);
                    }
                    Term equal = apply("=", aligned, 'B', 0);
                    return id == StandardOperation.EQ ? equal : new Term("(not " + equal.text + ")", 'B', 0);
                }
                case LESS:
                case LESSEQ:
                case GREATER:
                case GREATEREQ:
                case BVULE:
                case BVUGE: {
                    // BVULE and BVUGE take the LESSEQ and GREATEREQ slots, so one index selects
                    // from the parallel lists below; vector comparisons are unsigned, e.g. LESS
                    // becomes bvult, and only the first two operands are compared.
                    String name = id == StandardOperation.BVULE ? "LESSEQ" : id == StandardOperation.BVUGE
                            ? "GREATEREQ" : id.name();
                    int index = List.of("LESS", "LESSEQ", "GREATER", "GREATEREQ").indexOf(name);
                    if (width != 0) {
                        return apply(List.of("bvult", "bvule", "bvugt", "bvuge").get(index),
                                List.of(args.get(0).toBitVector(width), args.get(1).toBitVector(width)), 'B', 0);
                    }
                    return apply(List.of("<", "<=", ">", ">=").get(index),
                            List.of(args.get(0).toInteger(), args.get(1).toInteger()), 'B', 0);
                }
                case AND:
                case OR:
                case XOR:
                case NOT:
                    // The first operand decides: Bool gives and, or, xor and not, and anything
                    // else gives the bitwise bv forms at the widest width, e.g. (bvand a b).
                    if (args.get(0).sort == 'B') {
                        List<Term> booleans = new ArrayList<>();
                        for (Term arg : args) {
                            booleans.add(arg.toBoolean());
                        }
                        return apply(id.name().toLowerCase(), booleans, 'B', 0);
                    }
                    return bitVector("bv" + id.name().toLowerCase(), args, width);
                case ADD:
                case SUB:
                case MUL:
                case MINUS:
                case DIV:
                case MOD:
                case REM:
                case MIN:
                case MAX:
                case POWER: {
                    if (id == StandardOperation.POWER) {
                        // The exponent is evaluated without variable values, and the power is
                        // unrolled into multiplication, so x POWER 3 becomes (* (* x x) x);
                        // exponent 0 gives the constant 1 of the matching sort.
                        int exponent = GroundEvaluator.toInteger(GroundEvaluator.evaluate(
                                operation.getOperand(1), Collections.emptyMap())).intValueExact();
                        Term base = width != 0 ? args.get(0).toBitVector(width) : args.get(0).toInteger();
                        return exponent == 0 ? (width != 0 ? value(BitVector.valueOf(1, width)) : value(BigInteger.ONE))
                                : apply(width != 0 ? "bvmul" : "*", Collections.nCopies(exponent, base), base.sort, width);
                    }
                    if (id == StandardOperation.MIN || id == StandardOperation.MAX) {
                        Term left = width != 0 ? args.get(0).toBitVector(width) : args.get(0).toInteger();
                        Term right = width != 0 ? args.get(1).toBitVector(width) : args.get(1).toInteger();
                        // MIN keeps left when left <= right, and MAX keeps right then; for vectors
                        // the comparison is unsigned bvule.
                        String less = (width != 0 ? "(bvule " : "(<= ") + left.text + " " + right.text + ")";
                        return new Term(id == StandardOperation.MIN ? "(ite " + less + " " + left.text + " " + right.text + ")"
                                : "(ite " + less + " " + right.text + " " + left.text + ")", left.sort, width);
                    }
                    if (width != 0) {
                        // The index of the operation's name selects its bit-vector function: DIV
                        // becomes bvudiv, and MOD and REM become bvurem.
                        String name = List.of("bvadd", "bvsub", "bvmul", "bvneg", "bvudiv", "bvurem", "bvurem")
                                .get(List.of("ADD", "SUB", "MUL", "MINUS", "DIV", "MOD", "REM").indexOf(id.name()));
                        return bitVector(name, args, width);
                    }
                    List<Term> integers = new ArrayList<>();
                    for (Term arg : args) {
                        integers.add(arg.toInteger());
                    }
                    if (id == StandardOperation.DIV || id == StandardOperation.MOD || id == StandardOperation.REM) {
                        // SMT-LIB div and mod are Euclidean; VHDL division truncates, its mod takes the
                        // sign of the divisor and rem that of the dividend.
                        String a = integers.get(0).text;
                        String b = integers.get(1).text;
                        String mod = "(mod " + a + " " + b + ")";
                        // In the MOD case, m is Euclidean and so never negative; adding b when b <
                        // 0 and m != 0 gives 7 MOD -2 = 1 + -2 = -1. DIV and REM negate around a
                        // negative dividend, so -7 DIV 2 = -(div 7 2) = -3 and -7 REM 2 = -1.
                        String text = id == StandardOperation.MOD
                                ? String.format("(ite (or (>= %s 0) (= %s 0)) %s (+ %s %s))", b, mod, mod, mod, b)
                                : String.format("(ite (>= %1$s 0) (%3$s %1$s %2$s) (- (%3$s (- %1$s) %2$s)))", a, b,
                                        id == StandardOperation.DIV ? "div" : "mod");
                        return new Term(text, 'I', 0);
                    }
                    // MINUS with one operand becomes unary (- a) through apply's one-argument
                    // form, while ADD, SUB and MUL fold left.
                    String name = List.of("+", "-", "*", "-")
                            .get(List.of("ADD", "SUB", "MUL", "MINUS").indexOf(id.name()));
                    return apply(name, integers, 'I', 0);
                }
                case BVADD:
                case BVSUB:
                case BVMUL:
                case BVNEG:
                case BVAND:
                case BVOR:
                case BVXOR:
                case BVNOT:
                case BVNAND:
                case BVNOR:
                case BVXNOR:
                case BVSREM:
                case BVSMOD:
                    // The lower-cased name is the SMT-LIB2 function, e.g. BVSREM becomes bvsrem,
                    // and every operand is resized to the widest width.
                    return bitVector(id.name().toLowerCase(), args, width);
                case BVLSHL:
                case BVASHL:
                case BVLSHR:
                case BVASHR: {
                    Term vector = args.get(0);
                    // SMT-LIB2 has a single left shift, so BVLSHL and BVASHL both become bvshl;
                    // the amount is resized to the shifted vector's width because both operands
                    // need equal widths.
                    String name = id == StandardOperation.BVLSHR ? "bvlshr" : id == StandardOperation.BVASHR
                            ? "bvashr" : "bvshl";
                    return apply(name, List.of(vector, args.get(1).toBitVector(vector.width)), 'V', vector.width);
                }
                case BVROL:
                case BVROR: {
                    // The amount may be either operand; a non-vector first operand is taken as the
                    // amount. It is evaluated without variable values into a fixed index, so
                    // rotating an 8-bit x left by 3 gives ((_ rotate_left 3) |x|).
                    boolean amountFirst = args.get(0).sort != 'V';
                    Term vector = args.get(amountFirst ? 1 : 0);
                    int amount = GroundEvaluator.toInteger(GroundEvaluator.evaluate(
                            operation.getOperand(amountFirst ? 0 : 1), Collections.emptyMap())).intValueExact();
                    String name = id == StandardOperation.BVROL ? "rotate_left" : "rotate_right";
                    return new Term("((_ " + name + " " + amount + ") " + vector.text + ")", 'V', vector.width);
                }
                case BVCONCAT: {
                    List<Term> vectors = new ArrayList<>();
                    int size = 0;
                    for (Term arg : args) {
                        if (arg.sort == 'I') {
                            throw new UnsupportedOperationException("Concatenation of an integer");
                        }
                        // Booleans become 1-bit vectors, and the result width is the sum of the
                        // parts, so concatenating a 4-bit and an 8-bit vector gives 12 bits.
                        vectors.add(arg.toBitVector(arg.sort == 'B' ? 1 : arg.width));
                        size += vectors.get(vectors.size() - 1).width;
                    }
                    return apply("concat", vectors, 'V', size);
                }
                case BVEXTRACT: {
                    // Operands 0 and 1 are the bounds, evaluated without variables, and operand 2
                    // is the source; bounds 7,4 and 4,7 both extract bits 7 to 4, a 4-bit result.
                    int high = GroundEvaluator.toInteger(GroundEvaluator.evaluate(
                            operation.getOperand(0), Collections.emptyMap())).intValueExact();
                    int low = GroundEvaluator.toInteger(GroundEvaluator.evaluate(
                            operation.getOperand(1), Collections.emptyMap())).intValueExact();
                    Term source = args.get(2);
                    if (source.sort != 'V') {
                        throw new UnsupportedOperationException("Extraction from " + source.text);
                    }
                    return new Term("((_ extract " + Math.max(high, low) + " " + Math.min(high, low) + ") "
                            + source.text + ")", 'V', Math.abs(high - low) + 1);
                }
                default:
                    throw new UnsupportedOperationException("Unsupported operation " + operation);
            }
        }

        private static Term bitVector(String function, List<Term> args, int width) {
            // Every operand is first resized to the given width, so Bool, integer and narrower
            // operands meet SMT-LIB2's rule of equal widths.
            List<Term> vectors = new ArrayList<>();
            for (Term arg : args) {
                vectors.add(arg.toBitVector(width));
            }
            return apply(function, vectors, 'V', width);
        }
    }
}
