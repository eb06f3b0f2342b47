package ru.galrivex.retrascope.basis;

import java.util.Arrays;

import org.apache.commons.cli.Option;

import ru.galrivex.fortress.util.InvariantChecks;
import ru.galrivex.retrascope.Retrascope;

/**
 * A command-line option {@code --name [value]} of an engine or of the tool.
 */
public class Parameter {
    private final String name;
    private final boolean hasArg;
    private final boolean optionalArg;
    private final String[] values;
    private final String description;

    /**
     * @param hasArg {@code false} makes the option a flag
     */
    public Parameter(String name, boolean hasArg, String description) {
        this(name, hasArg, false, null, description);
    }

    /**
     * An option whose value must be one of the given values.
     */
    public Parameter(String name, String[] values, String description) {
        this(name, true, false, values, description);
        // The null check comes after delegation because this(...) must be the first statement.
        InvariantChecks.checkNotNull(values);
    }

    private Parameter(String name, boolean hasArg, boolean optionalArg, String[] values, String description) {
        InvariantChecks.checkNotNull(name);
        InvariantChecks.checkNotNull(description);
        this.name = name;
        this.hasArg = hasArg;
        this.optionalArg = optionalArg;
        this.values = values;
        this.description = description;
    }

    /**
     * An option that may be given with or without a value: {@code --name [value]}.
     */
    public static Parameter withOptionalArg(String name, String description) {
        return new Parameter(name, true, true, null, description);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns whether the token after the option is its value; an optional value is neither an option
     * nor an input file.
     */
    public boolean takesValue(String next) {
        // A required value always takes the next token, even one starting with "-". An optional
        // value takes it only if the token looks neither like an option nor like an input file. So
        // in "--debug a.vhd", a.vhd stays an input.
        return hasArg && (!optionalArg || !next.startsWith("-") && !Retrascope.isInputFile(next));
    }

    /**
     * Returns whether the value is allowed: any value unless the values are restricted (case is ignored).
     */
    public boolean isAllowed(String value) {
        // Null values means the parameter is unrestricted.
        return values == null || Arrays.stream(values).anyMatch(value::equalsIgnoreCase);
    }

    /**
     * Returns the usage form, e.g. {@code --check-method <bdd|bmc>} or {@code --debug [arg]}.
     */
    public String getUsage() {
        // For example, values {"bdd", "bmc"} give "--check-method <bdd|bmc>". A flag prints as
        // just "--name".
        String arg = values != null ? "<" + String.join("|", values) + ">" : optionalArg ? "[arg]" : "<arg>";
        return "--" + name + (hasArg ? " " + arg : "");
    }

    Option toOption() {
        // Only a long name is set. Engine.parseCommandLine rewrites every own token to the
        // "--name" form.
        return Option.builder().longOpt(name).hasArg(hasArg).optionalArg(optionalArg).desc(description).build();
    }
}
