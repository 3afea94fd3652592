/*
 * Each constant carries the code and default message that AdError copies into the public error;
 * AdError.fromProtocolError uses the default message only when the error has none of its own.
 */
package com.Draratra.internal.protocol;

/**
 * Catalogue of internal errors, each with its public code and default message.
 */
public enum AdErrorType {
    NO_ADAPTER_ON_LOAD(1002, "No adapter could load the ad"),
    LOAD_CALLED_WHILE_SHOWING_AD(1003, "Load called while the ad is showing"),
    INTERSTITIAL_CONTROLLER_IS_NULL(1004, "Interstitial controller is null"),
    SHOW_FAILED(1005, "Ad was shown before it was loaded"),
    /**
     * AdError.INTERNAL_ERROR is built from this entry and is also returned for a null error or a
     * null type.
     */
    INTERNAL_ERROR(2001, "Internal error");

    private final int errorCode;
    private final String defaultErrorMessage;

    AdErrorType(int errorCode, String defaultErrorMessage) {
        this.errorCode = errorCode;
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }
}
