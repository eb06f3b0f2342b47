package ru.galrivex.retrascope.engine.basis;

import java.io.PrintWriter;

/**
 * Writes GraphML in the yEd dialect: nodes with a shape, a colour and a label, edges with a line style
 * and an optional label, and group nodes holding a nested graph.
 */
public final class GraphMlUtils {
    /**
     * Label configuration that crops long texts to the node size.
     */
    public static final String CROPPING_TEXT = "CroppingLabel";

    private GraphMlUtils() {
    }

    public static void onGraphMlBegin(PrintWriter writer) {
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
        writer.println("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\""
                + " xmlns:y=\"http://www.yworks.com/xml/graphml\">");
        // Node and edge data refer to the key ids d0 and d1. The keys must come once, before any
        // graph.
        writer.println("  <key for=\"node\" id=\"d0\" yfiles.type=\"nodegraphics\"/>");
        writer.println("  <key for=\"edge\" id=\"d1\" yfiles.type=\"edgegraphics\"/>");
    }

    public static void onGraphMlEnd(PrintWriter writer) {
        writer.println("</graphml>");
    }

    public static void closeGraphMlFile(PrintWriter writer) {
        // Call onGraphMlEnd first; closing ends the file.
        writer.close();
    }

    public static void onGraphBegin(PrintWriter writer) {
        onGraphBegin(writer, "G");
    }

    public static void onGraphBegin(PrintWriter writer, String id) {
        // An id of "G" is the default for the top-level graph. Nested graphs in groups need their
        // own ids.
        writer.printf("<graph id=\"%s\" edgedefault=\"directed\">%n", escape(id));
    }

    public static void onGraphEnd(PrintWriter writer) {
        writer.println("</graph>");
    }

    public static void printNode(PrintWriter writer, String id, String label, String shape, String color) {
        printNode(writer, id, label, shape, color, null);
    }

    /**
     * Prints a node; the label configuration (e.g. {@link #CROPPING_TEXT}) may be {@code null}.
     */
    public static void printNode(PrintWriter writer, String id, String label, String shape, String color,
            String labelConfiguration) {
        // The size is estimated from the text: width is 7 per character plus 20, at least 30 and
        // at most 400; height is 16 per line plus 14. For example, "a + b" gives 55 by 30, and a
        // two-line label is 46 high.
        int width = 30;
        // The label must not be null. Lines are split at "\n".
        for (String line : label.split("\n")) {
            width = Math.max(width, 7 * line.length() + 20);
        }
        writer.printf("<node id=\"%s\"><data key=\"d0\"><y:ShapeNode>"
                + "<y:Geometry height=\"%d\" width=\"%d\"/><y:Fill color=\"%s\" transparent=\"false\"/>"
                + "<y:NodeLabel%s>%s</y:NodeLabel><y:Shape type=\"%s\"/></y:ShapeNode></data></node>%n",
                escape(id), 16 * label.split("\n").length + 14, Math.min(width, 400), escape(color),
                labelConfiguration == null ? "" : " configuration=\"" + escape(labelConfiguration) + "\"",
                escape(label), escape(shape));
    }

    public static void printEdge(PrintWriter writer, String source, String target) {
        printEdge(writer, source, "line", target);
    }

    public static void printEdge(PrintWriter writer, String source, String style, String target) {
        printEdge(writer, source, style, null, target);
    }

    /**
     * Prints a directed edge; the style is a yEd line type ("line", "dashed", ...), the label may be
     * {@code null}.
     */
    public static void printEdge(PrintWriter writer, String source, String style, String label,
            String target) {
        // A null label omits the EdgeLabel element.
        writer.printf("<edge source=\"%s\" target=\"%s\"><data key=\"d1\"><y:PolyLineEdge>"
                + "<y:LineStyle type=\"%s\"/><y:Arrows source=\"none\" target=\"standard\"/>%s"
                + "</y:PolyLineEdge></data></edge>%n", escape(source), escape(target), escape(style),
                label == null ? "" : "<y:EdgeLabel>" + escape(label) + "</y:EdgeLabel>");
    }

    /**
     * Opens a group node; its nested graph and {@link #closeGroup(PrintWriter)} follow.
     */
    public static void printGroup(PrintWriter writer, String id, String label) {
        // The node element is left open. The nested graph (onGraphBegin ... onGraphEnd) goes
        // inside, then closeGroup.
        writer.printf("<node id=\"%s\" yfiles.foldertype=\"group\"><data key=\"d0\"><y:ProxyAutoBoundsNode>"
                + "<y:Realizers active=\"0\"><y:GroupNode><y:Fill color=\"#f5f5f5\" transparent=\"false\"/>"
                + "<y:NodeLabel>%s</y:NodeLabel><y:Shape type=\"roundrectangle\"/></y:GroupNode></y:Realizers>"
                + "</y:ProxyAutoBoundsNode></data>%n", escape(id), escape(label));
    }

    public static void closeGroup(PrintWriter writer) {
        writer.println("</node>");
    }

    private static String escape(String text) {
        // "&" is replaced first so that the entities added by the later replacements are not
        // escaped twice. Only double quotes are escaped, which matches every attribute written
        // here.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
