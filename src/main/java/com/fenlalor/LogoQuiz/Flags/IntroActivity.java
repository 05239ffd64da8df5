/*
 * Home screen that lays out the intro view, starts Tapjoy and a background settings fetch, and
 * routes the play, store, settings and more-games buttons to their screens or dialogs. Each resume
 * refreshes the Facebook authorization state and the Tapjoy points, marks the activity active and
 * compares the stored latest version with the installed version code. The settings fetch reports
 * back through a listener that holds the activity weakly and repeats the version check on the UI
 * thread only while the activity is active.
 */
package com.fenlalor.LogoQuiz.Flags;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenlalor.LogoQuiz.Flags.util.SettingsGetter;
import com.fenlalor.LogoQuiz.Flags.util.TapjoyPointsListener;
import com.fenlalor.LogoQuiz.dialog.NewVersionDialog;
import com.fenlalor.LogoQuiz.dialog.SettingsDialog;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

import java.lang.ref.WeakReference;

public class IntroActivity extends Activity {
	
	GameManager mgr;
	/**
	 * Set once the update dialog has been shown, so later resumes or settings callbacks do not
	 * open it again for this activity instance.
	 */
	boolean newVersionShown;
	/**
	 * True between onResume and onPause; the settings listener reads it to skip the version check
	 * while the screen is not in front.
	 */
	boolean isActive;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.intro_layout);
	    
	    mgr = GameManager.getGameManager(getApplicationContext());
	    
        Typeface font = Resources.getFont(getApplicationContext());
        Resources.applyTypeface((ViewGroup)findViewById(R.id.intro_root), font);
	    
	    TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID",
	            "YOUR_TAPJOY_SECRET_KEY");
	    
	    // The listener keeps only a weak reference to this activity, so a late result finds null
	    // once the activity has been collected.
	    SettingsGetter.get(getApplicationContext(), new OnSettingsListener(this));
	    
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mgr.fb.isAuthorized();
		
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyPointsListener(this));
		
		isActive = true;
		
		checkVersion();
	}
	
	@Override 
	protected void onPause() {
		isActive = false;
		super.onPause();
	}
	
	void checkVersion() {
        try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			SharedPreferences pref = getSharedPreferences(Const.PREF_FILE, MODE_PRIVATE);
			int newestV = pref.getInt(Const.LATEST_VERSION, 0);
			int ignore = pref.getInt(Const.IGNORE_UPDATE_FOR_VERSION, 0);
			// Prompts only when the stored latest version is newer than the installed one and
			// differs from the stored ignore value; e.g. latest 12, installed 10, ignore 12 shows
			// nothing, while ignore 11 shows the dialog. Missing keys read as 0, so nothing is
			// shown until a latest version has been stored.
			if (newestV > pInfo.versionCode && newestV != ignore) {
				showNewVersion();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(Const.TAG, e.getMessage(), e);
		}		
	}
	
	void showNewVersion() {
		if (!newVersionShown) {
			newVersionShown = true;
			NewVersionDialog d = new NewVersionDialog(this);
			d.show();
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override 
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mgr.fb.authorizeCallback(requestCode, resultCode, data);
    }
    
    public void playAction(View v) {
    	SoundManager.playButtonSound();

        Intent i = new Intent(this, PackSelectionActivity.class);
    	startActivity(i);    	
    }
    
    public void storeAction(View v) {
    	SoundManager.playButtonSound();

        StoreDialog dialog = new StoreDialog(this);
        dialog.show();
    }
    
    public void settingsAction(View v) {
    	SoundManager.playButtonSound();

        SettingsDialog dialog = new SettingsDialog(this);
        dialog.show();    	
    }
    
    public void moregamesAction(View v) {
    	SoundManager.playButtonSound();

	    startActivity(new Intent(this, MoreGamesActivity.class));
    }

	static class OnSettingsListener implements SettingsGetter.OnCompleteListener {

		WeakReference<IntroActivity> activityWeakReference;
		
		OnSettingsListener(IntroActivity activity) {
			this.activityWeakReference =  new WeakReference<IntroActivity>(activity);
		}
		
		@Override
		public void onDone(final SettingsGetter.SettingsData settings) {
			final IntroActivity activity = activityWeakReference.get();
			if (activity == null) {
				return;
			}
			
			// Skipped while paused; the next onResume runs the same check anyway.
			if (activity.isActive) {
				activity.runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						// Any exception from the check is swallowed, so a late callback cannot
						// crash the UI thread.
						try {
							activity.checkVersion();
						} catch (Exception e) {
						}
					}
				});
			}
		}
		
	}
}
