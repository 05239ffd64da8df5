// Stand-in for the Play Store's in-app billing service: supported, restores nothing, purchases unpaid unless a test pays.
package com.fenlalor.LogoQuiz.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

public class StandInStore extends Service {
	private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, PURCHASED = 0, REFUNDED = 2;
	private static Context sPayContext;
	private static int sOrders;

	/** The next REQUEST_PURCHASE answers RESULT_OK and broadcasts PURCHASE_STATE_CHANGED (PURCHASED) through context. */
	public static synchronized void payNextPurchase(Context context) {
		sPayContext = context.getApplicationContext();
	}

	public static void refund(Context context, String productId) {
		sendState(context, context.getPackageName(), productId, REFUNDED, null);
	}

	private static void sendState(Context context, String packageName, String productId, int state, String payload) {
		try {
			JSONObject order = new JSONObject();
			order.put("productId", productId);
			order.put("orderId", "standin." + (++sOrders));
			order.put("purchaseState", state);
			order.put("purchaseTime", System.currentTimeMillis());
			order.putOpt("developerPayload", payload);
			String data = new JSONObject().put("orders", new JSONArray().put(order)).toString();
			context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
					.setPackage(packageName).putExtra("inapp_signed_data", data));
		} catch (JSONException e) {
			Log.e("FlagsQuiz", e.getMessage(), e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IMarketBillingService.Stub() {
			@Override
			public Bundle sendBillingRequest(Bundle request) {
				// CHECK_BILLING_SUPPORTED and RESTORE_TRANSACTIONS (nothing to restore) answer RESULT_OK
				int code = RESULT_OK;
				// Play's billing service answers a purchase with a request ID and a
				// PURCHASE_INTENT that starts its checkout. This stub returns only RESPONSE_CODE
				// and broadcasts the purchase state at once, without a signature.
				if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
					Context payContext;
					synchronized (StandInStore.class) {
						payContext = sPayContext;
						sPayContext = null;
					}
					code = payContext == null ? RESULT_USER_CANCELED : RESULT_OK;
					if (payContext != null) {
						sendState(payContext, request.getString("PACKAGE_NAME"), request.getString("ITEM_ID"),
								PURCHASED, request.getString("DEVELOPER_PAYLOAD"));
					}
				}
				Bundle reply = new Bundle();
				reply.putInt("RESPONSE_CODE", code);
				return reply;
			}
		};
	}
}
