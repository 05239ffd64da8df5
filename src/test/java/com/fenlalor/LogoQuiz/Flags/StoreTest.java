package com.fenlalor.LogoQuiz.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.stubs.StandInStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	IntroActivity intro;
	GameManager mgr;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		mgr = TestSupport.mgr();
	}

	/** The start screen's Store button, as the user taps it. */
	Dialog open() {
		((ViewGroup) intro.findViewById(R.id.intro_root)).getChildAt(2).performClick();
		// Idling lets the dialog show before latest looks it up.
		idle();
		return TestSupport.latest(StoreDialog.class);
	}

	void click(Dialog store, int id) {
		store.findViewById(id).performClick();
		idle();
	}

	void buy(Dialog store, int id) {
		StandInStore.payNextPurchase(intro);
		click(store, id);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean restored() {
		// The tests read db_initialized as a sign that the restore ran: it is true after opening
		// with a service bound and false without one.
		return intro.getSharedPreferences("sPrefs", Context.MODE_PRIVATE).getBoolean("db_initialized", false);
	}

	void assertNothingBought() {
		assertEquals(0, mgr.getHintsCount());
		assertFalse(mgr.isAdFree());
	}

	@Test
	public void buyAnsweredUnpaidChangesNothing() {
		TestSupport.bindStore();
		Dialog store = open();
		assertTrue(restored());
		click(store, R.id.store_hint_button1);
		click(store, R.id.store_hint_button2);
		click(store, R.id.store_removeads_button);
		assertNothingBought();
	}

	@Test
	public void paidPurchasesCreditedOnceAndReplayedOnReopening() throws Exception {
		TestSupport.bindStore();
		Dialog store = open();
		buy(store, R.id.store_hint_button1);
		assertEquals(25, mgr.getHintsCount());
		buy(store, R.id.store_hint_button2);
		// 25 becomes 145: the second pack adds 120 to the 25 already held.
		assertEquals(145, mgr.getHintsCount());
		buy(store, R.id.store_removeads_button);
		assertTrue(mgr.isAdFree());
		click(store, R.id.store_cancel_button);
		assertFalse(store.isShowing());

		// game prefs lose ad-free; the store's owned items bring it back, hint packs are not owned
		mgr.setAdFree(false);
		open();
		// Polled, because ad-free returns only after the store's restore answers, not right after
		// open.
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mgr.isAdFree();
			}
		}));
		assertEquals(145, mgr.getHintsCount());
	}

	@Test
	public void refundTakesBackNotBelowZero() throws Exception {
		TestSupport.bindStore();
		Dialog store = open();
		buy(store, R.id.store_hint_button1);
		buy(store, R.id.store_removeads_button);
		assertTrue(mgr.getNewHintForLogo(mgr.getPackWithNumber(1).logos.get(0)) != null);
		// Using one hint takes 25 down to 24, so refunding the 25 pack must stop at zero rather
		// than reach -1.
		assertEquals(24, mgr.getHintsCount());

		StandInStore.refund(intro, "hintpack25");
		StandInStore.refund(intro, "adfree");
		idle();
		assertNothingBought();

		// the refunded ad-free item is no longer owned: reopening does not restore it
		click(store, R.id.store_cancel_button);
		open();
		// Nothing signals the end of the restore, so a fixed sleep and then an idle give it time
		// to run before the check.
		Thread.sleep(500);
		idle();
		assertNothingBought();
	}

	@Test
	public void noStoreServiceBuysNothing() {
		// bindStore is not called, so no billing service answers and every purchase click must
		// change nothing.
		Dialog store = open();
		click(store, R.id.store_hint_button1);
		click(store, R.id.store_hint_button2);
		click(store, R.id.store_removeads_button);
		assertNothingBought();
		assertFalse(restored());
		click(store, R.id.store_cancel_button);
		assertFalse(store.isShowing());
	}

	@Test
	public void amazonReceiptCreditsSuccessfulAndEntitled() {
		open();
		// deliver is true only because an observer is registered by this point; FAILED credits
		// nothing, while SUCCESSFUL and ALREADY_ENTITLED both credit.
		assertTrue(deliver(PurchaseResponse.PurchaseRequestStatus.FAILED, "hintpack120"));
		assertNothingBought();
		deliver(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, "hintpack25");
		assertEquals(25, mgr.getHintsCount());
		deliver(PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, "adfree");
		assertTrue(mgr.isAdFree());
	}

	static boolean deliver(PurchaseResponse.PurchaseRequestStatus status, String sku) {
		return PurchasingManager.deliver(new PurchaseResponse(status, new Receipt(sku)));
	}
}
