/*
 * Sets key codes for the face, shoulder, start and d-pad buttons, plus axis indices, and builds a
 * 128-entry label table with tilde labels at those codes and every other index labeled by its own
 * number.
 */
package com.galsaria.controller;

public class GSGamePadAndroid extends ControllerMapping{
	public GSGamePadAndroid(){
		id="gsgamepad";
		// Button codes here reach 108, still under the 128-entry label table.
		BUTTON_A=96;
		BUTTON_B=97;
		BUTTON_X=99;
		BUTTON_Y=100;
		BUTTON_LB=102;
		BUTTON_RB=103;
		BUTTON_BACK=6;
		BUTTON_START=108;
		BUTTON_LS=8;
		BUTTON_RS=9;
		
		// The d-pad codes 19 to 22 are set here, before the label writes, so the d-pad labels land
		// at those indices.
		BUTTON_DPAD_UP=19;
		BUTTON_DPAD_DOWN=20;
		BUTTON_DPAD_LEFT=21;
		BUTTON_DPAD_RIGHT=22;		
		
		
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
		
		// BUTTON_A is 96, so entry 96 becomes "~0", while entry 98, which no button uses, stays
		// "98".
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
