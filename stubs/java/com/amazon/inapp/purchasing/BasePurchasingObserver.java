// Stand-in for Amazon's in-app purchasing SDK (not served): the observer an app registers with PurchasingManager.
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {
	protected final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}
}
