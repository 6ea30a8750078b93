// Stand-in for Google Play's in-app billing helper (IabHelper). There is no billing service here:
// it keeps the purchases it holds itself and answers every purchase unpaid, unless a test has
// called setPaying(true).
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {
	static boolean _paying = false;
	final Inventory _inventory = new Inventory();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/**
	 * For tests only: whether purchases are paid from now on.
	 */
	public static void setPaying(boolean paying) {
		_paying = paying;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public void dispose() {
	}

	public Inventory queryInventory(boolean querySkuDetails, java.util.List<String> moreSkus) {
		return _inventory;
	}

	public void consume(Purchase purchase) {
		_inventory._purchases.remove(purchase._sku);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		consume(purchase);
		listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase._sku));
	}

	/**
	 * Returns null once the item is bought and held, else the error message.
	 */
	public String purchase(Activity act, String sku, String itemType, int amount, String payload) {
		if (!_paying)
			return "Purchase not paid: no billing service in this build.";
		if (_inventory.hasPurchase(sku))
			return "Item already owned: " + sku;
		_inventory._purchases.put(sku, new Purchase(sku, payload));
		return null;
	}
}
