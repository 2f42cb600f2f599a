/*
 * Unchecked exception raised when two batch task results share one key.
 */
package com.jalmetor.batchmate;

public final class AmbiguousTaskResultKeyException extends RuntimeException {

    /**
     * Formats the message with String.format, so a format that does not match its args throws an
     * IllegalFormatException instead.
     */
    static AmbiguousTaskResultKeyException ambiguousTaskResultKeyException(final String format, final Object... args) {
        return new AmbiguousTaskResultKeyException(String.format(format, args));
    }

    private AmbiguousTaskResultKeyException(final String message) {
        super(message);
    }
}
