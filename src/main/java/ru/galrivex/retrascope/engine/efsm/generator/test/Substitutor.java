/*
 * Builds a single constraint over per-cycle input values from a path of EFSM transitions, and maps
 * solved values back to their cycles. backtrack walks the path from its last transition to its
 * first. At each step it substitutes the transition's action assignments into the expression built
 * so far, conjoins the transition's guard, and renames input variables by appending the
 * transition's index in angle brackets. deannotateInputs and deannotateName undo that renaming on
 * solver variables. annotatedVariables is shared across calls on one instance, so a given renamed
 * name always maps to the same NodeVariable.
 */
package ru.galrivex.retrascope.engine.efsm.generator.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.galrivex.fortress.data.Data;
import ru.galrivex.fortress.data.Variable;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeBinding;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.transformer.Transformer;
import ru.galrivex.retrascope.model.efsm.Action;
import ru.galrivex.retrascope.model.efsm.Efsm;
import ru.galrivex.retrascope.model.efsm.EfsmTransition;
import ru.galrivex.retrascope.model.efsm.EfsmUtils;

public final class Substitutor
{
	private static final String RENAMING_SUFFIX_START = "<";
	private static final String RENAMING_SUFFIX_END = ">";
	
	/**
	 * Greedily matches everything before a bracketed suffix, so "x<3>" gives "x".
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile(".*(?=" + RENAMING_SUFFIX_START + ".*"
			+ RENAMING_SUFFIX_END + ")");
	/**
	 * Matches the text inside the suffix: "x<3>" gives "3". Non-numeric content makes parseInt
	 * throw in getCycleNumberForAnnotatedInput.
	 */
	private static final Pattern SUFFIX_PATTERN = Pattern.compile("(?<=" + RENAMING_SUFFIX_START + ").*(?="
			+ RENAMING_SUFFIX_END + ")");
	
	private final Efsm efsm;
	/**
	 * Cache of renamed input variables keyed by their new name, kept for the instance's lifetime.
	 */
	private final Map<String, NodeVariable> annotatedVariables;
	
	public Substitutor(Efsm efsm)
	{
		this.efsm = efsm;
		annotatedVariables = new HashMap<String, NodeVariable>();
	}
	
	/**
	 * Groups variables by the cycle number in their suffix, then by their name without the suffix;
	 * for example, "x<3>" lands under 3 as "x". Variables without a suffix are skipped, and a
	 * second variable with the same cycle and base name replaces the first.
	 */
	public static Map<Integer, Map<String, Data>> deannotateInputs(Iterable<Variable> variables)
	{
		Map<Integer, Map<String, Data>> mappedVariables = new HashMap<Integer, Map<String, Data>>();
		for (Variable variable : variables)
		{
			String annotatedName = variable.getName();
			int number = getCycleNumberForAnnotatedInput(annotatedName);
			if (number != -1)
			{
				String name = deannotateName(annotatedName);
				if (!mappedVariables.containsKey(number))
					mappedVariables.put(number, new HashMap<String, Data>());
				mappedVariables.get(number).put(name, variable.getData());				
			}
		}
		return mappedVariables;
	}
	
	private static int getCycleNumberForAnnotatedInput(String name)
	{
		Matcher suffixMatcher = SUFFIX_PATTERN.matcher(name);
		// -1 marks a name without a suffix.
		return suffixMatcher.find() ? Integer.parseInt(suffixMatcher.group()) : -1;
	}
	
	public static String deannotateName(String name)
	{
		Matcher nameMatcher = NAME_PATTERN.matcher(name);
		// Names without a suffix are returned unchanged.
		return nameMatcher.find() ? nameMatcher.group() : name;
	}
	
	/**
	 * Returns null for an empty path. For [t0, t1, t2] it starts from t2's guard with inputs
	 * tagged <2>, then rewrites that through t1's action, adds t1's guard and tags declared inputs
	 * <1>, and so on down to <0>. The action of t2 is never applied.
	 */
	public Node backtrack(List<EfsmTransition> path)
	{
		Node substitutedExpression = null;
		ListIterator<EfsmTransition> i = path.listIterator(path.size());
		
		while (i.hasPrevious())
		{
			int index = i.previousIndex();
			substitutedExpression = simulateAction(substitutedExpression, i.previous(), index);
		}
		
		return substitutedExpression;
	}
	
	private Node simulateAction(Node targetExpression, EfsmTransition transition, int number)
	{
		Action action = transition.getAction();
		if (targetExpression == null)
			targetExpression = transition.getGuardNode();
		else
		{
			Map<NodeVariable, Node> substitutions = EfsmUtils.getResultingSubstitutions(action);
			List<NodeBinding.BoundVariable> bindingList = new ArrayList<NodeBinding.BoundVariable>(substitutions.size());
			
			for (Map.Entry<NodeVariable, Node> entry : substitutions.entrySet())
				bindingList.add(NodeBinding.bindVariable(entry.getKey(), entry.getValue()));
			// Replaces each variable the action assigns with its assigned expression, so the later
			// condition is stated in terms of values before this transition.
			targetExpression = Transformer.substituteAllBindings(new NodeBinding(targetExpression, bindingList));
			targetExpression = Node.AND(targetExpression, transition.getGuardNode());
		}
		// Expressions that are neither operations nor variables, such as constants, are returned
		// without renaming.
		if (targetExpression.getKind() == Node.Kind.OPERATION)
			targetExpression = annotateInputsWithCycleNumbers((NodeOperation) targetExpression, number);
		else if (targetExpression.getKind() == Node.Kind.VARIABLE)
			targetExpression = annotateInputWithCycleNumber((NodeVariable) targetExpression, number);
		return targetExpression;
	}
	
	private NodeOperation annotateInputsWithCycleNumbers(NodeOperation expression, int number)
	{
		NodeOperation annotatedExpression = expression;
		for (NodeVariable variable : ExprUtils.getVariables(expression))
		{
			String originalName = variable.getName();
			NodeVariable annotatedVariable = annotateInputWithCycleNumber(variable, number);
			if (!annotatedVariable.equals(variable))
				annotatedExpression = (NodeOperation) Transformer.substitute(annotatedExpression, originalName, annotatedVariable);
		}
		return annotatedExpression;
	}
	
	/**
	 * Renames only names declared as inputs by this EFSM or its parent container, and the new
	 * variable keeps the original variable's data. Other names are returned as they are.
	 */
	private NodeVariable annotateInputWithCycleNumber(NodeVariable variable, int number)
	{
		String originalName = variable.getName();
		if (efsm.declaresInput(originalName) || efsm.getParentContainer().declaresInput(originalName))
		{
			String newName = originalName + RENAMING_SUFFIX_START + number + RENAMING_SUFFIX_END;
			if (annotatedVariables.containsKey(newName))
				return annotatedVariables.get(newName);
			else
			{
				NodeVariable annotatedVariable = new NodeVariable(new Variable(newName, variable.getData()));
				annotatedVariables.put(newName, annotatedVariable);
				return annotatedVariable;
			}
		}
		else
			return variable;
	}
}
