// Stand-in for the Zamia VHDL front end: a next statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public abstract class IGSequentialNext extends IGSequentialStatement {

    public abstract String toHRString();
}
