/*
 * Tests of settings fetched over the network and what they drive: the new-version dialog, the
 * more-games list and its promotion after a correct answer, and rate prompts. They also check that
 * a failed fetch keeps stored values. startScreen opens the intro screen and waits until
 * TestSupport.waitForFetches reports success. Fetched values are read back from the preferences
 * file named by Const.PREF_FILE.
 */
package com.fenlalor.LogoQuiz.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.Flags.util.SettingsGetter;
import com.fenlalor.LogoQuiz.dialog.ChoiceDialog;
import com.fenlalor.LogoQuiz.dialog.NewVersionDialog;
import com.fenlalor.LogoQuiz.dialog.SettingsDialog;
import com.fenlalor.LogoQuiz.model.MoreGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
	/**
	 * Store page the rate and download buttons are expected to open.
	 */
	static final String STORE_PAGE = "market://details?id=com.fenlalor.LogoQuiz.Flags";

	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.startStandIns();
		prefs = TestSupport.app().getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
	}

	static String started(Activity activity) {
		// Takes the next started intent off the queue and returns its data URI, so each call sees
		// a later start.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	IntroActivity startScreen() throws Exception {
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Asserts the wait succeeded before any fetched value is read.
		assertTrue(TestSupport.waitForFetches());
		return activity;
	}

	@Test
	public void settingsFetchedAndNewVersionOffered() throws Exception {
		IntroActivity activity = startScreen();
		// These are the values from stubs/settings.json, stored into preferences by the fetch.
		assertEquals(2, prefs.getInt(Const.LATEST_VERSION, 0));
		assertEquals("https://www.facebook.example/flagsquiz", prefs.getString(Const.FB_PAGE, null));
		assertEquals("https://twitter.example/flagsquiz", prefs.getString(Const.TWITTER_PAGE, null));
		assertEquals(0.5f, prefs.getFloat(Const.MORE_GAMES_FREQUENCY, 0), 0);

		Dialog dialog = TestSupport.latest(NewVersionDialog.class);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.download).performClick();
		assertEquals(STORE_PAGE, started(activity));
		// Later only dismisses the dialog.
		dialog.findViewById(R.id.later).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ignoredVersionIsNotOfferedAgain() throws Exception {
		startScreen();
		Dialog dialog = TestSupport.latest(NewVersionDialog.class);
		// Ignore stores the offered version 2, so the next start shows no new dialog and the
		// latest one is still this one.
		dialog.findViewById(R.id.ignore).performClick();
		assertEquals(2, prefs.getInt(Const.IGNORE_UPDATE_FOR_VERSION, 0));

		startScreen();
		assertSame(dialog, TestSupport.latest(NewVersionDialog.class));
	}

	@Test
	public void moreGamesListsServedGamesAndOpensTheirLinks() throws Exception {
		startScreen();
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.more_games_list_view);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((MoreGame) list.getAdapter().getItem(i)).getId());
		}
		// Ids keep the served order, and clicking position 1 opens the second game's link.
		assertEquals("[com.example.game1, com.example.game2, com.example.game3]", ids.toString());
		list.performItemClick(null, 1, 1);
		assertEquals("https://play.example/store/apps/details?id=com.example.game2", started(activity));
	}

	LogoSelectionActivity answerFirstFlag() {
		LogoSelectionActivity activity = TestSupport.openFirstFlag();
		String name = TestSupport.mgr().getPackWithNumber(1).logos.get(0).getName();
		((TextView) activity.findViewById(R.id.logo_edit_text)).setText(name);
		activity.findViewById(R.id.button_check).performClick();
		return activity;
	}

	@Test
	public void correctAnswerPromotesAGame() throws Exception {
		startScreen();
		// Set after the fetch has stored 0.5, so this correct answer is expected to show the
		// promotion.
		prefs.edit().putFloat(Const.MORE_GAMES_FREQUENCY, 1f).commit();
		LogoSelectionActivity activity = answerFirstFlag();
		View promo = activity.findViewById(R.id.moreGamesCont);
		assertEquals(View.VISIBLE, promo.getVisibility());
		String name = ((TextView) promo.findViewById(R.id.more_game_name)).getText().toString();
		String url = null;
		for (MoreGame game : TestSupport.mgr().getMoreGames()) {
			// Keeps the url of the game whose name is shown; if names repeat the last match wins,
			// and it stays null with no match.
			url = game.getName().equals(name) ? game.getUrl() : url;
		}
		activity.findViewById(R.id.btnDownload).performClick();
		assertEquals(url, started(activity));
	}

	@Test
	public void rateFromSettingsAndEveryThirtiethGuess() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		new SettingsDialog(intro).findViewById(R.id.settings_rate_button).performClick();
		assertEquals(STORE_PAGE, started(intro));

		// 29 guesses on pack 2 plus this answer make 30, the count at which the rate prompt
		// appears.
		TestSupport.mgr().setGuessedCountForPack(2, 29);
		LogoSelectionActivity activity = answerFirstFlag();
		Dialog dialog = TestSupport.latest(ChoiceDialog.class);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.post_ok_button).performClick();
		assertEquals(STORE_PAGE, started(activity));
	}

	@Test
	public void failedOrMalformedSettingsLeaveStoredValues() throws Exception {
		prefs.edit().putInt(Const.LATEST_VERSION, 1).commit();
		// The served file is replaced with truncated JSON, then deleted, and restored in finally
		// even on failure, so other tests read the original.
		Path file = Paths.get("stubs", "settings.json");
		byte[] served = Files.readAllBytes(file);
		final List<SettingsGetter.SettingsData> done = new ArrayList<SettingsGetter.SettingsData>();
		SettingsGetter.OnCompleteListener listener = new SettingsGetter.OnCompleteListener() {
			@Override
			public void onDone(SettingsGetter.SettingsData settings) {
				done.add(settings);
			}
		};
		try {
			Files.write(file, "{\"latestVersion\": ".getBytes());
			fetchAndWaitForError(listener);
			Files.delete(file);
			fetchAndWaitForError(listener);
		} finally {
			Files.write(file, served);
		}
		// Neither failure calls the listener, changes the stored version 1 or adds a FB_PAGE.
		assertTrue(done.isEmpty());
		assertEquals(1, prefs.getInt(Const.LATEST_VERSION, 0));
		assertFalse(prefs.contains(Const.FB_PAGE));
	}

	void fetchAndWaitForError(SettingsGetter.OnCompleteListener listener) throws Exception {
		// A failing fetch gives no callback, so a new log line under Const.TAG is the only sign it
		// has ended.
		final int before = org.robolectric.shadows.ShadowLog.getLogsForTag(Const.TAG).size();
		SettingsGetter.get(TestSupport.app(), listener);
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return org.robolectric.shadows.ShadowLog.getLogsForTag(Const.TAG).size() > before;
			}
		}));
	}
}
