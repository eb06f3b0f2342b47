/*
 * Simulates one EFSM module by running a ProcessSimulator for each of its non-initial EFSMs on
 * every input vector. Processes do not write memory directly: they report writes through
 * modifyVariable, which stores them per variable and per process in currentVariableModifications.
 * After each pass over all processes, resolveAssignmentConflicts picks one value per written
 * variable, and applyModifications stores it in inner or output memory. Passes repeat while values
 * change. Coverage, current state and snapshots are built by combining those of the process
 * simulators.
 */
package ru.galrivex.retrascope.engine.efsm.simulator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.basis.Simulator;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.State;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.model.efsm.EfsmModuleState;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Transaction;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.LogLevel;

public class ModuleSimulator extends Simulator<EfsmModule> {

    private static final Logger LOGGER = Log.getLogger(ModuleSimulator.class);

    private final Set<ProcessSimulator> efsmSimulators;
    /**
     * Holds, for each register and output name, the value each process wrote in the current pass;
     * names outside these two sets have no entry, and modifyVariable drops writes to them.
     */
    private final Map<String, Map<ProcessSimulator, NodeValue>> currentVariableModifications;
    private final String name;
    private final String logEntryHeader;

    /**
     * Used only when a variable has several writers in one pass.
     */
    private final Random rndGen;

    public ModuleSimulator(final EfsmModule efsmModule) {
        super(efsmModule);
        this.name = simulatedModel.getName();
        this.logEntryHeader = "EFSM.Simulator." + name + ": ";
        // The process simulators are created before reset() below, since reset() resets each of
        // them.
        this.efsmSimulators = new HashSet<>(simulatedModel.getNonInitialEfsms().size());

        for (final Efsm efsm : simulatedModel.getNonInitialEfsms()) {
            efsmSimulators.add(new ProcessSimulator(this, efsm));
        }

        final Set<String> registerNames = simulatedModel.getRegisterNames();
        final Set<String> outputNames = simulatedModel.getOutputNames();

        // The map must exist before resetModifications and reset run, because both fill it.
        this.currentVariableModifications = new HashMap<>(registerNames.size() + outputNames.size());
        resetModifications();
        reset();

        // Fixed seed keeps the choice among conflicting assignments reproducible
        this.rndGen = new Random(0);
    }

    private void resetModifications() {
        final Set<String> registerNames = simulatedModel.getRegisterNames();
        final Set<String> outputNames = simulatedModel.getOutputNames();

        // Each call installs fresh empty per-process maps, so writes from an earlier pass are gone
        // while the set of keys stays registers plus outputs.
        for (String variable : registerNames) {
            currentVariableModifications.put(variable, new HashMap<>());
        }

        for (String variable : outputNames) {
            currentVariableModifications.put(variable, new HashMap<>());
        }
    }

    @Override
    public EfsmModule getSimulatedModel() {
        return simulatedModel;
    }

    @Override
    public Vector simulateVector(final Vector inputVector) {
        super.readVector(inputVector);

        LOGGER.log(LogLevel.DEBUG, logEntryHeader + "processing vector: " + inputVector);

        final Transaction outTransaction = new Transaction();

        // All processes run first, so they see the state from before the vector; writes are
        // applied only afterwards. As in VHDL delta cycles, the processes then run again without
        // the events while the writes change a value, so that outputs follow within the vector.
        Vector stepVector = inputVector;
        // The loop makes at most one pass more than the number of processes: with two processes,
        // delta takes 0, 1 and 2, so at most three passes. It stops earlier once a pass changes no
        // value.
        for (int delta = 0; delta <= efsmSimulators.size(); delta++) {
            for (final ProcessSimulator efsmSimulator : efsmSimulators) {
                efsmSimulator.simulateVector(stepVector);
            }
            stepVector = new Vector(inputVector.getTransactions(), new EventList());
            if (!applyModifications(outTransaction)) {
                break;
            }
        }
        // Consistency is checked once, after the passes have settled or the pass limit is reached.
        checkInnerConsistency();

        // The output vector holds only the outputs written during this vector's passes, not every
        // output.
        Vector outputVector = new Vector(outTransaction);

        LOGGER.log(LogLevel.DEBUG,
                logEntryHeader + "vector has been processed successfully. Output vector: " + outputVector);

        return outputVector;
    }

    /**
     * Applies the pending writes and adds the outputs to the transaction.
     *
     * @return whether a value has changed
     */
    private boolean applyModifications(final Transaction outTransaction) {
        boolean changed = false;
        for (final Map.Entry<String, NodeValue> modification : resolveAssignmentConflicts().entrySet()) {
            final String variableName = modification.getKey();
            final NodeValue variableValue = modification.getValue();

            // A register write is compared with inner memory and an output write with output
            // memory; only output writes go into the transaction returned to the caller.
            if (innerVariablesMemory.containsVariable(variableName)) {
                // changed stays true once any single variable gets a value different from what
                // memory held, which keeps the delta loop going.
                changed |= !variableValue.equals(innerVariablesMemory.getValue(variableName));
                innerVariablesMemory.setValue(variableName, variableValue);
            } else if (outputsMemory.containsVariable(variableName)) {
                changed |= !variableValue.equals(outputsMemory.getValue(variableName));
                outputsMemory.setValue(variableName, variableValue);
                outTransaction.addVariable(variableName, variableValue);
            } else {
                throw new RetrascopeRuntimeException("The variable " + variableName
                        + " isn't found neither among inner variables nor among outputs");
            }
        }
        // The applied writes are cleared, so none is applied again in a later step.
        resetModifications();
        return changed;
    }

    @Override
    public Sequence simulateSequence(final Sequence inputSequence) {
        InvariantChecks.checkNotNull(inputSequence);

        LOGGER.log(LogLevel.DEBUG, logEntryHeader + "processing sequence: " + inputSequence);

        final Sequence outputSequence = new Sequence();

        inputSequence.initIterator();
        while (inputSequence.hasNext()) {
            // Vectors are simulated in order on the current state; the simulator is not reset
            // here, so state left by earlier calls carries over.
            outputSequence.addVector(simulateVector(inputSequence.next()));
        }

        LOGGER.log(LogLevel.DEBUG, logEntryHeader
                + "sequence has been processed successfully. Output sequence: " + outputSequence);

        return outputSequence;
    }

    @Override
    public void reset() {
        LOGGER.log(LogLevel.DEBUG, logEntryHeader + "resetting");
        super.reset();
        // Each process simulator is reset along with the base state, and pending writes are
        // dropped.
        for (ProcessSimulator efsmSimulator : efsmSimulators) {
            efsmSimulator.reset();
        }
        resetModifications();
        LOGGER.log(LogLevel.DEBUG, logEntryHeader + "reset has been finished successfully");
    }

    @Override
    public EfsmTransitionCoverage getCoverage() {
        final EfsmTransitionCoverage coverage = new EfsmTransitionCoverage();

        for (ProcessSimulator efsmSimulator : efsmSimulators) {
            // The module coverage is built by including the coverage of every process simulator.
            coverage.include(efsmSimulator.getCoverage());
        }

        return coverage;
    }

    public EfsmTransitionCoverage getCoverage(final Efsm efsm) {
        // Processes are found by comparing their simulated EFSM with equals; null means this
        // module has no process for that EFSM.
        for (final ProcessSimulator efsmSimulator : efsmSimulators) {
            if (efsmSimulator.getSimulatedModel().equals(efsm)) {
                return efsmSimulator.getCoverage();
            }
        }
        return null;
    }

    public ProcessSimulator getSubSimulator(final Efsm efsm) {
        for (final ProcessSimulator efsmSimulator : efsmSimulators) {
            if (efsmSimulator.getSimulatedModel().equals(efsm)) {
                return efsmSimulator;
            }
        }
        return null;
    }

    public Set<ProcessSimulator> getSubSimulators() {
        // Callers get a read-only view of the set.
        return Collections.unmodifiableSet(efsmSimulators);
    }

    public void modifyVariable(final ProcessSimulator simulator, final String variableName,
            final NodeValue value) {
        final Map<ProcessSimulator, NodeValue> modifications = currentVariableModifications.get(variableName);
        if (modifications == null) {
            // A write to a name that is neither a register nor an output is only logged as a
            // warning and has no effect.
            LOGGER.log(LogLevel.WARNING, logEntryHeader + "a request to modify unknown variable "
                    + variableName + " has been received");
        } else {
            // A second write by the same process in one pass replaces its first, since the map is
            // keyed by the writing process.
            modifications.put(simulator, value);
        }
    }

    private Map<String, NodeValue> resolveAssignmentConflicts() {
        final Map<String, NodeValue> effectiveModifications = new HashMap<>(currentVariableModifications.size());

        for (final Map.Entry<String, Map<ProcessSimulator, NodeValue>> modifications : currentVariableModifications
                .entrySet()) {
            final String variableName = modifications.getKey();
            final Map<ProcessSimulator, NodeValue> assignedValues = modifications.getValue();

            switch (assignedValues.size()) {
            case 0:
                // This variable hasn't been modified, skipping it
                continue;
            case 1:
                // This variable has been unambiguously modified
                effectiveModifications.put(variableName, assignedValues.values().iterator().next());
                break;
            default:
                // There are multiple modifications to the same variable
                // We don't know how to deal with this, so choosing one randomly
                LOGGER.log(LogLevel.WARNING, logEntryHeader
                        + "there are multiple simultaneous assignments to the variable "
                        + variableName + ": " + assignedValues);

                // With three writers, nextInt(3) gives 0, 1 or 2, which indexes the values in the
                // map's iteration order, so the choice also depends on that order.
                final int chosenAssignment = rndGen.nextInt(assignedValues.size());

                final NodeValue chosenValue = new ArrayList<>(assignedValues.values())
                        .get(chosenAssignment);

                LOGGER.log(LogLevel.DEBUG, logEntryHeader + "randomly chosen assigned value: " + chosenValue);

                effectiveModifications.put(variableName, chosenValue);
            }
        }

        return effectiveModifications;
    }

    @Override
    public EfsmModuleState getCurrentState() {
        // The module state lists the current state of each process simulator, in the set's
        // iteration order.
        final Collection<State> subStates = new ArrayList<>();
        for (final ProcessSimulator subSimulator : efsmSimulators) {
            subStates.add(subSimulator.getCurrentState());
        }

        return new EfsmModuleState(subStates);
    }

    @Override
    public void resetCoverage() {
        // Only process coverage is cleared; the module's state and memory are left as they are.
        for (ProcessSimulator subSimulator : efsmSimulators) {
            subSimulator.resetCoverage();
        }
    }

    @Override
    protected void checkInnerConsistency() {
        super.checkInnerConsistency();
        for (final ProcessSimulator subSimulator : efsmSimulators) {
            subSimulator.checkInnerConsistency();
        }
    }

    public class ModuleSimulationSnapshot extends SimulationSnapshot {
        /**
         * Each process's snapshot is keyed by that process simulator object, which is how
         * loadSnapshot finds it again.
         */
        private final Map<ProcessSimulator, ProcessSimulator.ProcessSimulationSnapshot> snapshots;

        ModuleSimulationSnapshot() {
            super();
            this.snapshots = new HashMap<>(efsmSimulators.size());

            for (final ProcessSimulator subSimulator : efsmSimulators) {
                snapshots.put(subSimulator, subSimulator.makeSimulationSnapshot());
            }
        }
    }

    @Override
    public ModuleSimulationSnapshot makeSimulationSnapshot() {
        return new ModuleSimulationSnapshot();
    }

    public void loadSnapshot(final ModuleSimulationSnapshot snapshot) {
        ProcessSimulator.getLogger().log(LogLevel.DEBUG, logEntryHeader + "loading a simulation snapshot");
        // The base memory is restored first, then each process simulator from its own snapshot.
        super.loadSnapshot(snapshot);
        for (final ProcessSimulator subSimulator : efsmSimulators) {
            subSimulator.loadSnapshot(snapshot.snapshots.get(subSimulator));
        }
    }
}
