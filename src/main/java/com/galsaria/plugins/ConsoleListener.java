/*
 * Empty by default; GameConsole passes the whole split line, command name included.
 */
package com.galsaria.plugins;

/**
 * Receives each line typed into the console that names a registered command, split into words.
 */
public class ConsoleListener {
	public void onProcessCommand(String[] arguments) {
	}
}
