package ru.galrivex.verilog.parser.model.basis;

import java.math.BigInteger;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.types.bitvector.BitVector;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.verilog.parser.model.util.Parser;

/**
 * Represents a literal.
 * 
 *
 */
public final class Literal
{
	/**
	 * An INTEGER literal fills integer and value, a REAL fills only real, and a STRING fills
	 * string and value; the getters for the other kinds return null or 0.
	 */
	public enum Type
	{
		INTEGER,
		REAL,
		STRING
	}

	/** Type of literal value. */
	private Type type;
	/** Integer value. */
	private BigInteger integer;
	/** Real value. */
	private double real;
	/** String value. */
	private String string;

	/**
	 * Integer bytes are big-endian two's complement, and string bytes hold one byte per character.
	 * This stays null for REAL literals.
	 */
	private byte[] value;
	private byte[] xmask;
	private byte[] zmask;

	/**
	 * -1 marks an unsized literal, which getBitVector treats as 32 bits and toString prints in
	 * decimal. A REAL literal keeps 0.
	 */
	private int width;

	/**
	 * Creates a literal.
	 */
	public Literal(BigInteger _value, byte[] _xmask, byte[] _zmask, int _width)
	{
		this.type = Type.INTEGER;
		this.integer = _value;
		// toByteArray gives the minimal signed form, so 255 becomes {0x00, 0xFF}. The byte count
		// can therefore exceed width / 8.
		this.value = _value.toByteArray();
		this.xmask = _xmask;
		this.zmask = _zmask;
		this.width = _width;
	}

	public Literal(BigInteger _value, int _width)
	{
		this(_value, null, null, _width);
	}

	public Literal(int _value, int _width)
	{
		this(BigInteger.valueOf(_value), null, null, _width);
	}

	public Literal(int _value)
	{
		this(_value, 32);
	}

	public Literal(byte[] _value, byte[] _xmask, byte[] _zmask, int _width)
	{
		this.type = Type.INTEGER;
		this.integer = new BigInteger(_value);
		this.value = _value;
		this.xmask = _xmask;
		this.zmask = _zmask;
		this.width = _width;
	}

	public Literal(byte[] _value, int _width)
	{
		this(_value, null, null, _width);
	}

	/**
	 * Creates a literal.
	 * @param _real a real value.
	 */
	public Literal(double _real)
	{
		this.type = Type.REAL;
		this.real = _real;
	}

	/**
	 * Creates a literal.
	 * @param _string a string value.
	 */
	public Literal(String _string)
	{
		this.type = Type.STRING;
		this.string = _string;
		// Each character is cast to its low 8 bits, so "ab" gives width 16 and bytes {0x61, 0x62}.
		this.width = _string.length() * 8;
		this.value = new byte[_string.length()];
		for(int i = 0; i < _string.length(); ++i)
			value[i] = (byte)_string.charAt(i);
	}

	/**
	 * Returns literal type.
	 * @return literal type.
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * Returns whether the literal is integer.
	 * @return <code>true</code> if the literal is integer.
	 */
	public boolean isInteger()
	{
		return type == Type.INTEGER;
	}

	/**
	 * Returns whether the literal has real type.
	 * @return <code>true</code> if the literal has real type.
	 */
	public boolean isReal()
	{
		return type == Type.REAL;
	}

	/**
	 * Returns whether the literal is a string.
	 * @return <code>true</code> if the literal has string type.
	 */
	public boolean isString()
	{
		return type == Type.STRING;
	}

	/**
	 * Returns an integer value.
	 * @return a value.
	 */
	public int getInteger()
	{
		// Only the low 32 bits are kept, so larger values wrap. This requires an INTEGER literal,
		// because integer is null otherwise.
		return integer.intValue();
	}

	public BigInteger getBigInteger()
	{
		return integer;
	}

	public BitVector getBitVector()
	{
		final int newWidth = (width != -1) ? width : 32;
		return BitVector.valueOf(value, newWidth);
	}

	/**
	 * Returns a real value.
	 * @return a value.
	 */
	public double getReal()
	{
		return real;
	}

	/**
	 * Returns a string value.
	 * @return a value.
	 */
	public String getString()
	{
		return string;
	}

	public byte[] getByteArray()
	{
		return value;
	}

	/**
	 * The mask must be non-null, and the constructors without masks leave it null.
	 */
	public boolean hasX()
	{
		for(byte _x : xmask)
			if(_x != 0) return true;
		return false;
	}

	public boolean hasZ()
	{
		for(byte _z : zmask)
			if(_z != 0) return true;
		return false;
	}

	public byte[] getXMask()
	{
		return xmask;
	}

	public byte[] getZMask()
	{
		return zmask;
	}

	public int getWidth()
	{
		return width;
	}

	/**
	 * Converts the literal to a textual representation.
	 */
	@Override
	public String toString()
	{
		switch(type)
		{
			// An 8-bit literal holding 255 prints as "8'hff". An unsized literal prints as plain
			// decimal.
			case INTEGER: return (width == -1) ? integer.toString(10) : String.format("%d'h%s", width, integer.toString(16));
			case REAL: return Double.toString(real);
			default: return string;
		}
	}

	public static Literal parseNumber(final String _value)
	{
		return Parser.parseNumber( _value);
	}

	public static Literal parseString(String _string)
	{
		return new Literal(_string);
	}

	public NodeValue getValue()
	{
		// The user data points back at this literal, so extractInteger and getWidth can recover it
		// from the Data.
		final Data data = isReal() ? Data.newReal(getReal()) : Data.newBitVector(getBitVector());
		data.setUserData(this);
		return new NodeValue(data);
	}

	public static int extractInteger(final Data _data)
	{
		// The Data must carry a Literal as user data, as produced by getValue or newData.
		final Literal literal = (Literal)_data.getUserData();
		return literal.getInteger();
	}

	public static int getWidth(final Data _data)
	{
		final Literal literal = (Literal)_data.getUserData();
		return literal.getWidth();
	}

	public static Data newData(final int _value, final int _width)
	{
		// -1 means unsized here as well and becomes 32 bits.
		int newWidth = (_width != -1) ? _width : 32;
		final Data data = Data.newBitVector(_value, newWidth);
		data.setUserData(new Literal(_value, _width));
		return data;
	}

	public static Data newData(final int _value)
	{
		return Literal.newData(_value, 32);
	}
}
