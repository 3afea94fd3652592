/*
 * Checked exception with a fixed message saying Google Play is not installed.
 */
package com.Draratra.internal.network;

public class GooglePlayNotInstalledException extends Exception {

    public GooglePlayNotInstalledException() {
        super("Google Play is not installed");
    }
}
