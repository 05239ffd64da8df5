/*
 * Shows the settings screen, with buttons for sound, rating the app, closing, and logging in or
 * out of Facebook and Twitter. Each social button checks the current login state in the shared
 * game manager. When the user is logged in, it opens a single reusable confirmation dialog whose
 * OK handler logs off and closes that dialog.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenlalor.LogoQuiz.Flags.AppRater;
import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.Resources;
import com.fenlalor.LogoQuiz.Flags.SoundManager;
import com.fenlalor.LogoQuiz.manager.GameManager;

public class SettingsDialog extends Dialog {

	Activity activity;
	GameManager mgr;
	View.OnClickListener soundBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles first and then refreshes the label, so the label always shows the stored
			// setting.
			mgr.setSoundEnabled(!mgr.isSoundEnabled());
			updateSoundBtn();
			SoundManager.playButtonSound();
		}
	};
	View.OnClickListener rateBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			AppRater.rate(activity);
		}
	};
	View.OnClickListener closeBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			cancel();
		}
	};

	View.OnClickListener facebookListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			if(mgr.fb.isAuthorized()) {
				showChoiceToLogOff(R.string.logOffFacebook, logOffFacebook);
			} else {
				authFacebook();
			}
		}
	};

	View.OnClickListener twitterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			if(!mgr.isTwitterAuthorized()) {
				mgr.authorizeTwitter(activity);
			} else {
				showChoiceToLogOff(R.string.logOffTwitter, logOffTwitter);
			}
		}
	};

	View.OnClickListener logOffFacebook = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mgr.fb.logOff();
			// choiceDialog is non-null here because this listener is only attached through
			// showChoiceToLogOff.
			choiceDialog.dismiss();
		}
	};

	View.OnClickListener logOffTwitter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mgr.logOffTwitter();
			choiceDialog.dismiss();
		}
	};

	ChoiceDialog choiceDialog;
	Button soundButton;
	
	public SettingsDialog(Activity context) {
		super(context, R.style.Dialog);
		
		activity = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_settings);
		
		RelativeLayout view = (RelativeLayout) findViewById(R.id.settings_root);

		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Stretches the root layout to the full display size so the dialog fills the screen.
		params.width = context.getWindowManager().getDefaultDisplay().getWidth();
		params.height = context.getWindowManager().getDefaultDisplay().getHeight();
		view.setLayoutParams(params);

		
		mgr = GameManager.getGameManager(context.getApplicationContext());

		soundButton = (Button)findViewById(R.id.settings_sound_button);
		// soundButton must be assigned before this call, because updateSoundBtn writes its text.
		updateSoundBtn();

		Resources.applyTypeface(view, Resources.getFont(context));

		findViewById(R.id.settings_sound_button).setOnClickListener(
				soundBtnListener);
		findViewById(R.id.settings_rate_button).setOnClickListener(
				rateBtnListener);
		findViewById(R.id.settings_cancel_button).setOnClickListener(
				closeBtnListener);
		findViewById(R.id.settings_facebook_button).setOnClickListener(
				facebookListener);
		findViewById(R.id.settings_twitter_button).setOnClickListener(
				twitterListener);
	}
	
	public void updateSoundBtn() {
		if(mgr.isSoundEnabled())
			soundButton.setText("Sound: on");
		else
			soundButton.setText("Sound: off");
	}

	private void authFacebook() {
		// Passes no callback, so this call gives the dialog no notice when authorization finishes;
		// the button checks the login state again on its next click.
		mgr.fb.authorize(activity, null);
	}

	void showChoiceToLogOff(int message, View.OnClickListener listener) {
		// Creates the confirmation dialog once and reuses it for both services; on reuse only the
		// title and OK handler change, and the yes label set at creation stays.
		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(activity, message, listener);
			choiceDialog.setOkText(R.string.yes);
		} else {
			choiceDialog.setTitle(message);
			choiceDialog.setOkListener(listener);
		}
		choiceDialog.show();
	}

}
