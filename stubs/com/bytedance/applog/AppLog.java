/*
 * Stand-in for the AppLog analytics SDK, which no registry serves: it only logs the events and
 * pages that the SDK reports.
 */
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void trackPage(Object page, JSONObject params) {
        Log.i(TAG, "page " + page.getClass().getSimpleName() + " " + params);
    }
}
