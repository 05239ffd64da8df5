// Stand-in for Amazon's in-app purchasing SDK (not served): answers nothing on its own; only a test's deliver call does.
package com.amazon.inapp.purchasing;

public class PurchasingManager {
	private static volatile BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	/** Hands the registered observer a response, as Amazon's store would; false when none is registered. */
	public static boolean deliver(PurchaseResponse response) {
		BasePurchasingObserver current = observer;
		if (current != null) {
			current.onPurchaseResponse(response);
		}
		return current != null;
	}
}
