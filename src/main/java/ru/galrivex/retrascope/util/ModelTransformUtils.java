package ru.galrivex.retrascope.util;

import java.util.List;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgUtils;

/**
 * Transformations of model expressions.
 */
public final class ModelTransformUtils {
    private ModelTransformUtils() {
    }

    /**
     * Expresses the condition, evaluated after the blocks run in order, over the values before them: the
     * weakest precondition of each block (see {@link CfgUtils#getWeakestPreCondition}), from the last one.
     * E.g. blocks {@code a := b + 1; c := a} turn {@code c > 0} into {@code b + 1 > 0}.
     */
    public static Node substituteBackward(List<CfgBlockStatement> blocks, Node condition) {
        InvariantChecks.checkNotNull(blocks);
        InvariantChecks.checkNotNull(condition);

        Node result = condition;
        // Blocks are processed from the last one, because each precondition is over the state
        // before its block. With c := a the condition c > 0 becomes a > 0, then a := b + 1 makes
        // it b + 1 > 0. An empty list returns the condition unchanged.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            result = CfgUtils.getWeakestPreCondition(result, blocks.get(i));
        }
        return result;
    }
}
