package ru.galrivex.retrascope.engine.basis;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.basis.State;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.TestCoverage;
import ru.galrivex.retrascope.result.test.Transaction;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.SolverUtils;

/**
 * Simulates a model on input vectors. It keeps the values of the model's inputs, inner variables
 * (registers) and outputs. The constructor only creates the memories; subclasses call {@link #reset()}.
 *
 * @param <M> the simulated model
 */
public abstract class Simulator<M extends SimulatedModel> {
    private static final Logger LOGGER = Log.getLogger(Simulator.class);

    protected final M simulatedModel;
    protected final Memory inputsMemory;
    protected final Memory innerVariablesMemory;
    protected final Memory outputsMemory;

    public Simulator(M simulatedModel) {
        InvariantChecks.checkNotNull(simulatedModel);
        this.simulatedModel = simulatedModel;
        // The variable sets are fixed here. Memory.setValue rejects any name not known at
        // construction.
        this.inputsMemory = new Memory(simulatedModel.getInputNames());
        this.innerVariablesMemory = new Memory(simulatedModel.getRegisterNames());
        this.outputsMemory = new Memory(simulatedModel.getOutputNames());
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public abstract M getSimulatedModel();

    public abstract Vector simulateVector(Vector inputVector);

    public abstract Sequence simulateSequence(Sequence inputSequence);

    public abstract TestCoverage getCoverage();

    public abstract State getCurrentState();

    public abstract void resetCoverage();

    public abstract SimulationSnapshot makeSimulationSnapshot();

    /**
     * Clears the inputs and gives the inner variables and outputs their initial values.
     */
    public void reset() {
        // replaceAll keeps each memory's names and their order and only changes the values.
        inputsMemory.values.replaceAll((name, value) -> null);
        innerVariablesMemory.values.replaceAll((name, value) -> getInitialValue(name));
        outputsMemory.values.replaceAll((name, value) -> getInitialValue(name));
    }

    /**
     * Returns the declared initial value, else the zero of the type if it satisfies the invariant,
     * else a value that satisfies the invariant ({@code null} if there is none).
     */
    private NodeValue getInitialValue(String name) {
        DataType type = simulatedModel.getDataType(name);
        Node initValue = simulatedModel.getInitValue(name);
        Node invariant = simulatedModel.getInvariant(name);
        // The zero is false for Boolean, 0 for integer and an all-zero vector of the type's width
        // for bit vectors. Other types have no zero (null).
        NodeValue zero = type.equals(DataType.BOOLEAN) ? SolverUtils.FALSE : type.equals(DataType.INTEGER)
                ? NodeValue.newInteger(0) : type.getTypeId() == DataTypeId.BIT_VECTOR
                ? new NodeValue(Data.newBitVector(0, type.getSize())) : null;

        // The zero is used when there is no initial value and the zero satisfies the invariant, or
        // there is no invariant. A type without a zero and no initial value gives null.
        if (initValue == null && (invariant == null || zero == null
                || SolverUtils.isSat(Transformer.substitute(invariant, name, zero)))) {
            return zero;
        }
        // An initial value is solved as the equation name == value, so it may be an expression.
        // Otherwise any solution of the invariant is taken. If the solution lacks the variable,
        // the result is null.
        Node constraint = initValue != null ? NodeUtils.getEquation(new NodeVariable(name, type), initValue) : invariant;
        for (Variable solved : SolverUtils.solve(constraint).getVariables()) {
            if (solved.getName().equals(name)) {
                return new NodeValue(solved.getData());
            }
        }
        return null;
    }

    /**
     * Copies the values of the inputs given in the vector into the inputs memory; the other inputs keep
     * their values.
     */
    public void readVector(Vector vector) {
        InvariantChecks.checkNotNull(vector);
        for (Map.Entry<String, NodeValue> assignment : vector.getAssignments().entrySet()) {
            // Assignments to names that are not inputs are ignored.
            if (inputsMemory.containsVariable(assignment.getKey())) {
                inputsMemory.setValue(assignment.getKey(), assignment.getValue());
            }
        }
    }

    /**
     * Returns a vector with the values of the outputs.
     */
    public Vector getOutputVector() {
        Transaction transaction = new Transaction();
        for (Map.Entry<String, NodeValue> output : outputsMemory.getValues().entrySet()) {
            // Outputs still null are left out. If all are null, the result is an empty Vector.
            if (output.getValue() != null) {
                transaction.addVariable(output.getKey(), output.getValue());
            }
        }
        return transaction.isEmpty() ? new Vector() : new Vector(transaction);
    }

    /**
     * Checks that the inner variables and outputs satisfy their invariants.
     *
     * @throws RetrascopeRuntimeException if a value violates its invariant
     */
    protected void checkInnerConsistency() {
        // Inputs are not checked; only inner variables and outputs are.
        for (Memory memory : new Memory[] {innerVariablesMemory, outputsMemory}) {
            for (Map.Entry<String, NodeValue> entry : memory.getValues().entrySet()) {
                Node invariant = simulatedModel.getInvariant(entry.getKey());
                if (invariant != null && entry.getValue() != null
                        && !SolverUtils.isSat(Transformer.substitute(invariant, entry.getKey(), entry.getValue()))) {
                    throw new RetrascopeRuntimeException(String.format("The value %s of %s violates its invariant %s",
                            entry.getValue(), entry.getKey(), invariant));
                }
            }
        }
    }

    /**
     * Returns the value of the input, inner variable or output, or {@code null} if it is unknown.
     */
    public NodeValue getVariableValue(String name) {
        // Inputs are searched first, then inner variables, then outputs. A name in several
        // memories gets the first value found.
        for (Memory memory : new Memory[] {inputsMemory, innerVariablesMemory, outputsMemory}) {
            if (memory.containsVariable(name)) {
                return memory.getValue(name);
            }
        }
        return null;
    }

    /**
     * Replaces each variable with its value: from the buffer first, then from the memories. Variables
     * without a value stay.
     */
    public Node substituteVariables(Node expression, Map<String, NodeValue> buffer) {
        Node result = expression;
        for (NodeVariable variable : ExprUtils.getVariables(expression)) {
            String name = variable.getName();
            // containsKey is used so that a buffered null hides the memory value and leaves the
            // variable in place.
            NodeValue value = buffer.containsKey(name) ? buffer.get(name) : getVariableValue(name);
            if (value != null) {
                result = Transformer.substitute(result, name, value);
            }
        }
        return result;
    }

    public Set<String> getInnerVariableNames() {
        // A copy, so callers cannot change the memory's name set.
        return new HashSet<>(innerVariablesMemory.getValues().keySet());
    }

    public Set<String> getOutputVariableNames() {
        return new HashSet<>(outputsMemory.getValues().keySet());
    }

    public boolean hasInput(String name) {
        return inputsMemory.containsVariable(name);
    }

    public boolean hasInnerVariable(String name) {
        return innerVariablesMemory.containsVariable(name);
    }

    public boolean hasOutput(String name) {
        return outputsMemory.containsVariable(name);
    }

    public void loadSnapshot(SimulationSnapshot snapshot) {
        InvariantChecks.checkNotNull(snapshot);
        // A snapshot holds every name of these memories as they were when it was made, so loading
        // it overwrites all their values.
        inputsMemory.values.putAll(snapshot.inputs);
        innerVariablesMemory.values.putAll(snapshot.innerVariables);
        outputsMemory.values.putAll(snapshot.outputs);
    }

    /**
     * The values of the memories at the time the snapshot was made.
     */
    public class SimulationSnapshot {
        /**
         * The field initializers copy the enclosing simulator's maps when the snapshot is made.
         * Later simulation does not change it.
         */
        private final Map<String, NodeValue> inputs = new LinkedHashMap<>(inputsMemory.values);
        private final Map<String, NodeValue> innerVariables = new LinkedHashMap<>(innerVariablesMemory.values);
        private final Map<String, NodeValue> outputs = new LinkedHashMap<>(outputsMemory.values);
    }

    /**
     * The values of a fixed set of variables; a value is {@code null} until it is set.
     */
    public static final class Memory {
        private final Map<String, NodeValue> values = new LinkedHashMap<>();

        Memory(Collection<String> names) {
            for (String name : names) {
                values.put(name, null);
            }
        }

        public boolean containsVariable(String name) {
            return values.containsKey(name);
        }

        public NodeValue getValue(String name) {
            return values.get(name);
        }

        public void setValue(String name, NodeValue value) {
            // The name must already be in the memory, so the name set never grows.
            InvariantChecks.checkTrue(containsVariable(name));
            values.put(name, value);
        }

        public Map<String, NodeValue> getValues() {
            // A read-only view. Simulator changes the values through the field directly.
            return Collections.unmodifiableMap(values);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
