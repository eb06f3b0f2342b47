// Stand-in for the Zamia VHDL front end: a subprogram; the stand-in's are the predefined
// operators, named by their quoted symbol, e.g. "AND" or "=".
package org.zamia.instgraph;

public class IGSubProgram extends IGContainerItem {

    IGSubProgram(String aId) {
        super(aId);
    }
}
