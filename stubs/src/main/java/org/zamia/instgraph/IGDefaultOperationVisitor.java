// Stand-in for the Zamia VHDL front end: a visitor of operations that hands each
// operation to the visit method of its kind.
package org.zamia.instgraph;

public abstract class IGDefaultOperationVisitor {

    protected void visitOperation(IGOperation aOperation) {
        if (aOperation instanceof IGOperationBinary) {
            visitOperationBinary((IGOperationBinary) aOperation);
        } else if (aOperation instanceof IGOperationInvokeSubprogram) {
            visitOperationInvokeSubprogram((IGOperationInvokeSubprogram) aOperation);
        } else if (aOperation instanceof IGOperationIndex) {
            visitOperationIndex((IGOperationIndex) aOperation);
        } else if (aOperation instanceof IGOperationObject) {
            visitOperationObject((IGOperationObject) aOperation);
        } else if (aOperation instanceof IGOperationRange) {
            visitOperationRange((IGOperationRange) aOperation);
        } else if (aOperation instanceof IGStaticValue) {
            visitStaticValue((IGStaticValue) aOperation);
        }
    }

    protected abstract void visitOperationBinary(IGOperationBinary aOperation);

    protected abstract void visitOperationInvokeSubprogram(IGOperationInvokeSubprogram aOperation);

    protected abstract void visitOperationIndex(IGOperationIndex aOperation);

    protected abstract void visitOperationObject(IGOperationObject aOperation);

    protected abstract void visitOperationRange(IGOperationRange aOperation);

    protected abstract void visitStaticValue(IGStaticValue aOperation);
}
