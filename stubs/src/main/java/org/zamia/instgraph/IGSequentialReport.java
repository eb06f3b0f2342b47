// Stand-in for the Zamia VHDL front end: a report statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public class IGSequentialReport extends IGSequentialStatement {

    @Override
    public String toHRString() {
        return "report";
    }
}
