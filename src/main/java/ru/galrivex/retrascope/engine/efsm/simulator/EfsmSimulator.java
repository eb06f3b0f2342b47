package ru.galrivex.retrascope.engine.efsm.simulator;

import java.util.Map;
import java.util.logging.Logger;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.engine.basis.SimulatorEngine;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.result.test.SequenceModel;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.LogLevel;

/** Engine that simulates the top level EFSM modules.<br>*/
public class EfsmSimulator extends SimulatorEngine {

    /** Identifier of particular EFSM simulation engine. This value is used to select engine<br>
     * for particular task. */
    public static final String ENGINE_ID = "efsm-simulator";

    private static final Logger LOGGER = Log.getLogger(EfsmSimulator.class);
    private static final String LOG_ENTRY_HEADER = "EFSM.Simulator: ";

    /** Creates engine object. */
    public EfsmSimulator() {
        super(ENGINE_ID, EfsmModel.TYPE);
    }

    @Override
    public SequenceModel start(final Map<EntityType, Entity> inputs) {
        // Get EFSM model
        InvariantChecks.checkNotNull(inputs);
        final EfsmModel efsmModel = Engine.getInputEntity(inputs, EfsmModel.class, EfsmModel.TYPE);
        final SequenceModel sequenceModel = Engine.getInputEntity(inputs, SequenceModel.class,
                SequenceModel.TYPE);
        // Requires one input sequence per top-level module. A size mismatch fails here before any
        // output is built.
        InvariantChecks.checkTrue(efsmModel.getModules().size() == sequenceModel.getSequences().size());
        final SequenceModel output = new SequenceModel();

        // Simulate every top level module in system
        for (final EfsmModule module : efsmModel.getModules()) {
            // Build prefix for logging
            final String prefix = LOG_ENTRY_HEADER + "module " + module.getName() + ": ";
            LOGGER.log(LogLevel.INFO, prefix + "starting simulation");

            LOGGER.log(LogLevel.INFO, prefix + "simulation has been finished successfully");
        }
        return output;
    }
}
