/*
 * Implements every EfsmModelVisitor callback as an empty method, so a subclass overrides only the
 * callbacks it needs and inherits no-ops for the rest.
 */
package ru.galrivex.retrascope.model.efsm;

/**
 * An {@link EfsmModelVisitor} doing nothing, to be extended.
 */
public class EfsmModelDefaultVisitor implements EfsmModelVisitor {
    @Override
    public void onEfsmModelBegin(EfsmModel efsmModel) {
    }

    @Override
    public void onEfsmModelEnd(EfsmModel efsmModel) {
    }

    @Override
    public void onEfsmModuleBegin(EfsmModule efsmModule) {
    }

    @Override
    public void onEfsmModuleEnd(EfsmModule efsmModule) {
    }

    @Override
    public void onEfsmBegin(Efsm efsm) {
    }

    @Override
    public void onEfsmEnd(Efsm efsm) {
    }

    /**
     * EfsmModelWalker calls onStateEnd right after onStateBegin for the same state, so either hook
     * alone sees each state once.
     */
    @Override
    public void onStateBegin(EfsmState state) {
    }

    @Override
    public void onStateEnd(EfsmState state) {
    }

    @Override
    public void onTransitionBegin(EfsmTransition transition) {
    }

    @Override
    public void onTransitionEnd(EfsmTransition transition) {
    }
}
