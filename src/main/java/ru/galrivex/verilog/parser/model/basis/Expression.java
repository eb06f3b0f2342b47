package ru.galrivex.verilog.parser.model.basis;

import ru.galrivex.fortress.expression.Node;

/**
 * Represents an expression by its expression tree.
 */
public final class Expression
{
	private final Node node;

	/**
	 * Creates an expression.
	 * @param node an expression tree.
	 */
	public Expression(Node node)
	{
		this.node = node;
	}

	/**
	 * The tree is returned as given, shared rather than copied.
	 */
	public Node getNode()
	{
		return node;
	}
}
