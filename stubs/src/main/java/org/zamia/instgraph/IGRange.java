// Stand-in for the Zamia VHDL front end: a range, e.g. of a for loop or a slice.
// Operand 0 is the left bound, 1 the direction (TRUE for 'to'), 2 the right bound.
package org.zamia.instgraph;

public class IGRange extends IGOperation {

    private final IGOperation fLeft;
    private final IGStaticValue fAscending;
    private final IGOperation fRight;

    IGRange(IGOperation aLeft, IGStaticValue aAscending, IGOperation aRight) {
        super(null, null);
        fLeft = aLeft;
        fAscending = aAscending;
        fRight = aRight;
    }

    public IGOperation getLeft() {
        return fLeft;
    }

    public IGStaticValue getAscending() {
        return fAscending;
    }

    public IGOperation getRight() {
        return fRight;
    }

    @Override
    public int getNumOperands() {
        return 3;
    }

    @Override
    public IGOperation getOperand(int aIdx) {
        return aIdx == 0 ? fLeft : aIdx == 1 ? fAscending : aIdx == 2 ? fRight : super.getOperand(aIdx);
    }

    @Override
    public String toHRString() {
        return fLeft.toHRString() + (fAscending.isTrue() ? " TO " : " DOWNTO ") + fRight.toHRString();
    }
}
