package com.fenlalor.LogoQuiz.Flags.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenlalor.LogoQuiz.Flags.Const;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter session kept as an access token and its secret in the Const.PREF_FILE preferences.
 */
public class TwitterUtils {
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	static final String TOKEN = "twitter_token";
	static final String SECRET = "twitter_token_secret";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
	}

	public static boolean isAuthenticated(Context context) {
		SharedPreferences sp = prefs(context);
		return sp.getString(TOKEN, null) != null && sp.getString(SECRET, null) != null;
	}

	public static void storeAccessToken(Context context, String token, String secret) {
		prefs(context).edit().putString(TOKEN, token).putString(SECRET, secret).commit();
	}

	public static void logout(Context context) {
		prefs(context).edit().remove(TOKEN).remove(SECRET).commit();
	}

	/** A Twitter client with the app's consumer key, signed in when a token is given. */
	public static Twitter createTwitter(String token, String secret) {
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(CONSUMER_SECRET);
		if (token != null) {
			cb.setOAuthAccessToken(token).setOAuthAccessTokenSecret(secret);
		}
		return new TwitterFactory(cb.build()).getInstance();
	}

	/** Posts the status on a background thread with the stored token; failures are logged. */
	public static void sendTweet(Context context, final String msg) throws Exception {
		SharedPreferences sp = prefs(context);
		final String token = sp.getString(TOKEN, null);
		final String secret = sp.getString(SECRET, null);
		if (token == null || secret == null) {
			throw new IllegalStateException("Not signed in to Twitter");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					createTwitter(token, secret).updateStatus(msg);
				} catch (Exception e) {
					Log.e("FlagsQuiz", e.getMessage(), e);
				}
			}
		}).start();
	}
}
