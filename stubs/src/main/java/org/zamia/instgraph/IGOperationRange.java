// Stand-in for the Zamia VHDL front end: a slice, e.g. S(3 DOWNTO 1).
package org.zamia.instgraph;

import org.zamia.ZamiaException;

public class IGOperationRange extends IGOperation {

    private final IGOperation fOperand;
    private final IGRange fRange;

    IGOperationRange(IGOperation aOperand, IGRange aRange, IGType aType) {
        super(null, aType);
        fOperand = aOperand;
        fRange = aRange;
    }

    public IGOperation getOperand() {
        return fOperand;
    }

    public IGRange getRange() {
        return fRange;
    }

    @Override
    public IGObject.OIDir getDirection() throws ZamiaException {
        return fOperand.getDirection();
    }

    @Override
    public String toHRString() {
        return fOperand.toHRString() + "(" + fRange.toHRString() + ")";
    }
}
