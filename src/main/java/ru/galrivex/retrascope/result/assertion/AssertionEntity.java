package ru.galrivex.retrascope.result.assertion;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;

/**
 * The assertions to check on a model, per module.
 */
public final class AssertionEntity implements Entity {
    public static final EntityType TYPE = EntityType.get("assertion");

    private final Map<String, AssertionContainer> containerMap;

    /**
     * @param containerMap the assertions of each module, keyed by the module name
     */
    public AssertionEntity(Map<String, AssertionContainer> containerMap) {
        // Copies the map, keeping the argument's iteration order of modules and ignoring later
        // changes to the argument.
        this.containerMap = new LinkedHashMap<String, AssertionContainer>(containerMap);
    }

    /**
     * Returns the inner map itself, so changes made through it change this entity.
     */
    public Map<String, AssertionContainer> getContainerMap() {
        return containerMap;
    }
}
