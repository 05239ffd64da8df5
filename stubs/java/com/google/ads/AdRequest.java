// Stand-in for the legacy AdMob SDK (an ad service not served).
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
