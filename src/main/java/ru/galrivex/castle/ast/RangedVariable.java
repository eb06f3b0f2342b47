package ru.galrivex.castle.ast;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.Nodes;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * The class implements the model of a ranged and/or indexed variable.
 * It encapsulates a variable and observes its range and indices.
 * <p>
 * The instance of this class represents an arbitrary-length chain of selects followed
 * by an extract if necessary, e.g. {@code arr[1][i][0:5], var[3:4], foo[98].}
 * Nested ranges are not reasonable and have no sense.
 */
public class RangedVariable implements UseDef {
    
    /** The variable. */
    private final NodeVariable variable;

    /** The range. */
    private Range range;

    /** The indices. */
    private final List<Node> indices;

    /**
     * Instantiates a new {@link RangedVariable}.
     *
     * @param variable
     *        The {@link NodeVariable} to include into the {@link RangedVariable}
     */
    public RangedVariable(final NodeVariable variable) {
        // This is the plain form, with no range and an empty index list.
        InvariantChecks.checkNotNull(variable);
        this.variable = variable;
        this.range = null;
        this.indices = new LinkedList<>();
    }

    /**
     * Instantiates a new {@link RangedVariable}.
     *
     * @param variable
     *        The {@link NodeVariable} to include into the {@link RangedVariable}
     *
     * @param range
     *        The {@link Range} of the {@link RangedVariable}
     */
    public RangedVariable(final NodeVariable variable, final Range range) {
        InvariantChecks.checkNotNull(variable);
        InvariantChecks.checkNotNull(range);

        this.variable = variable;
        this.range = range;
        this.indices = new LinkedList<>();
    }

    /**
     * Instantiates a new {@link RangedVariable}.
     *
     * @param variable
     *        The {@link NodeVariable} to include into the {@link RangedVariable}
     *
     * @param indices
     *        The {@link List} of {@link Node}-indices of the {@link RangedVariable}
     */
    public RangedVariable(final NodeVariable variable, final List<Node> indices) {
        InvariantChecks.checkNotNull(variable);
        InvariantChecks.checkNotNull(indices);

        this.variable = variable;
        this.range = null;
        // The list is copied, so later changes to the caller's list do not alter this variable.
        // Unlike setIndices and addIndex, this constructor skips the MAP type check.
        this.indices = new LinkedList<>(indices);
    }

    /**
     * Instantiates a new {@link RangedVariable}.
     *
     * @param variable
     *        The {@link NodeVariable} to include into the {@link RangedVariable}
     *
     * @param range
     *        The {@link Range} of the {@link RangedVariable}
     *
     * @param indices
     *        The {@link List} of {@link Node}-indices of the {@link RangedVariable}
     */
    public RangedVariable(final NodeVariable variable, final Range range, final List<Node> indices) {
        // This constructor skips the null checks the others apply. A null indices list throws
        // from the LinkedList copy.
        this.variable = variable;
        this.range = range;
        this.indices = new LinkedList<>(indices);
    }

    /**
     * Returns a deep copy of this {@link RangedVariable}.
     *
     * @return The new {@link RangedVariable} copy
     */
    public RangedVariable deepCopy() {
        // The copy is rebuilt through the setters. Range and indices are attached only when
        // present, so an unranged, unindexed source gives a copy with null range and empty
        // indices.
        final RangedVariable deepCopy =
                new RangedVariable(variable.deepCopy());

        if (ranged()) {
            deepCopy.setRange(range.deepCopy());
        }

        // setIndices requires a MAP-typed variable. An indexed variable built through a
        // constructor taking indices without that type fails here on copy.
        if (indexed()) {
            final List<Node> indexCopies = new LinkedList<>();

            for (final Node index : getIndices()) {
                indexCopies.add(index.deepCopy());
            }

            deepCopy.setIndices(indexCopies);
        }

        return deepCopy;
    }

    /**
     * Gets the {@link NodeVariable} included in the {@link RangedVariable}.
     *
     * @return The {@link NodeVariable} included in the {@link RangedVariable}
     */
    public NodeVariable getVariable() {
        return variable;
    }

    /**
     * Gets the name of the {@link NodeVariable} included in the {@link RangedVariable}.
     *
     * @return The name of the {@link NodeVariable} included in the {@link RangedVariable}
     */
    public String getVariableName() {
        return getVariable().getName();
    }

    /**
     * Gets the full name of {@link RangedVariable}, i.e.
     * the name of {@link NodeVariable} concatenated with all indices.
     *
     * @return The full name of {@link RangedVariable}, i.e.
     * the name of {@link NodeVariable} concatenated with all indices
     */
    public String getName() {
        // The indices come first, then high, then low, each joined by '_'. For example,
        // arr[1][i][5:0] gives "arr_1_i_5_0", assuming Range prints as high:low. Different shapes
        // can give the same name, because "a_1_2" fits both a[1][2] and a[1:2].
        final StringBuilder builder = new StringBuilder(getVariableName());

        if (indexed()) {
            for (final Node index : getIndices()) {
                builder.append("_").append(index.toString());
            }
        }

        if (ranged()) {
            final Node high = getRange().getHigh();
            final Node low  = getRange().getLow();

            builder.append("_").append(high.toString());
            builder.append("_").append(low.toString());
        }

        return builder.toString();
    }

    /**
     * Gets the {@link Range} object of the {@link RangedVariable}.
     *
     * @return The {@link Range} object of the {@link RangedVariable}
     */
    public Range getRange() {
        return range;
    }

    /**
     * Gets the {@link IntegerRange} object of the {@link RangedVariable}.
     *
     * @return The {@link IntegerRange} object of the {@link RangedVariable}
     */
    public IntegerRange getIntegerRange() {
        return getRange().toIntegerRange();
    }

    /**
     * Gets the {@link List} of {@link Node} indices of the {@link RangedVariable}.
     *
     * @return The {@link List} of {@link Node} indices of the {@link RangedVariable}
     */
    public List<Node> getIndices() {
        // This returns the live list, so changes made by the caller bypass the MAP type check in
        // setIndices and addIndex.
        return indices;
    }

    /**
     * Sets the new {@link Range} to the {@link RangedVariable}.
     *
     * @param range
     *        The new {@link Range} to set
     */
    public void setRange(final Range range) {
        InvariantChecks.checkNotNull(range);
        this.range = range;
    }

    /**
     * Sets the new {@link Range} to the {@link RangedVariable}.
     *
     * @param low
     *        The low {@link Node} of the new {@link Range}
     *
     * @param high
     *        The high {@link Node} of the new {@link Range}
     */
    public void setRange(final Node low, final Node high) {
        setRange(new Range(low, high));
    }

    /**
     * Sets new {@link List} of {@link Node}-indices of the {@link RangedVariable}.
     *
     * @param indices
     *        The new {@link List} of {@link Node}-indices of the {@link RangedVariable}
     */
    public void setIndices(final List<Node> indices) {
        InvariantChecks.checkNotNull(indices);
        // Indices are selects into an array, so only MAP-typed variables may carry them.
        InvariantChecks.checkTrue(getVariable().isType(DataTypeId.MAP));

        // The list is cleared and refilled in place, because the field is final. Passing
        // getIndices() itself empties the list before addAll reads it, so the result is empty.
        this.indices.clear();
        this.indices.addAll(indices);
    }

    /**
     * Adds new index to the {@link RangedVariable}.
     *
     * @param index
     *        The new index to add
     */
    public void addIndex(final Node index) {
        InvariantChecks.checkNotNull(index);
        InvariantChecks.checkTrue(getVariable().isType(DataTypeId.MAP));
        indices.add(index);
    }

    /**
     * Checks whether {@link RangedVariable} object includes any range.
     *
     * @return The boolean flag of the result
     */
    public boolean ranged() {
        return range != null;
    }

    /**
     * Checks whether {@link RangedVariable} object includes any index or indices.
     *
     * @return The boolean flag of the result
     */
    public boolean indexed() {
        return !indices.isEmpty();    
    }

    /**
     * Gets the {@link Node} object representing the {@link RangedVariable} in the form of the expression
     * with selects and extract.
     *
     * @return  The {@link Node} object representing the {@link RangedVariable} in the form of the expression
     * with selects and extract
     */
    public Node toNode() {
        // This starts as the variable and is replaced by select
        // nodes. Each select wraps the previous one in list order, so arr[1][i] becomes
        // select(select(arr, 1), i).
        Node node = getVariable();

        if (indexed()) {
            for (final Node index : getIndices()) {
                node = Nodes.select(node, index);
            }
        }

        // The extract is applied last, to the fully selected element. This matches the
        // one-trailing-range shape described for the class.
        if (ranged()) {
            node = Nodes.bvextract(range.getHigh(), range.getLow(), node);
        }

        return node;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        builder.append(variable.toString());

        if (indexed()) {
            for (final Node index : getIndices()) {
                builder.append(String.format("[%s]", index));
            }
        }

        if (ranged()) {
            builder.append(String.format("[%s]", range.toString()));
        }

        return builder.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final RangedVariable objVar = (RangedVariable) obj;

        if (!getVariable().equals(objVar.getVariable())) {
            return false;
        }

        // A null range counts as equal only to another null range.
        if (getRange() == null ? objVar.getRange() != null : !getRange().equals(objVar.getRange())) {
            return false;
        }

        return getIndices() == null ? objVar.getIndices() == null : getIndices().equals(objVar.getIndices());
    }

    @Override
    public int hashCode() {
        int result = getVariable().hashCode();
        result = 31 * result + (getRange() == null ? 0 : getRange().hashCode());
        result = 31 * result + (getIndices() == null ? 0 : getIndices().hashCode());
        return result;
    }

    @Override
    public Set<NodeVariable> getUses() {
        final Set<NodeVariable> uses = new LinkedHashSet<>();

        // The base variable counts as a use even when it is the target of a write, along with
        // every variable in the range bounds and indices.
        uses.add(getVariable());

        if (ranged()) {
            uses.addAll(ExprUtils.getVariables(getRange().getHigh()));
            uses.addAll(ExprUtils.getVariables(getRange().getLow()));
        }

        if (indexed()) {
            uses.addAll(ExprUtils.getVariables(getIndices()));
        }

        return uses;
    }

    @Override
    public Set<NodeVariable> getDefines() {
        // This defines nothing by itself. Definitions come from the enclosing statement, such as
        // Assignment.getDefines().
        return Collections.emptySet();
    }
}
