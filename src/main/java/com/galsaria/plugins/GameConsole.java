/*
 * Keeps a capped log, a list of command names whose indexes are their ids, and key bindings to
 * command lines. A front InputAdapter captures typed characters into a buffer, and update consumes
 * it once per frame. update edits the command line, hands finished lines to runLine and draws the
 * console. initConsole must run before the game registers its own commands, because it clears the
 * list and re-adds the built-ins first.
 */
package com.galsaria.plugins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The developer console: a log and a command line over the top half of the screen. A typed line
 * is split into words; the first names a built-in command (help, quit, bind, bindlist, unbind,
 * clear, echo) or one registered with registerCommand, which goes to the ConsoleListener. A key
 * bound with bind runs its command while the console is closed. While it is open, the keys pressed
 * and typed reach the console alone.
 */
public class GameConsole implements ScriptConsole {
	/**
	 * Past this many lines, the oldest is dropped.
	 */
	private static final int LOG_MAX = 256;

	private final ArrayList<String> log = new ArrayList<String>();
	private final ArrayList<String> commands = new ArrayList<String>();
	private final ArrayList<String> helpTexts = new ArrayList<String>();
	/**
	 * Maps key code to command line, listed by bindlist in binding order. Binding a key again
	 * replaces its line.
	 */
	private final Map<Integer, String> bindings = new LinkedHashMap<Integer, String>();
	private ConsoleListener listener;
	private boolean active = false;
	private boolean audioWarning = false;
	private String input = "";
	/**
	 * Characters typed since the last update; cleared on each toggle.
	 */
	private final StringBuilder typed = new StringBuilder();

	/** Ahead of the game's input: takes the keys while the console is open, but for its toggle keys and releases. */
	private final InputAdapter keys = new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			// Consuming keyDown keeps the game's processor from seeing keys while the console is
			// open. The toggle keys and every keyUp still pass, so the toggle works and no game
			// key stays held.
			return active && keycode != Keys.APOSTROPHE && keycode != Keys.GRAVE;
		}

		@Override
		public boolean keyTyped(char character) {
			if (active) typed.append(character);
			return active;
		}
	};

	@Override
	public void initConsole() {
		// The built-ins get ids 0 to 6 in this order, and runLine's switch matches those ids
		// through the command* constants. Commands registered later get 7 and up and reach the
		// listener.
		commands.clear();
		helpTexts.clear();
		registerCommand("help", "", "lists the commands", null);
		registerCommand("quit", "", "ends the program", null);
		registerCommand("bind", "key command", "runs the command on a key", null);
		registerCommand("bindlist", "", "lists the bound keys", null);
		registerCommand("unbind", "key", "frees a bound key", null);
		registerCommand("clear", "", "empties the log", null);
		registerCommand("echo", "text", "writes the text to the log", null);
		// The console's adapter sits first so it can swallow keys before GameInput sees them.
		Gdx.input.setInputProcessor(new InputMultiplexer(keys, GameInput.myProcessor));
	}

	@Override
	public void setCommandRange(int id, int index, int min, int max) {
	}

	@Override
	public void bind(String key, int command) {
		// command is an id from registerCommand; only its name is stored, so the bound line runs
		// with no arguments.
		bind(key, commands.get(command));
	}

	/** libGDX's key code for a key name ("F1", "Space"); a single letter may be lower case. */
	private static int keycode(String key) {
		return Keys.valueOf(key.length() == 1 ? key.toUpperCase() : key);
	}

	@Override
	public void bind(String key, String command) {
		int keycode = keycode(key);
		// Keys.valueOf returns -1 for a name it does not know.
		if (keycode < 0) {
			addLog("unknown key: " + key);
			return;
		}
		bindings.put(keycode, command);
	}

	@Override
	public String VERSION() {
		return "console 1.0";
	}

	@Override
	public int getCommandID(String command) {
		// Names are stored in lower case, so lookup ignores case; -1 means unknown.
		return commands.indexOf(command.toLowerCase());
	}

	@Override
	public boolean inRange(int i, int min, int max) {
		// Inclusive at both ends: inRange(5, 0, 5) is true.
		return i >= min && i <= max;
	}

	@Override
	public void registerCommandListener(ConsoleListener listener) {
		this.listener = listener;
	}

	/**
	 * Called every frame: toggle opens or closes the console; while open, typed characters edit
	 * the command line and Enter runs it; while closed, bound keys run their commands.
	 */
	@Override
	public void update(boolean toggle, int framerate) {
		if (toggle) {
			active = !active;
			// Text typed is dropped on both open and close.
			GameInput.keyTypedNew = false;
			typed.setLength(0);
		}

		if (!active) {
			// While closed, the last key down runs its bound line once. lastKeyLocked holds it off
			// until GameInput sees a new press.
			if (!GameInput.lastKeyLocked && bindings.containsKey(GameInput.lastKeyCode)) {
				GameInput.lastKeyLocked = true;
				runLine(bindings.get(GameInput.lastKeyCode));
			}
			return;
		}

		for (int i = 0; i < typed.length(); i++) {
			char c = typed.charAt(i);
			// Enter runs the line and backspace removes one character. Other control characters
			// and the two toggle characters are ignored.
			if (c == '\n' || c == '\r') {
				addLog("> " + input);
				String line = input;
				input = "";
				runLine(line);
			} else if (c == '\b') {
				if (input.length() > 0) input = input.substring(0, input.length() - 1);
			} else if (c >= ' ' && c != '`' && c != '\'') {
				input += c;
			}
		}
		typed.setLength(0);

		// A command run above can close the console through closeConsole; then nothing is drawn.
		if (!active) return;
		Render.setARGB(200, 0, 0, 0);
		// Darkens the top half. The command line sits 12 pixels above its bottom, and log lines go
		// up 10 pixels each, newest first, until the top is reached.
		Render.fillRect(0, 0, Render.width, Render.height >> 1);
		Render.setAlpha(255);
		int y = (Render.height >> 1) - 12;
		GUI.renderText(("> " + input + "_").replace('~', '-'), 0, 4, y, Render.width - 8, 0);
		for (int i = getTopLogIdx(); i >= 0 && y > 0; i--) {
			y -= 10;
			GUI.renderText(getLogAtIdx(i).replace('~', '-'), 0, 4, y, Render.width - 8, 0);
		}
	}

	private void runLine(String line) {
		// A blank line splits to a single empty word and is ignored.
		String[] arguments = line.trim().split("\\s+");
		if (arguments[0].length() == 0) return;
		int id = getCommandID(arguments[0]);
		switch (id) {
			case commandHelp:
				for (int i = 0; i < commands.size(); i++) addLog(commands.get(i) + " " + helpTexts.get(i));
				break;
			case commandQuit:
				Gdx.app.exit();
				break;
			case commandBind:
				// The limit of 3 keeps the command's own spaces: bind F1 echo hi there binds F1 to
				// echo hi there.
				if (arguments.length > 2) bind(arguments[1], line.trim().split("\\s+", 3)[2]);
				else addLog("bind needs a key and a command");
				break;
			case commandBindlist:
				for (Map.Entry<Integer, String> binding : bindings.entrySet()) addLog(Keys.toString(binding.getKey()) + ": " + binding.getValue());
				break;
			case commandUnbind:
				// An unknown key gives -1, and removing it changes nothing.
				if (arguments.length > 1) bindings.remove(keycode(arguments[1]));
				break;
			case commandClear:
				log.clear();
				break;
			case commandEcho:
				// The limit of 2 keeps the spacing inside the text.
				addLog(arguments.length > 1 ? line.trim().split("\\s+", 2)[1] : "");
				break;
			case -1:
				addLog("unknown command: " + arguments[0]);
				// Raised so playAudioWarning reports it.
				audioWarning = true;
				break;
			default:
				// Registered commands receive every word, the name included.
				if (listener != null) listener.onProcessCommand(arguments);
				break;
		}
	}

	@Override
	public void closeConsole() {
		active = false;
	}

	@Override
	public boolean isConsoleActive() {
		return active;
	}

	@Override
	public int getTopLogIdx() {
		return log.size() - 1;
	}

	@Override
	public String getLogAtIdx(int idx) {
		return log.get(idx);
	}

	/** value as a whole number, or 0 when it is none. */
	@Override
	public int getInteger(String value) {
		try {
			// " 42 " gives 42; "4x" gives 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int registerCommand(String cmd, String param1, String param2, int[] args) {
		commands.add(cmd.toLowerCase());
		// The parameter and help text are joined for help, which prints for example bind key
		// command runs the command on a key.
		helpTexts.add((param1 + " " + param2).trim());
		return commands.size() - 1;
	}

	@Override
	public void addLog(String msg) {
		log.add(msg);
		// Removing index 0 shifts the whole list, at most 256 entries.
		if (log.size() > LOG_MAX) log.remove(0);
	}

	/** True after an unknown command until resetAudioWarning, so a host can sound a warning. */
	@Override
	public boolean playAudioWarning() {
		return audioWarning;
	}

	@Override
	public void resetAudioWarning() {
		audioWarning = false;
	}
}
