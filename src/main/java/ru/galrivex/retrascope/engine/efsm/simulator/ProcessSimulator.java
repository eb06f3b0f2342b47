package ru.galrivex.retrascope.engine.efsm.simulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.solver.SolverResult;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.basis.Simulator;
import ru.galrivex.retrascope.engine.efsm.generator.test.Substitutor;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.EventList;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.basis.RangedVariable;
import ru.galrivex.retrascope.model.efsm.Action;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmState;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.EfsmUtils;
import ru.galrivex.retrascope.model.efsm.GuardedAction;
import ru.galrivex.retrascope.result.test.Sequence;
import ru.galrivex.retrascope.result.test.Transaction;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.result.test.efsm.EfsmTransitionCoverage;
import ru.galrivex.retrascope.util.LogLevel;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.SolverUtils;

/**
 * This class provides the support of concrete simulation of EFSM models with the following additional features:
 * <p>
 * 1. The possibility to request an input vector that enables a guarded action</br>
 * 2. The possibility to make snapshots with following rollback</br>
 *
 */
public final class ProcessSimulator extends Simulator<Efsm> {

    /**
     * This field stores the message header for each message logged from this class
     */
    private final String logEntryHeader;

    /**
     * The parent module simulator bound together with this simulator. All the external assignments are delegated
     * to this parent simulator
     */
    private final ModuleSimulator parentModuleSimulator;

    /**
     * The EFSM process name
     */
    private final String name;

    /**
     * The current EFSM state
     */
    private EfsmState currentState;

    /**
     * The transition coverage storage
     */
    private final EfsmTransitionCoverage coverage;

    /**
     * The last traversed transition
     */
    private EfsmTransition lastTraversedTransition;

    /**
     * The simulator constructor
     * @param parentModuleSimulator the parent module simulator
     * @param efsm the simulated EFSM model
     */
    public ProcessSimulator(final ModuleSimulator parentModuleSimulator, final Efsm efsm) {
        super(efsm);
        this.parentModuleSimulator = parentModuleSimulator;
        InvariantChecks.checkNotNull(parentModuleSimulator);
        logEntryHeader = "EFSM.Simulator." + simulatedModel.getName() + ": ";

        name = simulatedModel.getName();
        // The coverage and the log header are set before reset() runs, because reset() clears the
        // coverage and logs with the header.
        coverage = new EfsmTransitionCoverage(simulatedModel);
        reset();
    }

    /**
     * This methods returns the EFSM process name
     * @return the EFSM process name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the current EFSM state
     *
     * @return a EFSM state
     */
    @Override
    public EfsmState getCurrentState() {
        return currentState;
    }

    /**
     * This method returns the last traversed transition; if there were no transitions traversed during the
     * last simulation step then it returns {@code null}
     * @return the last traversed transition
     */
    public EfsmTransition getLastTraversedTransition(){
        return lastTraversedTransition;
    }

    @Override
    public EfsmTransitionCoverage getCoverage() {
        // A copy is returned, so callers cannot mark or clear transitions in this simulator's own
        // coverage.
        return new EfsmTransitionCoverage(coverage);
    }

    /**
     * Reset the simulator to initial configuration
     */
    @Override
    public void reset() {
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "resetting");
        super.reset();
        coverage.reset();
        currentState = simulatedModel.getInitialState();
        // Only a concrete initial state can be simulated. Reaching this line with the
        // uninitialised marker state aborts construction or reset.
        if (currentState.equals(Efsm.UNINIT_STATE)) throw new RetrascopeRuntimeException
                ("Efsm.UNINITIALISED_STATE isn't supported yet");
        lastTraversedTransition = null;
        // The initial state's constraint must be satisfiable with the values just reset, otherwise
        // an exception is thrown here.
        checkInnerConsistency();
    }

    /**
     * Traverse the given transition
     *
     * @param transition the transition to be traversed
     */
    private void traverse(final EfsmTransition transition) {
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "traversing the transition " + transition);
        // The action runs before the state, coverage and last transition change. If an assignment
        // throws, the simulator keeps its previous state and coverage.
        executeAction(transition.getAction());
        currentState = transition.getDst();
        coverage.markTransitionAsCovered(transition);
        lastTraversedTransition = transition;
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "traversing has been finished successfully");
    }

    /**
     * This method returns the transitions traversable at the current state in the current context of this simulator
     * and the given events. This includes sensibility tests and guard validation.
     *
     * @param events the occurred events
     * @return A sub-collection of transitions that might be traversed at the current state in the current context
     */
    private List<EfsmTransition> getTraversableTransitions(final EventList events) {
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "performing transitions traversability test");
        // The outgoing transitions are copied into a new list, because filtering below removes
        // entries through the iterator.
        final List<EfsmTransition> possibleTransitions = new ArrayList<>(EfsmUtils.getOutgoing
                (simulatedModel, currentState));
        final Iterator<EfsmTransition> possibleTransIterator = possibleTransitions.iterator();
        while (possibleTransIterator.hasNext()) {
            final EfsmTransition testedTransition = possibleTransIterator.next();
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "testing the transition " + testedTransition);
            // Sensitivity to the events is checked first. The guard is handed to the solver only
            // for sensitive transitions.
            if (!testedTransition.isSensible(events)) {
                getLogger().log(LogLevel.DEBUG, logEntryHeader + "the transition isn't sensible to the occurred " +
                        "events");
                possibleTransIterator.remove();
            } else {
                // The guard is evaluated against the current variable values. Only a satisfiable
                // result keeps the transition.
                final Node testedConstraint = guardToConstraint(testedTransition.getGuardNode());
                if (SolverUtils.isSat(testedConstraint)) {
                    getLogger().log(LogLevel.DEBUG, logEntryHeader + "the transition is traversable");
                } else {
                    getLogger().log(LogLevel.DEBUG, logEntryHeader + "the transition isn't traversable now");
                    possibleTransIterator.remove();
                }
            }
        }
        return possibleTransitions;
    }

    /**
     * This method selects the transition to be traversed from the given collection of traversable transitions.
     *
     * @param traversableTransitions the collection of transitions that may be traversed
     * @return the selected transition to be traversed
     */
    private EfsmTransition chooseTransitionToTraverse(final List<EfsmTransition> traversableTransitions) {
        EfsmTransition traversedTransition;
        // The list must not be empty: with zero entries the else branch would call nextInt(0),
        // which throws. The caller checks for emptiness first.
        if (traversableTransitions.size() == 1) { // if there is one transition traversable
            traversedTransition = traversableTransitions.get(0); // choose the only one
        } else { // if there are multiple (2 or more) traversable transitions
            getLogger().log(LogLevel.WARNING, logEntryHeader + "there are multiple traversable transitions now. " +
                    "Choosing one of them at random");
            for (EfsmTransition transition : traversableTransitions) {
                getLogger().log(LogLevel.WARNING, logEntryHeader + "possible transition: " + transition);
            }
            // The seed equals the number of candidates, so the same number of candidates always
            // yields the same index. For example, three candidates always pick the same position
            // on every run.
            final Random randomGenerator = new Random(traversableTransitions.size()); // set the seed
            traversedTransition = traversableTransitions.get(randomGenerator.nextInt(traversableTransitions.size()));
        }
        return traversedTransition;
    }

    /**
     * This method carries out the guard-to-constraint conversion: substitutes all the variables in the given guard
     * with corresponding values and returns the resulting expression (constraint).
     *
     * @param guardNode the guard to be converted
     * @return the evaluated constraint
     */
    private Node guardToConstraint(final Node guardNode) {
        // An empty buffer means the guard is evaluated without any pending assignment values.
        return substituteVariables(guardNode, Collections.<String, NodeValue>emptyMap());
    }

    /**
     * Check the consistency of the inner memory data.
     */
    @Override
    public void checkInnerConsistency() {
        super.checkInnerConsistency();

        // The current state's constraint, with known values substituted in, must stay satisfiable.
        // Both the substituted form and the original form are reported on failure.
        final Node consistencyConstraint = substituteVariables(currentState.getNode(),
                Collections.<String, NodeValue>emptyMap());
        if (!SolverUtils.isSat(consistencyConstraint)) {
            throw new RetrascopeRuntimeException(String.format
                    ("State consistency constraint violation: %s; original was %s",
                            consistencyConstraint, currentState.getNode()));
        }
    }

    /**
     * This method executes an action written in the given GA and changes the EFSM variables values according to the
     * assignments.
     *
     * @param action the action to be executed
     */
    private void executeAction(final Action action) {
        InvariantChecks.checkNotNull(action); // check the action reference
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "executing the action: " + action);
        final List<Assignment> assignments = action.getAssignments(); // get all the assignments from the action
        // Assignments are computed into this buffer, and later assignments of the same action are
        // evaluated against it. An earlier target in the action therefore already shows its new
        // value to later ones.
        Map<String, NodeValue> bufferedVariables = new HashMap<>(assignments.size());
        for (Assignment assignment: assignments) { // for each assignment execute it
            bufferedVariables = executeAssignment(assignment, bufferedVariables);
        }
        // after all the necessary assignments had been computed, apply them to corresponding variables
        for (Map.Entry<String, NodeValue> bufferedVariable: bufferedVariables.entrySet()) {
            final String variableName = bufferedVariable.getKey();
            final NodeValue variableValue = bufferedVariable.getValue();
            // Registers take precedence over outputs. Any other name is treated as a parent module
            // variable and is delegated to the parent simulator.
            if (simulatedModel.getRegisterNames().contains(variableName)) {
                innerVariablesMemory.setValue(variableName, variableValue);
            } else if (simulatedModel.getOutputNames().contains(variableName)) {
                outputsMemory.setValue(variableName, variableValue);
            } else {
                // if we got here, than the variable is declared outside this EFSM process, i.e. in the parent module
                parentModuleSimulator.modifyVariable(this, variableName, variableValue);
            }
        }
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "the action has been executed successfully: " + action);
    }

    /**
     * This method executes the given assignment with respect to the given buffer, i.e. all EFSM variables are
     * currently substituted with values from {@code bufferedVariables}. The result is a new updated value inside the
     * buffer.
     *
     * @param assignment the original assignment to be executed
     * @param bufferedVariables the buffered variables (aka temporary variables assignments)
     *
     * @return updated {@code bufferedVariables}
     */
    private Map<String, NodeValue> executeAssignment(final Assignment assignment, final Map<String, NodeValue>
            bufferedVariables) {
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "executing the assignment: " + assignment);
        final RangedVariable rangedVariable = assignment.getTarget();
        Node expression = assignment.getValue();
        // An assignment with neither target nor value is a no-op. Having only one of the two fails
        // the null checks below.
        if ((rangedVariable == null) && (expression == null)) {
            // an empty assignment leaves the buffer unchanged
            return bufferedVariables;
        } else {
            InvariantChecks.checkNotNull(rangedVariable);
            InvariantChecks.checkNotNull(expression);
            final NodeVariable nodeVariable = rangedVariable.getVariable();
            final DataType dataType = nodeVariable.getDataType();
            // A ranged assignment is widened into a full-width value: bits outside the range are
            // taken from the variable itself, and the assigned expression fills the range.
            if (rangedVariable.isRanged()) {
                // TODO: this logic may be valid only for BitVectors and Maps! Is that so?
                if (!dataType.getTypeId().equals(DataTypeId.BIT_VECTOR) && !dataType.getTypeId().equals(DataTypeId.MAP)) {
                    throw new IllegalArgumentException("Unsupported data type of ranged variable " + rangedVariable
                            .getVariableName() + ": " + dataType);
                }
                final Range range = rangedVariable.getRange();
                // The bounds are computed against the buffer, so an index may depend on a value
                // assigned earlier in the same action.
                final Node leftBoundExpression = substituteVariables(range.getYoung(), bufferedVariables);
                final Node rightBoundExpression = substituteVariables(range.getOld(), bufferedVariables);
                final NodeValue leftBound = computeExpression(leftBoundExpression, DataType.INTEGER);
                final NodeValue rightBound = computeExpression(rightBoundExpression, DataType.INTEGER);
                final int leftBoundInteger = leftBound.getInteger().intValue();
                final int rightBoundInteger = rightBound.getInteger().intValue();
                final int variableSize = dataType.getSize();
                // Only descending ranges (left >= right) are accepted.
                if (leftBoundInteger < rightBoundInteger) {
                    throw new IllegalArgumentException("This type of subvectors is currently unsupported");
                }
                // Example: an 8-bit variable with range [5:2] gives an upper part of bits 7..6 and
                // a lower part of bits 1..0. The concatenation is then 2 + 4 + 2 = 8 bits.
                NodeOperation mostSignificantPart = null;
                NodeOperation lessSignificantPart = null;
                // The upper part exists only when the range stops below the top bit. For [7:x] it
                // is omitted.
                if (leftBoundInteger < (variableSize - 1)) {
                    final NodeValue leftIndex = new NodeValue(DataType.INTEGER.valueOf(String.valueOf(variableSize -
                            1), 10));
                    final NodeValue rightIndex = new NodeValue (DataType.INTEGER.valueOf(String.valueOf
                            (leftBoundInteger + 1), 10));
                    mostSignificantPart = new NodeOperation(StandardOperation.BVEXTRACT, leftIndex, rightIndex,
                            nodeVariable);
                }
                // The lower part exists only when the range starts above bit 0. For [x:0] it is
                // omitted, and for [7:0] on 8 bits the expression is left unchanged.
                if (rightBoundInteger > 0) {
                    final NodeValue leftIndex = new NodeValue(DataType.INTEGER.valueOf(String.valueOf
                            (rightBoundInteger - 1), 10));
                    final NodeValue rightIndex = new NodeValue (DataType.INTEGER.valueOf("0", 10));
                    lessSignificantPart = new NodeOperation(StandardOperation.BVEXTRACT, leftIndex, rightIndex,
                            nodeVariable);
                }
                if ((mostSignificantPart != null) && (lessSignificantPart != null)) {
                    expression = new NodeOperation(StandardOperation.BVCONCAT, mostSignificantPart, expression,
                            lessSignificantPart);
                } else if (mostSignificantPart != null) {
                    expression = new NodeOperation(StandardOperation.BVCONCAT, mostSignificantPart, expression);
                } else if (lessSignificantPart != null) {
                    expression = new NodeOperation(StandardOperation.BVCONCAT, expression, lessSignificantPart);
                }
            }
            // Substitution runs after the concatenation is built, so the variable references
            // inside the extracts also receive their current or buffered values.
            expression = substituteVariables(expression, bufferedVariables);
            final NodeValue assignedValue = computeExpression(expression, dataType);
            bufferedVariables.put(rangedVariable.getVariableName(), assignedValue);
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "the assigned value: " + assignedValue);
            return bufferedVariables;
        }
    }

    /**
     * Compute the result of the given expression. The expression must not contain any variables. If it has some then
     * an IllegalArgumentException is thrown.
     *
     * @param expression the expression to be computed
     * @param resultDataType the data type of the computation result
     * @return the result of the expression computation
     */
    private NodeValue computeExpression(Node expression, final DataType resultDataType) {
        if (expression instanceof NodeValue) {
            final NodeValue value = (NodeValue) expression;
            // A ready value is returned only if its type matches exactly. Otherwise it is rejected
            // rather than converted.
            if (value.getDataType().equals(resultDataType)) {
                return value;
            } else {
                throw new IllegalArgumentException("Incompatible data types: " + value.getDataType() + " vs " +
                        resultDataType);
            }
        }
        // Only variable-free expressions are computed, so the solver sees no free variable except
        // the result placeholder added below.
        if (!ExprUtils.getVariables(expression).isEmpty()) {
            throw new IllegalArgumentException("The expression to be computed (" + expression + ") contains " +
                    "unevaluated variables: " + ExprUtils.getVariables(expression));
        }
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "computing the expression " + expression);
        // The value is obtained by solving "assignmentResult == expression" for the single
        // placeholder variable.
        expression = NodeUtils.getEquation(new NodeVariable("assignmentResult", resultDataType), expression);
        final SolverResult result = SolverUtils.solve(expression);
        if (result.getStatus().equals(SolverResult.Status.SAT)) {
            // The first solver variable is taken as the result, because the placeholder is the
            // only variable in the equation.
            final NodeValue resultValue = new NodeValue(result.getVariables().iterator().next().getData());
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "the computation result: " + resultValue);
            return resultValue;
        } else {
            throw new RetrascopeRuntimeException("Failed to resolve the assignment constraint due to errors: "
                    + result.getErrors());
        }
    }

    private void logInputDump() {
        // The check avoids building the dump strings when debug logging is off.
        if (getLogger().isLoggable(LogLevel.DEBUG)) {
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "input dump: " + inputsMemory);
        }
    }

    private void logInnerDump() {
        if (getLogger().isLoggable(LogLevel.DEBUG)) {
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "current state: " + currentState);
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "inner variables' dump: " + innerVariablesMemory);
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "output dump: " + outputsMemory);
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "current coverage: " + coverage);
        }
    }

    @Override
    public Vector simulateVector(final Vector inputVector) {
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "processing vector: " + inputVector);
        // first read all variables from the input vector
        super.readVector(inputVector);
        // if the external data has read correctly, proceed with transitions traversal
        final List<EfsmTransition> possibleTransitions = getTraversableTransitions(inputVector.getEventList());
        if (possibleTransitions.isEmpty()) {
            getLogger().log(LogLevel.DEBUG, logEntryHeader + "there are no traversable transitions now. Finishing " +
                    "event handling");
            // At most one transition is taken per vector. The last transition is cleared when none
            // fires.
            lastTraversedTransition = null;
        } else {
            traverse(chooseTransitionToTraverse(possibleTransitions));
        }
        logInnerDump();
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "model has finished to process the events");
        return super.getOutputVector();
    }

    @Override
    public Sequence simulateSequence(Sequence inputSequence) {
        throw new UnsupportedOperationException("simulateSequence(Sequence) isn't implemented yet");
    }

    @Override
    public Efsm getSimulatedModel() {
        return simulatedModel;
    }

    @Override
    public Set<String> getInnerVariableNames() {
        final Set<String> variableNames = new HashSet<>(innerVariablesMemory.getValues().keySet());
        // Names from the parent module are merged in, matching the parent delegation of unknown
        // assignment targets.
        variableNames.addAll(parentModuleSimulator.getInnerVariableNames());
        return variableNames;
    }

    @Override
    public Set<String> getOutputVariableNames() {
        final Set<String> variableNames = new HashSet<>(outputsMemory.getValues().keySet());
        variableNames.addAll(parentModuleSimulator.getOutputVariableNames());
        return variableNames;
    }

    @Override
    public boolean hasInput(String variableName) {
        return EfsmUtils.isInputDeclared(simulatedModel, variableName);
    }

    @Override
    public boolean hasInnerVariable(String variableName) {
        return EfsmUtils.isRegisterDeclared(simulatedModel, variableName);
    }

    @Override
    public boolean hasOutput(String variableName) {
        return EfsmUtils.isOutputDeclared(simulatedModel, variableName);
    }

    @Override
    public NodeValue getVariableValue(String variableName) {
        NodeValue value = super.getVariableValue(variableName);
        // A variable without a value in this process is looked up in the parent module.
        if (value == null) {
            value = parentModuleSimulator.getVariableValue(variableName);
        }
        return value;
    }

    /**
     * This method generates an input vector that enables the given guarded action
     * @param guardedAction the guarded action to be enabled
     * @param fixedEvents the events that must occur on the vector to be returned except clocks defined in the GA
     * @param fixedInputs the inputs that must obtain the given values on the vector to be returned
     *
     * @return the generated vector if it was found; {@code null} otherwise
     */
    public Vector enableGuardedAction(final GuardedAction guardedAction, final EventList fixedEvents, final Map<String,
            NodeValue> fixedInputs) {
        // With no fixed events, the clock compatibility check is skipped. Otherwise clocks
        // conflicting with the fixed events make enabling impossible.
        if (!fixedEvents.isEmpty()) {
            final EventList gaEventList = new EventList();
            gaEventList.addEvents(guardedAction.getClocks());
            if (!gaEventList.compatibleWith(fixedEvents)) return null;
        }
        // Fixed inputs and inner variables are bound here, so the solver chooses only the
        // remaining free inputs.
        final Node guardExpression = fillExpression(guardedAction.getGuardNode(), fixedInputs);
        final SolverResult solverResult = SolverUtils.solve(guardExpression);
        if (solverResult.getStatus().equals(SolverResult.Status.SAT)) {
            final Vector inputVector = new Vector();
            final Transaction transaction = new Transaction();
            for (Variable variable: solverResult.getVariables()) {
                final String variableName = variable.getName();
                // Only declared inputs of this model enter the vector. Other solver variables are
                // dropped.
                if (hasInput(variableName)) transaction.addVariable(variableName, new NodeValue(variable.getData()));
            }
            // The vector is assembled in this order: guard clocks, solved inputs, fixed events,
            // then fixed inputs. Fixed inputs are added separately because binding removed them
            // from the solver result.
            inputVector.addEvents(guardedAction.getClocks());
            if (!transaction.isEmpty()) inputVector.addTransaction(transaction);
            inputVector.addEvents(fixedEvents);
            // An empty fixed-input map adds no transaction.
            if (!fixedInputs.isEmpty()) inputVector.addTransaction(new Transaction(fixedInputs));
            return inputVector;
        } else {
            return null;
        }
    }

    /**
     * This method carries out the value binding inside the given expression: variables the values of which are known
     * from the context of this simulator (i.e. inner variables and those the values of which has been explicitly set
     * in the given parameters) are substituted with the known values; variables from the simulated EFSM input
     * parameters' set and the values of which is unknown remain unchanged. The invariants of the used inputs are
     * added to the resulting expression as a conjunction.
     *
     * @param expression the expression to be value-bound
     * @param fixedInputs the input values explicitly set to be bound
     * @return the value-bound expression
     */
    public Node fillExpression(final Node expression, final Map<String, NodeValue> fixedInputs) {
        final Set<NodeVariable> usedVariables = new HashSet<>(ExprUtils.getVariables(expression));
        final List<NodeBinding.BoundVariable> bindingList = new ArrayList<>(usedVariables.size());
        final Set<Node> inputConstraints = new HashSet<>();
        for (NodeVariable usedVariable : usedVariables) {
            // Lookups use the deannotated name, while bindings and invariants keep the annotated
            // variable, so each annotated occurrence is bound on its own.
            final String variableName = Substitutor.deannotateName(usedVariable.getName());
            if (hasInput(variableName)) {
                final Node variableConstraint = simulatedModel.getInvariant(variableName);
                if (variableConstraint != null) {
                    // An input's invariant is restated over the annotated variable. The set keeps
                    // identical constraints only once.
                    inputConstraints.add(Transformer.substitute(variableConstraint, variableName, usedVariable));
                }
                if (fixedInputs.containsKey(variableName)) {
                    bindingList.add(NodeBinding.bindVariable(usedVariable, fixedInputs.get(variableName)));
                }
            } else if (hasInnerVariable(variableName)) {
                // Inner variables are bound to their current values, with the parent module used
                // as a fallback. Names that are neither inputs nor inner variables stay free.
                bindingList.add(NodeBinding.bindVariable(usedVariable, getVariableValue(variableName)));
            }
        }
        Node filledExpression = Transformer.substituteAllBindings(new NodeBinding(expression, bindingList));
        if (!inputConstraints.isEmpty()) {
            // Input invariants are conjoined only when at least one used input has an invariant.
            filledExpression = Node.AND(filledExpression, NodeUtils.getConjunction(inputConstraints));
        }
        return filledExpression;
    }

    @Override
    public void resetCoverage() {
        coverage.reset();
    }

    /**
     * The simulation snapshot class contains all required data for full rollback of the simulator
     */
    public class ProcessSimulationSnapshot extends Simulator<Efsm>.SimulationSnapshot {
        /**
         * The current EFSM state
         */
        private final EfsmState currentState;

        /**
         * The last traversed transition
         */
        private final EfsmTransition lastTraversedTransition;

        /**
         * The transition coverage storage
         */
        private final EfsmTransitionCoverage coverage;

        ProcessSimulationSnapshot() {
            currentState = ProcessSimulator.this.currentState;
            lastTraversedTransition = ProcessSimulator.this.lastTraversedTransition;
            // Coverage is copied because it keeps changing after the snapshot. The state and the
            // transition are stored as references.
            coverage = new EfsmTransitionCoverage(ProcessSimulator.this.coverage);
        }
    }

    @Override
    public ProcessSimulationSnapshot makeSimulationSnapshot() {
        return new ProcessSimulationSnapshot();
    }

    /**
     * This method loads all the necessary data from the given simulation snapshot into this simulator's fields.
     * @param snapshot the snapshot to be loaded
     */
    public void loadSnapshot(final ProcessSimulationSnapshot snapshot) {
        getLogger().log(LogLevel.DEBUG, logEntryHeader + "loading a simulation snapshot");
        currentState = snapshot.currentState;
        lastTraversedTransition = snapshot.lastTraversedTransition;
        // The coverage is cleared before inclusion, so it equals the snapshot's coverage rather
        // than a union with the current one.
        coverage.reset();
        coverage.include(snapshot.coverage);
        // The base class restores the variable memories held in the snapshot.
        super.loadSnapshot(snapshot);
    }
}
