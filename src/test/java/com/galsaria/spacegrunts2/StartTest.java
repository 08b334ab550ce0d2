/*
 * main() runs the program up to the main menu, closing dialogs on the way, and exits. The test
 * starts main() twice, each in its own java process with the same class path and user.home. After
 * each run it reads the start counter from the profile's preferences XML, and the second count
 * must be one higher than the first.
 */
package com.galsaria.spacegrunts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import org.junit.Test;

public class StartTest {
	/** One start of the program, in a JVM of its own as a user's start would be: run to the main menu. */
	public static void main(String[] args) {
		GameRun.run(3000, new GameRun.Script() {
			@Override
			public boolean frame(myCanvas game, int frame) {
				return !GameRun.closeDialog(frame) && myCanvas.GameState == 5;
			}
		});
		// Ends the process with status 0, which waitFor checks.
		System.exit(0);
	}

	private int startAndCount() throws Exception {
		Process start = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
				StartTest.class.getName()).inheritIO().start();
		assertEquals(0, start.waitFor());
		Properties profile = new Properties();
		// The profile preferences are stored as XML under .prefs in user.home.
		try (InputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".prefs/" + myCanvas.PROFILEID))) {
			profile.loadFromXML(in);
		}
		return Integer.parseInt(profile.getProperty("pref_starts"));
	}

	@Test
	public void startsToTheMainMenuAndCountsEachStart() throws Exception {
		int first = startAndCount();
		assertTrue(first >= 1);
		assertEquals(first + 1, startAndCount());
	}
}
