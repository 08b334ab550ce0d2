/*
 * Holds one controller's input arrays: pressed and locked flags for 256 buttons, 12 processed and
 * 12 raw axis values with lock flags, and a ControllerMapping reference that the constructor
 * leaves null.
 */
package com.galsaria.controller;

public class Gamepad {
	public int hashcode;
	public String name;
	public boolean buttonPressed[]= new boolean[256];
	public boolean buttonLocked[]= new boolean[256];
	public int axis[]=new int[12];
	public int axisRaw[]=new int[12];
	public boolean axisLocked[]=new boolean[12];
	
	
	public ControllerMapping mapping;
	
	public Gamepad(){
		for (int i=0;i<buttonPressed.length;i++){
			buttonPressed[i]=false;
			buttonLocked[i]=false;
		}
		
		
	}
	/**
	 * Clears the pressed and locked flags for all 256 buttons; axis values and axis locks are left
	 * as they are.
	 */
	public final void resetButtonPressed(){
		for (int i=0;i<buttonPressed.length;i++){
			buttonPressed[i]=false;
			buttonLocked[i]=false;
		}
	}
}
