/*
 * Plain data holder for one pad's codes. GameInput picks one per gamepad by its name, then reads
 * its codes to seed the default bindings and to read the sticks, d-pad and POV.
 */
package com.galsaria.controller;

/**
 * Raw button and axis codes of one kind of gamepad, and the label shown for each button code.
 */
public class ControllerMapping {
	public String id;
	public int BUTTON_A, BUTTON_B, BUTTON_X, BUTTON_Y;
	public int BUTTON_LB, BUTTON_RB, BUTTON_BACK, BUTTON_START, BUTTON_LS, BUTTON_RS;
	public int BUTTON_DPAD_UP, BUTTON_DPAD_DOWN, BUTTON_DPAD_LEFT, BUTTON_DPAD_RIGHT;
	public int POV;
	public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY, AXIS_TRIGGER;
	public String[] visualKeyMapping;
}
