package ru.galrivex.retrascope.basis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * Key of an entity in the engine input map. Types are interned: the same id gives the same object.
 */
public final class EntityType {
    private static final Map<String, EntityType> TYPES = new ConcurrentHashMap<>();

    private final String id;

    private EntityType(String id) {
        this.id = id;
    }

    public static EntityType get(String id) {
        InvariantChecks.checkNotNull(id);
        // computeIfAbsent on the concurrent map gives one instance per id even under concurrent
        // calls. equals is not overridden, so map keys rely on identity.
        return TYPES.computeIfAbsent(id, EntityType::new);
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
