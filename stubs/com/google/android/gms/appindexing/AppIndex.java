/*
 * Stand-in for Google's app indexing API (Play services are not served here): starting and ending
 * a viewed page is only logged; nothing is indexed.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {

    public static final Object API = new Object();

    public static class AppIndexApi {

        public static void start(GoogleApiClient client, Action action) {
            Log.d("AppIndex", "start " + action);
        }

        public static void end(GoogleApiClient client, Action action) {
            Log.d("AppIndex", "end " + action);
        }
    }
}
