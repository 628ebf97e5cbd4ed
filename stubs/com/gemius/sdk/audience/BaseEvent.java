/*
 * Stand-in for the Gemius audience SDK's BaseEvent (the Gemius SDK is not served by any registry
 * reached here). It holds the event type and extra parameters; sending records nothing.
 */
package com.gemius.sdk.audience;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseEvent {

    public enum EventType {
        FULL_PAGEVIEW
    }

    private EventType eventType;
    private final Map<String, String> extraParameters = new LinkedHashMap<>();

    public void setEventType(EventType type) {
        this.eventType = type;
    }

    public void addExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /** No audience service is reached from here, so the event goes nowhere. */
    public void sendEvent() {
    }
}
