package com.Draratra.internal.protocol;

/**
 * Internal error handed to the error reporter.
 */
public class ErrorReport extends Exception {
    private final AdErrorType type;

    public ErrorReport(AdErrorType type, String message) {
        super(message);
        this.type = type;
    }

    public AdErrorType getType() {
        return type;
    }
}
