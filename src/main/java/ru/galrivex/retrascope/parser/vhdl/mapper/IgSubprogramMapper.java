package ru.galrivex.retrascope.parser.vhdl.mapper;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Maps subprograms and operators defined by the IG model, given by name, to the built-in
 * standard operations. This is necessary due to the fact that operators could be defined
 * as functions.
 *
 * If a given operation is not supported, {@link UnsupportedOperationException} is thrown.
 */
public final class IgSubprogramMapper {

    private IgSubprogramMapper() {}

    /**
     * Keys match exactly and case-sensitively: "AND" is found but "and" is not. Here XOR maps to
     * the bit-vector form while AND and OR stay generic, unlike in IgBinaryMapper. BV_NEGATE and
     * BV_ADDER are names rather than operator symbols.
     */
    private static final Map<String, StandardOperation> MAP = new LinkedHashMap<>();

    static {
        MAP.put("=", StandardOperation.EQ);
        MAP.put("<=", StandardOperation.LESSEQ);
        MAP.put("<", StandardOperation.LESS);
        MAP.put(">=", StandardOperation.GREATEREQ);
        MAP.put(">", StandardOperation.GREATER);
        MAP.put("+", StandardOperation.ADD);
        MAP.put("-", StandardOperation.SUB);
        MAP.put("AND", StandardOperation.AND);
        MAP.put("OR", StandardOperation.OR);
        MAP.put("NOT", StandardOperation.NOT);
        MAP.put("/=", StandardOperation.NOTEQ);
        MAP.put("&", StandardOperation.BVCONCAT);
        MAP.put("XOR", StandardOperation.BVXOR);
        MAP.put("*", StandardOperation.MUL);
        MAP.put("MOD", StandardOperation.MOD);
        MAP.put("/", StandardOperation.DIV);
        MAP.put("**", StandardOperation.POWER);
        MAP.put("NOR", StandardOperation.BVNOR);
        MAP.put("BV_NEGATE", StandardOperation.BVNEG);
        MAP.put("BV_ADDER", StandardOperation.BVADD);
    }

    /**
     * Checks if built-in standard operations support the specified IG operation.
     *
     * @param operation string representation of IG operation.
     * @return {@code True} if the standard operation is supported; {@code false} otherwise.
     */
    public static boolean hasOperation(String operation) {
        // Null fails the invariant check instead of returning false.
        InvariantChecks.checkNotNull(operation);
        return MAP.containsKey(operation);
    }

    /**
     * Gets a built-in standard operation which corresponds to the specified IG operation.
     *
     * @param opName Name of an operation.
     * @return Built-in standard operation which corresponds to the specified IG operation.
     * @throws UnsupportedOperationException if the operation is not supported.
     */
    public static StandardOperation getOperationCode(String opName) {
        // An unknown name throws, with the name itself as the exception message.
        InvariantChecks.checkNotNull(opName);
        if(hasOperation(opName)) {
            return MAP.get(opName);
        } else {
            throw new UnsupportedOperationException(opName);
        }
    }

}
