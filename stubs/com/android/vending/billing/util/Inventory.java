// Stand-in for Google Play's in-app billing helper (Inventory): the purchases the account holds.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> _purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return _purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return _purchases.get(sku);
	}
}
