/*
 * Models a hardware module as a CFG node. Its port and signal declarations are kept in insertion
 * order, and its direct children are processes and sub-module instances. Ports are found by
 * filtering the declarations on the variable descriptor stored as each variable's user data.
 * Calling instantiate turns a module into a named instance with port bindings, which changes how
 * it is described.
 */
package ru.galrivex.retrascope.model.cfg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.DecStatement;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementType;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;
import ru.galrivex.retrascope.model.basis.VariableDescriptor;
import ru.galrivex.retrascope.model.basis.VariableType;

/**
 * A CFG module: its declarations (ports and signals) and, as children, its processes and its
 * sub-module instances. An instance also knows its name and its port bindings.
 */
public final class CfgModule extends CfgSequentialStatement implements Module<CfgProcess>, DecStatement {

    /**
     * Required and fixed at construction.
     */
    private final String name;
    /**
     * A LinkedHashMap keeps declaration order, which the port lists rely on. Redeclaring a
     * variable replaces its declaration but keeps its original position.
     */
    private final Map<NodeVariable, VariableDeclaration> declarations =
            new LinkedHashMap<NodeVariable, VariableDeclaration>();
    /**
     * Null until instantiate is called; getDescription treats null as "not an instance".
     */
    private String instanceName;
    /**
     * Null exactly when instanceName is null, since instantiate sets both together.
     */
    private Map<String, Node> portBindings;

    public CfgModule(String name) {
        InvariantChecks.checkNotNull(name);
        this.name = name;
    }

    /**
     * Children are copied deeply with new ids, and the declarations go into this copy's own map.
     * The port-binding map itself is shared with the source module.
     */
    private CfgModule(CfgModule module) {
        super(module);
        name = module.name;
        declarations.putAll(module.declarations);
        instanceName = module.instanceName;
        portBindings = module.portBindings;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * On a duplicate key, the later map's entry replaces the earlier one.
     */
    public void declareVariables(Map<NodeVariable, VariableDeclaration> declarations) {
        this.declarations.putAll(declarations);
    }

    /**
     * A read-only view, so it reflects any later declareVariables calls.
     */
    public Map<NodeVariable, VariableDeclaration> getDeclarationMap() {
        return Collections.unmodifiableMap(declarations);
    }

    @Override
    public VariableDeclaration getDeclaration(NodeVariable variable) {
        // Returns null for a variable this module does not declare.
        return declarations.get(variable);
    }

    /**
     * @return the declared input ports in declaration order
     */
    public Collection<NodeVariable> getInputs() {
        return getPorts(VariableType.IN);
    }

    /**
     * @return the declared output ports in declaration order
     */
    public Collection<NodeVariable> getOutputs() {
        return getPorts(VariableType.OUT);
    }

    /**
     * Builds a fresh list on each call. A variable whose user data is not a VariableDescriptor
     * appears in neither the input list nor the output list.
     */
    private List<NodeVariable> getPorts(VariableType type) {
        List<NodeVariable> ports = new ArrayList<NodeVariable>();
        for (NodeVariable variable : declarations.keySet()) {
            Object descriptor = variable.getUserData();
            if (descriptor instanceof VariableDescriptor && ((VariableDescriptor) descriptor).getVariableType() == type) {
                ports.add(variable);
            }
        }
        return ports;
    }

    /**
     * Makes this module an instance.
     *
     * @param instanceName - the instance label
     * @param portBindings - formal port name to actual expression
     */
    public void instantiate(String instanceName, Map<String, Node> portBindings) {
        // Both arguments are required, and calling this again overwrites the earlier label and
        // bindings.
        InvariantChecks.checkNotNull(instanceName);
        InvariantChecks.checkNotNull(portBindings);
        this.instanceName = instanceName;
        this.portBindings = portBindings;
    }

    /**
     * Only direct children are scanned, so processes of nested modules are not included; children
     * of other kinds are skipped.
     */
    @Override
    public List<CfgProcess> getProcesses() {
        List<CfgProcess> processes = new ArrayList<CfgProcess>();
        for (int i = 0; i < getStatementNum(); i++) {
            if (getStatement(i) instanceof CfgProcess) {
                processes.add((CfgProcess) getStatement(i));
            }
        }
        return processes;
    }

    /**
     * Returns only direct sub-module children, in child order.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Collection<Module> getModules() {
        List<Module> modules = new ArrayList<Module>();
        for (int i = 0; i < getStatementNum(); i++) {
            if (getStatement(i) instanceof CfgModule) {
                modules.add((CfgModule) getStatement(i));
            }
        }
        return modules;
    }

    @Override
    public Enum<?> getType() {
        return StatementType.MODULE;
    }

    @Override
    public Statement deepCopy() {
        return new CfgModule(this);
    }

    /**
     * E.g. "counter" or "counter u1 {clk=clk, q=cnt}" for an instance.
     */
    @Override
    public String getDescription(ExprTreePrinter printer) {
        // The bindings are printed with the map's own toString.
        return instanceName == null ? name : name + " " + instanceName + " " + portBindings;
    }
}
