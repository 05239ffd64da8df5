/*
 * Robolectric tests of play: unlocking level 2, the logo grid and pager, and answer checking with
 * its score, sound and frame feedback. They also cover hints, the sound setting and the exact
 * guess counts for free hints and unlocking. Helpers wrap common steps. guess marks the first
 * count flags of pack 1 as guessed through GameManager, and type presses on-screen letter keys
 * found by tag. sounds reaches SoundManager's private pool by reflection so played sounds can be
 * checked.
 */
package com.fenlalor.LogoQuiz.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.dialog.SettingsDialog;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.view.LogoPageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	GameManager mgr;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		mgr = TestSupport.mgr();
	}

	void guess(int count) {
		for (int i = 0; i < count; i++) {
			// Each guess is recorded with 100 points, so guess(10) gives pack 1 a score of 1000,
			// as the level list then shows.
			String name = mgr.getPackWithNumber(1).logos.get(i).getName();
			mgr.logoGuessed(name, name, 100, 1);
		}
	}

	ShadowSoundPool sounds() throws Exception {
		// The pool field is private, so it is read by reflection, and renaming it in SoundManager
		// breaks these tests.
		Field pool = SoundManager.class.getDeclaredField("pool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(SoundManager.getInstance(TestSupport.app())));
	}

	GridView grid(Activity a, int page) {
		return (GridView) ((ViewPager) a.findViewById(R.id.logo_view_pager)).getChildAt(page);
	}

	void tapFlag(GridView g, int position) {
		g.performItemClick(g.getChildAt(position), position, position);
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	void type(Activity a, String text) {
		for (char c : text.toCharArray()) {
			// Keys are found by a tag equal to the single character, so every character of text,
			// spaces included, needs a key or findViewWithTag returns null and the click throws.
			a.findViewById(R.id.logo_selection_root).findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	int frame(Activity a) {
		// Gives the resource id the status icon's drawable was created from, compared with
		// frame_red, frame_yellow and frame_green.
		return shadowOf(((ImageView) a.findViewById(R.id.answer_status_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void levelListRefusesLockedPackThenOpensItAfterTenGuesses() {
		ActivityController<PackSelectionActivity> c = Robolectric.buildActivity(PackSelectionActivity.class).setup();
		PackSelectionActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.pack_list_view);
		// At 0 guesses Level 2 is locked, so tapping it starts nothing and a toast asks for 10
		// more.
		assertEquals("Level 2   0/6   Score 0", ((TextView) list.getChildAt(1)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Guess 10 more flags to unlock Level 2", ShadowToast.getTextOfLatestToast());

		guess(10);
		// Pause, resume and an idle looper let the list rebind with the new counts before it is
		// read.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Level 1   10/26   Score 1000", ((TextView) list.getChildAt(0)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(LogoSelectionActivity.class.getName(), started.getComponent().getClassName());
		// The chosen level is passed as the packId int extra.
		assertEquals(2, started.getIntExtra("packId", 0));
	}

	@Test
	public void packGridShowsPagesTitleHintsAndOpensLogoDialog() {
		LogoSelectionActivity a = TestSupport.pack1().get();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.logo_view_pager)).getAdapter().getCount());
		assertEquals("Level 1", text(a, R.id.level_text_view));
		assertEquals("0 hints", text(a, R.id.available_hints_button));
		// The answer field exists only once a flag is tapped: null before, empty after.
		assertNull(a.findViewById(R.id.logo_edit_text));
		tapFlag(grid(a, 0), 0);
		assertNotNull(a.findViewById(R.id.logo_edit_text));
		assertEquals("", text(a, R.id.logo_edit_text));
	}

	@Test
	public void logoPageAdapterSwipesPastThirdPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new LogoPageAdapter(activity, mgr.getPackWithNumber(1), 2, 2, null));
		for (int page = 1; page <= 4; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, pager.getCurrentItem());
		}
		// After reaching page 4 the pager holds 3 child views, so pages away from the current one
		// and its neighbours are destroyed rather than kept.
		assertEquals(3, pager.getChildCount());
	}

	@Test
	public void answeringWrongAlmostThenCorrectScoresAndNotifies() throws Exception {
		// Nine prior guesses make this answer the tenth, which unlocks Level 2 and earns the
		// second free hint.
		guess(9);
		LogoSelectionActivity a = TestSupport.pack1().get();
		GridView g = grid(a, 1);
		// The last item of the second page is the United Kingdom flag, as the later checks show.
		tapFlag(g, g.getCount() - 1);
		ShadowSoundPool sounds = sounds();

		type(a, "X");
		click(a, R.id.button_check);
		assertEquals(R.drawable.frame_red, frame(a));
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_wrong));
		// After one wrong answer the flag is worth 99; after the almost answer it is 98, which the
		// correct answer then earns.
		assertEquals(99, mgr.getScoreForLogo("United Kingdom"));

		click(a, R.id.clearTextButton);
		type(a, "UNITED KINGDOX");
		click(a, R.id.button_check);
		assertEquals(R.drawable.frame_yellow, frame(a));
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_almost));
		assertFalse(sounds.wasResourcePlayed(R.raw.sound_correct));

		click(a, R.id.button_backspace);
		type(a, "M");
		assertEquals("UNITED KINGDOM", text(a, R.id.logo_edit_text));
		click(a, R.id.button_check);
		assertEquals(R.drawable.frame_green, frame(a));
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_correct));
		assertTrue(mgr.isLogoGuessed("United Kingdom"));
		// 900 from the nine earlier guesses at 100 each, plus 98 for this flag after two wrong
		// tries.
		assertEquals(900 + 98, mgr.getScoreForPack(1));
		assertEquals("Score: 98", text(a, R.id.logo_score_text));

		// The unlock notice shows first; the hint notice replaces it only after 3.5 seconds of
		// simulated time.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("You've unlocked Level 2", text(a, R.id.logo_notification_text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("You have 2 hints now!", text(a, R.id.logo_notification_text));
	}

	@Test
	public void hintsRevealUpToThreeThenStoreWhenNoneLeft() throws Exception {
		// Four hints: three reveal France's three hints, and a fourth click on France spends
		// nothing. That leaves 1 for Germany's first hint, and with 0 left the next click opens
		// the store.
		mgr.addHints(4);
		LogoSelectionActivity a = TestSupport.pack1().get();
		tapFlag(grid(a, 0), 0);
		click(a, R.id.logo_hints_button);
		click(a, R.id.get_hint_button);
		assertEquals("Its capital is Paris", text(a, R.id.hints_text));
		assertTrue(sounds().wasResourcePlayed(R.raw.sound_hint));
		click(a, R.id.get_hint_button);
		click(a, R.id.get_hint_button);
		assertEquals("Its capital is Paris\n\nHome of the Eiffel Tower\n\nIts flag is blue, white and red",
				text(a, R.id.hints_text));
		assertEquals(1, mgr.getHintsCount());
		click(a, R.id.get_hint_button);
		assertEquals(1, mgr.getHintsCount());
		// No store dialog here, because only running out of hints to spend opens it, not running
		// out of a flag's hints.
		assertNull(ShadowDialog.getLatestDialog());

		click(a, R.id.logo_cancel_button);
		assertEquals("1 hints", text(a, R.id.available_hints_button));
		tapFlag(grid(a, 0), 1);
		click(a, R.id.logo_hints_button);
		click(a, R.id.get_hint_button);
		assertEquals("Its capital is Berlin", text(a, R.id.hints_text));
		assertEquals(0, mgr.getHintsCount());
		click(a, R.id.get_hint_button);
		assertTrue(ShadowDialog.getLatestDialog() instanceof StoreDialog);
	}

	@Test
	public void soundSettingSilencesEveryClick() throws Exception {
		PackSelectionActivity a = Robolectric.buildActivity(PackSelectionActivity.class).setup().get();
		SettingsDialog d = new SettingsDialog(a);
		d.show();
		ShadowSoundPool sounds = sounds();
		TextView button = (TextView) d.findViewById(R.id.settings_sound_button);
		assertEquals("Sound: on", button.getText().toString());

		button.performClick();
		assertEquals("Sound: off", button.getText().toString());
		// With sound off, the pack list's back button plays no button sound.
		a.findViewById(R.id.back_button).performClick();
		assertFalse(sounds.wasResourcePlayed(R.raw.sound_button));

		// Turning sound back on plays the button sound for that very click.
		button.performClick();
		assertEquals("Sound: on", button.getText().toString());
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_button));
	}

	@Test
	public void checkCorrectnessIgnoresCaseAndSpacesAndAllowsTwoEdits() {
		Logo france = mgr.getPackWithNumber(1).logos.get(0);
		// Case and outer spaces are ignored. One or two edits (Franse, Frnc) count as Almost, and
		// three (Frn) or an empty answer as Incorrect.
		assertEquals(Logo.AnswerType.Correct, france.checkCorrectness("  fRANCE "));
		assertEquals(Logo.AnswerType.Almost, france.checkCorrectness("Franse"));
		assertEquals(Logo.AnswerType.Almost, france.checkCorrectness("Frnc"));
		assertEquals(Logo.AnswerType.Incorrect, france.checkCorrectness("Frn"));
		assertEquals(Logo.AnswerType.Incorrect, france.checkCorrectness(""));
	}

	@Test
	public void unlockAndFreeHintFireOnExactGuessCounts() {
		assertTrue(mgr.isPackUnlocked(1));
		for (int n = 1; n <= 11; n++) {
			String name = mgr.getPackWithNumber(1).logos.get(n - 1).getName();
			mgr.logoGuessed(name, name, 100, 1);
			// A hint comes every fifth guess, so integer n / 5 is 0 until 5, 1 until 10, then 2.
			// Level 2 unlocks at 10 and stays so, while levelToUnlock is 2 only on the tenth
			// guess.
			assertEquals("hints after " + n, n / 5, mgr.getHintsCount());
			assertEquals("unlocked after " + n, n >= 10, mgr.isPackUnlocked(2));
			assertEquals("level to unlock after " + n, n == 10 ? 2 : 0, mgr.levelToUnlock());
		}
	}
}
