package ru.galrivex.retrascope.model.basis.walker;

import ru.galrivex.retrascope.model.basis.Model;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;

/**
 * User-defined actions of a {@link ModelWalker}. The walker reads {@link #getStatus()} after every
 * callback: ABORT stops the walk, SKIP skips the children of the current element.
 */
public interface ModelVisitor {

    enum Status {
        OK,
        ABORT,
        SKIP
    }

    /**
     * Read after each callback, so a visitor sets it within the callback that makes the decision.
     */
    Status getStatus();

    void onRootBegin();

    void onRootEnd();

    /**
     * Raw types let one visitor take models and modules of any type argument.
     */
    @SuppressWarnings("rawtypes")
    void onModelBegin(Model model);

    @SuppressWarnings("rawtypes")
    void onModelEnd(Model model);

    @SuppressWarnings("rawtypes")
    void onModuleBegin(Module module);

    @SuppressWarnings("rawtypes")
    void onModuleEnd(Module module);

    void onProcessBegin(ModuleProcess process);

    void onProcessEnd(ModuleProcess process);

    void onStatementBegin(Statement statement);

    void onStatementEnd(Statement statement);
}
