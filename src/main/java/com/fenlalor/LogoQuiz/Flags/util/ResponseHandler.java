package com.fenlalor.LogoQuiz.Flags.util;

import android.content.Context;

public class ResponseHandler {
	private static volatile PurchaseObserver sObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sObserver == observer) {
			sObserver = null;
		}
	}

	public static void checkBillingSupportedResponse(boolean supported, String type) {
		PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.postBillingSupported(supported, type);
		}
	}

	public static void responseCodeReceived(Context context, BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.postRequestPurchaseResponse(request, responseCode);
		}
	}

	public static void responseCodeReceived(Context context, BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	public static void purchaseResponse(Context context, Consts.PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload) {
		PurchaseDatabase db = new PurchaseDatabase(context);
		try {
			db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
		} finally {
			db.close();
		}
		PurchaseObserver observer = sObserver;
		if (observer != null) {
			observer.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
		}
	}
}
