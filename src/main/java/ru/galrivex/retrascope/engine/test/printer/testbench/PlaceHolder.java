/*
 * Defines marker strings as constants, each starting and ending with a percent sign and holding no
 * other percent sign. No two values are equal, so no marker's text occurs inside another and a
 * search for one never matches a different one. The class holds no state and no methods.
 */
package ru.galrivex.retrascope.engine.test.printer.testbench;

public class PlaceHolder {
    public static final String PORT_MAP_DECLARATION = "%PORT_MAP_DECLARATION%";
    public static final String TAB = "%TABULATION%";
    public static final String PORT_NAME = "%PORT_NAME%";
    public static final String PORT_KIND = "%PORT_KIND%";
    public static final String PORT_TYPE = "%PORT_TYPE%";
    public static final String SIGNAL_NAME = "%SIGNAL_NAME%";
    public static final String SIGNAL_TYPE = "%SIGNAL_TYPE%";
    public static final String CONVERSION_FUNCTION = "%CONVERSION_FUNCTION%";
    public static final String UPPER_BOUND = "%UPPER_BOUND%";
    public static final String LOWER_BOUND = "%LOWER_BOUND%";
    public static final String VECTOR_FMT = "%VECTOR_FORMAT%";
    public static final String VECTOR_SIGNALS = "%VECTOR_SIGNALS%";

    /**
     * Unlike the public group above, these can only be referenced from classes in this testbench
     * package.
     */
    static final String MODULE_NAME = "%MODULE_NAME%";
    static final String CLOCK_PERIOD_VALUE = "%PERIOD_VALUE%";
    static final String CLOCK_PERIOD_UNIT = "%PERIOD_UNIT%";
    static final String TEST_FILE_NAME = "%TEST_FILE_NAME%";
    static final String PORT_DECLARATION = "%PORT_DECLARATION%";
    static final String SIGNAL_DECLARATION = "%SIGNAL_DECLARATION%";
    static final String BUFFER_VARIABLE_DECLARATION = "%BUFFER_VARIABLE_DECLARATION%";
    static final String MAX_LINE_LENGTH = "%MAX_LINE_LENGTH%";
    static final String MAX_VALUE_LENGTH = "%MAX_VALUE_LENGTH%";

    static final String SIGNAL_ASSIGNMENT = "%SIGNAL_ASSIGNMENT%";
    static final String BUFFER_VARIABLE_ASSIGNMENT = "%BUFFER_VARIABLE_ASSIGNMENT%";
}
