/*
 * Drives the running game through its menus with simulated key presses and gamepad button events,
 * then checks the settings both in live static fields and in a profile freshly loaded from
 * storage. Each test starts from the main menu or a new game, feeds input through GameRun.keys or
 * the buttons helper, and acts or asserts inside GameRun.run frame callbacks. Some tests undo what
 * they changed, by raising the ambient volume back, restoring default bindings or disconnecting
 * the fake pad.
 */
package com.galsaria.spacegrunts2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.galsaria.controller.ControllerMapping;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputTest;
import com.galsaria.spacegrunts2.GameRun;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import org.junit.Test;

/** The settings, setup, credits and statistics screens, worked by keys in the running game. */
public class SettingsTest {
	/**
	 * Builds a new PlayerProfile from the settings saved under myCanvas.PROFILEID, inside a game
	 * frame, so assertions see what was persisted rather than in-memory state. The one-element
	 * array lets the lambda pass the profile out, because a captured local must be effectively
	 * final. It stays null if the callback never runs.
	 */
	static PlayerProfile reloaded() {
		final PlayerProfile[] profile = {null};
		GameRun.run(2, (game, frame) -> {
			profile[0] = new PlayerProfile();
			profile[0].loadSettings(myCanvas.PROFILEID);
			return true;
		});
		return profile[0];
	}

	@Test
	public void audioSettingsAreReadBackAfterTheProfileIsReloaded() {
		GameRun.mainMenu();
		PlayerProfile before = reloaded();
		// main menu: Settings; options: Audio; raise the music, then tick Mute Captain voice
		GameRun.keys(11, Keys.DOWN, Keys.DOWN, Keys.ENTER, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		// Music goes up unless it is already at 10, in which case it goes down, so the assertion
		// below expects a change of +1 or -1. For example, volume 10 sends LEFT and expects 9
		// after reloading.
		GameRun.keys(11, before.musicVolume < 10 ? Keys.RIGHT : Keys.LEFT, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		GameRun.keys(5, Keys.ESCAPE, Keys.ESCAPE);
		PlayerProfile after = reloaded();
		assertEquals(before.musicVolume + (before.musicVolume < 10 ? 1 : -1), after.musicVolume);
		// ENTER on the mute row toggles it, so the reloaded flag must be the inverse.
		assertEquals(!before.muteCaptain, after.muteCaptain);
	}

	@Test
	public void ambientTurnedDownToZeroInAGameStopsTheAmbientAndNotTheMusic() {
		GameRun.newGame();
		// pause menu: Settings; options: Audio; its second row is Ambient, turned down to 0
		GameRun.keys(11, Keys.ESCAPE, Keys.DOWN, Keys.ENTER, Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		// The volume is captured before lowering so that the same number of RIGHT presses restores
		// it at the end. The down array holds one DOWN to reach the Ambient row and then volume
		// LEFTs. For example, 7 gives DOWN plus 7 LEFTs, which ends at 0.
		final int volume = Audio.AmbientVolume;
		int[] down = new int[volume + 1];
		java.util.Arrays.fill(down, Keys.LEFT);
		down[0] = Keys.DOWN;
		GameRun.keys(11, down);
		GameRun.run(2, (game, frame) -> {
			assertEquals(0, Audio.AmbientVolume);
			assertFalse(Audio.ambientMusic.isPlaying());
			// Fight music still playing shows that only the ambient track stopped.
			assertTrue(Audio.fightGameMusic.isPlaying());
			return true;
		});
		int[] up = new int[volume];
		java.util.Arrays.fill(up, Keys.RIGHT);
		GameRun.keys(11, up);
	}

	@Test
	public void aReboundKeyIsSavedAndUsedUntilTheDefaultsAreRestored() {
		GameRun.mainMenu();
		// main menu: Settings; options: Keyboard setup; its first row is "Move left"
		GameRun.keys(12, Keys.DOWN, Keys.DOWN, Keys.ENTER, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		GameRun.keys(13, Keys.ENTER);
		// After ENTER selects the row, the next key pressed becomes its new binding.
		GameRun.keys(12, Keys.A);
		GameRun.keys(11, Keys.ESCAPE);
		assertEquals(Keys.A, reloaded().keyboardSettings[GameInput.kbLeft]);
		// Feeds A through the game's input processor to prove the binding is live, then releases
		// it so the key does not stay held.
		GameRun.run(2, (game, frame) -> {
			GameInput.myProcessor.keyDown(Keys.A);
			assertTrue(GameInput.anyLeftPressed(true, true));
			GameInput.myProcessor.keyUp(Keys.A);
			return true;
		});

		// back in, down to "reset default"
		GameRun.keys(12, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		// The array gets boundKeys - kbGUIEND DOWN presses, and its extra last slot becomes ENTER
		// on "reset default". For example, a difference of 6 gives six DOWNs, then ENTER.
		int[] down = new int[GameInput.boundKeys - GameInput.kbGUIEND + 1];
		java.util.Arrays.fill(down, Keys.DOWN);
		down[down.length - 1] = Keys.ENTER;
		GameRun.keys(12, down);
		GameRun.keys(5, Keys.ESCAPE, Keys.ESCAPE);
		assertEquals(Keys.LEFT, reloaded().keyboardSettings[GameInput.kbLeft]);
		// Both the saved profile and the live keyboardConfig must be back to LEFT.
		assertEquals(Keys.LEFT, GameInput.keyboardConfig[GameInput.kbLeft]);
	}

	@Test
	public void typingTheWordInTheCreditsUnlocksTheFourthCharacter() {
		GameRun.mainMenu();
		// main menu: Settings; options: Credits
		GameRun.keys(29, Keys.DOWN, Keys.DOWN, Keys.ENTER, Keys.ENTER);
		GameRun.run(200, (game, frame) -> {
			// Types one uppercased character of the credits text every second frame: frame 2 types
			// index 0, frame 4 types index 1, and so on to the last character. The run ends as
			// soon as opNewsChar is set.
			if (frame % 2 == 0 && frame / 2 <= uicredits.generalText.length()) {
				GameInput.myProcessor.keyTyped(Character.toUpperCase(uicredits.generalText.charAt(frame / 2 - 1)));
			}
			return myCanvas.activePlayer.opNewsChar;
		});
		assertTrue(reloaded().opNewsChar);
	}

	@Test
	public void statisticsPickTheMostPlayedClassAndTheDeadliestAliens() {
		GameRun.mainMenu();
		GameRun.run(2, (game, frame) -> {
			// Known values are written before the screen opens: alien 2 has 7 kills, alien 4 has
			// 3, and every other killedByStats entry is zero.
			PlayerProfile.setStat(0, 9);
			PlayerProfile.setStat(3, 2);
			PlayerProfile.setStat(4, 1);
			PlayerProfile.setStat(5, 5);
			PlayerProfile.setStat(6, 5);
			java.util.Arrays.fill(PlayerProfile.killedByStats, 0);
			PlayerProfile.killedByStats[4] = 3;
			PlayerProfile.killedByStats[2] = 7;
			return true;
		});
		// main menu: Stats+Data; its first row: Statistics
		GameRun.keys(30, Keys.DOWN, Keys.ENTER, Keys.ENTER);
		// Waits 60 frames so the statistics screen has time to compute its picks.
		GameRun.run(60, (game, frame) -> frame == 59);
		assertEquals("the first class with the most runs (Gadget)", 3, uistatistics.calc_favoChar);
		assertEquals(2, uistatistics.calc_topEnemies[0]);
		assertEquals(4, uistatistics.calc_topEnemies[1]);
		// The third slot must not repeat the top alien.
		assertNotEquals(2, uistatistics.calc_topEnemies[2]);
		GameRun.keys(11, Keys.ESCAPE);
	}

	/** Presses and releases the pad's buttons one after another, then waits for the state. */
	static void buttons(final ControllerListener listener, final Controller pad, final int state, final int... codes) {
		GameRun.run(3000, (game, frame) -> {
			// Each code gets an 8-frame slot: button down on the slot's first frame, up on its
			// second, then six idle frames. For example, frame 9 presses the second code. After
			// the last code, it waits, for at most 3000 frames, until GameState equals state.
			int i = (frame - 1) / 8;
			if (i < codes.length) {
				if ((frame - 1) % 8 == 0) listener.buttonDown(pad, codes[i]);
				if ((frame - 1) % 8 == 1) listener.buttonUp(pad, codes[i]);
				return false;
			}
			return myCanvas.GameState == state;
		});
	}

	@Test
	public void aGamepadButtonBoundToAnActionSwapsWithTheActionThatHadIt() {
		GameRun.mainMenu();
		// The game's own first registered listener is used so the fake pad goes through the same
		// handling as a real one.
		final ControllerListener listener = Controllers.getListeners().first();
		final Controller pad = new GameInputTest.Pad("Generic X-Box pad");
		GameRun.run(2, (game, frame) -> {
			listener.connected(pad);
			return true;
		});
		ControllerMapping m = GameInput.gamepads[0].mapping;
		int down = m.BUTTON_DPAD_DOWN, a = m.BUTTON_A;
		// main menu: Settings; options: Input; input: Gamepad setup; its third row is "Action"
		buttons(listener, pad, 14, down, down, a, down, down, a, down, a);
		buttons(listener, pad, 15, down, down, a);
		// Pressing Y while the Action row waits binds Action (index 2) to Y. The action that held
		// Y (index 3) takes Action's old X.
		buttons(listener, pad, 14, m.BUTTON_Y);
		assertEquals(m.BUTTON_Y, GameInput.gamepadConfig[0][2]);
		assertEquals("the map action takes the action's old button", m.BUTTON_X, GameInput.gamepadConfig[0][3]);
		// B leaves the setup, after which the swapped bindings must appear in the saved
		// controller1.
		buttons(listener, pad, 11, m.BUTTON_B);
		PlayerProfile saved = reloaded();
		assertEquals(m.BUTTON_Y, saved.controller1[2]);
		assertEquals(m.BUTTON_X, saved.controller1[3]);

		// back on the input page: Gamepad setup again, then "reset default" below the four actions
		buttons(listener, pad, 14, down, a);
		buttons(listener, pad, 14, down, down, down, down, a);
		assertEquals(m.BUTTON_X, GameInput.gamepadConfig[0][2]);
		buttons(listener, pad, 11, m.BUTTON_B);
		assertEquals(m.BUTTON_X, reloaded().controller1[2]);
		// Disconnects the fake pad so it does not stay attached.
		GameRun.run(2, (game, frame) -> {
			listener.disconnected(pad);
			return true;
		});
	}
}
