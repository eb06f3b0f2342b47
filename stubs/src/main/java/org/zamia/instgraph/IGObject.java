// Stand-in for the Zamia VHDL front end: a declared constant, variable or signal
// (ports are signals with a direction).
package org.zamia.instgraph;

import org.zamia.SourceLocation;

public final class IGObject extends IGContainerItem {

    public enum OIDir {
        NONE, IN, OUT, INOUT, BUFFER, LINKAGE
    }

    public enum IGObjectCat {
        CONSTANT, VARIABLE, SIGNAL
    }

    private final IGObjectCat fCat;
    private final OIDir fDir;
    private final IGType fType;
    private final IGOperation fInitialValue;

    IGObject(String aId, IGObjectCat aCat, OIDir aDir, IGType aType, IGOperation aInitialValue) {
        super(aId);
        fCat = aCat;
        fDir = aDir;
        fType = aType;
        fInitialValue = aInitialValue;
    }

    public IGObjectCat getCat() {
        return fCat;
    }

    public OIDir getDirection() {
        return fDir;
    }

    public IGType getType() {
        return fType;
    }

    public IGOperation getInitialValue() {
        return fInitialValue;
    }

    /** The stand-in keeps no source locations. */
    public SourceLocation computeSourceLocation() {
        return null;
    }

    @Override
    public String toString() {
        return fCat + " " + getId() + " : " + fType.toHRString();
    }
}
