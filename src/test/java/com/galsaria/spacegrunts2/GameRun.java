/*
 * Starts the program once per JVM on a daemon thread, as a myCanvas subclass whose render runs the
 * current Script after each frame. run() is called from the test thread. It installs a script,
 * blocks on a latch until the script returns true, fails, or uses up its frames, and then rethrows
 * any failure so that JUnit reports it. The helpers newGame, keys and mainMenu are scripts built
 * on tap() and closeDialog(). Only one script runs at a time, and the static fields below are
 * shared between the two threads.
 */
package com.galsaria.spacegrunts2;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.ui.uimenu;
import com.galsaria.utils.Fader;
import com.galsaria.utils.GUI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real program in a window (under Xvfb), once per JVM as a user's start would, and hands
 * its rendered frames to one script at a time.
 */
public class GameRun {
	public interface Script {
		/** Called after each frame on the game's thread; true ends the script. */
		boolean frame(myCanvas game, int frame) throws Exception;
	}

	/**
	 * Written by run() on the test thread and read or cleared by render on the game's thread.
	 */
	private static Script script;
	private static int frame, maxFrames;
	private static boolean done;
	private static Throwable failure;
	private static CountDownLatch finished;

	public static synchronized void run(int frames, Script next) {
		// A fresh latch for each script, because a latch opens only once.
		finished = new CountDownLatch(1);
		frame = 0;
		maxFrames = frames;
		done = false;
		failure = null;
		script = next;
		// The first run starts the program. Later runs give their script to the program that is
		// already running.
		if (!started) start();
		try {
			// If no frame finishes the script within ten minutes, rendering is taken to have
			// stopped.
			if (!finished.await(10, TimeUnit.MINUTES)) fail("the game stopped rendering");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// An assertion error thrown on the game's thread is carried back here, so the test fails
		// on its own thread.
		if (failure != null) throw new RuntimeException(failure);
		// Reached when the script used up all its frames without returning true.
		if (!done) fail("script did not finish in " + maxFrames + " frames, state " + myCanvas.GameState);
	}

	private static boolean started = false;

	private static void start() {
		started = true;
		Thread app = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(1080, 720);
			config.setForegroundFPS(0);
			// The script runs after the frame's own game logic and drawing.
			new Lwjgl3Application(new myCanvas() {
				@Override
				public void render() {
					try {
						super.render();
						if (script != null) {
							frame++;
							done = script.frame(this, frame);
						}
					} catch (Throwable e) {
						// Catches Throwable so that a failing script ends its run, instead of the
						// error escaping render.
						failure = e;
					}
					// Clears the script before opening the latch, so the next run() starts from a
					// clear state.
					if (script != null && (done || failure != null || frame >= maxFrames)) {
						script = null;
						finished.countDown();
					}
				}
			}, config);
		});
		// Daemon, so the JVM can exit once the tests end.
		app.setDaemon(true);
		app.start();
	}

	/** Presses the key on even frames and lets go on odd ones, so each press counts once. */
	public static void tap(int keycode, int frame) {
		// Over frames 0 and 1, the key goes down and then up, giving one press.
		if (frame % 2 == 0) GameInput.myProcessor.keyDown(keycode);
		else GameInput.myProcessor.keyUp(keycode);
	}

	/** Closes a dialog (state 26) with the action key; true while one is open. */
	public static boolean closeDialog(int frame) {
		if (myCanvas.GameState != 26) return false;
		tap(Keys.SPACE, frame);
		return true;
	}

	/** main menu, character select, dialog, play menu, buff pick, character points */
	private static final int[] MENU_FLOW = {5, 25, 26, 34, 35, 37};

	/**
	 * From wherever the game is (leaving a level through the main menu, as its abort does), a new
	 * normal game by keys through the menus, up to the first turn on its level.
	 */
	public static void newGame() {
		run(6000, (game, frame) -> {
			// Below state 5, the program is still starting up.
			if (myCanvas.GameState < 5) return false;
			// On the first frame, a state outside the menu flow (a level, for example) is sent to
			// the main menu first.
			if (frame == 1 && java.util.Arrays.stream(MENU_FLOW).noneMatch(s -> s == myCanvas.GameState)) uimenu.init();
			// Done in level play once the fade ends. Frame 1 is excluded so that a game already in
			// state 7 is not taken as new.
			if (myCanvas.GameState == 7) return !Fader.inFade() && frame > 1;
			if (!closeDialog(frame) && frame % 12 < 2) {
				// character and buff cards are picked with a direction key first
				boolean pick = (myCanvas.GameState == 25 || myCanvas.GameState == 35) && (frame / 12) % 2 == 0;
				// after mouse use no menu row is selected: up selects the first
				tap(pick ? Keys.RIGHT : GUI.menuSelectedItem < 0 ? Keys.UP : Keys.ENTER, frame);
			}
			return false;
		});
	}

	/** Taps the keys one after another, a few frames apart, then waits for the state (closing dialogs). */
	public static void keys(final int state, final int... keys) {
		run(3000, (game, frame) -> {
			// Eight frames per key: down at offset 0, up at offset 1. Three keys use frames 1 to
			// 24, and only after that is the state waited for.
			int i = (frame - 1) / 8;
			if (i < keys.length) {
				if ((frame - 1) % 8 < 2) tap(keys[i], (frame - 1) % 8);
				return false;
			}
			return !closeDialog(frame) && myCanvas.GameState == state && !Fader.inFade();
		});
	}

	/** Back to the main menu from wherever the game is, with no dialog open. */
	public static void mainMenu() {
		run(3000, (game, frame) -> {
			if (myCanvas.GameState < 5) return false;
			if (frame == 1 && myCanvas.GameState != 5) uimenu.init();
			return !closeDialog(frame) && myCanvas.GameState == 5 && !Fader.inFade();
		});
	}
}
