/*
 * Stand-in for Firebase Performance's URLConnection wrapper (firebase-perf is not served by any
 * registry reached here). It measures nothing and returns the connection it is given.
 */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object urlConnection) {
        return urlConnection;
    }
}
