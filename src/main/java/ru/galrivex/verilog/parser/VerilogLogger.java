package ru.galrivex.verilog.parser;

/**
 * Reports the errors found in Verilog text.
 */
public final class VerilogLogger {

    private VerilogLogger() {}

    /**
     * Prints an error message on the standard error stream.
     *
     * @param message Error message.
     */
    public static void error(final String message) {
        // The fixed prefix sets these messages apart on the shared error stream.
        System.err.println("Verilog error: " + message);
    }
}
