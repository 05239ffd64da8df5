package com.fenlalor.LogoQuiz.Flags;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenlalor.LogoQuiz.dialog.ChoiceDialog;

public class AppRater {

	public static void rate(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public static void showRateDialog(final Activity activity) {
		final ChoiceDialog dialog = new ChoiceDialog(activity, R.string.rateQuestion, null);
		dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playButtonSound();
				rate(activity);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
