package ru.galrivex.retrascope.util;

import java.util.List;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;

/**
 * Transformations of model expressions.
 */
public final class ModelTransformUtils {
    private ModelTransformUtils() {
    }

    /**
     * Expresses the condition, evaluated after the blocks run in order, over the values before them:
     * each assignment, from the last to the first, replaces its target in the condition with its value.
     * E.g. blocks {@code a := b + 1; c := a} turn {@code c > 0} into {@code b + 1 > 0}. Assignments to a
     * part of a variable (ranged targets) are left out.
     */
    public static Node substituteBackward(List<CfgBlockStatement> blocks, Node condition) {
        InvariantChecks.checkNotNull(blocks);
        InvariantChecks.checkNotNull(condition);

        Node result = condition;
        for (int i = blocks.size() - 1; i >= 0; i--) {
            List<Assignment> assignments = blocks.get(i).getAssignments();
            for (int j = assignments.size() - 1; j >= 0; j--) {
                Assignment assignment = assignments.get(j);
                if (assignment.getTarget() != null && assignment.getValue() != null
                        && !assignment.getTarget().isRanged()) {
                    result = Transformer.substitute(result, assignment.getTarget().getVariableName(),
                            assignment.getValue());
                }
            }
        }
        return result;
    }
}
