package ru.galrivex.retrascope.basis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.basis.exception.RetrascopeRuntimeException;
import ru.galrivex.retrascope.util.Log;

/**
 * A job of the tool: it takes entities from the input map and returns one entity of its output type.
 */
public abstract class Engine {
    private final String id;
    private final List<EntityType> inputTypes = new ArrayList<>();
    private EntityType outputType;
    private final List<Parameter> parameters = new ArrayList<>();
    private final List<Backend> backends = new ArrayList<>();

    public Engine(String id) {
        InvariantChecks.checkNotNull(id);
        this.id = id;
    }

    public Engine(String id, EntityType inputType, EntityType outputType) {
        this(id);
        addInputType(inputType);
        setOutputType(outputType);
    }

    public String getId() {
        return id;
    }

    public List<EntityType> getInputTypes() {
        return Collections.unmodifiableList(inputTypes);
    }

    public EntityType getOutputType() {
        return outputType;
    }

    public List<Parameter> getParameters() {
        return Collections.unmodifiableList(parameters);
    }

    protected void addInputType(EntityType type) {
        InvariantChecks.checkNotNull(type);
        inputTypes.add(type);
    }

    protected void setOutputType(EntityType type) {
        InvariantChecks.checkNotNull(type);
        outputType = type;
    }

    protected void addParameter(Parameter parameter) {
        InvariantChecks.checkNotNull(parameter);
        parameters.add(parameter);
    }

    protected void addBackend(Backend backend) {
        InvariantChecks.checkNotNull(backend);
        backends.add(backend);
    }

    /**
     * Runs the backends, in the order they were added, on the entity.
     */
    protected void runBackends(Entity entity) {
        for (Backend backend : backends) {
            backend.start(entity);
        }
    }

    /**
     * Runs the backends on the entity of the first input type and returns that entity.
     * Engines that override this method run no backends unless they call {@link #runBackends(Entity)}.
     */
    public Entity start(Map<EntityType, Entity> inputs) {
        // Needs at least one input type. An engine built only from an id fails here until
        // addInputType is called.
        Entity entity = getInputEntity(inputs, Entity.class, inputTypes.get(0));
        runBackends(entity);
        return entity;
    }

    public Logger getLogger() {
        // The logger is named after the concrete subclass, not Engine.
        return Log.getLogger(getClass());
    }

    /**
     * Parses the whole tool command line against this engine's parameters. Options of other engines
     * and plain arguments (input files) are ignored. A restricted parameter with a value outside its set
     * gives a {@link RetrascopeRuntimeException}.
     */
    public Arguments parseCommandLine(String[] commandLine) throws ParseException {
        Options options = new Options();
        for (Parameter parameter : parameters) {
            options.addOption(parameter.toOption());
        }

        List<String> ownTokens = new ArrayList<>();
        for (int i = 0; i < commandLine.length; i++) {
            // Strips one or two leading dashes, so -name, --name and --name=value all match by
            // long name.
            String body = commandLine[i].replaceFirst("^--?", "");
            int equals = body.indexOf('=');
            // Tokens not starting with "-" (input files) and options of unknown name are skipped.
            // The parser therefore never sees the options of other engines.
            Parameter parameter = commandLine[i].startsWith("-")
                    ? findParameter(equals < 0 ? body : body.substring(0, equals)) : null;
            if (parameter == null) {
                continue;
            }
            // The next token becomes the value only if none came with "=". For example,
            // "--check-method bdd" becomes "--check-method=bdd". i is advanced so the value is not
            // read again as an option or a file.
            if (equals < 0 && i + 1 < commandLine.length && parameter.takesValue(commandLine[i + 1])) {
                body += "=" + commandLine[++i];
            }
            // All own tokens are given in the long form with "=", which DefaultParser accepts for
            // any option.
            ownTokens.add("--" + body);
        }

        CommandLine parsed = new DefaultParser().parse(options, ownTokens.toArray(new String[0]));
        for (Parameter parameter : parameters) {
            String value = parsed.getOptionValue(parameter.getName());
            // Values are checked after parsing and compared ignoring case. The stored value keeps
            // the case it was given in.
            if (value != null && !parameter.isAllowed(value)) {
                throw new RetrascopeRuntimeException(String.format("Invalid value '%s' of option %s",
                        value, parameter.getUsage()));
            }
        }
        // The result keeps the whole command line, not only this engine's tokens.
        return new Arguments(commandLine, parsed);
    }

    private Parameter findParameter(String name) {
        for (Parameter parameter : parameters) {
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * Returns the input entity of the type, cast to the class.
     *
     * @throws RetrascopeRuntimeException if there is no such input
     */
    public static <T> T getInputEntity(Map<EntityType, Entity> inputs, Class<T> entityClass, EntityType type) {
        // An absent key and a key mapped to null both count as missing. An entity of the wrong
        // class makes the cast throw ClassCastException.
        T entity = getOptionalInputEntity(inputs, entityClass, type);
        if (entity == null) {
            throw new RetrascopeRuntimeException("The input '" + type + "' is missing");
        }
        return entity;
    }

    /**
     * Same behaviour as getInputEntity.
     */
    public static <T> T getMandatoryInputEntity(Map<EntityType, Entity> inputs, Class<T> entityClass,
            EntityType type) {
        return getInputEntity(inputs, entityClass, type);
    }

    /**
     * Returns the input entity of the type, cast to the class, or {@code null} if there is none.
     */
    public static <T> T getOptionalInputEntity(Map<EntityType, Entity> inputs, Class<T> entityClass,
            EntityType type) {
        InvariantChecks.checkNotNull(inputs);
        return entityClass.cast(inputs.get(type));
    }
}
