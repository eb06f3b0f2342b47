/*
 * Defines four tool levels that reuse the numeric values of FINE, INFO, WARNING and SEVERE, so
 * filtering treats them like those standard levels while output shows the tool's own names.
 */
package ru.galrivex.retrascope.util;

import java.util.logging.Level;

/**
 * Logging levels of the tool.
 */
public final class LogLevel extends Level {
    private static final long serialVersionUID = 1L;

    public static final LogLevel DEBUG = new LogLevel("DEBUG", Level.FINE.intValue());
    public static final LogLevel INFO = new LogLevel("INFO", Level.INFO.intValue());
    public static final LogLevel WARNING = new LogLevel("WARNING", Level.WARNING.intValue());
    public static final LogLevel ERROR = new LogLevel("ERROR", Level.SEVERE.intValue());

    private LogLevel(String name, int value) {
        super(name, value);
    }
}
