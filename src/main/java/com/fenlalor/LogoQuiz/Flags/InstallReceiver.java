/*
 * Receives the Play Store install-referrer broadcast and reports the referrer to Flurry as an
 * "install-referrer" event inside a short Flurry session opened just for that logging. A referrer
 * containing "=" is split into query parameters, each becoming its own event parameter; any other
 * referrer is sent whole under the single key "referrer".
 */
package com.fenlalor.LogoQuiz.Flags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class InstallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String referer = intent.getStringExtra("referrer");
			String action = intent.getAction();
			// The action must match and the referrer must be non-null; any other intent is ignored
			// without logging.
			if ("com.android.vending.INSTALL_REFERRER".equals(action) && referer != null) {
				FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
				
				// For example "utm_source=a&utm_medium=b" yields two event parameters, while "abc"
				// goes through sendSimpleReferer.
				if (referer.contains("=")) {
					sendComplexReferer(referer);
				} else {
					sendSimpleReferer(referer);
				}
				FlurryAgent.onEndSession(context);
			}
		}
	}
	
	void sendSimpleReferer(String referer) {
		Map<String, String> mp = new HashMap<String, String>();
		mp.put("referrer", referer);
		FlurryAgent.logEvent("install-referrer", mp, false);
	}
	
	void sendComplexReferer(String referer) {
		// The referrer is parsed as a query string. A later duplicate name overwrites an earlier
		// one in the map.
		List<NameValuePair> params = 
				URLEncodedUtils.parse(referer, Charset.forName("utf8"));	
		Map<String, String> mp = new HashMap<String, String>();
		for (NameValuePair p : params) {
			mp.put(p.getName(), p.getValue());
		}
		FlurryAgent.logEvent("install-referrer", mp, false);
	}
}
