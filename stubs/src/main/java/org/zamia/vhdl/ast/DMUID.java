// Stand-in for the Zamia VHDL front end: the id of a design unit, LIB.ENTITY(ARCH).
package org.zamia.vhdl.ast;

public class DMUID {

    private final String fLibId;
    private final String fId;
    private final String fArchId;

    public DMUID(String aLibId, String aId, String aArchId) {
        fLibId = aLibId;
        fId = aId;
        fArchId = aArchId;
    }

    public String getId() {
        return fId;
    }

    public String toCompactString() {
        return fLibId + "." + fId + (fArchId == null ? "" : "(" + fArchId + ")");
    }
}
