/*
 * Stand-in for Google Mobile Ads' LoadAdError (not in the served play-services-ads 19.0.1). Only the
 * members the app calls: the error a failed ad load reports.
 */
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
