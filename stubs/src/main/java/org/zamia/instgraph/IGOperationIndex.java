// Stand-in for the Zamia VHDL front end: an indexed name, e.g. S(I).
package org.zamia.instgraph;

import org.zamia.ZamiaException;

public class IGOperationIndex extends IGOperation {

    private final IGOperation fOperand;
    private final IGOperation fIndex;

    IGOperationIndex(IGOperation aOperand, IGOperation aIndex) {
        super(null, aOperand.getType().getElementType());
        fOperand = aOperand;
        fIndex = aIndex;
    }

    public IGOperation getOperand() {
        return fOperand;
    }

    public IGOperation getIndex() {
        return fIndex;
    }

    @Override
    public IGObject.OIDir getDirection() throws ZamiaException {
        return fOperand.getDirection();
    }

    @Override
    public String toHRString() {
        return fOperand.toHRString() + "(" + fIndex.toHRString() + ")";
    }
}
