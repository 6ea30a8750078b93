/*
 * Checks that exiting the headless game saves the settings and frees the textures: money set to
 * 4321 must appear in the preferences file, and the car's texture must be deleted.
 */
package com.priveno.highway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import java.nio.file.Files;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitSavesTheSettingsAndFreesTheResources() throws Exception {
		GameHost host = new GameHost("help", "false");
		Texture texture = host.run(() -> {
			GlobalSettings.total_money = 4321;
			Gdx.app.exit();
			return DrawingResources.texture_me.getTexture();
		});
		// Disposal happens later on the game's thread, so this polls up to 100 times 50 ms, five
		// seconds in all.
		for (int i = 0; i < 100 && texture.getTextureObjectHandle() != 0; i++)
			Thread.sleep(50);
		assertEquals(0, texture.getTextureObjectHandle());
		assertTrue(Files.readString(host.prefsDir.resolve("GlobalSettings")).contains("<entry key=\"money\">4321</entry>"));
	}
}
