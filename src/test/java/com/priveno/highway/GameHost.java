package com.priveno.highway;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.priveno.highway.ui.DialogWnd;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs TheGame under libGDX's headless backend, its host here, with a GL that draws nothing and
 * preferences in a fresh folder (seeded with the given entries), never the user's own.
 */
public class GameHost {
	public final TheGame game = new TheGame(null);
	public final Path prefsDir;
	/**
	 * Input as create() joins it: the control stage first, then the gaming stage.
	 */
	public InputMultiplexer input;

	public GameHost(String... prefEntries) throws Exception {
		prefsDir = Files.createTempDirectory("highway-prefs");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n");
		for (int i = 0; i < prefEntries.length; i += 2)
			xml.append(String.format("<entry key=\"%s\">%s</entry>\n", prefEntries[i], prefEntries[i + 1]));
		Files.writeString(prefsDir.resolve("GlobalSettings"), xml.append("</properties>\n"));

		HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
		// Headless preferences live under user.home; this path leads from there to prefsDir.
		cfg.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefsDir).toString();
		Gdx.gl = Gdx.gl20 = nullGl();
		new HeadlessApplication(game, cfg);
		run(() -> {
			game.resize(480, 800);
			input = new InputMultiplexer(game._control_stage, game._gaming_stage);
			// The swipe listener reads the screen ratio at create, when the headless screen is 0x0;
			// a 480x800 window gives 0.6.
			Object swipe = game._map.getListeners().first();
			Field ratio = swipe.getClass().getDeclaredField("_screenRatio");
			ratio.setAccessible(true);
			ratio.setFloat(swipe, 480 / 800f);
			return null;
		});
	}

	/**
	 * A GL20 that does nothing: ids are 1, shader and program queries succeed.
	 */
	static GL20 nullGl() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "glCreateShader":
					case "glCreateProgram":
					case "glGenTexture":
						return 1;
					case "glGetShaderiv":
					case "glGetProgramiv":
						((IntBuffer) args[2]).put(0, 1);
						return null;
					}
					Class<?> r = m.getReturnType();
					if (r == String.class)
						return "";
					return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
				});
	}

	/**
	 * Runs the call on the application's thread, between two frames, and returns its result.
	 */
	public <T> T run(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(20, TimeUnit.SECONDS);
	}

	public DialogWnd dialog(String title) {
		for (Actor a : game._control_stage.getRoot().getChildren())
			if (a instanceof DialogWnd && ((DialogWnd) a).getTitleLabel().textEquals(title))
				return (DialogWnd) a;
		return null;
	}

	/**
	 * The nth (from 0) button of the group that carries this text.
	 */
	public static TextButton button(Group g, String text, int nth) {
		for (Actor a : g.getChildren())
			if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text) && nth-- == 0)
				return (TextButton) a;
		return null;
	}

	public static CheckBox checkBox(Group g, int nth) {
		for (Actor a : g.getChildren())
			if (a instanceof CheckBox && nth-- == 0)
				return (CheckBox) a;
		return null;
	}

	public static List<String> labels(Group g) {
		List<String> texts = new ArrayList<String>();
		for (Actor a : g.getChildren())
			if (a instanceof Label)
				texts.add(((Label) a).getText().toString());
		return texts;
	}

	/**
	 * Taps the actor's centre through the game's input, as a user's tap arrives.
	 */
	public void click(Actor a) {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		swipe(p.x, p.y, p.x, p.y);
	}

	/**
	 * A touch from one point of the 480x800 screen (y up) to another, through the game's input.
	 */
	public void swipe(float x0, float y0, float x1, float y1) {
		touch(x0, y0, true);
		touch(x1, y1, false);
	}

	/**
	 * A finger put down at, or lifted from, a point of the screen.
	 */
	public void touch(float x, float y, boolean down) {
		Vector2 p = game._control_stage.stageToScreenCoordinates(new Vector2(x, y));
		if (down)
			input.touchDown((int) p.x, (int) p.y, 0, Buttons.LEFT);
		else
			input.touchUp((int) p.x, (int) p.y, 0, Buttons.LEFT);
	}

	public void key(int keycode) {
		input.keyDown(keycode);
		input.keyUp(keycode);
	}
}
