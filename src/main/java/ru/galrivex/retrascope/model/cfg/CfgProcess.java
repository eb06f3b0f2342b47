/*
 * Represents a process in the CFG. It holds the events that start it, a flag for run-once start-up
 * processes, its local declarations in insertion order, and its body as inherited children. Its
 * name is its generated id, so every copy gets a new name. The sensitivity list can be replaced
 * but never set to null.
 */
package ru.galrivex.retrascope.model.cfg;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.DecStatement;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementType;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;

/**
 * A CFG process: its sensitivity list, its local declarations and its body as children. Its name
 * is its id.
 */
public final class CfgProcess extends CfgSequentialStatement implements ModuleProcess, DecStatement {

    private final Map<NodeVariable, VariableDeclaration> declarations =
            new LinkedHashMap<NodeVariable, VariableDeclaration>();
    /**
     * Never null: both the constructor and the setter go through the null check in
     * setSensitivityList.
     */
    private EventList sensitivityList;
    private final boolean initial;

    /**
     * Starts with an empty sensitivity list and is not an initial process.
     */
    public CfgProcess() {
        this(new EventList(), false);
    }

    /**
     * @param sensitivityList - the events that start the process
     * @param initial - <code>true</code> for a process that runs only once, at start-up
     */
    public CfgProcess(EventList sensitivityList, boolean initial) {
        setSensitivityList(sensitivityList);
        this.initial = initial;
    }

    /**
     * Declarations are copied into the new map and the body is copied deeply, but the same
     * EventList object is shared with the source process.
     */
    private CfgProcess(CfgProcess process) {
        super(process);
        declarations.putAll(process.declarations);
        sensitivityList = process.sensitivityList;
        initial = process.initial;
    }

    public EventList getSensitivityList() {
        return sensitivityList;
    }

    public void setSensitivityList(EventList sensitivityList) {
        InvariantChecks.checkNotNull(sensitivityList);
        this.sensitivityList = sensitivityList;
    }

    @Override
    public boolean isInitial() {
        return initial;
    }

    /**
     * On a duplicate key, the later map's entry replaces the earlier one, but the variable keeps
     * its original position.
     */
    public void declareVariables(Map<NodeVariable, VariableDeclaration> declarations) {
        this.declarations.putAll(declarations);
    }

    /**
     * Same as {@link #declareVariables(Map)}.
     */
    public void setVariablesMapping(Map<NodeVariable, VariableDeclaration> declarations) {
        declareVariables(declarations);
    }

    @Override
    public Map<NodeVariable, VariableDeclaration> getDeclarationMap() {
        return Collections.unmodifiableMap(declarations);
    }

    @Override
    public VariableDeclaration getDeclaration(NodeVariable variable) {
        return declarations.get(variable);
    }

    /**
     * The copy constructor draws a new id, so a copied process does not keep the source's name.
     */
    @Override
    public String getName() {
        return getId();
    }

    @Override
    public Enum<?> getType() {
        return StatementType.PROCESS;
    }

    @Override
    public Statement deepCopy() {
        return new CfgProcess(this);
    }

    /**
     * E.g. "process3 (POSITIVE_EDGE(clk))".
     */
    @Override
    public String getDescription(ExprTreePrinter printer) {
        // An empty sensitivity list gives just the id; otherwise the list's toString follows in
        // parentheses.
        return sensitivityList.isEmpty() ? getId() : getId() + " (" + sensitivityList + ")";
    }
}
