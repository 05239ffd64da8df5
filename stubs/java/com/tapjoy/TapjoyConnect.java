// Stand-in for the Tapjoy SDK (an offers service not served): holds points, its offer wall shows nothing.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	public static final String CURRENCY_NAME = "Points";

	/** How many times the offer wall was asked for (test hook). */
	public static int offersShown = 0;

	private static TapjoyConnect instance = null;
	private static int points = 0;

	private TapjoyConnect() {
	}

	public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey) {
		if (instance == null) {
			instance = new TapjoyConnect();
		}
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** Test hook: adds points as a completed offer would. */
	public static synchronized void awardTapPoints(int amount) {
		points += amount;
	}

	/** Test hook: the current total. */
	public static synchronized int getPoints() {
		return points;
	}

	/** Test hook: back to the start (no instance, 0 points, wall never shown). */
	public static synchronized void reset() {
		instance = null;
		points = 0;
		offersShown = 0;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, getPoints());
	}

	public void spendTapPoints(int amount, TapjoyNotifier notifier) {
		int total;
		synchronized (TapjoyConnect.class) {
			if (amount < 0 || amount > points) {
				total = -1;
			} else {
				points -= amount;
				total = points;
			}
		}
		if (total < 0) {
			notifier.getUpdatePointsFailed("Not enough points: " + amount);
		} else {
			notifier.getUpdatePoints(CURRENCY_NAME, total);
		}
	}

	/**
	 * Opens no offer wall activity, unlike Tapjoy; it only counts and logs the request.
	 */
	public void showOffers() {
		synchronized (TapjoyConnect.class) {
			offersShown++;
		}
		Log.i("Tapjoy", "showOffers");
	}
}
