/*
 * With empty preferences, the first start shows the main menu with Play and places the Help dialog
 * over it.
 */
package com.priveno.highway;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.priveno.highway.ui.DialogWnd;

import org.junit.Test;

public class StartTest {
	@Test
	public void firstStartShowsTheMainMenuWithHelpOverIt() throws Exception {
		GameHost host = new GameHost();
		host.run(() -> {
			host.key(Keys.LEFT); // no car yet: nothing to steer
			DialogWnd menu = host.dialog("Main Menu");
			assertNotNull(GameHost.button(menu, "Play", 0));
			Actor[] children = host.game._control_stage.getRoot().getChildren().toArray();
			// The control stage's last child is drawn last, so Help lies on top of the menu.
			assertSame(host.dialog("Help"), children[children.length - 1]);
			return null;
		});
	}
}
