/*
 * Completes an input vector before simulation by giving each module input that the vector lacks a
 * value respecting that input's invariant, if it has one. Without an invariant, the value is
 * random for the input's data type. A two-comparison integer range goes through a solver equation
 * that offsets a random remainder by the lower bound, and any other invariant is handed to the
 * solver as it is. All the new values are added to the vector as one transaction.
 */
package ru.galrivex.retrascope.engine.efsm.generator.test;

import java.util.Arrays;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.data.Random;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.solver.SolverResult;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.efsm.EfsmModule;
import ru.galrivex.retrascope.result.test.Transaction;
import ru.galrivex.retrascope.result.test.Vector;
import ru.galrivex.retrascope.util.NodeUtils;
import ru.galrivex.retrascope.util.SolverUtils;

/**
 * An auxiliary class for EFSM system test generators.
 */
final class TestGeneratorUtils
{
	private TestGeneratorUtils() {}
	
	static void randomiseUnusedInputs(EfsmModule efsmModule, Vector inputVector)
	{
		InvariantChecks.checkNotNull(efsmModule);
		InvariantChecks.checkNotNull(inputVector);
		
		// fill the inputs missing from the vector with random values
		Transaction randomlyFilledTransaction = new Transaction();
		for (String inputName : efsmModule.getInputNames())
		{
			if (!inputVector.containsVariable(inputName))
			{
				Node constraint = efsmModule.getInvariant(inputName);
				NodeValue value;
				
				if (constraint == null)
					value = new NodeValue(Random.newValue(efsmModule.getDataType(inputName)));
				else
				{
					// The range form is taken only for a LOGIC_INTEGER input whose invariant is an
					// operation with exactly two operands that are both operations; everything
					// else goes to the general solver branch.
					if (efsmModule.getDataType(inputName).getTypeId() == DataTypeId.LOGIC_INTEGER && constraint.getKind() == Node.Kind.OPERATION
							&& ((NodeOperation) constraint).getOperandCount() == 2
							&& ((NodeOperation) constraint).getOperand(0).getKind() == Node.Kind.OPERATION
							&& ((NodeOperation) constraint).getOperand(1).getKind() == Node.Kind.OPERATION)
					{
						NodeOperation firstCond = (NodeOperation) ((NodeOperation) constraint).getOperand(0);
						NodeOperation secondCond = (NodeOperation) ((NodeOperation) constraint).getOperand(1);
						
						// The right operand of each comparison must be a NodeValue holding the
						// bound.
						if (ExprUtils.isOperation(firstCond, Arrays.asList(StandardOperation.GREATEREQ, StandardOperation.LESSEQ)))
						{
							// The >= comparison holds the lower bound, whichever operand it is.
							boolean lowerFirst = firstCond.getOperationId() == StandardOperation.GREATEREQ;
							int min = ((NodeValue) (lowerFirst ? firstCond : secondCond).getOperand(1)).getInteger().intValue();
							int max = ((NodeValue) (lowerFirst ? secondCond : firstCond).getOperand(1)).getInteger().intValue();
							
							// For x >= 2 and x <= 10, min is 2 and max is 10, so the solver is
							// asked for x = r mod 8 + 2, where r is a random integer.
							NodeValue modulus = new NodeValue(Data.newInteger(max - min));
							NodeValue minValueNode = new NodeValue(Data.newInteger(min));
							value = new NodeValue(Random.newValue(DataType.INTEGER));
							
							NodeVariable targetVariable = NodeVariable.newInteger(inputName);
							NodeOperation remainderComputation = new NodeOperation(StandardOperation.MOD, new Node[]{value, modulus});
							NodeOperation valueComputation = new NodeOperation(StandardOperation.ADD, new Node[]{remainderComputation, minValueNode});
							Node assignment = NodeUtils.getEquation(targetVariable, valueComputation);
							
							SolverResult result = SolverUtils.solve(assignment);
							// A result other than SAT throws RetrascopeRuntimeException carrying
							// the solver errors, as in the general branch below.
							if (result.getStatus() != SolverResult.Status.SAT)
								throw new RetrascopeRuntimeException("Failed to resolve invariant constraint on input " +
										inputName + " due to the errors: " + result.getErrors());
							// The equation's only variable is the input, so the first solved
							// variable holds its value.
							value = new NodeValue(result.getVariables().iterator().next().getData());
						}
						else
							throw new IllegalArgumentException("Such invariant is currently unsupported: " + constraint);
					}
					else
					{
						SolverResult result = SolverUtils.solve(constraint);
						if (result.getStatus() != SolverResult.Status.SAT)
							throw new RetrascopeRuntimeException("Failed to resolve invariant constraint on input " +
									inputName + " due to the errors: " + result.getErrors());
						
						// For a general invariant, the first variable in the solver result is
						// taken as the input's value.
						value = new NodeValue(result.getVariables().iterator().next().getData());
					}
				}
				
				randomlyFilledTransaction.addVariable(inputName, value);
			}
		}
		
		// When every input is already present, nothing is added and the vector is left unchanged.
		if (!randomlyFilledTransaction.isEmpty())
			inputVector.addTransaction(randomlyFilledTransaction);
	}

}
