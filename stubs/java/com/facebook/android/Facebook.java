// Stand-in for the Facebook Android SDK (a sign-in service not served as a library).
package com.facebook.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {
	public static final String SIGN_IN_ACTION = "com.facebook.android.SIGN_IN";
	public static final int AUTHORIZE_REQUEST_CODE = 32665;

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;
	private DialogListener authListener;

	public interface ServiceListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(Error e);
	}

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Refreshes nothing and calls no listener. */
	public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener) {
		return true;
	}

	/** Starts the sign-in activity; its result must come back through authorizeCallback. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authListener = listener;
		Intent intent = new Intent(SIGN_IN_ACTION);
		intent.putExtra("client_id", appId);
		if (permissions != null) {
			intent.putExtra("scope", permissions);
		}
		try {
			// Facebook's SDK falls back to its own login dialog when single sign-on cannot start.
			// This stub only starts an activity for its own action and reports a DialogError when
			// no activity handles it.
			activity.startActivityForResult(intent, AUTHORIZE_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			authListener = null;
			listener.onError(new DialogError(e.getMessage()));
		}
	}

	/** Extras "access_token" and "expires_in" (seconds, 0 = never expires) of an OK result. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTHORIZE_REQUEST_CODE || authListener == null) {
			return;
		}
		DialogListener listener = authListener;
		authListener = null;
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode != Activity.RESULT_OK || token == null) {
			listener.onCancel();
			return;
		}
		Bundle values = data.getExtras();
		long seconds = 0;
		Object expiresIn = values.get("expires_in");
		if (expiresIn != null) {
			seconds = Long.parseLong(expiresIn.toString());
		}
		setAccessToken(token);
		setAccessExpires(seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000);
		listener.onComplete(values);
	}

	/** Logs the graph path and parameters and answers an empty JSON object. */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		StringBuilder sb = new StringBuilder(httpMethod + " " + graphPath);
		if (params != null) {
			for (String key : params.keySet()) {
				sb.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		Log.i("Facebook", sb.toString());
		return "{}";
	}
}
