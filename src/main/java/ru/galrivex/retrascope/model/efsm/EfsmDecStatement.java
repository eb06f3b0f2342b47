/*
 * Gives EFSM modules and EFSMs their shared naming, meta-information and variable declarations,
 * and answers variable queries from them. Name-based lookups search the local declarations first
 * and, failing that, ask the parent module, so an EFSM sees its module's variables; a top module,
 * whose parent is null, ends the chain with null. The kind of each declared variable is read from
 * its NodeVariable user data, and the input, register and output name sets are rebuilt on each
 * call.
 */
package ru.galrivex.retrascope.model.efsm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.engine.basis.SimulatedModel;
import ru.galrivex.retrascope.model.basis.DecStatement;
import ru.galrivex.retrascope.model.basis.MetaInfoType;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;
import ru.galrivex.retrascope.model.basis.VariableDescriptor;
import ru.galrivex.retrascope.model.basis.VariableType;

/**
 * The common part of EFSM modules and EFSMs: a name, a parent module, meta-information and the
 * variables declared here. A variable's kind comes from its {@link VariableDescriptor}; a variable
 * without one is a register. The type, invariant and initial value of a variable not declared here
 * are those of the parent's.
 */
abstract class EfsmDecStatement implements Statement, DecStatement, SimulatedModel {
    /**
     * Null only for a top module; the parent lookups below stop there.
     */
    private final EfsmModule parent;
    private final String name;
    /**
     * Keyed by the MetaInfoType enum name, so getMetaInfo takes that name as its string key.
     */
    private final Map<String, String> metaInfo = new LinkedHashMap<String, String>();
    /**
     * Insertion-ordered, so find and getNames see variables in the order they were declared.
     */
    private final Map<NodeVariable, VariableDeclaration> declarations =
            new LinkedHashMap<NodeVariable, VariableDeclaration>();

    EfsmDecStatement(EfsmModule parent, String name) {
        InvariantChecks.checkNotNull(name);
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public String getDescription(ExprTreePrinter printer) {
        return name;
    }

    @Override
    public EfsmModule getParent() {
        return parent;
    }

    @Override
    public void addMetaInfo(MetaInfoType type, String value) {
        metaInfo.put(type.name(), value);
    }

    @Override
    public String getMetaInfo(String key) {
        return metaInfo.get(key);
    }

    @Override
    public boolean hasMetaInfo(String key) {
        return metaInfo.containsKey(key);
    }

    public void declareVariables(Map<NodeVariable, VariableDeclaration> declarations) {
        // A variable declared again replaces its earlier declaration.
        this.declarations.putAll(declarations);
    }

    public Map<NodeVariable, VariableDeclaration> getDeclarationMap() {
        // A read-only view that still reflects later declareVariables calls.
        return Collections.unmodifiableMap(declarations);
    }

    @Override
    public VariableDeclaration getDeclaration(NodeVariable variable) {
        return declarations.get(variable);
    }

    public boolean declaresInput(String name) {
        // Only this statement's own declarations count, even where a subclass widens getInputNames
        // with its parent's inputs.
        return getNames(VariableType.IN).contains(name);
    }

    @Override
    public Set<String> getInputNames() {
        return getNames(VariableType.IN);
    }

    @Override
    public Set<String> getRegisterNames() {
        return getNames(VariableType.REG);
    }

    @Override
    public Set<String> getOutputNames() {
        return getNames(VariableType.OUT);
    }

    @Override
    public DataType getDataType(String name) {
        NodeVariable variable = find(name);
        // The data type comes from the variable itself, not from its declaration; an EFSM asked
        // about a name that only its module declares returns the module's answer.
        return variable != null ? variable.getDataType() : parent != null ? parent.getDataType(name) : null;
    }

    /**
     * @return the invariant of the variable, such as {@code (v >= 0) && (v <= 9)}, or {@code null}
     */
    @Override
    public Node getInvariant(String name) {
        NodeVariable variable = find(name);
        return variable != null ? declarations.get(variable).getInvariantNode()
                : parent != null ? parent.getInvariant(name) : null;
    }

    @Override
    public Node getInitValue(String name) {
        NodeVariable variable = find(name);
        return variable != null ? declarations.get(variable).getInitValue()
                : parent != null ? parent.getInitValue(name) : null;
    }

    /**
     * Linear search by name; returns the first match in declaration order, or null.
     */
    private NodeVariable find(String name) {
        for (NodeVariable variable : declarations.keySet()) {
            if (variable.getName().equals(name)) {
                return variable;
            }
        }
        return null;
    }

    /**
     * @return the names of the variables of the kind; an inout port is both an input and an output
     */
    private Set<String> getNames(VariableType type) {
        Set<String> names = new LinkedHashSet<String>();
        for (NodeVariable variable : declarations.keySet()) {
            Object descriptor = variable.getUserData();
            // User data that is not a VariableDescriptor, including none at all, makes the
            // variable a register.
            VariableType variableType = descriptor instanceof VariableDescriptor
                    ? ((VariableDescriptor) descriptor).getVariableType() : VariableType.REG;
            // An INOUT variable is listed for IN, OUT and INOUT requests but never for REG; an
            // inout port p appears in both getInputNames and getOutputNames.
            if (variableType == type || variableType == VariableType.INOUT && type != VariableType.REG) {
                names.add(variable.getName());
            }
        }
        return names;
    }
}
