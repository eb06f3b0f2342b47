/*
 * Drives an EfsmModelVisitor over an EfsmModel depth-first, pairing each begin callback with its
 * end. start handles the model and its top modules; visitModule recurses into sub-modules, so
 * their callbacks nest inside their parent's begin and end.
 */
package ru.galrivex.retrascope.model.efsm;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.model.basis.Module;

/**
 * Walks an {@link EfsmModel}: each module, its EFSMs (their states, then their transitions), then
 * its sub-modules.
 */
public final class EfsmModelWalker {
    private final EfsmModelVisitor visitor;

    public EfsmModelWalker(EfsmModelVisitor visitor) {
        InvariantChecks.checkNotNull(visitor);
        this.visitor = visitor;
    }

    public void start(EfsmModel model) {
        InvariantChecks.checkNotNull(model);
        visitor.onEfsmModelBegin(model);
        for (EfsmModule module : model.getModules()) {
            visitModule(module);
        }
        visitor.onEfsmModelEnd(model);
    }

    private void visitModule(EfsmModule module) {
        visitor.onEfsmModuleBegin(module);
        for (Efsm efsm : module.getProcesses()) {
            visitor.onEfsmBegin(efsm);
            for (EfsmState state : efsm.getStates()) {
                visitor.onStateBegin(state);
                visitor.onStateEnd(state);
            }
            // Transitions come only after all states of the same EFSM have been visited.
            for (EfsmTransition transition : efsm.getTransitions()) {
                visitor.onTransitionBegin(transition);
                visitor.onTransitionEnd(transition);
            }
            visitor.onEfsmEnd(efsm);
        }
        for (Module subModule : module.getModules()) {
            // Sub-modules must be EfsmModules, or the cast throws ClassCastException; they follow
            // all of this module's EFSMs.
            visitModule((EfsmModule) subModule);
        }
        visitor.onEfsmModuleEnd(module);
    }
}
