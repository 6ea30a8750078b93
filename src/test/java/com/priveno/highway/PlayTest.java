/*
 * Plays runs of the game on one shared headless host, advancing the stages frame by frame with a
 * fixed delta. It checks driving, traffic, steering, gold, police, crash rules, game over, armor,
 * spikes and pause. newRun ends whatever run an earlier test left and starts a fresh one: the
 * map's random source is seeded, there are five armors and five spikes, and control is by button,
 * so each test starts from the same place. Helpers drop traffic cars at a chosen lane, height and
 * speed, list the map's actors of one exact class, and read HUD fields by reflection.
 */
package com.priveno.highway;

import static com.priveno.highway.GameHost.button;
import static com.priveno.highway.GameHost.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.priveno.highway.ui.DistanceText;
import com.priveno.highway.ui.EquipmentButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs of the game, each started as Try Again starts one, the world acted with a fixed delta.
 */
public class PlayTest {
	/**
	 * One sixtieth of a second per frame; at a speed of 600 the car moves 10 units a frame.
	 */
	static final float DT = 1 / 60f;
	static GameHost host;
	static TheGame game;

	@BeforeClass
	public static void start() throws Exception {
		host = new GameHost("help", "false");
		game = host.game;
	}

	/**
	 * Ends the run left by an earlier test and starts a new one, in swipe-off mode.
	 */
	static Me newRun() {
		if (!game.isStopped()) {
			// A run ends in a crash, which armor prevents: drop what an earlier test left active.
			game._me._armorTimer = 0;
			game.gameOver();
		}
		// Gives the gaming stage one frame with the old run stopped before its dialogs are closed.
		game._gaming_stage.act(DT);
		game._control_stage.closeAllDlg();
		// A fixed seed makes the map's traffic, gold and police come the same way in every run.
		MyMap._rand = new Random(7);
		// Five of each, so the armor and spike tests can check a count going from 5 to 4.
		GlobalSettings.total_armors = 5;
		GlobalSettings.total_spikes = 5;
		GlobalSettings.ControlBy_swipe = false;
		game.startGame();
		// One frame lets the new car and map act once before a test reads positions.
		frames(1);
		return game._me;
	}

	/**
	 * Frames as render() runs them, with a fixed delta.
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			game._gaming_stage.draw();
			game._gaming_stage.act(DT);
			game._control_stage.act(DT);
			game._control_stage.draw();
		}
	}

	static <T> List<T> onMap(Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Compares exact classes, so asking for Vehicle would not return a RandomCar, and asking
		// for RandomCar would not return a subclass.
		for (Actor a : game._map.getChildren())
			if (a.getClass() == type)
				found.add(type.cast(a));
		return found;
	}

	/**
	 * A car of the traffic, dropped at the lane and height with the speed.
	 */
	static Vehicle car(int lane, float y, int speed) {
		Vehicle car = LaneObject.obtainFromPool(Vehicle.class);
		// The drop can be refused, and the test then fails here rather than using a car that is
		// not on the road.
		assertTrue(car.dropVehicleOnRoad(lane, y));
		car.setSpeed(speed);
		return car;
	}

	/**
	 * A value the HUD shows, as last read from the run.
	 */
	static Object hud(String name) throws Exception {
		// Finds the first DistanceText on the control stage and returns one of its private fields
		// by name, so the value is whatever the HUD last stored.
		Actor hud = Arrays.stream(game._control_stage.getActors().toArray()).filter(a -> a instanceof DistanceText)
				.findFirst().get();
		Field f = DistanceText.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(hud);
	}

	@Test
	public void theCarDrivesTrafficIsDroppedAndTheHudShowsTheRun() throws Exception {
		host.run(() -> {
			Me me = newRun();
			float y0 = me.getY();
			frames(100);
			// 100 frames at 600 units a second and 1/60 s a frame move the car 1000 units.
			assertEquals(y0 + 600 * 100 * DT, me.getY(), 0.5f);
			// The camera stays CAMERA_OFFSET above the car.
			assertEquals(me.getY() + GlobalSettings.CAMERA_OFFSET, game._gaming_stage.getCamera().position.y, 0.01f);
			Vehicle traffic = onMap(RandomCar.class).get(0);
			float ty = traffic.getY();
			frames(1);
			assertTrue(traffic.getY() > ty);

			frames(12);
			// Read 12 frames later; for the car's speed of 600 the HUD shows 180.
			assertEquals(180f, (float) hud("_speed"), 0.1f);
			// The allowed gap of 600 × 13 × DT, which is 130 units, covers the 13 frames since the
			// HUD could last have updated.
			assertEquals(me.getDistance(), (int) hud("_milage_m"), 600 * 13 * DT);
			return null;
		});
	}

	@Test
	public void trafficKeepsSpaceChangesLanesAndVariesSpeed() throws Exception {
		host.run(() -> {
			Me me = newRun();
			Vehicle front = car(1, me.getY() + 600, 300);
			Vehicle back = car(1, front.getY() - 160, 500);
			// The faster car 160 behind the slow one moves from lane 1 to lane 2 within one frame.
			frames(1);
			assertEquals(2, back.getLaneId());

			Vehicle blocked = car(0, me.getY() + 300, 600);
			car(0, blocked.getY() + 150, 330);
			// A car level with it in lane 1 shuts that way out, and the car 150 ahead in lane 0
			// sets its pace.
			car(1, blocked.getY(), 330);
			frames(1);
			// Hemmed in, it keeps the front car's speed; at the player's speed it varies by 15.
			assertEquals(0, blocked.getLaneId());
			assertEquals(330, blocked.getSpeed());
			Vehicle paced = car(2, me.getY() + 800, 600);
			frames(1);
			// With seed 7, a car dropped at the player's speed of 600 comes out at 585.
			assertEquals(585, paced.getSpeed());
			return null;
		});
	}

	@Test
	public void keysButtonsAndSwipesSteer() throws Exception {
		host.run(() -> {
			Me me = newRun();
			// The car starts in lane 3. The lane id changes at once, and the x position follows
			// within three frames.
			host.key(Keys.LEFT);
			assertEquals(2, me.getLaneId());
			frames(3);
			assertEquals(me.x0_of_lane(2), me.getX(), 0.01f);
			host.key(Keys.RIGHT);
			host.key(Keys.DOWN);
			host.key(Keys.UP);
			assertEquals(3, me.getLaneId());
			assertEquals(330, me.getSpeed());

			// The steering buttons act like the arrow keys: goLeft and goRight each move one lane.
			host.click(game._control_stage.findEquipmentButton("goLeft"));
			assertEquals(2, me.getLaneId());
			host.click(game._control_stage.findEquipmentButton("goRight"));
			host.click(game._control_stage.findEquipmentButton("brake"));
			frames(1);
			host.click(game._control_stage.findEquipmentButton("speedUp"));
			assertEquals(3, me.getLaneId());
			assertEquals(195, me.getSpeed());

			GlobalSettings.ControlBy_swipe = true;
			// A swipe that is mostly sideways changes lane; one that is mostly vertical changes
			// speed. With y up, an upward swipe takes 195 to 225 and a downward one takes 225 to
			// 112.
			host.swipe(300, 400, 200, 395);
			assertEquals(2, me.getLaneId());
			host.swipe(240, 300, 250, 500);
			assertEquals(225, me.getSpeed());
			host.swipe(240, 500, 240, 300);
			assertEquals(112, me.getSpeed());
			host.swipe(200, 400, 240, 380);
			assertEquals(3, me.getLaneId());
			assertEquals(112, me.getSpeed());
			return null;
		});
	}

	@Test
	public void goldIsDroppedTwoLanesAwayAndCollected() throws Exception {
		host.run(() -> {
			Me me = newRun();
			me.useArmor(); // no traffic in the way ends this run
			int money = GlobalSettings.total_money;
			while (onMap(Gold.class).isEmpty())
				frames(1);
			Gold gold = onMap(Gold.class).get(0);
			// Gold comes in lane 1, two lanes from the car's lane 3.
			assertEquals(1, gold.getLaneId());
			// It appears about NEWCAR_DROP_Y ahead of the car, allowing 10 units of slack.
			assertTrue(gold.getY() >= me.getY() + MyMap.NEWCAR_DROP_Y - 10);
			host.key(Keys.LEFT);
			host.key(Keys.LEFT);
			// Two lefts bring the car into lane 1, and 150 frames let it reach the gold.
			frames(150);
			assertTrue(me.getGold() > 0);
			// Collected gold is added to the saved total at once, not when the run ends.
			assertEquals(money + me.getGold(), GlobalSettings.total_money);
			frames(12);
			assertTrue((int) hud("_gold") > 0);

			// The next run drops its gold just ahead of the car, not past the last run's gold.
			me = newRun();
			me.useArmor();
			while (onMap(Gold.class).isEmpty())
				frames(1);
			// The new run's first gold is within 10 units of NEWCAR_DROP_Y ahead of the new car.
			assertEquals(me.getY() + MyMap.NEWCAR_DROP_Y, onMap(Gold.class).get(0).getY(), 10);
			return null;
		});
	}

	@Test
	public void policeAreDroppedBehindUpToTheCapAndChase() throws Exception {
		host.run(() -> {
			Me me = newRun();
			me.useArmor();
			PoliceCar police = onMap(PoliceCar.class).get(0);
			float gap = me.getY() - police.getY();
			// The first police car starts about twice NEWCAR_DROP_Y behind, within 20 units.
			assertEquals(2 * MyMap.NEWCAR_DROP_Y, gap, 20);
			frames(590);
			assertEquals(1, PoliceCar._total);
			// After 590 frames there is still one police car, and it has closed more than 200
			// units of the gap.
			assertTrue(me.getY() - police.getY() < gap - 200);
			frames(20);
			// By frame 610 a second police car has been dropped.
			assertEquals(2, PoliceCar._total);
			return null;
		});
	}

	@Test
	public void crashRulesPowerFirstThenFrontBackAndSide() throws Exception {
		host.run(() -> {
			Me me = newRun();
			Vehicle a = car(0, me.getY() + 300, 0);
			Vehicle b = car(1, me.getY() + 300, 0);
			// Both cars are stopped side by side with equal power. a loses, that is returns true,
			// as the back or side car, but not as the front or straight one.
			assertFalse(a.crashWith(b, CrashMode.theFrontOne));
			assertFalse(a.crashWith(b, CrashMode.theStraitOne));
			assertTrue(a.crashWith(b, CrashMode.theBackOne));
			assertTrue(a.crashWith(b, CrashMode.theSideOne));
			// Raising b's power to 11 makes a lose even as the front car, and b no longer loses as
			// the back car.
			b._demagingPower = 11;
			assertTrue(a.crashWith(b, CrashMode.theFrontOne));
			assertFalse(b.crashWith(a, CrashMode.theBackOne));

			// The car that changes into a taken lane crashes; the one in it drives on.
			Vehicle beside = car(2, me.getY(), 600);
			host.key(Keys.LEFT);
			frames(1);
			assertTrue(me.isCrashed());
			// The explosion texture marks the car that crashed; the car already in the lane keeps
			// its own.
			assertSame(DrawingResources.texture_car_explode, me._texture);
			assertNotSame(DrawingResources.texture_car_explode, beside._texture);
			return null;
		});
	}

	@Test
	public void aCrashEndsTheRunWithGameOverThenTryAgainOrTheMenuStartsANewOne() throws Exception {
		host.run(() -> {
			Me me = newRun();
			GlobalSettings.highest_score = 0;
			// A stopped car 150 ahead in the player's lane is reached within 6 frames at 10 units
			// a frame.
			Vehicle ahead = car(3, me.getY() + 150, 0);
			frames(6);
			assertTrue(me.isCrashed());
			assertSame(DrawingResources.texture_car_explode, me._texture);
			assertNotSame(DrawingResources.texture_car_explode, ahead._texture);
			frames(10);
			return null;
		});
		// The host's next frame has ended the run.
		host.run(() -> {
			assertTrue(game.isStopped());
			// The score is the distance in whole metres, and it becomes the record because the
			// record was set to 0.
			int score = (int) game._me.getDistanceM();
			assertTrue(score > 0);
			assertEquals(score, GlobalSettings.highest_score);
			// The Game Over labels pair captions with values; no gold was collected in this run.
			assertEquals(Arrays.asList("Score: ", "" + score, "Gold Collected: ", "0"),
					labels(host.dialog("Game Over")));
			host.click(button(host.dialog("Game Over"), "Try Again", 0));
			assertFalse(game.isStoppedOrPaused());
			// Try Again restarts the car at y 0.
			assertEquals(0, game._me.getY(), 0.01f);
			GlobalSettings.highest_score = 1000;
			car(3, 150, 0);
			frames(20);
			return null;
		});
		host.run(() -> {
			assertEquals(1000, GlobalSettings.highest_score);
			host.click(button(host.dialog("Game Over"), "Main Menu", 0));
			// After a game over, the main menu offers Try Again where it first offered Play.
			host.click(button(host.dialog("Main Menu"), "Try Again", 0));
			assertFalse(game.isStoppedOrPaused());
			assertNull(game._control_stage.getTopDlg());
			return null;
		});
	}

	@Test
	public void armorIsSpentOnceAndWinsCollisionsWhileItLasts() throws Exception {
		host.run(() -> {
			Me me = newRun();
			EquipmentButton button = game._control_stage.findEquipmentButton("armor");
			button.set_quantity(GlobalSettings.total_armors); // as Play does
			host.key(Keys.A);
			host.click(button);
			host.key(Keys.A);
			// Key A, the button and key A again spend only one armor, 5 becoming 4, and the button
			// shows the same count.
			assertEquals(4, GlobalSettings.total_armors);
			assertEquals(GlobalSettings.total_armors, button.get_quantity());
			assertTrue(me.isArmored());
			Vehicle ahead = car(3, me.getY() + 150, 0);
			frames(8);
			assertFalse(me.isCrashed());
			// While armored, the car that is hit explodes and the player's car does not.
			assertSame(DrawingResources.texture_car_explode, ahead._texture);
			// 8 + 992 = 1000 frames in, the armor has ended and the power is back to 10.
			frames(992);
			assertFalse(me.isArmored());
			assertEquals(10, me._demagingPower);
			return null;
		});
	}

	@Test
	public void aSpikeDroppedBehindCrashesTheCarThatRunsOntoIt() throws Exception {
		host.run(() -> {
			Me me = newRun();
			host.click(game._control_stage.findEquipmentButton("spike"));
			// One spike is spent, and it lands in the player's lane with its top edge 0.1 below
			// the car's y.
			assertEquals(4, GlobalSettings.total_spikes);
			Spike spike = onMap(Spike.class).get(0);
			assertEquals(me.getLaneId(), spike.getLaneId());
			assertEquals(me.getY() - 0.1f, spike.getY() + spike.getHeight(), 0.01f);
			// A car at 600 starting 150 behind the spike runs onto it within 20 frames; the spike
			// is then gone from the map and the player is unharmed.
			Vehicle follower = car(3, spike.getY() - 150, 600);
			frames(20);
			assertSame(DrawingResources.texture_car_explode, follower._texture);
			assertFalse(game._map.getChildren().contains(spike, true));
			assertFalse(me.isCrashed());
			return null;
		});
	}

	@Test
	public void pauseStopsTheWorldAndResumeGoesOn() throws Exception {
		host.run(() -> {
			Me me = newRun();
			GlobalSettings.ControlBy_swipe = true;
			// A swipe that ends after P, and keys while paused, steer nothing and spend no armor.
			host.touch(200, 400, true);
			// P pauses while the finger is still down, so lifting it steers nothing.
			host.key(Keys.P);
			host.touch(100, 400, false);
			assertTrue(game.isPaused());
			assertNotNull(host.dialog("Paused"));
			host.key(Keys.LEFT);
			host.key(Keys.A);
			assertEquals(3, me.getLaneId());
			assertEquals(5, GlobalSettings.total_armors);
			float y = me.getY();
			frames(10);
			// While paused, the stages' act moves nothing, so y stays exactly the same.
			assertEquals(y, me.getY(), 0);
			// R resumes from the keyboard.
			host.key(Keys.R);
			assertFalse(game.isStoppedOrPaused());

			host.click(game._control_stage.findEquipmentButton("pause"));
			assertTrue(game.isPaused());
			host.click(button(host.dialog("Paused"), "Resume", 0));
			assertFalse(game.isStoppedOrPaused());
			assertNull(game._control_stage.getTopDlg());

			// The host's pause shows the menu; its resume waits until the menu is closed.
			game.pause();
			assertNotNull(host.dialog("Paused"));
			game.resume();
			assertTrue(game.isPaused());
			game._control_stage.closeAllDlg();
			game.resume();
			// One frame after the real resume, the car has moved past the y it held while paused.
			frames(1);
			assertTrue(me.getY() > y);
			return null;
		});
	}
}
