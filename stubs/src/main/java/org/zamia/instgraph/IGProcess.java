// Stand-in for the Zamia VHDL front end: a process; a concurrent assignment is a process too.
package org.zamia.instgraph;

public class IGProcess extends IGConcurrentStatement {

    private final IGContainer fContainer;
    private final IGSequenceOfStatements fSOS;

    IGProcess(IGContainer aContainer, IGSequenceOfStatements aSOS) {
        fContainer = aContainer;
        fSOS = aSOS;
    }

    public IGContainer getContainer() {
        return fContainer;
    }

    public IGSequenceOfStatements getSequenceOfStatements() {
        return fSOS;
    }
}
