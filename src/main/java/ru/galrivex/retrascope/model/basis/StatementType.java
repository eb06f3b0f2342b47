package ru.galrivex.retrascope.model.basis;

/**
 * Types of {@link Module} and {@link ModuleProcess} statements.
 */
public enum StatementType {
    MODULE,
    /**
     * BfsWalker starts draining its queue only at a statement of this type.
     */
    PROCESS
}
