// Stand-in for the Zamia VHDL front end: a signal or variable assignment.
package org.zamia.instgraph;

public class IGSequentialAssignment extends IGSequentialStatement {

    private final IGOperation fTarget;
    private final IGOperation fValue;

    IGSequentialAssignment(IGOperation aTarget, IGOperation aValue) {
        fTarget = aTarget;
        fValue = aValue;
    }

    public IGOperation getTarget() {
        return fTarget;
    }

    public IGOperation getValue() {
        return fValue;
    }
}
