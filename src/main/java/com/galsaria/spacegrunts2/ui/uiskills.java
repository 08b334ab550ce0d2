/*
 * Runs a modal pick-a-card screen that parks the game in state 24, offers up to three random
 * not-yet-unlocked passive cards, and lets the player play one per skill point. The player picks
 * with left/right and X, by dragging a card up with the mouse or touch, or by double tapping. init
 * must run first: it fills the three slots and resets the static drag and selection state.
 * renderPostlight then runs every frame, taking input, playing cards and drawing them. A played
 * card is copied into playedCards and unlocked in World, and its slot is refilled while points
 * remain. The screen closes by restoring the stored game state.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uiskills{
	/**
	 * Offered slots; a slot whose myCardIdx is below 0 holds no card.
	 */
	public static uicards []myCards;
	/**
	 * init sets cardType to 0, and the close check reads any other value as a card having been
	 * played.
	 */
	public static uicards playedCards;
	public static int []skills;
	/**
	 * maxSkills counts filled slots after init and caps keyboard selection; menuSelected is -1
	 * while the pointer is over no card.
	 */
	public static int maxSkills,menuSelected;
	public static int skillPointsToHandOut;
	private static boolean animationsDone;
	/**
	 * Game state restored when the screen closes.
	 */
	private static int oldGameState;
	private static int dragSelected,dragTopTarget,dragTop,doubleTapCardID;
	private static boolean dragging,draggingTargetReached;
	
	
	/**
	 * Collects candidate ids, starts at a random index and scans forward with wraparound until it
	 * finds an id not shown in any slot, including the slot being refilled. Example: candidates
	 * {10,20,30}, start 1, slot 0 shows 20, so index 2 gives 30. If the bounded scan finds
	 * nothing, or there are no candidates, the slot gets -1.
	 */
	public final static void fetchCardFor(int nrCard){
		// Fixed room for 103 candidates; unused entries stay -1 and are skipped by the scan.
		int []cardIDs = new int[103];
		
		int potentialCardIDs=0;
	
		for (int i=0;i<cardIDs.length;i++){cardIDs[i]=-1;}
		
		for (int i=0;i<Globals.passiveCards.length;i++){
			int processIDX = Globals.passiveCards[i];
			// Only passive items whose property column 3 equals 3 and that are still locked
			// qualify.
			if (Globals.itemProperties[processIDX][3] == 3){
				if (!World.unlockedItems[processIDX]){
					cardIDs[potentialCardIDs] = processIDX;
					potentialCardIDs++;
				}
			}
		}

		if (potentialCardIDs > 0){
			int startAtRITEM = myCanvas.myPlayer.getMyRandomValue(potentialCardIDs);
			int failsafe = 0;
			
			// Caps the scan at potentialCardIDs+2 steps so it ends even when every candidate is
			// already on show.
			while (failsafe < potentialCardIDs+2){
				if (cardIDs[startAtRITEM] >=0){
					if (myCards[0].myCardIdx != cardIDs[startAtRITEM]){
						if (myCards[1].myCardIdx != cardIDs[startAtRITEM]){
							if (myCards[2].myCardIdx != cardIDs[startAtRITEM]){
								break;
							}
						}
					}
				}
				
				startAtRITEM++;
				if (startAtRITEM > potentialCardIDs){startAtRITEM=0;}
				failsafe++;
			}
			
			if (failsafe < potentialCardIDs+2){
				myCards[nrCard].setCard(cardIDs[startAtRITEM],false,myCanvas.myPlayer,null);
			}else{
				myCards[nrCard].setCard(-1,false,myCanvas.myPlayer,null);
			}
			
			
		}else{
			myCards[nrCard].setCard(-1,false,myCanvas.myPlayer,null);	
		}		
	}
	
	public final static void init(PlayerEntity pp){
		Globals.debug("uiskills.init()");
		
		// On re-entry while already in state 24, the stored state is kept, so closing still
		// returns to the earlier screen.
		if (myCanvas.GameState != 24){
			oldGameState = myCanvas.GameState;
		}
		
		myCanvas.GameState = 24;
		skillPointsToHandOut = pp.skillPoints;
		

		
		
		myCards = new uicards[3];
		for (int i=0;i<myCards.length;i++){myCards[i] = new uicards();}
		fetchCardFor(0);
		fetchCardFor(1);
		fetchCardFor(2);
		
		// With all three slots empty, the screen closes at once, before playedCards is built.
		if (myCards[0].myCardIdx < 0){
			if (myCards[1].myCardIdx < 0){
				if (myCards[2].myCardIdx < 0){
					myCanvas.GameState = oldGameState;
					return;
				}
			}
		}
		
		// Empty slots are disabled so the pointer loops, which skip slots not in use, ignore them.
		maxSkills=0;
		for (int i=0;i<myCards.length;i++){
			if (myCards[i].myCardIdx < 0){
				myCards[i].disable();
			}else{
				maxSkills++;
			}
		}
		
		// create one to hold played card
		playedCards = new uicards();
		playedCards.init();
		playedCards.inUse = true;
		playedCards.cardType = 0;
		playedCards.cardOwner = myCanvas.myPlayer;
		
		uideck.dragCardXOffset = -1;
		uideck.dragCardYOffset = -1;
		dragging = false;
		draggingTargetReached=false;
		dragTopTarget = 0;
		dragTop = 0;
		doubleTapCardID=-1;
		menuSelected=0;
	}

	
	/**
	 * Left empty; all drawing for this screen happens in renderPostlight.
	 */
	public final static void render(){
	}

	
	
		
	public final static void renderPostlight(){
		int y;
		int x;
		boolean containsCard=false;
		
		// Fills the screen with opaque black, draws the centred 512x256 logo, then dims it with a
		// translucent black layer before the starfield.
		Render.drawPaint(255, 0, 0, 0);
		
		x = (Render.width>>1) - (512>>1);
		y = (Render.height>>1) - (256>>1);
		Render.dest.set(x,y, x+512,y+256);
		Render.src.set(0, 0, 512, 256);
		Render.drawBitmap(uicore.uilogo, false);
		
		Render.drawPaint(96, 0, 0, 0);
	
		myCanvas.renderStarfield();
		
		
		
		
		
		if (GameInput.anyLeftPressed(true, true)){
			if (menuSelected>0){
				menuSelected--;
				Audio.playSoundPitched(Audio.FX_CARD);
			}
		}
		if (GameInput.anyRightPressed(true, true)){
			if (menuSelected<maxSkills-1){
				menuSelected++;
				Audio.playSoundPitched(Audio.FX_CARD);
			}
		}
		
		
		// hit "x" or double tap
		if (GameInput.anyButtonX(true, true) && !GameInput.isTouchscreen && !GameInput.isMouse && myCards[menuSelected].inUse && myCards[menuSelected].myCardIdx >= 0 ||
					(GameInput.isMouse && dragging && !GameInput.mbLeft && (draggingTargetReached || myCards[doubleTapCardID].tapped>=2)) ||
					(GameInput.isTouchscreen && dragging && GameInput.touchReleased && (draggingTargetReached || myCards[doubleTapCardID].tapped>=2))){
			
			// With a pointer, the dragged card becomes the one played, and the drag ends before
			// the slot is disabled.
			if (GameInput.isMouse || GameInput.isTouchscreen){
				menuSelected = dragSelected;
				resetDragging();
			}
			
			// The clone comes before disable so the played copy keeps the card id used below.
			playedCards.clone(myCards[menuSelected]);
			
			myCards[menuSelected].disable();
			
			
			// Marking the card unlocked keeps fetchCardFor from offering it again.
			World.unlockedItems[playedCards.myCardIdx] = true;
			World.unlockedCodexCard[playedCards.myCardIdx] = true;
			skillPointsToHandOut--;
			if (skillPointsToHandOut >0){
				fetchCardFor(menuSelected);
			}
			
		}

		
		
		GUI.setCentered(true);
		GUI.renderText("Pick a modifier card:", 0,0,24, Render.width,1);
		GUI.setCentered(false);
		
		x = (Render.width>>1) - 40;
		
		if (Globals.isDesktop || Globals.isAndroidTV){
			y=48;
		}else{
			y=4;
		}
		
		// play selected card
		if (playedCards.cardType == 0){
			playedCards.setSpot(x,y);
		}else{
			playedCards.setTargetSpot(x,y);
		}
		
		
		playedCards.update();
		playedCards.rotate=0;
		playedCards.drawMe(x,y, true, false,false);
		
		// The menu closes only after a card is played, its animation is done and no points or no cards remain.
		if (playedCards.cardType != 0 && !playedCards.inAnimation && (skillPointsToHandOut <= 0 ||
				(myCards[0].myCardIdx < 0 && myCards[1].myCardIdx < 0 && myCards[2].myCardIdx < 0))){
			// skillPoints is cleared even when the screen closes because the cards ran out with
			// points left.
			myCanvas.GameState = oldGameState ;
			myCanvas.myPlayer.skillPoints = 0;
			
			return;
		}

		
		// draging!
		if (GameInput.isMouse){
			// hit test uses the selection from before it was cleared
			int lastSelected = menuSelected;
			// The selection is kept while a drag sits in the target zone; otherwise it is cleared
			// and rebuilt by the hit test below.
			if (draggingTargetReached && dragging){
			}else{
				menuSelected = -1;
			}
			
			// reset all!
			if (!GameInput.mbLeft && !GameInput.mbLeftLocked){
				resetDragging();
			}
			
			for (int i=0;i<myCards.length;i++){
				if (!myCards[i].inUse){
					continue;
				}
				
				// The hit box spans x-30..x+50 for slot 0 and x+10..x+90 for the others, and
				// y-16..y+112. For example, slot 1 at x=200 is hit for cursorX 210..290.
				x = myCards[i].x-30;
				y = myCards[i].y;
				
				containsCard=false;
				if (i>0){x+=40;}
				if (GameInput.cursorX >= x && GameInput.cursorX <= x+80){
					if (GameInput.cursorY >= y-16 && GameInput.cursorY <= y+112){
						// During a drag only the card being dragged can be hit, so passing over
						// other cards does not change the selection.
						if (!dragging || lastSelected == i){
							containsCard=true;
						}
					}
				}
				
				
							
				if (containsCard){
					menuSelected = i;
				}	
				
				if (menuSelected == i){
					if (GameInput.mbLeft){
						if (!myCards[i].dragging){
							// The grab offset keeps the point where the card was picked up under
							// the cursor while it follows.
							uideck.dragCardXOffset = (int)(GameInput.cursorX - myCards[i].x);
							uideck.dragCardYOffset = (int)(GameInput.cursorY - myCards[i].y);
							myCards[i].dragging = true;
						}
						
						// Only the first frame of a press counts as a tap, so holding the button
						// does not count as a double tap.
						if (!dragging){
							myCards[menuSelected].tapped++;
							myCards[menuSelected].doubleTapCountdown = 96;
							doubleTapCardID = menuSelected;
						}
						
						dragging=true;
						dragSelected = i;
						
						// target look!
						if (myCards[i].y < dragTopTarget && myCards[i].y <=dragTop){
							draggingTargetReached = true;
							myCards[i].rotate = 0;
							myCards[i].size = 1.0f;
							
							if (myCards[i].y < dragTop && dragTop > dragTopTarget-32){dragTop = myCards[i].y;}
						}else{
							draggingTargetReached=false;
						}
					}else{
						// Releasing over the selected card drops the drag without playing it.
						uideck.dragCardXOffset = 0;
						uideck.dragCardYOffset = 0;
						dragging=false;
						dragSelected = -1;
						myCards[i].dragging=false;
					}
				}
			}
		}else if (GameInput.isTouchscreen){
			// hit test uses the selection from before it was cleared
			int lastSelected = menuSelected;
			if (draggingTargetReached && dragging){
			}else{
				menuSelected = -1;
			}
			
			// reset all!
			if (GameInput.touchReleased){
				resetDragging();
			}
			
			// Same hit test and drag logic as the mouse branch, using touch coordinates.
			for (int i=0;i<myCards.length;i++){
				if (!myCards[i].inUse){
					continue;
				}
				
				x = myCards[i].x-30;
				y = myCards[i].y;
				
				containsCard=false;
				if (i>0){x+=40;}
				if (GameInput.touchX >= x && GameInput.touchX <= x+80){
					if (GameInput.touchY >= y-16 && GameInput.touchY <= y+112){
						if (!dragging || lastSelected == i){
							containsCard=true;
						}
					}
				}
				
							
				if (containsCard){
					menuSelected = i;
				}	
				
				if (menuSelected == i){
					if (!GameInput.touchReleased){
						if (!myCards[i].dragging){
							uideck.dragCardXOffset = (int)(GameInput.touchX - myCards[i].x);
							uideck.dragCardYOffset = (int)(GameInput.touchY - myCards[i].y);
							myCards[i].dragging = true;
						}
						
						if (!dragging){
							myCards[menuSelected].tapped++;
							myCards[menuSelected].doubleTapCountdown = 96;
							doubleTapCardID = menuSelected;
						}
						
						dragging=true;
						dragSelected = i;
						
						// target look!
						if (myCards[i].y < dragTopTarget && myCards[i].y <=dragTop){
							draggingTargetReached = true;
							myCards[i].rotate = 0;
							myCards[i].size = 1.0f;
							
							if (myCards[i].y < dragTop && dragTop > dragTopTarget-32){dragTop = myCards[i].y;}
						}else{
							draggingTargetReached=false;
						}
					}
				}
			}
			
			
		}
		
		
		
		
		
		
		// The row is centred using 86 pixels per filled slot, and cards are then stepped 90 apart.
		// Example: width 1280 with 3 cards starts at 511, giving 511, 601 and 691.
		x = (Render.width>>1) - ((maxSkills * 86)>>1);
		if (Globals.isDesktop || Globals.isAndroidTV){
			y = (Render.height)-128;
		}else{
			y = (Render.height)-112;
		}
		
		
		// set target position of drag
		dragTopTarget = y-8;
		
		// draw all cards and tick if needed
		int selectID = menuSelected;
		// Cards not being dragged move toward their row spot; the one being dragged follows the
		// pointer and becomes selectID. The selected card is skipped here and drawn last, so it is
		// on top.
		for (int i=0;i<myCards.length;i++){

			if (!myCards[i].dragging){
				
				if (i == selectID){
					containsCard=true;
				}else{
					containsCard=false;
				}
				
				myCards[i].setTargetSpot(x,y);
				myCards[i].update();
				if (i != selectID){
					myCards[i].drawMe(x,y, containsCard,containsCard,false);
				}
			}else{
				
				if (GameInput.isMouse){
					myCards[i].setSpot((int)(GameInput.cursorX - uideck.dragCardXOffset), (int)(GameInput.cursorY - uideck.dragCardYOffset));
				}else{
					myCards[i].setSpot((int)(GameInput.touchX - uideck.dragCardXOffset), (int)(GameInput.touchY - uideck.dragCardYOffset));
				}
				myCards[i].update();
				selectID=i;
			}
			x+=90;
		}		
		
		
		if (selectID >=0){
			// Passes whether the drag has reached the target zone, so the card can be drawn in its
			// drop look.
			myCards[selectID].drawMe(myCards[selectID].x,myCards[selectID].y, true,true, draggingTargetReached);
		
		}
		
		
	}
	
	
	/**
	 * Clears the drag for every slot and sets dragTop back to 9999, so the next drag starts its
	 * target check fresh.
	 */
	public final static void resetDragging(){
		for (int j=0;j<myCards.length;j++){myCards[j].dragging=false;}
		uideck.dragCardXOffset = 0;
		uideck.dragCardYOffset = 0;
		dragging=false;
		dragSelected = -1;
		dragTop=9999;
		uideck.touchFocusZoom = 0;
		
	}

	
}
