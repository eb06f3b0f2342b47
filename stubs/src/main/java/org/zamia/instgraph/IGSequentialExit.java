// Stand-in for the Zamia VHDL front end: an exit statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public abstract class IGSequentialExit extends IGSequentialStatement {

    public abstract String toHRString();
}
