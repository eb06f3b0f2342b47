package ru.galrivex.retrascope.basis;

/**
 * A pass that an engine runs after its main work (see {@link Engine#addBackend(Backend)}).
 */
public interface Backend {
    /**
     * Runs the pass on the entity: the engine's output, or its first input for a plain {@link Engine}.
     */
    void start(Entity entity);
}
