/*
 * A mutable holder of three counters, set by the constructor and changed by the setters with no
 * checks, so any value, negative ones included, is kept as given.
 */
package ru.galrivex.retrascope.engine.cgaa.transformer.efsm;

/**
 * Counts of states, transitions and EFSMs, summed over the extracted models for the debug file.
 */
final class EfsmDebugInfo {
    private int stateNum;
    private int transitionNum;
    private int modelNum;

    /**
     * Arguments come in state, transition, model order.
     */
    EfsmDebugInfo(int stateNum, int transitionNum, int modelNum) {
        this.stateNum = stateNum;
        this.transitionNum = transitionNum;
        this.modelNum = modelNum;
    }

    int getStateNum() {
        return stateNum;
    }

    void setStateNum(int stateNum) {
        this.stateNum = stateNum;
    }

    int getTransitionNum() {
        return transitionNum;
    }

    void setTransitionNum(int transitionNum) {
        this.transitionNum = transitionNum;
    }

    int getModelNum() {
        return modelNum;
    }

    void setModelNum(int modelNum) {
        this.modelNum = modelNum;
    }
}
