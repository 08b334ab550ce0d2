/*
 * Empty by default; getMapping calls it only when not resetting.
 */
package com.galsaria.controller;

/**
 * Told by GameInput after a gamepad has been given a (new) mapping.
 */
public class GameInputGamepadListener {
	public void onNewGamepadMapping() {
	}
}
