package ru.galrivex.verilog.parser.model.basis;

/**
 * Represents one name of a hierarchical path.
 */
public final class PathItem
{
	private final String name;

	/**
	 * Creates a path item.
	 * @param name a name.
	 */
	public PathItem(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the name exactly as passed, with no check for null.
	 */
	public String getName()
	{
		return name;
	}
}
