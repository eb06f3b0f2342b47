/*
 * Translates a standard operation into its bit-vector counterpart through a fixed static table
 * that is filled once at class load. EQ and NOTEQ map to themselves, and the other ten keys map to
 * a BV variant. Callers can test with hasOperation before calling getOperation, which returns null
 * for any operation not in the table.
 */
package ru.galrivex.retrascope.parser.vhdl.mapper;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Maps built-in standard operations to their bit-vector counterparts. Operations without
 * a counterpart are mapped to {@code null}.
 */
public final class BitVectorOpCodeMapper {

    private BitVectorOpCodeMapper() {}

    private static final Map<StandardOperation, StandardOperation> MAP = new LinkedHashMap<>();

    static {
        MAP.put(StandardOperation.EQ, StandardOperation.EQ);
        MAP.put(StandardOperation.NOTEQ, StandardOperation.NOTEQ);
        MAP.put(StandardOperation.ADD, StandardOperation.BVADD);
        MAP.put(StandardOperation.SUB, StandardOperation.BVSUB);
        MAP.put(StandardOperation.AND, StandardOperation.BVAND);
        MAP.put(StandardOperation.OR, StandardOperation.BVOR);
        MAP.put(StandardOperation.XOR, StandardOperation.BVXOR);
        MAP.put(StandardOperation.NOT, StandardOperation.BVNOT);
        MAP.put(StandardOperation.MUL, StandardOperation.BVMUL);
        MAP.put(StandardOperation.MINUS, StandardOperation.BVNEG);
        // REM and MOD map to the signed variants BVSREM and BVSMOD.
        MAP.put(StandardOperation.REM, StandardOperation.BVSREM);
        MAP.put(StandardOperation.MOD, StandardOperation.BVSMOD);
    }

    public static boolean hasOperation(StandardOperation operationId) {
        // InvariantChecks rejects null before the lookup, as in getOperation.
        InvariantChecks.checkNotNull(operationId);
        return MAP.containsKey(operationId);
    }

    public static StandardOperation getOperation(StandardOperation operation) {
        InvariantChecks.checkNotNull(operation);
        return MAP.get(operation);
    }

}
