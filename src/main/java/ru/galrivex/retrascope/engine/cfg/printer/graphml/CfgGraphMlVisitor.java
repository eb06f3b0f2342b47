/*
 * Writes a CFG model as GraphML while a walker calls its hooks. The root hooks open and close the
 * document and the file, and the model hooks open and close a graph. Each process becomes a group
 * holding a nested graph plus a grey SINK node, and each statement becomes a node with its
 * outgoing edges. initialize, or the package setters, must supply the writer and expression
 * printer before the walk. A loop becomes its own group, printed by a local subclass that shares
 * this visitor's writer, sink id and printed-ids set.
 */
package ru.galrivex.retrascope.engine.cfg.printer.graphml;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;

import ru.galrivex.fortress.expression.printer.ExprTreePrinter;
import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.Retrascope;
import ru.galrivex.retrascope.basis.FileCreator;
import ru.galrivex.retrascope.engine.basis.GraphMlUtils;
import ru.galrivex.retrascope.model.basis.Model;
import ru.galrivex.retrascope.model.basis.Module;
import ru.galrivex.retrascope.model.basis.ModuleProcess;
import ru.galrivex.retrascope.model.basis.Statement;
import ru.galrivex.retrascope.model.basis.StatementUtils;
import ru.galrivex.retrascope.model.basis.walker.ModelVisitor;
import ru.galrivex.retrascope.model.basis.walker.ModelWalker;
import ru.galrivex.retrascope.model.basis.walker.WalkerMode;
import ru.galrivex.retrascope.model.cfg.CfgAssertStatement;
import ru.galrivex.retrascope.model.cfg.CfgBlockStatement;
import ru.galrivex.retrascope.model.cfg.CfgDfsWalker;
import ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor;
import ru.galrivex.retrascope.model.cfg.CfgLoopStatement;
import ru.galrivex.retrascope.model.cfg.CfgStatementType;
import ru.galrivex.retrascope.model.cfg.CfgSwitchStatement;
import ru.galrivex.retrascope.model.cfg.CfgWaitStatement;
import ru.galrivex.retrascope.util.ReadWriteUtils;

/**
 * The {@link CfgGraphMlVisitor} is a model visitor that dumps a CFG model to a
 * GraphML file.
 *
 */

public class CfgGraphMlVisitor extends CfgEmptyVisitor {
  private PrintWriter printWriter;
  private ExprTreePrinter exprPrinter;

  /**
   * Set only between onProcessBegin and onProcessEnd; while it is set, a statement with no
   * successors gets an edge to that process's sink node.
   */
  private String processSinkNodeId;
  /**
   * Style of plain successor edges; loop bodies switch it to "dashed".
   */
  private String edgeStyle = "line";

  /**
   * Ids of the statements printed so far, shared with the loop visitors: a loop body is printed
   * inside the loop's group and then walked again, without printing, on the way to the statements
   * after the loop.
   */
  private Collection<String> printedIds = new HashSet<>();

  CfgGraphMlVisitor() {
  }

  void setEdgeStyle(String edgeStyle) {
    this.edgeStyle = edgeStyle;
  }

  private String getEdgeStyle() {
    return edgeStyle;
  }

  void setPrintWriter(PrintWriter printWriter) {
    InvariantChecks.checkNotNull(printWriter);
    this.printWriter = printWriter;
  }

  private PrintWriter getPrintWriter() {
    return printWriter;
  }

  private ExprTreePrinter getExprPrinter() {
    return exprPrinter;
  }

  /**
   * Id of the nested graph inside a process or loop group, e.g. statement id "P1" gives "GroupP1".
   */
  private String getGroupNodeId(Statement statement) {
    return "Group" + statement.getId();
  }

  void setExprPrinter(ExprTreePrinter printer) {
    InvariantChecks.checkNotNull(printer);
    this.exprPrinter = printer;
  }

  /**
   * Initializes the visitor to print to the given GraphML file.
   *
   * @param  fileName GraphML file name
   */

  public void initialize(String fileName) {
    // The writer and the style printer taken from the global configuration stay fixed for the
    // whole walk.
    File graphMlFile = FileCreator.newFile(fileName);

    setPrintWriter(ReadWriteUtils.newPrintWriter(graphMlFile));
    setExprPrinter(Retrascope.getConfiguration().getStylePrinter());
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#getStatus()
   */

  @Override
  public ModelVisitor.Status getStatus() {
    // Always OK here, so the status guards below only reject in the loop subclass, whose status
    // follows loop membership.
    return ModelVisitor.Status.OK;
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onRootBegin()
   */

  @Override
  public void onRootBegin() {
    GraphMlUtils.onGraphMlBegin(getPrintWriter());
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onRootEnd()
   */

  @Override
  public void onRootEnd() {
    // Writes the document's closing part first and then closes the file, so the order of these two
    // calls matters.
    GraphMlUtils.onGraphMlEnd(getPrintWriter());
    GraphMlUtils.closeGraphMlFile(getPrintWriter());
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onModelBegin(ru.galrivex.retrascope.model.basis.Model)
   */

  @Override
  public void onModelBegin(Model model) {
    GraphMlUtils.onGraphBegin(getPrintWriter());
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onModelEnd(ru.galrivex.retrascope.model.basis.Model)
   */

  @Override
  public void onModelEnd(Model model) {
    GraphMlUtils.onGraphEnd(getPrintWriter());
  }

  /**
   * Default look for blocks: a light blue rectangle.
   */
  private void printNodeBegin(Statement node) {
    printNodeBegin(node, "rectangle", "#ccccff");
  }

  private void printNodeBegin(Statement node, String form,
      String color) {
    // Set.add returns false for an id already present, so this line both records the node and
    // stops a second print of a statement reached again by another path or after its loop.
    if (getStatus() != ModelVisitor.Status.OK || !printedIds.add(node.getId())) {
      return;
    }
    GraphMlUtils.printNode(getPrintWriter(), node.getId(),
        node.getDescription(getExprPrinter()), form, color);

    Collection<Statement> successors = StatementUtils.getSuccessors(node);

    // Example: inside process P1, a block with no successors gets an edge to "SINKP1"; outside any
    // process the sink id is null and no edge is drawn.
    if (successors.isEmpty() && (processSinkNodeId != null)) {
      GraphMlUtils.printEdge(getPrintWriter(), node.getId(), processSinkNodeId);
    }
    else if (!successors.isEmpty()) {

      for (Statement successor : successors) {
        // This class draws no node for a case; the edge skips over the case and carries its
        // description instead.
        if (successor.isType(CfgStatementType.CASE)) {
          printGrandEdge(node, successor);
        }
        else {
          GraphMlUtils.printEdge(getPrintWriter(), node.getId(), getEdgeStyle(),
              successor.getId());
        }
      }
    }
  }

  /**
   * Draws an edge from node to the case's first successor, labelled with the case text. Example:
   * switch S with case C leading to block B yields an edge S to B labelled with C's description. A
   * case with no successor points at the process sink instead.
   */
  private void printGrandEdge(Statement node, Statement successor) {
    Collection<Statement> grandChildren = StatementUtils.getSuccessors(successor);

    if (grandChildren.isEmpty()) {
      GraphMlUtils.printEdge(getPrintWriter(), node.getId(), getEdgeStyle(),
          successor.getDescription(getExprPrinter()), processSinkNodeId);
    }
    else {
      // Only the first successor is used; any further successors of the case are not drawn from
      // here.
      Statement caseChild =
          StatementUtils.getSuccessors(successor).iterator().next();

      GraphMlUtils.printEdge(getPrintWriter(), node.getId(), getEdgeStyle(),
          successor.getDescription(getExprPrinter()), caseChild.getId());
    }
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onModuleBegin(ru.galrivex.retrascope.model.basis.Module)
   */

  @Override
  public void onModuleBegin(Module module) {
    printNodeBegin(module, "ellipse", "#ffcc00");
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onProcessBegin(ru.galrivex.retrascope.model.basis.ModuleProcess)
   */

  @Override
  public void onProcessBegin(ModuleProcess process) {
    // The process becomes a group node, and the nested graph opened next holds all its statements.
    GraphMlUtils.printGroup(getPrintWriter(), process.getId(),
        process.getDescription(getExprPrinter()));
    GraphMlUtils.onGraphBegin(getPrintWriter(), getGroupNodeId(process));

    // The sink is drawn once per process, before any statement node, so statement edges can target
    // it.
    processSinkNodeId = "SINK" + process.getId();
    GraphMlUtils.printNode(getPrintWriter(), processSinkNodeId,
        "SINK", "rectangle",
        "#c0c0c0");
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onProcessEnd(ru.galrivex.retrascope.model.basis.ModuleProcess)
   */

  @Override
  public void onProcessEnd(ModuleProcess process) {
    GraphMlUtils.onGraphEnd(getPrintWriter());
    GraphMlUtils.closeGroup(getPrintWriter());

    // Cleared so that statements walked after this process get no edge to its sink.
    processSinkNodeId = null;
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onBlockBegin(ru.galrivex.retrascope.model.cfg.CfgBlockStatement)
   */

  @Override
  public void onBlockBegin(CfgBlockStatement block) {
    printNodeBegin(block);
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onSwitchBegin(ru.galrivex.retrascope.model.cfg.CfgSwitchStatement)
   */

  @Override
  public void onSwitchBegin(CfgSwitchStatement switchNode) {
    printNodeBegin(switchNode, "diamond", "#ff0000");
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onWaitBegin(ru.galrivex.retrascope.model.cfg.CfgWaitStatement)
   */

  @Override
  public void onWaitBegin(CfgWaitStatement wait) {
    printNodeBegin(wait, "octagon", "#ff8400");
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onAssertBegin(ru.galrivex.retrascope.model.cfg.CfgAssertStatement)
   */

  @Override
  public void onAssertBegin(CfgAssertStatement assertStatement) {
    printNodeBegin(assertStatement, "trapezoid", "#c0c0c0");
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.model.cfg.CfgEmptyVisitor#onLoopBegin(ru.galrivex.retrascope.model.cfg.CfgLoopStatement)
   */

  @Override
  public void onLoopBegin(final CfgLoopStatement loopStatement) {
    // Adding the loop id here stops the group being opened twice when the outer walk reaches the
    // loop again.
    if (getStatus() != ModelVisitor.Status.OK || !printedIds.add(loopStatement.getId())) {
      return;
    }
    GraphMlUtils.printGroup(getPrintWriter(), loopStatement.getId(), loopStatement.getDescription(getExprPrinter()));
    GraphMlUtils.onGraphBegin(getPrintWriter(), getGroupNodeId(loopStatement));

    // Prints the loop body with the outer visitor's writer.
    class CfgLoopVisitor extends CfgGraphMlVisitor {
      /**
       * Its only other assignment is in onStatementBegin, so the value reflects the statement
       * begun last.
       */
      private ModelVisitor.Status status = ModelVisitor.Status.OK;

      @Override
      public void onStatementBegin(Statement statement) {
        // A statement outside the loop is neither printed nor walked here.
        status = loopStatement.contains(statement) ? ModelVisitor.Status.OK : ModelVisitor.Status.SKIP;
      }

      @Override
      public ModelVisitor.Status getStatus() {
        return status;
      }

    }

    // The subclass inherits onLoopBegin, so a loop inside this loop opens its own nested group
    // with its own loop visitor.
    CfgLoopVisitor loopVisitor = new CfgLoopVisitor();

    loopVisitor.setPrintWriter(getPrintWriter());
    loopVisitor.setExprPrinter(getExprPrinter());
    // Dashed edges mark flow inside the loop body. The next two lines replace the subclass's own
    // set and null sink id with this visitor's, so ids printed in the loop count for the outer
    // walk and ends of the body still reach the process sink.
    loopVisitor.setEdgeStyle("dashed");
    ((CfgGraphMlVisitor) loopVisitor).printedIds = printedIds;
    ((CfgGraphMlVisitor) loopVisitor).processSinkNodeId = processSinkNodeId;

    ModelWalker loopWalker = new CfgDfsWalker(loopVisitor, WalkerMode.DFS_NO_RPT);

    // Walks from every direct statement of the loop in index order, so a body part that cannot be
    // reached from the first statement is still printed.
    for (int i = 0; i < loopStatement.getStatementNum(); i++) {
      loopWalker.visitNode(loopStatement.getStatement(i));
    }

    // Closes the nested graph and then the group, the reverse of the opening order above.
    GraphMlUtils.onGraphEnd(getPrintWriter());
    GraphMlUtils.closeGroup(getPrintWriter());
  }
}
