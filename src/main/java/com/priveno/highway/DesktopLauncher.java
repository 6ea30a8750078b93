package com.priveno.highway;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: a 480x800 window. There is no billing on desktop, so Purchaser answers that.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle(TheGame.versionString);
		cfg.setWindowedMode(GlobalSettings.VIEWPORT_WIDTH, GlobalSettings.VIEWPORT_HEIGHT);
		// The game counts time in frames (armor, blinking, explosions), paced for 60 a second.
		cfg.setForegroundFPS(60);
		new Lwjgl3Application(new TheGame(null), cfg);
	}
}
