package ru.galrivex.verilog.parser.model.basis;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a list of ranges in source order, such as the indices and bit selection of {@code a[1][7:0]}.
 */
public final class ExtendedRange
{
	private final List<Range> ranges = new LinkedList<Range>();

	/**
	 * Callers get the live list, so additions through it bypass addRange.
	 */
	public List<Range> getRanges()
	{
		return ranges;
	}

	public void addRange(Range range)
	{
		ranges.add(range);
	}
}
