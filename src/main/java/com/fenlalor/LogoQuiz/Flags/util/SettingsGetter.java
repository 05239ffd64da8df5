package com.fenlalor.LogoQuiz.Flags.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenlalor.LogoQuiz.Flags.Const;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/**
 * Fetches the remote settings, saves them to the Const.PREF_FILE prefs and hands them to the
 * listener; a failed fetch or bad JSON is logged and leaves the prefs as they were.
 */
public class SettingsGetter {

	public interface OnCompleteListener {
		void onDone(SettingsData settings);
	}

	public static class SettingsData {
		public int latestVersion;
		public String fbPage;
		public String twitterPage;
		public float moreGamesFrequency;
	}

	public static void get(final Context context, final OnCompleteListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://cdn.example/settings.json", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				SettingsData data = new SettingsData();
				try {
					JSONObject json = new JSONObject(response);
					data.latestVersion = json.getInt("latestVersion");
					data.fbPage = json.getString("fbPage");
					data.twitterPage = json.getString("twitterPage");
					data.moreGamesFrequency = (float) json.getDouble("moreGamesFrequency");
				} catch (Exception e) {
					// bad JSON or an empty body
					Log.e("FlagsQuiz", e.getMessage(), e);
					return;
				}
				SharedPreferences.Editor editor = context.getSharedPreferences(Const.PREF_FILE,
						Context.MODE_PRIVATE).edit();
				editor.putInt(Const.LATEST_VERSION, data.latestVersion);
				editor.putString(Const.FB_PAGE, data.fbPage);
				editor.putString(Const.TWITTER_PAGE, data.twitterPage);
				editor.putFloat(Const.MORE_GAMES_FREQUENCY, data.moreGamesFrequency);
				editor.commit();
				listener.onDone(data);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e("FlagsQuiz", error.getMessage(), error);
			}
		});
	}
}
