package com.fenlalor.LogoQuiz.Flags.util;

import android.content.Context;
import android.util.Log;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

/**
 * Turns offer-wall points into hints: the points reported are spent, and only once the spend
 * succeeds are they added as hints, so each point is credited once.
 */
public class TapjoyPointsListener implements TapjoyNotifier {
	private Context context;

	public TapjoyPointsListener(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (pointTotal <= 0 || tapjoy == null) {
			return;
		}
		final int amount = pointTotal;
		tapjoy.spendTapPoints(amount, new TapjoyNotifier() {
			@Override
			public void getUpdatePoints(String currencyName, int pointTotal) {
				GameManager.getGameManager(context).addHints(amount);
			}

			@Override
			public void getUpdatePointsFailed(String error) {
				Log.e("FlagsQuiz", "Spending points failed: " + error);
			}
		});
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.e("FlagsQuiz", "Getting points failed: " + error);
	}
}
