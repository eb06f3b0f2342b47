package ru.galrivex.retrascope.result.cfginterface;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;

/**
 * The ports of each top module, in the order of the modules.
 */
public final class CfgInterface implements Entity {
    public static final EntityType TYPE = EntityType.get("cfg-interface");

    private final Map<String, CfgSignalInterface> mapping;

    /**
     * @param mapping the ports of each top module, keyed by the module name, in module order
     */
    public CfgInterface(Map<String, CfgSignalInterface> mapping) {
        // Copies the map, so module order is the iteration order of the argument, and later
        // changes to the argument are not seen.
        this.mapping = new LinkedHashMap<String, CfgSignalInterface>(mapping);
    }

    /**
     * Returns the inner map, not a copy.
     */
    public Map<String, CfgSignalInterface> getMapping() {
        return mapping;
    }
}
