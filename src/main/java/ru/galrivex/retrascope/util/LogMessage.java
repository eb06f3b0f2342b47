package ru.galrivex.retrascope.util;

/**
 * Message prefixes; a message is a prefix followed by its detail, e.g. {@code CANT_FIND + name}.
 */
public final class LogMessage {
    public static final String CANT_FIND = "Can't find ";
    public static final String CANT_PARSE = "Can't parse ";
    public static final String NO_CHILD = "No child statements: ";
    public static final String UNSUPPORTED_TYPE = "Unsupported type: ";
    public static final String WRONG_TYPE = "Wrong type: ";

    private LogMessage() {
    }

    public static String makeMessage(String prefix, Object detail) {
        // The detail is joined by string concatenation, so a null detail prints as "null".
        return prefix + detail;
    }
}
