package ru.galrivex.retrascope.engine.hldd.printer.smv.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.galrivex.fortress.expression.Node;
import ru.galrivex.fortress.expression.NodeOperation;
import ru.galrivex.fortress.expression.NodeValue;
import ru.galrivex.fortress.expression.NodeVariable;

/**
 * The map elements of the process being printed: each element read with a literal index, e.g.
 * MEM[3], is printed as a variable of its own, MEM_3.
 */
public final class MapUtils {
    /**
     * This is static, so it is shared by every visitor in the process. The LinkedHashMap prints
     * declarations in first-use order. A select equal to an earlier key reuses that key's
     * variable.
     */
    private static final Map<Node, NodeVariable> MAPS = new LinkedHashMap<Node, NodeVariable>();

    private MapUtils() {
    }

    /**
     * @param select a SELECT operation whose index is a literal
     * @return the variable standing for the map element
     */
    static NodeVariable getVariable(NodeOperation select) {
        NodeVariable variable = MAPS.get(select);
        if (variable == null) {
            // For example, map MEM with literal index 3 gives "MEM_3". A non-literal index fails
            // the cast.
            String name = select.getOperand(0) + "_" + ((NodeValue) select.getOperand(1)).getValue();
            variable = new NodeVariable(name, select.getDataType());
            MAPS.put(select, variable);
        }
        return variable;
    }

    public static Map<Node, NodeVariable> getMaps() {
        return MAPS;
    }

    /**
     * @return the VAR section declaring the map element variables, or "" for none
     */
    public static String printMaps(SmvExprPrinter printer) {
        StringBuilder section = new StringBuilder();
        for (NodeVariable variable : MAPS.values()) {
            section.append(SmvPrinterUtils.getVariableDeclaration(variable, null, printer, "  "));
        }
        // The "VAR" header is added only when at least one element exists.
        return section.length() == 0 ? "" : "VAR\n" + section;
    }

    public static void resetMaps() {
        // Because the state is static, it must be cleared between processes. Otherwise elements
        // from one process would be declared in the next.
        MAPS.clear();
    }
}
