/*
 * Common contract for ad objects: each reports its AdType and accepts a destroy call.
 */
package com.Draratra.internal.ad;

/**
 * Ad source interface.
 */
public interface AdSource {

  com.Draratra.internal.protocol.AdType getAdType();

  void destroy();
}
