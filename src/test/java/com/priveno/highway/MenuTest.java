/*
 * Tests the main menu of a game that has not started, using one headless host shared by every
 * test. Before each test the totals and flags get fixed values, every dialog is closed and a new
 * main menu is opened, so no test sees another's purchases or ticks. Tests read the menu's labels
 * in order, find buttons by their text and position and check boxes by position, and click them
 * through the game's input as a tap would.
 */
package com.priveno.highway;

import static com.priveno.highway.GameHost.button;
import static com.priveno.highway.GameHost.checkBox;
import static com.priveno.highway.GameHost.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.priveno.highway.ui.DialogWnd;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu of a game not yet started, each test from a fresh menu with the same totals.
 */
public class MenuTest {
	/**
	 * Created once for the class; the game state it holds carries over between tests, which is why
	 * openMenu resets it.
	 */
	static GameHost host;
	DialogWnd menu;

	@BeforeClass
	public static void start() throws Exception {
		host = new GameHost("help", "false");
	}

	@Before
	public void openMenu() throws Exception {
		menu = host.run(() -> {
			GlobalSettings.highest_score = 1234;
			GlobalSettings.total_money = 520;
			GlobalSettings.total_armors = 0;
			GlobalSettings.total_spikes = 2;
			GlobalSettings.ControlBy_swipe = false;
			GlobalSettings.Sound_On = true;
			GlobalSettings.Siren_On = true;
			// Closing every dialog first leaves only the new menu, so dialog() and labels() cannot
			// find an older one.
			host.game._control_stage.closeAllDlg();
			return host.game._control_stage.showMainMenu("Main Menu", "Play");
		});
	}

	CheckBox box(int nth) {
		return checkBox(menu, nth);
	}

	@Test
	public void showsScoreGoldArmorsAndSpikes() throws Exception {
		// The first eight labels alternate caption and value; the armor caption reads Armar: as
		// the menu shows it.
		assertEquals(Arrays.asList("Highest Score:", "1234", "Total Gold:", "520", "Armar:", "0", "Spike:", "2"),
				labels(menu).subList(0, 8));
	}

	@Test
	public void helpOpensAndCloses() throws Exception {
		host.run(() -> {
			host.click(button(menu, "Help", 0));
			DialogWnd help = host.dialog("Help");
			assertNotNull(help);
			host.click(button(help, "Close", 0));
			assertNull(host.dialog("Help"));
			return null;
		});
	}

	@Test
	public void buyingAndSellingChangeCountsGoldAndLabels() throws Exception {
		host.run(() -> {
			// With no armor held, the armor Sell button is hidden.
			assertFalse(button(menu, "Sell", 0).isVisible());
			// The second Buy buys one armor: 520 gold less its 500 leaves 20. The first Buy opens
			// the gold purchase dialog instead.
			host.click(button(menu, "Buy", 1));
			assertEquals(1, GlobalSettings.total_armors);
			assertEquals(20, GlobalSettings.total_money);
			assertTrue(button(menu, "Sell", 0).isVisible());
			// The second Sell sells a spike; two sells take spikes from 2 to 0 and hide that
			// button.
			host.click(button(menu, "Sell", 1));
			host.click(button(menu, "Sell", 1));
			assertEquals(0, GlobalSettings.total_spikes);
			assertFalse(button(menu, "Sell", 1).isVisible());
			host.click(button(menu, "Sell", 0));
			assertEquals(0, GlobalSettings.total_armors);
			assertFalse(button(menu, "Sell", 0).isVisible());
			// Labels 3, 5 and 7 hold the gold, armor and spike values; the three sells gave back
			// 600 gold in all, so 20 became 620.
			assertEquals(Arrays.asList("620", "0", "0"), Arrays.asList(labels(menu).get(3), labels(menu).get(5),
					labels(menu).get(7)));
			return null;
		});
	}

	@Test
	public void shortGoldShowsTheBoxAndChangesNothing() throws Exception {
		host.run(() -> {
			// One short of the 500 the armor cost above.
			GlobalSettings.total_money = 499;
			host.click(button(menu, "Buy", 1));
			// The refusal appears in a dialog with an empty title and one label, and nothing is
			// charged or added.
			assertEquals(Arrays.asList("No enough gold"), labels(host.dialog("")));
			assertEquals(499, GlobalSettings.total_money);
			assertEquals(0, GlobalSettings.total_armors);
			assertEquals("0", labels(menu).get(5));
			return null;
		});
	}

	@Test
	public void controlBoxesStayExclusiveAndSoundBoxesSetTheirFlags() throws Exception {
		host.run(() -> {
			// Boxes 0 and 1 form a pair: box 0 means swipe control and box 1 button control.
			// Checking either unchecks the other, and unchecking box 0 checks box 1. Boxes 2 and 3
			// switch sound and siren.
			host.click(box(0));
			assertTrue(GlobalSettings.ControlBy_swipe);
			assertFalse(box(1).isChecked());
			host.click(box(0));
			assertFalse(GlobalSettings.ControlBy_swipe);
			assertTrue(box(1).isChecked());
			host.click(box(1));
			assertTrue(GlobalSettings.ControlBy_swipe);
			assertTrue(box(0).isChecked());
			host.click(box(2));
			host.click(box(3));
			assertFalse(GlobalSettings.Sound_On);
			assertFalse(GlobalSettings.Siren_On);
			return null;
		});
	}

	@Test
	public void buyingGoldOnDesktopFailsAndKeepsTheGold() throws Exception {
		host.run(() -> {
			// The host's game was built with a null purchaser, so confirming any gold pack ends in
			// the failure dialog.
			host.click(button(menu, "Buy", 0));
			host.click(button(host.dialog("Purchase Gold"), "Buy 10,000 Gold: $0.99 USD", 0));
			host.click(button(host.dialog("Confirm Purchase"), "Yes. Go ahead!", 0));
			assertEquals(Arrays.asList("Online billing service is not available for this environment."),
					labels(host.dialog("Purchasing Failed")));
			// The failure dialog replaces the confirm dialog, and the gold stays at 520.
			assertNull(host.dialog("Confirm Purchase"));
			assertEquals(520, GlobalSettings.total_money);
			return null;
		});
	}
}
