package com.priveno.highway;

import static com.priveno.highway.GameHost.button;
import static com.priveno.highway.GameHost.checkBox;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priveno.highway.ui.ControlStage;
import com.priveno.highway.ui.DialogWnd;

import org.junit.Test;

public class MenuPlayTest {
	@Test
	public void playStartsARunWithTheChosenControlsAndResumeGoesOn() throws Exception {
		GameHost host = new GameHost("help", "false");
		TheGame game = host.game;
		ControlStage stage = game._control_stage;
		host.run(() -> {
			DialogWnd menu = host.dialog("Main Menu");
			assertNotNull(stage.findEquipmentButton("goLeft"));
			host.click(checkBox(menu, 0));
			host.click(button(menu, "Play", 0));
			assertFalse(game.isStoppedOrPaused());
			assertNotNull(game._me);
			assertNull(stage.getTopDlg());
			assertNull(stage.findEquipmentButton("goLeft"));
			return null;
		});
		host.run(() -> {
			host.click(stage.findEquipmentButton("pause"));
			assertTrue(game.isPaused());
			DialogWnd paused = host.dialog("Paused");
			host.click(checkBox(paused, 1));
			host.click(button(paused, "Resume", 0));
			assertFalse(game.isStoppedOrPaused());
			assertNull(stage.getTopDlg());
			assertNotNull(stage.findEquipmentButton("goLeft"));
			return null;
		});
	}
}
