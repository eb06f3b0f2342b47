// Stand-in for the Zamia VHDL front end: a for loop. Its children are 0 the range,
// 1 the loop parameter and 4 the body.
package org.zamia.instgraph;

public class IGSequentialLoop extends IGSequentialStatement {

    private final IGRange fRange;
    private final IGObject fParam;
    private final IGSequenceOfStatements fBody;

    IGSequentialLoop(IGRange aRange, IGObject aParam, IGSequenceOfStatements aBody) {
        fRange = aRange;
        fParam = aParam;
        fBody = aBody;
    }

    public IGItem getChild(int aIdx) {
        return aIdx == 0 ? fRange : aIdx == 1 ? fParam : aIdx == 4 ? fBody : null;
    }
}
