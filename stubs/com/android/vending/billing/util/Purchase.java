// Stand-in for Google Play's in-app billing helper (Purchase): one bought, not yet consumed item.
package com.android.vending.billing.util;

public class Purchase {
	final String _sku;
	final String _developerPayload;

	Purchase(String sku, String developerPayload) {
		_sku = sku;
		_developerPayload = developerPayload;
	}

	public String getDeveloperPayload() {
		return _developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(" + _sku + ")";
	}
}
