package ru.galrivex.verilog.parser.model.basis;

/**
 * Represents a range given by left and right expressions.
 * 
 *
 */
public final class Range
{
	/**
	 * The type stays null until it is set, and until then isRange, isPlus and isMinus all return
	 * false.
	 */
	public enum Type
	{
		RANGE,
		PLUS,
		MINUS
	}

	private Type type;
	private Expression lhs;
	/**
	 * The right expression may be null for a single index. Reference.getNode then uses the left
	 * expression as both bounds.
	 */
	private Expression rhs;

	/**
	 * Returns type of range.
	 * @return type of range.
	 */
	public Type getType()
	{
		return type;
	}

	public void setType(Type value)
	{
		type = value;
	}

	/**
	 * Returns whether the range is a concrete range.
	 * @return <code>true</code> if this range is a concrete range.
	 */
	public boolean isRange()
	{
		return type == Type.RANGE;
	}

	/**
	 * Returns whether the range is a positive range.
	 * @return <code>true</code> if this range is a positive range.
	 */
	public boolean isPlus()
	{
		return type == Type.PLUS;
	}
	/**
	 * Returns whether the range is a negative range.
	 * @return <code>true</code> if this range is a negative range.
	 */
	public boolean isMinus()
	{
		return type == Type.MINUS;
	}

	public void setRange()
	{
		type = Type.RANGE;
	}

	public void setPlus()
	{
		type = Type.PLUS;
	}

	public void setMinus()
	{
		type = Type.MINUS;
	}

	/**
	 * Returns left expression.
	 * @return a left term.
	 */
	public Expression getLeftExpression()
	{
		return lhs;
	}

	public void setLeftExpression(Expression value)
	{
		lhs = value;
	}

	/**
	 * Returns right expression.
	 * @return a right term.
	 */
	public Expression getRightExpression()
	{
		return rhs;
	}

	public void setRightExpression(Expression value)
	{
		rhs = value;
	}
}
