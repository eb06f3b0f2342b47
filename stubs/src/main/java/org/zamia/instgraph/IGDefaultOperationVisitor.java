// Stand-in for the Zamia VHDL front end: a visitor of operations that hands each
// operation to the visit method of its kind.
package org.zamia.instgraph;

public class IGDefaultOperationVisitor {

    protected void visitOperation(IGOperation aOperation) {
        if (aOperation instanceof IGOperationBinary) {
            visitOperationBinary((IGOperationBinary) aOperation);
        } else if (aOperation instanceof IGOperationInvokeSubprogram) {
            visitOperationInvokeSubprogram((IGOperationInvokeSubprogram) aOperation);
        } else if (aOperation instanceof IGOperationAttribute) {
            visitOperationAttribute((IGOperationAttribute) aOperation);
        } else if (aOperation instanceof IGOperationIndex) {
            visitOperationIndex((IGOperationIndex) aOperation);
        } else if (aOperation instanceof IGOperationObject) {
            visitOperationObject((IGOperationObject) aOperation);
        } else if (aOperation instanceof IGOperationRange) {
            visitOperationRange((IGOperationRange) aOperation);
        } else if (aOperation instanceof IGRange) {
            visitRange((IGRange) aOperation);
        } else if (aOperation instanceof IGStaticValue) {
            visitStaticValue((IGStaticValue) aOperation);
        }
    }

    protected void visitOperationBinary(IGOperationBinary aOperation) {
    }

    protected void visitOperationInvokeSubprogram(IGOperationInvokeSubprogram aOperation) {
    }

    protected void visitOperationAttribute(IGOperationAttribute aOperation) {
    }

    protected void visitOperationIndex(IGOperationIndex aOperation) {
    }

    protected void visitOperationObject(IGOperationObject aOperation) {
    }

    protected void visitOperationRange(IGOperationRange aOperation) {
    }

    protected void visitRange(IGRange aOperation) {
    }

    protected void visitStaticValue(IGStaticValue aOperation) {
    }
}
