// Stand-in for Amazon's in-app purchasing SDK (not served): the receipt of a purchased item.
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;

	public Receipt(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
