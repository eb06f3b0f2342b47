// Stand-in for the Zamia VHDL front end: an assert statement.
package org.zamia.instgraph;

public class IGSequentialAssert extends IGSequentialStatement {

    private final IGOperation fOp;
    private final IGOperation fReport;
    private final IGOperation fSeverity;

    IGSequentialAssert(IGOperation aOp, IGOperation aReport, IGOperation aSeverity) {
        fOp = aOp;
        fReport = aReport;
        fSeverity = aSeverity;
    }

    public IGOperation getOp() {
        return fOp;
    }

    public IGOperation getReport() {
        return fReport;
    }

    public IGOperation getSeverity() {
        return fSeverity;
    }
}
