// Stand-in for the Zamia VHDL front end: a call of a subprogram; each operator of the
// source, e.g. A AND B, is a call of the operator with its operands as arguments.
package org.zamia.instgraph;

import java.util.List;

public class IGOperationInvokeSubprogram extends IGOperation {

    private final IGSubProgram fSub;
    private final List<IGOperation> fArgs;

    IGOperationInvokeSubprogram(IGSubProgram aSub, List<IGOperation> aArgs, IGType aType) {
        super(null, aType);
        fSub = aSub;
        fArgs = aArgs;
    }

    public IGSubProgram getSub() {
        return fSub;
    }

    @Override
    public int getNumOperands() {
        return fArgs.size();
    }

    @Override
    public IGOperation getOperand(int aIdx) {
        return fArgs.get(aIdx);
    }

    @Override
    public String toHRString() {
        StringBuilder sb = new StringBuilder(fSub.getId()).append('(');
        for (int i = 0; i < fArgs.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(fArgs.get(i).toHRString());
        }
        return sb.append(')').toString();
    }
}
