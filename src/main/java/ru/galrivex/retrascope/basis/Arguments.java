package ru.galrivex.retrascope.basis;

import org.apache.commons.cli.CommandLine;

import ru.galrivex.fortress.util.InvariantChecks;

/**
 * The raw command line of the tool (under {@link #TYPE}), or the options that one engine parsed from it.
 */
public class Arguments implements Entity {
    public static final EntityType TYPE = EntityType.get("arguments");

    private final String[] commandLine;
    private final CommandLine parsed;

    public Arguments(String[] commandLine) {
        this(commandLine, null);
    }

    /**
     * parsed is null in the raw command-line form. contains and getValue work only on instances
     * returned by Engine.parseCommandLine.
     */
    Arguments(String[] commandLine, CommandLine parsed) {
        InvariantChecks.checkNotNull(commandLine);
        this.commandLine = commandLine;
        this.parsed = parsed;
    }

    public String[] getCommandLine() {
        return commandLine;
    }

    public boolean contains(Parameter parameter) {
        return parsed.hasOption(parameter.getName());
    }

    /**
     * Returns the option's value, or {@code null} if it is absent or given without a value.
     */
    public String getValue(Parameter parameter) {
        // The option is looked up by its long name, the only name a Parameter's option has.
        return parsed.getOptionValue(parameter.getName());
    }

    /**
     * Returns the option's value, or the default if it is absent or given without a value.
     */
    public String getValue(Parameter parameter, String defaultValue) {
        String value = getValue(parameter);
        return value == null ? defaultValue : value;
    }
}
