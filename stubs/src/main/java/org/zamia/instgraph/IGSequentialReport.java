// Stand-in for the Zamia VHDL front end: a report statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public abstract class IGSequentialReport extends IGSequentialStatement {

    public abstract String toHRString();
}
