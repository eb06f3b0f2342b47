// Stand-in for the Zamia VHDL front end: a port association, formal => actual.
package org.zamia.instgraph;

public class IGMapping extends IGItem {

    private final IGOperation fFormal;
    private final IGOperation fActual;

    IGMapping(IGOperation aFormal, IGOperation aActual) {
        fFormal = aFormal;
        fActual = aActual;
    }

    public IGOperation getFormal() {
        return fFormal;
    }

    public IGOperation getActual() {
        return fActual;
    }
}
