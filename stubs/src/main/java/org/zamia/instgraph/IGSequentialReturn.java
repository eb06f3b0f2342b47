// Stand-in for the Zamia VHDL front end: a return statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public abstract class IGSequentialReturn extends IGSequentialStatement {

    public abstract String toHRString();
}
