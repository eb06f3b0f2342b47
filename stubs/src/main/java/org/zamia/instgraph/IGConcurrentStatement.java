// Stand-in for the Zamia VHDL front end: a concurrent statement of an architecture.
package org.zamia.instgraph;

public abstract class IGConcurrentStatement {
}
