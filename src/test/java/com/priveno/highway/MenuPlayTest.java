/*
 * Starts a run from the main menu's Play button and checks that the game is running, the car
 * exists, no dialog is open and the steering buttons are shown. It then pauses with the pause
 * equipment button and resumes from the Paused dialog twice: once unchanged, and once after
 * clicking that dialog's first check box, which takes the steering buttons away.
 */
package com.priveno.highway;

import static com.priveno.highway.GameHost.button;
import static com.priveno.highway.GameHost.checkBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.priveno.highway.ui.ControlStage;
import com.priveno.highway.ui.DialogWnd;
import com.priveno.highway.ui.EquipmentButton;

import org.junit.Test;

public class MenuPlayTest {
	@Test
	public void playStartsARunWithTheChosenControlsAndResumeGoesOn() throws Exception {
		// help=false keeps the Help dialog from opening over the menu, as it does on a first
		// start.
		GameHost host = new GameHost("help", "false");
		TheGame game = host.game;
		ControlStage stage = game._control_stage;
		host.run(() -> {
			host.click(button(host.dialog("Main Menu"), "Play", 0));
			assertFalse(game.isStoppedOrPaused());
			assertNotNull(game._me);
			assertNull(stage.getTopDlg());
			assertEquals(1, leftButtons(stage));
			return null;
		});
		host.run(() -> {
			host.click(stage.findEquipmentButton("pause"));
			assertTrue(game.isPaused());
			host.click(button(host.dialog("Paused"), "Resume", 0));
			assertFalse(game.isStoppedOrPaused());
			assertEquals(1, leftButtons(stage));
			host.click(stage.findEquipmentButton("pause"));
			DialogWnd paused = host.dialog("Paused");
			host.click(checkBox(paused, 0));
			host.click(button(paused, "Resume", 0));
			assertFalse(game.isStoppedOrPaused());
			assertNull(stage.getTopDlg());
			assertEquals(0, leftButtons(stage));
			return null;
		});
	}

	/**
	 * Counts goLeft buttons on the control stage: 1 while button steering is shown, 0 once it is
	 * gone.
	 */
	static int leftButtons(ControlStage stage) {
		int n = 0;
		for (Actor a : stage.getRoot().getChildren())
			if (a instanceof EquipmentButton && ((EquipmentButton) a).Name.equals("goLeft"))
				n++;
		return n;
	}
}
