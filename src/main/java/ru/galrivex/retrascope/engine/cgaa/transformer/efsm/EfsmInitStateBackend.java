/*
 * Walks every module of the EFSM model and its submodules recursively, and gives each EFSM an
 * initial state by asking the solver which state is consistent with the declared initial values of
 * its state variables. The process map, keyed by EFSM name, must be set before start runs.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Backend;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.SolverUtils;

/**
 * Sets the initial state of each EFSM of the model: the first state of the initial phase that the
 * initial values of its state variables, declared for its CGAA process, satisfy.
 */
final class EfsmInitStateBackend implements Backend {
    private Map<String, ModuleProcess> efsmCfgProcessMap;

    void setEfsmCfgProcessMap(Map<String, ModuleProcess> efsmCfgProcessMap) {
        InvariantChecks.checkNotNull(efsmCfgProcessMap);
        this.efsmCfgProcessMap = efsmCfgProcessMap;
    }

    @Override
    public void start(Entity entity) {
        // The entity must be an EFSM model; any other type fails the cast.
        for (EfsmModule module : ((EfsmModel) entity).getModules()) {
            setInitialStates(module);
        }
    }

    @SuppressWarnings("rawtypes")
    private void setInitialStates(EfsmModule module) {
        for (Efsm efsm : module.getProcesses()) {
            setInitialState(efsm);
        }
        for (Module subModule : module.getModules()) {
            setInitialStates((EfsmModule) subModule);
        }
    }

    private void setInitialState(Efsm efsm) {
        ModuleProcess process = efsmCfgProcessMap.get(efsm.getName());
        List<Node> initValues = new ArrayList<>();
        for (NodeVariable variable : efsm.getStateVariables()) {
            VariableDeclaration declaration = CgaaEfsmTransformerUtils.getDeclaration(process, variable);
            // Variables with no declaration in the process or no initial value add no equation, so
            // they stay unconstrained.
            if (declaration != null && declaration.getInitValue() != null) {
                initValues.add(NodeUtils.getEquation(variable, declaration.getInitValue()));
            }
        }

        Node initCondition = NodeUtils.getConjunction(initValues);
        // States are checked in the order the EFSM lists them and the first fit wins; e.g. with
        // STATE initialised to IDLE, a state whose condition needs STATE = RUN is unsatisfiable
        // and skipped. When no state fits, the EFSM's initial state is left as it was.
        for (EfsmState state : efsm.getStates()) {
            if (state.getPhase() == Efsm.INITIAL_PHASE && SolverUtils.isSat(Node.AND(state.getNode(), initCondition))) {
                efsm.setInitialState(state);
                return;
            }
        }
    }
}
