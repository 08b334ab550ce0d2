/*
 * Runs the challenge-select screen, game state 36. init remembers the previous state, resets input
 * and copies completed challenges into unlocked trinkets; renderPostlight is then called each
 * frame to draw the eight challenge options, mark completed ones with their trinket, and handle
 * column jumps and the back action. Picking a challenge clears the current game, stores its index
 * in World.challengeID and moves on to character select.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uichallenges {
	static private int oldGameState;
	static private int topItem;
	

	/**
	 * Only a state other than 36 is saved, so calling init again while already on this screen
	 * keeps the real return state.
	 */
	public static final void init(){
		if (myCanvas.GameState != 36) {
			oldGameState = myCanvas.GameState;
		}

		// Clears pending button and key presses so the press that opened this screen does not also
		// select an option.
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
		
		myCanvas.GameState = 36;
		
		topItem=0;
		uichallenges.updateTrinkets();
	}
	
	
	public static void renderPostlight() {
		Render.drawPaint(255, 0, 0, 0);
		
		// Despite its name, y is the horizontal start that centres the 512-wide logo, and x is the
		// vertical start for its 256-high area.
		int y=(Render.width>>1)-256;
		int x=(Render.height>>1)-128;
		
		Render.dest.set(y,x,y+512,x+256);
		Render.src.set(0,0,512,256);
		Render.drawBitmap(uicore.uilogo, false);
		Render.setAlpha(255);
		
		int ty=16;
		if (Globals.isDesktop==true || Globals.isAndroidTV==true){
			ty=24;
		}
		
		GUI.setCentered(true);
		GUI.renderText("Challenges", 0, 0, ty, Render.width, 1);
		
		int ex=0;
		// Reset to 0 before the options are drawn; the selection listener reads it as the
		// challenge index when an option fires.
		GUI.menuSelectedItem2=ex;
		
		int sy=48;
		int MAX=240;
		int optWidth=120;
		x=(Render.width>>1)-(optWidth>>1);

		if (MAX>Render.height-24){
			x=(Render.width>>1)-(256>>1);
		}
		
		int yystep=24;
		int xxstep=128;
		// Rows that fit in one column, used to jump left or right by a whole column; for example,
		// a height of 360 gives (360-72)/24 = 12.
		int maxItemsPerColumn=(Render.height-72)/yystep;
		
		int yy=sy;
		// Options step down 24 pixels from y=48 and wrap into a new column 128 pixels to the right
		// once yy passes height-48.
		for (int zz=0;zz<8;zz++){
			GUI.renderMenuOptionThinNarrow(Globals.challengeNames[zz], x, yy, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					myCanvas.runDailyGame=false;
					myCanvas.DeleteGame();
					World.challengeID=GUI.menuSelectedItem2;
					uicharselect.init();
					
				}
			});

			if (PlayerProfile.challengeCompleted[zz]==true){
				// render a small version of the trinket
				Render.dest.set(x + 8, yy + 8, x+8+(96-8), yy + 8+1);
				Render.src.set(320, 54, 320+(416-320), 55);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				
				Render.dest.set(x-8, yy+1, x-8+(13),yy + 1+(17));
				Render.src.set(461 + 56, 172,  461 + 56+(13), 172+17);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				
				// Centres the trinket horizontally at x-1 and rests its bottom on yy+14; for
				// example, a 10x12 trinket spans x-6 to x+4 and yy+2 to yy+14.
				Render.dest.set(x-8+7-(Globals.trinketProperties[zz][2]>>1), yy+14-Globals.trinketProperties[zz][3], x-8+7-(Globals.trinketProperties[zz][2]>>1)+Globals.trinketProperties[zz][2], yy + 14);
				Render.src.set(Globals.trinketProperties[zz][0], Globals.trinketProperties[zz][1], Globals.trinketProperties[zz][0]+Globals.trinketProperties[zz][2], Globals.trinketProperties[zz][1]+Globals.trinketProperties[zz][3]);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				
			}
			
			yy+=yystep;
			if (yy>Render.height-48){
				yy=sy;
				x+=xxstep;
			}
			
		}
		
		
		
		
		
		GUI.handleMenuSelection();

		// Left and right move the selection a whole column, clamped to 0 and to menuSelectedItem2.
		if (GameInput.anyLeftPressed(true,true)==true){
			if (GUI.menuSelectedItem>0){
				Audio.playUISelect();
				GUI.menuSelectedItem-=maxItemsPerColumn;
				if (GUI.menuSelectedItem<0) {
					GUI.menuSelectedItem=0;
				}
			}
		}
		
		if (GameInput.anyRightPressed(true,true)==true){
			// not maxed out
			if (GUI.menuSelectedItem<GUI.menuSelectedItem2){
				Audio.playUISelect();
				GUI.menuSelectedItem+=maxItemsPerColumn;
				if (GUI.menuSelectedItem>GUI.menuSelectedItem2) {
					GUI.menuSelectedItem=GUI.menuSelectedItem2;
				}
			}
		}
		
		
		boolean tapButton=false;
		
		if (GameInput.isGamepad==true){				
			GUI.renderText("~d:select", 0, 16, Render.height - 24, 160, 0,0);
			GUI.renderText("~1:back", 0, Render.width - (48), Render.height - 24, 64, 0,0);
		}else  if (GameInput.isKeyboard==true || GameInput.isMouse==true){
			
			GUI.renderText("~d:select", 0, 16, Render.height - 24, 160, 0,0);
			
			int tx=Render.width - 58;
			int ty2=Render.height - 24;
			
			if (GameInput.mbLeft==true && GameInput.mbLeftLocked==false){
				// The back label's click area is 64 wide, starting 58 pixels from the right edge
				// and reaching down to the bottom of the screen.
				if (GameInput.cursorX >= tx && GameInput.cursorX <= tx + 64 && GameInput.cursorY >= ty2 && GameInput.cursorY <= Render.height) {
					GameInput.mbLeftLocked = true;
					Audio.playUISelect();
					tapButton = true;
				}
			}
			
			GUI.renderText("~6:back", 0, tx, ty2, 64, 0, 0);
		}else  if (GameInput.isTouchscreen==true){
			String o = Globals.gameUIText[8];
			int sl = GUI.calculateWidth(o, 1);
			int dx = Render.width - (sl + 16);
			int dy = Render.height - 32;

			GUI.renderText(o, 0, dx, dy, 200, 1);

			if (GameInput.touchReleased == true && GameInput.touchX >= dx && GameInput.touchX <= dx + 200 && GameInput.touchY >= dy && GameInput.touchY < dy + 20) {
				GameInput.touchReleased = false;
				Audio.playUISelect();
				tapButton=true;
			}
							
			Render.setAlpha(255);
		}
		
		if (
				(GameInput.keyboardPressed[GameInput.kbGUICancel]==true && GameInput.keyboardLocked[GameInput.kbGUICancel]==false) ||
				(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]==true && GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]==false) ||
				tapButton==true
		){
			// Locks whichever input triggered the back action so the same press is not read again
			// by the next screen; a tap locks the keyboard cancel key instead.
			if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]==true){
				GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]=true;
			}else{
				GameInput.keyboardLocked[GameInput.kbGUICancel]=true;
			}
			uimenu.init();
			uidailygame.init();
		}

	}
	
	/**
	 * Only sets unlock flags for completed challenges; it never clears a trinket that is already
	 * unlocked.
	 */
	public static final void updateTrinkets() {
		for (int i=0;i<8;i++){
			if (PlayerProfile.challengeCompleted[i]==true){
				PlayerProfile.unlockedTrinkets[i]=true;
			}
		}
	}
}
