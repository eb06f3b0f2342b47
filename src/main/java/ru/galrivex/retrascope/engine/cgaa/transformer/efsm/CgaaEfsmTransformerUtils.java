package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.retrascope.model.basis.DecStatement;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.StatementUtils;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;

/**
 * Looks up the declarations of the variables of a CGAA process.
 */
final class CgaaEfsmTransformerUtils {
    private CgaaEfsmTransformerUtils() {
    }

    /**
     * @return the declaration of the process, else the first one of its module tree, or null
     */
    static VariableDeclaration getDeclaration(ModuleProcess process, NodeVariable variable) {
        // The process's own declaration map is checked first, so a declaration there takes
        // precedence over one of the same variable elsewhere in the module tree.
        VariableDeclaration declaration = process.getDeclarationMap().get(variable);
        if (declaration != null) {
            return declaration;
        }

        // The search starts at the top of the tree that holds the process; null means no statement
        // there declares the variable.
        DecStatement container = StatementUtils.getVariableContainer(StatementUtils.getTopParent(process), variable);
        return container == null ? null : (VariableDeclaration) container.getDeclaration(variable);
    }

    /**
     * @return the declared invariant of the variable, or null if it has none
     */
    static Node getInvariant(ModuleProcess process, NodeVariable variable) {
        VariableDeclaration declaration = getDeclaration(process, variable);
        return declaration == null ? null : declaration.getInvariantNode();
    }
}
