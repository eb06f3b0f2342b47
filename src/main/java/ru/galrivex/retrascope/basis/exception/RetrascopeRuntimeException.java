package ru.galrivex.retrascope.basis.exception;

/**
 * Unchecked exception of the tool; it also wraps checked failures.
 */
public class RetrascopeRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RetrascopeRuntimeException(String message) {
        super(message);
    }

    public RetrascopeRuntimeException(Throwable cause) {
        super(cause);
    }

    public RetrascopeRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Makes an exception whose message is the prefix followed by the detail,
     * e.g. {@code makeException(LogMessage.CANT_PARSE, "x")}.
     */
    public static RetrascopeRuntimeException makeException(String msgPrefix, Object detail) {
        // The prefix and the detail are joined with no separator, so the prefix must carry its own
        // spacing. A null detail prints as "null".
        return new RetrascopeRuntimeException(msgPrefix + detail);
    }
}
