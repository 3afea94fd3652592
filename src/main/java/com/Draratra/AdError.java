package com.Draratra;

import com.Draratra.internal.protocol.AdErrorType;
import com.Draratra.internal.protocol.ProtocolError;

/**
 * Error reported to ad listeners: a code and a message.
 */
public class AdError {
    public static final AdError INTERNAL_ERROR = of(AdErrorType.INTERNAL_ERROR);
    public static final AdError SHOW_FAILED_ERROR = of(AdErrorType.SHOW_FAILED);

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    private static AdError of(AdErrorType type) {
        return new AdError(type.getErrorCode(), type.getDefaultErrorMessage());
    }

    /**
     * Maps an internal error to the public one; the type's default message stands in for a
     * missing one, and a null error gives INTERNAL_ERROR.
     */
    public static AdError fromProtocolError(ProtocolError error) {
        if (error == null || error.getType() == null) {
            return INTERNAL_ERROR;
        }
        String message = error.getMessage();
        return new AdError(error.getType().getErrorCode(),
                message != null ? message : error.getType().getDefaultErrorMessage());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
