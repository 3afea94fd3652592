/*
 * Lets an object report which AdPlatform it belongs to.
 */
package com.Draratra.internal.ad;

public interface AdPlatformProvider {
  AdPlatform getPlatform();
}
