package ru.galrivex.verilog.parser.model.basis;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a list of references, such as the inputs of a specify-block path.
 */
public final class ExtendedReference
{
	/**
	 * No read access exists here; references can only be appended.
	 */
	private final List<Reference> references = new LinkedList<Reference>();

	public void addReference(Reference reference)
	{
		references.add(reference);
	}
}
