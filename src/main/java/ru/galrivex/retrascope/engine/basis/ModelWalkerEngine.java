package ru.galrivex.retrascope.engine.basis;

import java.util.Map;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.model.basis.Model;
import ru.galrivex.retrascope.model.basis.walker.ModelVisitor;
import ru.galrivex.retrascope.model.basis.walker.ModelWalker;

/**
 * An engine whose work is done by model walkers: {@link #start(Map)} initializes the engine, runs each
 * walker over the input model, takes the output and runs the backends on it.
 */
public abstract class ModelWalkerEngine extends Engine {
    private ModelWalker[] walkers;

    public ModelWalkerEngine(String id, EntityType inputType, EntityType outputType, ModelWalker... walkers) {
        super(id, inputType, outputType);
        setWalkers(walkers);
    }

    /**
     * Prepares the walkers from the inputs; it may change the input map and replace the walkers.
     */
    public abstract void initialize(Map<EntityType, Entity> inputs);

    /**
     * Returns the result of the walks.
     */
    public abstract Entity getOutput();

    public ModelWalker[] getWalkers() {
        return walkers;
    }

    public void setWalkers(ModelWalker... walkers) {
        InvariantChecks.checkNotNull(walkers);
        this.walkers = walkers;
    }

    /**
     * Returns the visitor of the first walker.
     */
    public ModelVisitor getInitVisitor() {
        // Needs at least one walker. An empty array fails here.
        return walkers[0].getVisitor();
    }

    @Override
    public Entity start(Map<EntityType, Entity> inputs) {
        // initialize runs before the model is read because it may replace the model in the input
        // map and the walkers.
        initialize(inputs);
        Model<?> model = getInputEntity(inputs, Model.class, getInputTypes().get(0));

        // The walkers are read again after initialize, so any replacements are used. They run in
        // order over the same model.
        for (ModelWalker walker : getWalkers()) {
            walker.start(model);
        }

        Entity output = getOutput();
        // The backends get the output, not the input model.
        runBackends(output);
        return output;
    }
}
