package ru.galrivex.retrascope.model.basis;

import java.util.Collection;

/**
 * A module of a model: its processes and its sub-module instances. The type is
 * {@link StatementType#MODULE}.
 *
 * @param <P> the process type
 */
public interface Module<P extends ModuleProcess> extends Statement {

    Collection<P> getProcesses();

    /**
     * The raw type leaves each sub-module's process type unrelated to P.
     */
    @SuppressWarnings("rawtypes")
    Collection<Module> getModules();

    String getName();
}
