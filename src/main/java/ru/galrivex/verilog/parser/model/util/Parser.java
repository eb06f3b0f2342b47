package ru.galrivex.verilog.parser.model.util;

import java.math.BigInteger;

import ru.galrivex.verilog.parser.model.basis.Literal;

/**
 * Parses the text of Verilog literals.
 */
public final class Parser
{
	private Parser()
	{
	}

	/**
	 * Parses a number such as {@code 12}, {@code 1.5e3}, {@code 8'hff}, {@code 'b1x} or {@code 4'sd3}.
	 * An x, z or ? digit sets its bits in the x or z mask and leaves them 0 in the value. A sized
	 * number keeps its low width bits, and a leading x or z digit also fills the bits above the digits.
	 * @param _value the number text.
	 * @return an integer literal, of width -1 if unsized, or a real one.
	 */
	public static Literal parseNumber(final String _value)
	{
		final String number = _value.replaceAll("[_\\s]", "");
		final int quote = number.indexOf('\'');
		// Only plain digit strings become integers; text such as 1.5e3 or -1 goes to
		// Double.parseDouble, which throws on anything unparsable.
		if(quote < 0)
			return number.matches("[0-9]+") ? new Literal(new BigInteger(number), -1) : new Literal(Double.parseDouble(number));

		final int width = (quote > 0) ? Integer.parseInt(number.substring(0, quote)) : -1;
		String digits = number.substring(quote + 1).toLowerCase();
		if(digits.startsWith("s"))
			digits = digits.substring(1);
		final char base = digits.charAt(0);
		digits = digits.substring(1);
		// Decimal and any unknown base letter get 0.
		final int bits = (base == 'b') ? 1 : (base == 'o') ? 3 : (base == 'h') ? 4 : 0;

		BigInteger value = BigInteger.ZERO;
		BigInteger xmask = BigInteger.ZERO;
		BigInteger zmask = BigInteger.ZERO;
		int count = 0;
		// A lone x, z or ? decimal digit leaves value 0 and count 0, so 4'dx gets xmask 0xF from
		// the fill.
		if(bits == 0 && !digits.matches("[xz?]"))
			value = new BigInteger(digits);
		else if(bits != 0)
		{
			final BigInteger ones = ones(bits);
			for(final char c : digits.toCharArray())
			{
				value = value.shiftLeft(bits);
				xmask = xmask.shiftLeft(bits);
				zmask = zmask.shiftLeft(bits);
				if(c == 'x')
					xmask = xmask.or(ones);
				else if(c == 'z' || c == '?')
					zmask = zmask.or(ones);
				else if(Character.digit(c, 1 << bits) >= 0)
					value = value.or(BigInteger.valueOf(Character.digit(c, 1 << bits)));
				else
					throw new NumberFormatException("Bad digit in " + _value);
			}
			count = bits * digits.length();
		}

		final int size = (width != -1) ? width : 32;
		if(size > count)
		{
			// For 8'hx, count is 4 and above is 0xF0, so xmask becomes 0xFF.
			final BigInteger above = ones(size).xor(ones(count));
			if(digits.charAt(0) == 'x')
				xmask = xmask.or(above);
			else if(digits.charAt(0) == 'z' || digits.charAt(0) == '?')
				zmask = zmask.or(above);
		}
		// Unsized numbers are not trimmed, so their value can exceed 32 bits.
		if(width != -1)
		{
			value = value.and(ones(width));
			xmask = xmask.and(ones(width));
			zmask = zmask.and(ones(width));
		}
		return new Literal(value, xmask.toByteArray(), zmask.toByteArray(), width);
	}

	private static BigInteger ones(final int bits)
	{
		return BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
	}
}
