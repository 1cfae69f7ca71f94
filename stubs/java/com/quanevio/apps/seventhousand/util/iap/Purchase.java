package com.quanevio.apps.seventhousand.util.iap;

/**
 * Stand-in for a billing purchase: the SKU bought.
 */
public class Purchase {
	private String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
