/*
 * Offers ways to earn hints: opening a Facebook or Twitter page (10 hints each, granted only
 * once), opening the Tapjoy offer wall, or closing. One click listener serves every button and
 * switches on the view id. It reads shared preferences for the page URLs and for flags that record
 * which reward has already been given.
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
import com.fenlalor.LogoQuiz.Flags.SoundManager;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.tapjoy.TapjoyConnect;

public class FreeHintsDialog extends Dialog {
	
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			
			SharedPreferences  sp = getContext().getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
			
			switch(v.getId()) {
			case R.id.btnLike:
				startUrl(sp.getString(Const.FB_PAGE, null));
				// The flag is saved before the 10 hints are added, so later clicks still open the
				// page but add nothing.
				if(!sp.getBoolean(Const.FB_LIKED, false)) {
					sp.edit().putBoolean(Const.FB_LIKED, true).commit();
					GameManager.getGameManager(getContext().getApplicationContext()).addHints(10);
				}
				break;
			case R.id.btnFollow:
				startUrl(sp.getString(Const.TWITTER_PAGE, null));
				if(!sp.getBoolean(Const.TWITTER_FOLLOWED, false)) {
					sp.edit().putBoolean(Const.TWITTER_FOLLOWED, true).commit();
					GameManager.getGameManager(getContext().getApplicationContext()).addHints(10);
				}
				break;
			case R.id.btnTapjoy:
				TapjoyConnect.getTapjoyConnectInstance().showOffers(); 
				break;
			case R.id.btnCancel:
				dismiss();
				break;
			}
		}
	}; 

	public FreeHintsDialog(Context context) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView( R.layout.dialog_free_hints);
		
		setupViews();
		
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});

	}
	
	void setupViews() {
		SharedPreferences sp = getContext().getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);

		// A button is hidden when no page URL is stored; a button already used stays clickable but
		// has a gray background.
		setupButton(R.id.btnLike, sp.getString(Const.FB_PAGE, null) == null, sp.getBoolean(Const.FB_LIKED, false));
		setupButton(R.id.btnFollow, sp.getString(Const.TWITTER_PAGE, null) == null, sp.getBoolean(Const.TWITTER_FOLLOWED, false));
		findViewById(R.id.btnTapjoy).setOnClickListener(btnClickListener);
		findViewById(R.id.btnCancel).setOnClickListener(btnClickListener);
	}
	
	/**
	 * Hidden buttons get no listener, since they cannot be clicked.
	 */
	void setupButton(int id, boolean hide, boolean done) {
		if(hide)
			findViewById(id).setVisibility(View.GONE);
		else {
			findViewById(id).setOnClickListener(btnClickListener);
			if(done)
				findViewById(id).setBackgroundResource(R.drawable.btn_gray);
		}
	}
	
	void startUrl(String url) {
		// A null URL does nothing; otherwise the page opens in a viewer activity with no history
		// entry.
		if(url != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
			getContext().startActivity(intent);
		}
	}

}
