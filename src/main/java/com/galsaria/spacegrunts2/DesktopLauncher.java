/*
 * Reads the flags into ArcadeCanvas statics, creates the console if asked, then opens the window.
 */
package com.galsaria.spacegrunts2;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.plugins.GameConsole;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Desktop start: runs myCanvas in a 1080x720 window. Flags: --nocontroller (no gamepads),
 * --windowed (never fullscreen), --console (the developer console, toggled with ' or `).
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		for (String arg : args) {
			if (arg.equals("--nocontroller")) ArcadeCanvas.argument_noController = true;
			if (arg.equals("--windowed")) ArcadeCanvas.argument_forceWindowed = true;
			if (arg.equals("--console")) ArcadeCanvas.argument_hasConsole = true;
		}
		// The console must exist before the application starts, because the Lwjgl3Application
		// constructor runs the game loop and returns only on exit.
		if (ArcadeCanvas.argument_hasConsole) ArcadeCanvas.myConsole = new GameConsole();

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Space Grunts 2");
		// Row 2 of windowedModes gives the window's width and height.
		config.setWindowedMode(ArcadeCanvas.windowedModes[2][ArcadeCanvas.propWinWidth], ArcadeCanvas.windowedModes[2][ArcadeCanvas.propWinHeight]);
		// the game counts frames as time
		config.setForegroundFPS(60);
		new Lwjgl3Application(new myCanvas(), config);
	}
}
