/*
 * Checks how AdError.fromProtocolError turns a protocol error into a code and message. Null gives
 * the shared INTERNAL_ERROR instance, a null message falls back to the type's default message, and
 * a given message is kept as passed.
 */
package com.Draratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.Draratra.internal.protocol.AdErrorType;
import com.Draratra.internal.protocol.ProtocolError;

import org.junit.Test;

public class AdErrorTest {

    @Test
    public void protocolErrorsMapToCodeAndMessage() {
        // assertSame rather than assertEquals, so the constant itself must be returned, not an
        // equal copy.
        assertSame(AdError.INTERNAL_ERROR, AdError.fromProtocolError(null));

        AdError withDefault = AdError.fromProtocolError(new ProtocolError(AdErrorType.NO_ADAPTER_ON_LOAD, null));
        assertEquals(AdErrorType.NO_ADAPTER_ON_LOAD.getErrorCode(), withDefault.getErrorCode());
        assertEquals(AdErrorType.NO_ADAPTER_ON_LOAD.getDefaultErrorMessage(), withDefault.getErrorMessage());

        AdError withMessage = AdError.fromProtocolError(new ProtocolError(AdErrorType.INTERNAL_ERROR, "broken"));
        assertEquals(AdErrorType.INTERNAL_ERROR.getErrorCode(), withMessage.getErrorCode());
        assertEquals("broken", withMessage.getErrorMessage());
    }
}
