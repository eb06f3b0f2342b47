// Stand-in for the Zamia VHDL front end: an expression of the instantiation graph.
package org.zamia.instgraph;

import org.zamia.SourceLocation;
import org.zamia.ZamiaException;

public abstract class IGOperation extends IGContainerItem {

    private final IGType fType;

    protected IGOperation(String aId, IGType aType) {
        super(aId);
        fType = aType;
    }

    public IGType getType() {
        return fType;
    }

    public int getNumOperands() {
        return 0;
    }

    public IGOperation getOperand(int aIdx) {
        throw new IndexOutOfBoundsException(aIdx);
    }

    /** The port direction of the object this operation names; NONE for any other operation. */
    public IGObject.OIDir getDirection() throws ZamiaException {
        return IGObject.OIDir.NONE;
    }

    public IGOperation getRangeLeft(SourceLocation aLocation) throws ZamiaException {
        throw new ZamiaException("Not a range: " + toHRString());
    }

    public IGOperation getRangeRight(SourceLocation aLocation) throws ZamiaException {
        throw new ZamiaException("Not a range: " + toHRString());
    }

    public abstract String toHRString();
}
