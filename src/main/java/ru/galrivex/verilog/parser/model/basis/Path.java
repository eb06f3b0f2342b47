package ru.galrivex.verilog.parser.model.basis;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a path to express a reference to a named program block or net or variable.
 * 
 *
 */
public final class Path
{
	/**
	 * Items are kept in order and joined with dots by toString, so items "top" and "u1" give
	 * "top.u1". An empty path yields "".
	 */
	private List<PathItem> path = new LinkedList<PathItem>();

	/**
	 * Creates an empty path.
	 */
	public Path()
	{
		
	}

	/**
	 * Creates a path.
	 * @param name a name.
	 */
	public Path(String name)
	{
		path.add(new PathItem(name));
	}

	/**
	 * Returns path items.
	 * @return a list of path items.
	 */
	public List<PathItem> getPath()
	{
		return path;
	}

	/**
	 * Adds an item to a path.
	 * @param _path a path item.
	 */
	public void addItem(PathItem _path)
	{
		path.add(_path);
	}

	/**
	 * Converts the path to a textual string.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for(PathItem item : path)
		{
			if(sb.length() != 0) sb.append('.');
			sb.append(item.getName());
		}
		return sb.toString();
	}
}
