// Stand-in for the Zamia VHDL front end: a next statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public class IGSequentialNext extends IGSequentialStatement {

    @Override
    public String toHRString() {
        return "next";
    }
}
