// Stand-in for the Zamia VHDL front end: a range, e.g. of a for loop or a slice.
// Operand 0 is the left bound, 1 the direction (TRUE for 'to'), 2 the right bound.
package org.zamia.instgraph;

import org.zamia.SourceLocation;

public class IGRange extends IGOperation {

    private final IGOperation fLeft;
    private final IGOperation fAscending;
    private final IGOperation fRight;

    IGRange(IGOperation aLeft, IGOperation aAscending, IGOperation aRight) {
        super(null, null);
        fLeft = aLeft;
        fAscending = aAscending;
        fRight = aRight;
    }

    public IGOperation getLeft() {
        return fLeft;
    }

    public IGOperation getAscending() {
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
    public IGOperation getRangeLeft(SourceLocation aLocation) {
        return fLeft;
    }

    @Override
    public IGOperation getRangeRight(SourceLocation aLocation) {
        return fRight;
    }

    @Override
    public String toHRString() {
        boolean to = fAscending instanceof IGStaticValue && ((IGStaticValue) fAscending).isTrue();
        return fLeft.toHRString() + (to ? " TO " : " DOWNTO ") + fRight.toHRString();
    }
}
