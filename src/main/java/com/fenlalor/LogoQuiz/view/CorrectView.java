/*
 * Shows a score panel after a correct answer, filling the space below the edit area in the root
 * layout. Sometimes it swaps the score for a promotion of another game taken from the game
 * manager's list. The first show call inflates the panel, and showPromo and hidePromo then switch
 * between the promo state and the plain score state. The promo chance and adapter are loaded once
 * at construction, and the download and close buttons both end by calling the listener the caller
 * supplied.
 */
package com.fenlalor.LogoQuiz.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.Flags.Const;
import com.fenlalor.LogoQuiz.Flags.MoreGamesViewAdapter;
import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.Resources;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.MoreGame;

public class CorrectView {
	/**
	 * Opens the game picked by the last showPromo call, since promoPosition is only set there. It
	 * then runs the caller's close listener, so the panel is dismissed just as with the no-thanks
	 * button.
	 */
	View.OnClickListener downloadListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MoreGame game = (MoreGame) promoAdapter.getItem(promoPosition);
			activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(game.getUrl())));
			closeBtnListener.onClick(v);
		}
	};
	public CorrectView(Activity activity,ViewGroup rootView,View.OnClickListener btnListener) {
		this.activity = activity;
		context = activity.getApplicationContext();
		this.rootView = rootView;
		this.closeBtnListener = btnListener;
		// The promo chance is read from preferences only here, so a later change to the stored
		// frequency takes effect only in a new instance.
		setupPromo();
	}
	float promoChance;
	Activity activity;
	int promoPosition;
	View.OnClickListener closeBtnListener;
	MoreGamesViewAdapter promoAdapter;
	/**
	 * When noAnim is true the promo is always hidden and no movement animation runs; the promo
	 * can only appear when the view animates in.
	 */
	public void show(int score,boolean noAnim) {
		// The first call inflates and attaches the panel; later calls reuse it and only refresh
		// the score and promo state.
		if (view == null)
			loadView(noAnim);
		view.setVisibility(View.VISIBLE);
		logoScoreText.setText("Score: " + score);
		if (!noAnim && isShowPromo()) {
			// With an empty promo list showPromo returns false, so the plain score layout is
			// restored instead.
			if (!showPromo()) {
				hidePromo();
			}
		} else {
			hidePromo();
		}
		if (!noAnim)
			view.startAnimation(
					AnimationUtils.loadAnimation(context,
							R.anim.correct_view_movement));
	}

	View promoView;
	Context context;
	void loadView(boolean noAnim) {
		view = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.partial_correct_view, null);
		if (!noAnim)
			view.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Together with BELOW, this stretches the panel from just under the edit area down to the
		// bottom of the root, which must be a RelativeLayout for these params to apply.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.BELOW, R.id.editTextArea);
		rootView.addView(view, lp);
		// The close and no-thanks buttons share the caller's listener, so both dismiss the panel
		// the same way.
		view.findViewById(R.id.logo_close_button)
				.setOnClickListener(closeBtnListener);
		view.findViewById(R.id.btnNoThanks)
				.setOnClickListener(closeBtnListener);
		view.findViewById(R.id.btnDownload)
				.setOnClickListener(downloadListener);
		logoScoreText = (TextView) view.findViewById(R.id.logo_score_text);
		Resources.applyTypeface(view, Resources.getFont(context));
		moreGamesCont = (ViewGroup) view.findViewById(R.id.moreGamesCont);
	}

	TextView logoScoreText;
	ViewGroup moreGamesCont;

	void setupPromo() {
		// A missing preference gives 0, and since Math.random() is never below 0 the promo then
		// never appears.
		promoChance = context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE).getFloat(
				Const.MORE_GAMES_FREQUENCY, 0F);
		GameManager mgr = GameManager.getGameManager(context
				.getApplicationContext());
		promoAdapter = new MoreGamesViewAdapter(context, mgr.getMoreGames());
	}

	boolean isShowPromo() {
		// Math.random() lies in [0, 1), so a chance of 0.25 shows the promo on about one call in
		// four, and a chance of 1 or more shows it every time.
		if (Math.random() < promoChance)
			return true;
		return false;
	}

	boolean showPromo() {
		int count = promoAdapter.getCount();
		if (count >= 1) {
			// Picks an index in 0..count-1; with three games and a random value of 0.7, 0.7 × 3 =
			// 2.1 floors to 2.
			promoPosition = (int) Math.floor(Math.random() * count);
			view.findViewById(R.id.moreGamesCont).setVisibility(View.VISIBLE);
			// Passing the previous promoView lets the adapter reuse it as the convert view.
			promoView = promoAdapter.getView(promoPosition, promoView,
					moreGamesCont);
			// The promo is inserted at index 1 only while the container holds fewer than three
			// children; otherwise the insert, padding change and icon resize are all skipped.
			if (moreGamesCont.getChildCount() < 3) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				moreGamesCont.addView(promoView, 1, lp);
				// Halves the top padding and applies it on all sides, so a top padding of 20 px
				// becomes 10 px everywhere.
				int padding = promoView.getPaddingTop() / 2;
				promoView.setPadding(padding, padding, padding, padding);
				//make icon even smaller
				LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)promoView.findViewById(R.id.icon).getLayoutParams();
				// The icon is set to 95 percent of the logoSize dimension, rounded, so a size of
				// 100 px gives 95 px.
				iconParams.width = iconParams.height = Math.round(context.getResources().getDimensionPixelSize(R.dimen.logoSize) * 0.95f);
				promoView.findViewById(R.id.icon).setLayoutParams(iconParams);
			}
			// The promo replaces the score text and close button; hidePromo restores both.
			logoScoreText.setVisibility(View.GONE);
			view.findViewById(R.id.logo_close_button).setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	void hidePromo() {
		// Guards against hide being called before show has inflated the panel.
		if (view != null) {
			logoScoreText.setVisibility(View.VISIBLE);
			view.findViewById(R.id.logo_close_button).setVisibility(View.VISIBLE);
			moreGamesCont.setVisibility(View.GONE);

		}
	}

	ViewGroup view;
	ViewGroup rootView;

	public void hide() {
		if (view != null)
			view.setVisibility(View.GONE);
		// Resetting the promo state here means the next show starts from the plain score layout.
		hidePromo();
	}
}
