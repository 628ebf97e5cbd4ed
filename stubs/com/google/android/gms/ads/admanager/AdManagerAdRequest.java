/*
 * Stand-in for Google Ad Manager's AdManagerAdRequest (not in the served play-services-ads 19.0.1).
 * Only the members the app calls: an empty request built by its Builder.
 */
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
