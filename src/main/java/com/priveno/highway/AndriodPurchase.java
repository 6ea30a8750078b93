/*
 * Wraps Google Play in-app billing through IabHelper for the game's gold products. initialize
 * creates the helper and blocks until its asynchronous setup reports back. purchase then consumes
 * any copy of the product still owned and starts a new purchase tagged with this instance's random
 * payload. The purchase listener checks that payload, records the outcome in _purchaseResult and
 * consumes successful purchases. initialize must run before purchase or uninitialize, since
 * mHelper is only created there.
 */
package com.priveno.highway;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.priveno.highway.purchase.IPurchase;
import com.priveno.highway.purchase.Product;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AndriodPurchase implements IPurchase {
	AndroidApplication _main;
	
	public AndriodPurchase(AndroidApplication main) {
		_main = main;
		// A random 130-bit number written in base 32; one value per instance, sent with every
		// purchase and compared in verifyDeveloperPayload.
		payload_id = new BigInteger(130, new SecureRandom()).toString(32);
	}

	// The helper object
	IabHelper mHelper;
	boolean _bDone = false;
	IabResult _initializationResult = null;
	IabResult _purchaseResult = null;
	String payload_id;

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return payload.equals(payload_id);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// a successful purchase whose payload doesn't match is reported as failed
			if (result.isSuccess() && purchase != null) {
				if (!verifyDeveloperPayload(purchase)) {
					result = new IabResult(6,
							"Error purchasing. Authenticity verification failed.");
				}
			}
			_purchaseResult = result;

			if (!result.isSuccess() || purchase == null) {
				return;
			}

			Log.d(TAG, "Purchase successful.");
			// Consuming clears ownership so the same product can be bought again; the consume
			// listener only logs the outcome.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			Log.d(TAG, "Confume successful.");

		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			result.isSuccess();
		}
	};

	static final String TAG = "HighwayEscape";

	@Override
	public void initialize() throws Exception {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Cleared so the wait below can't pick up a result from an earlier setup.
		_initializationResult = null;

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(_main, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				_initializationResult = result;
			}
		});

		// wait for final result
		Object locker = new Object();
		synchronized (locker) {
			// Polls every 500 ms until the setup listener fills in _initializationResult; an
			// interrupt just starts another wait, so this blocks until setup reports back.
			while (_initializationResult == null) {
				try {
					locker.wait(500);
				} catch (InterruptedException e) {
				}
			}
		}
		if (!_initializationResult.isSuccess())
			throw new Exception(_initializationResult.getMessage());
	}

	@Override
	public void uninitialize() {
		mHelper.dispose();
	}

	@Override
	public int purchase(Product prod, int amount) throws Exception {
		Log.d(TAG, "Buy gas button clicked.");

		Log.d(TAG, "Launching purchase flow for gas.");
		_bDone = false;

		String sku = getProdName(prod);
		// Synchronous inventory query; if the SKU is still owned it is consumed before buying it
		// again.
		Inventory inventory = mHelper.queryInventory(false, null);

		// if it bought, consumes it first.
		if (inventory != null && inventory.hasPurchase(sku)) {
			Purchase p = inventory.getPurchase(sku);
			mHelper.consume(p);
		}

		// Cleared so only the listener's result for this purchase is seen.
		_purchaseResult = null;
		// A non-null return is an error message and becomes the thrown exception; otherwise this
		// returns 1.
		String r = mHelper.purchase(_main, sku, "inapp", amount, payload_id);
		if (r != null)
			throw new Exception(r);
		return 1;
	}

	/**
	 * Maps each of the three gold products to its store SKU; any other product gives an empty
	 * string.
	 */
	String getProdName(Product prod) {
		String s;
		switch (prod) {
		case gold_10k:
			s = "gold1w";
			break;

		case gold_50k:
			s = "gold5w";
			break;

		case gold_100k:
			s = "gold10w";
			break;

		default:
			s = "";
			break;
		}

		return s;
	}

}
