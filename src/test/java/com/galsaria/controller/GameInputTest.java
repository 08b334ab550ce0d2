/*
 * Drives GameInput the way the running game does. Each test starts the game, waits for GameState
 * 5, and then sends events straight to myProcessor or to the first registered controller listener.
 * It checks the any*Pressed answers and device flags. Tests put back what they change (releasing
 * keys, restoring bindings, disconnecting pads) so slot 0 is free for the next test.
 */
package com.galsaria.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.galsaria.spacegrunts2.GameRun;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uidialog;
import com.galsaria.utils.Render;
import org.junit.Test;

/** Input fed through the running game's InputProcessor and ControllerListener. */
public class GameInputTest {
	/** A gamepad as the controller manager hands it over: a name, nothing else. */
	public static class Pad implements Controller {
		final String name;
		/**
		 * Object's identity hash tells two Pads apart in padOf, and every query reports nothing
		 * pressed.
		 */
		public Pad(String name) { this.name = name; }
		public boolean getButton(int buttonCode) { return false; }
		public float getAxis(int axisCode) { return 0; }
		public PovDirection getPov(int povCode) { return PovDirection.center; }
		public boolean getSliderX(int sliderCode) { return false; }
		public boolean getSliderY(int sliderCode) { return false; }
		public Vector3 getAccelerometer(int accelerometerCode) { return Vector3.Zero; }
		public void setAccelerometerSensitivity(float sensitivity) {}
		public String getName() { return name; }
		public void addListener(ControllerListener listener) {}
		public void removeListener(ControllerListener listener) {}
	}

	interface Check { void run(ControllerListener listener); }

	/**
	 * Runs up to 5000 frames. The check runs once, on the first frame with GameState 5 or more,
	 * and ends the run.
	 */
	private static void inGame(final Check check) {
		GameRun.run(5000, (game, frame) -> {
			if (myCanvas.GameState < 5) return false;
			check.run(Controllers.getListeners().first());
			return true;
		});
	}

	@Test
	public void aHeldMenuKeyCountsOnceUntilReleasedAndRebindingMovesTheAction() {
		inGame(listener -> {
			GameInput.myProcessor.keyDown(Keys.DOWN);
			// Locked, the press counts once while held; unlocked it still counts; without the
			// keyboard, nothing else is pressed.
			assertTrue(GameInput.anyDownPressed(true, true));
			assertFalse(GameInput.anyDownPressed(true, true));
			assertTrue("movement still sees the held key", GameInput.anyDownPressed(false, true));
			assertFalse("without the keyboard", GameInput.anyDownPressed(false, false));
			// Up and then down again clears the lock, so the next locked query counts.
			GameInput.myProcessor.keyUp(Keys.DOWN);
			GameInput.myProcessor.keyDown(Keys.DOWN);
			assertTrue(GameInput.anyDownPressed(true, true));
			GameInput.myProcessor.keyUp(Keys.DOWN);

			// Rebinding is just writing keyboardConfig, after which the old key no longer presses
			// the action.
			GameInput.keyboardConfig[GameInput.kbLeft] = Keys.A;
			GameInput.myProcessor.keyDown(Keys.LEFT);
			assertFalse(GameInput.keyboardPressed[GameInput.kbLeft]);
			GameInput.myProcessor.keyUp(Keys.LEFT);
			GameInput.myProcessor.keyDown(Keys.A);
			assertTrue(GameInput.keyboardPressed[GameInput.kbLeft]);
			assertTrue(GameInput.anyLeftPressed(true, true));
			GameInput.myProcessor.keyUp(Keys.A);
			// Restores the default so later tests see the arrow key again.
			GameInput.keyboardConfig[GameInput.kbLeft] = GameInput.keyboardConfigDefaults[GameInput.kbLeft];
		});
	}

	@Test
	public void sticksCountPastTheDeadzoneAndTheDpadAndPovReadAsDirections() {
		inGame(listener -> {
			Pad pad = new Pad("Generic X-Box pad");
			// Takes slot 0 if no other controller holds it. The name matches no name test, so the
			// mapping is the system default.
			listener.connected(pad);
			ControllerMapping m = GameInput.gamepads[0].mapping;
			// With deadzone 40, -0.3f becomes -30 and is dropped, while -0.8f becomes -80 and
			// counts.
			GameInput.deadzone1 = 40;
			listener.axisMoved(pad, m.AXIS_LX, -0.3f);
			assertFalse(GameInput.anyLeftPressed(false, false));
			listener.axisMoved(pad, m.AXIS_LX, -0.8f);
			assertTrue(GameInput.anyLeftPressed(true, false));
			assertFalse("a menu reads the held stick once", GameInput.anyLeftPressed(true, false));
			// Returning to 0 unlocks the axis, and isGamepad stays set from the push.
			listener.axisMoved(pad, m.AXIS_LX, 0f);
			assertTrue(GameInput.isGamepad);

			// north sets the POV Y slot to -100, which reads as up.
			listener.povMoved(pad, m.POV, PovDirection.north);
			assertTrue(GameInput.anyUpPressed(true, false));
			listener.povMoved(pad, m.POV, PovDirection.center);
			assertFalse(GameInput.anyUpPressed(false, false));

			// The d-pad button is read only because this mapping gives up and down different
			// codes.
			listener.buttonDown(pad, m.BUTTON_DPAD_RIGHT);
			assertTrue(GameInput.anyRightPressed(true, false));
			listener.buttonUp(pad, m.BUTTON_DPAD_RIGHT);
			assertFalse(GameInput.anyRightPressed(false, false));
			listener.disconnected(pad);
		});
	}

	@Test
	public void aControllersNameSelectsItsMappingAndItsButtons() {
		inGame(listener -> {
			Pad pad = new Pad("PS4 Wireless Controller");
			listener.connected(pad);
			// On Mac and Android, getMapping chooses another class for this name.
			assertTrue(GameInput.gamepads[0].mapping instanceof PS4);
			// the confirm button, as the player's profile binds it on this pad
			listener.buttonDown(pad, GameInput.gamepadConfig[0][0]);
			assertTrue(GameInput.anyButtonX(true, false));
			listener.buttonUp(pad, GameInput.gamepadConfig[0][0]);
			listener.disconnected(pad);

			Pad xbox = new Pad("Xbox 360 Controller");
			listener.connected(xbox);
			// No name test matches, so the system default applies; XBoxLinux is what Linux picks.
			assertTrue(GameInput.gamepads[0].mapping instanceof XBoxLinux);
			listener.disconnected(xbox);
		});
	}

	@Test
	public void theMouseInUseClosesTheDialogByItsOkUntilAKeyIsPressed() {
		GameRun.mainMenu();
		GameRun.run(60, (game, frame) -> {
			if (frame == 1) uidialog.initInfobox(myCanvas.tutorialAvatar, 0);
			// "Ok" under the 128-high dialog in the middle, drawn at the statusbar's scale
			int scale = Render.fullScreenHeight / 320;
			// Worked example: a 720-high screen gives scale 2 and y = (720 / 2 / 2 - 64 + 129 +
			// 12) * 2 = 514.
			int x = Render.fullScreenWidth / 2, y = (Render.fullScreenHeight / scale / 2 - 64 + 129 + 12) * scale;
			// Move, press and release arrive two frames apart, like a click. touchDown with button
			// 0 becomes mbLeft only on desktop.
			if (frame == 40) GameInput.myProcessor.mouseMoved(x, y);
			if (frame == 42) GameInput.myProcessor.touchDown(x, y, 0, 0);
			if (frame == 44) GameInput.myProcessor.touchUp(x, y, 0, 0);
			return frame == 46;
		});
		assertTrue(GameInput.isMouse);
		// Being back in state 5 means the dialog has closed.
		assertEquals(5, myCanvas.GameState);
		// Any key switches the device flags back from mouse to keyboard.
		GameInput.myProcessor.keyDown(Keys.SHIFT_LEFT);
		GameInput.myProcessor.keyUp(Keys.SHIFT_LEFT);
		assertTrue(GameInput.isKeyboard && !GameInput.isMouse);
	}
}
