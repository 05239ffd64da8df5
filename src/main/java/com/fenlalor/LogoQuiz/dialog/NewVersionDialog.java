/*
 * Prompts the user to update the app with three choices: open the store listing for this package,
 * close for now, or skip the latest version. Skipping copies the stored latest version number into
 * the ignore setting before closing.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.fenlalor.LogoQuiz.Flags.Const;
import com.fenlalor.LogoQuiz.Flags.R;

public class NewVersionDialog extends Dialog {
	
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			case R.id.download:
			    String uri = "market://details?id="+ getContext().getPackageName();
			    Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri)); 
			    getContext().startActivity(marketIntent);
				break;
			case R.id.later:
				dismiss();
				break;
			case R.id.ignore:
				SharedPreferences sp = getContext().getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
				// Falls back to 0 when no latest version was ever saved.
				int ver = sp.getInt(Const.LATEST_VERSION, 0);
				sp.edit().putInt(Const.IGNORE_UPDATE_FOR_VERSION, ver).commit();
				dismiss();
				break;
			}
		}
	}; 

	public NewVersionDialog(Context context) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView( R.layout.dialog_new_version);
		
		setupViews();
		
		// Cancelling only swaps in a second cancel listener, and that listener calls dismiss() on
		// any later cancel.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dismiss();
					}
				});
			}
		});

	}
	
	void setupViews() {
		findViewById(R.id.download).setOnClickListener(btnClickListener);
		findViewById(R.id.ignore).setOnClickListener(btnClickListener);
		findViewById(R.id.later).setOnClickListener(btnClickListener);
	}
	
}
