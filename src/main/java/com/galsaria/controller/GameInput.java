/*
 * Turns raw libGDX events into static per-action flags that screens poll. Keyboard, mouse and
 * touch events land in myProcessor. Gamepad events land in controllerListener, which gives each
 * connected controller one of the two Gamepad slots and a mapping chosen by getMapping. The
 * any*Pressed queries combine keyboard actions, mapped pad buttons, left stick and POV into one
 * answer; with lock set, they mark each pressed source so a held press counts once until it is
 * released. convertMouseToScreenCoords and convertTouchToScreenCoords must run each frame: they
 * scale raw positions, expire a lifted touch and refresh the gp* codes from gamepadConfig[0].
 */
package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Render;

/**
 * All input state of the game, static. Keyboard, mouse and touch arrive through myProcessor,
 * gamepads through a ControllerListener; the screens read and lock the flags they consume.
 *
 * Gamepad.buttonPressed is indexed by raw button code. gpButtonA, gpButtonB, gpButtonX and
 * gpButtonY hold the raw codes that gamepadConfig[0] binds to those actions, so
 * buttonPressed[gpButtonA] reads the button the player has bound to A.
 */
public class GameInput {
	/**
	 * If this is set before initControllers runs, no listener is ever registered, so gamepads are
	 * never seen and controllersStarted stays false.
	 */
	public static boolean ARGUMENT_NOCONTROLLERS = false;
	public static boolean IS_ANDROID = false, IS_IOS = false, IS_NOTCH_LEFT = false, IS_TABLET = false;
	public static boolean isDesktop = false;

	// the device last used
	public static boolean isKeyboard = false, isMouse = false, isGamepad = false, isTouchscreen = false;

	/** While true (a binding is being recorded) the any*Pressed queries report nothing. */
	public static boolean blockControls = false;
	public static boolean backLocked = false;
	/**
	 * convertMouseToScreenCoords makes the desktop cursor's captured state follow this flag every
	 * frame.
	 */
	public static boolean catchCursor = false;
	/**
	 * Raised by connected when a slot is taken, lowered by disconnected, and reset to 0 by
	 * initControllers. A controller that finds no free slot is not counted.
	 */
	public static int controllersFound = 0;
	/** 999 while the mouse is in use; ArcadeCanvas counts it down once it is not. */
	public static int hideMouse = 0;
	/** Stick values (scaled to -100..100) inside this are no press. */
	public static int deadzone1 = 40;

	// mouse, in screen pixels of the current Render size
	public static int cursorX, cursorY;
	/**
	 * Set by touchDown on desktop and cleared, lock included, by touchUp. The locks are never set
	 * in this class.
	 */
	public static boolean mbLeft, mbLeftLocked, mbRight, mbRightLocked;
	/**
	 * Window pixels from the last mouse event, kept until convertMouseToScreenCoords scales them.
	 */
	private static int mouseRawX, mouseRawY;

	// touch: touchX/Y follow the first finger and keep the spot where it was lifted for the frame
	// in which touchReleased is raised
	public static int touchX = -1, touchY = -1;
	public static boolean touchReleased = false;
	/**
	 * Scaled position per finger, -1 while that finger is not down. Only the first five pointers
	 * are tracked.
	 */
	public static int[] mTouchX = new int[5], mTouchY = new int[5];
	/**
	 * Window pixels per pointer, -1 for none. The touch callbacks write them and
	 * convertTouchToScreenCoords reads them once per frame.
	 */
	private static final int[] touchRawX = {-1, -1, -1, -1, -1}, touchRawY = {-1, -1, -1, -1, -1};
	/**
	 * Frame id of finger 0's release, so the lifted spot survives until a later frame.
	 */
	private static long touchReleasedFrame;

	// keyboard actions; kbGUIEND..boundKeys-1 can be rebound in the keyboard setup
	public static final int kbGUISelect = 0, kbGUICancel = 1;
	public static final int kbGUIEND = 2;
	/**
	 * Indexes into keyboardConfig, keyboardPressed and keyboardLocked.
	 */
	public static final int kbLeft = 2, kbRight = 3, kbUp = 4, kbDown = 5, kbAction = 6, kbUse = 7, kbCancel = 8, kbTab = 9;
	public static final int boundKeys = 10;
	/**
	 * Every per-action table holds one spare slot past boundKeys. Here that slot is -1 and its
	 * name is an empty label.
	 */
	public static final int[] keyboardConfigDefaults = {Keys.ENTER, Keys.ESCAPE, Keys.LEFT, Keys.RIGHT, Keys.UP, Keys.DOWN, Keys.SPACE, Keys.E, Keys.BACKSPACE, Keys.TAB, -1};
	public static final String[] keyboardConfigNames = {"Select", "Back", "Move left", "Move right", "Move up", "Move down", "Action", "Use", "Cancel", "Map", ""};
	/**
	 * Maps action index to key code. keyDown and keyUp scan it in full, so a key bound to two
	 * actions presses both.
	 */
	public static int[] keyboardConfig = keyboardConfigDefaults.clone();
	/**
	 * A lock is set only by a locked keyPress and cleared when the key goes up or by
	 * resetKeypressed.
	 */
	public static boolean[] keyboardPressed = new boolean[boundKeys + 1];
	public static boolean[] keyboardLocked = new boolean[boundKeys + 1];
	/**
	 * Last key to go down, reset to -1 only when that same key goes up. GameConsole reads it
	 * together with lastKeyLocked to run a bound command once per press.
	 */
	public static int lastKeyCode = -1;
	public static boolean lastKeyLocked = false;
	public static char keyTyped;
	/**
	 * Raised by every keyTyped and never lowered here; the reader lowers it.
	 */
	public static boolean keyTypedNew = false;

	// gamepad actions; gbGUIEND..boundButtons-1 can be rebound in the gamepad setup
	public static final int gbGUIEND = 0;
	/**
	 * Indexes into each row of gamepadConfig.
	 */
	private static final int gbA = 0, gbB = 1, gbX = 2, gbY = 3;
	public static final int boundButtons = 4;
	/**
	 * Refreshed by updateButtonCodes every frame and after each new mapping. gpAxisX2 and gpAxisY2
	 * are pad 0's right stick axes.
	 */
	public static int gpButtonA, gpButtonB, gpButtonX, gpButtonY;
	public static int gpAxisX2, gpAxisY2;
	/** Gamepad.axis slots that hold the POV hat as a stick, -100..100. */
	private static final int AXIS_POV_X = 10, AXIS_POV_Y = 11;
	/**
	 * Two fixed slots; a slot is free while its name is null. The second pad counts in every
	 * any*Pressed query but never feeds the gp* codes.
	 */
	public static Gamepad[] gamepads = {new Gamepad(), new Gamepad()};
	/**
	 * gamepadConfig[pad][action] is the raw button code bound to that action.
	 */
	public static int[][] gamepadConfig = new int[gamepads.length][boundButtons];
	public static String[][] gamepadConfigNames = new String[gamepads.length][];
	/**
	 * Raw code of pad 0's last button down; other pads never change it.
	 */
	public static int lastGamepadButton = -1;
	public static boolean lastGamepadButtonLocked = false;

	/**
	 * Called after each connect-time mapping so it can overwrite gamepadConfig; it may be null.
	 */
	private static GameInputGamepadListener listener;
	/**
	 * Lets the per-frame check re-register the listener only once controllers have been started.
	 */
	private static boolean controllersStarted = false;

	static {
		// Gives every slot a mapping and default bindings before any controller connects, so the
		// queries can read pad.mapping of an empty slot. reset keeps the listener out of this.
		for (int i = 0; i < gamepads.length; i++) {
			gamepadConfigNames[i] = new String[] {"Select", "Back", "Action", "Map"};
			getMapping(i, true);
		}
	}

	public static InputProcessor myProcessor = new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			// Marks the keyboard as the device in use; isTouchscreen is left as it was.
			isKeyboard = true;
			isGamepad = false;
			isMouse = false;
			lastKeyCode = keycode;
			// A fresh press unlocks lastKeyCode so the console can act on it once.
			lastKeyLocked = false;
			for (int i = 0; i < keyboardConfig.length; i++) {
				if (keyboardConfig[i] == keycode) keyboardPressed[i] = true;
			}
			return true;
		}

		@Override
		public boolean keyUp(int keycode) {
			// Only releasing the newest key forgets lastKeyCode; releasing an older key keeps the
			// newer code.
			if (keycode == lastKeyCode) {
				lastKeyCode = -1;
				lastKeyLocked = false;
			}
			for (int i = 0; i < keyboardConfig.length; i++) {
				// Releasing clears the lock too, so the next press counts again for locked
				// queries.
				if (keyboardConfig[i] == keycode) keyboardPressed[i] = keyboardLocked[i] = false;
			}
			return true;
		}

		@Override
		public boolean keyTyped(char character) {
			keyTyped = character;
			keyTypedNew = true;
			return true;
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			isMouse = true;
			isKeyboard = isGamepad = false;
			hideMouse = 999;
			mouseRawX = screenX;
			mouseRawY = screenY;
			return true;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// On desktop, pointer events are the mouse: button 0 becomes mbLeft, button 1 becomes
			// mbRight, and the position moves the cursor. Elsewhere they are fingers, and pointers
			// past the fifth are dropped.
			if (isDesktop) {
				mouseMoved(screenX, screenY);
				if (button == 0) mbLeft = true;
				if (button == 1) mbRight = true;
			} else if (pointer < touchRawX.length) {
				isTouchscreen = true;
				isGamepad = false;
				// Any new finger cancels a pending release of finger 0.
				touchReleased = false;
				touchRawX[pointer] = screenX;
				touchRawY[pointer] = screenY;
			}
			return true;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			// mouseMoved also marks the mouse as in use during a drag.
			if (isDesktop) return mouseMoved(screenX, screenY);
			if (pointer < touchRawX.length) {
				touchRawX[pointer] = screenX;
				touchRawY[pointer] = screenY;
			}
			return true;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			if (isDesktop) {
				mouseMoved(screenX, screenY);
				if (button == 0) mbLeft = mbLeftLocked = false;
				if (button == 1) mbRight = mbRightLocked = false;
			} else if (pointer < touchRawX.length) {
				touchRawX[pointer] = screenX;
				touchRawY[pointer] = screenY;
				// Finger 0 keeps its last spot and raises touchReleased, which
				// convertTouchToScreenCoords clears on a later frame. Other fingers vanish at
				// once.
				if (pointer == 0) {
					touchReleased = true;
					touchReleasedFrame = Gdx.graphics.getFrameId();
				} else {
					touchRawX[pointer] = touchRawY[pointer] = -1;
				}
			}
			return true;
		}
	};

	private static final ControllerListener controllerListener = new ControllerAdapter() {
		@Override
		public void connected(Controller controller) {
			// Takes the first free slot. With both slots taken, the controller is ignored and not
			// counted.
			for (int i = 0; i < gamepads.length; i++) {
				if (gamepads[i].name == null) {
					gamepads[i].name = controller.getName();
					// The hash code is the identity that padOf matches later events against.
					gamepads[i].hashcode = controller.hashCode();
					controllersFound++;
					// reset false lets the listener apply the player's bindings for this pad.
					getMapping(i, false);
					return;
				}
			}
		}

		@Override
		public void disconnected(Controller controller) {
			Gamepad pad = padOf(controller);
			if (pad == null) return;
			// Clearing the name frees the slot. The mapping and the bindings stay until the next
			// connect.
			pad.name = null;
			pad.resetButtonPressed();
			controllersFound--;
		}

		@Override
		public boolean buttonDown(Controller controller, int buttonCode) {
			Gamepad pad = padOf(controller);
			// Events from a controller without a slot, or with a code outside the table, are
			// refused with false.
			if (pad == null || buttonCode < 0 || buttonCode >= pad.buttonPressed.length) return false;
			usedGamepad();
			pad.buttonPressed[buttonCode] = true;
			// Only pad 0 records the last button.
			if (pad == gamepads[0]) {
				lastGamepadButton = buttonCode;
				lastGamepadButtonLocked = false;
			}
			return true;
		}

		@Override
		public boolean buttonUp(Controller controller, int buttonCode) {
			Gamepad pad = padOf(controller);
			if (pad == null || buttonCode < 0 || buttonCode >= pad.buttonPressed.length) return false;
			// Release clears the lock as well, so the next press counts again.
			pad.buttonPressed[buttonCode] = pad.buttonLocked[buttonCode] = false;
			return true;
		}

		@Override
		public boolean axisMoved(Controller controller, int axisCode, float value) {
			Gamepad pad = padOf(controller);
			// Codes from AXIS_POV_X upward are refused, so a stick can never overwrite the POV
			// slots.
			if (pad == null || axisCode < 0 || axisCode >= AXIS_POV_X) return false;
			// The float -1..1 becomes -100..100, truncated: -0.8f gives -80 and -0.3f gives -30.
			setAxis(pad, axisCode, (int) (value * 100));
			return true;
		}

		@Override
		public boolean povMoved(Controller controller, int povCode, PovDirection value) {
			Gamepad pad = padOf(controller);
			// Only the hat named by the mapping's POV code is read.
			if (pad == null || povCode != pad.mapping.POV) return false;
			String direction = value.name().toLowerCase();
			// The direction name is matched by its parts, so diagonals set both axes: northEast
			// gives X 100 and Y -100, and center gives 0 on both.
			setAxis(pad, AXIS_POV_X, direction.contains("east") ? 100 : direction.contains("west") ? -100 : 0);
			setAxis(pad, AXIS_POV_Y, direction.startsWith("north") ? -100 : direction.startsWith("south") ? 100 : 0);
			return true;
		}
	};

	/**
	 * Finds the slot whose stored hash equals the controller's. A freed slot (name null) never
	 * matches.
	 */
	private static Gamepad padOf(Controller controller) {
		for (Gamepad pad : gamepads) {
			if (pad.name != null && pad.hashcode == controller.hashCode()) return pad;
		}
		return null;
	}

	/**
	 * Marks the gamepad as the device last used and clears the other three flags.
	 */
	private static void usedGamepad() {
		isGamepad = true;
		isKeyboard = false;
		isMouse = false;
		isTouchscreen = false;
	}

	/**
	 * Stores the raw value and a deadzoned copy: with deadzone1 at 40, -80 stays -80 but -30
	 * becomes 0. Falling back inside the deadzone unlocks the axis so a menu can read the next
	 * push. Only a push past it counts as gamepad use.
	 */
	private static void setAxis(Gamepad pad, int axisCode, int value) {
		pad.axisRaw[axisCode] = value;
		pad.axis[axisCode] = Math.abs(value) > deadzone1 ? value : 0;
		if (pad.axis[axisCode] == 0) {
			pad.axisLocked[axisCode] = false;
		} else {
			usedGamepad();
		}
	}

	/**
	 * Restores the default key bindings and clears key, button and mouse state. Gamepad bindings
	 * and touch state are left alone.
	 */
	public static void initGameInput() {
		keyboardConfig = keyboardConfigDefaults.clone();
		resetKeypressed();
		resetButtonpressed();
		mbLeft = mbLeftLocked = mbRight = mbRightLocked = false;
		lastKeyCode = -1;
		lastGamepadButton = -1;
	}

	public static void setListener(GameInputGamepadListener l) {
		listener = l;
	}

	/**
	 * Registers the ControllerListener and maps every controller already connected. A resize
	 * clears the listeners; convertMouseToScreenCoords then registers it again.
	 */
	public static void initControllers() {
		if (ARGUMENT_NOCONTROLLERS) return;
		controllersStarted = true;
		// Every slot is emptied, then refilled from the controllers connected now, in the order
		// the manager lists them.
		controllersFound = 0;
		for (Gamepad pad : gamepads) pad.name = null;
		// Removing first keeps the listener from being registered twice when this runs again.
		Controllers.removeListener(controllerListener);
		Controllers.addListener(controllerListener);
		for (Controller controller : Controllers.getControllers()) controllerListener.connected(controller);
	}

	/**
	 * Gives gamepads[gamepadID] the mapping that its name and this system call for and its default
	 * buttons. Unless reset, the listener then applies the player's own bindings.
	 */
	public static void getMapping(int gamepadID, boolean reset) {
		Gamepad pad = gamepads[gamepadID];
		// A slot with no name, as at start, matches no name test and falls through to the system
		// default.
		String name = pad.name == null ? "" : pad.name.toLowerCase();
		// The tests run in order and the first match wins. On Android every pad gets
		// GSGamePadAndroid whatever its name. Elsewhere a name matching none of the tests gets
		// XBoxOSX on Mac, XBoxLinux or XBoxLinuxAlt on Linux, and XBox otherwise.
		if (IS_ANDROID) {
			pad.mapping = new GSGamePadAndroid();
		} else if (name.contains("ps3") || name.contains("playstation(r)3")) {
			pad.mapping = new PS3();
		} else if (name.contains("ps4") || name.contains("wireless controller")) {
			pad.mapping = ArcadeCanvas.IS_MAC ? new PS4OSX() : new PS4();
		} else if (name.contains("pro ex") || name.contains("powera")) {
			pad.mapping = new ProExPowerA();
		} else if (name.contains("gamesir") || name.contains("gs gamepad")) {
			pad.mapping = new GSGamePad();
		} else if (ArcadeCanvas.IS_MAC) {
			pad.mapping = new XBoxOSX();
		} else if (ArcadeCanvas.IS_LINUX) {
			pad.mapping = name.contains("microsoft") ? new XBoxLinuxAlt() : new XBoxLinux();
		} else {
			pad.mapping = new XBox();
		}

		// The mapping's face buttons become the default bindings, replacing any earlier ones for
		// this slot.
		gamepadConfig[gamepadID][gbA] = pad.mapping.BUTTON_A;
		gamepadConfig[gamepadID][gbB] = pad.mapping.BUTTON_B;
		gamepadConfig[gamepadID][gbX] = pad.mapping.BUTTON_X;
		gamepadConfig[gamepadID][gbY] = pad.mapping.BUTTON_Y;
		// The listener runs before updateButtonCodes, so bindings it writes for pad 0 reach the
		// gp* codes at once.
		if (!reset && listener != null) listener.onNewGamepadMapping();
		updateButtonCodes();
	}

	/**
	 * Only pad 0's bindings and right stick axes are copied; the second pad's bindings never reach
	 * these fields.
	 */
	private static void updateButtonCodes() {
		gpButtonA = gamepadConfig[0][gbA];
		gpButtonB = gamepadConfig[0][gbB];
		gpButtonX = gamepadConfig[0][gbX];
		gpButtonY = gamepadConfig[0][gbY];
		gpAxisX2 = gamepads[0].mapping.AXIS_RX;
		gpAxisY2 = gamepads[0].mapping.AXIS_RY;
	}

	/**
	 * Scales the raw window position to the current Render size; called once for the game
	 * canvas and once for the statusbar each frame.
	 */
	public static void convertMouseToScreenCoords() {
		// Skips the frame until the full screen size is known, which also avoids dividing by zero.
		if (Render.fullScreenWidth <= 0 || Render.fullScreenHeight <= 0) return;
		// Multiplies before dividing to keep precision: raw 540 in a 1080-wide screen with
		// Render.width 360 gives 180.
		cursorX = mouseRawX * Render.width / Render.fullScreenWidth;
		cursorY = mouseRawY * Render.height / Render.fullScreenHeight;
		if (isDesktop && Gdx.input.isCursorCatched() != catchCursor) Gdx.input.setCursorCatched(catchCursor);
		// A listener list that has been cleared is noticed here and registered again.
		if (controllersStarted && !Controllers.getListeners().contains(controllerListener, true)) initControllers();
		// Because this runs every frame, a binding written straight into gamepadConfig[0] takes
		// effect on the next frame.
		updateButtonCodes();
	}

	public static void convertTouchToScreenCoords() {
		if (Render.fullScreenWidth <= 0 || Render.fullScreenHeight <= 0) return;
		// A release from an earlier frame expires now, so finger 0's lifted spot is readable only
		// during the frame it was lifted.
		if (touchReleased && Gdx.graphics.getFrameId() > touchReleasedFrame) {
			touchReleased = false;
			touchRawX[0] = touchRawY[0] = -1;
		}
		for (int i = 0; i < touchRawX.length; i++) {
			// Scaled like the mouse; -1 passes through unchanged as no finger.
			mTouchX[i] = touchRawX[i] < 0 ? -1 : touchRawX[i] * Render.width / Render.fullScreenWidth;
			mTouchY[i] = touchRawY[i] < 0 ? -1 : touchRawY[i] * Render.height / Render.fullScreenHeight;
		}
		touchX = mTouchX[0];
		touchY = mTouchY[0];
	}

	public static void resetButtonpressed() {
		for (Gamepad pad : gamepads) pad.resetButtonPressed();
	}

	public static void resetKeypressed() {
		// Clears the spare slot too.
		for (int i = 0; i < keyboardPressed.length; i++) keyboardPressed[i] = keyboardLocked[i] = false;
	}

	/**
	 * lock: report a press only once, until it is released (menus); without it a held press is
	 * reported every call (movement). withKeyboard: the keyboard counts too, not just gamepads.
	 */
	public static boolean anyLeftPressed(boolean lock, boolean withKeyboard) {
		return anyDirection(lock, withKeyboard, kbLeft, true, -1);
	}

	public static boolean anyRightPressed(boolean lock, boolean withKeyboard) {
		return anyDirection(lock, withKeyboard, kbRight, true, 1);
	}

	public static boolean anyUpPressed(boolean lock, boolean withKeyboard) {
		return anyDirection(lock, withKeyboard, kbUp, false, -1);
	}

	public static boolean anyDownPressed(boolean lock, boolean withKeyboard) {
		return anyDirection(lock, withKeyboard, kbDown, false, 1);
	}

	public static boolean anyBackPressed(boolean lock, boolean withKeyboard) {
		// The non-short-circuit | reads both keys, so both get locked when held together. With ||
		// the second would stay unlocked and be reported on the next call.
		boolean found = withKeyboard && (keyPress(kbGUICancel, lock) | keyPress(kbCancel, lock));
		// |= always evaluates, so every pad is checked and each pressed source takes its lock. The
		// locks are taken even while blockControls hides the result.
		for (int i = 0; i < gamepads.length; i++) found |= buttonPress(gamepads[i], gamepadConfig[i][gbB], lock);
		return found && !blockControls;
	}

	public static boolean anyButtonX(boolean lock, boolean withKeyboard) {
		// Counts keyboard Action or Select, or on any pad the button bound to gbA.
		boolean found = withKeyboard && (keyPress(kbAction, lock) | keyPress(kbGUISelect, lock));
		for (int i = 0; i < gamepads.length; i++) found |= buttonPress(gamepads[i], gamepadConfig[i][gbA], lock);
		return found && !blockControls;
	}

	/**
	 * A key, a d-pad button, the left stick and the POV all count; sign -1 is left or up, 1 is
	 * right or down. Every source is evaluated, so each one pressed gets locked.
	 */
	private static boolean anyDirection(boolean lock, boolean withKeyboard, int key, boolean horizontal, int sign) {
		boolean found = withKeyboard && keyPress(key, lock);
		for (Gamepad pad : gamepads) {
			ControllerMapping m = pad.mapping;
			// pads that send the d-pad only as a POV leave its four buttons on one code
			if (m.BUTTON_DPAD_UP != m.BUTTON_DPAD_DOWN) {
				found |= buttonPress(pad, horizontal ? (sign < 0 ? m.BUTTON_DPAD_LEFT : m.BUTTON_DPAD_RIGHT) : (sign < 0 ? m.BUTTON_DPAD_UP : m.BUTTON_DPAD_DOWN), lock);
			}
			found |= axisPress(pad, horizontal ? m.AXIS_LX : m.AXIS_LY, sign, lock);
			found |= axisPress(pad, horizontal ? AXIS_POV_X : AXIS_POV_Y, sign, lock);
		}
		return found && !blockControls;
	}

	private static boolean keyPress(int key, boolean lock) {
		// A locked query reports a press only while unlocked and then locks it. An unlocked query
		// reports while the key is held and leaves the lock alone.
		if (!keyboardPressed[key] || (lock && keyboardLocked[key])) return false;
		if (lock) keyboardLocked[key] = true;
		return true;
	}

	private static boolean buttonPress(Gamepad pad, int button, boolean lock) {
		if (!pad.buttonPressed[button] || (lock && pad.buttonLocked[button])) return false;
		if (lock) pad.buttonLocked[button] = true;
		return true;
	}

	private static boolean axisPress(Gamepad pad, int axis, int sign, boolean lock) {
		// The axis must lie on the asked side: -80 with sign -1 gives 80 > 0, a press. Zero or the
		// opposite side never counts.
		if (pad.axis[axis] * sign <= 0 || (lock && pad.axisLocked[axis])) return false;
		if (lock) pad.axisLocked[axis] = true;
		return true;
	}
}
