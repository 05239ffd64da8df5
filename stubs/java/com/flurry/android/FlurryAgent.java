// Stand-in for Flurry analytics (an analytics service not served): events go to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
	public static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	/** Logs "logEvent <name> {key=value, ...}" with the parameters sorted by key. */
	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Map<String, String> sorted = new TreeMap<String, String>();
		if (parameters != null) {
			sorted.putAll(parameters);
		}
		Log.i(TAG, "logEvent " + eventId + " " + sorted);
	}
}
