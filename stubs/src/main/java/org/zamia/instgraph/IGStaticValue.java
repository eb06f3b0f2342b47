// Stand-in for the Zamia VHDL front end: a constant value: an integer, an enumeration
// literal (characters such as '1' included), an array of character literals, or a range.
package org.zamia.instgraph;

import java.math.BigInteger;

import org.zamia.SourceLocation;

public class IGStaticValue extends IGOperation {

    private final BigInteger fNum;
    private final int fOrd;
    private final String fChars;
    private final IGStaticValue fLeft;
    private final IGStaticValue fRight;
    private final IGStaticValue fAscending;

    private IGStaticValue(String aId, IGType aType, BigInteger aNum, int aOrd, String aChars,
            IGStaticValue aLeft, IGStaticValue aAscending, IGStaticValue aRight) {
        super(aId, aType);
        fNum = aNum;
        fOrd = aOrd;
        fChars = aChars;
        fLeft = aLeft;
        fRight = aRight;
        fAscending = aAscending;
    }

    static IGStaticValue newInt(IGType aType, BigInteger aNum) {
        return new IGStaticValue(aNum.toString(), aType, aNum, 0, null, null, null, null);
    }

    /** A literal of an enumeration type, e.g. '1' of STD_LOGIC or TRUE of BOOLEAN. */
    static IGStaticValue newEnum(IGType aType, int aOrd) {
        return new IGStaticValue(aType.getLiterals().get(aOrd), aType, null, aOrd, null, null, null, null);
    }

    /** An array value given by the characters of its elements, e.g. 0101. */
    static IGStaticValue newArray(IGType aType, String aChars) {
        return new IGStaticValue("\"" + aChars + "\"", aType, null, 0, aChars, null, null, null);
    }

    static IGStaticValue newRange(IGStaticValue aLeft, IGStaticValue aAscending, IGStaticValue aRight) {
        String id = aLeft.getId() + (aAscending.isTrue() ? " TO " : " DOWNTO ") + aRight.getId();
        return new IGStaticValue(id, null, null, 0, null, aLeft, aAscending, aRight);
    }

    /** An array value of the array type with the character in each element. */
    static IGStaticValue newArray(IGType aType, char aElement) {
        IGStaticValue range = ((IGTypeStatic) aType.getIndexType()).getStaticRange();
        int length = range.getLeft().getNum().subtract(range.getRight().getNum()).abs().intValue() + 1;
        return newArray(aType, String.valueOf(aElement).repeat(length));
    }

    /** The value an array object of this type starts with: 'U' in each element. */
    public static IGStaticValue generateZ(IGTypeStatic aType, SourceLocation aLocation) {
        return newArray(aType, 'U');
    }

    public BigInteger getNum() {
        return fNum;
    }

    public int getOrd() {
        return fOrd;
    }

    public boolean isCharLiteral() {
        return fNum == null && fChars == null && getId().startsWith("'");
    }

    public char getCharLiteral() {
        return getId().charAt(1);
    }

    /** The characters of the elements of an array value. */
    public String getArrayChars() {
        return fChars;
    }

    public boolean isTrue() {
        return getType().isBool() && fOrd == 1;
    }

    public IGStaticValue getLeft() {
        return fLeft;
    }

    public IGStaticValue getRight() {
        return fRight;
    }

    public IGStaticValue getAscending() {
        return fAscending;
    }

    @Override
    public String toHRString() {
        return getId();
    }
}
