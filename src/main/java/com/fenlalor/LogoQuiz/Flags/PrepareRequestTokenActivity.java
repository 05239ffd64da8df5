package com.fenlalor.LogoQuiz.Flags;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenlalor.LogoQuiz.Flags.util.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in: gets a request token, opens its authorization page in the browser, and when
 * the browser comes back to CALLBACK_URL (routed here by the manifest) gets and stores the access
 * token, posts the "tweet_msg" extra if the starting intent had one, and finishes.
 */
public class PrepareRequestTokenActivity extends Activity {
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	private Twitter twitter;
	private volatile RequestToken requestToken;
	private String tweetMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tweetMsg = getIntent().getStringExtra("tweet_msg");
		if (getIntent().getData() != null) {
			// A callback without the request token of this run cannot be completed.
			finish();
			return;
		}
		twitter = TwitterUtils.createTwitter(null, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final Uri url = Uri.parse(requestToken.getAuthorizationURL());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(Intent.ACTION_VIEW, url)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					});
				} catch (Exception e) {
					Log.e("FlagsQuiz", e.getMessage(), e);
					finishOnUiThread();
				}
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A share started while signing in brings its message here (singleTask).
		if (intent.hasExtra("tweet_msg")) {
			tweetMsg = intent.getStringExtra("tweet_msg");
		}
		Uri uri = intent.getData();
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL)) {
			return;
		}
		final String verifier = uri.getQueryParameter("oauth_verifier");
		if (verifier == null || requestToken == null) {
			finish();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
					TwitterUtils.storeAccessToken(getApplicationContext(), token.getToken(),
							token.getTokenSecret());
					if (tweetMsg != null) {
						TwitterUtils.sendTweet(getApplicationContext(), tweetMsg);
					}
				} catch (Exception e) {
					Log.e("FlagsQuiz", e.getMessage(), e);
				}
				finishOnUiThread();
			}
		}).start();
	}

	void finishOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
