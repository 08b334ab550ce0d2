/*
 * Runs a card-play screen against one target entity, with all state held in static fields. init
 * saves the current game state, switches to state 22, creates five hand slots plus a played-card
 * slot and fills the hand through fetchTopcards. Each frame, render reads keyboard or gamepad
 * input, or a finished mouse or touch drag, and moves the chosen card into the played slot; on
 * later frames it counts down, resolves that card through handleCardSelected, refills the hand and
 * may restore the saved state. renderPostlight draws the played card, tracks hover and drag from
 * mouse or touch, and hands layout values to uideck for drawing. init must run before any other
 * method, because it sets targetEnemy and myCards.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uiplaycard {
	/**
	 * Five hand slots created by init; fetchTopcards always writes the -2 card into the slot after
	 * the last filled one.
	 */
	public static uicards[] myCards;
	private static int menuSelected;
	private static int cardsInHand;
	/**
	 * Frames left before the played card resolves; it restarts at 16 after each resolution.
	 */
	private static int playedCardAnimationDelay;
	/**
	 * Set by the -2 card, by a card with endTurnAfterThis, or by the back input; render checks it
	 * after resolving a card.
	 */
	private static boolean doQuitAfterHand;
	public static boolean isSilentCard;
	public static boolean isOnlyUniqueCards;
	/**
	 * cardType 0 means no card is in play; any other value makes render count down and then
	 * resolve it.
	 */
	public static uicards playedCards;

	private static EntitySprite targetEnemy;
	private static int hintDelay;
	/**
	 * State restored on exit. init only overwrites it when the screen is not already open, so a
	 * reopen never stores 22.
	 */
	private static int oldGameState;
	private static boolean draggingTargetReached;
	private static int dragSelected;
	private static boolean dragging;
	private static int dragTop;
	private static int dragTopTarget;
	/**
	 * Touch input is ignored until a release is seen after init, so a finger still down from
	 * opening the screen cannot pick a card.
	 */
	private static boolean readyForTouch;
	private static int doubleTapCardID;

	public uiplaycard() {
	}

	/**
	 * Linear search of the target's allowedItems for this card's index; a null list gives false.
	 * Needs targetEnemy from init.
	 */
	public static final boolean cardIsInAllowedItems(uicards i) {
		if (targetEnemy.allowedItems == null) return false;
		for (int c = 0; c < targetEnemy.allowedItems.length; c++) {
			if (targetEnemy.allowedItems[c] == i.myCardIdx) return true;
		}
		return false;
	}

	/**
	 * Like cardIsInAllowedItems but matches cardUsageType against allowedActions, and type-8 cards
	 * never match.
	 */
	public static final boolean cardIsInAllowedTypes(uicards i) {
		if (targetEnemy.allowedActions == null) return false;
		for (int c = 0; c < targetEnemy.allowedActions.length; c++) {
			if (i.cardUsageType == targetEnemy.allowedActions[c] && i.cardType != 8) return true;
		}
		return false;
	}

	public static final void close() {
		myCanvas.alienCard.cardOwner = null;
		myCanvas.GameState = oldGameState;
	}

	/**
	 * Rebuilds the hand in order: an optional card 35 in slot 0, wanted item cards, cards matching
	 * allowed actions, or a fallback from the whole deck, then the -2 card. Slot 0 is not cleared
	 * here, because the clearing loop starts at 1.
	 */
	public static final void fetchTopcards() {
		for (int i = 1; i < myCards.length; i++) {
			myCards[i].inUse = false;
		}
		cardsInHand = 0;
		// Card 35 is offered while the target's codex entry is still locked; types 3 and 1 look up
		// their own tables by subType, and any other type is looked up by myType.
		if (targetEnemy.myType == 3) {
			if (World.unlockedCodexStation[targetEnemy.subType] == false) {
				myCards[0].setCard(35, false, myCanvas.myPlayer, targetEnemy);
				cardsInHand++;
			}
		} else if (targetEnemy.myType == 1) {
			if (World.unlockedCodexForAlien[targetEnemy.subType] == false) {
				myCards[0].setCard(35, false, myCanvas.myPlayer, targetEnemy);
				cardsInHand++;
			}
		} else {
			if (World.unlockedCodexForEntities[targetEnemy.myType] == false) {
				myCards[0].setCard(35, false, myCanvas.myPlayer, targetEnemy);
				cardsInHand++;
			}
		}

		if (targetEnemy.allowedItems != null) {
			// items this person is crafting / looking for
			for (int c = 0; c < targetEnemy.allowedItems.length && cardsInHand < myCards.length - 1; c++) {
				int idx = World.fetchNextCardSpecificIDX(0, targetEnemy.allowedItems[c]);
				if (idx >= 0) {
					// check if the player already has this card, if so, don't add
					if (myCanvas.myPlayer.findInventory(targetEnemy.allowedItems[c]) < 0) {
						myCards[cardsInHand].clone(World.playerDeck[idx]);
						myCards[cardsInHand].cardOpponent = targetEnemy;
						myCards[cardsInHand].deckArrayReferenceID = idx;
						myCards[cardsInHand].inUse = true;
						myCards[cardsInHand].setSpot((Render.statusWidth>>1) - 40, Render.statusHeight);
						cardsInHand++;
					}
				}
			}
		}

		if (targetEnemy.allowedActions != null) {
			// fetch all cards that this entity is interested in
			int idx = 0;
			// Filling starts after any cards already placed. idx moves past each match so the next
			// search continues beyond it; with isOnlyUniqueCards the current hand is passed to the
			// search.
			for (int c = cardsInHand; c < myCards.length - 1; c++) {
				myCards[c].inUse = false;
				int lastCardFetch;
				if (isOnlyUniqueCards) {
					lastCardFetch = World.fetchNextCardTypesIDX(idx, targetEnemy.allowedActions, myCards);
				} else {
					lastCardFetch = World.fetchNextCardTypesIDX(idx, targetEnemy.allowedActions, null);
				}
				if (lastCardFetch >= 0) {
					myCards[c].clone(World.playerDeck[lastCardFetch]);
					myCards[c].cardOpponent = targetEnemy;
					myCards[c].deckArrayReferenceID = lastCardFetch;
					myCards[c].inUse = true;
					myCards[c].setSpot((Render.statusWidth>>1) - 40, Render.statusHeight);

					idx = lastCardFetch + 1;
					cardsInHand++;
				}
			}
		}

		if (targetEnemy.allowedActions == null && targetEnemy.allowedItems == null) {
			// no actions guarded by this entity, so just list all the actions you have
			for (int c = 1; c <= World.playerDeckMax; c++) {
				if (World.playerDeck[c].inUse && World.playerDeck[c].cardType != 8) {
					myCards[cardsInHand].clone(World.playerDeck[c]);
					myCards[cardsInHand].cardOpponent = targetEnemy;
					myCards[cardsInHand].deckArrayReferenceID = c;
					myCards[cardsInHand].inUse = true;
					myCards[cardsInHand].setSpot((Render.statusWidth>>1) - 40, Render.statusHeight);
					cardsInHand++;
				}
				if (cardsInHand == 4) break;
			}
		}

		// Example: card 35 plus one wanted item fills slots 0 and 1, so the -2 card lands in slot
		// 2 and cardsInHand ends at 3.
		myCards[cardsInHand].setCard(-2, false, myCanvas.myPlayer, targetEnemy);
		cardsInHand++;

	}

	/**
	 * Applies the played card, then advances monster and player turns and clears damage maps.
	 * Cards with turns left, a non-negative index and cardTurns other than 999 go to the player's
	 * inventory. The screen closes if the target died, its aiState reached 903 or the player died.
	 */
	public static final void handleCardSelected() {
		playedCards.activate();
		if (playedCards.cardTurns > 0) {
			if (playedCards.myCardIdx >= 0 && playedCards.cardTurns != 999) {
				myCanvas.myPlayer.addInventory(playedCards);
			}
		}
		if (playedCards.myCardIdx == -2) {
			doQuitAfterHand = true;
		}
		if (playedCards.endTurnAfterThis) {
			doQuitAfterHand = true;
		}

		MonsterEntityList.updateRespondTurn();
		myCanvas.myPlayer.updateTurnRespond();
		World.clearDamageMaps();
		if (isSilentCard == false) playedCards.playAudio();
		if (targetEnemy.died || targetEnemy.aiState >= 903 || myCanvas.myPlayer.died) close();
	}

	public static final void init(EntitySprite target, boolean playSound) {
		if (myCanvas.GameState != 22) oldGameState = myCanvas.GameState;

		myCanvas.GameState = 22;

		targetEnemy = target;
		myCanvas.alienCard.setCard(-5, false, target, null);
		targetEnemy.initCardScreen();

		// A false playSound makes the card silent, which stops handleCardSelected from playing its
		// audio.
		isSilentCard = playSound == false;

		isOnlyUniqueCards = false;

		myCards = new uicards[5];
		for (int c = 0; c < myCards.length; c++) {
			myCards[c] = new uicards();
			myCards[c].init();
		}
		playedCards = new uicards();
		playedCards.init();
		playedCards.inUse = true;
		playedCards.cardType = 0;
		playedCards.cardOwner = myCanvas.myPlayer;

		fetchTopcards();

		if (cardsInHand == 0) {
			World.addMessage(4, "No cards to use here", myCanvas.myPlayer);
			myCanvas.GameState = 7;
		}

		menuSelected = 0;
		hintDelay = 0;
		uiplaycard.playedCardAnimationDelay = 16;
		uiplaycard.doQuitAfterHand = false;
		uideck.dragCardXOffset = -1;
		uideck.dragCardYOffset = -1;
		uideck.lastCardTouched = -1;
		dragging = false;
		draggingTargetReached = false;
		dragTopTarget = 0;
		// 9999 marks that no drag has reached the drop zone yet, so the first check against
		// dragTop + 16 passes.
		dragTop = 9999;
		doubleTapCardID = -1;
		// readyForTouch starts true only when no touch is held at open.
		readyForTouch = GameInput.touchReleased;
		World.calculateCards();
		GameInput.resetKeypressed();
		GameInput.resetButtonpressed();
		uideck.touchFocusZoom = 0;
	}

	public static final void render() {
		// Two modes: while a card is in play it only counts down and resolves; otherwise it reads
		// input for picking a card.
		if (playedCards.cardType != 0) {
			// Example: after a pick, 16 frames pass; on the 17th the delay resets to 16 and the
			// card resolves.
			if (uiplaycard.playedCardAnimationDelay > 0) {
				uiplaycard.playedCardAnimationDelay--;
			} else {
				uiplaycard.playedCardAnimationDelay=16;

				if (playedCards.cardType == 1) {
					World.setScreenshake(2);
				}

				handleCardSelected();
				// Cards -1, 23 and -2 stay in the deck; any other card with a deck reference above
				// 0 is disabled there and the deck is compacted before the hand is rebuilt.
				if (playedCards.myCardIdx != -1 && playedCards.myCardIdx != 23 && playedCards.myCardIdx != -2) {
					if (playedCards.deckArrayReferenceID > 0) {
						World.playerDeck[playedCards.deckArrayReferenceID].disable();
						World.cleanDeckUp();
					}
				}
				playedCards.clear();
				fetchTopcards();

				if (doQuitAfterHand) {
					myCanvas.alienCard.cardOwner = null;
					myCanvas.GameState = oldGameState;
					return;
				}
			}
		} else {
			if (GameInput.anyLeftPressed(true, true)) {
				if (menuSelected > 0) {
					menuSelected--;
					hintDelay = 0;
					Audio.playSoundPitched(Audio.FX_CARD);
				}
			}

			if (GameInput.anyRightPressed(true, true)) {
				if (menuSelected < cardsInHand - 1) {
					menuSelected++;
					hintDelay = 0;
					Audio.playSoundPitched(Audio.FX_CARD);
				}
			}

			// Three triggers: button X with keyboard or gamepad and a valid selection; a mouse
			// button release while dragging; or a touch release while dragging. Either drag must
			// have reached the drop zone or be a double tap, with tapped at 2 or more.
			if ((GameInput.anyButtonX(true, true) && GameInput.isTouchscreen == false && GameInput.isMouse == false && menuSelected >= 0 && menuSelected < cardsInHand)
				|| (GameInput.isMouse && dragging && GameInput.mbLeft == false && (draggingTargetReached || myCards[doubleTapCardID].tapped >= 2))
				|| (GameInput.isTouchscreen && dragging && GameInput.touchReleased && (draggingTargetReached || myCards[doubleTapCardID].tapped >= 2))) {
				if (GameInput.isMouse || GameInput.isTouchscreen) {
					// dragSelected is read before resetDragging, because the reset sets it to -1.
					menuSelected = dragSelected;
					resetDragging();
				}

				// take selected card, send it to hand
				playedCards.clone(myCards[menuSelected]);
				Audio.playSoundPitched(Audio.FX_CARD);
				if (myCards[menuSelected].myCardIdx < 0 || myCards[menuSelected].myCardIdx == 23) Globals.triggerTut(16, false);
				myCards[menuSelected].disable();
				myCards[menuSelected].inUse = false;
			}

			// Back, or an unlocked right mouse button, plays the last hand slot, which holds the
			// -2 card, and asks to quit after it resolves.
			if ((GameInput.anyBackPressed(true, true) && GameInput.isTouchscreen == false) || (GameInput.mbRight && !GameInput.mbRightLocked)) {
				Audio.playSoundPitched(Audio.FX_CARD);
				playedCards.clone(myCards[cardsInHand - 1]);
				myCards[cardsInHand - 1].disable();
				doQuitAfterHand = true;
			}
		}
	}

	public static final void renderPostlight() {
		// An energy bar for the target shows only when its first allowed action is 0.
		if (targetEnemy.allowedActions != null && targetEnemy.allowedActions[0] == 0) {
			uideck.renderBar(myCanvas.alienCard.x + 23, myCanvas.alienCard.y + 70, targetEnemy.maxEnergy, targetEnemy.energy);
		}
		// render current card in play
		int playedcardxpos = (Render.width >> 1) - 40;
		int playedcardypos;
		if (Globals.isDesktop || Globals.isAndroidTV) playedcardypos = 48;
		else {
			if (Render.isPortraitMode) {
				playedcardypos = ((Render.height >> 1) - 50);
				if (playedcardypos < 24) playedcardypos = 24;
			} else {
				playedcardypos = 4;
			}
		}

		// The played slot is placed at the drop position only while it is empty; once a card is
		// cloned in, its own position is kept.
		if (playedCards.cardType == 0) {
			playedCards.setSpot(playedcardxpos, playedcardypos);
		}
		playedCards.update();
		playedCards.rotate = 0; // no cardtilt
		playedCards.drawMe(playedcardxpos, playedcardypos, true, false, false);

		// render card choices
		if (GameInput.isMouse) {
			int oldmenuselected = menuSelected;
			// Selection resets every frame unless a drag has reached the drop zone, so hover is
			// found again from the cursor.
			if (draggingTargetReached == false || dragging == false) menuSelected = -1;
			if (GameInput.mbLeft == false && GameInput.mbLeftLocked == false) {
				resetDragging();
			}
			// The previous selection keeps priority; its hit box is 80 wide and runs from 16 above
			// the card to 112 below its top.
			if (oldmenuselected >= 0 && GameInput.cursorX >= myCards[oldmenuselected].x && GameInput.cursorX <= myCards[oldmenuselected].x + 80 && GameInput.cursorY >= myCards[oldmenuselected].y - 16 && GameInput.cursorY <= myCards[oldmenuselected].y + 112) {
				menuSelected = oldmenuselected;
			} else {
				boolean firstYchecked = false;
				for (int c = 0; c < myCards.length; c++) {
					if (c >= 0 && myCards[c].inUse && firstYchecked == false) {
						int testw = 82;
						// Cards left of the previous selection test a 46-pixel strip instead of
						// 82; the first card hit ends the search.
						if (c < oldmenuselected) testw = 46;
						if (GameInput.cursorX >= myCards[c].x && GameInput.cursorX <= myCards[c].x + testw && GameInput.cursorY >= myCards[c].y - 16 && GameInput.cursorY <= myCards[c].y + 112) {
							menuSelected = c;
							oldmenuselected = menuSelected;
							firstYchecked = true;
						}
					}
				}
			}
			// The grab offset is stored once per drag. tapped rises only when a press starts, with
			// a 96-frame countdown, which is how a double tap is counted.
			if (menuSelected >= 0 && GameInput.mbLeft == true) {
				// start dragging this card
				if (!myCards[menuSelected].dragging) {
					uideck.dragCardXOffset = (int) (GameInput.cursorX - myCards[menuSelected].x);
					uideck.dragCardYOffset = (int) (GameInput.cursorY - myCards[menuSelected].y);
					myCards[menuSelected].dragging = true;
				}
				if (dragging) {
				} else {
					myCards[menuSelected].tapped++;
					myCards[menuSelected].doubleTapCountdown = 96;
					doubleTapCardID = menuSelected;
				}
				dragging = true;
				dragSelected = menuSelected;
				// The drop zone is reached once the card rises above dragTopTarget and stays
				// within 16 pixels of dragTop; dragTop then follows the card while it is no more
				// than 32 above the target line.
				if (myCards[dragSelected].y < dragTopTarget && myCards[menuSelected].y <= (dragTop + 16)) {
					draggingTargetReached = true;
					myCards[menuSelected].rotate = 0;
					myCards[menuSelected].size = 1.0f;
					if (dragTop >= dragTopTarget - 32) dragTop = myCards[menuSelected].y;
				} else {
					draggingTargetReached = false;
				}
			}
		} else if (GameInput.isTouchscreen && readyForTouch) {
			// touch screen
			int oldmenuselected = menuSelected;
			// On touch, the last touched card stands in when nothing is selected.
			if (oldmenuselected < 0) oldmenuselected = uideck.lastCardTouched;
			if (draggingTargetReached == false || dragging == false) menuSelected = -1;

			if (GameInput.touchReleased) {
				resetDragging();
			}
			if (oldmenuselected >= 0 && GameInput.touchX >= myCards[oldmenuselected].x && GameInput.touchX <= myCards[oldmenuselected].x + 80 && GameInput.touchY >= myCards[oldmenuselected].y - 16 && GameInput.touchY <= myCards[oldmenuselected].y + 112) {
				menuSelected = oldmenuselected;
				// touchFocusZoom grows by one per frame, up to 100, while a touch rests on a card,
				// and drops to 0 on a drop or a release.
				if (uideck.touchFocusZoom < 100) uideck.touchFocusZoom++;
			} else {
				boolean firstYchecked = false;
				for (int c = 0; c < myCards.length; c++) {
					if (myCards[c].inUse && firstYchecked == false) {
						int testw = 80;
						if (c < oldmenuselected) testw = 35;
						if (GameInput.touchX >= myCards[c].x && GameInput.touchX <= myCards[c].x + testw && GameInput.touchY >= myCards[c].y - 16 && GameInput.touchY <= myCards[c].y + 112) {
							menuSelected = c;
							oldmenuselected = menuSelected;
							firstYchecked = true;
							if (uideck.touchFocusZoom < 100) uideck.touchFocusZoom++;
						}
					}
				}
			}
			if (menuSelected >= 0) {
				if (GameInput.touchReleased == false) {
					// start dragging this card
					if (!myCards[menuSelected].dragging) {
						uideck.dragCardXOffset = (int) (GameInput.touchX - myCards[menuSelected].x);
						uideck.dragCardYOffset = (int) (GameInput.touchY - myCards[menuSelected].y);
						myCards[menuSelected].dragging = true;
					}
					if (dragging) {
					} else {
						myCards[menuSelected].tapped++;
						myCards[menuSelected].doubleTapCountdown = 96;
						doubleTapCardID = menuSelected;
					}
					dragging = true;
					dragSelected = menuSelected;
					if (myCards[dragSelected].y < dragTopTarget && myCards[menuSelected].y <= (dragTop + 16)) {
						draggingTargetReached = true;
						uideck.touchFocusZoom = 0;
						myCards[menuSelected].rotate = 0;
						myCards[menuSelected].size = 1.0f;
						if (dragTop >= dragTopTarget - 32) dragTop = myCards[menuSelected].y;
					} else {
						draggingTargetReached = false;
					}
				} else {
					uideck.touchFocusZoom = 0;
				}
			}
		} else if (GameInput.isTouchscreen && GameInput.touchReleased) {
			readyForTouch = true;
		}
		// The hand sits 128 pixels above the bottom, or 116 when not on desktop or TV.
		int deckY = (Render.height - (102 + 26));
		int deckX;
		if (cardsInHand == 1) deckX = (Render.width >> 1) - 40;
		else deckX = (Render.width >> 1) - ((cardsInHand + 1) * 40 >> 1);

		if (!Globals.isDesktop && !Globals.isAndroidTV) deckY += 12;

		// Cards dragged above this line count as reaching the drop zone on the next frame.
		dragTopTarget = deckY - 8;
		uideck.draggingTargetReached = draggingTargetReached;
		uideck.doubleTapCardID = doubleTapCardID;
		uideck.cardsInHand = cardsInHand;
		uideck.renderDeck(deckX, deckY, myCards, menuSelected, true);

		// show how many copies of the selected card are in the deck
		if ((menuSelected >= 0 && myCards[menuSelected].myCardIdx >= 0) || (GameInput.isTouchscreen && uideck.lastCardTouched >= 0 && myCards[uideck.lastCardTouched].myCardIdx >= 0)) {
			int y2 = Render.height - 16;
			if (Globals.isAndroid || Globals.isIOS) y2 = deckY - 20;

			GUI.setCentered(true);
			if (GameInput.isTouchscreen && uideck.lastCardTouched >= 0) {
				GUI.renderText(World.cardCountInDeck[myCards[uideck.lastCardTouched].myCardIdx] + " in deck", 0, 0, y2, Render.width, 0);
			} else {
				GUI.renderText(World.cardCountInDeck[myCards[menuSelected].myCardIdx] + " in deck", 0, 0, y2, Render.width, 0);
			}
			GUI.setCentered(false);
		}

	}

	/**
	 * Ends any drag: clears every slot's drag flag and offsets, sets dragSelected to -1, returns
	 * dragTop to its 9999 marker and zeroes the touch zoom.
	 */
	public static final void resetDragging() {
		for (int i = 0; i < myCards.length; i++) {
			myCards[i].dragging = false;
		}
		uideck.dragCardXOffset = 0;
		uideck.dragCardYOffset = 0;
		dragging = false;
		dragSelected = -1;
		dragTop = 9999;
		uideck.touchFocusZoom = 0;
	}

}
