// Stand-in for the Zamia VHDL front end: a port association, formal => actual (the stand-in's
// reader builds none).
package org.zamia.instgraph;

public abstract class IGMapping {

    public abstract IGOperation getFormal();

    public abstract IGOperation getActual();
}
