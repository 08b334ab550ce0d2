/*
 * Runs the in-game codex screen, which has three pages: collected cards, alien research and other
 * entities. init saves the current game state, switches to state 28 and builds the data for the
 * chosen page: the card list, the entity index table and the progress values. After that,
 * renderPostlight is called each frame and hands off to the matching page renderer. Each renderer
 * draws the page, moves the static selection index (cardIDX or alienIDX) in response to input, and
 * closes the screen by restoring oldGameState. init must run before rendering, because
 * sourceCards, codexEntityIndices and source only exist once it has filled them.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.MonsterEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

/**
 * Holds only static state and static methods, so only one codex screen can exist at a time.
 */
public class uicodex {
	/**
	 * Page ids: init stores one in currentCodexPage and renderPostlight switches on it.
	 */
	public static final int codexCards = 0;
	public static final int codexAliens = 1;
	public static final int codexEntities = 2;
	
	/**
	 * Position of the selected card inside sourceCards, not an item id; init also uses it as the
	 * fill counter before resetting it to 0.
	 */
	static int cardIDX;
	/**
	 * On the alien page this indexes MonsterEntity.alienBaseTypes directly; on the entity page it
	 * is a position in codexEntityIndices. init also uses it as a temporary fill counter.
	 */
	static int alienIDX;
	/**
	 * Largest positive itemProperties[i][4] among regular cards, used as the denominator for the
	 * rarity percentage in renderCards.
	 */
	public static int cardMaxDropRate;
	public static int maxCards;
	/**
	 * Start positions of the buff and passive sections in sourceCards; renderCards compares
	 * cardIDX against them to label the card.
	 */
	static int buffCardIdxStart;
	static int passiveCardIdxStart;
	/**
	 * Holds a bar width from 0 to 144 pixels rather than a percentage, so it can be drawn
	 * directly; renderers convert it back with value*100/144.
	 */
	static float cardCompleted;
	static float alienPercentCompleted;
	
	static int maxEntityCount;
	/**
	 * Non-negative values are row numbers in MonsterEntity.properties; negative values -(n+1)
	 * stand for space station n.
	 */
	static int[] codexEntityIndices;
	
	/**
	 * Monster used to show alien details; it stays null until the alien or entity page has been
	 * opened, and the card page passes it to setCard in whatever state it is in.
	 */
	static EntitySprite source;
	/**
	 * Slide-in offset: it starts at 64 and loses half its value each frame (64, 32, 16, 8, 4, 2,
	 * 1, 1 …), and renderers shift the dialog up by value>>4, giving 4, 2, 1 and then 0 pixels.
	 */
	static int dialogYGlide;
	/**
	 * Fixed at 103 slots, so the total of regular, passive and buff cards must fit in 103.
	 */
	public static uicards[] sourceCards;
	
	private static int currentCodexPage;
	private static int oldGameState;
	
	/////////////////////////////////////////////////////////
	//
	// INIT
	//
	public static final void init(int page) {
		// Skip saving when already in state 28; otherwise reopening the codex from inside itself
		// would overwrite the saved state with 28, and closing would never leave the codex.
		if (myCanvas.GameState != 28) {
			oldGameState = myCanvas.GameState;
		}
		myCanvas.GameState = 28;
		// Restarts the slide-in animation each time the codex opens.
		dialogYGlide = 64;

		currentCodexPage = page;
		switch(currentCodexPage) {
			case codexCards:
				// A new array is built on every open, so lock states always come from the current
				// World flags.
				sourceCards = new uicards[103];
				cardIDX = 0;
				cardMaxDropRate = 0;
				cardCompleted = 0f;
				// Declared inside the switch, so the later cases share this variable; they assign
				// it but cannot declare it again.
				int totalCompleted = 0;
				// don't include buff cards, or passive cards
				for(int i=0;i<sourceCards.length;i++) {
					// Only items with a nonzero drop rate are listed here; buff and passive cards
					// are left out because they are added as their own sections below, so each
					// card appears once. Negative rates pass this test but can never raise the
					// maximum, which starts at 0.
					if ((Globals.itemProperties[i][4] != 0) && (isCardInBuffArray(i) == false) && (isCardInPassiveArray(i) == false)) {
						if (Globals.itemProperties[i][4] > cardMaxDropRate) {
							cardMaxDropRate = Globals.itemProperties[i][4];
						}
						sourceCards[cardIDX] = new uicards();
						// The loop bound is the array length, so item ids 0 to 102 are scanned.
						sourceCards[cardIDX].setCard(i, false, myCanvas.myPlayer, source);
						if (World.unlockedCodexCard[i] == false) {
							// Locked cards get cardType 0 after setCard has run, overriding the
							// type that setCard assigned.
							sourceCards[cardIDX].cardType = 0;
						} else {
							totalCompleted++;
						}
						cardIDX++;
					}
				}
				
				// add passive cards
				passiveCardIdxStart = cardIDX;
				for(int i=0;i<Globals.passiveCards.length;i++) {
					sourceCards[cardIDX] = new uicards();
					sourceCards[cardIDX].setCard(Globals.passiveCards[i], false, myCanvas.myPlayer, source);
					// Passive and buff entries are listed even if their drop rate is zero, and are
					// looked up by their item id.
					if (World.unlockedCodexCard[Globals.passiveCards[i]] == false) {
						sourceCards[cardIDX].cardType = 0;
					} else {
						totalCompleted++;
					}
					cardIDX++;
				}
				
				// add buff cards
				buffCardIdxStart = cardIDX;
				for(int i=0;i<Globals.buffcards.length;i++) {
					sourceCards[cardIDX] = new uicards();
					sourceCards[cardIDX].setCard(Globals.buffcards[i], false, myCanvas.myPlayer, source);
					if (World.unlockedCodexCard[Globals.buffcards[i]] == false) {
						sourceCards[cardIDX].cardType = 0;
					} else {
						totalCompleted++;
					}
					cardIDX++;
				}


				// cardIDX now equals the number of filled slots; any slots beyond it stay null and
				// are never drawn.
				maxCards = cardIDX;

				// Scales the unlocked count to the 144-pixel bar; for example, 20 unlocked out of
				// 80 gives 144/80*20 = 36 pixels, shown as 25.00 %.
				cardCompleted = ((float)144 / (float)maxCards) * (float)totalCompleted;

				// Reset so the viewer opens on the first card.
				cardIDX = 0;
			break;

			case codexAliens:
				source = new MonsterEntity();
				alienIDX = 0;
				// Loads the first alien into source; the alien renderer repeats this same call
				// after every index change so the details match the shown alien.
				source.init(1, 0, 0, alienIDX, null, myCanvas.myWorld);
				cardIDX = 0;
				uidialog.initRarity();
				
				// research percentages
				alienPercentCompleted = 0f;
				// Each alien is worth 1 point for being scanned plus 100 for research, and its raw
				// research value is added to the total.
				int maxPercent = 0;
				// Assigned rather than declared because the declaration sits in the card case
				// above.
				totalCompleted = 0;
				for(int i=0;i<MonsterEntity.alienBaseTypes.length;i++) {
					maxPercent++;
					if (World.unlockedCodexForAlien[i]) {
						totalCompleted++;
					}
					maxPercent += 100;
					totalCompleted += World.unlockedResearchForAlien[i];
				}
				// Example: 10 aliens give a maximum of 1010; one scanned alien with 50 research
				// scores 51, so the bar is 144/1010*51 ≈ 7.27 pixels, shown as 5.05 %.
				alienPercentCompleted = ((float)144 / (float)maxPercent) * (float)totalCompleted;
			break;

			case codexEntities:
				source = new MonsterEntity();
				alienIDX = 0;
				// Entity page loads source with a first argument of 0, and the entity renderer
				// never calls init on it again while navigating.
				source.init(0, 0, 0, alienIDX, null, myCanvas.myWorld);
				cardIDX = 0;
				uidialog.initRarity();
				
				// research percentages
				alienPercentCompleted = 0f;
				maxPercent = 0;
				totalCompleted = 0;
				
				// get all monster entities
				for(int i=0;i<37;i++) {
					if (MonsterEntity.properties[i][7] == 1) {
						maxPercent++;
						if (World.unlockedCodexForEntities[i] == true) {
							totalCompleted++;
						}
					}
				}

				// add space stations manually
				maxEntityCount = maxPercent + 6;
				
				
				codexEntityIndices = new int[maxEntityCount];
				alienIDX = 0;
				
				// Second pass with the same filter, so the number of entries written equals the
				// count from the first pass.
				for(int i=0;i<37;i++) {
					if (MonsterEntity.properties[i][7] == 1) {
						codexEntityIndices[alienIDX] = i;
						alienIDX++;
					}
				}
				
				// space stations are stored as negative indices
				for(int i=0;i<6;i++) {
					// Station 0 is stored as -1, station 5 as -6, so no station can clash with
					// entity row 0.
					codexEntityIndices[alienIDX] = -(i+1);
					alienIDX++;
				}
				
				// Reset to the first entry after using it as a fill counter.
				alienIDX = 0;
				// Only scanned entities count; for example, 6 out of 24 gives 144/24*6 = 36
				// pixels, which is 25 %.
				alienPercentCompleted = ((float)144 / (float)maxPercent) * (float)totalCompleted;
				
				
			break;
		}
	}
	
	/**
	 * Linear scan used by init to keep buff cards out of the regular section; it returns false for
	 * ids not in the array.
	 */
	public static final boolean isCardInBuffArray(int cardIdx) {
		for(int i=0;i<Globals.buffcards.length;i++) {
			if (Globals.buffcards[i] == cardIdx) {
				return true;
			}
		}
		return false;
		
	}
	/**
	 * Same scan over the passive list.
	 */
	public static final boolean isCardInPassiveArray(int cardIdx) {
		for(int i=0;i<Globals.passiveCards.length;i++) {
			if (Globals.passiveCards[i] == cardIdx) {
				return true;
			}
		}
		return false;
		
	}
	
	
	
	
	
	
	
	
	
	
	

	/////////////////////////////////////////////////////////
	//
	// RENDER ALIENs
	//
	public static final void renderAlienCards() {
		// Draws the alien research page each frame: the overall bar, the selected alien's sprite
		// and research bar, and the close and navigation controls. It changes alienIDX and
		// re-initialises source whenever the selection moves.
		Render.setAlpha(0xFF);
		GUI.setCentered(true);
		int startY = 16;
		// Desktop and TV layouts place the header 8 pixels lower.
		if (Globals.isDesktop || Globals.isAndroidTV) startY = 24;
		
		GUI.renderText("Alien Research", 0, 0, startY, Render.width, 1);
		
		int cursorY = startY + GUI.getLastTextHeight()+4;
		// The 148-pixel bar frame is centred; the fill starts 2 pixels in, so at most 144 pixels
		// can be filled, matching the scale of alienPercentCompleted.
		int barX = (Render.width>>1) -74;


		Render.dest.set(barX, cursorY, barX+148, cursorY+8);
		Render.src.set(320, 68, 468, 76);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		// actual progress
		Render.dest.set(barX+2, cursorY+3, barX+2 + (int)alienPercentCompleted, cursorY+5);
		// Source and destination widths are equal, so the fill strip is cropped, not stretched.
		Render.src.set(320, 76, 320 + (int)alienPercentCompleted, 78);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		
		Render.setAlpha(120);
		GUI.renderText(String.format("completed: %.02f", alienPercentCompleted * 100f / 144f)+ " %", 0, 0, cursorY+1, Render.width, 3);
		Render.setAlpha(255);
		
		
		Render.setAlpha(120);
		String helpText = "Unlock alien information by scanning with your tricorder card.";
		helpText += "\nResearch progress is made by defeating enough of them in battle.";
		helpText += "\nCompleted research will make the species easier to defeat.";
		GUI.renderText(helpText, 0, 0, cursorY+8+4, Render.width, 0);
		GUI.setCentered(false);
		
		
		Render.setAlpha(0xFF);
		

		int x = (Render.width>>1) - 100;
		// The glide offset lifts the dialog at first and settles at 0 after a few frames.
		int y = (Render.height>>1) - 64 - (dialogYGlide>>4);
		// Non-desktop, non-TV layouts move the dialog 32 pixels down.
		if (Globals.isDesktop == false && Globals.isAndroidTV == false) y+=32;
		if (dialogYGlide > 0) {
			dialogYGlide -= (dialogYGlide>>1);
		}
		
		// render the title
		GUI.setCentered(true);
		// Shows a 1-based position, for example "Alien 1 / 10" when alienIDX is 0.
		GUI.renderText("Alien " + (alienIDX+1) + " / "+ MonsterEntity.alienBaseTypes.length, 0, 0, y-24, Render.width, 0);
		GUI.setCentered(false);

		
		myCanvas.renderDialog(x, y, 128, false);
		
		// draw frame
		Render.dest.set(x+2,y+2, x+2+52, y+2+56);
		Render.src.set(480, 48, 480+26, 48+28);
		Render.drawBitmap(myCanvas.sprites[0], false);

		// Unscanned aliens show a placeholder icon and no details.
		if (World.unlockedCodexForAlien[alienIDX] == false) {
			// unknown
			Render.dest.set(x+2+26-16,y+2+28-16, x+2+26+16, y+2+28+16);
			Render.src.set(544, 32, 544+16, 32+16);
			Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/16, false);
			
			GUI.renderText("No information available.", 0, x+56, y, 144, 0);

		} else {
			// display alien
			float ratio = 1f / (MonsterEntity.alienBaseTypes[alienIDX][2] > MonsterEntity.alienBaseTypes[alienIDX][3] ? MonsterEntity.alienBaseTypes[alienIDX][2]:MonsterEntity.alienBaseTypes[alienIDX][3]) * 26f;
			Render.dest.set(x+2+26 - MonsterEntity.alienBaseTypes[alienIDX][2],y+2+28 - MonsterEntity.alienBaseTypes[alienIDX][3], x+2+26+MonsterEntity.alienBaseTypes[alienIDX][2], y+2+28+MonsterEntity.alienBaseTypes[alienIDX][3]);
			// Source rectangle starts at columns 0 and 1 of the alien entry and spans its width
			// and height.
			Render.src.set(MonsterEntity.alienBaseTypes[alienIDX][0], MonsterEntity.alienBaseTypes[alienIDX][1], MonsterEntity.alienBaseTypes[alienIDX][0] + MonsterEntity.alienBaseTypes[alienIDX][2],  MonsterEntity.alienBaseTypes[alienIDX][1] + MonsterEntity.alienBaseTypes[alienIDX][3]);
			Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, ratio, false);
			
			// alien information
			uidialog.renderAlienInfo(x, y, source);
			
			////////////////////////////////
			// 
			// research progress bar
			//
			cursorY = y+80;
			// Research values of 100 or more count as complete and replace the bar with a message.
			if (World.unlockedResearchForAlien[alienIDX] >= 100) {
				// alien completely researched
				GUI.renderText("Research: completed. Weakness found.", 0, x + 16, cursorY, 200, 0);
				cursorY += GUI.getLastTextHeight()+4;
				Render.setAlpha(120);
				GUI.renderText("Easier to defeat in battle.", 0, x +16, cursorY, 200, 3);
				Render.setAlpha(255);
				
			} else {
				GUI.renderText("Research:", 0, x + 16, cursorY, 200, 0);
				barX = x + 64;

				Render.dest.set(barX, cursorY, barX+84, cursorY+10);
				Render.src.set(400, 38, 400+84, 48);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				// actual progress
				float completed =  0.64f * (float)World.unlockedResearchForAlien[alienIDX];
				Render.dest.set(barX+10, cursorY+3, barX+10 + (int)completed, cursorY+7);
				Render.src.set(410, 49, 410 + (int)completed, 53);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				cursorY += GUI.getLastTextHeight()+4;
				Render.setAlpha(120);

				GUI.renderText("Battle them to increase research.", 0, barX-64 + 16, cursorY, 200, 3);
				Render.setAlpha(255);
				
			}
			
		}

		
		
		
		// START OK BUTTON
		int btnWidth = 200;
		y = (Render.height>>1) + 84;
		myCanvas.renderDialog(x, y, 24, false);

		// Input mode picks the control: keyboard and gamepad close with a button and navigate with
		// left and right below, while mouse and touch use the Ok area and the arrow icons.
		if (GameInput.isKeyboard == true) {
			GUI.renderText("Left/Right to navigate, ~4 to close", 0, x+16, y-2, 200, 0);

			if (GameInput.anyButtonX(true, true) == true) {
				Audio.playUISelect();
				myCanvas.GameState = oldGameState;
			}
		} else if (GameInput.isGamepad) {
			// The close hint shows the label that gamepad 0 maps to BUTTON_A.
			GUI.renderText("Left/Right to navigate, "+ GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] +" to close", 0, x+16, y, 200, 0);
			
			if (GameInput.anyButtonX(true, true) == true) {
				Audio.playUISelect();
				myCanvas.GameState = oldGameState;
			}
			
			
		} else {
			GUI.setCentered(true);
			GUI.renderText("Ok", 0, x, y, 200, 1);
			GUI.setCentered(false);

			// mouse click on the Ok button
			if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
				if (GameInput.cursorX >= x && GameInput.cursorX <= x+btnWidth) {
					if (GameInput.cursorY >= y && GameInput.cursorY <= y+24) {
						Audio.playUISelect();
						GameInput.mbLeftLocked = true;
						myCanvas.GameState = oldGameState;
					}
				}
			}

			if (GameInput.touchReleased && GameInput.isTouchscreen) {
				// The touch hit area is 40 pixels narrower than the mouse one, spanning x to
				// x+160.
				if (GameInput.touchX >= x && GameInput.touchX <= x+btnWidth-40) {
					if (GameInput.touchY >= y && GameInput.touchY <= y+24) {
						Audio.playUISelect();
						// Clearing touchReleased consumes the tap so later checks in this frame
						// skip it.
						GameInput.touchReleased = false;
						myCanvas.GameState = oldGameState;
					}
				}
			}

			// previous / next arrows
			
			if (alienIDX > 0) {
				// previous target
				Render.dest.set(x - 33, y-4, x-33+13, y+4+8);
				// Both arrows use the same image; the previous arrow passes true as the last draw
				// argument where the next arrow passes false.
				Render.src.set(520, 32, 533, 48);
				Render.drawBitmap(myCanvas.sprites[0], true);


				if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
					// The previous-arrow hit box (x-48 to x-16) is wider than the 13-pixel image
					// drawn at x-33.
					if (GameInput.cursorX >= x - 48 && GameInput.cursorX <= x - 48+32) {
						if (GameInput.cursorY >= y - 12 && GameInput.cursorY <= y+24) {
							Audio.playUISelect();
							GameInput.mbLeftLocked = true;
							alienIDX--;
							// Reloads source so the details that renderAlienInfo shows follow the
							// new index.
							source.init(1, 0, 0, alienIDX, null, myCanvas.myWorld);
						}
					}
				}
				
				if (GameInput.touchReleased && GameInput.isTouchscreen) {
					if (GameInput.touchX >= x - 48 && GameInput.touchX <= x - 48+32) {
						if (GameInput.touchY >= y - 12 && GameInput.touchY <= y+24) {
							Audio.playUISelect();
							GameInput.touchReleased = false;
							alienIDX--;
							source.init(1, 0, 0, alienIDX, null, myCanvas.myWorld);
						}
					}
				}
			}
			
			// The next arrow is hidden on the last alien, which keeps alienIDX in range.
			if (alienIDX < MonsterEntity.alienBaseTypes.length-1) {

				Render.dest.set(x + 220, y-4, x+220+13, y+4+8);
				Render.src.set(520, 32, 533, 48);
				Render.drawBitmap(myCanvas.sprites[0], false);

				if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
					// The next-arrow hit box is 16 pixels wide for the mouse and 24 for touch.
					if (GameInput.cursorX >= x+220 && GameInput.cursorX <= x+220+16) {
						if (GameInput.cursorY >= y - 12 && GameInput.cursorY <= y+24) {
							Audio.playUISelect();
							GameInput.mbLeftLocked = true;
							alienIDX++;
							source.init(1, 0, 0, alienIDX, null, myCanvas.myWorld);
						}
					}
				}
				
				if (GameInput.touchReleased && GameInput.isTouchscreen) {
					if (GameInput.touchX >= x+220 && GameInput.touchX <= x+220+24) {
						if (GameInput.touchY >= y - 12 && GameInput.touchY <= y+24) {
							Audio.playUISelect();
							GameInput.touchReleased = false;
							alienIDX++;
							source.init(1, 0, 0, alienIDX, null, myCanvas.myWorld);
						}
					}
				}
			}
		}
		// END OK BUTTON
		
		if (GameInput.anyBackPressed(true, true) && GameInput.isTouchscreen == false) myCanvas.GameState = oldGameState;

		// movement on MB keyboard
		if (GameInput.anyLeftPressed(true, true)) {
			// Left and right are checked in every input mode, alongside the arrows; the bound
			// checks stop the index from leaving the array.
			if (alienIDX > 0) {
				Audio.playUISelect();
				alienIDX--;
				source.init(1, 0, 0, alienIDX, null, myCanvas.myWorld);
			}
		}
		if (GameInput.anyRightPressed(true, true)) {
			if (alienIDX < MonsterEntity.alienBaseTypes.length-1) {
				Audio.playUISelect();
				alienIDX++;
				source.init(1, 0, 0, alienIDX, null, myCanvas.myWorld);
			}
		}

	}


	
	
	
	

	/////////////////////////////////////////////////////////
	//
	// RENDER CARDS
	//
	public static final void renderCards() {
		// Draws the card deck page each frame: the header bar, a horizontal strip of cards centred
		// on cardIDX, the section label and rarity, and the controls. It only moves cardIDX,
		// because all cards were built by init.
		int cursorX;
		int cursorY;

		int x;
		int y;

		Render.setAlpha(0xFF);
		GUI.setCentered(true);
		int startY = 16;
		if (Globals.isDesktop || Globals.isAndroidTV) startY = 24;
		
		GUI.renderText("Deck of Cards", 0, 0, startY, Render.width, 1);
		


		cursorY = startY + GUI.getLastTextHeight()+4;
		

		int barX = (Render.width>>1) -74;


		Render.dest.set(barX, cursorY, barX+148, cursorY+8);
		Render.src.set(320, 68, 468, 76);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		// actual progress
		Render.dest.set(barX+2, cursorY+3, barX+2 + (int)cardCompleted, cursorY+5);
		Render.src.set(320, 76, 320 + (int)cardCompleted, 78);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		
		Render.setAlpha(120);
		GUI.renderText(String.format("completed: %.02f", cardCompleted * 100f / 144f)+ " %", 0, 0, cursorY+1, Render.width, 3);
		Render.setAlpha(255);
		
		
		Render.setAlpha(120);
		String helpText = "You will unlock cards by playing them during your games.";
		helpText += "\nNew cards are introduced when your character levels up.";
		GUI.renderText(helpText, 0, 0, cursorY+8, Render.width, 0);
		GUI.setCentered(false);
		
		
		
		Render.setAlpha(0xFF);



		// cards to the left of the selected one
		cursorX = (Render.width>>1) - 40;
		cursorY = (Render.height>>1) - 52;
		int i;
		for(i=cardIDX-1;i>=0;i--) {
			cursorX-=80;
			// Every card is updated and drawn each frame, including those off-screen, and each
			// gets a new target spot as the selection moves.
			sourceCards[i].update();
			sourceCards[i].setTargetSpot(cursorX, cursorY);
			sourceCards[i].drawMe(cursorX, cursorY, false, false, false);
		}

		// cards to the right of the selected one
		cursorX = (Render.width>>1) - 40;
		for(i=cardIDX+1;i<maxCards;i++) {
			cursorX+=80;
			sourceCards[i].update();
			sourceCards[i].setTargetSpot(cursorX, cursorY);
			sourceCards[i].drawMe(cursorX, cursorY, false, false, false);
		}
		
		
		// current selected in middle
		cursorX = (Render.width>>1) - 40;
		// The selected card is drawn last so it appears on top of its neighbours.
		sourceCards[cardIDX].update();
		sourceCards[cardIDX].setTargetSpot(cursorX, cursorY);
		sourceCards[cardIDX].drawMe(cursorX, cursorY, true, true, false);
		
		GUI.setCentered(true);
		// Buff is tested before passive because the buff section comes last, so any index at or
		// past buffCardIdxStart is also at or past passiveCardIdxStart.
		if (cardIDX >= buffCardIdxStart) {
			GUI.renderText("card " + (cardIDX+1) + " / "+maxCards + " (buffs)", 0, 0, cursorY-16, Render.width, 0);
		} else if (cardIDX >= passiveCardIdxStart) {
			GUI.renderText("card " + (cardIDX+1) + " / "+maxCards + " (passive)", 0, 0, cursorY-16, Render.width, 0);
		} else {
			GUI.renderText("card " + (cardIDX+1) + " / "+maxCards, 0, 0, cursorY-16, Render.width, 0);
		}

		// Lock state is looked up by the card's item id (myCardIdx), not by its position in the
		// strip.
		if (World.unlockedCodexCard[sourceCards[cardIDX].myCardIdx] == false) {
			GUI.renderText("Locked", 0, 0, sourceCards[cardIDX].y + sourceCards[cardIDX].h, Render.width, 0);

		} else {	
			// Rarity is the drop rate as a percentage of the highest rate; for example, rate 5
			// against a maximum of 50 gives 10, which is not below 10, so it shows "rare".
			float rarity = 100.0f / (float)cardMaxDropRate * (float)Globals.itemProperties[sourceCards[cardIDX].myCardIdx][4];

			// Negative rates are tested first because their rarity would also be below 10 and
			// would otherwise show "very rare".
			if ((Globals.itemProperties[sourceCards[cardIDX].myCardIdx][4]) < 0) {
				GUI.renderText("Rarity: Special skill card", 0, 0, sourceCards[cardIDX].y + sourceCards[cardIDX].h, Render.width, 0);
			} else if (rarity < 10) {
				GUI.renderText(  "Rarity: very rare", 0, 0, sourceCards[cardIDX].y + sourceCards[cardIDX].h, Render.width, 0);
			} else if (rarity < 40) {
				GUI.renderText(  "Rarity: rare", 0, 0, sourceCards[cardIDX].y + sourceCards[cardIDX].h, Render.width, 0);
			} else if (rarity < 60) {
				GUI.renderText(  "Rarity: normal", 0, 0, sourceCards[cardIDX].y + sourceCards[cardIDX].h, Render.width, 0);
			} else {
				GUI.renderText(  "Rarity: common", 0, 0, sourceCards[cardIDX].y + sourceCards[cardIDX].h, Render.width, 0);
			}
		}
		GUI.setCentered(false);
		
		
		
		

		// START OK BUTTON
		int btnWidth = 200;
		y = (Render.height>>1) + 84;
		x = (Render.width>>1) - 100;
		myCanvas.renderDialog(x, y, 24, false);

		if (GameInput.isKeyboard == true) {
			GUI.renderText("Left/Right to navigate, ~4 to close", 0, x+16, y-2, btnWidth, 0);

			if (GameInput.anyButtonX(true, true)) {
				Audio.playUISelect();
				myCanvas.GameState = oldGameState;
			}
		} else if (GameInput.isGamepad) {
			GUI.renderText("Left/Right to navigate, "+ GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] +" to close", 0, x+16, y, 200, 0);

			if (GameInput.anyButtonX(true, true) == true) {
				Audio.playUISelect();
				myCanvas.GameState = oldGameState;
			}
			
		} else {
			GUI.setCentered(true);
			GUI.renderText("Ok", 0, x, y, 200, 1);
			GUI.setCentered(false);

			// mouse click on the Ok button
			if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
				if (GameInput.cursorX >= x && GameInput.cursorX <= x+btnWidth) {
					if (GameInput.cursorY >= y && GameInput.cursorY <= y+24) {
						Audio.playUISelect();
						GameInput.mbLeftLocked = true;
						myCanvas.GameState = oldGameState;
					}
				}
			}

			// TOUCHSCREEN BUTTONS
			if (GameInput.touchReleased && GameInput.isTouchscreen) {
				if (GameInput.touchX >= x && GameInput.touchX <= x+btnWidth) {
					// On this page the touch Ok area covers the full button width and extends 8
					// pixels above it.
					if (GameInput.touchY >= y -8  && GameInput.touchY <= y+24) {
						Audio.playUISelect();
						GameInput.touchReleased = false;
						myCanvas.GameState = oldGameState;
					}
				}
			}

			// previous / next arrows
			if (cardIDX > 0) {
				// previous target
				Render.dest.set(x - 33, y-4, x-33+13, y+4+8);
				Render.src.set(520, 32, 533, 48);
				Render.drawBitmap(myCanvas.sprites[0], true);


				if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
					if (GameInput.cursorX >= x - 48 && GameInput.cursorX <= x - 48+32) {
						if (GameInput.cursorY >= y - 12 && GameInput.cursorY <= y+24) {
							Audio.playUISelect();
							GameInput.mbLeftLocked = true;
							// No reload is needed here, unlike the alien page, because every card
							// object already exists.
							cardIDX--;
						}
					}
				}
				
				// TOUCHSCREEN BUTTONS
				if (GameInput.touchReleased && GameInput.isTouchscreen) {
					if (GameInput.touchX >= x -48 && GameInput.touchX <= x-48+32) {
						if (GameInput.touchY >= y -12  && GameInput.touchY <= y+24) {
							Audio.playUISelect();
							GameInput.touchReleased = false;
							cardIDX--;
						}
					}
				}
			}
			
			if (cardIDX < maxCards-1) {

				Render.dest.set(x + 220, y-4, x+220+13, y+4+8);
				Render.src.set(520, 32, 533, 48);
				Render.drawBitmap(myCanvas.sprites[0], false);

				if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
					if (GameInput.cursorX >= x+220 && GameInput.cursorX <= x+220+16) {
						if (GameInput.cursorY >= y - 12 && GameInput.cursorY <= y+24) {
							Audio.playUISelect();
							GameInput.mbLeftLocked = true;
							cardIDX++;
						}
					}
				}
				
				// TOUCHSCREEN BUTTONS
				if (GameInput.touchReleased && GameInput.isTouchscreen) {
					if (GameInput.touchX >= x+220 && GameInput.touchX <= x+220+24) {
						if (GameInput.touchY >= y -12  && GameInput.touchY <= y+24) {
							Audio.playUISelect();
							GameInput.touchReleased = false;
							cardIDX++;
						}
					}
				}
			}
		}
		// END OK BUTTON


		
		if (GameInput.anyBackPressed(true, true) && GameInput.isTouchscreen == false) myCanvas.GameState = oldGameState;

		// movement on MB keyboard
		if (GameInput.anyLeftPressed(true, true)) {
			// Keyboard navigation on this page plays no sound, unlike the other two pages.
			if (cardIDX > 0) {
				cardIDX--;
			}
		}
		if (GameInput.anyRightPressed(true, true)) {
			if (cardIDX < maxCards-1) {
				cardIDX++;
			}
		}

	}






	

	/////////////////////////////////////////////////////////
	//
	// RENDER ENTITIES
	//
	public static final void renderEntityCards() {
		// Draws the entity page each frame. It maps alienIDX through codexEntityIndices either to
		// a station or to a properties row, draws that entity's sprite, name and info, and handles
		// the same controls as the alien page.
		int cursorY;

		int x;
		int y;

		Render.setAlpha(0xFF);
		GUI.setCentered(true);
		int startY = 16;
		if (Globals.isDesktop || Globals.isAndroidTV) startY = 24;
		
		GUI.renderText("Entities", 0, 0, startY, Render.width, 1);
		


		cursorY = startY + GUI.getLastTextHeight()+4;
		

		int barX = (Render.width>>1) -74;


		Render.dest.set(barX, cursorY, barX+148, cursorY+8);
		Render.src.set(320, 68, 468, 76);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		// actual progress
		Render.dest.set(barX+2, cursorY+3, barX+2 + (int)alienPercentCompleted, cursorY+5);
		Render.src.set(320, 76, 320 + (int)alienPercentCompleted, 78);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		
		Render.setAlpha(120);
		GUI.renderText(String.format("completed: %.02f", alienPercentCompleted * 100f / 144f)+ " %", 0, 0, cursorY+1, Render.width, 3);
		Render.setAlpha(255);
		
		
		// Alpha is lowered here and restored three lines later with no text drawn in between, so
		// this page has no help text.
		Render.setAlpha(120);
		GUI.setCentered(false);
		
		
		Render.setAlpha(0xFF);
		

		x = (Render.width>>1) - 100;
		y = (Render.height>>1) - 64 - (dialogYGlide>>4);
		if (Globals.isDesktop == false && Globals.isAndroidTV == false) y+=32;
		if (dialogYGlide > 0) {
			dialogYGlide -= (dialogYGlide>>1);
		}
		
		// render the title
		GUI.setCentered(true);
		GUI.renderText("Entity " + (alienIDX+1) + " / "+ maxEntityCount, 0, 0, y-24, Render.width, 0);
		GUI.setCentered(false);

		
		myCanvas.renderDialog(x, y, 128, false);
		
		// draw frame
		Render.dest.set(x+2,y+2, x+2+52, y+2+56);
		Render.src.set(480, 48, 480+26, 48+28);
		Render.drawBitmap(myCanvas.sprites[0], false);


		// A negative value means a station, which is turned back into 0–5 for the station arrays;
		// for example, -1 becomes 0.
		int entityIDX = codexEntityIndices[alienIDX];
		int realIndex;
		if (entityIDX < 0) {
			realIndex = (-entityIDX)-1;
		} else {
			realIndex = entityIDX;
		}
		
		
		// && binds tighter than ||, so this reads as "locked station" or "locked entity", each
		// checked against its own unlock array.
		if ((entityIDX < 0) && (World.unlockedCodexStation[(-entityIDX)-1] == false) || (entityIDX >= 0) && (World.unlockedCodexForEntities[entityIDX] == false)) {
			// unknown
			Render.dest.set(x+2+26-16,y+2+28-16, x+2+26+16, y+2+28+16);
			Render.src.set(544, 32, 544+16, 32+16);
			Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/16, false);
			
			GUI.renderText("No information available.", 0, x+56, y, 144, 0);

		} else {
			// display entity
			if (entityIDX < 0) {
				// render space stations manually
				switch(-entityIDX-1) {
					// Stations have no properties row, so each one uses its own source rectangle
					// and a scale of 26 divided by its sprite height.
					case 0:
						// render sattelite
						Render.dest.set(x+2+26 - 16, y+2+28 - 24, x+2+26+16, y+2+28+24);
						Render.src.set(112, 88, 112+16, 88+24);
						Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/24, false);
						break;
					case 1:
						// render mid solar panel
						Render.dest.set(x+2+26 - 16, y+2+28 - 32, x+2+26+16, y+2+28+32);
						Render.src.set(128, 80, 128+16, 80+32);
						Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/32, false);
						break;
					case 2:
						// render left solar panel
						Render.dest.set(x+2+26 - 16, y+2+28 - 32, x+2+26+16, y+2+28+32);
						Render.src.set(144, 80, 144+16, 80+32);
						Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/32, false);
						break;
					case 3:
						Render.dest.set(x+2+26 - 16, y+2+28 - 16, x+2+26+16, y+2+28+16);
						Render.src.set(80, 128, 80+16, 128+16);
						Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/16, false);
						break;
					case 4:
						// render middle platform
						Render.dest.set(x+2+26 - 16, y+2+28 - 32, x+2+26+16, y+2+28+32);
						Render.src.set(160, 80, 176, 80+32);
						Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/32, false);
						break;
					case 5:
						// render dock
						Render.dest.set(x+2+26 - 16, y+2+28 - 22, x+2+26+16, y+2+28+22);
						Render.src.set(464, 154, 464+16, 154+22);
						Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/22, false);
						break;
				}
				
			} else if (entityIDX == 0) {
				// draw batlink courier
				Render.dest.set(x+2+26 - 29, y+2+28 - 28, x+2+26+29, y+2+28+28);
				Render.src.set(0, 464, 0+29, 464+28);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/29, false);
				
			} else if (entityIDX == 11) {
				// draw friendly sentinel
				Render.dest.set(x+2+26 - 29, y+2+28 - 28, x+2+26+29, y+2+28+28);
				Render.src.set(0+116, 464, 116+29, 464+28);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/29, false);
				
			}
			else if (entityIDX == 26) {
				// small asteroid
				Render.dest.set(x+2+26 - 24, y+2+28 - 27, x+2+26+24, y+2+28+27);
				Render.src.set(0+560, 21, 560+24, 21+27);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 26f/29, false);
			} else {
				// standard sprite
				float ratio = 1f / (MonsterEntity.properties[entityIDX][2] > MonsterEntity.properties[entityIDX][3] ? MonsterEntity.properties[entityIDX][2]:MonsterEntity.properties[entityIDX][3]) * 26f;
				Render.dest.set(x+2+26 - MonsterEntity.properties[entityIDX][2],y+2+28 - MonsterEntity.properties[entityIDX][3], x+2+26+MonsterEntity.properties[entityIDX][2], y+2+28+MonsterEntity.properties[entityIDX][3]);
				Render.src.set(MonsterEntity.properties[entityIDX][0], MonsterEntity.properties[entityIDX][1], MonsterEntity.properties[entityIDX][0] + MonsterEntity.properties[entityIDX][2],  MonsterEntity.properties[entityIDX][1] + MonsterEntity.properties[entityIDX][3]);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, ratio, false);
			}
			
			// entity information
			
			if (entityIDX < 0) {
				// Station text is indexed by the decoded station number, and entity text by the
				// properties row.
				GUI.renderText(Globals.stationNames[realIndex] + "", 0, x + 60, y, 140, 1);
				cursorY = y + GUI.getLastTextHeight();
				// Wrapping is turned on only for the info text and then turned off again, so later
				// text stays unwrapped.
				GUI.setWrap(true);
				GUI.renderText(Globals.stationInfo[realIndex], 0, x + 60, cursorY, 132, 0);
				GUI.setWrap(false);
			} else {
				GUI.renderText(Globals.entityNames[entityIDX] + "", 0, x + 60, y, 140, 1);
				cursorY = y + GUI.getLastTextHeight();
				GUI.setWrap(true);
				GUI.renderText(Globals.entityInfo[entityIDX], 0, x + 60, cursorY, 132, 0);
				GUI.setWrap(false);
			}
			
			
			
		}

		
		
		
		// START OK BUTTON
		int btnWidth = 200;
		y = (Render.height>>1) + 84;
		myCanvas.renderDialog(x, y, 24, false);

		if (GameInput.isKeyboard == true) {
			GUI.renderText("Left/Right to navigate, ~4 to close", 0, x+16, y-2, 200, 0);

			if (GameInput.anyButtonX(true, true) == true) {
				Audio.playUISelect();
				myCanvas.GameState = oldGameState;
			}
			
		} else if (GameInput.isGamepad) {
			GUI.renderText("Left/Right to navigate, "+ GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] +" to close", 0, x+16, y, 200, 0);
			
			if (GameInput.anyButtonX(true, true) == true) {
				Audio.playUISelect();
				myCanvas.GameState = oldGameState;
			}
			
			
		} else {
			GUI.setCentered(true);
			GUI.renderText("Ok", 0, x, y, 200, 1);
			GUI.setCentered(false);

			// mouse click on the Ok button
			if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
				if (GameInput.cursorX >= x && GameInput.cursorX <= x+btnWidth) {
					if (GameInput.cursorY >= y && GameInput.cursorY <= y+24) {
						Audio.playUISelect();
						GameInput.mbLeftLocked = true;
						myCanvas.GameState = oldGameState;
					}
				}
			}

			if (GameInput.touchReleased && GameInput.isTouchscreen) {
				if (GameInput.touchX >= x && GameInput.touchX <= x+btnWidth-40) {
					if (GameInput.touchY >= y && GameInput.touchY <= y+24) {
						Audio.playUISelect();
						GameInput.touchReleased = false;
						myCanvas.GameState = oldGameState;
					}
				}
			}

			// previous / next arrows
			
			if (alienIDX > 0) {
				// previous target
				Render.dest.set(x - 33, y-4, x-33+13, y+4+8);
				Render.src.set(520, 32, 533, 48);
				Render.drawBitmap(myCanvas.sprites[0], true);


				if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
					if (GameInput.cursorX >= x - 48 && GameInput.cursorX <= x - 48+32) {
						if (GameInput.cursorY >= y - 12 && GameInput.cursorY <= y+24) {
							Audio.playUISelect();
							GameInput.mbLeftLocked = true;
							// Unlike the alien page, changing the index here does not reload
							// source.
							alienIDX--;
						}
					}
				}
				
				if (GameInput.touchReleased && GameInput.isTouchscreen) {
					if (GameInput.touchX >= x - 48 && GameInput.touchX <= x - 48+32) {
						if (GameInput.touchY >= y - 12 && GameInput.touchY <= y+24) {
							Audio.playUISelect();
							GameInput.touchReleased = false;
							alienIDX--;
						}
					}
				}
			}
			
			// maxEntityCount includes the six stations, so navigation reaches them after the
			// listed entities.
			if (alienIDX < maxEntityCount-1) {

				Render.dest.set(x + 220, y-4, x+220+13, y+4+8);
				Render.src.set(520, 32, 533, 48);
				Render.drawBitmap(myCanvas.sprites[0], false);

				if (GameInput.mbLeft && (GameInput.mbLeftLocked == false)) {
					if (GameInput.cursorX >= x+220 && GameInput.cursorX <= x+220+16) {
						if (GameInput.cursorY >= y - 12 && GameInput.cursorY <= y+24) {
							Audio.playUISelect();
							GameInput.mbLeftLocked = true;
							alienIDX++;
						}
					}
				}
				
				if (GameInput.touchReleased && GameInput.isTouchscreen) {
					if (GameInput.touchX >= x+220 && GameInput.touchX <= x+220+24) {
						if (GameInput.touchY >= y - 12 && GameInput.touchY <= y+24) {
							Audio.playUISelect();
							GameInput.touchReleased = false;
							alienIDX++;
						}
					}
				}
			}
		}
		// END OK BUTTON
		

		
		
		if (GameInput.anyBackPressed(true, true) && GameInput.isTouchscreen == false) myCanvas.GameState = oldGameState;

		// movement on MB keyboard
		if (GameInput.anyLeftPressed(true, true)) {
			if (alienIDX > 0) {
				Audio.playUISelect();
				alienIDX--;
			}
		}
		if (GameInput.anyRightPressed(true, true)) {
			if (alienIDX < maxEntityCount-1){
				Audio.playUISelect();
				alienIDX++;
			}
		}

	}

	
	

	
	
	
	
	
	/////////////////////////////////////////////////////////
	//
	// RENDER
	//
	public static final void renderPostlight() {
		
		// Each frame this clears to black, draws the 512x256 logo centred on screen, draws the
		// starfield over it, and then runs the page renderer chosen in init. A page id outside 0–2
		// draws nothing more and handles no input.
		Render.drawPaint(255, 0, 0, 0);
		
		int x = (Render.width>>1) - 256;
		int y = (Render.height>>1) - 128;
		Render.dest.set(x, y, x+512, y+256);
		Render.src.set(0, 0, 512, 256);
		Render.drawBitmap(uicore.uilogo, false);
		
		
		
		myCanvas.renderStarfield();

		switch(currentCodexPage) {
			case codexCards:
				renderCards();
				break;
			case codexAliens:
				renderAlienCards();
				break;
			case codexEntities:
				renderEntityCards();
				break;
		}
	}

}
