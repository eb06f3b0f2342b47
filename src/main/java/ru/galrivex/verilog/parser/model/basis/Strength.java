/*
 * Records net strength in three independent slots that share one Type enum: strength0, strength1
 * and a third slot, strength. Each slot has a plain getter and setter plus shortcut queries and
 * setters for particular values. All slots start null, so every query returns false until a setter
 * has run.
 */
package ru.galrivex.verilog.parser.model.basis;

/**
 * Represents a strength of net.
 * 
 *
 */
public final class Strength
{
	/**
	 * One enum serves all three slots, so the general setters can store any value in any slot.
	 */
	public enum Type
	{
		SUPPLY,
		STRONG,
		PULL,
		LARGE,
		WEAK,
		MEDIUM,
		SMALL,
		HIGHZ
	}

	private Type strength0;
	private Type strength1;
	/**
	 * Only SMALL, MEDIUM and LARGE have shortcuts for this slot; setStrength can store other
	 * values and getStrength returns them, but no query reports them.
	 */
	private Type strength;

	public Type getStrength0()
	{
		return strength0;
	}

	public void setStrength0(Type _strength)
	{
		strength0 = _strength;
	}

	/**
	 * Each query compares the slot with an enum constant, so a null slot yields false instead of
	 * throwing.
	 */
	public boolean isSupply0()
	{
		return strength0 == Type.SUPPLY;
	}

	public boolean isStrong0()
	{
		return strength0 == Type.STRONG;
	}

	public boolean isPull0()
	{
		return strength0 == Type.PULL;
	}

	public boolean isLarge0()
	{
		return strength0 == Type.LARGE;
	}

	public boolean isWeak0()
	{
		return strength0 == Type.WEAK;
	}

	public boolean isMedium0()
	{
		return strength0 == Type.MEDIUM;
	}

	public boolean isSmall0()
	{
		return strength0 == Type.SMALL;
	}

	public boolean isHighZ0()
	{
		return strength0 == Type.HIGHZ;
	}

	/**
	 * Shortcut setters overwrite the stored value; only setStrength0 with a null argument returns
	 * the slot to null.
	 */
	public void setSupply0()
	{
		strength0 = Type.SUPPLY;
	}

	public void setStrong0()
	{
		strength0 = Type.STRONG;
	}

	public void setPull0()
	{
		strength0 = Type.PULL;
	}

	public void setLarge0()
	{
		strength0 = Type.LARGE;
	}

	public void setWeak0()
	{
		strength0 = Type.WEAK;
	}

	public void setMedium0()
	{
		strength0 = Type.MEDIUM;
	}

	public void setSmall0()
	{
		strength0 = Type.SMALL;
	}

	public void setHighZ0()
	{
		strength0 = Type.HIGHZ;
	}

	public Type getStrength1()
	{
		return strength1;
	}

	public void setStrength1(Type _strength)
	{
		strength1 = _strength;
	}

	public boolean isSupply1()
	{
		return strength1 == Type.SUPPLY;
	}

	public boolean isStrong1()
	{
		return strength1 == Type.STRONG;
	}

	public boolean isPull1()
	{
		return strength1 == Type.PULL;
	}

	public boolean isLarge1()
	{
		return strength1 == Type.LARGE;
	}

	public boolean isWeak1()
	{
		return strength1 == Type.WEAK;
	}

	public boolean isMedium1()
	{
		return strength1 == Type.MEDIUM;
	}

	public boolean isSmall1()
	{
		return strength1 == Type.SMALL;
	}

	public boolean isHighZ1()
	{
		return strength1 == Type.HIGHZ;
	}

	public void setSupply1()
	{
		strength1 = Type.SUPPLY;
	}

	public void setStrong1()
	{
		strength1 = Type.STRONG;
	}

	public void setPull1()
	{
		strength1 = Type.PULL;
	}

	public void setLarge1()
	{
		strength1 = Type.LARGE;
	}

	public void setWeak1()
	{
		strength1 = Type.WEAK;
	}

	public void setMedium1()
	{
		strength1 = Type.MEDIUM;
	}

	public void setSmall1()
	{
		strength1 = Type.SMALL;
	}

	public void setHighZ1()
	{
		strength1 = Type.HIGHZ;
	}

	public Type getStrength()
	{
		return strength;
	}

	public void setStrength(Type _strength)
	{
		strength = _strength;
	}

	public boolean isSmall()
	{
		return strength == Type.SMALL;
	}

	public boolean isMedium()
	{
		return strength == Type.MEDIUM;
	}

	public boolean isLarge()
	{
		return strength == Type.LARGE;
	}

	/**
	 * These write only the third slot and leave strength0 and strength1 unchanged.
	 */
	public void setSmall()
	{
		strength = Type.SMALL;
	}

	public void setMedium()
	{
		strength = Type.MEDIUM;
	}

	public void setLarge()
	{
		strength = Type.LARGE;
	}
}
