/*
 * Configures, once on class load, the logger named for the tool's package to print each record as
 * its level name and message on standard error, and offers shortcuts that log straight to that
 * logger. Loggers from getLogger whose class names fall under that package are its children in
 * java.util.logging, so they inherit its level and reach its handler.
 */
package ru.galrivex.retrascope.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The tool's logging: every logger of the tool writes "LEVEL: message" lines to the standard error.
 * The level is {@link LogLevel#INFO} unless set otherwise.
 */
public final class Log {
    private static final Logger ROOT = Logger.getLogger("ru.galrivex.retrascope");

    static {
        // Stops records from also reaching the global root's console handler, which would print
        // them twice.
        ROOT.setUseParentHandlers(false);
        ROOT.setLevel(LogLevel.INFO);
        ROOT.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.err.println(record.getLevel().getName() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
                System.err.flush();
            }

            @Override
            public void close() {
            }
        });
    }

    private Log() {
    }

    public static Logger getLogger(Class<?> owner) {
        return Logger.getLogger(owner.getName());
    }

    public static void setLevel(Level level) {
        ROOT.setLevel(level);
    }

    public static void printDebug(String message) {
        ROOT.log(LogLevel.DEBUG, message);
    }

    public static void printInfo(String message) {
        ROOT.log(LogLevel.INFO, message);
    }

    public static void printWarn(String message) {
        ROOT.log(LogLevel.WARNING, message);
    }

    public static void printError(String message) {
        ROOT.log(LogLevel.ERROR, message);
    }
}
