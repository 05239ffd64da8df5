// Stand-in for the Facebook Android SDK (a sign-in service not served as a library).
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
