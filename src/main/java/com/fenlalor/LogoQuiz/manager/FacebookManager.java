/*
 * Wraps the Facebook SDK session and saves the access token and its expiry in the
 * SharedPreferences passed to the constructor. isAuthorized copies the saved token into the SDK
 * object, asks the SDK to extend it, and reports whether the session is valid. authorize calls
 * isAuthorized first and opens the login dialog only when there is no valid session; it runs the
 * caller's action once a session exists. authorizeCallback passes an activity result on to the
 * SDK, which the login flow needs in order to finish. post sends a feed entry on a background
 * AsyncTask, and logOff clears the saved keys once the logout request completes.
 */
package com.fenlalor.LogoQuiz.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fenlalor.LogoQuiz.Flags.Const;
import com.fenlalor.LogoQuiz.model.Logo;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookManager {

	/**
	 * This single SDK object holds the session; its token fields are loaded from prefs and written
	 * back to prefs by the methods below.
	 */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

 	Context context;
    SharedPreferences prefs;
    
    /**
     * The permission requested at login; the feed post in PostToFacebookTask depends on it.
     */
    private String[] facebookPermissions = new String[] { "publish_stream" };
    
    public FacebookManager(Context context, SharedPreferences prefs) {
    	this.context = context;
    	this.prefs = prefs;
    }
    
	public boolean isAuthorized() {
        // A null token or an expiry of 0 (the default in getFacebookAccessExpires) means nothing
        // was saved, so the SDK keeps its own value.
        if (getFacebookAccessToken() != null) {
            facebook.setAccessToken(getFacebookAccessToken());
        }
        if (getFacebookAccessExpires() != 0) {
            facebook.setAccessExpires(getFacebookAccessExpires());
        }
        // When the SDK extends the token, onComplete writes the new token and expiry back to
        // prefs, so the next call starts from them. Errors are ignored here, and isSessionValid
        // alone decides the result.
        facebook.extendAccessTokenIfNeeded(context, new Facebook.ServiceListener() {
            public void onComplete(Bundle values) {
                setFacebookAccessToken(facebook.getAccessToken(), facebook.getAccessExpires());
            }

            public void onFacebookError(FacebookError error) {  }

            public void onError(Error error) { }
        });
        return facebook.isSessionValid();
	}

    public void authorize(Activity activity, final Runnable onDone) {
    	Log.v("FlagsQuiz", "authorizeFacebook " + activity);
		if (! isAuthorized()) {
			// Only onComplete saves the token and runs onDone. After an error or a cancel, the
			// caller's action does not run.
			facebook.authorize(activity, facebookPermissions, new Facebook.DialogListener() {

	            public void onComplete(Bundle values) {
	            	setFacebookAccessToken(facebook.getAccessToken(), facebook.getAccessExpires());
	            	if (onDone != null) {
	            		onDone.run();
	            	}
	            }

				@Override
				public void onFacebookError(FacebookError e) {

				}

				@Override
				public void onError(DialogError e) {

				}

				@Override
				public void onCancel() {

				}
	        });
		} else {
			// The session is already valid, so the action runs at once without a dialog.
			if (onDone != null) {
				onDone.run();
			}
		}
    }
    
    public void post(Logo logo) {
    	new PostToFacebookTask().execute(logo);
    }

    class PostToFacebookTask extends AsyncTask<Logo, Void, Void> {

		@Override
		protected Void doInBackground(Logo... params) {
			// Only the first Logo is used; post always passes exactly one.
			Logo logo = params[0];
	        Bundle parameters = new Bundle();
			parameters.putString("message", "Does anyone know this flag? http://link.example/quiz-app");
			parameters.putString("link", "http://link.example/quiz-app");
		    parameters.putString("picture", "http://cdn.example/images/" + logo.getMD5Name() + ".png");
		    
		    try {
				// The request runs on the worker thread. Failures are only logged, the task
				// returns null in every case, and nothing reports back to the caller.
				facebook.request("me/feed", parameters, "POST");
			} catch (FileNotFoundException e) {
				Log.e("FlagsQuiz", e.getMessage(), e);
			} catch (MalformedURLException e) {
				Log.e("FlagsQuiz", e.getMessage(), e);
			} catch (IOException e) {
				Log.e("FlagsQuiz", e.getMessage(), e);
			}
	    	return null;
		}
    }
    
    public String getFacebookAccessToken() {
        return prefs.getString(Const.FB_ACCESS_TOKEN, null);
    }
    public void setFacebookAccessToken(String token, long expires) {
    	// The token and its expiry are written in one commit, so they always change together.
    	prefs.edit().putString(Const.FB_ACCESS_TOKEN, token).putLong(Const.FB_ACCESS_EXPIRES, expires).commit();    	
    }
    public long getFacebookAccessExpires() {
        return prefs.getLong(Const.FB_ACCESS_EXPIRES, 0);    	
    }
    
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    	facebook.authorizeCallback(requestCode, resultCode, data);
    }

	public void logOff() {
        AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
        mAsyncRunner.logout(context, new AsyncFacebookRunner.RequestListener() {
            public void onComplete(String response, Object state) {
            	// Both keys are removed only after a successful logout response. If the request
            	// fails, the token stays saved and isAuthorized would load it again.
            	prefs.edit().remove(Const.FB_ACCESS_TOKEN).remove(Const.FB_ACCESS_EXPIRES).commit();
            }

            public void onIOException(IOException e, Object state) {
            }

            public void onFileNotFoundException(FileNotFoundException e,
                                                Object state) {
            }

            public void onMalformedURLException(MalformedURLException e,
                                                Object state) {
            }

            public void onFacebookError(FacebookError e, Object state) {
            }
        });
	}
}
