/*
 * Converts elaborated VHDL instance-graph items (objects, operations, types and wait statements)
 * into model terms: ranged variables, data types, port or register kinds, type-range invariants,
 * descriptor metadata and sensitivity events. Each IG operation or static value is first turned
 * into an expression node by the parent visitor's operation visitor. This builder then wraps that
 * node, attaches a VariableDescriptor as its user data and fills in bounds such as low, high,
 * left, right and ascending. The only state is the parent visitor, which also supplies the runtime
 * environment used for static type elaboration. Most unsupported shapes raise an exception instead
 * of returning a partial result.
 */
package ru.galrivex.retrascope.parser.vhdl;

import java.math.BigInteger;
import java.util.List;

import org.zamia.SourceLocation;
import org.zamia.ZamiaException;
import org.zamia.instgraph.IGContainerItem;
import org.zamia.instgraph.IGObject;
import org.zamia.instgraph.IGOperation;
import org.zamia.instgraph.IGOperationIndex;
import org.zamia.instgraph.IGOperationInvokeSubprogram;
import org.zamia.instgraph.IGOperationObject;
import org.zamia.instgraph.IGOperationRange;
import org.zamia.instgraph.IGProcess;
import org.zamia.instgraph.IGRange;
import org.zamia.instgraph.IGSequenceOfStatements;
import org.zamia.instgraph.IGSequentialStatement;
import org.zamia.instgraph.IGSequentialWait;
import org.zamia.instgraph.IGStaticValue;
import org.zamia.instgraph.IGType;
import org.zamia.instgraph.IGTypeStatic;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.EventType;
import ru.galrivex.retrascope.model.basis.MetaInfoType;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.model.basis.VariableDescriptor;
import ru.galrivex.retrascope.model.basis.VariableType;
import ru.galrivex.retrascope.util.LogMessage;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.SolverUtils;

final class VariableBuilder {

	/**
	 * Owner of the operation visitor and the runtime environment, fixed at construction.
	 */
	private IgStructureVisitor parentVisitor;

	public VariableBuilder(IgStructureVisitor visitor) {
		parentVisitor = visitor;
	}
	
	private IgStructureVisitor getParentVisitor() {
		return parentVisitor;
	}
	
	/**
	 * Only the process's top-level statements are scanned, so waits nested inside other statements
	 * add no events. Events from successive waits are appended in statement order.
	 */
	public EventList getProcessEventList(IGProcess process) {

		EventList result = new EventList();

		IGSequenceOfStatements sos = process.getSequenceOfStatements();

		int maxStmtNum = sos.getNumStatements();

		for (int i = 0; i < maxStmtNum; ++i) {

			IGSequentialStatement sosStmt = sos.getStatement(i);

			if (sosStmt instanceof IGSequentialWait) {

				result.addEvents(getEventList((IGSequentialWait) sosStmt).getEvents());
			}
		}

		return result;
	}

	/**
	 * Retrieves eventList from sequential wait statement
	 */
	public EventList getEventList(IGSequentialWait wait) {

		EventList list = new EventList();

		// Each entry of the sensitivity list becomes exactly one event, kept in list order.
		List<IGOperation> sensList = wait.getSensitivityList();
		
		// With no sensitivity list, an empty list is returned. The signals of the condition clause
		// are already in the sensitivity list.
		if (sensList == null) {
			return list;
		}

		for (IGOperation current : sensList) {
			list.add(getEvent(current));
		}

		return list;
	}

	private Event getEvent(IGOperation current) {

		// The variable is resolved before the edge check, so an operation this builder cannot
		// parse fails here even if it would have matched an edge kind.
		RangedVariable rVar = getRangedVariable(current);

		EventType type = null;

		// The edge kind is chosen by comparing the operation's readable text with the enum
		// constant's name, ignoring case. Text that matches neither constant gives an event with
		// no explicit type.
		if (isType(current, EventType.POSITIVE_EDGE)) {
			type = EventType.POSITIVE_EDGE;

		} else if (isType(current, EventType.NEGATIVE_EDGE)) {
			type = EventType.NEGATIVE_EDGE;
		}

		return type == null ? new Event(rVar) : new Event(rVar, type);
	}

	private static boolean isType(IGOperation current, EventType type) {
		return current.toHRString().equalsIgnoreCase(type.name());
	}

	/**
	 * Returns variable, application of expression to the current operation
	 * results in
	 */
	public RangedVariable getRangedVariable(IGOperation operation) {

		// Dispatches on the concrete operation class: calls, plain objects, single-element indexes
		// and slices. Any other operation kind is rejected.
		InvariantChecks.checkNotNull(operation);

		RangedVariable var;

		if (operation instanceof IGOperationInvokeSubprogram) {
			var = getSubprogramVariable((IGOperationInvokeSubprogram) operation);

		} else if (operation instanceof IGOperationObject) {
			var = new RangedVariable(getObjectVariable(((IGOperationObject) operation).getObject()));

		} else if (operation instanceof IGOperationIndex) {
			var = getIndexVariable((IGOperationIndex) operation);

		} else if (operation instanceof IGOperationRange) {
			var = getRangeVariable((IGOperationRange) operation);

		} else {
			throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, operation.toHRString());
		}

		return var;
	}

	private RangedVariable getRangeVariable(IGOperationRange opRange) {
		
		IGOperation igOperand = opRange.getOperand();
		
		// The operand node is obtained before validation because the check needs its node kind.
		Node operand = getOperationVisitor().getNode(igOperand);
		
		IGOperation range = opRange.getRange();
		// This check must come before the NodeVariable casts below, since it is what guarantees
		// the operand is a variable and the range is an IGRange.
		checkRangeVariableParams(operand, range);
		
		String name = ((NodeVariable) operand).getName();
		DataType dataType = ((NodeVariable) operand).getData().getType();
		
		// A range operation holds three operands: left bound, direction and right bound.
		IGOperation leftIndex = range.getOperand(0);
		IGOperation rightIndex = range.getOperand(2); // index 1 - range direction

		Node left = getOperationVisitor().getNode(leftIndex);
		Node right = getOperationVisitor().getNode(rightIndex);
		Range operandRange = new Range(left, right);
		
		// A new variable node is built with the operand's name and data type, so the descriptor
		// below is attached to it rather than to the operand node.
		NodeVariable variable = new NodeVariable(name, dataType);
		
		// The port or register kind comes from the sliced operand, not from the slice operation.
		VariableType variableType = getVariableType(igOperand);
		
		VariableDescriptor varData = new VariableDescriptor(variableType);
		// The HDL type text is that of the slice result, not of the whole operand.
		varData.addMetaInfo(MetaInfoType.HDL_TYPE_STR, opRange.getType().toHRString());
		variable.setUserData(varData);
		
		fillVariableDescriptor(varData, opRange);
		
		getOperationVisitor().checkBitVectorMinIndex(igOperand, variable, varData);
		
		// When SHIFT meta info is present, both bounds are moved down by that amount. For example,
		// a shift of 8 on bounds 15 and 8 gives the expressions 15-8 and 8-8, which are not folded
		// here.
		if (varData.hasMetaInfo(IgOperationVisitor.SHIFT)) {
			
			String shift = varData.getMetaInfo(IgOperationVisitor.SHIFT);
			
			// The SHIFT value is stored as text and must parse as an int, or a
			// NumberFormatException is thrown.
			Node shiftValue = NodeValue.newInteger(Integer.parseInt(shift));
			
			Node young = operandRange.getYoung();
			Node old = operandRange.getOld();
			operandRange = new Range(new NodeOperation(StandardOperation.SUB, young, shiftValue),
									 new NodeOperation(StandardOperation.SUB, old, shiftValue));
		}
		
		return new RangedVariable(variable, operandRange);
	}
	
	private static void checkRangeVariableParams(Node operand, IGOperation range) {
		
		if (operand.getKind() != Node.Kind.VARIABLE || !(range instanceof IGRange)) {
			throw new UnsupportedOperationException(range.toHRString());
		}
	}

	/**
	 * A single indexed element is represented as the whole operand variable with a one-element
	 * range [index, index].
	 */
	private RangedVariable getIndexVariable(IGOperationIndex opIdx) {

		IGOperation igOperand = opIdx.getOperand();
		Node operand = getOperationVisitor().getNode(igOperand);

		VariableType type = getVariableType(opIdx);
		VariableDescriptor operandData = new VariableDescriptor(type);
		operandData.addMetaInfo(MetaInfoType.HDL_TYPE_STR, igOperand.getType().toHRString());
		// The descriptor is set on the operand node itself, and its kind is taken from the index
		// operation, not from the operand.
		operand.setUserData(operandData);

		// An index operation is skipped by fillVariableDescriptor, so only the kind and the HDL
		// type text are recorded.
		fillVariableDescriptor(operandData, opIdx);

		RangedVariable var = new RangedVariable((NodeVariable) operand);
		Node index = getOperationVisitor().getNode(opIdx.getIndex());

		// The index must reduce to a variable or a literal value. Computed index expressions are
		// rejected.
		if (index.getKind() != Node.Kind.VARIABLE && index.getKind() != Node.Kind.VALUE) {
			throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, opIdx.toHRString());
		}

		var.setRange(new Range(index, index));
		
		return var;
	}

	/**
	 * Builds a variable named by the object's id with its mapped data type. A descriptor carrying
	 * the port or register kind, the full type text and the declared bounds is attached, and then
	 * the bit-vector minimum index check is applied.
	 */
	public NodeVariable getObjectVariable(IGObject object) {

		IGType opType = object.getType();

		VariableType variableType = getVariableType(object);
		DataType variableValueType = getDataType(opType);

		NodeVariable variable = new NodeVariable(object.getId(), variableValueType);

		VariableDescriptor variableDescriptor = new VariableDescriptor(variableType);

		String fullType = getFullType(object);
		variableDescriptor.addMetaInfo(MetaInfoType.HDL_TYPE_STR, fullType);

		variable.setUserData(variableDescriptor);

		fillVariableDescriptor(variableDescriptor, object);
		
		getOperationVisitor().checkBitVectorMinIndex(object, variable, variableDescriptor);

		return variable;
	}

	private RangedVariable getSubprogramVariable(IGOperationInvokeSubprogram sub) {
		
		int opNum = sub.getNumOperands();
		
		// Only a single-argument call is accepted, and it resolves to the variable of that
		// argument. Calls with zero or several operands are rejected.
		if (opNum == 1) {
			return getRangedVariable(sub.getOperand(0));
		}

		throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, sub.toHRString());
	}

	/**
	 * Retrieves full type of IGObject, including type name and, for an integer
	 * type, its range, for example: integer range -10 to 10. Takes the real
	 * elaborated type
	 */
	public static String getFullType(IGObject object) {
		
		final IGType type = object.getType();
		// An unnamed array of bits is described as "bit_vector(" plus the index type text plus
		// ")". Any other unnamed type falls back to its category name. A named type always uses
		// its id.
		final boolean isBitVector = type.isArray() && type.getElementType().isBit();
		final String bitVectorTypeId = 
			isBitVector ? "bit_vector(" + type.getIndexType().toHRString() + ")" : type.getCat().name();
		
		final String typeId = type.getId() != null ? type.getId() : bitVectorTypeId;
		// The " range ..." suffix is added only for integer types that have a range.
		final boolean isRangedInteger = type.isInteger() && type.getRange() != null; 
		final String range = isRangedInteger ? " range " + type.getRange().toHRString() : "";
		
		return typeId + range;
	}
	
	public DataType getDataType(IGType type) {

		InvariantChecks.checkNotNull(type);

		DataType dataType;

		// Only integer, real, enum and array categories are mapped. Every other category is
		// unsupported.
		switch (type.getCat()) {
		case INTEGER:
			dataType = DataType.INTEGER;
			break;

		case REAL:
			dataType = DataType.REAL;
			break;

		case ENUM:
			dataType = getEnumDataType(type);
			break;

		case ARRAY:
			dataType = getArrayDataType(type);
			break;

		default:
			throw new UnsupportedOperationException(type.toHRString());
		}

		return dataType;
	}

	private DataType getArrayDataType(IGType type) {

		IGType elemType = type.getElementType();
		IGType indexType = type.getIndexType();
		final DataType dataType;

		// Bit and logic element arrays become bit vectors whose width comes from the static index
		// range. A non-static index type is rejected.
		if (elemType.isBit()) {
			if (!(indexType instanceof IGTypeStatic)) {
				throw new UnsupportedOperationException(type.toHRString());
			}
			int size = getTypeSize((IGTypeStatic) indexType);
			dataType = DataType.BIT_VECTOR(size);
			
		} else if (elemType.isArray()) {
			DataType elemDataType = getDataType(elemType);
			dataType = DataType.MAP(DataType.INTEGER, elemDataType);
			
		} else if (elemType.isInteger()) {
			dataType = DataType.MAP(DataType.INTEGER, DataType.INTEGER);
			
		} else if (elemType.isLogic()) {
			
			if (!(indexType instanceof IGTypeStatic)) {
				throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, type.toHRString());
			}
			
			int size = getTypeSize((IGTypeStatic) indexType);
			dataType = DataType.BIT_VECTOR(size);
		} else {
			throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, type.toHRString());
		}

		return dataType;
	}

	private static DataType getEnumDataType(IGType type) {

		final DataType dataType;

		// Bit and logic are tested before the discrete fallback, so both become a 1-bit vector.
		// Booleans map to BOOLEAN, and other discrete enums map to INTEGER.
		if (type.isBit()) {
			dataType = DataType.BIT_VECTOR(1);

		} else if (type.isBool()) {
			dataType = DataType.BOOLEAN;

		} else if (type.isLogic()) {
			dataType = DataType.BIT_VECTOR(1);

		} else if (type.isDiscrete()) {
			dataType = DataType.INTEGER;

		} else {
			throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, type.toHRString());
		}

		return dataType;
	}

	public int getTypeSize(IGTypeStatic indexType) {

		// Both bounds are turned into nodes and must be integer literals.
		IGStaticValue range = indexType.getStaticRange();

		Node left = getOperationVisitor().getNode(range.getLeft());
		Node right = getOperationVisitor().getNode(range.getRight());

		checkRangeParams(left, right);

		int leftValue = ((BigInteger) ((NodeValue) left).getValue()).intValue();
		int rightValue = ((BigInteger) ((NodeValue) right).getValue()).intValue();

		// The width is the bound distance plus one, so 7 downto 0 gives 8, and 0 to 0 gives 1. The
		// direction does not matter because of the absolute value.
		return Math.abs(leftValue - rightValue) + 1;
	}

	private static void checkRangeParams(Node left, Node right) {

		// The kind check runs first, so the NodeValue casts in the type message below apply only
		// to value nodes.
		if (left.getKind() != Node.Kind.VALUE || right.getKind() != Node.Kind.VALUE) {
			throw new RetrascopeRuntimeException(String.format("%s%s, %s - should be of %s kind.",
					LogMessage.UNSUPPORTED_TYPE, left.getKind(), right.getKind(),
					Node.Kind.VALUE));
		}

		if (!ExprUtils.isType(DataType.INTEGER, left, right)) {
			throw new RetrascopeRuntimeException(String.format("%s%s, %s - should be of %s type.",
					LogMessage.UNSUPPORTED_TYPE, ((NodeValue) left).getData().getType().toString(),
					((NodeValue) right).getData().getType().toString(), DataType.INTEGER));
		}
	}

	/**
	 * Operations and objects map directions in the same way: IN and LINKAGE become IN, OUT and
	 * INOUT keep their names, and NONE becomes REG.
	 */
	public static VariableType getVariableType(IGContainerItem item) {

		InvariantChecks.checkNotNull(item);

		final VariableType type;

		if (item instanceof IGOperation) {
			type = getOperationVariableType((IGOperation) item);

		} else if (item instanceof IGObject) {
			type = getObjectVariableType((IGObject) item);

		} else {
			throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, item.getClass().toString());
		}

		return type;
	}

	private static VariableType getOperationVariableType(IGOperation operation) {

		// Reading an operation's direction can throw the checked ZamiaException, which is rethrown
		// unchecked.
		try {
			final VariableType type;
			
			switch (operation.getDirection()) {
			
			case IN:
			case LINKAGE:
				type = VariableType.IN;
				break;

			case OUT:
				type = VariableType.OUT;
				break;

			case INOUT:
				type = VariableType.INOUT;
				break;

			case NONE:
				type = VariableType.REG;
				break;

			default:
				throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, operation.getDirection().name());
			}

			return type;

		} catch (ZamiaException e) {
			throw new RetrascopeRuntimeException(e);
		}
	}

	private static VariableType getObjectVariableType(IGObject obj) {

		final VariableType type;
		IGObject.OIDir direction = obj.getDirection();

		switch (direction) {
		case IN:
		case LINKAGE:
			type = VariableType.IN;
			break;

		case OUT:
			type = VariableType.OUT;
			break;

		case INOUT:
			type = VariableType.INOUT;
			break;

		case NONE:
			type = VariableType.REG;
			break;

		default:
			throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, obj.toString());
		}

		return type;
	}

	/**
	 * Returns invariant, forming from variable type
	 */
	public Node getInvariant(NodeVariable variable, IGType type) {

		final Node invariant;

		if (noTypeInvariant(variable, type)) {
			invariant = null;

		} else {
			
			final IGOperation range = type.getRange();
			
			if (range instanceof IGStaticValue) {
				invariant = getStaticRangeInvariant(variable, (IGStaticValue) range);
				
			} else if (range instanceof IGRange) {
				invariant = getVariableRangeInvariant(variable, (IGRange) range);
				
			} else {
				throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, range.getClass());
			}
		}

		return invariant;
	}

	/**
	 * Checks whether variable has invariant
	 */
	private static boolean noTypeInvariant(NodeVariable variable, IGType type) {
		// Single bits, booleans and types without a range get no invariant.
		return variable.isType(DataType.BIT_VECTOR(1)) || 
			   variable.isType(DataType.BOOLEAN)  ||
			   type.getRange() == null;
	}

	/**
	 * Builds invariant from variable type's range
	 */
	private Node getVariableRangeInvariant(NodeVariable variable, IGRange range) {
		
		Node left = getOperationVisitor().getNode(range.getLeft());
		Node right = getOperationVisitor().getNode(range.getRight());
		
		// Ascending is an expression node here. It is compared with a bit-vector true or a boolean
		// true to match its type.
		Node ascending = getOperationVisitor().getNode(range.getAscending());
		NodeValue trueNode = ascending.isType(DataTypeId.BIT_VECTOR) ? 
				NodeValue.newBitVector(BitVector.TRUE) : SolverUtils.TRUE;
				
		Node checkAscending = NodeUtils.getEquation(ascending, trueNode);
		// The range counts as ascending whenever ascending equals true is satisfiable, so a
		// non-constant flag that can be true is treated as ascending.
		boolean isAscending = SolverUtils.isSat(checkAscending);
		
		return getRangeInvariant(variable, left, right, isAscending);
	}

	/**
	 * Builds invariant from variable type's range
	 */
	private Node getStaticRangeInvariant(NodeVariable variable, IGStaticValue range) {
		
		Node left = getOperationVisitor().getNode(range.getLeft());
		Node right = getOperationVisitor().getNode(range.getRight());
		// For a static range, the direction is a known constant and is read directly.
		boolean isAscending = range.getAscending().isTrue();
		
		return getRangeInvariant(variable, left, right, isAscending);
	}

	/**
	 * Computes invariant from given range
	 */
	private static Node getRangeInvariant(NodeVariable variable, Node left, Node right, boolean isAscending) {
		
		// Bit-vector bounds use unsigned comparisons, and other bounds use the ordinary ordering.
		boolean areBitVector = ExprUtils.isType(DataTypeId.BIT_VECTOR, left, right);
		StandardOperation greaterId = areBitVector ? StandardOperation.BVUGE : StandardOperation.GREATEREQ;
		StandardOperation lessId = areBitVector ? StandardOperation.BVULE : StandardOperation.LESSEQ;
		// The bounds are ordered by direction. Both 0 to 9 and 9 downto 0 yield variable >= 0 and
		// variable <= 9.
		Node greater = isAscending ? right : left;
		Node lesser = isAscending ? left : right;

		return ExprUtils.getConjunction(new NodeOperation(greaterId, variable, lesser),
										new NodeOperation(lessId, variable, greater));
	}

	public void fillVariableDescriptor(VariableDescriptor descriptor, IGOperation igOperation) {

		// Only object operations lead to declared bounds being filled. Index and range operations
		// leave the descriptor unchanged, and other operations are rejected.
		if (igOperation instanceof IGOperationIndex) {
			return;
		}

		if (igOperation instanceof IGOperationObject) {
			fillVariableDescriptor(descriptor, ((IGOperationObject) igOperation).getObject());
			return;
		}
		
		if (igOperation instanceof IGOperationRange) {
			return;
		}

		throw RetrascopeRuntimeException.makeException(LogMessage.CANT_PARSE, igOperation.toHRString());
	}

	/**
	 * Retrieves tuple declared type's low, high left, right and ascending
	 * values
	 */
	public void fillVariableDescriptor(VariableDescriptor descriptor, IGObject object) {
		
		IGType igType = object.getType();
		// The base data type is set before any bounds are read, so it is recorded even if bound
		// extraction throws.
		descriptor.setBase(getDataType(igType));

		try {
			IGStaticValue low;
			IGStaticValue high;
			IGStaticValue ascending;
			
			SourceLocation srcLocation = object.computeSourceLocation();
			IGTypeStatic staticType;

			// For arrays, the bounds come from the index type, which is cast to IGTypeStatic
			// without a check. Scalar types are elaborated statically against the parent's runtime
			// environment.
			staticType = igType.isArray() ? (IGTypeStatic) igType.getIndexType() :
				igType.computeStaticType(getParentVisitor().getRuntimeEnv(), null, null);

			IGOperation range = staticType.getRange();

			// A static range provides low, high and ascending, from which left and right are
			// derived. Ascending must be set before isAscending is called.
			if (range instanceof IGStaticValue) {
				high = staticType.getStaticHigh(srcLocation);
				descriptor.setHigh(getNode(high));

				low = staticType.getStaticLow(srcLocation);
				descriptor.setLow(getNode(low));

				ascending = staticType.getStaticAscending(srcLocation);
				descriptor.setAscending(getNode(ascending));

				descriptor.setLeft(isAscending(descriptor) ? descriptor.getLow() : descriptor.getHigh());
				descriptor.setRight(isAscending(descriptor) ? descriptor.getHigh() : descriptor.getLow());

				// Only arrays also get a range, a reverse range and a length expression. For
				// example, high 7 and low 0 give the length node (7 - 0) + 1.
				if (igType.isArray()) {
					descriptor.setRange(isAscending(descriptor) ? new Range(descriptor.getLow(), descriptor.getHigh())
																: new Range(descriptor.getHigh(), descriptor.getLow()));
					descriptor.setReverseRange(isAscending(descriptor) ? new Range(descriptor.getHigh(), descriptor.getLow())
																	   : new Range(descriptor.getLow(), descriptor.getHigh()));
										
					descriptor.setLength(new NodeOperation(StandardOperation.ADD, 
							new NodeOperation(StandardOperation.SUB, descriptor.getHigh(), descriptor.getLow()), NodeValue.newInteger(1)));
				}

			} else if (range instanceof IGRange) {
				descriptor.setLeft(getNode((IGStaticValue) range.getRangeLeft(srcLocation)));
				descriptor.setRight(getNode((IGStaticValue) range.getRangeRight(srcLocation)));
				descriptor.setAscending(getNode((IGStaticValue) ((IGRange) range).getAscending()));

				descriptor.setHigh(isAscending(descriptor) ? descriptor.getRight() : descriptor.getLeft());
				descriptor.setLow(isAscending(descriptor) ? descriptor.getLeft() : descriptor.getRight());
			}

		} catch (ZamiaException e) {
			throw new RetrascopeRuntimeException(e);
		}
	}

	private boolean isAscending(VariableDescriptor descriptor) {
		
		// Only a node equal to SolverUtils.TRUE counts as ascending. Any other stored node is
		// treated as descending.
		Node node = descriptor.getAscending();
		return node.equals(SolverUtils.TRUE);
	}

	private IgOperationVisitor getOperationVisitor() {
		// The operation visitor is fetched from the parent on every call instead of being cached.
		return getParentVisitor().getOperationCfgVisitor();
	}
	
	private Node getNode(IGStaticValue value) {
		return getOperationVisitor().getNode(value);
	}
}
