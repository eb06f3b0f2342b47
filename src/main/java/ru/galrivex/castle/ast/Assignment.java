package ru.galrivex.castle.ast;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.galrivex.castle.ast.basis.SyntaxNode;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Definition of assignment statement.
 *
 * @param <TagT> Enum class listing node tag names of this syntax type.
 */
public final class Assignment<TagT extends Enum<TagT>> extends SyntaxNode<TagT> implements UseDef {

    /**
     * Assignment symbol.
     */
    private static final String SEPARATOR = ":=";

    /**
     * Left hand side expression.
     */
    private RangedVariable left;

    /**
     * Right hand side expression.
     */
    private Node right;

    /**
     * Constructor.
     *
     * @param tagType  Class listing possible node tag field values.
     * @param tag      Node type tag.
     */
    public Assignment(final Class<TagT> tagType, final TagT tag) {
        // Leaves both sides null, so isInitialized() is false until they are set. getUses() and
        // getDefines() accept this state and return empty sets. hashCode() and equals() still
        // dereference left, so they fail on it.
        super(tagType, tag, Kind.BASIC);
    }

    /**
     * Constructor.
     *
     * @param tagType  Class listing possible node tag field values.
     * @param tag      Node type tag.
     * @param left     Left hand side expression ({@code RangedVariable}) of the assignment statement.
     * @param right    Right hand side expression of the assignment statement.
     */
    public Assignment(
            final Class<TagT> tagType,
            final TagT tag,
            final RangedVariable left,
            final Node right) {
        // Delegating first gives the BASIC kind. The checks then reject a null side before either
        // field is assigned.
        this(tagType, tag);

        InvariantChecks.checkNotNull(left);
        InvariantChecks.checkNotNull(right);

        this.left = left;
        this.right = right;
    }

    /**
     * Constructor.
     *
     * @param tagType  Class listing possible node tag field values.
     * @param tag      Node type tag.
     * @param var      Left hand side variable of the assignment statement.
     * @param expr     Right hand side expression of the assignment statement.
     */
    public Assignment(final Class<TagT> tagType, final TagT tag, final NodeVariable var, final Node expr) {
        this(tagType, tag);

        InvariantChecks.checkNotNull(var);
        InvariantChecks.checkNotNull(expr);

        // A plain variable is wrapped with no range and no indices, so ranged() is false for it.
        this.left = new RangedVariable(var);
        this.right = expr;
    }

    /**
     * Copy constructor.
     *
     * @param assignment Assignment to make a copy.
     */
    private Assignment(final Assignment<TagT> assignment) {
        // Both sides are deep-copied, so edits to the clone's expression trees never reach this
        // statement. Copying a two-argument, uninitialized instance fails on the null left.
        super(assignment);

        this.left = assignment.left.deepCopy();
        this.right = assignment.right.deepCopy();
    }

    /**
     * Returns left hand side variable of assignment.
     *
     * @return rangedVariable Left hand side variable of assignment.
     */
    public RangedVariable getLeft() {
        return left;
    }

    /**
     * Returns left hand side variable of assignment.
     *
     * @return Left hand side variable of assignment
     */
    public NodeVariable getVariable() {
        return left.getVariable();
    }

    /**
     * Checks whether variable is ranged ({@code var[high:low]:=}) or not ({@code var:=}).
     *
     * @return Result of the variable check.
     */
    public boolean ranged() {
        return left.ranged();
    }

    /**
     * Updates the left hand side variable of the assignment.
     *
     * @param variable New ranged variable
     */
    public void setVariable(final RangedVariable variable) {
        InvariantChecks.checkNotNull(variable);
        this.left = variable;
    }

    /**
     * Returns right hand side expression of assignment.
     *
     * @return  Right hand side expression of assignment.
     */
    public Node getRight() {
        return right;
    }

    /**
     * Updates the right hand side expression of assignment.
     *
     * @param right New right hand side expression.
     */
    public void setRight(final Node right) {
        InvariantChecks.checkNotNull(right);
        this.right = right;
    }

    /**
     * Returns list of variable's names used in this assignment statement.
     *
     * @return  List of variable's names used in this assignment statement.
     */
    public Set<String> getUsedVariableNames() {
        // A LinkedHashSet keeps first-use order and collapses duplicates. For example, x + x * y
        // yields [x, y].
        final Collection<NodeVariable> usedVariables = getUses();
        final Set<String> usedVariableNames = new LinkedHashSet<>();

        for (final NodeVariable variable : usedVariables) {
            usedVariableNames.add(variable.getName());
        }

        return usedVariableNames;
    }

    /**
     * Constructs a custom string representation of the assignment statement.
     *
     * @param printer   Printer to use for expression rendering.
     * @param separator Separator string for right hand side expression.
     * @return Custom string representation of the assignment statement.
     */
    public String getSeparatedDescription(final ExprTreePrinter printer, final String separator) {
        InvariantChecks.checkNotNull(printer);
        InvariantChecks.checkNotNull(separator);

        // The left side goes through RangedVariable.toString(), not the printer. So a ranged
        // target prints as var[range] whatever printer is given.
        return left.toString() + separator + printer.toString(right);
    }

    /**
     * Checks whether the assignment statement is initialized.
     *
     * @return Result of the check.
     */
    public boolean isInitialized() {
        return (left != null) && (right != null);
    }

    @Override
    public Set<NodeVariable> getUses() {
        final Set<NodeVariable> uses;

        // A null right side counts as no uses rather than an error, so an unfinished statement can
        // still be queried.
        if (right == null) {
            uses = new LinkedHashSet<>();
        } else {
            // Only the right side is scanned. Variables inside the left side's range or indices
            // are not reported here.
            uses = new LinkedHashSet<>(ExprUtils.getVariables(right));
        }

        return uses;
    }

    @Override
    public Set<NodeVariable> getDefines() {
        final Set<NodeVariable> defines = new LinkedHashSet<>();

        // Only the base variable is reported as defined. A write to arr[i][3:0] still defines arr
        // as a whole.
        if (getLeft() != null) {
            defines.add(getVariable());
        }

        return defines;
    }

    @Override
    public Assignment<TagT> clone() {
        return new Assignment<>(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The right side hash is guarded against null but left is not. This mirrors equals(),
        // which tolerates a null right and dereferences left.
        result = prime * result + ((right == null) ? 0 : right.hashCode());
        result = prime * result + left.hashCode();
        return result;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // An instanceof test ignores the tag type and tag, so statements with different tags but
        // equal sides compare equal.
        if ((obj == null) || !(obj instanceof Assignment)) {
            return false;
        }

        final Assignment other = (Assignment) obj;
        if (right == null) {
            if (other.right != null) {
                return false;
            }
        } else if (!right.equals(other.right)) {
            return false;
        }

        return left.equals(other.left);
    }

    @Override
    public String toString() {
        return left + " " + SEPARATOR + " " + right;
    }
}
