package ru.galrivex.retrascope.engine.cfg.printer.graphml.depend;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import ru.galrivex.fortress.expression.ExprUtils;
import ru.galrivex.fortress.expression.NodeVariable;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.FileCreator;
import ru.galrivex.retrascope.engine.basis.GraphMlUtils;
import ru.galrivex.retrascope.model.basis.Assignment;
import ru.galrivex.retrascope.model.basis.Event;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.model.cfg.CfgStatement;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.util.ReadWriteUtils;

/**
 * The {@link CfgDependencyGraphVisitor} is a model visitor that dumps the variable dependencies of
 * a CFG model to a GraphML file. Each variable of a module is a node. An assignment makes its
 * target depend on every variable of its value (a solid edge) and on every variable of the
 * conditions and events of the switches around it (a dashed edge).
 */
public class CfgDependencyGraphVisitor extends CfgEmptyVisitor {
  /**
   * Set by the printer in initialize; read only in onRootEnd.
   */
  private String fileName;
  /**
   * Prefixes node ids so equal variable names in different modules stay distinct nodes.
   */
  private String moduleName;

  /**
   * Node id to label, in the order the variables are met.
   */
  private final Map<String, String> nodes = new LinkedHashMap<>();
  /**
   * Edges as {source, style, target}.
   */
  private final Collection<List<String>> edges = new LinkedHashSet<>();

  void setFileName(String fileName) {
    InvariantChecks.checkNotNull(fileName);
    this.fileName = fileName;
  }

  @Override
  public void onModuleBegin(Module module) {
    // Assignments met after this use this module's name until the next module begins.
    moduleName = module.getName();
  }

  @Override
  public void onBlockBegin(CfgBlockStatement block) {
    for (Assignment assignment : block.getAssignments()) {
      // The target becomes a node even when it has no uses and no enclosing switch.
      String target = addNode(assignment.getTarget().getVariable());

      for (NodeVariable use : assignment.getUses()) {
        // Repeated edges collapse, since equal lists are equal entries of the LinkedHashSet.
        addEdge(use, "line", target);
      }

      // Every enclosing switch counts, not just the nearest, so all nested conditions and events
      // add dashed edges.
      for (CfgStatement parent = block.getParent(); parent != null; parent = parent.getParent()) {
        if (parent instanceof CfgSwitchStatement) {
          CfgSwitchStatement switchStatement = (CfgSwitchStatement) parent;
          // A switch without a condition may still have events.
          if (switchStatement.getCondition() != null) {
            for (NodeVariable use : ExprUtils.getVariables(switchStatement.getCondition())) {
              addEdge(use, "dashed", target);
            }
          }
          if (switchStatement.hasEvents()) {
            for (Event event : switchStatement.getEventList()) {
              addEdge(event.getRangedVariable().getVariable(), "dashed", target);
            }
          }
        }
      }
    }
  }

  private String addNode(NodeVariable variable) {
    // E.g. module "top" and variable "x" give id "top.x", labelled "x".
    String id = moduleName + "." + variable.getName();
    // Putting an existing id again keeps its first position in the map.
    nodes.put(id, variable.getName());
    return id;
  }

  private void addEdge(NodeVariable source, String style, String target) {
    // The source becomes a node as well, so both ends of every edge are printed as nodes.
    edges.add(Arrays.asList(addNode(source), style, target));
  }

  @Override
  public void onRootEnd() {
    // All output is written here, after every module has been visited; nodes come before edges.
    PrintWriter writer = ReadWriteUtils.newPrintWriter(FileCreator.newFile(fileName));
    GraphMlUtils.onGraphMlBegin(writer);
    GraphMlUtils.onGraphBegin(writer);

    for (Map.Entry<String, String> node : nodes.entrySet()) {
      GraphMlUtils.printNode(writer, node.getKey(), node.getValue(), "ellipse", "#ccccff");
    }
    for (List<String> edge : edges) {
      GraphMlUtils.printEdge(writer, edge.get(0), edge.get(1), edge.get(2));
    }

    // Closed in reverse order: the graph, then the document, then the file.
    GraphMlUtils.onGraphEnd(writer);
    GraphMlUtils.onGraphMlEnd(writer);
    GraphMlUtils.closeGraphMlFile(writer);
  }
}
