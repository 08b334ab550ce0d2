/*
 * Same buttons and id as XBoxLinux, but the right stick uses index 3 for RY and 4 for RX; the axis
 * indices do not touch the label table, which only button and d-pad indices fill.
 */
package com.galsaria.controller;

public class XBoxLinuxAlt extends ControllerMapping{
	public XBoxLinuxAlt(){
		id="xbox";
		BUTTON_A=0;
		BUTTON_B=1;
		BUTTON_X=2;
		BUTTON_Y=3;
		BUTTON_LB=4;
		BUTTON_RB=5;
		BUTTON_BACK=6;
		BUTTON_START=7;
		BUTTON_LS=8;
		BUTTON_RS=9;
		
		BUTTON_DPAD_UP=10;
		BUTTON_DPAD_DOWN=11;
		BUTTON_DPAD_LEFT=12;
		BUTTON_DPAD_RIGHT=13;
		
		
		POV=0;
		AXIS_LY=1;
		AXIS_LX=0;
		AXIS_RY=3;
		AXIS_RX=4;
		AXIS_TRIGGER=4;
		
		visualKeyMapping=new String[128];
		for (int i=0;i<visualKeyMapping.length;i++){
			visualKeyMapping[i]=Integer.toString(i);
		}
		
		// The overrides run after the numeric fill, so entry 3 (BUTTON_Y) ends as "~3" in place of
		// "3".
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
