/*
 * Matches the XBox button layout 0 to 13 under id "xbox", but puts LX at 0, LY at 1, RX at 3 and
 * RY at 4; the label table then gets numeric defaults and tilde overrides.
 */
package com.galsaria.controller;

public class XBoxLinux extends ControllerMapping{
	public XBoxLinux(){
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
		AXIS_RY=4;
		AXIS_RX=3;
		AXIS_TRIGGER=4;
		
		visualKeyMapping=new String[128];
		// The loop writes all 128 entries, so an index such as 14 keeps the label "14" and only
		// the overrides below change entries.
		for (int i=0;i<visualKeyMapping.length;i++){
			visualKeyMapping[i]=Integer.toString(i);
		}
		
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
