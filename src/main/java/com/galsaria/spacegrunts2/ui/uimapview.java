/*
 * Shows a full-screen map of the tiles the player has seen, drawn at two pixels per tile and
 * centred on the player's tile. init records the state to return to, switches to state 27 and
 * computes the bounding box of in-use tiles that renderPostlight later scans. renderPostlight
 * draws the map and the player marker, then returns to the saved state when Tab, a touch inside
 * the screen, or a gamepad back or Y button is detected.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.worldgenerator.singletile;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class uimapview {
	/**
	 * Tile bounds found by init and read by renderPostlight; both ends of each range are used as a
	 * half-open loop range.
	 */
	private static int leftEdge, rightEdge, topEdge, bottomEdge;
	private static int oldGameState;

	public static final void init() {
		// When init is entered from state 26, the earlier saved state is kept, so closing the map
		// does not return to 26.
		if (myCanvas.GameState!=26) {
			oldGameState=myCanvas.GameState;
		}
		myCanvas.GameState=27;
		
		// The box starts as the single centre tile of the 228 by 228 map, so it always contains
		// the centre even when no tile is in use.
		leftEdge=114;
		topEdge=114;
		rightEdge=leftEdge;
		bottomEdge=topEdge;
		
		// find the bounding box of all tiles in use
		for (int x=0;x<228;x++) {
			for (int y=0;y<228;y++) {
				if (World.tileMap[y*228+x].inUse) {
					if (x<leftEdge) leftEdge=x;
					if (x>rightEdge) rightEdge=x;
					if (y<topEdge) topEdge=y;
					if (y>bottomEdge) bottomEdge=y;
					
				}
			}
		}
		// Each side shrinks by one. For in-use columns 100..130 this gives 101..129, and the
		// x<rightEdge loop then draws columns 101..128.
		bottomEdge--;
		rightEdge--;
		leftEdge++;
		topEdge++;
	}
		
	
	public static final void render() {
		
	}
	
	public static final void renderPostlight() {
		Render.drawPaint(160, 64, 58, 58);
		
		myCanvas.renderWorldProgress((Render.width>>1)-72, 32);
		int myWidth=Render.width;
		int xRadius=rightEdge-leftEdge;
		
		int screenY=0;
		// The start is chosen so the player's column lands at mid-screen. For width 800, tileX 120
		// and leftEdge 101, it starts at 400-38=362 and reaches 400 after 19 steps of 2.
		int screenX=(Render.width>>1)-((myCanvas.myPlayer.tileX-leftEdge)*2);
		Render.setAlpha(255);
		
		// render the map within the edges, centered on the player
		
		int myPX=0;
		int myPY=0;
		for (int x=leftEdge;x<rightEdge;x++) {
			// Reset for each column, because screenY advances by 2 per row inside the inner loop.
			screenY=(Render.height>>1)-((myCanvas.myPlayer.tileY-topEdge)*2);
			for (int y=topEdge;y<bottomEdge;y++) {
				singletile myTile=World.tileMap[y*228+x];
				// Only seen tiles are drawn, and only when they hold tile values 2 to 4 or carry a
				// radar mark. The first src rect is the plain tile, and a matching radarType
				// replaces it.
				if ((myTile.seenByPlayer) && ((myTile.tile>=2 && myTile.tile<=4) ||  myTile.radarType>0)) {
					// draw floor or last known floor position, with radar markers, if there's one.
					
					Render.dest.set(screenX,screenY,screenX+2,screenY+2);
					Render.src.set(0,43,2,45);
					
					if (myTile.radarType==2) {
						Render.dest.set(screenX,screenY,screenX+2,screenY+2);
						Render.src.set(6,43,7,45);
					} else if (myTile.radarType==1) {
						Render.src.set(4,43,6,45);
									
					} else 	if (myTile.radarType==3) {
						Render.dest.set(screenX,screenY,screenX+2,screenY+2);
						Render.src.set(8,43,9,45);
							
					} else 	if (myTile.radarType==4) {
						Render.setAlpha(255);
						Render.dest.set(screenX,screenY,screenX+2,screenY+2);
						Render.src.set(10,43,11,45);
								
					} else 	if (myTile.radarType==5) {
						Render.setAlpha(255);
						Render.dest.set(screenX,screenY,screenX+2,screenY+2);
						Render.src.set(12,43,13,45);
							
					} else 	if (myTile.radarType==6) {
						Render.setAlpha(255);
						Render.dest.set(screenX,screenY,screenX+2,screenY+2);
						Render.src.set(6,43,7,45);
					}
					
					Render.drawBitmap(myCanvas.sprites[0], false);
					
				}
				// The 12-pixel marker is offset by 6 so that it centres over the tile. myPX and
				// myPY stay 0 if the player's tile is outside the scanned range.
				if (x==myCanvas.myPlayer.tileX && y==myCanvas.myPlayer.tileY) {
					myPX=screenX-6;
					myPY=screenY-6;
				}
				screenY+=2;
			}
			screenX+=2;
		}
			
		Render.dest.set(myPX,myPY,myPX+12,myPY+12);
		Render.src.set(340+(myCanvas.myPlayer.myType*12),56,340+(myCanvas.myPlayer.myType*12)+12,56+12);
		Render.drawBitmap(myCanvas.sprites[0], false);

		// tab key, touch or back button closes the map
		if (GameInput.keyboardPressed[GameInput.kbTab] && !GameInput.keyboardLocked[GameInput.kbTab]) {
			// Locking Tab makes the key fire once per press instead of on every frame it is held.
			GameInput.keyboardLocked[GameInput.kbTab]=true;
			Audio.playUISelect();
			myCanvas.GameState=oldGameState;
		}
		if (GameInput.isTouchscreen) {
			// Only a release more than 8 pixels inside each screen edge closes the map. Clearing
			// touchReleased consumes the event.
			if ((GameInput.touchReleased) && (GameInput.touchX>8 && GameInput.touchY>8) && (GameInput.touchX<Render.width-8 && GameInput.touchY<Render.height-8)) {
				GameInput.touchReleased=false;
				Audio.playUISelect();
				myCanvas.GameState=oldGameState;
			}
		}
		if (GameInput.isGamepad) {
			if (GameInput.anyBackPressed(true, true) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY])) {
				// The Y button is locked only when it was the trigger, so holding it does not
				// close the map again.
				if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY]) GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]=true;
				Audio.playUISelect();
				myCanvas.GameState=oldGameState;
			}
		}
	}
	
}
