/*
 * Sets button indices with X at 0, A at 1 and B at 2, assigns the stick axes in reverse order (LX
 * 3, LY 2, RX 1, RY 0), and fills the 128-entry label table.
 */
package com.galsaria.controller;

public class PS4 extends ControllerMapping{
	public PS4(){
		id="ps4";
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
		AXIS_LX=3;
		AXIS_LY=2;
		AXIS_RX=1;
		AXIS_RY=0;
		AXIS_TRIGGER=4;
		
		visualKeyMapping=new String[128];
		for (int i=0;i<visualKeyMapping.length;i++){
			visualKeyMapping[i]=Integer.toString(i);
		}
		
		// Entry 0 gets "~2" because BUTTON_X is 0, while BUTTON_A's entry 1 gets "~0"; the d-pad
		// labels use indices this constructor does not assign.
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
