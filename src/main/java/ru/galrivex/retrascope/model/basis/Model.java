package ru.galrivex.retrascope.model.basis;

import java.util.ArrayList;
import java.util.List;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Entity;

/**
 * A model: the list of its top-level modules.
 *
 * @param <M> the module type
 */
public abstract class Model<M extends Module<?>> implements Entity {

    private final List<M> modules = new ArrayList<M>();

    public List<M> getModules() {
        // Returns the live list, so adding through it bypasses the null check in addModule.
        return modules;
    }

    public void addModule(M module) {
        InvariantChecks.checkNotNull(module);
        modules.add(module);
    }
}
