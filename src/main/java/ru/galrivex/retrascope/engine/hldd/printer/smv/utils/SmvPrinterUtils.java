package ru.galrivex.retrascope.engine.hldd.printer.smv.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.galrivex.fortress.data.DataType;
import ru.galrivex.fortress.data.DataTypeId;
import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.expression.StandardOperation;
import ru.galrivex.fortress.transformer.TypeConversion;
import ru.galrivex.retrascope.model.basis.Range;
import ru.galrivex.retrascope.model.basis.VariableDeclaration;

/**
 * Pieces of SMV text: module heads and instances, variable declarations, names and the rewriting
 * of expressions into forms SMV accepts.
 */
public final class SmvPrinterUtils {
    /**
     * One indentation level; addWhitespace and removeWhitespace step by exactly this string.
     */
    private static final String INDENTATION = "  ";

    /**
     * Upper-case SMV keywords and operators, which cannot name a variable or a module; the names
     * printed are upper case (VHDL names) or process ids.
     */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
            "MODULE", "DEFINE", "MDEFINE", "CONSTANTS", "VAR", "IVAR", "FROZENVAR", "INIT", "TRANS",
            "INVAR", "SPEC", "CTLSPEC", "LTLSPEC", "PSLSPEC", "COMPUTE", "NAME", "INVARSPEC",
            "FAIRNESS", "JUSTICE", "COMPASSION", "ISA", "ASSIGN", "CONSTRAINT", "IN", "MIN", "MAX",
            "MIRROR", "PRED", "PREDICATES", "TRUE", "FALSE", "EX", "AX", "EF", "AF", "EG", "AG", "E",
            "F", "O", "G", "H", "X", "Y", "Z", "A", "U", "S", "V", "T", "BU", "EBF", "ABF", "EBG",
            "ABG"));

    private SmvPrinterUtils() {
    }

    public static String getModuleDeclaration(String name) {
        return getModuleDeclaration(name, Collections.<NodeVariable>emptyList());
    }

    /**
     * E.g. "MODULE COUNTER(CLK, RST)".
     */
    public static String getModuleDeclaration(String name, List<NodeVariable> parameters) {
        // The name is trimmed but not formatted, while each parameter passes through getName.
        return "MODULE " + name.trim() + getParameters(parameters);
    }

    /**
     * E.g. "VAR\n  m_COUNTER : COUNTER(CLK, RST);\n".
     */
    public static String getModuleInstantiation(String instanceName, String moduleName,
            Collection<NodeVariable> parameters) {
        // The instance name is trimmed, the module name is printed as given, and parameters are
        // formatted by getName.
        return "VAR\n" + INDENTATION + instanceName.trim() + " : " + moduleName + getParameters(parameters) + ";\n";
    }

    private static String getParameters(Collection<NodeVariable> parameters) {
        // No parameters gives no parentheses at all, e.g. "MODULE TOP" rather than "MODULE TOP()".
        if (parameters.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<String>();
        for (NodeVariable parameter : parameters) {
            names.add(getName(parameter));
        }
        return "(" + String.join(", ", names) + ")";
    }

    /**
     * Makes an SMV identifier of the name: other characters become '_', and a name that starts
     * with a digit or is reserved gets a leading '_', e.g. "X" gives "_X".
     */
    public static String getFormattedName(String name) {
        String formatted = name.replaceAll("[^A-Za-z0-9_]", "_");
        // The reserved check runs on the replaced name and is case sensitive: "a.b" gives "a_b",
        // "1A" gives "_1A", "X" gives "_X" but "x" stays "x".
        return formatted.matches("[A-Za-z_].*") && !RESERVED.contains(formatted) ? formatted : "_" + formatted;
    }

    public static String getName(NodeVariable variable) {
        return getFormattedName(variable.getName());
    }

    /**
     * @return the VAR section declaring the variables, or "" for none
     */
    public static String getVarDeclareSection(Map<NodeVariable, VariableDeclaration> variables,
            SmvExprPrinter printer) {
        StringBuilder section = new StringBuilder();
        for (Map.Entry<NodeVariable, VariableDeclaration> entry : variables.entrySet()) {
            section.append(getVariableDeclaration(entry.getKey(), entry.getValue(), printer, INDENTATION));
        }
        // An empty map, or one holding only map variables, gives "" with no VAR header.
        return section.length() == 0 ? "" : "VAR\n" + section;
    }

    /**
     * E.g. "  CNT : unsigned word[4];\n" or "  I : 0..7;\n" for an integer with a range invariant.
     * A map variable gives "": its elements are declared by {@link MapUtils#printMaps}.
     *
     * @param declaration the declaration or <code>null</code>
     */
    public static String getVariableDeclaration(NodeVariable variable, VariableDeclaration declaration,
            SmvExprPrinter printer, String indentation) {
        String type;
        switch (variable.getDataTypeId()) {
            case LOGIC_BOOLEAN:
                type = "boolean";
                break;
            case BIT_VECTOR:
                // The word width is the data type size: a 4-bit vector gives "unsigned word[4]".
                type = "unsigned word[" + variable.getDataType().getSize() + "]";
                break;
            case MAP:
                // Returns before the indentation is applied, so a map variable leaves no blank
                // line.
                return "";
            default:
                if (declaration != null && declaration.containsInvariant()) {
                    Range range = declaration.getInvariant();
                    // The young bound is printed first and the old bound second, giving e.g.
                    // "0..7".
                    type = printer.toString(range.getYoung()) + ".." + printer.toString(range.getOld());
                } else {
                    type = "integer";
                }
        }
        return indentation + getName(variable) + " : " + type + ";\n";
    }

    public static String addWhitespace(String indentation) {
        return indentation + INDENTATION;
    }

    public static String removeWhitespace(String indentation) {
        // The indentation must be at least one level long, or substring throws
        // StringIndexOutOfBoundsException.
        return indentation.substring(INDENTATION.length());
    }

    /**
     * Rewrites the expression for SMV: an integer literal next to a bit vector becomes a bit vector
     * of that size, "e = TRUE" becomes "e" and "e = FALSE" becomes "!e", and a map element with a
     * literal index becomes a variable of its own (see {@link MapUtils}).
     */
    public static Node makeSubstitutions(Node node) {
        // Variables and values are returned as they are; only operations are rebuilt.
        if (!(node instanceof NodeOperation)) {
            return node;
        }
        NodeOperation operation = (NodeOperation) node;
        Enum<?> id = operation.getOperationId();
        Node[] operands = new Node[operation.getOperandCount()];
        DataType vectorType = null;
        for (int i = 0; i < operands.length; i++) {
            // Operands are rewritten first, so the checks below see rewritten children; vectorType
            // ends as the type of the last bit-vector operand.
            operands[i] = makeSubstitutions(operation.getOperand(i));
            if (operands[i].isType(DataTypeId.BIT_VECTOR)) {
                vectorType = operands[i].getDataType();
            }
        }

        // Indexes operands[1], so a SELECT or EQ reaching here must have at least two operands.
        if (id == StandardOperation.SELECT && operands[1] instanceof NodeValue) {
            return MapUtils.getVariable(new NodeOperation(id, operands));
        }
        // Only a boolean literal on the right is folded; one on the left keeps the equality.
        if (id == StandardOperation.EQ && operands[1].isType(DataTypeId.LOGIC_BOOLEAN)
                && operands[1] instanceof NodeValue) {
            return ((NodeValue) operands[1]).getBoolean()
                    ? operands[0] : new NodeOperation(StandardOperation.NOT, operands[0]);
        }
        // BVEXTRACT is left out so its integer bounds are not turned into vectors.
        if (vectorType != null && id != StandardOperation.BVEXTRACT) {
            for (int i = 0; i < operands.length; i++) {
                // Only integer literals are coerced; integer variables next to a vector keep their
                // type.
                if (operands[i] instanceof NodeValue && operands[i].isType(DataTypeId.LOGIC_INTEGER)) {
                    operands[i] = TypeConversion.coerce(operands[i], vectorType);
                }
            }
        }
        return new NodeOperation(id, operands);
    }

    /**
     * @return the SMV function converting a value of one type to the other, or ""
     */
    public static String getTypeConvertion(DataTypeId from, DataTypeId to) {
        switch (to) {
            case LOGIC_BOOLEAN:
                return "bool";
            case LOGIC_INTEGER:
                return "toint";
            case BIT_VECTOR:
                // Only boolean becomes a vector, through word1; any other source type gives "".
                return from == DataTypeId.LOGIC_BOOLEAN ? "word1" : "";
            default:
                return "";
        }
    }

    /**
     * E.g. "TRANS\n  next(CLK) = !CLK;": the clock changes at every step.
     */
    public static String getClockAssignment(NodeVariable clock) {
        String name = getName(clock);
        // The clock inverts at every step, so one full clock period spans two steps.
        return "TRANS\n" + INDENTATION + "next(" + name + ") = !" + name + ";";
    }

    public static List<NodeVariable> getUsedVariables(Node node) {
        // Returns a new list, in the order ExprUtils.getVariables yields.
        return new ArrayList<NodeVariable>(ExprUtils.getVariables(node));
    }
}
