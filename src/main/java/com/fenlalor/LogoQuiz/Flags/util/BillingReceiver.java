package com.fenlalor.LogoQuiz.Flags.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getStringExtra(Consts.INAPP_SIGNED_DATA);
		if (!Consts.ACTION_PURCHASE_STATE_CHANGED.equals(intent.getAction()) || data == null) {
			return;
		}
		try {
			JSONArray orders = new JSONObject(data).optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				ResponseHandler.purchaseResponse(context, Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), order.optString("orderId", null), order.optLong("purchaseTime"),
						order.optString("developerPayload", null));
			}
		} catch (JSONException e) {
			Log.e("FlagsQuiz", e.getMessage(), e);
		}
	}
}
