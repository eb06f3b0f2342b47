// Stand-in for the Zamia VHDL front end: a visitor of structures.
package org.zamia.instgraph;

import org.zamia.util.PathName;

public interface IGStructureVisitor {

    void visit(IGStructure aStructure, PathName aPath);
}
