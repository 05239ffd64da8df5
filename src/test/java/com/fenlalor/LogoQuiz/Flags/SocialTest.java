/*
 * Tests of Facebook and Twitter sign-in, sign-out, sharing a flag question, and the like and
 * follow buttons that award hints. Facebook sign-in is finished by answering the started sign-in
 * activity with a token result. Twitter sign-in runs PrepareRequestTokenActivity and fetches the
 * page it opens from StandInServer. The Location header of that page is fed back as the callback
 * intent.
 */
package com.fenlalor.LogoQuiz.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.facebook.android.Facebook;
import com.fenlalor.LogoQuiz.Flags.util.TwitterUtils;
import com.fenlalor.LogoQuiz.dialog.ChoiceDialog;
import com.fenlalor.LogoQuiz.dialog.FreeHintsDialog;
import com.fenlalor.LogoQuiz.dialog.SettingsDialog;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startStandIns();
	}

	/**
	 * Confirms the latest ChoiceDialog, used both for log-off and for sharing prompts.
	 */
	static void clickOk() {
		TestSupport.latest(ChoiceDialog.class).findViewById(R.id.post_ok_button).performClick();
	}

	static void signInToFacebook(Activity activity) {
		// Checks the activity started for result is the Facebook sign-in action, then answers
		// RESULT_OK with a token and expiry.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Facebook.SIGN_IN_ACTION, request.intent.getAction());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "token1").putExtra("expires_in", "3600"));
	}

	/** Runs PrepareRequestTokenActivity as started, with the browser's part done on the stand-in server. */
	static void signInToTwitter(Intent started, Intent share) throws Exception {
		ActivityController<PrepareRequestTokenActivity> controller = Robolectric.buildActivity(
				PrepareRequestTokenActivity.class, started).setup();
		final PrepareRequestTokenActivity activity = controller.get();
		final ShadowActivity shadow = shadowOf(activity);
		// A one-element array lets the anonymous Callable store the intent it finds.
		final Intent[] browser = new Intent[1];
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				browser[0] = shadow.getNextStartedActivity();
				return browser[0] != null;
			}
		}));
		// Delivered before the callback, so the question is posted once sign-in completes.
		if (share != null) {
			controller.newIntent(share);
		}
		HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		// Redirects are not followed so the Location header, the callback address, can be read.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Sign-in is complete when the activity finishes itself.
				return activity.isFinishing();
			}
		}));
	}

	@Test
	public void facebookSignInAndLogOffFromSettings() {
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		SettingsDialog settings = new SettingsDialog(activity);
		settings.findViewById(R.id.settings_facebook_button).performClick();
		signInToFacebook(activity);
		assertEquals("token1", TestSupport.mgr().fb.getFacebookAccessToken());

		settings.findViewById(R.id.settings_facebook_button).performClick();
		clickOk();
		// A second click while signed in asks for confirmation, and OK clears both authorization
		// and token.
		assertFalse(TestSupport.mgr().fb.isAuthorized());
		assertEquals(null, TestSupport.mgr().fb.getFacebookAccessToken());
	}

	@Test
	public void twitterSignInAndLogOffFromSettings() throws Exception {
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		SettingsDialog settings = new SettingsDialog(activity);
		settings.findViewById(R.id.settings_twitter_button).performClick();
		signInToTwitter(shadowOf(activity).getNextStartedActivity(), null);
		assertTrue(TwitterUtils.isAuthenticated(activity));

		settings.findViewById(R.id.settings_twitter_button).performClick();
		clickOk();
		assertFalse(TwitterUtils.isAuthenticated(activity));
	}

	@Test
	public void shareOnTwitterSignsInFirstThenPostsTheQuestion() throws Exception {
		LogoSelectionActivity activity = TestSupport.openFirstFlag();
		activity.findViewById(R.id.logo_hints_button).performClick();
		activity.findViewById(R.id.ask_twitter_button).performClick();
		clickOk();
		// Two starts are recorded, the share first and the sign-in second, and they are read in
		// that order.
		Intent share = shadowOf(activity).getNextStartedActivity();
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		assertNotNull(share.getStringExtra("tweet_msg"));
		// Cleared so the wait below sees only this test's post.
		StandInServer.statuses.clear();
		signInToTwitter(signIn, share);
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !StandInServer.statuses.isEmpty();
			}
		}));
		Logo flag = TestSupport.mgr().getPackWithNumber(1).logos.get(0);
		// Tweet text: the question, the flag image named by its MD5 name, then the app link.
		assertEquals("Does anyone know this flag? http://cdn.example/images/" + flag.getMD5Name()
				+ ".png http://link.example/quiz-app", StandInServer.statuses.get(0));
	}

	@Test
	public void shareOnFacebookSignsInConfirmsAndPosts() throws Exception {
		LogoSelectionActivity activity = TestSupport.openFirstFlag();
		activity.findViewById(R.id.logo_hints_button).performClick();
		activity.findViewById(R.id.ask_facebook_button).performClick();
		// Facebook asks for sign-in before the confirmation, the reverse of the Twitter flow.
		signInToFacebook(activity);
		clickOk();
		final Logo flag = TestSupport.mgr().getPackWithNumber(1).logos.get(0);
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls the Facebook log tag until the post with this flag's picture appears.
				return ShadowLog.getLogsForTag("Facebook").toString().contains("picture=http://cdn.example/images/"
						+ flag.getMD5Name() + ".png");
			}
		}));
		String post = ShadowLog.getLogsForTag("Facebook").get(0).msg;
		assertTrue(post, post.startsWith("POST me/feed") && post.contains("link=http://link.example/quiz-app")
				&& post.contains("message=Does anyone know this flag?"));
	}

	@Test
	public void likeAndFollowGiveTenHintsOnceAndNeedAPage() throws Exception {
		// Without fetched page addresses both buttons are hidden.
		Dialog hints = new FreeHintsDialog(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals(View.GONE, hints.findViewById(R.id.btnLike).getVisibility());
		assertEquals(View.GONE, hints.findViewById(R.id.btnFollow).getVisibility());

		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertTrue(TestSupport.waitForFetches());
		hints = new FreeHintsDialog(activity);
		// The second like click adds nothing, so hints stay at 10 and like pays once.
		hints.findViewById(R.id.btnLike).performClick();
		hints.findViewById(R.id.btnLike).performClick();
		assertEquals("https://www.facebook.example/flagsquiz", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(10, TestSupport.mgr().getHintsCount());
		hints.findViewById(R.id.btnFollow).performClick();
		assertEquals(20, TestSupport.mgr().getHintsCount());
		assertEquals("https://twitter.example/flagsquiz", shadowOf(activity).getNextStartedActivity().getDataString());
		hints = new FreeHintsDialog(activity);
		// After following, a new dialog gives the follow button a BitmapDrawable background.
		assertTrue(hints.findViewById(R.id.btnFollow).getBackground() instanceof BitmapDrawable);
	}
}
