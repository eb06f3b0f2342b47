// Stand-in for the Zamia VHDL front end: an attribute of a signal; the stand-in reads S'EVENT.
package org.zamia.instgraph;

public class IGOperationAttribute extends IGOperation {

    public enum AttrOp {
        EVENT
    }

    private final AttrOp fOp;
    private final IGOperation fItem;

    IGOperationAttribute(AttrOp aOp, IGOperation aItem, IGType aType) {
        super(null, aType);
        fOp = aOp;
        fItem = aItem;
    }

    public AttrOp getAttrOp() {
        return fOp;
    }

    /** The signal the attribute is taken of. */
    public IGOperation getItem() {
        return fItem;
    }

    @Override
    public String toHRString() {
        return fItem.toHRString() + "'" + fOp;
    }
}
