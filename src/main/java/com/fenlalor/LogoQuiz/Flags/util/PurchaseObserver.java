package com.fenlalor.LogoQuiz.Flags.util;

import android.content.Context;
import android.os.Handler;

public abstract class PurchaseObserver {
	protected final Context mContext;
	private final Handler mHandler;

	public PurchaseObserver(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void postBillingSupported(final boolean supported, final String type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onBillingSupported(supported, type);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState state, final String itemId, final int quantity,
			final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(state, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request, final Consts.ResponseCode code) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRequestPurchaseResponse(request, code);
			}
		});
	}

	void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request, final Consts.ResponseCode code) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRestoreTransactionsResponse(request, code);
			}
		});
	}
}
