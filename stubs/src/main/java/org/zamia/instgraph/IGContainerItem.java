// Stand-in for the Zamia VHDL front end: a named item that a container can hold.
package org.zamia.instgraph;

public abstract class IGContainerItem extends IGItem {

    private final String fId;

    protected IGContainerItem(String aId) {
        fId = aId;
    }

    public String getId() {
        return fId;
    }
}
