/*
 * Runs a turn-based card battle between the player and one enemy sprite. init saves the current
 * game state, switches it to 21, fills a 32-entry enemy deck and allocates the hand, played-card
 * and effect-card slot arrays that every other method reads. Each frame, render advances a turn
 * machine built from currentTurn, roundStart, currentTurnDone and currentRoundDone, using the
 * animationsDone flag that renderPostlight set on the previous frame. When both sides have played
 * and the slide-in animation ends, handleCardSelected resolves the round, the slots are reset, and
 * the starting side alternates until a quit condition restores the saved game state. All state is
 * static, so only one battle exists at a time.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.FXEntityList;
import com.galsaria.spacegrunts2.ai.MonsterEntity;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uideck {
	/**
	 * Enemy's remaining card indices, with -1 marking an empty entry; fetchAlienCard removes the
	 * picked entry by shifting later ones left.
	 */
	private static int[] monsterDeck;
	/**
	 * Six hand slots: fetchTopcards fills up to four from the player deck, then adds two built-in
	 * cards after them.
	 */
	public static uicards[] myCards;
	/**
	 * Cards the player has put down this round, filled from index currentTurnCardsPlayed upward;
	 * after every reset slot 0 stays inUse as a type 0 placeholder.
	 */
	public static uicards[] playedCardsOwner;
	public static uicards[] playedCardsOpponent;
	/**
	 * Short-lived animated copies of cards; renderPostlight frees a slot once its animation ends.
	 */
	public static uicards[] effectCards;
	/**
	 * How many cards the player has put down this turn; the turn ends when it reaches
	 * currentTurnCardsPlayedMax.
	 */
	private static int currentTurnCardsPlayed;
	/**
	 * Starts at 1 and grows with each allowAnotherTurn card, each placed type 3 inventory card and
	 * each turn that inventory item 25 is held.
	 */
	private static int currentTurnCardsPlayedMax;
	/**
	 * Card the enemy will play next, chosen ahead of time by intentionCard; -1 means none, and
	 * fetchAlienCard resets it after use.
	 */
	public static int alienIntentionIDX;
	/**
	 * Frames left before the opponent's turn is marked done; refilled to 32 each time.
	 */
	private static int currentAlienTurnDelay;
	private static boolean currentRoundDone;
	private static boolean currentTurnDone;
	private static int currentTurn;
	private static int[] AllowedCardTypes;
	/**
	 * Game state restored when the battle ends.
	 */
	private static int oldGameState;
	public static int cardWidth;
	private static int tileX, tileY, playerTileX, playerTileY;
	private static EntitySprite targetEnemy;
	/**
	 * Set true at the start of renderPostlight and cleared there if any played owner card is still
	 * animating; render reads it on the next frame.
	 */
	private static boolean animationsDone;
	/**
	 * Slide offset for the played cards: from 48 it drops by 12 each frame, so 48, 36, 24, 12, 0
	 * resolves the round on the fourth frame after the delay.
	 */
	private static int playedCardsOffsetX;
	/**
	 * Frames to wait after a round is done before the slide starts; the card sound plays when it
	 * reaches 0.
	 */
	private static int playedCardAnimationDelay;
	/**
	 * Once set, the battle ends after the current round resolves.
	 */
	private static boolean doQuitAfterHand;
	/**
	 * Side that plays first this round; flips with 1 - roundStart after each round.
	 */
	private static int roundStart;
	private static boolean dragging;
	public static boolean draggingTargetReached;
	/**
	 * Y line a dragged card must rise above to count as played; set to 24 px above the hand row.
	 */
	private static int dragTopTarget;
	/**
	 * Highest y recorded for the dragged card; 9999 after a reset so the first frame above the
	 * line always counts.
	 */
	private static int dragTop;
	private static int dragSelected;
	public static int dragCardXOffset;
	public static int dragCardYOffset;
	/**
	 * Hand slot whose tapped count is kept between frames; renderDeck zeroes it for every other
	 * slot, so two presses on this card act as a double tap.
	 */
	public static int doubleTapCardID;
	/**
	 * Counts up to 100 while a touch rests on one card; at 64 renderDeck shows that card enlarged.
	 */
	public static int touchFocusZoom;
	/**
	 * Hand slot last focused; with touch it stays as the focus after the finger lifts.
	 */
	public static int lastCardTouched;
	/**
	 * Taken from touchReleased at init, so a touch still held when the battle opens is ignored
	 * until it is lifted.
	 */
	public static boolean readyForTouch;

	/**
	 * The two turn values are 0 and 1, so 1 - x switches between them.
	 */
	private static final int turnPlayer = 0;

	private static final int turnOpponent = 1;
	
	public static int totalAttack;
	public static int totalDefence;
	public static int cardsInHand;
	
	private static int hintDelay;
	/**
	 * Index into myCards of the focused card, or -1 when nothing is under the cursor or touch.
	 */
	private static int menuSelected;	
	
	/**
	 * Sets up a battle against ces; allowedTypes is copied element by element, so later changes to
	 * the caller's array do not reach it.
	 */
	public static final void init(EntitySprite ces, int[] allowedTypes) {
		
		// The check keeps a repeated init from overwriting the state to return to with 21 itself.
		if (myCanvas.GameState!=21) {
			oldGameState = myCanvas.GameState;
		}
		myCanvas.GameState = 21;
		
		myCanvas.alienCard.setCard(-5, false, ces, null);
		targetEnemy = ces;
		
		tileX = targetEnemy.tileX;
		tileY = targetEnemy.tileY;
		playerTileX = myCanvas.myPlayer.tileX;
		playerTileY = myCanvas.myPlayer.tileY;

		
		monsterDeck = new int[32];		// max number of cards in deck?
		for (int i=0; i<monsterDeck.length; i++) {					// clear table
			monsterDeck[i] = -1;
		}
		// Each of the 32 entries is an independent random pick from the enemy's card table: myType
		// 26 uses theBlobCards, myType 30 uses miniBossCards for its subType, and every other type
		// uses extraCards for its subType.
		if (targetEnemy.myType==26) {
			for (int i=0; i<monsterDeck.length; i++) {
				monsterDeck[i] = Globals.getRandomItemFromDeck(targetEnemy, -1, -1, MonsterEntity.theBlobCards, MonsterEntity.theBlobCards.length);
			}			
		} else if (targetEnemy.myType==30) {
			for (int i=0; i<monsterDeck.length; i++) {
				monsterDeck[i] = Globals.getRandomItemFromDeck(targetEnemy, -1, -1, MonsterEntity.miniBossCards[targetEnemy.subType], MonsterEntity.miniBossCards[targetEnemy.subType].length);
			}			
		} else {
			for (int i=0; i<monsterDeck.length; i++) {
				monsterDeck[i] = Globals.getRandomItemFromDeck(targetEnemy, -1, -1, MonsterEntity.extraCards[targetEnemy.subType], MonsterEntity.extraCards[targetEnemy.subType].length);
			}
		}
		
		
		// Hand slots start at bottom centre at screen height; renderDeck later gives each one its
		// fanned target spot.
		myCards = new uicards[6];
		for (int i=0; i<myCards.length; i++) {
			myCards[i] = new uicards();
			myCards[i].init();
			myCards[i].setSpot((Render.width>>1)-40, Render.height);
		}
		
		AllowedCardTypes = new int[allowedTypes.length];
		for (int i=0; i<AllowedCardTypes.length; i++) {
			AllowedCardTypes[i] = allowedTypes[i];
		}
		
		
		
		// The owner and opponent are set here so that activate knows who plays each card and who
		// receives it.
		playedCardsOwner= new uicards[8];
		for (int i=0; i<playedCardsOwner.length; i++) {
			playedCardsOwner[i] = new uicards();
			playedCardsOwner[i].init();
			playedCardsOwner[i].inUse = false;
			if (i==0) {
				playedCardsOwner[i].inUse = true;
				}
			playedCardsOwner[i].cardType = 0;		// no effect?
			playedCardsOwner[i].cardOwner = myCanvas.myPlayer;
			playedCardsOwner[i].cardOpponent = targetEnemy;
		}

		playedCardsOpponent= new uicards[8];
		for (int i=0; i<playedCardsOpponent.length; i++) {
			playedCardsOpponent[i] = new uicards();
			playedCardsOpponent[i].init();
			playedCardsOpponent[i].inUse = false;
			if (i==0) {
				playedCardsOpponent[i].inUse = true;
				}
			playedCardsOpponent[i].cardType = 0;		// no effect?
			playedCardsOpponent[i].cardOwner = targetEnemy;
			playedCardsOpponent[i].cardOpponent = myCanvas.myPlayer;
		}


		// All effect slots start free; addEffectCard takes the first free one.
		effectCards= new uicards[8];				// max effects, meaning lingering cards on scene
		for (int i=0; i<effectCards.length; i++) {
			effectCards[i] = new uicards();
			effectCards[i].init();
			effectCards[i].inUse = false;

		}

		currentTurnCardsPlayed = 0;
		currentTurnCardsPlayedMax = 1;
		currentAlienTurnDelay = 32;
		
		
		// Order matters: the slot arrays and targetEnemy must exist first, and placeInventoryCards
		// must follow the reset of currentTurnCardsPlayed to 0, because it places cards from that
		// index.
		fetchTopcards();
		
		//fetch inventory cards and place them on display and calculate totals
		placeInventoryCards();

		calculatePlayerTotals();
		// intentionCard reads playedCardsOwner[0], so it must run after those slots are built.
		intentionCard();
		
		dragCardXOffset = -1;
		dragCardYOffset = -1;
		dragging = false;
		draggingTargetReached = false;
		dragSelected = -1;
		dragTopTarget = 0;
		doubleTapCardID= -1;
		lastCardTouched = -1;
		
		readyForTouch = GameInput.touchReleased;
		
		menuSelected = 0;
		hintDelay = 0;
		playedCardsOffsetX = 48;
		playedCardAnimationDelay = 16;
		doQuitAfterHand = false;
		touchFocusZoom = 0;
		
		// Pending key and button presses are cleared before the first battle frame reads input.
		World.calculateCards();
		GameInput.resetKeypressed();
		GameInput.resetButtonpressed();
	}
	
	/**
	 * When inventory item 25 is held, it grants one extra card play this turn and uses up one of
	 * its turns; for example, cardTurns 2 becomes 1 and the item stays, while 1 becomes 0 and the
	 * item is deleted. Runs at attackAlien and each time render hands the turn to the player.
	 */
	public static final void checkPreTurnInventory() {
		int foundIDX = myCanvas.myPlayer.findInventory(25);
		
		if (foundIDX>=0) {
			currentTurnCardsPlayedMax++;
			PlayerEntity.inventory[foundIDX].cardTurns--;
			if (PlayerEntity.inventory[foundIDX].cardTurns<=0) {
				myCanvas.myPlayer.deleteInventoryByIDX(foundIDX);
			}
		}
	}
	
	
	/**
	 * Sums attack and defence over the in-use played slots. Once a slot with card index 68 is
	 * seen, that slot and every later in-use slot add 2 more to each total. For example, slot 0
	 * with attack 3, slot 1 with index 68 and attack 1, and slot 2 with attack 4 give 3 + 3 + 6 =
	 * 12. render calls this every frame once animations are done.
	 */
	public static final void calculatePlayerTotals() {
		totalAttack = 0;
		totalDefence = 0;
		
		boolean cardBonus = false;
		for (int i=0; i<playedCardsOwner.length; i++) {
			
			// The -999 marker is checked whether or not the slot is in use and adds half the
			// owner's skillAttack, rounded down; skillAttack 9 adds 4.
			if (playedCardsOwner[i].cardAttackPoints==-999) {		// special card for all active attack
				totalAttack+=(playedCardsOwner[i].cardOwner.skillAttack>>1);
			}
			
			if (playedCardsOwner[i].myCardIdx==68) {
				cardBonus = true;
			}

			if (playedCardsOwner[i].inUse) {
				totalAttack+=playedCardsOwner[i].cardAttackPoints;
				if (cardBonus) {
					totalAttack+=2;
				}
			}
			if (playedCardsOwner[i].inUse) {
				totalDefence+=playedCardsOwner[i].cardDefendPoints;
				if (cardBonus) {
					totalDefence+=2;
				}
			}
		}
		
	}
	
	/**
	 * Resolves a finished round. The side that started plays its cards first, and the two respond
	 * updates run in the same order. Cards with lasting turns move to the inventory; any other
	 * card with endTurnAfterThis, on either side, ends the battle.
	 */
	public static final void handleCardSelected() {
		int endTurns = 0;
		
		if (roundStart==turnPlayer) {
			playPlayerCards();
			playOpponentCard();
			MonsterEntityList.updateRespondTurn();
			myCanvas.myPlayer.updateTurnRespond();
		} else {
			playOpponentCard();
			playPlayerCards();
			myCanvas.myPlayer.updateTurnRespond();
			MonsterEntityList.updateRespondTurn();
			}
		
		World.clearDamageMaps();
		
	
		for (int i=0; i<playedCardsOwner.length; i++) {
			if (playedCardsOwner[i].inUse) {
				// A cardTurns of 999 and negative built-in indices never go to the inventory; a
				// card that does go there is not checked for endTurnAfterThis.
				if (playedCardsOwner[i].cardTurns>0 && playedCardsOwner[i].myCardIdx>=0 && playedCardsOwner[i].cardTurns!=999) {
					myCanvas.myPlayer.addInventory(playedCardsOwner[i]);
					Globals.triggerTut(15, false);
				} else {
					if (playedCardsOwner[i].endTurnAfterThis) {
						endTurns = 1;
						}	
				}
			}
			
		}
		
		for (int i=0; i<playedCardsOpponent.length; i++) {
			if (playedCardsOpponent[i].inUse) {
				if (playedCardsOpponent[i].endTurnAfterThis) {
					endTurns = 1;
					}	
			}
			
		}
		
		// A dead player or enemy, or an enemy aiState of 903 or above, ends the battle whatever
		// else was played.
		if (targetEnemy.died || targetEnemy.aiState>=903 || myCanvas.myPlayer.died)  {
			doQuitAfterHand = true;
		} else {
			if (endTurns==0) {
				// With energy between 1 and 5 and unlocked item 75, the player is moved back to
				// the last teleporter instead; tiles are 16 px, so tile (5,3) gives position
				// (80,46). The effect is spawned at both the old and the new spot.
				if (myCanvas.myPlayer.energy>0 && myCanvas.myPlayer.energy<6 && World.unlockedItems[75]) {
					 
					FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
					myCanvas.myPlayer.setPosition((myCanvas.myPlayer.lastTeleporterX<<4), (myCanvas.myPlayer.lastTeleporterY<<4)-2);
					FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
					Audio.playSoundPitched(Audio.FX_APPEAR);
					World.focusCameraOnPlayer(myCanvas.myPlayer);
					World.recalculateFOV = true;
					Globals.triggerTut(6, true);
					 doQuitAfterHand = true;
				 }
			 } else {
				 doQuitAfterHand = true;
			 }
		}
	}
	
	
	/**
	 * Starts a battle the player opened against the sprite on tile (xx,yy). It relies on the hand
	 * counted by the earlier init; with no cards it restores the saved state and shows a message.
	 */
	public static final void attackAlien(int xx, int yy, int px, int py) {
		
		if (cardsInHand==0) {
			myCanvas.GameState = oldGameState;
			World.addMessage(4, "No cards to use here", myCanvas.myPlayer);
			return;
		}
		
		tileX = xx;
		tileY = yy;
		playerTileX = px;
		playerTileY = py;
		
		targetEnemy = World.getOccupant(tileX, tileY);
		
		if (targetEnemy==null) {
			Globals.debug("attackAlien:source==null");
			return;
		}
		
		// With unlocked item 78, a roll below 30 out of 100 weakens the enemy: half its max energy
		// but at least 1 (max 1 gives 0, clamped to 1), half its attack and zero defence.
		if (World.unlockedItems[78]) {
			if (targetEnemy.getMyRandomValue(100)<30) {
				targetEnemy.isSleepy = true;
				targetEnemy.energy = (targetEnemy.maxEnergy>>1);
				if (targetEnemy.energy==0) {
					targetEnemy.energy = 1;
				}
				targetEnemy.skillAttack = (targetEnemy.skillAttack>>1);
				targetEnemy.skillDefend = 0;
			}
		}
		
		if (World.unlockedItems[81]) {
			myCanvas.myPlayer.increaseEnergy(2);
		}
		
		// The player opens both the turn and the round.
		currentTurn = turnPlayer;
		roundStart = turnPlayer;

		currentTurnDone = false;
		currentRoundDone = false;
		
		checkPreTurnInventory();

			
		Audio.playSoundPitched(targetEnemy.settings[21]);
		
	}
	
	
	
	/**
	 * Starts a round opened by the enemy ces. The enemy card is drawn and placed at once, then the
	 * turn goes to the player while roundStart stays with the opponent.
	 */
	public static final void attackPlayer(EntitySprite ces) {
		// This flag goes on the enemy held before ces replaces it; when init was called with the
		// same sprite, that enemy is ces.
		targetEnemy.justGotHit = true;
		targetEnemy = ces;
		currentTurn = turnOpponent;
		roundStart = turnOpponent;
		
		fetchAlienCard(false);

		
		Audio.playSoundPitched(targetEnemy.settings[21]);
		
		tileX = ces.tileX;
		tileY = ces.tileY;
		playerTileX = myCanvas.myPlayer.tileX;
		playerTileY = myCanvas.myPlayer.tileY;
		// The player turns toward the enemy: vertical offset is checked first, then horizontal,
		// and the last branch covers the enemy being to the right or on the same tile.
		if (playerTileY>tileY) {
			myCanvas.myPlayer.faceDirection(0);
		} else if (playerTileY<tileY) {
			myCanvas.myPlayer.faceDirection(2);
		} else if (playerTileX>tileX) {
			myCanvas.myPlayer.faceDirection(3);
		} else {
			myCanvas.myPlayer.faceDirection(1);
			}

		// The opponent is marked as round starter, so once the player's turn is done render finds
		// currentTurn != roundStart and closes the round.
		currentTurn = turnPlayer;
		roundStart = turnOpponent;
		currentTurnDone = false;
		currentRoundDone = false;
		
		
		// With no cards, a -2 card is put down automatically, which ends both the turn and the
		// battle.
		if (cardsInHand==0) {
			playedCardsOwner[currentTurnCardsPlayed].setCard(-2, false, myCanvas.myPlayer, targetEnemy);
			currentTurnCardsPlayed++;
			doQuitAfterHand = true;
			currentTurnDone = true;
			World.addMessage(4, "No cards to use here", myCanvas.myPlayer);

		}

		
	}
	
	/**
	 * Copies hand slot cardslot into the next played slot. The caller advances
	 * currentTurnCardsPlayed afterward, so this writes to the slot at the current count.
	 */
	public static final void playCard(int cardslot) {
		playedCardsOwner[currentTurnCardsPlayed].clone(myCards[cardslot]);
		playedCardsOwner[currentTurnCardsPlayed].cardOpponent = targetEnemy;
		
		if (myCards[cardslot].myCardIdx<0 || myCards[cardslot].myCardIdx==23) {
			Globals.triggerTut(16, false);
			}
		
		if (myCards[cardslot].allowAnotherTurn) {
			currentTurnCardsPlayedMax++;
			}
		
		myCards[cardslot].disable();
		
		// Only real deck cards are disabled in World.playerDeck: negative built-in indices, index
		// 23 and cards without a deck reference are skipped.
		if (playedCardsOwner[currentTurnCardsPlayed].myCardIdx!=23) {
			if (playedCardsOwner[currentTurnCardsPlayed].myCardIdx>=0) {
				if (playedCardsOwner[currentTurnCardsPlayed].deckArrayReferenceID>=0) {
					World.playerDeck[playedCardsOwner[currentTurnCardsPlayed].deckArrayReferenceID].disable();
					}
				}
			}
		
	
		// Playing the -1 card flies hand slots 0 and 1 out as effect cards to (4,128) if they came
		// from the deck, then discards two cards through World.
		if (myCards[cardslot].myCardIdx==-1) {
			if (myCards[0].inUse) {
				if (myCards[0].deckArrayReferenceID>=0) {
					addEffectCard(myCards[0], 4, 128);
					myCards[0].disable();
					}
				}
			if (myCards[1].inUse) {
				if (myCards[1].deckArrayReferenceID>=0) {
					addEffectCard(myCards[1], 4, 128);
					myCards[1].disable();
					}
				}
			
			World.discardCurrentHand(2, true);
		}
		
		
		World.cleanDeckUp();
		
		// Card 95 is replaced in its played slot by a random item drawn for the player.
		if (playedCardsOwner[currentTurnCardsPlayed].myCardIdx==95) {
			playedCardsOwner[currentTurnCardsPlayed].setCard(Globals.getRandomItem(myCanvas.myPlayer, -1, -1, 1000), false, myCanvas.myPlayer, targetEnemy);
			}
		
	}
	
	/**
	 * Puts down a -2 card in the next slot and ends both the turn and the battle, in the same way
	 * as the no-cards case in attackPlayer.
	 */
	private static final void endRound() {
		Audio.playSoundPitched(Audio.FX_CARD);
		
		playedCardsOwner[currentTurnCardsPlayed].setCard(-2, false, myCanvas.myPlayer, targetEnemy);
		currentTurnCardsPlayed++;
		doQuitAfterHand = true;
		currentTurnDone= true;
	}
	
	/**
	 * Puts every type 3 inventory card straight onto the table and raises the play limit for each.
	 * For example, two such cards leave the count at 2 and the max at 3, so one card can still be
	 * played from the hand.
	 */
	public static final void placeInventoryCards() {
		for (int i=0; i<PlayerEntity.inventory.length; i++) {
			if (PlayerEntity.inventory[i].inUse) {
				if (PlayerEntity.inventory[i].cardType==3) {
					playedCardsOwner[currentTurnCardsPlayed].clone(PlayerEntity.inventory[i]);
					playedCardsOwner[currentTurnCardsPlayed].setSpot(4, myCanvas.heroCard.y+92);
					playedCardsOwner[currentTurnCardsPlayed].inventoryArrayReferenceID = i;
					playedCardsOwner[currentTurnCardsPlayed].cardOpponent = targetEnemy;
					myCanvas.myPlayer.deleteInventoryByIDX(i);
					// Stepping back one index after each deletion makes the loop check whatever
					// entry now sits at that index.
					i--;
					currentTurnCardsPlayed++;
					currentTurnCardsPlayedMax++;
				}
			}
		}

		
	}
	
	/**
	 * Puts the enemy's chosen card into opponent slot 0. If no intention was chosen yet, one is
	 * chosen here first.
	 */
	private static final void fetchAlienCard(boolean doPlay) {
		int sl;
		
		
		if (alienIntentionIDX<0) {
			intentionCard();
		}
		
		// A picked deck index, when set, is removed by shifting: a deck of 4, 7, 9 with index 1
		// picked becomes 4, 9, ..., -1.
		if (Globals.lastPickedCardIdx>=0) {
			for (int i=Globals.lastPickedCardIdx+1; i<monsterDeck.length; i++) {
				monsterDeck[i-1] = monsterDeck[i];
			}
			monsterDeck[monsterDeck.length-1] = -1;
			Globals.lastPickedCardIdx = -1;
		}
		
		
		sl = 0;
		
		playedCardsOpponent[sl].setCard(alienIntentionIDX, false, targetEnemy, myCanvas.myPlayer);
		int xx = (Render.width>>1)+playedCardsOffsetX;
		int yy = 48;
		
		
		// The card starts off screen at twice the screen size and moves to the desktop play spot;
		// renderPostlight repositions type 0 cards itself.
		playedCardsOpponent[sl].setSpot(Render.width<<1, Render.height<<1);
		playedCardsOpponent[sl].setTargetSpot(xx, yy);
		
		
		if (alienIntentionIDX>=0) {
			// Only cards whose itemProperties column 5 is 1 trigger the enemy's attack animation.
			if (Globals.itemProperties[alienIntentionIDX][5]==1) {
				targetEnemy.attack();
			}
		}
		
		playedCardsOpponent[sl].playAudio();
		
		alienIntentionIDX = -1;
	}
	
	/**
	 * Chooses the enemy's next card from the first 5 deck entries, or none. Each random roll
	 * happens only when its condition is evaluated.
	 */
	private static final void intentionCard() {
		int idx = -1;
		
		Globals.lastPickedCardIdx = -1;
		
		// An electrocuted or frozen enemy, or a sleepy one, plays no card; a sleepy enemy wakes on
		// a roll below 30 unless item 78 is unlocked.
		if (!targetEnemy.isElectrocuted && !targetEnemy.isFrozen) {
			if (targetEnemy.isSleepy) {
				
				if (targetEnemy.getMyRandomValue(100)<30 && !World.unlockedItems[78]) {
					targetEnemy.isSleepy = false;
				}
			} else if (roundStart!=turnOpponent && (targetEnemy.justGotHit || playedCardsOwner[0].cardType==1)) {
				
				if (targetEnemy.justGotHit || playedCardsOwner[0].cardType==1) {
					// Below half energy means energy < maxEnergy >> 1; with maxEnergy 10, energy 4
					// qualifies and energy 5 does not.
					if ((!targetEnemy.isAngry && targetEnemy.getMyRandomValue(100)<=targetEnemy.settings[14]) || targetEnemy.energy<(targetEnemy.maxEnergy>>1)) {
						idx = Globals.getRandomItemFromDeck(targetEnemy, 3, -1, monsterDeck, 5);
					} else if (!targetEnemy.isAngry && targetEnemy.getMyRandomValue(100)>targetEnemy.settings[13]) {
						// When this roll passes, the enemy skips its card even though it was hit.
						idx = -1;
					} else {
						idx = Globals.getRandomItemFromDeck(targetEnemy, -1, 0, monsterDeck, 5);
						}
					targetEnemy.justGotHit = false;
					}
			} else if (targetEnemy.energy<(targetEnemy.maxEnergy>>1) && (targetEnemy.getMyRandomValue(100)<=targetEnemy.settings[14])) {
				idx = Globals.getRandomItemFromDeck(targetEnemy, -1, 2, monsterDeck, 5);
			} else if (targetEnemy.justGotHit || targetEnemy.isAngry || (targetEnemy.getMyRandomValue(100)<=targetEnemy.settings[13])) {
				idx = Globals.getRandomItemFromDeck(targetEnemy, -1, 0, monsterDeck, 5);
			} else if (targetEnemy.energy<targetEnemy.maxEnergy || (targetEnemy.getMyRandomValue(100)<=targetEnemy.settings[14])) {
				idx = Globals.getRandomItemFromDeck(targetEnemy, 3, -1, monsterDeck, 5);
			}
		}
		
		// Any negative result becomes -1, so callers only need to test for < 0.
		alienIntentionIDX = idx>=0?idx:-1;
		
	}
	
	/**
	 * Copies cc into the first free effect slot and sends it toward (xx,yy); when all 8 slots are
	 * busy, nothing is shown.
	 */
	public static final void addEffectCard(uicards cc, int xx, int yy) {
		
		for (int i=0; i<effectCards.length; i++) {
			if (effectCards[i].inUse==false) {
				if (effectCards[i].inUse==false) {
					effectCards[i].clone(cc);
					effectCards[i].setTargetSpot(xx, yy);
					return;
					}
				}
			}
	}
	
	/**
	 * Activates the player's in-use cards in slot order. Indices 28, -2 and -7 end the battle
	 * after the hand.
	 */
	private static final void playPlayerCards() {
		for (int i=0; i<playedCardsOwner.length; i++) {
			if (playedCardsOwner[i].inUse) {
				playedCardsOwner[i].activate();
				
				if (playedCardsOwner[i].myCardIdx==28) {
					doQuitAfterHand = true;
					}
				
				if (playedCardsOwner[i].myCardIdx==-2) {
					doQuitAfterHand = true;
					}
				
				if (playedCardsOwner[i].myCardIdx==-7) {
					doQuitAfterHand = true;
					}
				
				// Card 68 adds 2 to the attack and defence of every later in-use slot before those
				// slots activate, which is why the slot order matters.
				if (playedCardsOwner[i].myCardIdx==68) {
					for (int k=i+1;k<playedCardsOwner.length; k++) {
						if (playedCardsOwner[k].inUse) {
							playedCardsOwner[k].cardAttackPoints+=2;
							playedCardsOwner[k].cardDefendPoints+=2;
							}
						}
					}
				
				if (playedCardsOwner[i].myCardIdx==69) {
					// Card 69 copies the card in the next slot into the player's deck.
					if (playedCardsOwner[i+1].inUse) {
						World.addCardToDeck(playedCardsOwner[i+1].myCardIdx, false, true);
					}
				}
				
				
			}
		}
	}
	
	/**
	 * Skipped when the enemy is dead or its aiState is 903 or above, so an enemy killed in a
	 * player-first round plays nothing.
	 */
	private static final void playOpponentCard() {
		if (targetEnemy.died || targetEnemy.aiState>=903)  {
			return;
		}
		
		for (int i=0; i<playedCardsOpponent.length; i++) {
			if (playedCardsOpponent[i].inUse) {
				playedCardsOpponent[i].activate();
				}
			}
	}
	
	/**
	 * Per-frame battle logic that reads the animationsDone flag set by the previous
	 * renderPostlight. Nothing advances while any played card is still animating.
	 */
	public static final void render() {
		if (targetEnemy!=null && !targetEnemy.isFrozen) {
			if (targetEnemy.tileX<playerTileX) {
				targetEnemy.flipX = false;
			} else {
				targetEnemy.flipX = true;
				}	
			}
		
		// Cumulative inventory attack and defence are rebuilt from scratch every frame.
		myCanvas.myPlayer.cummulativeAttack = 0;
		myCanvas.myPlayer.cummulativeDefend = 0;
		for (int i=0; i<PlayerEntity.inventory.length; i++) {
			if (PlayerEntity.inventory[i].inUse) {
				myCanvas.myPlayer.cummulativeAttack+=PlayerEntity.inventory[i].cardAttackPoints;
				myCanvas.myPlayer.cummulativeDefend+=PlayerEntity.inventory[i].cardDefendPoints;
			}
		}
		
		if (animationsDone) {
			calculatePlayerTotals();
	
			
			
			// When the round starter finishes, the other side takes its turn; when the second side
			// finishes, the round is done. Player-first: player done gives opponent, opponent done
			// closes the round.
			if (currentTurnDone && !currentRoundDone) {
				if (currentTurn==roundStart) {
					currentTurn = 1-currentTurn;
					
					if (currentTurn==turnPlayer) {
						checkPreTurnInventory();
						}
					
				} else {
					currentRoundDone = true;
					}
				currentTurnDone = false;
			}
			
			if (currentRoundDone) {
				if (playedCardAnimationDelay>0) {
					playedCardAnimationDelay--;
					if (playedCardAnimationDelay==0) {
						playedCardsOwner[0].playAudio();
					}
				} else {
					if (playedCardsOffsetX>0) {
						playedCardsOffsetX-=12;
						if (playedCardsOffsetX<=0) {
							
							playedCardsOffsetX = 48;
							playedCardAnimationDelay= 16;
							
							World.setScreenshake(2);
							
							handleCardSelected();
							// The hand is refilled before the played slots are cleared and the new
							// round starts with roundStart swapped.
							fetchTopcards();
							
							for (int i=0; i<playedCardsOwner.length; i++) {
								playedCardsOwner[i].clear();
								playedCardsOwner[i].inUse = false;
								if (i==0) {
									playedCardsOwner[i].inUse = true;
									}
							}
								
							for (int i=0; i<playedCardsOpponent.length; i++) {
								playedCardsOpponent[i].clear();
								playedCardsOpponent[i].inUse = false;
								if (i==0) {
									playedCardsOpponent[i].inUse = true;
									}
								}
								
							roundStart = 1 - roundStart;
							currentTurn = roundStart;
							currentRoundDone = false;
							currentTurnDone = false;
							currentTurnCardsPlayed = 0;
							currentTurnCardsPlayedMax = 1;
							
							if (doQuitAfterHand) {
								myCanvas.alienCard.cardOwner = null;
								// When GameState is 26, the return state goes to
								// uidialog.oldGameState instead of being restored here.
								if (myCanvas.GameState==26) {
									uidialog.oldGameState = oldGameState;	
								} else {
									myCanvas.GameState = oldGameState;
									}
								return;
							}
							
							// If the battle goes on, the enemy's next intention is chosen and
							// lasting type 3 cards are put down again.
							intentionCard();
							placeInventoryCards();
							
						}
					}
				}
				
			} else {
				if (currentTurn==turnPlayer) {

					if (GameInput.anyLeftPressed(true,true)) {
						if (menuSelected>0) {
							menuSelected--;
							hintDelay = 0;
							Audio.playSoundPitched(Audio.FX_UICARDSELECT);
	
						}
					}
					
					if (GameInput.anyRightPressed(true,true)) {
						if (menuSelected<cardsInHand-1) {
							menuSelected++;
							hintDelay = 0;
							Audio.playSoundPitched(Audio.FX_UICARDSELECT);
							}
						}
					// A card is played by button X when neither mouse nor touch is in use, or by
					// releasing a drag that reached the play line, or by releasing a card that has
					// been tapped twice.
					if (GameInput.anyButtonX(true,true) && !GameInput.isTouchscreen && !GameInput.isMouse && menuSelected>=0 && menuSelected < cardsInHand ||
                        (GameInput.isMouse && dragging && !(GameInput.mbLeft) && (draggingTargetReached || myCards[doubleTapCardID].tapped>=2)) ||
                        (GameInput.isTouchscreen && dragging && GameInput.touchReleased && (draggingTargetReached || myCards[doubleTapCardID].tapped>=2))) {

                        if (GameInput.isMouse || GameInput.isTouchscreen) {
                            // dragSelected is read before resetDragging sets it back to -1.
                            menuSelected = dragSelected;
                            resetDragging();
                        }

                        if (menuSelected>=0 && menuSelected <= myCards.length) {
							Audio.playSoundPitched(Audio.FX_CARD);
							playCard(menuSelected);
							currentTurnCardsPlayed++;
							// When the limit is reached the turn ends; otherwise the hand is
							// refilled so the player can choose another card.
							if (currentTurnCardsPlayed==currentTurnCardsPlayedMax) {
								if (menuSelected>myCards.length) {
									menuSelected--;
								}
								cardsInHand--;
								currentTurnDone = true;
							} else {
								fetchTopcards();
								}
							}
						}
					// Back or right click plays the last hand slot, which fetchTopcards fills with
					// the -7 card, and ends the turn.
					if (GameInput.anyBackPressed(true,true) && !GameInput.isTouchscreen || GameInput.mbRight && !GameInput.mbRightLocked) {
						menuSelected = cardsInHand-1;
						playCard(cardsInHand-1);
						currentTurnDone = true;
					}
				} else if (currentTurn==turnOpponent) {
					
					// While opponent slot 0 still holds the type 0 placeholder, the enemy card is
					// drawn; the turn then ends on the frame after the 32-frame countdown runs
					// out.
					if (playedCardsOpponent[0].cardType==0) {
						fetchAlienCard(true);
					}
					if (currentAlienTurnDelay>0) {
						currentAlienTurnDelay--;
					} else {
						currentAlienTurnDelay = 32;
						currentTurnDone = true;
						Audio.playSoundPitched(Audio.FX_CARD);
						}
					}
			}
		}
	}
	
	/**
	 * Refills the hand and recounts cardsInHand. Up to four deck cards of the allowed types are
	 * found, each search starting after the previous hit. The two built-in cards are placed right
	 * after the last card found, so with 3 found they sit in slots 3 and 4.
	 */
	public static final void fetchTopcards() {
		int idx = 0;
		int cCardIDX;
		cardsInHand = 0;

		for (int i=0; i<myCards.length-2; i++) {
			myCards[i].inUse = false;
			// Without per-enemy allowedActions, card types 0 and 1 are used.
			if (targetEnemy.allowedActions==null) {
				cCardIDX = World.fetchNextCardTypesIDX(idx, new int[] {0, 1}, null);
			} else {
				cCardIDX = World.fetchNextCardTypesIDX(idx, targetEnemy.allowedActions, null);
				}
			
			if (cCardIDX>=0) {
				myCards[i].clone(World.playerDeck[cCardIDX]);
				myCards[i].cardOpponent = targetEnemy;
				myCards[i].deckArrayReferenceID = cCardIDX;
				myCards[i].inUse = true;
				myCards[i].setSpot((Render.statusWidth>>1)-40, Render.statusHeight);
				idx = cCardIDX+1;
				cardsInHand++;
			}
		}
        // Card 35 replaces -1 only for myType 1 enemies whose subType codex is not yet unlocked.
        if (targetEnemy.myType==1 && !World.unlockedCodexForAlien[targetEnemy.subType]) {
            myCards[cardsInHand].setCard(35, false, myCanvas.myPlayer, targetEnemy);
        } else {
            myCards[cardsInHand].setCard(-1, false, myCanvas.myPlayer, targetEnemy);
        }
        cardsInHand++;
        myCards[cardsInHand].setCard(-7, false, myCanvas.myPlayer, targetEnemy);
        cardsInHand++;
	}
	
	/**
	 * Ends any drag on every hand slot. Setting dragTop to 9999 makes the next drag above the line
	 * count as reaching it.
	 */
	public static final void resetDragging() {
		for (int i=0; i<myCards.length; i++) {
			myCards[i].dragging = false;
		}
		dragCardXOffset = 0;
		dragCardYOffset = 0;
		dragging = false;
		dragSelected = -1;
		draggingTargetReached = false;
		dragTop = 9999;
		touchFocusZoom = 0;
	}
	
	
	/**
	 * Draws the enemy energy bar, the played cards, the effect cards and the hand. It also turns
	 * mouse or touch into focus and drag state for render to act on next frame.
	 */
	public static final void renderPostlight() {
		int xx, yy;
		
		Render.setAlpha(255);
		
		uideck.renderBar(myCanvas.alienCard.x+23, myCanvas.alienCard.y+70, targetEnemy.maxEnergy, targetEnemy.energy);
		
		animationsDone = true;

        //main area where cards are placed
         if (!Globals.isDesktop && !Globals.isAndroidTV) {
			 // portrait mode
			 if (Render.isPortraitMode) {
				 // On mobile the play spots use a quarter of the slide offset. Desktop uses the
				 // full offset: with width 640 the enemy card sits at x 368, y 48, and the
				 // player's first card at x 192.
				 xx = (Render.width>>1)+(playedCardsOffsetX>>2);
				 yy = (Render.height>>1)-50;
				 if (yy<24) { yy = 24; }
			 } else {
				 xx = (Render.width>>1)+(playedCardsOffsetX>>2);
				 yy = 16;
			 }
		 } else {
			 // desktop mode
			 xx = (Render.width>>1)+playedCardsOffsetX;
			 yy = 48;
		 }
		
		for (int i=0; i<playedCardsOpponent.length; i++) {
			if (playedCardsOpponent[i].inUse) {
				if (playedCardsOpponent[i].cardType==0) {
					playedCardsOpponent[i].setSpot(xx, yy);
					}
				playedCardsOpponent[i].update();
				playedCardsOpponent[i].rotate = 0;
				playedCardsOpponent[i].drawMe(xx, yy, true, false, false);
			}
		}

        //main area where cards are placed
		if (!Globals.isDesktop && !Globals.isAndroidTV) {
			// portrait mode
			if (Render.isPortraitMode) {
				xx = (Render.width>>1)-80-playedCardsOffsetX;
				yy = (Render.height>>1)-50;
				if (yy<24) { yy = 24; }
			} else {	// landscape mode
				xx = (Render.width>>1)-80-(playedCardsOffsetX>>2);
				yy = 16;
			}
		} else {
			// desktop mode
			xx = (Render.width>>1)-80-playedCardsOffsetX;
			yy = 48;
		}


        for (int i=0; i<playedCardsOwner.length; i++) {
			if (playedCardsOwner[i].inUse) {
				if (playedCardsOwner[i].cardType==0) {
					playedCardsOwner[i].setSpot(xx, yy);
					}
				playedCardsOwner[i].update();
				if (playedCardsOwner[i].inAnimation) {
					animationsDone = false;
				}
				playedCardsOwner[i].rotate = 0;
				// Each further played card is drawn 16 px right and 4 px lower; the most recently
				// played one is highlighted.
				playedCardsOwner[i].drawMe(xx, yy, i==currentTurnCardsPlayed-1, false, false);
				
				xx+=16;
				yy+=4;
			}
		}

		

		for (int i=0; i<effectCards.length; i++) {
			if (effectCards[i].inUse) {
				effectCards[i].update();
				effectCards[i].drawMe(effectCards[i].targetX, effectCards[i].targetY, false, false, false);
				// Effect cards live only as long as their animation.
				if (!effectCards[i].inAnimation) {
					effectCards[i].inUse = false;
					}
				}
		}
		
		// determine which card is selected
		if (!currentRoundDone) {
			if (GameInput.isMouse) {
				int oldSelect = menuSelected;

				if (!draggingTargetReached || !dragging) {
					menuSelected = -1;
				}

				if (!(GameInput.mbLeft) && !GameInput.mbLeftLocked) {
					resetDragging();
				}

				// The previous selection is kept while the cursor is inside its 80 by 128 box
				// (from y - 16 to y + 112). Otherwise the first in-use card from the left under
				// the cursor wins, with only 46 px of width for cards left of the old selection
				// because they lie underneath it.
				if (oldSelect >= 0 && (GameInput.cursorX >= myCards[oldSelect].x) && (GameInput.cursorX <= myCards[oldSelect].x + 80) &&
				   (GameInput.cursorY >= myCards[oldSelect].y - 16) && (GameInput.cursorY <= myCards[oldSelect].y + 112)) {
					menuSelected = oldSelect;
				} else {
					boolean highestFound = false;
					for (int i = 0; i < myCards.length; i++) {
						if (myCards[i].inUse && !highestFound) {
							int width = 82;
							if (i < oldSelect) {
								width = 46;
							}
							// card is under mouse
							if ((GameInput.cursorX >= myCards[i].x) && (GameInput.cursorX <= myCards[i].x + width) &&
									(GameInput.cursorY >= myCards[i].y - 16) && (GameInput.cursorY <= myCards[i].y + 112)) {
								menuSelected = i;
								oldSelect = menuSelected;
								highestFound = true;
							}
						}
					}
					
				}
					
				if (menuSelected>=0) {
					if (GameInput.mbLeft) {
						if (!myCards[menuSelected].dragging) {
							dragCardXOffset = (int) (GameInput.cursorX - myCards[menuSelected].x);
							dragCardYOffset = (int) (GameInput.cursorY - myCards[menuSelected].y);
							myCards[menuSelected].dragging = true;
						}

						// tapped rises once per press, not every held frame, and the 96-frame
						// countdown gives the window for a second tap.
						if (!dragging) {
							myCards[menuSelected].tapped ++;
							myCards[menuSelected].doubleTapCountdown = 96;
							doubleTapCardID = menuSelected;
						}

						dragging = true;
						dragSelected = menuSelected;
						// card has been dragged above the play line
						if (myCards[dragSelected].y < dragTopTarget) {
							// With dragTopTarget 100, a card at y 90 reaches the line and records
							// 90; at 60 it records 60. Below 68 the record stops updating, so a
							// card moved back down to 80 (more than 16 px below 60) loses the
							// target.
							if (myCards[menuSelected].y <= dragTop + 16) {
								draggingTargetReached = true;
								myCards[menuSelected].rotate = 0;
								myCards[menuSelected].size = 1.0F;
								if (dragTop >= dragTopTarget - 32) {
									dragTop = myCards[menuSelected].y;
								}
							} else {
								draggingTargetReached = false;
							}
						} else {
							draggingTargetReached = false;
						}
					}
				}
			} else if (GameInput.isTouchscreen && readyForTouch) {
				int oldSelect = menuSelected;

				// if last touched is valid, use that if it isn't selected
				if (menuSelected < 0 && lastCardTouched >= 0) {
					oldSelect = lastCardTouched;
				}

				if (!draggingTargetReached || !dragging) {
					menuSelected = -1;
				}

				if (GameInput.touchReleased) {
					resetDragging();
				}

				if (oldSelect >= 0 && (GameInput.touchX >= myCards[oldSelect].x) && (GameInput.touchX <= myCards[oldSelect].x + 80) &&
						(GameInput.touchY >= myCards[oldSelect].y - 16) && (GameInput.touchY <= myCards[oldSelect].y + 112)) {
					menuSelected = oldSelect;
					if (touchFocusZoom < 100) {
						touchFocusZoom++;
					}
				} else {
					boolean highestFound = false;
					for (int i = 0; i < myCards.length; i++) {
						if (myCards[i].inUse && !highestFound) {
							int width = 80;

							// if card is further left than already focused card, it is partially underneath the focused card - reduce right side of hitbox
							if (i < oldSelect) {
								width = 35;
							}

							// card is under touch
							if ((GameInput.touchX >= myCards[i].x) && (GameInput.touchX <= myCards[i].x + width) &&
									(GameInput.touchY >= myCards[i].y - 16) && (GameInput.touchY <= myCards[i].y + 112)) {
								menuSelected = i;
								oldSelect = menuSelected;
                              	if (touchFocusZoom < 100) {
                              		touchFocusZoom++; 
                               }
								highestFound = true;
							}
						}
					}
				}

				if (menuSelected>=0) {
					if (!GameInput.touchReleased) {
						if (!myCards[menuSelected].dragging) {
							dragCardXOffset = (int) (GameInput.touchX - myCards[menuSelected].x);
							dragCardYOffset = (int) (GameInput.touchY - myCards[menuSelected].y);
							myCards[menuSelected].dragging = true;
						}

						if (!dragging) {
							myCards[menuSelected].tapped ++;
							myCards[menuSelected].doubleTapCountdown = 96;
							doubleTapCardID = menuSelected;
						}

						dragging = true;
						dragSelected = menuSelected;
						// card has been dragged above the play line
						if (myCards[dragSelected].y < dragTopTarget) {
							if (myCards[menuSelected].y <= dragTop + 16) {
								draggingTargetReached = true;
								touchFocusZoom = 0;
								myCards[menuSelected].rotate = 0;
								myCards[menuSelected].size = 1.0F;
								if (dragTop >= dragTopTarget - 32) {
									dragTop = myCards[menuSelected].y;
								}
							} else {
								draggingTargetReached = false;
							}
						} else {
							draggingTargetReached = false;
						}
					} else {
						touchFocusZoom = 0;
					}

				}
			} else if (GameInput.isTouchscreen && GameInput.touchReleased) {
				readyForTouch = true;
			}
		}
		
		//draw our available cards
        // calculate the width of each card and centre them on screen
		cardWidth = 40;
		// Cards are spaced 40 px apart unless the hand is wider than the screen minus 24. For
		// example, width 320 with 6 cards keeps 40 and starts at x = 160 - 140 = 20, while width
		// 200 shrinks the spacing to 33.
		if (uideck.cardsInHand == 1) {
            xx = (Render.width>>1)-(cardWidth);
        } else {
            if ((uideck.cardsInHand * cardWidth) > (Render.width - 24)) {
                cardWidth = (Render.width / uideck.cardsInHand);
            }
            xx = (Render.width>>1)-(((uideck.cardsInHand + 1) * cardWidth)>>1);
        }

		int baseDrawY;

		if (!Globals.isDesktop && !Globals.isAndroidTV) {
			// mobile
			baseDrawY = Render.height - 112;
		} else {	// desktop
			baseDrawY = Render.height - 128;
		}

		// A card must rise 24 px above the hand row to count as dragged onto the table.
		dragTopTarget = baseDrawY-24;
		renderDeck(xx, baseDrawY, myCards, menuSelected, true);

		// Built-in cards (negative index) and an empty selection show no deck count.
		if (menuSelected < 0 || myCards[menuSelected].myCardIdx < 0) {
			if (!GameInput.isTouchscreen || lastCardTouched < 0 || myCards[lastCardTouched].myCardIdx < 0) {
				return;
			}
		}

		int text_drawY;

		if ((!Globals.isAndroid && !Globals.isIOS))	{
			text_drawY = Render.height - 16;
		} else {
			text_drawY = baseDrawY - 20;
		}

		GUI.setCentered(true);
		if (GameInput.isTouchscreen && lastCardTouched >= 0) {
			GUI.renderText(World.cardCountInDeck[myCards[lastCardTouched].myCardIdx] +" in deck", 0, 0, (text_drawY), Render.width, 0);
		} else {
			GUI.renderText(World.cardCountInDeck[myCards[menuSelected].myCardIdx] +" in deck", 0, 0, (text_drawY), Render.width, 0);
		}
		GUI.setCentered(false);
	}
	
	/**
	 * Draws a 48 by 11 frame, then a fill inset by 1 px that is 46 * amtMax / amt wide; amt 10 and
	 * amtMax 5 give 23 px and the label "5/10".
	 */
	public static final void renderBar(int xx, int yy, int amt, int amtMax) {
		Render.dest.set(xx, yy, xx+48, yy+11);
		Render.src.set(320, 32, 320+48, 32+11);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		xx++;
		yy++;
		int offsetMax = (int) ((46f/(float)amt)*amtMax);
		Render.dest.set(xx, yy, xx+offsetMax, yy+9);
		Render.src.set(321, 43, 321+offsetMax, 43+9);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		GUI.setCentered(true);
		GUI.renderText(amtMax+"/"+amt, 0, xx-1, yy-5, 48, 0);

		GUI.setCentered(false);
	}
	
	
	/**
	 * Lays the hand out in a fan and draws it, with the focused card on top. The incoming xx is
	 * replaced by the same centring that renderPostlight computes.
	 */
	public static final void renderDeck(int xx, int yy, uicards[] target, int CidxTest, boolean highlight) {
		GUI.setWrap(false);
        cardWidth = 40;
		if (uideck.cardsInHand == 1) {
          	xx = (Render.width>>1)-(cardWidth);
      	} else {
			if ((uideck.cardsInHand * cardWidth) > (Render.width - 24)) {
				cardWidth = (Render.width / uideck.cardsInHand);
			}
			xx = (Render.width>>1)-(((uideck.cardsInHand + 1) * cardWidth)>>1);
        }
		// On touch with nothing selected the last touched card stays focused; otherwise the
		// selection is recorded as last touched.
		if (GameInput.isTouchscreen && CidxTest < 0) {
			CidxTest = lastCardTouched;
		} else {
			lastCardTouched = CidxTest;
		}
		// Tilt starts at -(cardsInHand / 2) * 2 and rises 2 per card: 6 cards give -6, -4, -2, 0,
		// 2, 4.
		int ang = -((uideck.cardsInHand >> 1) * 2);
		for (int i=0; i<target.length; i++) {
			if (target[i].inUse) {
                	target[i].size = 1.0F;
                	if (doubleTapCardID != i) {
                	    target[i].tapped = 0;
                	}

				if (!target[i].dragging) {
            		target[i].rotate = ang;
           	 		target[i].setTargetSpot(xx, yy);
				} else {
                	if (GameInput.isMouse) {
                    	target[i].setTargetSpot((int) (GameInput.cursorX - dragCardXOffset), (int) (GameInput.cursorY - dragCardYOffset));
                	} else {
                    	target[i].setTargetSpot((int) (GameInput.touchX - dragCardXOffset), (int) (GameInput.touchY - dragCardYOffset));
                	}
					CidxTest = i;
				}

                if (i == CidxTest) {
                    // After 64 frames of touch focus the card is shown 1.5 times larger, upright,
                    // at the touch point.
                    if (touchFocusZoom >= 64) {
                        target[i].size = 1.5F;
                        target[i].rotate = 0;
                        target[i].setTargetSpot((int) (GameInput.touchX - dragCardXOffset), (int) (GameInput.touchY - dragCardYOffset));
                    }
                }

            	target[i].update();
            	ang += 2;
           	 	xx+=cardWidth;
			}
		}
		
		// render first cards, up to the focused one
		for (int i = 0; i < CidxTest; i++) {
            if (!target[i].inUse || i == CidxTest) {
                continue;
            }
            target[i].drawMe(target[i].x, target[i].y, false, false, false);
		}

		// render cards after focused card in reverse order
		for (int i = target.length - 1; i > CidxTest; i--) {
            if (!target[i].inUse) {
                continue;
            }
            target[i].drawMe(target[i].x, target[i].y, false, false, false);
		}

        // render focused card last
        if (CidxTest < uideck.cardsInHand && CidxTest >= 0) {
            target[CidxTest].drawMe(target[CidxTest].x, target[CidxTest].y, true, true, draggingTargetReached);
            if (!currentRoundDone && highlight) {
                target[CidxTest].highLightActionOnTilemap(false);
            }
        }

        GUI.setWrap(true);
	}

}
