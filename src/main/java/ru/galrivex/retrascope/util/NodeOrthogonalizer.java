package ru.galrivex.retrascope.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Splits overlapping conditions into disjoint ones.
 */
public final class NodeOrthogonalizer {
    private NodeOrthogonalizer() {
    }

    /**
     * Each inner collection is a conjunction of conditions. Returns the satisfiable cells of the
     * partition that these conjunctions induce: the cells do not overlap and together cover everything.
     * E.g. {@code {x < 5}, {x < 3}} give {@code x < 3}, {@code x < 5 && !(x < 3)} and {@code !(x < 5)}.
     */
    public static List<Node> orthogonalizeNodes(Collection<Collection<Node>> nodes) {
        InvariantChecks.checkNotNull(nodes);
        Set<Node> conditions = new LinkedHashSet<>();
        for (Collection<Node> conjunction : nodes) {
            // An empty conjunction is dropped rather than treated as TRUE. The set removes
            // duplicate conditions and keeps the first order.
            if (!conjunction.isEmpty()) {
                conditions.add(NodeUtils.getConjunction(new LinkedHashSet<>(conjunction)));
            }
        }

        List<Node> cells = new ArrayList<>();
        // Refinement starts from a single cell covering everything. Each condition splits only the
        // cells it cuts.
        cells.add(SolverUtils.TRUE);
        for (Node condition : conditions) {
            Node[] parts = {condition, new NodeOperation(StandardOperation.NOT, condition)};
            List<Node> refined = new ArrayList<>();
            for (Node cell : cells) {
                // A cell that lies wholly on one side of the condition stays whole. Every cell in
                // the result is satisfiable, because a cell is split only when both halves are.
                // Each check calls the solver.
                if (!SolverUtils.isSat(and(cell, parts[0])) || !SolverUtils.isSat(and(cell, parts[1]))) {
                    refined.add(cell);
                    continue;
                }
                // A part that lies inside the cell is written alone.
                Node outside = new NodeOperation(StandardOperation.NOT, cell);
                for (Node part : parts) {
                    refined.add(SolverUtils.isSat(and(part, outside)) ? and(cell, part) : part);
                }
            }
            cells = refined;
        }
        return cells;
    }

    private static Node and(Node cell, Node condition) {
        // Skipping TRUE keeps cells free of a TRUE && c wrapper.
        return cell.equals(SolverUtils.TRUE) ? condition : Node.AND(cell, condition);
    }
}
