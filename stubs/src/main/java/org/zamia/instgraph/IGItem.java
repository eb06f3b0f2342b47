// Stand-in for the Zamia VHDL front end: an item of the instantiation graph.
package org.zamia.instgraph;

public abstract class IGItem {
}
