// Stand-in for the ad service's tracking callbacks.
package com.Draratra.internal.ad;

public interface AdTrackingListener {
}
