/*
 * Checks that launching the Android activity makes it Gdx.app, runs TheGame as its listener, and
 * gives the purchaser this activity.
 */
package com.priveno.highway;

import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.priveno.highway.purchase.Purchaser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidStartTest {
	@Test
	public void activityStartsTheGameWithPlayBilling() {
		AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		assertSame(activity, Gdx.app);
		assertSame(TheGame.class, activity.getApplicationListener().getClass());
		// The cast also checks that the purchaser is an AndriodPurchase.
		assertSame(activity, ((AndriodPurchase) Purchaser._purchase)._main);
	}
}
