/*
 * Parses the engine's own options from the shared command line, picks the output file name, and
 * walks the EFSM model with a GraphML visitor that writes to that file; the returned name list
 * lets later engines find the file.
 */
package ru.galrivex.retrascope.engine.efsm.printer.graphml;

import java.util.Map;

import org.apache.commons.cli.ParseException;

import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.efsm.EfsmModel;
import ru.galrivex.retrascope.model.efsm.EfsmModelWalker;

/**
 * The {@link EfsmGraphMlPrinter} represents an engine that dumps an EFSM model to
 * a GraphML file.
 */
public class EfsmGraphMlPrinter extends Engine {
  public static final String ENGINE_ID = "efsm-graphml-printer";

  /**
   * Entity type of the produced output, a FileNames list holding the written file.
   */
  public static final EntityType OUT_TYPE = EntityType.get("efsm-graphml");
  public static final Parameter OUT_FILE_NAME = new Parameter("efsm-graphml",
      true, "Output GraphML file name");

  private static final String DEFAULT_FILE_NAME = "efsm-model.graphml";

  public EfsmGraphMlPrinter() {
    super(ENGINE_ID, EfsmModel.TYPE, OUT_TYPE);
    // Registers the output file option with the engine.
    addParameter(OUT_FILE_NAME);
  }

  @Override
  public Entity start(Map<EntityType, Entity> inputs) {
    Arguments arguments = getInputEntity(inputs, Arguments.class, Arguments.TYPE);
    EfsmModel model = getInputEntity(inputs, EfsmModel.class, EfsmModel.TYPE);

    try {
      Arguments engineArgs = parseCommandLine(arguments.getCommandLine());

      FileNames fileNames = new FileNames(OUT_TYPE.getId());
      // Falls back to efsm-model.graphml when the option is absent, so the list holds exactly one
      // name.
      fileNames.add(engineArgs.getValue(OUT_FILE_NAME, DEFAULT_FILE_NAME));

      EfsmGraphMlVisitor visitor = new EfsmGraphMlVisitor();
      visitor.initFile(fileNames.getList().get(0));
      new EfsmModelWalker(visitor).start(model);

      return fileNames;
    }
    catch (ParseException exception) {
      // A malformed option is rethrown unchecked, as start declares no checked exceptions.
      throw new RetrascopeRuntimeException(exception);
    }
  }
}
