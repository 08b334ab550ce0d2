/*
 * Types lines into the in-game console of the running program and checks what the commands leave
 * behind: log lines, the player's deck, the render size, the editor and game states, and files
 * written to disk. The console is switched on once for the class, before any test starts the
 * program. type() feeds a line to the window's input processor as key events spread over frames.
 * click() drives GameInput's processor with a mouse move and touch. lastLog() reads back the
 * console's newest log entry.
 */
package com.galsaria.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.GameRun;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.editor.leveleditor;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.worldgenerator.WGCell;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Render;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lines typed into the console of the running game, started with the console as --console does. */
public class GameConsoleTest {
	@BeforeClass
	public static void withConsole() {
		// Set before the first GameRun.run, because GameRun starts the program only once per JVM
		// and reads this setup at that start.
		ArcadeCanvas.argument_hasConsole = true;
		ArcadeCanvas.myConsole = new GameConsole();
	}

	/**
	 * Opens the console with `, types the line and Enter through the window's input as a keyboard
	 * does (each key down and its character, up two frames later), and closes it again.
	 */
	static void type(final String line) {
		// The trailing newline becomes an Enter key, which submits the line.
		final String keys = line + "\n";
		// Three frames per key plus ten spare frames for opening and closing the console; "give 5"
		// plus Enter is 7 keys, so 31 frames.
		GameRun.run(keys.length() * 3 + 10, (game, frame) -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			if (frame == 1) input.keyDown(Keys.GRAVE);
			if (frame == 2) input.keyUp(Keys.GRAVE);
			// Each key gets a three-frame slot that begins at frame 3. Frame 3 presses key 0 and
			// frame 5 releases it. Frame 6 starts key 1.
			int i = (frame - 3) / 3;
			if (frame >= 3 && i < keys.length()) {
				char c = keys.charAt(i);
				// Space and newline are mapped by hand. Every other character looks up its key by
				// its upper-case name through Keys.valueOf.
				int key = c == ' ' ? Keys.SPACE : c == '\n' ? Keys.ENTER : Keys.valueOf(String.valueOf(c).toUpperCase());
				if ((frame - 3) % 3 == 0) {
					input.keyDown(key);
					input.keyTyped(c);
				} else if ((frame - 3) % 3 == 2) {
					input.keyUp(key);
				}
			}
			// One slot after the last key: if the line left the console open, a grave press closes
			// it, and the script ends.
			if (i == keys.length() + 1) {
				if (myCanvas.myConsole.isConsoleActive()) input.keyDown(Keys.GRAVE);
				return true;
			}
			return false;
		});
		// The grave key pressed to close the console is released in a short run of its own.
		GameRun.run(3, (game, frame) -> {
			Gdx.input.getInputProcessor().keyUp(Keys.GRAVE);
			return true;
		});
	}

	/** A left click at a window position. */
	static void click(final int x, final int y) {
		GameRun.run(10, (game, frame) -> {
			// The pointer moves first, then the button goes down and comes up two frames apart,
			// all at the same window position.
			if (frame == 2) GameInput.myProcessor.mouseMoved(x, y);
			if (frame == 4) GameInput.myProcessor.touchDown(x, y, 0, 0);
			if (frame == 6) GameInput.myProcessor.touchUp(x, y, 0, 0);
			return frame == 9;
		});
	}

	static String lastLog() {
		// The newest entry sits at the top log index.
		return myCanvas.myConsole.getLogAtIdx(myCanvas.myConsole.getTopLogIdx());
	}

	@Test
	public void builtInAndGameCommandsRunAndUnknownOnesAreReported() {
		GameRun.newGame();
		type("give 5");
		assertEquals(5, World.playerDeck[1].myCardIdx);
		type("spawn");
		assertTrue(lastLog(), lastLog().contains("need parameter"));
		type("warp 9");
		assertEquals("unknown command: warp", lastLog());
		type("echo hello  there");
		assertEquals("hello  there", lastLog());
		type("help");
		assertTrue(lastLog(), lastLog().startsWith("reflect"));
		type("bind F5 give 7");
		type("bindlist");
		assertEquals("F5: give 7", lastLog());
		// With GameRun.tap, frame 2 presses F5 and frame 3 releases it, so the bound "give 7" runs
		// once.
		GameRun.run(4, (game, frame) -> {
			GameRun.tap(Keys.F5, frame);
			return frame == 3;
		});
		assertEquals(7, World.playerDeck[1].myCardIdx);

		// The current vertical size is kept so the last line can restore it for the tests that
		// follow.
		final int size = Render.currentVertical;
		type("pixelsize 120");
		// A few frames let the new pixel size reach Render.height.
		GameRun.run(3, (game, frame) -> frame == 3);
		assertEquals(120, Render.height);
		type("pixelsize " + size);
	}

	@Test
	public void theEditorSavesTheTemplatesAndTheWikiIsWritten() {
		GameRun.newGame();
		type("edit");
		assertEquals(100, myCanvas.GameState);
		// "Save templates" in the editor's button bar, 68..84 down the statusbar's scale of 2
		click(16, 152);
		String saved = Gdx.files.external("sg2templates.txt").readString();
		StringBuilder first = new StringBuilder();
		// Builds the first ten values of ROOM0's first template as one comma-separated row with
		// two leading spaces. The saved file must contain it after seven tabs.
		for (int x = 0; x < 10; x++) first.append(x == 0 ? "  " : ",").append(WGCell.ROOM0.data[0][x]);
		assertTrue(saved.contains("public static final class ROOM5"));
		assertTrue(saved.contains("\t\t\t\t\t\t\t" + first));

		// a second dead-end template, as drawn in the editor, then "Play level" (50..66)
		GameRun.run(2, (game, frame) -> {
			// Done inside a frame so the template array changes on the game's thread.
			leveleditor.roomTemplates[0][1] = leveleditor.roomTemplates[0][0].clone();
			return true;
		});
		click(16, 116);
		assertEquals(7, myCanvas.GameState);
		// After "Play level", ROOM0 holds both templates, and each has 100 cells.
		assertEquals(2, WGCell.ROOM0.data.length);
		assertEquals(100, WGCell.ROOM0.data[1].length);

		GameRun.newGame();
		type("creature");
		assertEquals(101, myCanvas.GameState);
		// "Save" at the top of the creature creator's button bar
		click(16, 16);
		assertTrue(Gdx.files.external("creatures.txt").readString().contains("alienBaseTypes"));

		GameRun.newGame();
		type("wiki");
		assertTrue(Gdx.files.external("sgrunts2_wiki_items.txt").length() > 0);
		assertTrue(Gdx.files.external("sgrunts2_wiki_monsters.txt").length() > 0);
		assertTrue(Gdx.files.local("wiki/images/sgrunts2").list().length > 0);
	}

	@Test
	public void theKeysOfALineActOnTheConsoleOnly() {
		GameRun.newGame();
		type("codex");
		// Thirty frames after the line, the game still has to be in the codex that the command
		// opened. Any action set off by the typed letters would show here as another state.
		GameRun.run(30, (game, frame) -> frame == 30);
		assertEquals(myCanvas.INCODEX, myCanvas.GameState);
	}
}
