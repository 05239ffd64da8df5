package com.fenlalor.LogoQuiz.Flags;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.stubs.StandInServer;
import com.fenlalor.LogoQuiz.stubs.StandInStore;
import com.tapjoy.TapjoyConnect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared setup: fresh singletons, the stand-ins started, and waiting on the app's fetches. */
public class TestSupport {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's singletons outlive a test; each test starts them anew on its own application. */
	public static void reset() throws Exception {
		// The names must match the private static fields exactly, or getDeclaredField throws
		// NoSuchFieldException.
		clear(GameManager.class, "instance");
		clear(SoundManager.class, "instance");
		TapjoyConnect.reset();
	}

	static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The target is null because the field is static.
		field.set(null, null);
	}

	public static void startStandIns() throws Exception {
		reset();
		// Returns early when already running, so one server serves every test in the JVM.
		StandInServer.start();
		bindStore();
	}

	public static void bindStore() {
		// The app's bind intent must match this action and package for Robolectric to hand over
		// the binder.
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", StandInStore.class.getName()),
				new StandInStore().onBind(null));
	}

	public static GameManager mgr() {
		return GameManager.getGameManager(app());
	}

	/** The last shown dialog of the type: a fetch may show another dialog over it at any time. */
	public static <T extends Dialog> T latest(Class<T> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, so a dialog shown later over an older one of the same type wins.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i))) {
				return type.cast(shown.get(i));
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds; false after ten seconds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms sleep give about ten seconds, plus the time spent idling.
		for (int i = 0; i < 500; i++) {
			// Idles before checking, so results that fetch threads posted to the main looper are
			// applied first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Pack 1's grid, opened as the level list opens it. */
	public static ActivityController<LogoSelectionActivity> pack1() {
		return Robolectric.buildActivity(LogoSelectionActivity.class,
				new Intent(app(), LogoSelectionActivity.class).putExtra("packId", 1)).setup();
	}

	/** Pack 1's grid with the logo dialog of its first flag open. */
	public static LogoSelectionActivity openFirstFlag() {
		LogoSelectionActivity activity = pack1().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.logo_view_pager);
		// The pager's first page is child 0 only once setup() has laid it out.
		GridView grid = (GridView) pager.getChildAt(0);
		// Position 0 is the first flag; the view and id arguments are unused here.
		grid.performItemClick(null, 0, 0);
		return activity;
	}

	/** The start screen's fetches: the more-games list and the remote settings. */
	public static boolean waitForFetches() throws Exception {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both must hold: the more-games list is filled and the settings wrote the latest
				// version.
				return !mgr().getMoreGames().isEmpty() && app().getSharedPreferences(Const.PREF_FILE,
						Context.MODE_PRIVATE).contains(Const.LATEST_VERSION);
			}
		});
	}
}
