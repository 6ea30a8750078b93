/*
 * Static billing gateway that initializes the installed backend once, buys one unit of a product,
 * credits its gold to GlobalSettings.total_money and flushes settings. It reports errors as
 * message strings, and null means success.
 */
package com.priveno.highway.purchase;

import com.priveno.highway.GlobalSettings;

public class Purchaser {
	public static IPurchase _purchase=null;
	private static boolean _purchase_initialized = false;
	
	/**
	 * Clearing the flag makes the next purchase call initialize on the new backend.
	 */
	public static void setIPurchase(IPurchase purc)	{
		_purchase = purc;
		// need inited
		_purchase_initialized = false;	
	}
	
	/**
	 * If string is null, it succeeds.
	 * On success the purchased gold is added to the total money.
	 */
	public static String purchase_it(Product prod)	{
		String error = null;
		
		if (_purchase == null)
			error = "Online billing service is not available for this environment.";
		else	{
			try {
				if (!_purchase_initialized)	{
					_purchase.initialize();
					_purchase_initialized = true;
				}

				int r = _purchase.purchase(prod, 1);
				// Any positive result credits the full numGoldOf amount, whatever r is; zero or a
				// negative result counts as nothing bought.
				if (r > 0)	{
					int golds = numGoldOf(prod);
					
					GlobalSettings.total_money += golds;
					GlobalSettings.flush();
				}
				else
					error = "Nothing purchased";
			}
			catch (Exception ex) {
				error = ex.getMessage();
			}
		}
		
		return error;
	}
	
	public static void dispose()
	{
		// Uninitializes only a backend that was initialized, and resets the flag so a later
		// purchase initializes it again.
		if (_purchase_initialized)	{
			_purchase.uninitialize();
			_purchase_initialized = false;
		}
	}
	
	public static int numGoldOf(Product prod)	{
		int golds = 0;

		switch(prod ){
		case gold_10k: golds = 10000; break;
		case gold_50k: golds = 50000; break;
		case gold_100k: golds = 100000; break;
		}
	
		return golds;
	}
	
	public static float priceOf(Product prod)	{
		float price = 0;

		switch(prod ){
		case gold_10k: price = 0.99f; break;
		case gold_50k: price = 3.99f; break;
		case gold_100k: price = 5.99f; break;
	}
	
		return price;
	}
}
