/*
 * Engine that walks a CFG model depth-first with a CfgDependencyGraphVisitor and reports the
 * GraphML file name it was given as its output. initialize parses the command line, takes the
 * output name (default "cfg-dependency-model.graphml") and hands it to the visitor, so the visitor
 * has its target before the walk.
 */
package ru.galrivex.retrascope.engine.cfg.printer.graphml.depend;

import java.util.Map;

import org.apache.commons.cli.ParseException;

import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.engine.basis.ModelWalkerEngine;
import ru.galrivex.retrascope.model.basis.walker.WalkerMode;
import ru.galrivex.retrascope.model.cfg.CfgDfsWalker;
import ru.galrivex.retrascope.model.cfg.CfgModel;

public class CfgDependencyGraphMlPrinter extends ModelWalkerEngine {
  public static final String ENGINE_ID = "cfg-dep-graphml-printer";

  public static final EntityType OUT_TYPE = EntityType.get("cfg-dep-graphml");
  public static final Parameter OUT_FILE_NAME =
      new Parameter("cfg-dep-graphml", true, "Output GraphML file name");

  private static final String DEFAULT_FILE_NAME = "cfg-dependency-model.graphml";

  /**
   * Null until initialize runs, so getOutput returns null before that.
   */
  private FileNames fileNames;

  public CfgDependencyGraphMlPrinter() {
    super(
        ENGINE_ID,
        CfgModel.TYPE,
        OUT_TYPE,
        new CfgDfsWalker(new CfgDependencyGraphVisitor(),
            WalkerMode.DFS_NO_RPT));

    addParameter(OUT_FILE_NAME);
  }

  private FileNames getFileNames() {
    return fileNames;
  }

  private void setFileNames(FileNames fileNames) {
    this.fileNames = fileNames;
  }

  /**
   * Reaches the visitor through the first walker, the only one the constructor registers. Only the
   * name is set here; no writer is opened.
   */
  private void initGraphMlVisitor(String fileName) {
    ((CfgDependencyGraphVisitor) getWalkers()[0].getVisitor())
      .setFileName(fileName);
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
      // The FileNames list is fresh and gets only this one name, so get(0) below returns it.
      fileNames.add(engineArgs.getValue(OUT_FILE_NAME, DEFAULT_FILE_NAME));

      initGraphMlVisitor(getFileNames().getList().get(0));
    }
    catch (ParseException exception) {
      // A malformed command line surfaces as an unchecked RetrascopeRuntimeException.
      throw new RetrascopeRuntimeException(exception);
    }
  }

  @Override
  public Entity getOutput() {
    return getFileNames();
  }
}
