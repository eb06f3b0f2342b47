/*
 * Holds one specify-block path as a mutable record: a connection type, an edge, a polarity, input
 * and output references and an expression, all filled through setters and read back through
 * getters.
 */
package ru.galrivex.verilog.parser.model.basis;

/**
 * Represents a path in specify block.
 * 
 *
 */
public final class PathDescription
{
	public enum Type
	{
		PARALLEL,
		FULL
	}

	/**
	 * Null until a type setter runs, so a fresh object answers false to both isParallel and
	 * isFull.
	 */
	private Type type;
	private Edge edge;
	/**
	 * Starts as UNDEFINED, so isPlus and isMinus both return false until a polarity is set.
	 */
	private Polarity polarity = Polarity.UNDEFINED;
	/**
	 * Created up front so addInput and addOutput can append without a null check; the getters
	 * return these same objects.
	 */
	private ExtendedReference inputs = new ExtendedReference();
	private ExtendedReference outputs = new ExtendedReference();
	private Expression expression;

	public Type getType()
	{
		return type;
	}

	public void setType(Type value)
	{
		type = value;
	}

	public boolean isParallel()
	{
		return type == Type.PARALLEL;
	}

	public boolean isFull()
	{
		return type == Type.FULL;
	}

	public void setParallel()
	{
		type = Type.PARALLEL;
	}

	public void setFull()
	{
		type = Type.FULL;
	}

	public enum Polarity
	{
		UNDEFINED,
		PLUS,
		MINUS
	}

	public Polarity getPolarity()
	{
		return polarity;
	}

	public void setPolarity(Polarity value)
	{
		polarity = value;
	}

	public boolean isPlus()
	{
		return polarity == Polarity.PLUS;
	}

	public boolean isMinus()
	{
		return polarity == Polarity.MINUS;
	}

	public void setPlus()
	{
		polarity = Polarity.PLUS;
	}

	public void setMinus()
	{
		polarity = Polarity.MINUS;
	}

	public Edge getEdge()
	{
		return edge;
	}

	public void setEdge(Edge value)
	{
		edge = value;
	}

	public ExtendedReference getInputs()
	{
		return inputs;
	}

	public void addInput(Reference value)
	{
		inputs.addReference(value);
	}

	public ExtendedReference getOutputs()
	{
		return outputs;
	}

	public void addOutput(Reference value)
	{
		outputs.addReference(value);
	}

	public Expression getExpression()
	{
		return expression;
	}

	public void setExpression(Expression value)
	{
		expression = value;
	}
}
