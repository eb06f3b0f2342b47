package ru.galrivex.retrascope.parser.basis;

import java.util.Map;

import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;

/**
 * An engine that reads hardware description files into a model.
 */
public abstract class HdlParser extends Engine {
    public HdlParser(String id) {
        super(id);
    }

    /**
     * Parses the input files; returns {@code null} if a design unit cannot be found.
     */
    public abstract Entity parse(Map<EntityType, Entity> inputs);

    @Override
    public Entity start(Map<EntityType, Entity> inputs) {
        // A null result, given when a design unit is missing, is passed on from start unchanged.
        return parse(inputs);
    }
}
