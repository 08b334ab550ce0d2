/*
 * Declares a command console's operations: int codes for argument kinds and built-in commands,
 * command registration and key binding, update and close calls, and a log read back by index.
 */
package com.galsaria.plugins;

public interface ScriptConsole {
	/**
	 * The optional codes 4 to 6 are the required codes 1 to 3 plus three, in the same String,
	 * Number, Any order.
	 */
	int consoleTypeNULL=0;
	int consoleTypeString=1;
	int consoleTypeNumber=2;
	int consoleTypeAny=3;
	int consoleTypeStringOptional=4;
	int consoleTypeNumberOptional=5;
	int consoleTypeAnyOptional=6;

	int commandHelp=0;
	int commandQuit=1;
	int commandBind=2;
	int commandBindlist=3;
	int commandUnbind=4;
	int commandClear=5;
	int commandEcho=6;
	
	
	void initConsole();
	void setCommandRange(int id, int index, int min, int max);
	void bind(String key, int command);
	void bind(String key, String command);
	String VERSION();
	int getCommandID(String command);
	boolean inRange(int i, int min, int max);
	void registerCommandListener(ConsoleListener listener);
    void update(boolean shift, int forcedKey);
	void closeConsole();
	boolean isConsoleActive();
	
	int getTopLogIdx();
	String getLogAtIdx(int idx);
	int getInteger(String value);
	int registerCommand(String cmd, String param1, String param2, int[] args);
	void addLog(String msg);

	boolean playAudioWarning();
	void resetAudioWarning();
}
