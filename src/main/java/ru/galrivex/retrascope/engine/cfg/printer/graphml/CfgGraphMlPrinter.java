/*
 * Runs a depth-first walk over a CFG model with a GraphML-writing visitor and reports the written
 * file name as the engine's output. The constructor registers the walker and the output-name
 * option. initialize must run before the walk, because it parses the command line, records the
 * file name and opens the visitor's writer. print is a separate path: it builds its own visitor
 * and walker and writes one model to a given file, without touching the engine's walker or file
 * list.
 */
package ru.galrivex.retrascope.engine.cfg.printer.graphml;

import java.util.Map;

import org.apache.commons.cli.ParseException;

import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.basis.ModelWalkerEngine;
import ru.galrivex.retrascope.model.basis.walker.ModelWalker;
import ru.galrivex.retrascope.model.basis.walker.WalkerMode;
import ru.galrivex.retrascope.model.cfg.CfgDfsWalker;
import ru.galrivex.retrascope.model.cfg.CfgModel;

/**
 * The {@link CfgGraphMlPrinter} represents an engine that dumps a CFG model to
 * a GraphML file.
 *
 */

public class CfgGraphMlPrinter extends ModelWalkerEngine {
  public static final String ENGINE_ID = "cfg-graphml-printer";

  public static final EntityType OUT_TYPE = EntityType.get("cfg-graphml");
  public static final Parameter OUT_FILE_NAME = new Parameter("cfg-graphml",
      true, "Output GraphML file name");

  private static final String DEFAULT_FILE_NAME = "cfg-model.graphml";

  /**
   * Null until initialize runs, so getOutput returns null before that.
   */
  private FileNames fileNames;

  public CfgGraphMlPrinter() {
    // The visitor created here has no writer until initGraphMlVisitor gives it one during
    // initialize.
    super(ENGINE_ID, CfgModel.TYPE, OUT_TYPE,
        new CfgDfsWalker(new CfgGraphMlVisitor(), WalkerMode.DFS_NO_RPT));

    addParameter(OUT_FILE_NAME);
  }

  private FileNames getFileNames() {
    return fileNames;
  }

  private void setFileNames(FileNames fileNames) {
    this.fileNames = fileNames;
  }

  /* (non-Javadoc)
   * @see ru.galrivex.retrascope.engine.basis.ModelWalkerEngine#initialize(java.util.Map)
   */

  @Override
  public void initialize(Map<EntityType, Entity> inputs) {
    Arguments arguments = (Arguments) inputs.get(Arguments.TYPE);

    try {
      Arguments engineArgs = parseCommandLine(arguments.getCommandLine());

      setFileNames(new FileNames("graphml"));
      // The FileNames list is fresh and gets only this one name, so the name read back below is
      // the option value or "cfg-model.graphml".
      fileNames.add(engineArgs.getValue(OUT_FILE_NAME, DEFAULT_FILE_NAME));

      initGraphMlVisitor(getFileNames().getList().get(0));
    }
    catch (ParseException exception) {
      // A malformed command line surfaces as an unchecked RetrascopeRuntimeException, so callers
      // of initialize need no checked handler.
      throw new RetrascopeRuntimeException(exception);
    }
  }

  /**
   * The cast holds only while getInitVisitor returns the CfgGraphMlVisitor given to the
   * constructor; its initialize creates the file and opens the writer.
   */
  public void initGraphMlVisitor(String fileName) {
    ((CfgGraphMlVisitor) getInitVisitor()).initialize(fileName);
  }

  @Override
  public Entity getOutput() {
    return getFileNames();
  }

  /**
   * Prints a CFG model to a GraphML file.
   *
   * @param  fileName GraphML file name to be printed to
   * @param  cfg a CFG model to be printed
   */

  public void print(String fileName, CfgModel cfg) {
    // A fresh visitor keeps this call's printed-ids set and sink id apart from the engine's own
    // visitor.
    CfgGraphMlVisitor cfgGraphMlVisitor = new CfgGraphMlVisitor();
    cfgGraphMlVisitor.initialize(fileName);

    ModelWalker cfgWalker = new CfgDfsWalker(cfgGraphMlVisitor,
        WalkerMode.DFS_NO_RPT);

    cfgWalker.start(cfg);
  }
}
