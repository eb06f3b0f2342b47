// Stand-in for the Zamia VHDL front end: a wait statement; a process with a
// sensitivity list ends with a wait on those signals.
package org.zamia.instgraph;

import java.util.ArrayList;

public class IGSequentialWait extends IGSequentialStatement {

    private final IGOperation fCond;
    private final ArrayList<IGOperation> fSensitivityList;

    IGSequentialWait(IGOperation aCond, ArrayList<IGOperation> aSensitivityList) {
        fCond = aCond;
        fSensitivityList = aSensitivityList;
    }

    public IGOperation getConditionClause() {
        return fCond;
    }

    /** The signals waited on, null for none. */
    public ArrayList<IGOperation> getSensitivityList() {
        return fSensitivityList;
    }
}
