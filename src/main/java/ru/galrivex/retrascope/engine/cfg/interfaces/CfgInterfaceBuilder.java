package ru.galrivex.retrascope.engine.cfg.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.model.cfg.CfgModel;
import ru.galrivex.retrascope.model.cfg.CfgModule;
import ru.galrivex.retrascope.result.cfginterface.CfgInterface;
import ru.galrivex.retrascope.result.cfginterface.CfgSignalInterface;

/**
 * Implements {@link Engine} interface for
 * {@link CfgModel} to {@link CfgInterface}: the ports of each top module, in port order.
 */
public class CfgInterfaceBuilder extends Engine {
    public static final String ENGINE_ID = "cfg-interface-builder";

    public CfgInterfaceBuilder() {
        super(ENGINE_ID);
        addInputType(CfgModel.TYPE);
        setOutputType(CfgInterface.TYPE);
    }

    @Override
    public Entity start(Map<EntityType, Entity> inputs) {
        CfgModel model = getMandatoryInputEntity(inputs, CfgModel.class, CfgModel.TYPE);
        // The top modules keep the model order, which is also the order of the tests built from
        // them.
        Map<String, CfgSignalInterface> mapping = new LinkedHashMap<>();
        for (CfgModule module : model.getModules()) {
            // Modules sharing a name overwrite each other: the last one's ports are kept, at the
            // first one's position.
            mapping.put(module.getName(), new CfgSignalInterface(module.getInputs(), module.getOutputs()));
        }
        // A model without modules yields an empty interface.
        return new CfgInterface(mapping);
    }
}
