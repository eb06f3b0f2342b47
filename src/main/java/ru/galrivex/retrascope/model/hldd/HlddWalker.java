/*
 * Drives an HlddVisitor over a whole HlddModel in one call to start. Models, modules, processes
 * and diagrams are visited in list order, and visitNode expands each diagram root recursively.
 * Every Begin callback is matched by its End before the enclosing End is called.
 */
package ru.galrivex.retrascope.model.hldd;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Walks an {@link HlddModel} depth-first, in the order of its modules, processes, diagrams and
 * value edges, calling the visitor's callbacks in strict nesting.
 */
public final class HlddWalker {
    private final HlddVisitor visitor;

    public HlddWalker(HlddVisitor visitor) {
        InvariantChecks.checkNotNull(visitor);
        this.visitor = visitor;
    }

    public void start(HlddModel model) {
        InvariantChecks.checkNotNull(model);
        visitor.onModelBegin(model);
        for (HlddModule module : model.getModules()) {
            visitor.onModuleBegin(module);
            for (HlddProcess process : module.getProcesses()) {
                visitor.onProcessBegin(process);
                for (Hldd hldd : process.getHldds()) {
                    visitor.onHlddBegin(hldd);
                    // The root callbacks wrap the recursive visit, so the visitor sees onRootBegin
                    // before onNodeBegin for the same root node.
                    visitor.onRootBegin(hldd.getRoot());
                    visitNode(hldd.getRoot());
                    visitor.onRootEnd(hldd.getRoot());
                    visitor.onHlddEnd(hldd);
                }
                visitor.onProcessEnd(process);
            }
            visitor.onModuleEnd(module);
        }
        visitor.onModelEnd(model);
    }

    /**
     * The recursion goes as deep as the diagram is nested.
     */
    private void visitNode(HlddNode node) {
        visitor.onNodeBegin(node);
        if (node.getType() == HlddNode.Type.TERMINAL) {
            visitor.onAssignmentBegin(node);
            visitor.onAssignmentEnd(node);
        } else {
            visitor.onConditionBegin(node);
            for (HlddNode edge : node.getChildren()) {
                visitor.onValueBegin(edge);
                // HlddNode.addEdge gives each value edge exactly one child, so only element 0 is
                // walked; a condition with no edges gets only its begin and end calls.
                visitNode(edge.getChildren().get(0));
                visitor.onValueEnd(edge);
            }
            visitor.onConditionEnd(node);
        }
        visitor.onNodeEnd(node);
    }
}
