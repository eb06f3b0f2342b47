// Stand-in for the Zamia VHDL front end: a sequential statement.
package org.zamia.instgraph;

public abstract class IGSequentialStatement extends IGItem {
}
