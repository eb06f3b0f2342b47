/*
 * Runs as an engine that turns an HLDD model, plus optional assertions, into one SMV file. The
 * constructor registers the input types, the output type and two parameters. start reads the model
 * and skips all output when the model is null or has a module with an empty name. Otherwise it
 * reads the file name and check method from the parsed arguments and drives an HlddWalker over the
 * model with an HlddSmvVisitor that writes the file. The returned FileNames holds the output file
 * name only when printing took place.
 */
package ru.galrivex.retrascope.engine.hldd.printer.smv;

import java.util.Map;

import org.apache.commons.cli.ParseException;

import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.model.hldd.HlddModel;
import ru.galrivex.retrascope.model.hldd.HlddModule;
import ru.galrivex.retrascope.model.hldd.HlddWalker;
import ru.galrivex.retrascope.result.assertion.AssertionEntity;
import ru.galrivex.retrascope.util.Log;

/**
 * Class responsible for printing HLDD model into SMV code.
 *
 */
public final class HlddSmvPrinter extends Engine {
    public static final String ENGINE_ID = "hldd-smv-printer";

    public static final EntityType OUT_TYPE = EntityType.get("smv");

    public static final Parameter SMV_FILE_NAME = new Parameter("output-file", true, "Output file name");
    /**
     * The listed values are bdd and bmc; the visitor's setSpecType throws on any other value after
     * lowercasing.
     */
    public static final Parameter CHECK_METHOD = new Parameter("check-method", new String[] {"bdd", "bmc"}, "Model checking method");

    public HlddSmvPrinter() {
        super(ENGINE_ID);

        addInputType(HlddModel.TYPE);
        addInputType(AssertionEntity.TYPE);

        setOutputType(OUT_TYPE);

        addParameter(SMV_FILE_NAME);
        addParameter(CHECK_METHOD);
    }

    @Override
    public Entity start(Map<EntityType, Entity> inputs) {
        FileNames result = new FileNames(OUT_TYPE.getId());

        try {
            final HlddModel model = (HlddModel) inputs.get(HlddModel.TYPE);

            // A null model or any module with an empty name skips printing, so an empty FileNames
            // is returned without error.
            if (!containsEmptyModules(model)) {
                AssertionEntity assertions = null;

                if (inputs.containsKey(AssertionEntity.TYPE)) {
                    assertions = (AssertionEntity) inputs.get(AssertionEntity.TYPE);
                }

                // The output file name and the check method are read from the command line passed
                // in the Arguments input. A parse failure is rethrown, so no result is returned.
                final Arguments arguments = parseCommandLine(((Arguments) inputs.get(Arguments.TYPE)).getCommandLine());
                // Falls back to model.smv when the option is absent.
                String fileName = arguments.getValue(SMV_FILE_NAME, "model.smv");
                result.add(fileName);

                // Lowercased, so BDD and bdd both select CTL specifications; the default bmc gives
                // LTL specifications.
                String checkType = arguments.getValue(CHECK_METHOD, "bmc").toLowerCase();

                HlddSmvVisitor visitor = new HlddSmvVisitor(fileName);
                visitor.setSpecType(checkType);

                // Assertions must be set before the walk, because the visitor looks up containers
                // by module name in onModuleBegin.
                if (assertions != null) {
                    visitor.addAssertions(assertions.getContainerMap());
                }

                HlddWalker walker = new HlddWalker(visitor);

                walker.start(model);
            }
        } catch (ParseException e) {
            throw new RetrascopeRuntimeException(e);
        }

        return result;
    }

    /**
     * Returns true for a null model as well, so start treats a missing model like an empty module;
     * only the first empty name found is logged.
     */
    private boolean containsEmptyModules(HlddModel model) {
        if (model == null) {
            return true;
        }
        for (HlddModule module : model.getModules()) {
            if (module.getModule().getName().isEmpty()) {
                Log.printWarn("Empty module found!");
                return true;
            }
        }
        return false;
    }
}
