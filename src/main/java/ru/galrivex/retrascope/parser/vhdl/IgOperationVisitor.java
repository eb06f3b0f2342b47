package ru.galrivex.retrascope.parser.vhdl;

import java.math.BigInteger;

import org.zamia.instgraph.IGContainerItem;
import org.zamia.instgraph.IGDefaultOperationVisitor;
import org.zamia.instgraph.IGObject;
import org.zamia.instgraph.IGOperation;
import org.zamia.instgraph.IGOperationAttribute;
import org.zamia.instgraph.IGOperationBinary;
import org.zamia.instgraph.IGOperationIndex;
import org.zamia.instgraph.IGOperationInvokeSubprogram;
import org.zamia.instgraph.IGOperationObject;
import org.zamia.instgraph.IGOperationRange;
import org.zamia.instgraph.IGRange;
import org.zamia.instgraph.IGStaticValue;
import org.zamia.instgraph.IGType;
import org.zamia.instgraph.IGTypeStatic;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.Nodes;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.VariableDescriptor;
import ru.galrivex.retrascope.parser.vhdl.mapper.BitVectorOpCodeMapper;
import ru.galrivex.retrascope.parser.vhdl.mapper.IgBinaryMapper;
import ru.galrivex.retrascope.parser.vhdl.mapper.IgSubprogramMapper;
import ru.galrivex.retrascope.util.LogMessage;

/**
 * Turns instantiation graph operations into fortress nodes. Objects become variables through the
 * parent's VariableBuilder, constants are replaced by their values, and operators are looked up in
 * the mappers: an operation on bit vectors takes its bit-vector form, and an integer constant next
 * to a bit vector becomes a bit vector of the same width.
 */
final class IgOperationVisitor extends IGDefaultOperationVisitor {

    /** Meta-information key of the lowest index of a bit vector whose lowest index is not 0. */
    static final String SHIFT = "shift";

    /**
     * Supplies the VariableBuilder; it must be set before any getNode call that reaches an object
     * or an attribute.
     */
    private IgStructureVisitor parentVisitor;

    /** The node of the operation visited last. */
    private Node node;

    void setParentVisitor(IgStructureVisitor visitor) {
        InvariantChecks.checkNotNull(visitor);
        this.parentVisitor = visitor;
    }

    /**
     * Throws CANT_PARSE for an operation that has no node, such as a range or an attribute.
     */
    public Node getNode(IGOperation operation) {
        InvariantChecks.checkNotNull(operation);
        // Reset so that a node left by an earlier call is not taken as the result of an operation
        // that produces none.
        node = null;
        // Nested getNode calls reuse the node field, so each visit method must assign it only
        // after all its operands are built.
        visitOperation(operation);
        if (node == null) {
            throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, operation.toHRString());
        }
        return node;
    }

    /**
     * Returns the event an 'event attribute stands for: any edge of its signal.
     */
    public Object getData(IGOperation operation) {
        // Only attribute operations are accepted; anything else fails the cast.
        IGOperation signal = ((IGOperationAttribute) operation).getItem();
        return new Event(parentVisitor.getBuilder().getRangedVariable(signal));
    }

    /**
     * Records the lowest index of a bit vector as the "shift" meta-information when it is not 0,
     * so that the indices of a slice can be made to count from 0.
     */
    public void checkBitVectorMinIndex(IGContainerItem item, NodeVariable variable, VariableDescriptor descriptor) {
        IGType type = item instanceof IGObject ? ((IGObject) item).getType() : ((IGOperation) item).getType();
        // Only arrays held as bit vectors get a shift.
        if (!type.isArray() || !variable.isType(DataTypeId.BIT_VECTOR)) {
            return;
        }
        IGStaticValue low = ((IGTypeStatic) type.getIndexType()).getStaticLow(null);
        // A negative low index is recorded too; for a vector indexed 1 to 8 the stored value is
        // "1".
        if (low.getNum().signum() != 0) {
            descriptor.addMetaInfo(SHIFT, low.getNum().toString());
        }
    }

    /**
     * The name of the formal port of a port association.
     */
    static String getBindFormalName(IGOperation formal) {
        return formal.toHRString();
    }

    @Override
    protected void visitOperationObject(IGOperationObject operation) {
        IGObject object = operation.getObject();
        // A constant is replaced by its initial value, itself turned into a node through getNode,
        // so it never becomes a variable.
        node = object.getCat() == IGObject.IGObjectCat.CONSTANT ? getNode(object.getInitialValue())
                : parentVisitor.getBuilder().getObjectVariable(object);
    }

    /**
     * Integers and enumeration positions become integers; booleans stay booleans; a character
     * of bit or std_logic becomes a 1-bit vector, '1' and 'H' giving 1 and any other 0; an array
     * of characters becomes a bit vector, its first character the most significant bit.
     */
    @Override
    protected void visitStaticValue(IGStaticValue value) {
        if (value.getNum() != null) {
            // intValueExact throws ArithmeticException for a value outside the int range.
            node = NodeValue.newInteger(value.getNum().intValueExact());
        } else if (value.getArrayChars() != null) {
            String chars = value.getArrayChars();
            // The width is the number of characters, so leading zeros count.
            node = newBitVector(chars, chars.length());
        } else if (value.getType().isBool()) {
            node = NodeValue.newBoolean(value.isTrue());
        } else if (value.isCharLiteral()) {
            node = newBitVector(String.valueOf(value.getCharLiteral()), 1);
        } else {
            node = NodeValue.newInteger(value.getOrd());
        }
    }

    private static NodeValue newBitVector(String chars, int size) {
        BigInteger bits = BigInteger.ZERO;
        for (char bit : chars.toCharArray()) {
            // Each character shifts the earlier bits up. For example, "10H" gives 101, the value 5
            // in 3 bits; 'X', 'Z', 'U', 'L' and '0' all give 0.
            bits = bits.shiftLeft(1).add(bit == '1' || bit == 'H' ? BigInteger.ONE : BigInteger.ZERO);
        }
        return NodeValue.newBitVector(BitVector.valueOf(bits, size));
    }

    @Override
    protected void visitOperationBinary(IGOperationBinary operation) {
        node = newOperation(IgBinaryMapper.getOperationCode(operation), getOperands(operation));
    }

    /**
     * A unary '-' is a negation and a unary '+' is its operand.
     */
    @Override
    protected void visitOperationInvokeSubprogram(IGOperationInvokeSubprogram operation) {
        // Quotes are stripped so that an operator function named with quotes matches its plain
        // symbol.
        String name = operation.getSub().getId().replace("\"", "");
        Node[] operands = getOperands(operation);
        // The operand count tells unary from binary: "-" with one operand is a negation, and with
        // two it is looked up in the mapper.
        if (operands.length == 1 && name.equals("+")) {
            node = operands[0];
        } else {
            StandardOperation op = operands.length == 1 && name.equals("-") ? StandardOperation.MINUS
                    : IgSubprogramMapper.getOperationCode(name);
            node = newOperation(op, operands);
        }
    }

    /**
     * A bit of a vector is a one-bit extract; an element of any other array is a select.
     */
    @Override
    protected void visitOperationIndex(IGOperationIndex operation) {
        Node array = getNode(operation.getOperand());
        Node index = getNode(operation.getIndex());
        // The index is used as both bounds, giving a one-bit extract.
        node = array.isType(DataTypeId.BIT_VECTOR) ? Nodes.bvextract(index, index, array)
                : Nodes.select(array, index);
    }

    @Override
    protected void visitOperationRange(IGOperationRange operation) {
        Node array = getNode(operation.getOperand());
        // Leaves node null, so the getNode call that reached here throws CANT_PARSE.
        if (!array.isType(DataTypeId.BIT_VECTOR)) {
            return;
        }
        IGRange range = operation.getRange();
        node = Nodes.bvextract(getNode(range.getLeft()), getNode(range.getRight()), array);
    }

    private Node[] getOperands(IGOperation operation) {
        // Operands are built in order, each through getNode, so an operand without a node throws
        // CANT_PARSE here.
        Node[] operands = new Node[operation.getNumOperands()];
        for (int i = 0; i < operands.length; i++) {
            operands[i] = getNode(operation.getOperand(i));
        }
        return operands;
    }

    private static Node newOperation(StandardOperation op, Node[] operands) {
        // The first bit-vector operand fixes the width: in a + 1 with an 8-bit a, the 1 becomes an
        // 8-bit vector.
        DataType bitVectorType = null;
        for (Node operand : operands) {
            if (bitVectorType == null && operand.isType(DataTypeId.BIT_VECTOR)) {
                bitVectorType = operand.getDataType();
            }
        }
        // With no bit-vector operand, the operation code is kept as given.
        if (bitVectorType == null) {
            return new NodeOperation(op, operands);
        }
        for (int i = 0; i < operands.length; i++) {
            // Only integer constants are converted; integer variables and expressions stay as they
            // are.
            if (operands[i].getKind() == Node.Kind.VALUE && operands[i].isType(DataTypeId.LOGIC_INTEGER)) {
                BigInteger value = ((NodeValue) operands[i]).getInteger();
                // Changes the operand array in place; getOperands built it for this call alone.
                operands[i] = NodeValue.newBitVector(BitVector.valueOf(value, bitVectorType.getSize()));
            }
        }
        StandardOperation bitVectorOp = BitVectorOpCodeMapper.getOperation(op);
        // Falls back to the given operation when the mapper has no bit-vector form of it.
        return new NodeOperation(bitVectorOp == null ? op : bitVectorOp, operands);
    }
}
