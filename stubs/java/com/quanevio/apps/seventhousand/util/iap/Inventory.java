/*
 * Holds only owned purchases by SKU; the billing sample's inventory also holds SKU details.
 */
package com.quanevio.apps.seventhousand.util.iap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing inventory: the purchases owned, by SKU.
 */
public class Inventory {
	private Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	boolean erasePurchase(String sku) {
		return mPurchaseMap.remove(sku) != null;
	}
}
