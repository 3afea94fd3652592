// Stand-in for the ad service's tracking event sink.
package com.Draratra.internal.events;

public class EventSink {
}
