/*
 * Starts TheGame in this Android activity with default settings, giving it an AndriodPurchase
 * built on this activity to handle gold purchases.
 */
package com.priveno.highway;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Android start: buys gold through Google Play billing.
 */
public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(new TheGame(new AndriodPurchase(this)), new AndroidApplicationConfiguration());
	}
}
