package ru.galrivex.verilog.parser.model.basis;

/**
 * Represents the edge of a specify-block path.
 */
public enum Edge
{
	/**
	 * Only rising and falling edges exist as constants here.
	 */
	POSEDGE,
	NEGEDGE
}
