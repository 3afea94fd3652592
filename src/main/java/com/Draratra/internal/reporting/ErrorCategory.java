package com.Draratra.internal.reporting;

/**
 * Subtype codes of the error reports sent by the public API.
 */
public final class ErrorCategory {
    public static final int LOAD_ERROR = 1;
    public static final int SHOW_ERROR = 2;

    private ErrorCategory() {
    }
}
