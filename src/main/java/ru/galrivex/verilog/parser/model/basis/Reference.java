package ru.galrivex.verilog.parser.model.basis;

import java.util.List;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.verilog.parser.model.Declaration;

/**
 * Represents a general reference to nets or variables.
 */
public final class Reference
{
	/** Path to element. */
	private Path path;
	/**
	 * This holds the array indices followed by an optional bit selection, all in source order.
	 */
	private ExtendedRange range = new ExtendedRange();
	private boolean bitsSelection = false;
	private Declaration declaration;
	private NodeVariable node;
	/**
	 * Returns path to element.
	 * @return path to element.
	 */
	public Path getPath()
	{
		return path;
	}

	/**
	 * Sets a path to an element.
	 * @param path a path to an element.
	 */
	public void setPath(Path path)
	{
		this.path = path;
	}

	/**
	 * Returns range.
	 * @return range.
	 */
	public ExtendedRange getIndicesAndBitsSelection()
	{
		return range;
	}

	/**
	 * Returns bits selection.
	 * @return bits selection.
	 */
	public Range getBitsSelection()
	{
		// When there are more ranges than declared dimensions, the last range is the one taken as
		// the bit selection.
		final List<Range> ranges = range.getRanges();
		return !ranges.isEmpty() ? ranges.get(ranges.size() - 1) : null;
	}

	public void addRange(final Range range)
	{
		this.range.addRange(range);
	}

	/**
	 * Returns whether the indices are bit selection.
	 * @return <code>true</code> if bit select.
	 */
	public boolean hasBitsSelection()
	{
		return bitsSelection;
	}

	public void setBitsSelection(boolean bitsSelection)
	{
		this.bitsSelection = bitsSelection;
	}

	/**
	 * Returns a declaration for a referenced element.
	 * @return a declaration for a referenced element.
	 */
	public Declaration getDeclaration()
	{
		return declaration;
	}

	public void setDeclaration(Declaration value)
	{
		declaration = value;
	}

	/**
	 * The node is created once and cached, so later calls return the same instance. The path must
	 * be set before the first call, and later path changes do not rename the node.
	 */
	public NodeVariable getVariable()
	{
		if(node == null)
		{
			final Variable variable = new Variable(path.toString(), DataType.UNKNOWN);
			node = new NodeVariable(variable);
			node.setUserData(this);
		}
		return node;
	}

	public Node getNode(final Declaration d)
	{
		final List<Range> ranges = range.getRanges();
		if(ranges.isEmpty())
			return getVariable();

		// d must be non-null whenever any ranges are present.
		final List<Range> declaredRanges = d.getRange().getRanges();
		final NodeVariable variable = getVariable();
		
		// Extra ranges beyond the declared dimensions mean that bits are selected. Otherwise the
		// indices alone yield the whole variable with no extraction.
		if(ranges.size() > declaredRanges.size())
		{
			final Range range = getBitsSelection();
			final Expression lhs = range.getLeftExpression();
			final Expression rhs = range.getRightExpression();

			// A single index [i] becomes BVEXTRACT(i, i, variable); [b +: w] takes b + w - 1 down to b,
			// and [b -: w] takes b down to b - w + 1.
			Node high = lhs.getNode();
			Node low = (rhs != null) ? rhs.getNode() : lhs.getNode();
			if(range.isPlus())
			{
				high = new NodeOperation(StandardOperation.ADD, new Node[] {lhs.getNode(), widthLess1(rhs)});
				low = lhs.getNode();
			}
			else if(range.isMinus())
				low = new NodeOperation(StandardOperation.SUB, new Node[] {lhs.getNode(), widthLess1(rhs)});
			return new NodeOperation(StandardOperation.BVEXTRACT, new Node[] {high, low, variable});
		}
		return variable;
	}

	private static Node widthLess1(final Expression width)
	{
		return new NodeOperation(StandardOperation.SUB, new Node[] {width.getNode(), NodeValue.newInteger(1)});
	}
}
