package ru.galrivex.retrascope.model.basis;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.util.NodeUtils;

/**
 * An assignment <code>target := value</code> (or <code>target <= value</code> for a signal).
 */
public final class Assignment {

    private RangedVariable target;
    private Node value;

    public Assignment(RangedVariable target, Node value) {
        InvariantChecks.checkNotNull(target);
        InvariantChecks.checkNotNull(value);
        this.target = target;
        this.value = value;
    }

    public Assignment(NodeVariable target, Node value) {
        this(new RangedVariable(target), value);
    }

    public RangedVariable getTarget() {
        return target;
    }

    public void setVariable(RangedVariable target) {
        InvariantChecks.checkNotNull(target);
        this.target = target;
    }

    public Node getValue() {
        return value;
    }

    public void setValue(Node value) {
        InvariantChecks.checkNotNull(value);
        this.value = value;
    }

    /**
     * @return the names of the variables the value reads, in first-use order
     */
    public Set<String> getUsedVariableNames() {
        return NodeUtils.getVariableNames(getUses());
    }

    /**
     * @return <code>"<="</code> for a concurrent (signal) assignment, <code>":="</code> otherwise
     */
    public String getSeparator(ExprTreePrinter printer, boolean concurrent) {
        return concurrent ? "<=" : ":=";
    }

    public String getSeparatedDescription(ExprTreePrinter printer, String separator) {
        return target + " " + separator + " " + printer.toString(value);
    }

    /**
     * @return the variables of the value (those of the target's range are not included)
     */
    public Collection<NodeVariable> getUses() {
        return ExprUtils.getVariables(value);
    }

    /**
     * @return the target variable, also when only a slice of it is assigned
     */
    public Collection<NodeVariable> getDefines() {
        return Collections.singleton(target.getVariable());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Assignment)) {
            return false;
        }
        Assignment other = (Assignment) obj;
        return target.equals(other.target) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(target, value);
    }

    @Override
    public String toString() {
        return target + " := " + value;
    }
}
