// Stand-in for the Zamia VHDL front end: a top-level design unit named in the build path.
package org.zamia;

import org.zamia.vhdl.ast.DMUID;

public class Toplevel {

    private final DMUID fDUUID;

    public Toplevel(DMUID aDUUID) {
        fDUUID = aDUUID;
    }

    public DMUID getDUUID() {
        return fDUUID;
    }
}
