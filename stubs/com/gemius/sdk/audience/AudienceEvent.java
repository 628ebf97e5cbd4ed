/*
 * Stand-in for the Gemius audience SDK's AudienceEvent (the Gemius SDK is not served by any registry
 * reached here). Built from a Context like the real one; it sends nothing.
 */
package com.gemius.sdk.audience;

import android.content.Context;

public class AudienceEvent extends BaseEvent {

    private final Context context;

    public AudienceEvent(Context context) {
        this.context = context;
    }
}
