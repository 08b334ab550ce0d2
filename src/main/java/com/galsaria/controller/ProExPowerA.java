/*
 * Uses id "Pro ex" with X at button 0, A at 1, B at 2 and Y at 3, axes in order from LX 0 to RY 3
 * with the trigger at 4, then builds the 128-entry label table.
 */
package com.galsaria.controller;

public class ProExPowerA extends ControllerMapping{
	public ProExPowerA(){
		id="Pro ex";
		BUTTON_A=1;
		BUTTON_B=2;
		BUTTON_X=0;
		BUTTON_Y=3;
			BUTTON_Y=3;
		BUTTON_LB=4;
		BUTTON_RB=5;
		BUTTON_BACK=6;
		BUTTON_START=7;
		BUTTON_LS=8;
		BUTTON_RS=9;
		
		POV=0;
		AXIS_LX=0;
		AXIS_LY=1;
		AXIS_RX=2;
		AXIS_RY=3;
		AXIS_TRIGGER=4;
		
		visualKeyMapping=new String[128];
		for (int i=0;i<visualKeyMapping.length;i++){
			visualKeyMapping[i]=Integer.toString(i);
		}
		
		// Face labels follow the button's role, not its index: BUTTON_X at 0 gets "~2" and
		// BUTTON_A at 1 gets "~0".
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
