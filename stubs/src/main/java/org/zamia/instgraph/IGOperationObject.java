// Stand-in for the Zamia VHDL front end: a reference to a declared object.
package org.zamia.instgraph;

public class IGOperationObject extends IGOperation {

    private final IGObject fObject;

    IGOperationObject(IGObject aObject) {
        super(aObject.getId(), aObject.getType());
        fObject = aObject;
    }

    public IGObject getObject() {
        return fObject;
    }

    @Override
    public IGObject.OIDir getDirection() {
        return fObject.getDirection();
    }

    @Override
    public String toHRString() {
        return fObject.getId();
    }
}
