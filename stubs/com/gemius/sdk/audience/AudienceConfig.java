/*
 * Stand-in for the Gemius audience SDK's AudienceConfig singleton (the Gemius SDK is not served by
 * any registry reached here). It only keeps the collector host and script identifier callers set.
 */
package com.gemius.sdk.audience;

public final class AudienceConfig {

    private static final AudienceConfig SINGLETON = new AudienceConfig();

    private String hitCollectorHost;
    private String scriptIdentifier;

    private AudienceConfig() {
    }

    public static AudienceConfig getSingleton() {
        return SINGLETON;
    }

    public void setHitCollectorHost(String host) {
        this.hitCollectorHost = host;
    }

    public void setScriptIdentifier(String identifier) {
        this.scriptIdentifier = identifier;
    }
}
