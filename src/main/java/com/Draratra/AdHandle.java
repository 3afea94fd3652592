/*
 * Handle passed to listener callbacks; it exposes only whether the ad has been invalidated.
 */
package com.Draratra;

public interface AdHandle {
    boolean isInvalidated();
}
