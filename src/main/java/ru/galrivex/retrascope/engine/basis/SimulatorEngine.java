package ru.galrivex.retrascope.engine.basis;

import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.result.test.SequenceModel;

/**
 * An engine that simulates the stimulus sequences ({@link SequenceModel}) on a model and returns the
 * output sequences.
 */
public abstract class SimulatorEngine extends Engine {
    public SimulatorEngine(String id, EntityType modelType) {
        super(id, modelType, SequenceModel.TYPE);
        // The stimulus sequences are a second input beside the model type passed to the
        // superclass.
        addInputType(SequenceModel.TYPE);
    }
}
