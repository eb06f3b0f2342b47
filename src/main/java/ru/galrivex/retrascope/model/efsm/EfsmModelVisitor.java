/*
 * Callbacks that EfsmModelWalker calls in nested begin/end pairs: the model around its modules,
 * each module around its EFSMs and sub-modules, and each EFSM around its states and then its
 * transitions.
 */
package ru.galrivex.retrascope.model.efsm;

/**
 * The callbacks of an {@link EfsmModelWalker}.
 */
public interface EfsmModelVisitor {
    void onEfsmModelBegin(EfsmModel efsmModel);

    void onEfsmModelEnd(EfsmModel efsmModel);

    void onEfsmModuleBegin(EfsmModule efsmModule);

    void onEfsmModuleEnd(EfsmModule efsmModule);

    void onEfsmBegin(Efsm efsm);

    void onEfsmEnd(Efsm efsm);

    void onStateBegin(EfsmState state);

    void onStateEnd(EfsmState state);

    void onTransitionBegin(EfsmTransition transition);

    void onTransitionEnd(EfsmTransition transition);
}
