/*
 * Drives the command-line tool: it parses the tool's own options, resolves the requested engine
 * chain, loads the input files into an entity map, then runs each engine in turn and stores its
 * result for later engines. Every failure path prints one message to standard error and returns
 * exit status 1, and help returns 0 without running anything. The entity map is the only state
 * passed between engines. One registry list of engines serves lookup by id, option collection and
 * help.
 */
package ru.galrivex.retrascope;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.cli.ParseException;

import ru.galrivex.retrascope.basis.Arguments;
import ru.galrivex.retrascope.basis.Engine;
import ru.galrivex.retrascope.basis.Entity;
import ru.galrivex.retrascope.basis.EntityType;
import ru.galrivex.retrascope.basis.FileNames;
import ru.galrivex.retrascope.basis.Parameter;
import ru.galrivex.retrascope.engine.cfg.interfaces.CfgInterfaceBuilder;
import ru.galrivex.retrascope.engine.cfg.printer.graphml.CfgGraphMlPrinter;
import ru.galrivex.retrascope.engine.cfg.printer.graphml.depend.CfgDependencyGraphMlPrinter;
import ru.galrivex.retrascope.engine.cfg.transformer.cgaa.CfgCgaaTransformer;
import ru.galrivex.retrascope.engine.cfg.transformer.hldd.CfgHlddTransformer;
import ru.galrivex.retrascope.engine.cgaa.transformer.efsm.CgaaEfsmTransformer;
import ru.galrivex.retrascope.engine.efsm.generator.test.EfsmTestGenerator;
import ru.galrivex.retrascope.engine.efsm.printer.graphml.EfsmGraphMlPrinter;
import ru.galrivex.retrascope.engine.efsm.simulator.EfsmSimulator;
import ru.galrivex.retrascope.engine.hldd.printer.smv.HlddSmvPrinter;
import ru.galrivex.retrascope.engine.test.printer.testbench.vhdl.TestVhdlTestbenchPrinter;
import ru.galrivex.retrascope.parser.vhdl.VhdlParser;
import ru.galrivex.retrascope.result.test.SequenceModel;
import ru.galrivex.retrascope.util.Log;
import ru.galrivex.retrascope.util.LogLevel;

/**
 * The command line tool: {@code --engines ID[,ID...] [options] FILE...} runs the engines in that order.
 * Input files: {@code .vhd} designs (one {@link FileNames} under {@code EntityType.get("vhd")}) and an
 * {@code .xml} file of stimulus sequences ({@link SequenceModel}). Each engine gets a copy of the entity
 * map, which also holds the raw command line ({@link Arguments}); its result is added under its output type.
 */
public final class Retrascope {
    /**
     * {@code --debug [file]}: debug logging; engines that write debug files take the file name from it.
     */
    public static final Parameter TOOL_DEBUG_PARAM =
            Parameter.withOptionalArg("debug", "Debug logging; engines write debug output to the file if given");
    /**
     * Takes a required value; ids may repeat, so the same engine instance can run more than once
     * in the chain.
     */
    private static final Parameter ENGINES_PARAM =
            new Parameter("engines", true, "Engine ids separated by commas, run in that order");
    private static final Parameter HELP_PARAM = new Parameter("help", false, "Print this help");

    private static final RetrascopeConfiguration CONFIGURATION = new RetrascopeConfiguration();

    private Retrascope() {
    }

    /**
     * Builds a fresh list on each call; run uses it both to pick engines by id and to gather every
     * engine's options, so an engine left out here can neither run nor have its option values
     * skipped during file scanning.
     */
    private static List<Engine> newEngines() {
        return Arrays.asList(
                new VhdlParser(),
                new CfgGraphMlPrinter(),
                new CfgDependencyGraphMlPrinter(),
                new CfgCgaaTransformer(),
                new CgaaEfsmTransformer(),
                new EfsmGraphMlPrinter(),
                new CfgInterfaceBuilder(),
                new EfsmTestGenerator(),
                new TestVhdlTestbenchPrinter(),
                new EfsmSimulator(),
                new CfgHlddTransformer(),
                new HlddSmvPrinter()
        );
    }

    public static RetrascopeConfiguration getConfiguration() {
        return CONFIGURATION;
    }

    /**
     * Returns whether the command-line argument is an input file: {@code .vhd} or {@code .xml}.
     */
    public static boolean isInputFile(String argument) {
        // Matched by case-sensitive suffix only, so "a.VHD" is not an input file;
        // Parameter.takesValue relies on this so an optional value never swallows a file name.
        return argument.endsWith(".vhd") || argument.endsWith(".xml");
    }

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * Runs the tool and returns its exit status: 0 on success.
     */
    public static int run(String[] args) {
        List<Engine> engines = newEngines();
        // An anonymous Engine that only carries the tool's parameters so their parsing reuses
        // Engine.parseCommandLine; it is never started.
        Engine tool = new Engine("retrascope") {
            {
                addParameter(ENGINES_PARAM);
                addParameter(HELP_PARAM);
                addParameter(TOOL_DEBUG_PARAM);
            }
        };

        Arguments toolArgs;
        try {
            toolArgs = tool.parseCommandLine(args);
        } catch (ParseException e) {
            return fail(e.getMessage());
        }
        // Help is checked first, so it works even when --engines is missing.
        if (toolArgs.contains(HELP_PARAM)) {
            printHelp(System.out, tool, engines);
            return 0;
        }
        if (!toolArgs.contains(ENGINES_PARAM)) {
            return fail("No engines given: use --engines ID[,ID...] (see --help)");
        }
        // --debug turns on debug logging and stack traces of engine failures, whether or not a
        // file name follows it.
        boolean debug = toolArgs.contains(TOOL_DEBUG_PARAM);
        Log.setLevel(debug ? LogLevel.DEBUG : LogLevel.INFO);

        List<Engine> chain = new ArrayList<>();
        // Every id is resolved before any file is read, so a typo fails early. Example: "a, b"
        // gives "a" and " b", trimmed to "b"; "a,,b" yields an empty id and fails; "a," gives only
        // "a" because split drops trailing empty strings.
        for (String id : toolArgs.getValue(ENGINES_PARAM).split(",")) {
            Engine engine = findEngine(engines, id.trim());
            if (engine == null) {
                return fail("Unknown engine '" + id.trim() + "' (see --help for the engines)");
            }
            chain.add(engine);
        }

        // Seeded with the raw command line so each engine can parse its own options from it.
        Map<EntityType, Entity> entities = new HashMap<>();
        entities.put(Arguments.TYPE, new Arguments(args));
        try {
            readInputFiles(args, tool, engines, entities);
        } catch (JAXBException e) {
            return fail("Can't read the stimulus file: " + message(e));
        }

        for (Engine engine : chain) {
            try {
                // Each engine gets a copy, so keys it adds to or removes from its input map stay
                // local.
                Entity output = engine.start(new HashMap<>(entities));
                if (output == null) {
                    return fail(engine.getId() + ": no result");
                }
                // A later engine with the same output type overwrites this entry, so the engines
                // after it see the newest result.
                entities.put(engine.getOutputType(), output);
            } catch (RuntimeException | Error e) {
                if (debug) {
                    e.printStackTrace();
                }
                return fail(engine.getId() + ": " + message(e));
            }
        }
        return 0;
    }

    private static int fail(String message) {
        System.err.println("retrascope: " + message);
        return 1;
    }

    /**
     * Returns the messages of the exception and its causes, without the ones that only repeat a cause.
     */
    private static String message(Throwable exception) {
        List<String> messages = new ArrayList<>();
        for (Throwable e = exception; e != null; e = e.getCause()) {
            // A wrapper whose message equals its cause's toString() is skipped. Example: a
            // RuntimeException built from IOException("x") has the message "java.io.IOException:
            // x", so it is dropped and the result is just "x".
            if (e.getMessage() != null && (e.getCause() == null || !e.getMessage().equals(e.getCause().toString()))) {
                messages.add(e.getMessage());
            }
        }
        // If nothing in the chain has a message, the top exception's toString(), its class name,
        // is used.
        return messages.isEmpty() ? exception.toString() : String.join(": ", messages);
    }

    /**
     * Exact, case-sensitive match; if two engines share an id, the first one in the registry wins.
     */
    private static Engine findEngine(List<Engine> engines, String id) {
        for (Engine engine : engines) {
            if (engine.getId().equals(id)) {
                return engine;
            }
        }
        return null;
    }

    /**
     * Puts the {@code .vhd} files and the sequences of the {@code .xml} file into the map. Option values
     * are skipped; other arguments are ignored.
     */
    private static void readInputFiles(String[] args, Engine tool, List<Engine> engines,
            Map<EntityType, Entity> entities) throws JAXBException {
        // The options tell which tokens are option values, so such a value is not read as an input
        // file.
        Map<String, Parameter> options = getOptions(tool, engines);
        FileNames vhdlFiles = new FileNames("vhd");

        for (int i = 0; i < args.length; i++) {
            Parameter option = args[i].startsWith("-") ? options.get(args[i].replaceFirst("^--?", "")) : null;
            // Example: "--debug out.txt" skips "out.txt" as the value, while "--debug a.vhd"
            // leaves "a.vhd" to be read, because an optional value may not be an input file.
            if (option != null && i + 1 < args.length && option.takesValue(args[i + 1])) {
                i++;
            } else if (args[i].endsWith(".vhd")) {
                vhdlFiles.add(args[i]);
            } else if (args[i].endsWith(".xml")) {
                // A new JAXB context is made per .xml file, and each file replaces the previous
                // entry, so only the last file's sequences remain.
                entities.put(SequenceModel.TYPE, (SequenceModel) JAXBContext.newInstance(SequenceModel.class)
                        .createUnmarshaller().unmarshal(new File(args[i])));
            }
        }
        // With no .vhd arguments, the key stays absent rather than mapping to an empty list.
        if (!vhdlFiles.getList().isEmpty()) {
            entities.put(EntityType.get("vhd"), vhdlFiles);
        }
    }

    /**
     * Returns the options of the tool and of the engines, each name once.
     */
    private static Map<String, Parameter> getOptions(Engine tool, List<Engine> engines) {
        // Insertion order puts the tool's options first, so help lists them that way, and a name
        // shared with an engine keeps the earlier Parameter.
        Map<String, Parameter> options = new LinkedHashMap<>();
        List<Engine> all = new ArrayList<>();
        all.add(tool);
        all.addAll(engines);
        for (Engine engine : all) {
            for (Parameter parameter : engine.getParameters()) {
                options.putIfAbsent(parameter.getName(), parameter);
            }
        }
        return options;
    }

    /**
     * Input type ids are joined by " + "; an engine without input types shows an empty left side.
     */
    private static void printHelp(PrintStream out, Engine tool, List<Engine> engines) {
        out.println("Usage: java -jar retrascope.jar --engines ID[,ID...] [options] FILE...");
        out.println("Runs the engines in the given order. Input files: .vhd (VHDL design), .xml (stimulus sequences).");
        out.println();
        out.println("Engines (id: inputs -> output):");
        for (Engine engine : engines) {
            List<String> inputs = new ArrayList<>();
            for (EntityType type : engine.getInputTypes()) {
                inputs.add(type.getId());
            }
            out.printf("  %s: %s -> %s%n", engine.getId(), String.join(" + ", inputs), engine.getOutputType());
        }
        out.println();
        out.println("Options:");
        for (Parameter parameter : getOptions(tool, engines).values()) {
            // Usage is left-aligned in a 32-character column; a longer usage pushes the
            // description right instead of being cut.
            out.printf("  %-32s %s%n", parameter.getUsage(), parameter.getDescription());
        }
    }
}
