// Stand-in for the Zamia VHDL front end: an if statement; an elsif is an if nested in the else part.
package org.zamia.instgraph;

public class IGSequentialIf extends IGSequentialStatement {

    private final IGOperation fCond;
    private final IGSequenceOfStatements fThenSOS;
    private final IGSequenceOfStatements fElseSOS;

    IGSequentialIf(IGOperation aCond, IGSequenceOfStatements aThenSOS, IGSequenceOfStatements aElseSOS) {
        fCond = aCond;
        fThenSOS = aThenSOS;
        fElseSOS = aElseSOS;
    }

    public IGOperation getCond() {
        return fCond;
    }

    public IGSequenceOfStatements getThenSOS() {
        return fThenSOS;
    }

    public IGSequenceOfStatements getElseSOS() {
        return fElseSOS;
    }
}
