// Stand-in for the Zamia VHDL front end: a procedure call statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public class IGSequentialProcedureCall extends IGSequentialStatement {

    @Override
    public String toHRString() {
        return "procedure call";
    }
}
