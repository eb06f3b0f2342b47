package ru.galrivex.verilog.parser.model;

import ru.galrivex.verilog.parser.model.basis.ExtendedRange;

/**
 * Represents the declaration of a net or variable.
 */
public final class Declaration
{
	/**
	 * The array dimensions only: the vector range of {@code reg [7:0] m [0:3]} is not among them, so a
	 * reference with more ranges than these selects bits.
	 */
	private final ExtendedRange range = new ExtendedRange();

	/**
	 * The live range object is returned, so dimensions are added through it.
	 */
	public ExtendedRange getRange()
	{
		return range;
	}
}
