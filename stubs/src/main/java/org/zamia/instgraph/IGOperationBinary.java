// Stand-in for the Zamia VHDL front end: a built-in binary operation; the stand-in
// builds EQUAL and OR when it turns a case statement into an if chain.
package org.zamia.instgraph;

public class IGOperationBinary extends IGOperation {

    public enum BinOp {
        ADD, SUB, MUL, DIV, MOD, REM, POWER, EQUAL, LESSEQ, LESS, GREATER, GREATEREQ, NEQUAL, AND, NAND,
        OR, NOR, XOR, XNOR, MIN, MAX, SLL, SRL, SLA, SRA, ROL, ROR, CONCAT
    }

    private final BinOp fOp;
    private final IGOperation fA;
    private final IGOperation fB;

    IGOperationBinary(IGOperation aA, IGOperation aB, BinOp aOp, IGType aType) {
        super(null, aType);
        fOp = aOp;
        fA = aA;
        fB = aB;
    }

    public BinOp getBinOp() {
        return fOp;
    }

    @Override
    public int getNumOperands() {
        return 2;
    }

    @Override
    public IGOperation getOperand(int aIdx) {
        return aIdx == 0 ? fA : aIdx == 1 ? fB : super.getOperand(aIdx);
    }

    @Override
    public String toHRString() {
        return "(" + fA.toHRString() + " " + fOp + " " + fB.toHRString() + ")";
    }
}
