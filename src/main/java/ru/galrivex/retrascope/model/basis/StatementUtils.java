package ru.galrivex.retrascope.model.basis;

import java.util.Collection;
import java.util.Collections;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.cfg.CfgStatement;
import ru.galrivex.retrascope.model.cfg.CfgUtils;

/**
 * Utilities on {@link Statement}s.
 */
public final class StatementUtils {

    private StatementUtils() {
    }

    /**
     * Returns the control-flow successors of a statement (see {@link CfgUtils#getSuccessors}).
     * Statements that are not CFG statements have none.
     */
    public static Collection<Statement> getSuccessors(Statement statement) {
        InvariantChecks.checkNotNull(statement);
        // Only CFG statements have successors. Modules, processes and other statements yield an
        // immutable empty list.
        return statement instanceof CfgStatement
                ? CfgUtils.getSuccessors((CfgStatement) statement) : Collections.<Statement>emptyList();
    }

    /**
     * @return the outermost statement containing the given one (the statement itself at the top)
     */
    public static Statement getTopParent(Statement statement) {
        InvariantChecks.checkNotNull(statement);
        Statement top = statement;
        // Walks parent links until one returns null, so a cycle of parents would never end.
        while (top.getParent() != null) {
            top = top.getParent();
        }
        return top;
    }

    /**
     * Finds the statement declaring a variable: the root itself, then its processes, then its
     * sub-modules, depth first.
     *
     * @return the declaring statement or <code>null</code>
     */
    public static DecStatement getVariableContainer(Statement root, NodeVariable variable) {
        InvariantChecks.checkNotNull(root);
        InvariantChecks.checkNotNull(variable);

        // A declaration on the root wins over any nested one. Inside a module, processes are
        // searched before sub-modules, and the first match is returned.
        if (root instanceof DecStatement && ((DecStatement) root).getDeclaration(variable) != null) {
            return (DecStatement) root;
        }
        if (root instanceof Module) {
            Module<?> module = (Module<?>) root;
            for (ModuleProcess process : module.getProcesses()) {
                DecStatement container = getVariableContainer(process, variable);
                if (container != null) {
                    return container;
                }
            }
            for (Statement subModule : module.getModules()) {
                DecStatement container = getVariableContainer(subModule, variable);
                if (container != null) {
                    return container;
                }
            }
        }
        // Also reached for a non-module statement that does not declare the variable.
        return null;
    }
}
