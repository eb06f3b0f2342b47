/*
 * Reduces an expression tree to a plain Java value. evaluate dispatches on the node kind and reads
 * variables from the given name-to-value map; for operations it evaluates every operand first and
 * then picks a helper by the operation id. The widest bit vector among the operands sets the width
 * that the generic comparison, logic and arithmetic ids work at, so the same id acts on integers
 * or on bit vectors as its operands require. toData and toNodeValue turn results back into solver
 * data. All members are static and share no state.
 */
package ru.galrivex.retrascope.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;

/**
 * Evaluates expressions whose variables all have values. Values are {@link Boolean}, {@link BigInteger}
 * and {@link BitVector}. The semantics are those of the solver: bit-vector comparisons are unsigned,
 * integer division truncates, {@code MOD} takes the sign of the divisor and {@code REM} that of the
 * dividend (as in VHDL), {@code BVCONCAT}'s first operand is the most significant,
 * {@code BVEXTRACT(hi, lo, src)} takes bits max..min inclusive. An integer meeting a bit vector is read
 * as a bit vector of that width. What it cannot evaluate gives an {@link UnsupportedOperationException}.
 */
final class GroundEvaluator {
    private GroundEvaluator() {
    }

    static Object evaluate(Node node, Map<String, Object> values) {
        switch (node.getKind()) {
            case VALUE:
                return fromData(((NodeValue) node).getData());
            case VARIABLE:
                Object value = values.get(((NodeVariable) node).getName());
                // A name missing from the map, or mapped to null, counts as free.
                if (value == null) {
                    throw new UnsupportedOperationException("Free variable " + node);
                }
                return value;
            case OPERATION:
                return evaluateOperation((NodeOperation) node, values);
            default:
                throw new UnsupportedOperationException("Can't evaluate " + node);
        }
    }

    static Object fromData(Data data) {
        Object value = data.getValue();
        if (value instanceof Boolean || value instanceof BigInteger || value instanceof BitVector) {
            return value;
        }
        throw new UnsupportedOperationException("Unsupported value " + data);
    }

    /**
     * Converts the value to the type: integers to bit vectors keep the low bits, bit vectors to integers
     * are unsigned, 1-bit vectors and booleans convert to each other.
     */
    static Data toData(Object value, DataType type) {
        // Booleans come from a Boolean or a 1-bit vector through toBoolean; a Boolean is refused
        // for the integer type even though unsigned could read it as 0 or 1.
        switch (type.getTypeId()) {
            case LOGIC_BOOLEAN:
                return Data.newBoolean(toBoolean(value));
            case LOGIC_INTEGER:
                if (value instanceof Boolean) {
                    break;
                }
                // A bit vector becomes its unsigned value, e.g. 4-bit 1111 gives 15, not -1.
                return new Data(DataType.INTEGER, unsigned(value, 0));
            case BIT_VECTOR:
                // A Boolean becomes 1 or 0 here; an integer is passed whole to valueOf with the
                // target size.
                return Data.newBitVector(toBitVector(value, type.getSize()));
            default:
                break;
        }
        throw new UnsupportedOperationException("Can't convert " + value + " to " + type);
    }

    static NodeValue toNodeValue(Object value) {
        // The type follows the runtime class; any class other than Boolean or BigInteger is cast
        // to BitVector and fails there if it isn't one.
        DataType type = value instanceof Boolean ? DataType.BOOLEAN : value instanceof BigInteger
                ? DataType.INTEGER : DataType.BIT_VECTOR(((BitVector) value).getBitSize());
        return new NodeValue(toData(value, type));
    }

    static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only a 1-bit vector reads as a boolean, 1 as true and 0 as false; wider vectors fail.
        if (value instanceof BitVector && ((BitVector) value).getBitSize() == 1) {
            return ((BitVector) value).bigIntegerValue(false).signum() != 0;
        }
        throw new UnsupportedOperationException("Not a boolean: " + value);
    }

    static BigInteger toInteger(Object value) {
        // Booleans are refused here, unlike in unsigned, so integer arithmetic on a boolean
        // operand fails.
        if (value instanceof Boolean) {
            throw new UnsupportedOperationException("Not an integer: " + value);
        }
        return unsigned(value, 0);
    }

    /**
     * Returns the unsigned value of a bit vector, or an integer reduced to the width (if not 0).
     */
    private static BigInteger unsigned(Object value, int width) {
        if (value instanceof BitVector) {
            return ((BitVector) value).bigIntegerValue(false);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigInteger.ONE : BigInteger.ZERO;
        }
        BigInteger integer = (BigInteger) value;
        // A width of 0 means no reduction; otherwise mod keeps the result in 0..2^width-1, so -1
        // at width 4 gives 15.
        return width == 0 ? integer : integer.mod(BigInteger.ONE.shiftLeft(width));
    }

    private static BitVector toBitVector(Object value, int width) {
        return BitVector.valueOf(unsigned(value, 0), width);
    }

    /**
     * Returns the width of the widest bit vector among the values, 0 if there is none.
     */
    private static int widthOf(List<Object> values) {
        int width = 0;
        for (Object value : values) {
            if (value instanceof BitVector) {
                // Mixed widths use the widest, e.g. 4 and 8 give 8; narrower vectors are then read
                // unsigned, which zero-extends them.
                width = Math.max(width, ((BitVector) value).getBitSize());
            }
        }
        return width;
    }

    private static BigInteger signed(BitVector value) {
        return value.bigIntegerValue(true);
    }

    private static Object evaluateOperation(NodeOperation operation, Map<String, Object> values) {
        // Any non-standard id fails before its operands are evaluated.
        if (!(operation.getOperationId() instanceof StandardOperation)) {
            throw new UnsupportedOperationException("Unsupported operation " + operation);
        }
        StandardOperation id = (StandardOperation) operation.getOperationId();
        List<Object> args = new ArrayList<>();
        // Every operand is evaluated before the operation is looked at, so AND and OR don't
        // short-circuit: a free variable in a later operand fails even when the first operand is
        // false.
        for (int i = 0; i < operation.getOperandCount(); i++) {
            args.add(evaluate(operation.getOperand(i), values));
        }
        Object first = args.get(0);
        // A width of 0 means no operand is a bit vector; the generic ids below then use integer or
        // boolean semantics.
        int width = widthOf(args);

        switch (id) {
            case EQ:
                // Comparisons look only at the first two operands; compare decides how the width
                // applies.
                return compare(args, width) == 0;
            case NOTEQ:
                return compare(args, width) != 0;
            case LESS:
                return compare(args, width) < 0;
            case LESSEQ:
            // BVULE and BVUGE go through the same compare as LESSEQ and GREATEREQ, so the two
            // pairs agree on any operands.
            case BVULE:
                return compare(args, width) <= 0;
            case GREATER:
                return compare(args, width) > 0;
            case GREATEREQ:
            case BVUGE:
                return compare(args, width) >= 0;
            case AND:
            case OR:
            case XOR:
            case NOT:
                // The first operand alone picks boolean logic; otherwise the id maps to its
                // bit-vector form, e.g. AND on two vectors acts as BVAND.
                if (first instanceof Boolean) {
                    return logic(id, args);
                }
                return bitwise(id == StandardOperation.AND ? StandardOperation.BVAND : id == StandardOperation.OR
                        ? StandardOperation.BVOR : id == StandardOperation.XOR ? StandardOperation.BVXOR
                        : StandardOperation.BVNOT, args, width);
            case ADD:
            case SUB:
            case MUL:
            case MINUS:
            case DIV:
            case MOD:
            case REM:
            case POWER:
            case MIN:
            case MAX:
                // Any bit-vector operand makes the arithmetic wrap at the width, e.g. 4-bit 1111
                // ADD integer 1 gives 0000. DIV, MOD, REM and POWER have no bit-vector case there
                // and fail once a vector is involved.
                if (width != 0) {
                    return bitVectorArithmetic(id, args, width);
                }
                return integerArithmetic(id, args);
            case BVADD:
            case BVSUB:
            case BVMUL:
            case BVNEG:
            case BVSREM:
            case BVSMOD:
                return bitVectorArithmetic(id, args, width);
            case BVAND:
            case BVOR:
            case BVXOR:
            case BVNOT:
            case BVNAND:
            case BVNOR:
            case BVXNOR:
                return bitwise(id, args, width);
            case BVLSHL:
            case BVASHL:
            case BVLSHR:
            case BVASHR:
            case BVROL:
            case BVROR:
                // Shifts take their width from the vector operand, not from width.
                return shift(id, args);
            case BVCONCAT: {
                // Each operand is shifted in below the earlier ones, so the first ends up most
                // significant: 1-bit 1 then 2-bit 10 give 110 of width 3. A Boolean counts as one
                // bit.
                BigInteger result = BigInteger.ZERO;
                int size = 0;
                for (Object arg : args) {
                    int argWidth = arg instanceof Boolean ? 1 : ((BitVector) arg).getBitSize();
                    result = result.shiftLeft(argWidth).or(unsigned(arg, 0));
                    size += argWidth;
                }
                return BitVector.valueOf(result, size);
            }
            case BVEXTRACT: {
                // The bounds may come in either order: 5, 2 and 2, 5 both shift the source right
                // by 2 and give a 4-bit vector.
                int high = toInteger(args.get(0)).intValueExact();
                int low = toInteger(args.get(1)).intValueExact();
                int min = Math.min(high, low);
                return BitVector.valueOf(unsigned(args.get(2), 0).shiftRight(min), Math.max(high, low) - min + 1);
            }
            default:
                throw new UnsupportedOperationException("Unsupported operation " + operation);
        }
    }

    private static int compare(List<Object> args, int width) {
        Object left = args.get(0);
        Object right = args.get(1);
        // If either side is a Boolean both must read as booleans, and false sorts before true.
        // Otherwise both are read unsigned, with integers reduced to the width when a vector is
        // present, so integer -1 equals 4-bit 1111; two integers compare signed.
        if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.compare(toBoolean(left), toBoolean(right));
        }
        return unsigned(left, width).compareTo(unsigned(right, width));
    }

    private static Object logic(StandardOperation id, List<Object> args) {
        // Folds left over the operands and NOT uses only the first; e.g. XOR over three true
        // operands gives true.
        boolean result = toBoolean(args.get(0));
        if (id == StandardOperation.NOT) {
            return !result;
        }
        for (Object arg : args.subList(1, args.size())) {
            boolean value = toBoolean(arg);
            result = id == StandardOperation.AND ? result && value : id == StandardOperation.OR
                    ? result || value : result ^ value;
        }
        return result;
    }

    private static BitVector bitwise(StandardOperation id, List<Object> args, int width) {
        // The mask holds width ones and is used only by the negating ids.
        BigInteger mask = BigInteger.ONE.shiftLeft(width).subtract(BigInteger.ONE);
        BigInteger result = unsigned(args.get(0), width);
        for (Object arg : args.subList(1, args.size())) {
            BigInteger value = unsigned(arg, width);
            switch (id) {
                case BVAND:
                case BVNAND:
                    result = result.and(value);
                    break;
                case BVOR:
                case BVNOR:
                    result = result.or(value);
                    break;
                default:
                    result = result.xor(value);
                    break;
            }
        }
        // The negating ids first fold as AND, OR or XOR and then flip all bits once, so BVNAND(a,
        // b, c) is NOT(a AND b AND c); BVNOT has one operand, skips the loop and is just the flip,
        // e.g. 4-bit 0011 gives 1100.
        boolean negate = id == StandardOperation.BVNOT || id == StandardOperation.BVNAND
                || id == StandardOperation.BVNOR || id == StandardOperation.BVXNOR;
        return BitVector.valueOf(negate ? result.xor(mask) : result, width);
    }

    private static BigInteger integerArithmetic(StandardOperation id, List<Object> args) {
        // MINUS negates the first operand and ignores the rest; the others fold left, e.g. SUB(10,
        // 3, 2) gives 5.
        BigInteger result = toInteger(args.get(0));
        if (id == StandardOperation.MINUS) {
            return result.negate();
        }
        for (Object arg : args.subList(1, args.size())) {
            BigInteger value = toInteger(arg);
            switch (id) {
                case ADD:
                    result = result.add(value);
                    break;
                case SUB:
                    result = result.subtract(value);
                    break;
                case MUL:
                    result = result.multiply(value);
                    break;
                case DIV:
                    // BigInteger.divide truncates toward zero, so -7 DIV 2 gives -3; a zero
                    // divisor throws ArithmeticException.
                    result = result.divide(value);
                    break;
                case MOD:
                    result = modulo(result, value);
                    break;
                case REM:
                    // The remainder follows the dividend's sign: -7 REM 3 gives -1.
                    result = result.remainder(value);
                    break;
                case POWER:
                    // The exponent must fit an int and be non-negative, or BigInteger throws
                    // ArithmeticException.
                    result = result.pow(value.intValueExact());
                    break;
                case MIN:
                    result = result.min(value);
                    break;
                default:
                    result = result.max(value);
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the modulo with the sign of the divisor.
     */
    private static BigInteger modulo(BigInteger dividend, BigInteger divisor) {
        // mod by the absolute divisor gives 0..|d|-1 and throws ArithmeticException for 0; a
        // nonzero result is then moved down by |d| for a negative divisor: 7 MOD -3 gives 1 + -3 =
        // -2, -7 MOD 3 gives 2, and -6 MOD -3 stays 0.
        BigInteger result = dividend.mod(divisor.abs());
        return divisor.signum() < 0 && result.signum() != 0 ? result.add(divisor) : result;
    }

    private static BitVector bitVectorArithmetic(StandardOperation id, List<Object> args, int width) {
        // The accumulator is kept unsigned and reduced after each step, so every intermediate
        // value fits the width.
        BigInteger result = unsigned(args.get(0), width);
        // Negation uses only the first operand and passes the negative value to BitVector.valueOf
        // at the width.
        if (id == StandardOperation.MINUS || id == StandardOperation.BVNEG) {
            return BitVector.valueOf(result.negate(), width);
        }
        for (Object arg : args.subList(1, args.size())) {
            BigInteger value = unsigned(arg, width);
            switch (id) {
                case ADD:
                case BVADD:
                    result = result.add(value);
                    break;
                case SUB:
                case BVSUB:
                    result = result.subtract(value);
                    break;
                case MUL:
                case BVMUL:
                    result = result.multiply(value);
                    break;
                case MIN:
                    result = result.min(value);
                    break;
                case MAX:
                    result = result.max(value);
                    break;
                case BVSREM:
                case BVSMOD: {
                    // Both unsigned values are reread as two's complement: at width 4, 1101 is -3,
                    // and with divisor 0010 BVSREM gives -1, stored as 1111, while BVSMOD gives 1.
                    BigInteger dividend = signed(BitVector.valueOf(result, width));
                    BigInteger divisor = signed(BitVector.valueOf(value, width));
                    // A zero divisor leaves the dividend as the result.
                    if (divisor.signum() == 0) {
                        break;
                    }
                    result = id == StandardOperation.BVSREM ? dividend.remainder(divisor) : modulo(dividend, divisor);
                    break;
                }
                default:
                    throw new UnsupportedOperationException(id + " on bit vectors");
            }
            // Reducing mod 2^width brings negative and overflowing results back into range, e.g.
            // -1 at width 4 becomes 15.
            result = result.mod(BigInteger.ONE.shiftLeft(width));
        }
        return BitVector.valueOf(result, width);
    }

    /**
     * Shifts take (vector, amount); rotations take (amount, vector) or (vector, amount).
     */
    private static BitVector shift(StandardOperation id, List<Object> args) {
        // If both operands are vectors the first is taken as the vector and the second as the
        // amount.
        boolean amountFirst = !(args.get(0) instanceof BitVector);
        BitVector vector = (BitVector) args.get(amountFirst ? 1 : 0);
        int width = vector.getBitSize();
        BigInteger amount = unsigned(args.get(amountFirst ? 0 : 1), 0);
        BigInteger value = vector.bigIntegerValue(false);
        // The count is capped at the width, which keeps a huge amount within int range for the
        // shifts.
        int count = amount.min(BigInteger.valueOf(width)).intValue();

        switch (id) {
            case BVLSHL:
            case BVASHL:
                // BVASHL acts exactly as BVLSHL.
                return BitVector.valueOf(value.shiftLeft(count), width);
            case BVLSHR:
                return BitVector.valueOf(value.shiftRight(count), width);
            case BVASHR:
                // The signed value is shifted so the sign bit fills in from the top: 4-bit 1000 is
                // -8, and shifted by 1 it gives -4, i.e. 1100.
                return BitVector.valueOf(signed(vector).shiftRight(count), width);
            default:
                // Rotations use the amount modulo the width rather than the cap; a right rotation
                // becomes a left one by the complement, e.g. width 8 ROR 3 is ROL 5, and the %
                // keeps ROR 0 at 0 rather than 8.
                int rotation = amount.mod(BigInteger.valueOf(width)).intValue();
                if (id == StandardOperation.BVROR) {
                    rotation = (width - rotation) % width;
                }
                // Bits moved past the top come back at the bottom through the right shift by width
                // - rotation.
                return BitVector.valueOf(value.shiftLeft(rotation).or(value.shiftRight(width - rotation)), width);
        }
    }
}
