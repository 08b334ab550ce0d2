/*
 * Declares the single call that hands over the Gamepad to be fed.
 */
package com.galsaria.controller;

/**
 * Links an iOS MFi controller to a Gamepad; handed in by a platform launcher.
 */
public interface MFIController {
	void linkController(Gamepad gamepad);
}
