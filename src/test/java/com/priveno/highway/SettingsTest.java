/*
 * Seeds the preferences with swipe control on, sound and siren off and 77 gold, and checks that
 * the main menu shows them. It then clicks two boxes and checks that GlobalSettings.flush writes
 * the new Swipe and Sound values to the file.
 */
package com.priveno.highway;

import static com.priveno.highway.GameHost.checkBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priveno.highway.ui.DialogWnd;

import java.nio.file.Files;

import org.junit.Test;

public class SettingsTest {
	@Test
	public void savedSettingsAreReadAtStartAndFlushSavesChanges() throws Exception {
		GameHost host = new GameHost("help", "false", "Swipe", "true", "Sound", "false", "Siren", "false", "money", "77");
		host.run(() -> {
			DialogWnd menu = host.dialog("Main Menu");
			// Box 0 is swipe control and is checked from Swipe=true; boxes 2 and 3 follow Sound
			// and Siren, which are both off.
			assertTrue(checkBox(menu, 0).isChecked());
			assertFalse(checkBox(menu, 1).isChecked() || checkBox(menu, 2).isChecked() || checkBox(menu, 3).isChecked());
			assertEquals("77", GameHost.labels(menu).get(3));
			// Swipe control leaves out the goLeft steering button.
			assertNull(host.game._control_stage.findEquipmentButton("goLeft"));

			// Box 1, button control, clears Swipe; box 2 turns sound on.
			host.click(checkBox(menu, 1));
			host.click(checkBox(menu, 2));
			GlobalSettings.flush();
			return null;
		});
		String saved = Files.readString(host.prefsDir.resolve("GlobalSettings"));
		assertTrue(saved.contains("<entry key=\"Swipe\">false</entry>"));
		assertTrue(saved.contains("<entry key=\"Sound\">true</entry>"));
	}
}
