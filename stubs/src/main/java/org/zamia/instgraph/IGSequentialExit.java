// Stand-in for the Zamia VHDL front end: a exit statement (the stand-in's reader builds none).
package org.zamia.instgraph;

public class IGSequentialExit extends IGSequentialStatement {

    @Override
    public String toHRString() {
        return "exit";
    }
}
