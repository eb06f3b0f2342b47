package ru.galrivex.retrascope.parser.vhdl.mapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zamia.instgraph.IGOperationBinary;

import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Maps binary operations from IG model to built-in standard binary operations. IG model supports
 * more kinds of operations than built-in standard operations. For an operation that is not
 * supported, {@link UnsupportedOperationException} is thrown. The list of all IG model binary
 * operations is available in {@link IGOperationBinary.BinOp} enumeration.
 */
public final class IgBinaryMapper {

    private IgBinaryMapper() {}

    /**
     * Shifts are split by kind: SLA and SRA map to arithmetic shifts, and SLL and SRL to logical
     * ones. NAND, NOR, XNOR, CONCAT and the rotations map only to bit-vector operations. AND, OR
     * and XOR stay generic. An operator missing here makes getOperationCode throw.
     */
    private static final Map<IGOperationBinary.BinOp, StandardOperation> MAP = new LinkedHashMap<>();

    static {
        MAP.put(IGOperationBinary.BinOp.ADD, StandardOperation.ADD);
        MAP.put(IGOperationBinary.BinOp.AND, StandardOperation.AND);
        MAP.put(IGOperationBinary.BinOp.CONCAT, StandardOperation.BVCONCAT);
        MAP.put(IGOperationBinary.BinOp.DIV, StandardOperation.DIV);
        MAP.put(IGOperationBinary.BinOp.EQUAL, StandardOperation.EQ);
        MAP.put(IGOperationBinary.BinOp.GREATER, StandardOperation.GREATER);
        MAP.put(IGOperationBinary.BinOp.GREATEREQ, StandardOperation.GREATEREQ);
        MAP.put(IGOperationBinary.BinOp.LESS, StandardOperation.LESS);
        MAP.put(IGOperationBinary.BinOp.LESSEQ, StandardOperation.LESSEQ);
        MAP.put(IGOperationBinary.BinOp.MAX, StandardOperation.MAX);
        MAP.put(IGOperationBinary.BinOp.MIN, StandardOperation.MIN);
        MAP.put(IGOperationBinary.BinOp.MOD, StandardOperation.MOD);
        MAP.put(IGOperationBinary.BinOp.MUL, StandardOperation.MUL);
        MAP.put(IGOperationBinary.BinOp.NAND, StandardOperation.BVNAND);
        MAP.put(IGOperationBinary.BinOp.NEQUAL, StandardOperation.NOTEQ);
        MAP.put(IGOperationBinary.BinOp.NOR, StandardOperation.BVNOR);
        MAP.put(IGOperationBinary.BinOp.OR, StandardOperation.OR);
        MAP.put(IGOperationBinary.BinOp.POWER, StandardOperation.POWER);
        MAP.put(IGOperationBinary.BinOp.REM, StandardOperation.REM);
        MAP.put(IGOperationBinary.BinOp.ROL, StandardOperation.BVROL);
        MAP.put(IGOperationBinary.BinOp.ROR, StandardOperation.BVROR);
        MAP.put(IGOperationBinary.BinOp.SLA, StandardOperation.BVASHL);
        MAP.put(IGOperationBinary.BinOp.SLL, StandardOperation.BVLSHL);
        MAP.put(IGOperationBinary.BinOp.SRA, StandardOperation.BVASHR);
        MAP.put(IGOperationBinary.BinOp.SRL, StandardOperation.BVLSHR);
        MAP.put(IGOperationBinary.BinOp.SUB, StandardOperation.SUB);
        MAP.put(IGOperationBinary.BinOp.XNOR, StandardOperation.BVXNOR);
        MAP.put(IGOperationBinary.BinOp.XOR, StandardOperation.XOR);
    }

    /**
     * Checks if built-in standard operations support the specified IG operation.
     *
     * @param operation Operation in type-specific IG model representation.
     * @return {@code True} if the standard operation is supported; {@code false} otherwise.
     */
    public static boolean hasOperation(IGOperationBinary.BinOp operation) {
        // Null fails the invariant check instead of returning false.
        InvariantChecks.checkNotNull(operation);
        return MAP.containsKey(operation);
    }

    /**
     * Gets a built-in standard operation which corresponds to the specified IG binary operation.
     *
     * @param binary IG binary operation.
     * @return Built-in standard operation which corresponds to the specified IG operation.
     * @throws UnsupportedOperationException if the operation is not supported.
     */
    public static StandardOperation getOperationCode(IGOperationBinary binary) {
        // Unlike BitVectorOpCodeMapper, an unmapped operator throws instead of returning null. The
        // exception message is the BinOp constant name.
        InvariantChecks.checkNotNull(binary);
        if(hasOperation(binary.getBinOp())) {
            return MAP.get(binary.getBinOp());
        } else {
            throw new UnsupportedOperationException(binary.getBinOp().name());
        }
    }

}
