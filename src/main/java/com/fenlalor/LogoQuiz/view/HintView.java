/*
 * Shows a hint panel for the current logo above the edit area. From it the player can reveal a new
 * hint, open the store when none are left, or post the logo to Twitter or Facebook. The first show
 * call inflates the panel, and show then stores the logo that every button listener acts on, so
 * the listeners rely on show having run first. One ChoiceDialog is shared by both social buttons,
 * and each time it opens it is retitled and given the matching confirm listener. Hiding plays a
 * disappear animation and removes the panel from layout only when the animation ends.
 */
package com.fenlalor.LogoQuiz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.Resources;
import com.fenlalor.LogoQuiz.Flags.SoundManager;
import com.fenlalor.LogoQuiz.dialog.ChoiceDialog;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;

public class HintView {
	View.OnClickListener getHintBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// A null result means no new hint was given. The store opens only when the hint count
			// is zero; otherwise the tap has no further effect.
			String s = mgr.getNewHintForLogo(logo);
			if (s != null){
				// Replaces the panel text with the returned string, then scrolls so its end is in
				// view.
				hintsText.setText(s);
				scrollDown();
				SoundManager.playHintSound();
			}
			else {
				if (mgr.getHintsCount() == 0) {
					StoreDialog dialog = new StoreDialog(activity);
					dialog.show();
				}
			}
		}
	};

	View.OnClickListener cancelHintBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			hide();
		}
	};
	View.OnClickListener twitterBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// Here authorization is requested and the confirm dialog is shown in the same tap,
			// unlike Facebook, where the dialog waits for the authorize callback.
			mgr.authorizeTwitter(activity);
			if (choiceDialog == null)
				choiceDialog = new ChoiceDialog(activity,
						R.string.postontwitter, twitterOkBtnListener);
			else {
				// Reusing the shared dialog needs both the title and the confirm listener reset,
				// or it would still post to whichever network used it last.
				choiceDialog.setTitle(R.string.postontwitter);
				choiceDialog.setOkListener(twitterOkBtnListener);
			}
			choiceDialog.show();
		}
	};
	View.OnClickListener twitterOkBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// Closes the dialog before posting the current logo and showing a confirmation toast.
			choiceDialog.cancel();
			mgr.postToTwitter(logo, activity);
			Toast.makeText(context, "Posted to twitter", Toast.LENGTH_SHORT)
					.show();
		}
	};

	View.OnClickListener facebookBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// The dialog is shown from the runnable passed to authorize, so it appears only when
			// that runnable runs.
			mgr.fb.authorize(activity, new Runnable() {
				
				@Override
				public void run() {
					if (choiceDialog == null)
						choiceDialog = new ChoiceDialog(activity,
								R.string.postonfacebook, facebookOkBtnListener);
					else {
						choiceDialog.setTitle(R.string.postonfacebook);
						choiceDialog.setOkListener(facebookOkBtnListener);
					}
					choiceDialog.show();					
				}
			});
		}
	};
	View.OnClickListener facebookOkBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			choiceDialog.cancel();
			mgr.fb.post(logo);
			Toast.makeText(context, "Posted to facebook", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Created by whichever social button is used first and reused by both afterwards.
	 */
	ChoiceDialog choiceDialog;

	Activity activity;
	ViewGroup root;

	public HintView(Activity activity, ViewGroup rootView) {
		context = activity.getApplicationContext();
		this.activity = activity;
		this.root = rootView;
		mgr = GameManager.getGameManager(context);
	}

	public void show(Logo logo,Bitmap logoBitmap) {
		// Must come first, since hintsText, the image view and the panel are null until inflated.
		createIfNeeded();
		this.logo = logo;
		hintsText.setText(mgr.getAllHintsForLogo(logo));
		scrollDown();
		// A null bitmap leaves the previously shown image in place.
		if (logoBitmap != null){
			hintImageView.setImageBitmap(logoBitmap);
		}
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.hint_frame_appear));
	}

	public void hide() {
		// The visibility check keeps the disappear animation from playing on a panel that is
		// already hidden or was never created.
		if (view != null && view.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.hint_frame_disappear);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The panel becomes GONE only after the animation, so it stays on screen while
					// the animation plays.
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(anim);
		}
	}

	public void setVisibility(int visibility) {
		// Does nothing before the panel has been inflated.
		if (view != null)
			view.setVisibility(visibility);
	}

	ViewGroup view;
	TextView hintsText;
	ImageView hintImageView;

	Logo logo;
	GameManager mgr;
	Context context;

	void createIfNeeded() {
		if (view == null) {
			view = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.partial_hint_view, null);
			// Starts hidden so it stays invisible until show makes it visible and animates it in.
			view.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placed directly above the edit area and only as tall as its content.
			lp.addRule(RelativeLayout.ABOVE, R.id.editTextArea);
			root.addView(view, lp);
			view.findViewById(R.id.get_hint_button)
					.setOnClickListener(getHintBtnListener);
			view.findViewById(R.id.cancel_hint_button)
					.setOnClickListener(cancelHintBtnListener);
			view.findViewById(R.id.ask_twitter_button)
					.setOnClickListener(twitterBtnListener);
			view.findViewById(R.id.ask_facebook_button)
					.setOnClickListener(facebookBtnListener);
			hintImageView= (ImageView)findViewById(R.id.hint_logo_image_view);
			hintsText = (TextView) findViewById(R.id.hints_text);
			Resources.applyTypeface(view, Resources.getFont(context));
		}
	}

	void scrollDown() {
		// Posting defers the scroll to the UI thread's queue, so it runs after the new text has
		// been laid out and its full height is known.
		getScroll().post(new Runnable() {

			@Override
			public void run() {
				getScroll().fullScroll(View.FOCUS_DOWN);
			}
		});

	}

	ScrollView getScroll() {
		// Looked up on each call rather than cached; like findViewById below, it needs the panel
		// to be inflated.
		return (ScrollView) findViewById(R.id.scrollCont);
	}
	View findViewById(int id){
		return view.findViewById(id);
	}
}
