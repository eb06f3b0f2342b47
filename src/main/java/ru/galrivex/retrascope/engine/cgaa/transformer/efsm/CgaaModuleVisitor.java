/*
 * Mirrors the CGAA module tree into an EFSM model during a visitor walk, recording the EFSM module
 * built for each CFG module so that nested modules can find their parent.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModule;

/**
 * Creates in the EFSM model one module, with the same name, declarations and nesting, for each
 * module of the CGAA model.
 */
final class CgaaModuleVisitor extends CfgEmptyVisitor {
    private final EfsmModel model;
    /**
     * Insertion ordered, so its entries follow the order in which modules were visited.
     */
    private final Map<CfgModule, EfsmModule> moduleMap = new LinkedHashMap<>();

    CgaaModuleVisitor(EfsmModel model) {
        InvariantChecks.checkNotNull(model);
        this.model = model;
    }

    Map<CfgModule, EfsmModule> getModuleMap() {
        return moduleMap;
    }

    @Override
    public void onModuleBegin(Module module) {
        CfgModule cfgModule = (CfgModule) module;
        // Relies on a parent being visited before its children; if the parent has no entry, the
        // module gets a null parent and is treated as top level.
        EfsmModule parent = moduleMap.get(cfgModule.getParent());

        EfsmModule efsmModule = new EfsmModule(parent, cfgModule.getName());
        efsmModule.declareVariables(cfgModule.getDeclarationMap());
        // Only modules without an EFSM parent are added to the model directly.
        if (parent == null) {
            model.addModule(efsmModule);
        }
        moduleMap.put(cfgModule, efsmModule);
    }
}
