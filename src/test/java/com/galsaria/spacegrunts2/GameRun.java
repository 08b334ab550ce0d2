package com.galsaria.spacegrunts2;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.controller.GameInput;
import org.lwjgl.glfw.GLFW;

/** Runs the real program in a window (under Xvfb) and hands each rendered frame to a script. */
public class GameRun {
	public interface Script {
		/** Called after each frame; true ends the run. */
		boolean frame(myCanvas game, int frame) throws Exception;
	}

	public static void run(final int maxFrames, final Script script) {
		final Exception[] failure = {null};
		final boolean[] done = {false};
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(1080, 720);
		config.setForegroundFPS(0);
		new Lwjgl3Application(new myCanvas() {
			int frame = 0;

			@Override
			public void render() {
				super.render();
				frame++;
				try {
					done[0] = script.frame(this, frame);
				} catch (Exception e) {
					failure[0] = e;
				}
				if (done[0] || failure[0] != null || frame >= maxFrames) Gdx.app.exit();
			}
		}, config);
		GLFW.nglfwSetErrorCallback(0L);
		if (failure[0] != null) throw new RuntimeException(failure[0]);
		if (!done[0]) fail("script did not finish in " + maxFrames + " frames, state " + myCanvas.GameState);
	}

	/** Presses the key on even frames and lets go on odd ones, so each press counts once. */
	public static void tap(int keycode, int frame) {
		if (frame % 2 == 0) GameInput.myProcessor.keyDown(keycode);
		else GameInput.myProcessor.keyUp(keycode);
	}

	/** Closes a dialog (state 26) with the action key; true while one is open. */
	public static boolean closeDialog(int frame) {
		if (myCanvas.GameState != 26) return false;
		tap(Keys.SPACE, frame);
		return true;
	}
}
