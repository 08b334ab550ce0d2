/*
 * Maps the face buttons to indices 12 to 15 and the shoulder, back, start and stick buttons to 4
 * to 9, sets axis indices, and labels the 128-entry table with tilde strings at the face,
 * shoulder, start and d-pad indices.
 */
package com.galsaria.controller;

public class PS3 extends ControllerMapping{
	public PS3(){
		id="ps3";
		BUTTON_A=14;
		BUTTON_B=13;
		BUTTON_X=15;
		BUTTON_Y=12;
		BUTTON_LB=4;
		BUTTON_RB=5;
		BUTTON_BACK=6;
		BUTTON_START=7;
		BUTTON_LS=8;
		BUTTON_RS=9;
		
		POV=0;
		AXIS_LY=1;
		AXIS_LX=0;
		AXIS_RY=3;
		AXIS_RX=2;
		AXIS_TRIGGER=4;
		
		visualKeyMapping=new String[128];
		for (int i=0;i<visualKeyMapping.length;i++){
			visualKeyMapping[i]=Integer.toString(i);
		}
		
		// With BUTTON_A at 14 and BUTTON_Y at 12, entry 14 gets "~0" and entry 12 gets "~3"; the
		// d-pad indices are not set here, so those labels go wherever ControllerMapping's values
		// point.
		visualKeyMapping[BUTTON_A]="~0";
		visualKeyMapping[BUTTON_B]="~1";
		visualKeyMapping[BUTTON_X]="~2";
		visualKeyMapping[BUTTON_Y]="~3";
		
		visualKeyMapping[BUTTON_DPAD_UP]="~u";
		visualKeyMapping[BUTTON_DPAD_DOWN]="~d";
		visualKeyMapping[BUTTON_DPAD_RIGHT]="~r";
		visualKeyMapping[BUTTON_DPAD_LEFT]="~l";
		
		visualKeyMapping[BUTTON_START]="~9";
		visualKeyMapping[BUTTON_LB]="~[";
		visualKeyMapping[BUTTON_RB]="~]";
	}
}
