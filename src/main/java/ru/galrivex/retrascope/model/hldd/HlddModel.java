/*
 * Keeps the HLDD modules of a model in one list, in the order they are added; HlddWalker visits
 * them in that order.
 */
package ru.galrivex.retrascope.model.hldd;

import java.util.ArrayList;
import java.util.List;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;

/**
 * A high-level decision diagram (HLDD) model: one {@link HlddModule} per top-level CFG module.
 */
public final class HlddModel implements Entity {
    public static final EntityType TYPE = EntityType.get("hldd");

    private final List<HlddModule> modules = new ArrayList<HlddModule>();

    /**
     * Returns the live list, not a copy, so modules added through it skip the null check of
     * addModule.
     */
    public List<HlddModule> getModules() {
        return modules;
    }

    public void addModule(HlddModule module) {
        InvariantChecks.checkNotNull(module);
        modules.add(module);
    }
}
