/*
 * Robolectric tests for the ad banner, offer points turned into hints, the pack-solved event and
 * install referrers. Each test starts from TestSupport.reset() and drives real activities and
 * dialogs by clicking views. Queued main-looper work is run with idle() before results are
 * checked. Logged analytics events are read back from the FlurryAgent log tag through events().
 */
package com.fenlalor.LogoQuiz.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.fenlalor.LogoQuiz.dialog.FreeHintsDialog;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.stubs.StandInStore;
import com.google.ads.AdView;
import com.tapjoy.TapjoyConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * Runs every task posted to the main looper, so work posted by clicks and broadcasts is done
	 * before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerShownThenGoneWhenAdFree() {
		TestSupport.bindStore();
		LogoSelectionActivity pack = TestSupport.pack1().get();
		ViewGroup frame = (ViewGroup) pack.findViewById(R.id.ad_frame);
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertTrue(frame.getChildAt(0) instanceof AdView);

		pack.findViewById(R.id.available_hints_button).performClick();
		idle();
		// Called before the remove-ads click it is meant to answer.
		StandInStore.payNextPurchase(pack);
		TestSupport.latest(StoreDialog.class).findViewById(R.id.store_removeads_button).performClick();
		idle();
		// Checked on the activity from a further pack1() call rather than on pack.
		assertEquals(View.GONE, TestSupport.pack1().get().findViewById(R.id.ad_frame).getVisibility());
	}

	@Test
	public void offerPointsBecomeHintsOnce() {
		// Worked example: 30 points before the intro screen become 30 hints, and 5 more give 35
		// once the pack screen starts. A pause and resume adds nothing while the point balance
		// reads 0, so points are converted once.
		TapjoyConnect.awardTapPoints(30);
		Robolectric.buildActivity(IntroActivity.class).setup();
		assertEquals(30, TestSupport.mgr().getHintsCount());
		TapjoyConnect.awardTapPoints(5);
		ActivityController<LogoSelectionActivity> pack = TestSupport.pack1();
		assertEquals(35, TestSupport.mgr().getHintsCount());
		pack.pause().resume();
		assertEquals(35, TestSupport.mgr().getHintsCount());
		assertEquals(0, TapjoyConnect.getPoints());
	}

	@Test
	public void freeHintsOfferButtonShowsOfferWall() {
		// Child 2 of the intro root is the button that opens the store dialog, as IntroTest also
		// checks.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		((ViewGroup) intro.findViewById(R.id.intro_root)).getChildAt(2).performClick();
		TestSupport.latest(StoreDialog.class).findViewById(R.id.store_freehints_button).performClick();
		Dialog free = TestSupport.latest(FreeHintsDialog.class);
		assertTrue(free.isShowing());
		free.findViewById(R.id.btnTapjoy).performClick();
		assertEquals(1, TapjoyConnect.offersShown);
	}

	@Test
	public void solvingLastFlagLogsPackSolvedOnClose() {
		LogoSelectionActivity pack = TestSupport.pack1().get();
		List<Logo> logos = TestSupport.mgr().getPackWithNumber(1).logos;
		// Starts at 1, so every flag except the first is already guessed and answering the first
		// completes the pack.
		for (int i = 1; i < logos.size(); i++) {
			TestSupport.mgr().logoGuessed(logos.get(i).getName(), logos.get(i).getName(), 100, 1);
		}
		GridView grid = (GridView) ((ViewGroup) pack.findViewById(R.id.logo_view_pager)).getChildAt(0);
		grid.performItemClick(null, 0, 0);
		((EditText) pack.findViewById(R.id.logo_edit_text)).setText(logos.get(0).getName());
		pack.findViewById(R.id.button_check).performClick();
		// No event yet: pack solved is logged only once the logo dialog is closed with cancel.
		assertEquals("[]", events());
		pack.findViewById(R.id.logo_cancel_button).performClick();
		// For a pack of n logos the message ends with Pack index=1, Pack size=n.
		assertEquals("[logEvent Pack solved {Pack index=1, Pack size=" + logos.size() + "}]", events());
	}

	@Test
	public void installReferrerLogged() {
		// Of the four broadcasts, the one without a referrer extra logs nothing. Referrers made of
		// utm pairs are split into keys, and one without them is logged under referrer. The direct
		// onReceive call with a VIEW action adds no event.
		referrer("utm_source=a&utm_medium=b");
		referrer("plain");
		referrer("utm_source=google play");
		referrer(null);
		new InstallReceiver().onReceive(TestSupport.app(),
				new Intent("android.intent.action.VIEW").putExtra("referrer", "x=y"));
		assertEquals("[logEvent install-referrer {utm_medium=b, utm_source=a},"
				+ " logEvent install-referrer {referrer=plain},"
				+ " logEvent install-referrer {utm_source=google play}]", events());
	}

	static String events() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			// Only messages starting with logEvent count, and the result uses List.toString
			// brackets and comma separators.
			if (item.msg.startsWith("logEvent")) {
				events.add(item.msg);
			}
		}
		return events.toString();
	}

	static void referrer(String referrer) {
		// setPackage limits the broadcast to this app's own receivers.
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(TestSupport.app().getPackageName());
		if (referrer != null) {
			intent.putExtra("referrer", referrer);
		}
		TestSupport.app().sendBroadcast(intent);
		idle();
	}
}
