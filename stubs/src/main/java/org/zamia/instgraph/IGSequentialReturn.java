// Stand-in for the Zamia VHDL front end: a return statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public class IGSequentialReturn extends IGSequentialStatement {

    @Override
    public String toHRString() {
        return "return";
    }
}
