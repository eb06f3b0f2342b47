// Stand-in for the Zamia VHDL front end: a concurrent statement of an architecture.
package org.zamia.instgraph;

public abstract class IGConcurrentStatement extends IGItem {

    private final String fLabel;

    protected IGConcurrentStatement(String aLabel) {
        fLabel = aLabel;
    }

    public String getLabel() {
        return fLabel;
    }
}
