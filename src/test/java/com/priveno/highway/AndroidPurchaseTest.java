/*
 * Starts the Android activity under Robolectric and buys the 50,000 gold product through
 * Purchaser. It checks that the running total and the saved preferences change only after the
 * billing helper is told to accept payment.
 */
package com.priveno.highway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.vending.billing.util.IabHelper;
import com.badlogic.gdx.Gdx;
import com.priveno.highway.purchase.Product;
import com.priveno.highway.purchase.Purchaser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidPurchaseTest {
	/**
	 * Reads money as it is saved in the GlobalSettings preferences, or -1 when that entry is
	 * absent.
	 */
	int savedMoney() {
		return Gdx.app.getPreferences("GlobalSettings").getInteger("money", -1);
	}

	@Test
	public void goldIsCreditedOnlyWhenBillingPays() {
		Robolectric.buildActivity(AndroidLauncher.class).setup();
		int money = GlobalSettings.total_money;
		int saved = savedMoney();

		// The billing helper rejects every purchase until setPaying(true), so purchase_it reports
		// an error and neither total nor saved gold moves.
		assertNotNull(Purchaser.purchase_it(Product.gold_50k));
		assertEquals(money, GlobalSettings.total_money);
		assertEquals(saved, savedMoney());

		IabHelper.setPaying(true);
		// Once paid, a null result means success, and 50,000 gold reaches both the total and the
		// preferences at once.
		assertNull(Purchaser.purchase_it(Product.gold_50k));
		assertEquals(money + 50000, GlobalSettings.total_money);
		assertEquals(money + 50000, savedMoney());
		// The pack bought above is still held: it is consumed before it is bought again.
		assertNull(Purchaser.purchase_it(Product.gold_50k));
		// The second pack adds another 50,000, so saved gold is the start plus 100,000.
		assertEquals(money + 100000, savedMoney());
	}
}
