// Stand-in for the Zamia VHDL front end: a procedure call statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public abstract class IGSequentialProcedureCall extends IGSequentialStatement {

    public abstract String toHRString();
}
