/*
 * Runs the top-level modules of an EFSM model against given stimuli and collects their outputs.
 * start takes the model and a sequence model from the inputs and pairs each module with one
 * sequence in list order. It converts that sequence into the module's own input names and
 * simulates it with a new ModuleSimulator. The output sequences are returned in module order, and
 * each output vector is logged.
 */
package ru.galrivex.retrascope.engine.efsm.simulator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.basis.SimulatorEngine;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.SequenceModel;
import ru.galrivex.retrascope.result.test.Transaction;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.LogLevel;
import ru.galrivex.retrascope.util.SolverUtils;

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
        final List<Sequence> sequences = sequenceModel.getSequences();
        // Modules and sequences are matched by position, so the counts must agree; for example,
        // two modules and three sequences stop here before any simulation.
        if (efsmModel.getModules().size() != sequences.size()) {
            throw new RetrascopeRuntimeException("The stimuli hold " + sequences.size() + " sequence(s) for "
                    + efsmModel.getModules().size() + " top module(s): one sequence per top module is needed");
        }
        final SequenceModel output = new SequenceModel();
        final Iterator<Sequence> sequenceIterator = sequences.iterator();

        // Simulate every top level module in system
        for (final EfsmModule module : efsmModel.getModules()) {
            // Build prefix for logging
            final String prefix = LOG_ENTRY_HEADER + "module " + module.getName() + ": ";
            LOGGER.log(LogLevel.INFO, prefix + "starting simulation");
            // A new simulator is built for each module, so each module starts from the state its
            // constructor sets up.
            final Sequence outputSequence = new ModuleSimulator(module).simulateSequence(
                    toModuleInputs(sequenceIterator.next(), module));
            output.addSequence(outputSequence);
            // The outputs are logged vector by vector, in simulation order.
            outputSequence.initIterator();
            for (int j = 0; outputSequence.hasNext(); j++) {
                LOGGER.log(LogLevel.INFO, prefix + "output " + j + ": "
                        + new TreeMap<>(outputSequence.next().getAssignments()));
            }
            LOGGER.log(LogLevel.INFO, prefix + "simulation has been finished successfully");
        }
        return output;
    }

    /**
     * Renames each stimulus variable to the module input it names (VHDL names ignore case) and
     * refuses a name that is no input and a value outside its input's invariant.
     */
    private static Sequence toModuleInputs(final Sequence sequence, final EfsmModule module) {
        // Keys are upper-cased input names and values are the exact names, so a stimulus name in
        // any case finds its input; for example, stimulus "clk" maps to input "CLK" when the
        // module declares "CLK".
        final Map<String, String> inputNames = new HashMap<>();
        for (final String name : module.getInputNames()) {
            inputNames.put(name.toUpperCase(), name);
        }
        final Sequence result = new Sequence();
        // The stimulus sequence is rewound here, so its earlier iteration position does not
        // matter.
        sequence.initIterator();
        while (sequence.hasNext()) {
            final Vector vector = sequence.next();
            final Vector input = new Vector();
            for (final Event event : vector.getEventList()) {
                final NodeVariable variable = event.getRangedVariable().getVariable();
                // Events are copied with the renamed variable and the original data type and event
                // type, so only the name changes.
                input.addEvent(new Event(new RangedVariable(new NodeVariable(
                        getInputName(inputNames, variable.getName()), variable.getDataType())), event.getType()));
            }
            // All assignments of one stimulus vector go into a single transaction of the new
            // vector.
            final Transaction transaction = new Transaction();
            for (final Map.Entry<String, NodeValue> assignment : vector.getAssignments().entrySet()) {
                final String name = getInputName(inputNames, assignment.getKey());
                final Node invariant = module.getInvariant(name);
                // The invariant is checked by substituting the stimulus value for the input and
                // asking the solver whether the result is satisfiable; an input with no invariant
                // accepts any value.
                if (invariant != null && !SolverUtils.isSat(Transformer.substitute(invariant, name,
                        assignment.getValue()))) {
                    throw new RetrascopeRuntimeException("The stimulus value " + assignment.getValue() + " of "
                            + name + " violates its invariant " + invariant);
                }
                transaction.addVariable(name, assignment.getValue());
            }
            input.addTransaction(transaction);
            result.addVector(input);
        }
        return result;
    }

    private static String getInputName(final Map<String, String> inputNames, final String name) {
        // The lookup is case-insensitive through the upper-cased key; a name with no matching
        // input stops the conversion with an exception instead of being dropped.
        final String inputName = inputNames.get(name.toUpperCase());
        if (inputName == null) {
            throw new RetrascopeRuntimeException("The stimulus variable " + name + " is no input of the module");
        }
        return inputName;
    }
}
