/*
 * Shows the logos of one pack as a paged set of grids sized to fit the screen, and opens a
 * LogoDialog over them when a logo is tapped. onCreate reads the pack number from the intent,
 * works out how many logos fit per row and column, slices the pack's logos into one GridView per
 * page and hands the pages to a ViewPager. The dialog reports back through logoUpdateListener,
 * which redraws the changed cell, refreshes the hints button and logs a Flurry event when the
 * pack's guessed count equals its logo count. A banner ad is shown unless the player is ad-free.
 */
package com.fenlalor.LogoQuiz.Flags;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.Flags.util.ImageUtil;
import com.fenlalor.LogoQuiz.Flags.util.TapjoyPointsListener;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.Pack;
import com.fenlalor.LogoQuiz.view.LogoDialog;
import com.fenlalor.LogoQuiz.view.LogoPageAdapter;
import com.fenlalor.LogoQuiz.view.LogoViewAdapter;
import com.fenlalor.LogoQuiz.view.SamplePagerAdapter;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogoSelectionActivity extends Activity {
	/**
	 * Used when the intent carries no extras; a bundle without "packId" yields 0 from getInt
	 * instead.
	 */
	private int packId = 1;
	private AdView adView;

	private GameManager mgr;
	/**
	 * These defaults are replaced in onCreate by counts measured from the window and the dimension
	 * resources.
	 */
	private int LogosPerRow = 4;
	private int LogosPerColumn = 5;
	private int LogosPerPage = LogosPerRow * LogosPerColumn;

	LogoDialog logoDialog;

	private Pack pack = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mgr = GameManager.getGameManager(getApplicationContext());

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			packId = extras.getInt("packId");
		}
		pack = mgr.getPackWithNumber(packId);

		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		android.content.res.Resources res = getResources();
		// Height left for the grid: the visible frame minus the title bar, two base margins and,
		// unless ad-free, the banner height.
		int availableHeight = r.height()
				- res.getDimensionPixelSize(R.dimen.titleButtonHeight)
				- res.getDimensionPixelSize(R.dimen.baseMargin) * 2
				- (mgr.isAdFree() ? 0 : res
						.getDimensionPixelSize(R.dimen.adViewHeight));
		int availableWidth = r.width();
		int logoSize = res.getDimensionPixelSize(R.dimen.logoSize);
		int logoPadding = res.getDimensionPixelSize(R.dimen.logoPadding);
		// Each cell takes logoSize plus padding on both sides; e.g. width 480, logoSize 80 and
		// padding 10 give 480 / 100 = 4 columns.
		LogosPerRow = availableWidth / (logoPadding * 2 + logoSize);
		// Adding one padding lets a row count when only its trailing padding would overflow; e.g.
		// height 490 gives (490 + 10) / 100 = 5 rows, while 489 gives 4.
		LogosPerColumn = (availableHeight + logoPadding)
				/ (logoPadding * 2 + logoSize);
		LogosPerPage = LogosPerRow * LogosPerColumn;

		setContentView(R.layout.logo_selection_layout);

		LayoutInflater inflater = LayoutInflater.from(this);

		List<View> pages = new ArrayList<View>();
		// Rounds up so that a partial last page exists; e.g. 50 logos at 20 per page give 3 pages,
		// the last holding logos 40 to 49.
		int pagesCount = (int) Math.ceil((float) pack.logos.size()
				/ LogosPerPage);
		for (int i = 0; i < pagesCount; i++) {
			// The slice is copied into a new list, so each adapter owns its own list rather than a
			// view backed by pack.logos.
			ArrayList<Logo> logos = new ArrayList<Logo>(pack.logos.subList(
					LogosPerPage * i,
					Math.min(LogosPerPage * i + LogosPerPage, pack.logos.size())));
			GridView page = (GridView) inflater.inflate(R.layout.logo_grid_view,
					null);

			page.setNumColumns(LogosPerRow);

			LogoViewAdapter adapter = new LogoViewAdapter(this, logos);
			adapter.setFirstPage(i == 0);
			page.setAdapter(adapter);
			page.setOnItemClickListener(onItemClickListener);
			pages.add(page);
		}

		SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(pages);
		ViewPager pager = (ViewPager) findViewById(R.id.logo_view_pager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// Keeps up to two pages on each side of the current one attached instead of rebuilding
		// them on swipe.
		pager.setOffscreenPageLimit(2);

		updateHintsCount();

		TextView levelNumberText = (TextView) findViewById(R.id.level_text_view);
		levelNumberText.setText("Level " + packId);

		Typeface font = Resources.getFont(getApplicationContext());
		Resources.applyTypeface((ViewGroup) findViewById(R.id.logo_selection_root),
				font);

		if (!mgr.isAdFree()) {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_frame);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		} else {
			findViewById(R.id.ad_frame).setVisibility(View.GONE);
		}

		// Connects only when no Tapjoy instance exists yet; onResume depends on this, because it
		// calls getTapjoyConnectInstance without a null check.
		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
					"YOUR_TAPJOY_APP_ID",
					"YOUR_TAPJOY_SECRET_KEY");
		}

		// Hook the back button action
		ImageUtil.setupBackButton(findViewById(R.id.back_button),
				getApplicationContext());

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The Logo is read from the tapped page's own adapter, so position is relative to that page,
	 * not to the whole pack.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			GridView gridView = (GridView) parent;
			Logo logo = (Logo) gridView.getAdapter()
					.getItem(position);
			logoSelected(gridView, logo);
		}
	};

	/**
	 * Routes taps from a LogoPageAdapter into the same logoSelected path that grid item clicks
	 * use.
	 */
	LogoPageAdapter.LogoClickListener logoClickListener = new LogoPageAdapter.LogoClickListener() {
		@Override
		public void onLogoClicked(GridView gridView, Logo logo) {
			logoSelected(gridView, logo);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult");
		mgr.fb.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		mgr.fb.isAuthorized();

		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
				new TapjoyPointsListener(
						getApplicationContext()));
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getApplicationContext(),
				"YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		// The ad view is released before the activity's own teardown.
		if (adView != null)
			adView.destroy();
		super.onDestroy();

		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only when the activity is really closing, and not on a plain pause, are the view tree's
		// drawables and children detached.
		if (isFinishing()) {
			unbindDrawables(findViewById(R.id.logo_selection_root));
			System.gc();
		}
	}

	// Detaches background drawable callbacks and removes child views recursively
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView children are left alone, because AdapterView does not support removeAllViews
		// and throws if it is called.
		if (view instanceof ViewGroup
				&& !(view instanceof AdapterView<?>)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public void updateHintsCount() {
		Button hintsCountText = (Button) findViewById(R.id.available_hints_button);
		hintsCountText.setText(mgr.getHintsCount() + " hints");
	}

	public void storeAction(View v) {
		SoundManager.playButtonSound();

		StoreDialog dialog = new StoreDialog(this);
		dialog.show();
	}

	public void backAction(View v) {
		SoundManager.playButtonSound();

		finish();
	}

	public void logoSelected(GridView gridView, Logo logo) {
		SoundManager.playButtonSound();
		ViewGroup rootView = (ViewGroup) findViewById(R.id.logo_selection_root);
		// One dialog is created lazily and reused for every later tap.
		if (logoDialog == null) {
			logoDialog = new LogoDialog(getApplicationContext(), this);
		}
		logoDialog.show(gridView, rootView, logo, packId, logoUpdateListener);
		if (!mgr.isAdFree()) {
			// Raises the ad frame to the top of its parent's drawing order after the dialog is
			// shown, so the banner stays visible.
			findViewById(R.id.ad_frame).bringToFront();
		}
	}

	LogoDialog.UpdateListener logoUpdateListener = new LogoDialog.UpdateListener() {
		@Override
		public void onUpdateLogo(GridView gridView, Logo logo) {
			// The cell is found by its tag, which is the Logo object itself; a cell that has not
			// been created gives null and is skipped.
			View v = gridView.findViewWithTag(logo);
			if (v != null) {
				((LogoViewAdapter) gridView.getAdapter()).invalidateView(v);
			}
			// Logs Pack solved with the pack index and size whenever an update leaves every logo
			// in the pack guessed.
			if (pack.getLogoCount() == mgr.getGuessedCountForPack(pack.index)) {
				Map<String, String> mp = new HashMap<String, String>();
				mp.put(Const.FLURRY_PACK_INDEX,
						Integer.toString(pack.index));
				mp.put(Const.FLURRY_PACK_SIZE,
						Integer.toString(pack.getLogoCount()));
				FlurryAgent.logEvent(Const.FLURRY_PACK_SOLVED, mp, false);
			}
		}

		@Override
		public void onUpdateHints() {
			updateHintsCount();
		}
	};

	@Override
	public void onBackPressed() {
		// Back closes an open logo dialog first; the activity is left only when no dialog is
		// visible.
		if (logoDialog == null || !logoDialog.isVisible()) {
			super.onBackPressed();
		} else {
			logoDialog.close();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch is dispatched normally first, then the soft keyboard of any focused view is
		// hidden, so tapping anywhere dismisses it.
		boolean res = super.dispatchTouchEvent(ev);
		View currentFocus = getWindow().getCurrentFocus();
		if (currentFocus != null && currentFocus.isFocusable()
				&& currentFocus.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
					.getWindowToken(), 0);
		}
		return res;
	}
}
