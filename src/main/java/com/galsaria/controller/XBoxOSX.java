/*
 * Uses id "xbox_osx" with the d-pad at 0 to 3, start at 4, back at 5, stick clicks at 6 and 7,
 * bumpers at 8 and 9, face buttons at 11 to 14, and axes LX 2, LY 3, RX 4, RY 5.
 */
package com.galsaria.controller;

public class XBoxOSX extends ControllerMapping{
	public XBoxOSX(){
		id="xbox_osx";
		BUTTON_A=11;
		BUTTON_B=12;
		BUTTON_X=13;
		BUTTON_Y=14;
		BUTTON_LB=8;
		BUTTON_RB=9;
		BUTTON_BACK=5;
		BUTTON_START=4;
		BUTTON_LS=6;
		BUTTON_RS=7;
		
		BUTTON_DPAD_UP=0;
		BUTTON_DPAD_DOWN=1;
		BUTTON_DPAD_LEFT=2;
		BUTTON_DPAD_RIGHT=3;
		
		
		POV=0;
		AXIS_LY=3;
		AXIS_LX=2;
		AXIS_RX=4;
		AXIS_RY=5;
		AXIS_TRIGGER=4;
		
		visualKeyMapping=new String[128];
		for (int i=0;i<visualKeyMapping.length;i++){
			visualKeyMapping[i]=Integer.toString(i);
		}
		
		// Entry 11 (BUTTON_A) becomes "~0" and entries 0 to 3 get d-pad labels, while index 10,
		// which no button uses here, keeps "10".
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
