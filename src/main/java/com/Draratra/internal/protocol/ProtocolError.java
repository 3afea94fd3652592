package com.Draratra.internal.protocol;

/**
 * Internal error value: its type and an optional message.
 */
public class ProtocolError {
    private final AdErrorType type;
    private final String message;

    public ProtocolError(AdErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public AdErrorType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
