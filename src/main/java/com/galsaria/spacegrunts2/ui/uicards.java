/*
 * Models one playing card in the card-battle screen: its stats, its effect on the map and its
 * on-screen face. setCard or clone fills the stats from the Globals item tables or from another
 * card, then runs addCardOwnerSkills to fold in the owner's skills and status, and resetCardInfo
 * to build the description text. activate applies the card to the shared World, player deck and FX
 * lists, using highLightActionOnTilemap for area shapes. drawMe calls preRender once to draw
 * renderPostLight into an offscreen framebuffer, then blits that image each frame. update moves
 * the card toward its target and runs down its timers.
 */
package com.galsaria.spacegrunts2.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.FXEntityList;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;

public class uicards extends Sprite {
	/**
	 * Drawing methods return early while false; clear and setCard set it true, and init and
	 * disable set it false.
	 */
	public boolean				inUse;
	public String				cardName, cardInfo;

	/**
	 * The entity that plays the card; its skills and status flags feed addCardOwnerSkills, and its
	 * tile is the origin of most area effects.
	 */
	public EntitySprite			cardOwner;
	/**
	 * The target entity; highLightActionOnTilemap and many activate cases read its tile after
	 * checking only the owner, so they expect it to be set.
	 */
	public EntitySprite			cardOpponent;
	
	/**
	 * When zero or more, this indexes the Globals item tables. Negative values are the card*
	 * constants below, for cards that have no table row.
	 */
	public int					myCardIdx;

	/**
	 * Holds one of the type* constants; it picks the branch in activate's switch and the header
	 * strip drawn by renderPostLight.
	 */
	public int					cardType;
	public int					cardUsageType;
	/**
	 * Working attack value, rebuilt from cardDefaultAttackPoints by addCardOwnerSkills. The value
	 * -999 is a sentinel for a random attack that activate resolves.
	 */
	public int					cardAttackPoints;
	/**
	 * Base values that each addCardOwnerSkills pass starts from, so a lasting change to a card
	 * must go into these as well as the working values.
	 */
	public int					cardDefaultAttackPoints;
	public int					cardDefaultDefendPoints;
	public int					cardDefendPoints;
	public int					cardHPIncreasePoints;
	public int					cardHPDecreasePoints;
	/**
	 * General-purpose value: the radius and damage for some area cards, a roll for cards 46 and
	 * 63, a multiplier for cards 7 and 30, and the value that replaces % in the description.
	 */
	public int					cardHiddenPoints;
	/**
	 * Uses left; activate lowers it by one unless it equals turnINFINITE. renderPostLight shows it
	 * as "xN" from 2 upward.
	 */
	public int					cardTurns;
	/**
	 * Both come from column 17 of the item table: 1 sets allowAnotherTurn, any negative value sets
	 * endTurnAfterThis, and 0 sets neither.
	 */
	public boolean				allowAnotherTurn;
	public boolean				endTurnAfterThis;
	public int					cardDamageType;
	
	/**
	 * xSpeed and ySpeed are per-update steps toward targetX and targetY, set by setTargetSpot and
	 * applied by update.
	 */
	public int					xSpeed, ySpeed, targetX, targetY;
	
	/**
	 * Sentinel turn count; cards holding it never count down, get no attack-skill bonus as attack
	 * cards, and disable leaves them in use.
	 */
	public static final int		turnINFINITE = 999;

	public static final int		typeNone = 0;
	public static final int		typeAttack = 1;
	public static final int		typeExplosive = 2;
	public static final int		typeDefend = 3;
	public static final int		typeUsable = 4;
	public static final int		typeModifier = 5;
	public static final int		typeWeaponMod = 6;
	public static final int		typeSkill = 7;
	public static final int		typeSpecials = 8;	

	/**
	 * Values for cardUsageType, which setCard loads from column 6 of the item table.
	 */
	public static final int		useFight = 0;
	public static final int		useDefend = 1;
	public static final int		useHealth = 2;
	public static final int		useGeneric = 3;
	public static final int		useFreely = 4;
	
	/**
	 * Six skill categories numbered 0 to 5; typeNames below holds one label for each index in that
	 * range.
	 */
	public static final int		skillAttack = 0;
	public static final int		skillTech = 1;
	public static final int		skillDefend = 2;
	public static final int		skillPASSIVE = 3;
	public static final int		skillSUPERPASSIVE = 4;
	public static final int		skillPERMAPASSIVE = 5;


	/**
	 * Negative card indices for cards with no table row; setCard gives them fixed zero stats, and
	 * renderPostLight draws them with their own art.
	 */
	public static final int		cardPASSIVE = -1;
	public static final int		cardSKIP = -2;
	public static final int		cardCharacter = -3;
	public static final int		cardHERO = -4;
	public static final int		cardALIEN = -5;
	public static final int		cardTRICORDERINFO = -6;
	public static final int		cardBEAMOUT = -7;

	
	public static final int		ownerPlayer = 0;
	public static final int		ownerAlien = 1;
	public static final int		ownerNobody = 2;
	
	public static final String	typeNames[] = {
		"Attack",
		"Tech",
		"Defense",
		"Passive",
		"Passive",
		"Buffs"
	};
	
	/**
	 * Both are -1 when unset; init resets both, setCard resets only the deck one, and clone copies
	 * both.
	 */
	public int					inventoryArrayReferenceID;
	public int					deckArrayReferenceID;
	
	/**
	 * Set to 255 when the card is activated; update lowers it by 8 per call and clamps at 0, so a
	 * full flash fades in 32 updates.
	 */
	public int					flashAlpha;
	public boolean				dragging;
	
	public int					cardDamagedAnimdelay;
	public boolean				cardDamaged;
	public int					cardDamagedXOffset;
	public int					cardDamagedYOffset;
	
	/**
	 * renderPostLight shows damageDone in red on portrait cards while damageDoneCountdown is
	 * positive; update lowers the countdown by 2 per call.
	 */
	public int					damageDone, damageDoneCountdown;
	/**
	 * -1 means not yet counted; renderPostLight fills it lazily for player-owned cards, and clone
	 * resets it so it gets counted again.
	 */
	public int					cardCountInDeck;
	
	/**
	 * update sets this true for each call in which the card is sliding or burning, and false
	 * otherwise.
	 */
	public boolean				inAnimation;
	
	/**
	 * Cached 80 by 112 image of the card face. A null region makes drawMe rebuild it through
	 * preRender; clear, setCard, clone and clearFrameBuffer dispose of it.
	 */
	public FrameBuffer			m_fbo = null;
	public TextureRegion		m_fboRegion = null;
	
	/**
	 * True only while preRender is drawing; it makes renderPostLight draw at the framebuffer
	 * origin and skip shadows and overlays.
	 */
	private boolean				inPreRender = false;
	
	/**
	 * selectAlpha pulses toward selectAlphaTarget in drawMe, and the target flips between 64 and
	 * 255 each time it is reached.
	 */
	public int					selectAlphaTarget, selectAlpha;
	/**
	 * update counts doubleTapCountdown down and clears tapped when it reaches zero.
	 */
	public int					tapped;
	public int					doubleTapCountdown;

	
	/**
	 * While inBurning is true, update spawns fire FX and shrinks h and burningY by 4 per call
	 * until burningY reaches 0 or less.
	 */
	public boolean				inBurning;
	public int					burningY;

	
	/**
	 * Puts the card into an unused, empty state, parked at the rest spot below the status area.
	 * That spot is centred horizontally by subtracting 40, half the 80-pixel card width.
	 */
	@Override
	public void init() {
		super.init();
		
		renderPass = 10;
		
		// Only a starting width; preRender sets w to 80 and h to 112 once the face is cached.
		w = 48;
		
		inUse = false;
		
		cardType = typeNone;
		cardUsageType = 0;
		
		cardName = "Unset";
		cardInfo = "";
		
		cardTurns = 1;

		cardOwner = null;
		cardOpponent = null;
		cardDamaged = false;
		
		allowAnotherTurn = false;

		flashAlpha = 0;
		inventoryArrayReferenceID = -1;
		deckArrayReferenceID = -1;
		
		x = (Render.statusWidth>>1) - 40;
		y = Render.statusHeight;
		dragging = false;
		
		cardDamagedAnimdelay = 0;
		
		cardCountInDeck = -1;
		
		damageDoneCountdown = 0;
		damageDone = 0;
		
		selectAlpha = 255;
		selectAlphaTarget = 180;
		
		tapped = 0;
		doubleTapCountdown = 0;
		
	}
	
	
	/**
	 * Releases the cached face; because the region becomes null, the next drawMe calls preRender
	 * again and picks up any changed stats.
	 */
	public void clearFrameBuffer(){
		if (m_fbo != null) m_fbo.dispose();
		m_fbo = null;
		m_fboRegion = null;
	}
	
	
	/**
	 * Draws the card for one frame. tX and tY are where it should end up; the card slides there
	 * through setTargetSpot and update, and is drawn at its current x and y. selected adds a
	 * pulsing frame whose art depends on rightSide. cancelled is false on a non-touch device adds
	 * a dimming overlay.
	 */
	public void drawMe(int tX, int tY, boolean cancelled, boolean selected, boolean rightSide) {
		int tmpRotOffX, tmpRotOffY;
		
		if (inUse == false) return;
		// The face is built lazily here, so code that changes stats must dispose the framebuffer
		// for the change to show.
		if (m_fboRegion == null) preRender();


		// Rotation and scaling pivot on the bottom centre of the card.
		tmpRotOffX = w>>1;
		tmpRotOffY = h;
		
		// Calling this each frame recomputes the speed toward the target from the current
		// position. The locals are then replaced with the current position, so the card is drawn
		// where it is now.
		setTargetSpot(tX,  tY);
		tX = x;
		tY = y;
		
		if (selected == true) {
			Render.setAlpha(selectAlpha);
			// Pulse trace from init values 255 and 180: alpha drops by 8 to 183, the next step to
			// 175 clamps at 180, and the target becomes 255. It then climbs to 255, and the target
			// becomes 64, so later pulses run between 64 and 255.
			if (selectAlpha < selectAlphaTarget) {
				selectAlpha+= 8;
				if (selectAlpha >= selectAlphaTarget) {
					selectAlpha = selectAlphaTarget;
					selectAlphaTarget = 64;
				}
			} else if (selectAlpha > selectAlphaTarget) {
				selectAlpha -= 8;
				if (selectAlpha <= selectAlphaTarget) {
					selectAlpha = selectAlphaTarget;
					selectAlphaTarget = 255;
				}
			}
			
			
			if (rightSide == true) {
				Render.dest.set(tX-10, tY-12, tX+w+14, tY+h+12);
				Render.src.set(832, 190, 930, 320);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, size, rotate, tmpRotOffX, tmpRotOffY, false);
			} else {
				Render.dest.set(tX-10, tY-12, tX+w+14, tY+h+12);
				Render.src.set(832, 320, 930, 450);
				Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, size, rotate, tmpRotOffX, tmpRotOffY, false);
			}

			Render.setAlpha(255);
		}

		// draw an empty slot
		if (cardType == typeNone) {
			Render.setAlpha(120);
			Render.dest.set(tX, tY, tX+80, tY+112);
			Render.src.set(160, 336, 240, 448);
			Render.drawBitmap(myCanvas.sprites[0], false);

			Render.setAlpha(255);
			Render.dest.set(tX, tY, tX+80, tY+112);
			Render.src.set(80, 336, 160, 448);
			Render.drawBitmap(myCanvas.sprites[0], false);
			Render.setAlpha(255);
			
		} else {
			// Portrait cards are drawn straight from the sprite sheet with a 73-pixel header, not
			// from the cached face.
			if ((myCardIdx == cardALIEN) || (myCardIdx == cardHERO) || (myCardIdx == cardTRICORDERINFO)){
				
				Render.setAlpha(80);
				Render.dest.set(tX+2, tY+3, tX+2+80, tY+3+73);
				Render.src.set(400, 336, 480, 409);
				Render.drawBitmap(myCanvas.sprites[0], false);

				Render.setAlpha(255);
				Render.dest.set(tX, tY, tX+80, tY+73);
				Render.src.set(320, 336, 400, 409);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				if (myCardIdx != cardTRICORDERINFO) {
					// The name plate sits on the left or the right depending on which half of the
					// screen the card is in.
					if (tX < Render.width>>1) {
						Render.dest.set(tX+5, tY+73, tX+5+56, tY+73+12);
						Render.src.set(332, 409, 388, 421);
						Render.drawBitmap(myCanvas.sprites[0], false);
					} else {
						Render.dest.set(tX+75-56, tY+73, tX+75, tY+73+12);
						Render.src.set(332, 409, 388, 421);
						Render.drawBitmap(myCanvas.sprites[0], false);
					}
				
					// Dereferences the owner, so portrait cards need cardOwner set; player-owned
					// ones also get an XP badge showing levelXP.
					if (cardOwner.isPlayer == true) {
						Render.dest.set(tX+80-16, tY, tX+80, tY+21);
						Render.src.set(352, 443, 368, 464);
						Render.drawBitmap(myCanvas.sprites[0], false);
						GUI.renderText(Integer.toString(cardOwner.levelXP), 0, tX+80-10, tY+9, 24, 4);

					}
				}
				
				
			} else {
			
				// Ordinary cards: a drop shadow unless selected, then the cached face, scaled and
				// rotated like the frame.
				if (selected == false) {
					Render.setAlpha(180);
					Render.dest.set(tX+2, tY+3, tX+2+w, tY+3+h);
					Render.src.set(160, 336, 160+w, 336+h);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, size, rotate, tmpRotOffX, tmpRotOffY, false);
				}
				Render.setAlpha(255);
				Render.dest.set(tX, tY, tX+w, tY+h);
				Render.src.set(0, 0, w, h);
				// After preRender, w and h are 80 and 112, so this source covers the whole
				// framebuffer image.
				Render.drawBitmapScaled(m_fboRegion.getTexture(), Render.src, Render.dest, size, rotate, tmpRotOffX, tmpRotOffY, false);

				if ((cancelled == false) && (GameInput.isTouchscreen == false)) {
					Render.setAlpha(180);
					Render.dest.set(tX, tY, tX+w, tY+h);
					Render.src.set(160, 336, 160+w, 336+h);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, size, rotate, tmpRotOffX, tmpRotOffY, false);
				}
			}
		}
		
		
	}
	

	/**
	 * Turns the card into an empty slot that is still in use, and frees the cached face.
	 * cardUsageType -1 here differs from init's 0.
	 */
	public void clear() {
		if (m_fbo != null) m_fbo.dispose();
		m_fboRegion = null;
		m_fbo = null;
		
		inUse = true;
		
		cardType = typeNone;
		cardUsageType = -1;

		flashAlpha = 0;
	}
	
	public final void setRotation(int r) {
		rotate = r;
	}
	
	/**
	 * Returns the card to the unused pool and the rest spot. Cards with turnINFINITE turns and
	 * card 23 return at once and stay in use.
	 */
	public void disable() {
		if (cardTurns == turnINFINITE) return;
		
		if (myCardIdx == 23) return;
		
		// Setting the target as well as the position keeps update from sliding the card back.
		targetX = x = (Render.statusWidth>>1) - 40;
		targetY = y = Render.statusHeight;
		
		clear();
		inUse = false;
		
	}
	
	/**
	 * Makes this card a copy of source for a new slot. Attack and defence are not copied but
	 * rebuilt from source's defaults and its owner through addCardOwnerSkills. Tap state, deck
	 * count and the cached face are reset, not taken over.
	 */
	public void clone(uicards source) {

		// The old face belongs to the old card, so it is disposed and rebuilt on the next draw.
		if (m_fbo != null) m_fbo.dispose();
		m_fbo = null;
		m_fboRegion = null;

		cardOwner = source.cardOwner;
		cardOpponent = source.cardOpponent;

		cardType = source.cardType;
		cardName = source.cardName;
		cardInfo = source.cardInfo;
		allowAnotherTurn = source.allowAnotherTurn;
		endTurnAfterThis = source.endTurnAfterThis;
		
		cardUsageType = source.cardUsageType;
		myCardIdx = source.myCardIdx;
		// The source's working values may hold bonuses, so only its defaults are taken, and
		// addCardOwnerSkills adds bonuses once.
		cardAttackPoints = source.cardDefaultAttackPoints;
		cardDefendPoints = source.cardDefaultDefendPoints;
		cardDefaultAttackPoints = cardAttackPoints;
		cardDefaultDefendPoints = cardDefendPoints;
		
		addCardOwnerSkills();
		
		// These fields are copied after the skill pass, so the values they end up with are those
		// of source.
		cardHPIncreasePoints = source.cardHPIncreasePoints;
		cardHPDecreasePoints = source.cardHPDecreasePoints;
		cardHiddenPoints = source.cardHiddenPoints;
		cardTurns = source.cardTurns;
		
		cardDamageType = source.cardDamageType;

		xOffset = source.xOffset;
		yOffset = source.yOffset;
		inUse = source.inUse;
		deckArrayReferenceID = source.deckArrayReferenceID;
		inventoryArrayReferenceID = source.inventoryArrayReferenceID;
		flashAlpha = source.flashAlpha;
		cardDamaged = source.cardDamaged;
		// Forces renderPostLight to count this card in the player's deck again.
		cardCountInDeck = -1;
		
		x = source.x;
		y = source.y;
		w = source.w;
		h = source.h;

		targetX = source.targetX;
		targetY = source.targetY;

		dragging = source.dragging;
		
		damageDoneCountdown = source.damageDoneCountdown;
		damageDone = source.damageDone;
		
		tapped = 0;
		doubleTapCountdown = 0;
		
		// The description depends on the copied stats, so it is rebuilt last.
		resetCardInfo();
		
	}
	
	/**
	 * Loads card thisCard for attacker against defender. Negative constants get fixed zero stats.
	 * Other indices read their row in Globals.itemProperties, roll for a bonus turn and apply
	 * owner skills. A few indices then get special overrides, and the description is rebuilt.
	 */
	public void setCard(int thisCard, boolean alreadyDamaged, EntitySprite attacker, EntitySprite defender) {
		
		// A new card face needs a new image; the next drawMe renders it.
		if (m_fbo != null) m_fbo.dispose();
		m_fboRegion = null;
		m_fbo = null;


		cardOwner = attacker;
		cardOpponent = defender;

		cardInfo = "";
		cardDamaged = alreadyDamaged;
		cardDamageType = -1;
		deckArrayReferenceID = -1;

		x = (Render.statusWidth>>1) - 40;
		y = Render.statusHeight;
		myCardIdx = thisCard;
		
		if (thisCard == cardPASSIVE) {
			cardType = typeModifier;
			cardName = "IDLE";

			cardAttackPoints = 0;
			cardDefendPoints = 0;
			cardHPIncreasePoints = 0;
			cardHPDecreasePoints = 0;
			cardHiddenPoints = 0;
			cardTurns = 0;

		} else if ((thisCard == cardSKIP) || (thisCard == cardBEAMOUT)) {
			cardType = typeModifier;
			if (thisCard == cardBEAMOUT) {
				cardName = "Beam out!";
			} else {
				cardName = "Retreat";
			}
			cardAttackPoints = 0;
			cardDefendPoints = 0;
			cardDefaultDefendPoints = 0;
			cardHPIncreasePoints = 0;
			cardHPDecreasePoints = 0;
			cardHiddenPoints = 0;
			cardTurns = 0;
			
			if (World.unlockedItems[83] == true) {
				cardDefendPoints = 10;
				cardDefaultDefendPoints = 10;
			}
			
		} else if ((thisCard == cardCharacter) || (thisCard == cardHERO) || (thisCard == cardALIEN) || (thisCard == cardTRICORDERINFO)) {
			cardType = typeModifier;
			cardName = cardOwner.name;

			cardAttackPoints = 0;
			cardDefendPoints = 0;
			cardHPIncreasePoints = 0;
			cardHPDecreasePoints = 0;
			cardHiddenPoints = 0;
			cardTurns = 0;
			
		} else {
		
			// Item table columns used here: 5 type, 0 and 1 icon position on the sprite sheet, 17
			// turn flow, 6 usage, 7 attack, 8 defence, 9 HP gain, 10 HP loss, 11 hidden points, 12
			// turns, 18 damage type.
			cardType = Globals.itemProperties[thisCard][5];
			cardName = Globals.itemNames[thisCard];
		
			xOffset = Globals.itemProperties[thisCard][0];
			yOffset = Globals.itemProperties[thisCard][1];
			
			allowAnotherTurn = (Globals.itemProperties[thisCard][17] == 1);
			endTurnAfterThis = (Globals.itemProperties[thisCard][17] < 0);
			
			cardUsageType = Globals.itemProperties[thisCard][6];
			cardDefaultAttackPoints = cardAttackPoints = Globals.itemProperties[thisCard][7];
			cardDefaultDefendPoints = cardDefendPoints = Globals.itemProperties[thisCard][8];
			cardHPIncreasePoints = Globals.itemProperties[thisCard][9];
			cardHPDecreasePoints = Globals.itemProperties[thisCard][10];
			cardHiddenPoints = Globals.itemProperties[thisCard][11];
			cardTurns = Globals.itemProperties[thisCard][12];
			cardDamageType = Globals.itemProperties[thisCard][18];
			
			// Column 13 is the chance of one extra turn, tested against a roll of
			// attacker.getMyRandomValue(100); a value of 0 skips the roll.
			if (Globals.itemProperties[thisCard][13] > 0) {
				if (attacker.getMyRandomValue(100) <= Globals.itemProperties[thisCard][13]) {
					cardTurns++;
				}
			}
			
			// Runs after the table values are set, because it starts from the defaults and reads
			// type, turns and damage type.
			addCardOwnerSkills();

		}

		// Card 13 replaces the skill pass result with the owner's raw attack and defence skills,
		// with attack at least 1. For example, skillAttack 0 and skillDefend 3 give attack 1 and
		// defence 3.
		if (myCardIdx == 13) {
			cardName = cardOwner.name;
			cardAttackPoints = cardOwner.skillAttack;
			cardDefendPoints = cardOwner.skillDefend;
			if (cardAttackPoints < 1) cardAttackPoints = 1;
			cardDefaultAttackPoints = cardAttackPoints;
			cardDefaultDefendPoints = cardDefendPoints;
		}

		// adjust any random values
		if (myCardIdx == 46) {
			cardHiddenPoints = cardOwner.getMyRandomValue(100);
		} else if (myCardIdx == 63) {
			cardHiddenPoints = cardOwner.getMyRandomValue(100);
		}
		
		resetCardInfo();
		
		// The card is marked in use only after all fields are filled.
		inUse = true;
		
	}
	
	/**
	 * Recomputes the working attack and defence from the defaults. Example: default attack 4 on an
	 * attack card whose owner has skillAttack 5 gives 4+2=6; an angry owner makes it 7; a sick
	 * player owner then takes it back to 6.
	 */
	public final void addCardOwnerSkills() {
		cardAttackPoints = cardDefaultAttackPoints;
		cardDefendPoints = cardDefaultDefendPoints;
		
		// The -999 sentinel fails this test, so a random attack gets no damage-type bonus.
		if ((cardAttackPoints >= 0) && (cardOwner != null)) {
			// Player cards with damage type 6 gain 2 attack once unlock flag 87 is set.
			if ((cardOwner.isPlayer == true) && (cardDamageType == 6)) {
				if (World.unlockedItems[87] == true) {
					cardAttackPoints += 2;
				}
			}
		}
		
		// The skill bonus is half the owner's skill, rounded down by the shift, and is given only
		// when the base is positive.
		if ((cardType == uicards.typeAttack) && (cardTurns != uicards.turnINFINITE)) {
			if (cardAttackPoints > 0)  cardAttackPoints += (cardOwner.skillAttack>>1);
		} else if (cardType == uicards.typeDefend) {
			if (cardDefendPoints > 0) cardDefendPoints += (cardOwner.skillDefend>>1);
		}
		
		// Card 23 ignores its default and uses half the attack skill, at least 1; skillAttack 1
		// gives 0, which becomes 1.
		if (myCardIdx == 23) {
			cardAttackPoints = (cardOwner.skillAttack>>1);
			if (cardAttackPoints < 1) cardAttackPoints = 1;
		}
		
		if (cardOwner != null) {
			if (cardOwner.isAngry == true) {
				// Anger adds one even to a zero attack, but never to the -999 sentinel.
				if (cardAttackPoints >= 0) cardAttackPoints++;
			}

			// Sickness takes one attack point from a player card only above 2, and from an alien
			// card only above 1. It always takes one defence point, and a negative result is
			// clamped to 0 below.
			if (cardOwner.isSick == true) {
				if (((cardOwner.isPlayer == false) && (cardAttackPoints > 1)) ||
					((cardOwner.isPlayer == true) && (cardAttackPoints > 2))) {
					cardAttackPoints--;
				}
				cardDefendPoints--;
			}
			
			// A blinded player's attack is zeroed when a roll of getMyRandomValue(100) is below
			// 25. A blinded alien's positive attack is replaced by a roll of getMyRandomValue(2).
			if ((cardOwner.isBlinded == true) && (cardOwner.isPlayer == true) && (cardAttackPoints > 0)) {
				if (cardOwner.getMyRandomValue(100) < 25) cardAttackPoints = 0;
			} else if ((cardOwner.isBlinded == true) && (cardOwner.isPlayer == false) && (cardAttackPoints > 0)) {
				cardAttackPoints = cardOwner.getMyRandomValue(2);
			}
		}

		// Negative attack values are clamped to 0, except the -999 sentinel, which activate
		// resolves later.
		if (cardAttackPoints < 0) {
			if (cardAttackPoints != -999) cardAttackPoints = 0;
		} 
		if (cardDefendPoints < 0) cardDefendPoints = 0;
		
		// Cards with column 3 set to 1 add half the tech skill to cardHiddenPoints. That field has
		// no default copy, so the bonus goes onto whatever value it holds when this runs.
		if (myCardIdx >= 0) {
			if (Globals.itemProperties[myCardIdx][3] == 1) cardHiddenPoints += (cardOwner.skillTech>>1);
		}
		
	}
	
	
	/**
	 * Plays the card. It resolves a random attack, records the codex entry and stat 12, applies
	 * defence, a direct hit and HP changes, and offers the card to the owner's and the opponent's
	 * handleCard. It then runs the per-type effects and finally spends a turn and starts the
	 * flash.
	 */
	public final void activate() {
		// -999 means a random attack value
		if (cardAttackPoints == -999) {
			// Example: a roll of 2 from getMyRandomValue(4) and skillAttack 6 give 2+3=5 attack.
			cardAttackPoints = cardOwner.getMyRandomValue(4);
			cardAttackPoints += (cardOwner.skillAttack>>1);
		}
		
		if ((cardOwner.isPlayer == true) && (myCardIdx >= 0)) {
			World.unlockedCodexCard[myCardIdx] = true;
			PlayerProfile.increaseStat(12, 1);
		}
		
		// A damaged card replaces its table HP loss with a roll of getMyRandomValue(3) plus one.
		if (cardDamaged == true) {
			cardHPDecreasePoints = cardOwner.getMyRandomValue(3) + 1;
		}
		
		// defend points are applied as negative damage
		if (cardOwner.isPlayer == true) {
			World.addDamagePlayer(cardOwner.tileX, cardOwner.tileY, -cardDefendPoints, cardOwner, cardDamageType);
		} else {
			World.addDamageMonsters(cardOwner.tileX, cardOwner.tileY, -cardDefendPoints, cardOpponent, cardDamageType);
		}
		
		// Player cards that are neither attack nor defend hit the opponent directly here. Attack
		// and defend types, and explosive, usable, modifier and weapon-mod types with positive
		// attack, deal their damage through highLightActionOnTilemap in the switch below,
		// so one card never takes both paths. Card 23 is kept out of this direct hit.
		if ((cardOwner.isPlayer == true) && (myCardIdx != 23)) {
			if ((cardType != typeAttack) && (cardType != typeDefend) && (cardAttackPoints != 0) && (cardOpponent != null)
					&& ((cardAttackPoints < 0) || (cardType == typeNone) || (cardType == typeSkill) || (cardType == typeSpecials))) {
				World.addDamageMonsters(cardOpponent.tileX, cardOpponent.tileY, cardAttackPoints, cardOwner, cardDamageType);
			}
		}
		
		// Card 35 skips the HP changes, the handleCard hooks and the attack FX; its effect is the
		// tricorder dialog in the switch below.
		if ((myCardIdx >= 0) && (myCardIdx != 35)) {
			cardOwner.increaseEnergy(cardHPIncreasePoints);
			cardOwner.decreaseEnergy(cardHPDecreasePoints);
			
			// owner or opponent can handle the card themselves
			if ((cardOwner != null) && (cardOwner.handleCard(this) == true)) {
				if (cardTurns != turnINFINITE) cardTurns--;
				flashAlpha = 255;
				return;
			}
			
			if ((cardOpponent != null) && (cardOpponent.handleCard(this) == true)) {
				if (cardTurns != turnINFINITE) cardTurns--;
				flashAlpha = 255;
				return;
			}
			
			// Attack cards with a positive column 16 spawn FX, passing column 16 minus one as a
			// parameter to the FX at the owner's centre.
			if ((cardType == typeAttack) && (Globals.itemProperties[myCardIdx][16] > 0)) {
				FXEntityList.add(0, cardOwner.x, cardOwner.y, 0, cardOwner);
				FXEntityList.add(2, cardOwner.x + (cardOwner.w>>1), cardOwner.y, Globals.itemProperties[myCardIdx][16] - 1, cardOpponent);
				
				// Facing to angle: direction 0 gives 270, 2 gives 90, 3 gives 180, and any other
				// value gives 0.
				int tmpAngle;
				if (cardOwner.myDirection == 0) {
					tmpAngle = 270;
				} else if (cardOwner.myDirection == 2) {
					tmpAngle = 90;
				} else if (cardOwner.myDirection == 3) {
					tmpAngle = 180;
				} else {
					tmpAngle = 0;
				}
				
				if (myCardIdx == 21) {
					// Card 21 scatters ten FX over the owner's box; other cards fan eight FX from
					// angle-16 to angle+12 in steps of 4.
					for (int i = 0; i <= 9; i++) {
						FXEntityList.add(1, cardOwner.x + cardOwner.getMyRandomValue(cardOwner.w), cardOwner.y + cardOwner.getMyRandomValue(cardOwner.h), 2, cardOwner);
					}
				} else {
					for (int i = -16; i < 16; i += 4) {
						FXEntityList.add(7, cardOwner.x + (cardOwner.w>>1), cardOwner.y + (cardOwner.h>>1), tmpAngle + i, cardOwner);
					}
				}
			}
		}
		
		switch (cardType) {
			case typeAttack:
			case typeDefend:
				// Card 94 also blinds the opponent before its tile effect runs.
				if (myCardIdx == 94) cardOpponent.isBlinded = true;
				highLightActionOnTilemap(true);
				break;
				
			case typeExplosive:
			case typeUsable:
			case typeModifier:
			case typeWeaponMod:
				// These types hit the tilemap only with a positive attack, which keeps zero-attack
				// items from dealing damage there.
				if (cardAttackPoints > 0) highLightActionOnTilemap(true);
				
				switch (myCardIdx) {
					case cardBEAMOUT:
						// Moves the global player, not the owner, to the last teleporter tile.
						// Tile coordinates are shifted left by 4 to get pixels, and the y is
						// raised by 2. Appear FX play at both the old and the new spot.
						FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
						myCanvas.myPlayer.setPosition(myCanvas.myPlayer.lastTeleporterX<<4, (myCanvas.myPlayer.lastTeleporterY<<4) - 2);
						FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
						Audio.playSoundPitched(Audio.FX_APPEAR);
						World.focusCameraOnPlayer(myCanvas.myPlayer);
						World.recalculateFOV = true;
						break;
						
					case 7:
					case 30:
						if (cardOwner.isPlayer == true) {
							// Cards 7 and 30 pass cardHiddenPoints to the opponent's tile as a
							// damage multiplier; card 47 passes 999 instead.
							World.addDamageMonsterMultiplier(cardOpponent.tileX, cardOpponent.tileY, cardHiddenPoints);
						}
						break;
						
					case 35:
						uidialog.initTricorder(cardOpponent);
						break;
						
					case 47:
						if (cardOwner.isPlayer == true) {
							World.addDamageMonsterMultiplier(cardOpponent.tileX, cardOpponent.tileY, 999);
						}
						break;
						
					case 57:
						// add up the attack points of the current hand
						for (int i = 1; i < 6; i++) {
							cardAttackPoints += World.playerDeck[i].cardAttackPoints;
						}
						if (cardOwner.isPlayer == true) {
							World.addDamageMonsters(cardOpponent.tileX, cardOpponent.tileY, cardAttackPoints, cardOwner, cardDamageType);
						} else {
							World.addDamagePlayer(cardOpponent.tileX, cardOpponent.tileY, cardAttackPoints, cardOwner, cardDamageType);
						}
						World.discardCurrentHand(5, false);
						uideck.fetchTopcards();
						break;
				}
				break;
				
			case typeSkill:
				switch (myCardIdx) {
					case 32:
						// Raises both the working and the default attack of deck entries 1 to 4 by
						// one, so the gain survives later skill passes.
						for (int i = 1; i < 5; i++) {
							World.playerDeck[i].cardAttackPoints++;
							World.playerDeck[i].cardDefaultAttackPoints++;
						}
						break;
						
					case 33:
						// replace up to 4 cards in the deck with random ones
						int tmpReplaced = 0;
						// Scans from entry 1, skipping cards 10, 11 and 12, and stops after five
						// replacements or at the end of the deck.
						for (int i = 1; (tmpReplaced < 5) && (i < World.playerDeck.length); i++) {
							if ((World.playerDeck[i].myCardIdx != 11) && (World.playerDeck[i].myCardIdx != 12) && (World.playerDeck[i].myCardIdx != 10)) {
								World.playerDeck[i].setCard(Globals.getRandomItem(myCanvas.myPlayer, 1, -1, 1000), false, myCanvas.myPlayer, null);
								tmpReplaced++;
							}
						}
						break;
						
					case 48:
						cardOpponent.isInfected = true;
						break;
						
					case 56:
						for (int i = 0; i < 5; i++) {
							int tmpItem = -1;
							// Redraws until the item is non-negative and not 56, so this card
							// never adds copies of itself; card 102 below does the same for three
							// cards.
							while ((tmpItem < 0) || (tmpItem == 56)) {
								tmpItem = Globals.getRandomItem(cardOwner, -1, -1, 1000);
							}
							World.addCardToDeck(tmpItem, false, true);
						}
						break;
						
					case 99:
						// Card 99 adds ten random cards with no filter on the result.
						for (int i = 0; i < 10; i++) {
							World.addCardToDeck(Globals.getRandomItem(cardOwner, -1, -1, 1000), false, true);
						}
						break;
						
					case 102:
						for (int i = 0; i < 3; i++) {
							int tmpItem = -1;
							while ((tmpItem < 0) || (tmpItem == 56)) {
								tmpItem = Globals.getRandomItem(cardOwner, -1, -1, 1000);
							}
							World.addCardToDeck(tmpItem, false, true);
						}
						break;
						
					case 63:
						// The roll from setCard picks one outcome: above 90 doubles health, 81 to
						// 90 puts the target to sleep, 61 to 80 deals energy minus one, and lower
						// deals the owner's energy. A roll of 85 gives sleep.
						if (cardHiddenPoints > 90) {
							// maxEnergy becomes twice the current energy, and a heal of that size
							// is queued on the opponent's tile.
							cardOpponent.maxEnergy = cardOpponent.energy * 2;
							World.addHealingMonster(cardOpponent.tileX, cardOpponent.tileY, cardOpponent.maxEnergy, cardOwner);
							World.addMessage(4, "[YELLOW]strength[]: alien gains double health.", cardOwner);
						} else if (cardHiddenPoints > 80) {
							cardOpponent.turnSleepy();
							World.addMessage(4, "[YELLOW]sleep[]: alien fell a sleep.", cardOwner);
						} else if (cardHiddenPoints > 60) {
							World.addDamageMonsters(cardOpponent.tileX, cardOpponent.tileY, cardOpponent.energy - 1, cardOwner, 8);
							World.addMessage(4, "[YELLOW]weaken[]: alien lost health.", cardOwner);
						} else {
							World.addDamageMonsters(cardOpponent.tileX, cardOpponent.tileY, cardOwner.energy, cardOwner, 8);
							World.addMessage(4, "[YELLOW]smash[]: alien loses your HP amount.", cardOwner);
						}
						break;
						
					case 64:
						World.reshuffle();
						break;
						
					case 39:
						// Raises one of the three skills picked by a roll of getMyRandomValue(3),
						// and sets its alpha to 255; renderPostLight uses that value as the alpha
						// of an overlay on the hero card.
						int tmpSkill = cardOwner.getMyRandomValue(3);
						if (tmpSkill == 0) {
							cardOwner.skillAttack++;
							cardOwner.skillAttackAlpha = 255;
							World.addMessage(4, "+1 attack skill", cardOwner);
						} else if (tmpSkill == 1) {
							cardOwner.skillDefend++;
							cardOwner.skillDefendAlpha = 255;
							World.addMessage(4, "+1 defense skill", cardOwner);
						} else if (tmpSkill == 2) {
							cardOwner.skillTech++;
							cardOwner.skillTechAlpha = 255;
							World.addMessage(4, "+1 tech skill", cardOwner);
						}
						FXEntityList.add(16, cardOwner.x, cardOwner.y, 0, cardOwner);
						Audio.playSoundPitched(Audio.FX_APPEAR);
						break;
						
					case 40:
						// Invisibility strength comes from cardHiddenPoints, with the card index
						// passed along.
						cardOwner.setInvisible(cardHiddenPoints, myCardIdx);
						break;
						
					case 41:
						if (cardOwner.isPlayer == true) {
							// Redraws the whole hand; game state 22 takes new cards through
							// uiplaycard, and every other state through uideck.
							World.discardCurrentHand(5, true);
							if (myCanvas.GameState == 22) {
								uiplaycard.fetchTopcards();
							} else {
								uideck.fetchTopcards();
							}
						}
						break;
						
					case 43:
						// Unlike card 32, this raises every deck entry from 1 to the end.
						for (int i = 1; i < World.playerDeck.length; i++) {
							World.playerDeck[i].cardAttackPoints++;
							World.playerDeck[i].cardDefaultAttackPoints++;
						}
						break;
						
					case 44:
						FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
						myCanvas.myPlayer.setPosition(myCanvas.myPlayer.lastTeleporterX<<4, (myCanvas.myPlayer.lastTeleporterY<<4) - 2);
						FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
						Audio.playSoundPitched(Audio.FX_APPEAR);
						World.focusCameraOnPlayer(myCanvas.myPlayer);
						World.recalculateFOV = true;
						break;
						
					case 45:
						for (int i = 1; i < World.playerDeck.length; i++) {
							// Clears the damaged flag on every deck entry from index 1.
							if (World.playerDeck[i].cardDamaged == true) {
								World.playerDeck[i].cardDamaged = false;
							}
						}
						break;
						
					case 46:
						// Same thresholds as card 63; the deck bonuses go only to entries in use
						// and are added to both working and default values.
						if (cardHiddenPoints > 90) {
							for (int i = 1; i < World.playerDeck.length; i++) {
								if (World.playerDeck[i].inUse == true) {
									World.playerDeck[i].cardDefaultDefendPoints += 10;
									World.playerDeck[i].cardDefendPoints += 10;
								}
							}
							World.addMessage(4, "[YELLOW]invincible[]: +10 defend points to whole deck.", cardOwner);
						} else if (cardHiddenPoints > 80) {
							for (int i = 1; i < World.playerDeck.length; i++) {
								if (World.playerDeck[i].inUse == true) {
									World.playerDeck[i].cardDefaultAttackPoints += 4;
									World.playerDeck[i].cardAttackPoints += 4;
								}
							}
							World.addMessage(4, "[YELLOW]power juice[]: +4 attack points to whole deck.", cardOwner);
						} else if (cardHiddenPoints > 60) {
							World.addHealingPlayer(cardOwner.tileX, cardOwner.tileY, cardOwner.maxEnergy, cardOwner);
							World.addMessage(4, "[YELLOW]adrenaline[]: full health restored.", cardOwner);
						} else {
							World.addDamagePlayer(cardOwner.tileX, cardOwner.tileY, 6, cardOwner, 1);
							World.addMessage(4, "[YELLOW]acid[]: -6 damage.", cardOwner);
						}
						break;
						
					case 71:
						cardOpponent.isOmegaInfected = true;
						break;
						
					case 72:
						for (int i = 1; i < World.playerDeck.length; i++) {
							// Cards with column 3 set to 1 gain 2 working attack but only 1
							// default attack, so after the next addCardOwnerSkills pass the gain
							// is one point.
							if (Globals.itemProperties[World.playerDeck[i].myCardIdx][3] == 1) {
								World.playerDeck[i].cardAttackPoints += 2;
								World.playerDeck[i].cardDefaultAttackPoints++;
							}
						}
						break;
						
					case 73:
						// Grows the usable deck size by 10, capped at the length of the deck
						// array.
						World.playerDeckPhysicalSize += 10;
						if (World.playerDeckPhysicalSize > World.playerDeck.length) {
							World.playerDeckPhysicalSize = World.playerDeck.length;
						}
						break;
				}
				break;
				
			case typeSpecials:
				// Among specials, only card 23 hits the tilemap.
				if (myCardIdx == 23) highLightActionOnTilemap(true);
				break;
		}
		
		// Reached when no handleCard hook took the card; one turn is spent unless the count is
		// infinite.
		if (cardTurns != turnINFINITE) cardTurns--;
		flashAlpha = 255;
	}
	
	
	/**
	 * Marks the tiles a card affects, with highLightMap at 255. With applyEffect true it also
	 * applies damage, signals or FX; with false it only previews the shape. Shapes are picked by
	 * card index, and unknown indices hit the opponent's single tile.
	 */
	public final void highLightActionOnTilemap(boolean applyEffect) {
		if (cardOwner == null) return;
		
		int myDirection = cardOwner.myDirection;
		int tileX = cardOwner.tileX;
		int tileY = cardOwner.tileY;
		int targetTileX = cardOpponent.tileX;
		int targetTileY = cardOpponent.tileY;
		
		switch (myCardIdx) {
			// Card 19: a 3x3 square around the owner, followed by a ring of 45 FX, since 360
			// divided by steps of 8 gives 45.
			case 19:
				// 3x3 around the owner
				for (int tmpX = tileX - 1; tmpX <= tileX + 1; tmpX++) {
					for (int tmpY = tileY - 1; tmpY <= tileY + 1; tmpY++) {
						if (applyEffect == true) {
							if (cardOwner.isPlayer == true) {
								World.addDamageMonsters(tmpX, tmpY, cardAttackPoints, cardOwner, cardDamageType);
							} else {
								World.addDamagePlayer(tmpX, tmpY, cardAttackPoints, cardOwner, cardDamageType);
							}
						}
						World.highLightMap(tmpX, tmpY, 255);
					}
				}
				
				if (applyEffect == true) {
					for (int angle = 0; angle < 360; angle += 8) {
						FXEntityList.add(6, (tileX<<4) + 8, (tileY<<4) + 8, angle, cardOwner);
					}
				}
				break;
				
			case 20:
				// move up to 3 free tiles in facing direction, then signal the area around that spot
				int tmpSteps = 3;
				if (myDirection == 0) {
					while ((tmpSteps > 0) && (World.isSolidTile(tileX, tileY - 1) == false) && (World.isOccupied(tileX, tileY - 1) == false)) {
						tileY--;
						tmpSteps--;
					}
				} else if (myDirection == 1) {
					while ((tmpSteps > 0) && (World.isSolidTile(tileX + 1, tileY) == false) && (World.isOccupied(tileX + 1, tileY) == false)) {
						tileX++;
						tmpSteps--;
					}
				} else if (myDirection == 2) {
					while ((tmpSteps > 0) && (World.isSolidTile(tileX, tileY + 1) == false) && (World.isOccupied(tileX, tileY + 1) == false)) {
						tileY++;
						tmpSteps--;
					}
				} else if (myDirection == 3) {
					while ((tmpSteps > 0) && (World.isSolidTile(tileX - 1, tileY) == false) && (World.isOccupied(tileX - 1, tileY) == false)) {
						tileX--;
						tmpSteps--;
					}
				}
				
				for (int tmpX = tileX - cardHiddenPoints; tmpX <= tileX + cardHiddenPoints; tmpX++) {
					for (int tmpY = tileY - cardHiddenPoints; tmpY <= tileY + cardHiddenPoints; tmpY++) {
						if (applyEffect == true) {
							World.addSignal(tmpX, tmpY, 100, 0);
						}
						World.highLightMap(tmpX, tmpY, 255);
					}
				}
				break;
				
			case 14:
			case 16:
			case 22:
				// area around the owner, radius and damage from the hidden points
				for (int tmpX = tileX - cardHiddenPoints; tmpX <= tileX + cardHiddenPoints; tmpX++) {
					for (int tmpY = tileY - cardHiddenPoints; tmpY <= tileY + cardHiddenPoints; tmpY++) {
						if (applyEffect == true) {
							if (myCardIdx == 22) {
								World.addEMPDamage(tmpX, tmpY, cardHiddenPoints);
							} else if (cardOwner.isPlayer == true) {
								World.addDamageMonsters(tmpX, tmpY, cardHiddenPoints, cardOwner, cardDamageType);
							} else {
								World.addDamagePlayer(tmpX, tmpY, cardHiddenPoints, cardOwner, cardDamageType);
							}
						}
						World.highLightMap(tmpX, tmpY, 255);
					}
				}
				break;
				
			case 28:
				// find a random free spot near the owner
				int tmpX = cardOwner.getMyRandomValue(10) + tileX - 5;
				int tmpY = cardOwner.getMyRandomValue(10) + tileY - 5;
				while ((World.isSolidTile(tmpX, tmpY) == true) || (World.isOccupied(tmpX, tmpY) == true)) {
					tmpX = cardOwner.getMyRandomValue(6) + tileX - 3;
					tmpY = cardOwner.getMyRandomValue(6) + tileY - 3;
				}
				
				if (applyEffect == true) {
					if (cardOwner.isPlayer == true) {
						World.addDamageMonsters(targetTileX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
					} else {
						World.addDamagePlayer(targetTileX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
					}
				}
				World.highLightMap(tmpX, tmpY, 255);
				break;
				
			case 31:
				// 3x3 explosion around the opponent
				for (int areaX = targetTileX - 1; areaX <= targetTileX + 1; areaX++) {
					for (int areaY = targetTileY - 1; areaY <= targetTileY + 1; areaY++) {
						if (applyEffect == true) {
							World.addDamageMonsters(areaX, areaY, cardAttackPoints, cardOwner, cardDamageType);
							World.addDamagePlayer(areaX, areaY, cardAttackPoints, cardOwner, cardDamageType);
							World.destroyTile(areaX, areaY);
							World.setScreenshake(4);
							FXEntityList.add(13, cardOwner.getMyRandomValue(3) + areaX - 2, cardOwner.getMyRandomValue(3) + areaY - 2, 0, cardOwner);
						}
						World.highLightMap(areaX, areaY, 255);
					}
				}
				
				if (applyEffect == true) {
					Audio.playSoundPitched(Audio.FX_EXPLODE);
				}
				break;
				
			case 49:
				// shockwave around the opponent
				for (int areaX = targetTileX - 5; areaX <= targetTileX + 5; areaX++) {
					for (int areaY = targetTileY - 5; areaY <= targetTileY + 5; areaY++) {
						if (applyEffect == true) {
							World.addDamageMonsters(areaX, areaY, cardAttackPoints, cardOwner, cardDamageType);
						}
						World.highLightMap(areaX, areaY, 255);
					}
				}
				
				if (applyEffect == true) {
					Audio.playSoundPitched(Audio.FX_SHOCKWAVE);
					World.setScreenshake(4);
				}
				break;
				
			case 92:
				// 7x7 around the owner
				for (int areaX = tileX - 3; areaX <= tileX + 3; areaX++) {
					for (int areaY = tileY - 3; areaY <= tileY + 3; areaY++) {
						if (applyEffect == true) {
							if (cardOwner.isPlayer == true) {
								World.addDamageMonsters(areaX, areaY, cardAttackPoints, cardOwner, cardDamageType);
							} else {
								World.addDamagePlayer(areaX, areaY, cardAttackPoints, cardOwner, cardDamageType);
							}
						}
						World.highLightMap(areaX, areaY, 255);
					}
				}
				
				if (applyEffect == true) {
					for (int angle = 0; angle < 360; angle += 8) {
						int tmpFX = FXEntityList.add(6, (tileX<<4) + 8, (tileY<<4) + 8, angle, cardOwner);
						if (tmpFX > 0) {
							FXEntityList.myList[tmpFX].xSpeed = FXEntityList.myList[tmpFX].xSpeed * 2;
							FXEntityList.myList[tmpFX].ySpeed = FXEntityList.myList[tmpFX].ySpeed * 2;
						}
					}
				}
				break;
				
			case 15:
				// line of 4 tiles from the opponent in the owner's facing direction
				if (myDirection == 0) {
					for (int lineY = targetTileY; lineY > targetTileY - 4; lineY--) {
						if (applyEffect == true) {
							if (cardOwner.isPlayer == true) {
								World.addDamageMonsters(targetTileX, lineY, cardAttackPoints, cardOwner, cardDamageType);
							} else {
								World.addDamagePlayer(targetTileX, lineY, cardAttackPoints, cardOwner, cardDamageType);
							}
						}
						World.highLightMap(targetTileX, lineY, 255);
					}
				} else if (myDirection == 1) {
					for (int lineX = targetTileX; lineX < targetTileX + 4; lineX++) {
						if (applyEffect == true) {
							if (cardOwner.isPlayer == true) {
								World.addDamageMonsters(lineX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
							} else {
								World.addDamagePlayer(lineX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
							}
						}
						World.highLightMap(lineX, targetTileY, 255);
					}
				} else if (myDirection == 2) {
					for (int lineY = targetTileY; lineY < targetTileY + 4; lineY++) {
						if (applyEffect == true) {
							if (cardOwner.isPlayer == true) {
								World.addDamageMonsters(targetTileX, lineY, cardAttackPoints, cardOwner, cardDamageType);
							} else {
								World.addDamagePlayer(targetTileX, lineY, cardAttackPoints, cardOwner, cardDamageType);
							}
						}
						World.highLightMap(targetTileX, lineY, 255);
					}
				} else if (myDirection == 3) {
					for (int lineX = targetTileX; lineX > targetTileX - 4; lineX--) {
						if (applyEffect == true) {
							if (cardOwner.isPlayer == true) {
								World.addDamageMonsters(lineX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
							} else {
								World.addDamagePlayer(lineX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
							}
						}
						World.highLightMap(lineX, targetTileY, 255);
					}
				}
				break;
				
			default:
				if (applyEffect == true) {
					if (cardOwner.isPlayer == true) {
						World.addDamageMonsters(targetTileX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
					} else {
						World.addDamagePlayer(targetTileX, targetTileY, cardAttackPoints, cardOwner, cardDamageType);
					}
					
					// Card 61 also spawns a type 16 monster on the target tile.
					if (myCardIdx == 61) {
						MonsterEntityList.add(16, targetTileX, targetTileY, 0, cardOwner);
					}
				}
				World.highLightMap(targetTileX, targetTileY, 255);
				break;
		}
	}
	

	/**
	 * Draws the card face into a new 80 by 112 framebuffer. The pending batch is flushed first so
	 * earlier draws reach the screen. The camera is set to the card size so renderPostLight draws
	 * at the origin. The batch is flushed again, and the texture reset, before the framebuffer
	 * ends and the screen camera returns.
	 */
	public final void preRender() {

		Render.endBatch();
		
		inPreRender = true;
		
		w = 80;
		h = 112;
		m_fbo = new FrameBuffer(Pixmap.Format.RGB888, w, h, false);
		// Nearest filtering keeps the pixel art sharp when drawMe scales the image.
		m_fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
		m_fboRegion.flip(false, false);
		
		m_fbo.begin(); 

		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		// Clears the framebuffer so nothing from earlier use shows through.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		

		Render.camera.setToOrtho(false, w, h);
		Render.camera.update();
		// greyScale true with inPreRender set skips the dimming overlay and the drop shadows.
		renderPostLight(0, 0, true, false);		
				
		Render.endBatch();
		// Cleared so the next draw binds its texture again after the framebuffer texture was in
		// use.
		Render.globalTexture = null;
		m_fbo.end();

		ArcadeCanvas.restoreCamera();
		inPreRender = false;
	}
	
	/**
	 * Draws the full card face: the frame, header, stat icons, picture, name, numbers and info
	 * text, then spawns a status FX. Outside preRender it draws at the given position; inside, it
	 * draws at 0,0. It does nothing without an owner.
	 */
	public void renderPostLight(int noOffsetX, int noOffsetY, boolean greyScale, boolean selected) {
		int tX, tY;
		int tmpS, tmpT;
		float tmpScale;
		
		if (inUse == false) return;
		if (cardOwner == null) return;

		if (inPreRender == false) {
			// Outside preRender the card is placed at once. setTargetSpot with a zero distance
			// divides 0 by 0, and Java casts the NaN result to 0, so both speeds end at zero.
			x = noOffsetX;
			y = noOffsetY;
			setTargetSpot(x, y);
			tX = x;
			tY = y;
		} else {
			tX = 0;
			tY = 0;
		}
		
		// A selected card is drawn 8 pixels higher.
		if (selected == true) {
			tY -= 8;
		}
		
		// draw an empty slot
		if (cardType == typeNone) {
			if (inPreRender == false) {
				Render.setAlpha(120);
				Render.dest.set(tX, tY, tX+80, tY+112);
				Render.src.set(160, 336, 240, 448);
				Render.drawBitmap(myCanvas.sprites[0], false);

				Render.setAlpha(255);
			}
			
			Render.dest.set(tX, tY, tX+80, tY+112);
			Render.src.set(80, 336, 160, 448);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			Render.setAlpha(255);

		} else {

			if ((myCardIdx == cardALIEN) || (myCardIdx == cardHERO) || (myCardIdx == cardTRICORDERINFO)){
				
				if (inPreRender == false) {
					Render.setAlpha(80);
					Render.dest.set(tX+2, tY+3, tX+2+80, tY+3+73);
					Render.src.set(400, 336, 480, 409);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}

				Render.setAlpha(255);
				Render.dest.set(tX, tY, tX+80, tY+73);
				Render.src.set(320, 336, 400, 409);
				Render.drawBitmap(myCanvas.sprites[0], myCardIdx != cardHERO);
				
				if (myCardIdx != cardTRICORDERINFO) {
				
					if (tX < Render.width>>1) {
						Render.dest.set(tX+5, tY+73, tX+5+56, tY+73+12);
						Render.src.set(332, 409, 388, 421);
						Render.drawBitmap(myCanvas.sprites[0], false);
					} else {
						Render.dest.set(tX+75-56, tY+73, tX+75, tY+73+12);
						Render.src.set(332, 409, 388, 421);
						Render.drawBitmap(myCanvas.sprites[0], false);
					}

					if (myCardIdx == cardHERO) {
					
						Render.dest.set(tX+80-16, tY, tX+80, tY+21);
						Render.src.set(352, 443, 368, 464);
	
						Render.drawBitmap(myCanvas.sprites[0], false);
						GUI.renderText(Integer.toString(cardOwner.levelXP), 0, tX+80-10, tY+9, 24, 4);
						
						// The trinket art uses trinketProperties columns 0 and 1 as its sheet
						// position and 2 and 3 as its size. It is centred at tX+71 and rests on
						// tY+86.
						if (PlayerEntity.hasTrinket >= 0) {
							int itemIdx = PlayerEntity.hasTrinket;
							
							tmpS = tX + 64 + 7 - (Globals.trinketProperties[itemIdx][2]>>1);
							Render.dest.set(tmpS, (tY + 73 + 13) - Globals.trinketProperties[itemIdx][3], tmpS + Globals.trinketProperties[itemIdx][2], tY + 73 + 13);
							Render.src.set(Globals.trinketProperties[itemIdx][0], Globals.trinketProperties[itemIdx][1], Globals.trinketProperties[itemIdx][0] + Globals.trinketProperties[itemIdx][2], Globals.trinketProperties[itemIdx][1] + Globals.trinketProperties[itemIdx][3]);
							Render.drawBitmap(myCanvas.sprites[0], false);
							
						}
					}
				}
				
			} else {			
			
				if (inPreRender == false) {
					Render.setAlpha(80);
					Render.dest.set(tX+2, tY+3, tX+2+80, tY+3+112);
					Render.src.set(160, 336, 240, 448);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
				
				Render.setAlpha(255);
				// The frame art depends on whether the owner is the player.
				if (cardOwner.isPlayer == true) {
					Render.dest.set(tX, tY, tX+80, tY+112);
					Render.src.set(0, 336, 80, 448);
					Render.drawBitmap(myCanvas.sprites[0], false);
				} else {
					Render.dest.set(tX, tY, tX+80, tY+112);
					Render.src.set(240, 336, 320, 448);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
			}

			// These indices get one fixed header; other cards get one by type, and types not
			// listed get no header.
			if ((myCardIdx == cardPASSIVE) || (myCardIdx == cardSKIP) || (myCardIdx == cardBEAMOUT) || (myCardIdx == 23) || (myCardIdx == 35)) {
				Render.dest.set(tX+2, tY+2, tX+2+76, tY+2+15);
				Render.src.set(368, 448, 444, 463);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
			} else {
				if (cardType == typeAttack) {
					Render.dest.set(tX+2, tY+2, tX+2+76, tY+2+15);
					Render.src.set(124, 448, 200, 463);
					Render.drawBitmap(myCanvas.sprites[0], false);
				} else if (cardType == typeDefend) {
					Render.dest.set(tX+2, tY+2, tX+2+76, tY+2+15);
					Render.src.set(48, 448, 124, 463);
					Render.drawBitmap(myCanvas.sprites[0], false);

				} else if ((cardType == typeSkill) || (cardType == typeWeaponMod)) {
					Render.dest.set(tX+2, tY+2, tX+2+76, tY+2+15);
					Render.src.set(200, 448, 276, 463);
					Render.drawBitmap(myCanvas.sprites[0], false);
				} 
			} 

			// The attack icon also shows for the -999 random sentinel, which is printed as "?"
			// below.
			if (cardAttackPoints > 0) {
				Render.dest.set(tX, tY+112-16, tX+16, tY+112);
				Render.src.set(0, 448, 16, 464);
				Render.drawBitmap(myCanvas.sprites[0], false);
			} else if (cardAttackPoints == -999) {
				Render.dest.set(tX, tY+112-16, tX+16, tY+112);
				Render.src.set(0, 448, 16, 464);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			
			if (cardDefendPoints > 0) {
				Render.dest.set(tX+80-16, tY+112-16, tX+80, tY+112);
				Render.src.set(16, 448, 32, 464);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			

			if ((myCardIdx == cardHERO) || (myCardIdx == cardALIEN)|| (myCardIdx == cardTRICORDERINFO) || (myCardIdx == cardCharacter)) {

				tmpScale = 32 / cardOwner.h * 1f;

				// Alien portraits of type 0 pick one of three 29-pixel frames from the first
				// allowed item: 11 gives frame 1, 12 gives frame 2, and anything else gives frame
				// 0.
				if (((myCardIdx == cardALIEN) || (myCardIdx == cardTRICORDERINFO)) && (cardOwner.myType == 0)) {
					// portrait picked by the first allowed item
					if (cardOwner.allowedItems[0] == 11) {
						tmpS = 1;
					} else if (cardOwner.allowedItems[0] == 12) {
						tmpS = 2;
					} else {
						tmpS = 0;
					}
					Render.dest.set(tX+40-15, tY+39-14, tX+40+14, tY+39+14);
					Render.src.set(tmpS * 29, 464, (tmpS * 29)+29, 492);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, tmpScale, (cardOwner.isPlayer == false));
				} else if ((myCardIdx == cardALIEN) && (cardOwner.myType == 26)) {
					Render.dest.set(tX+40-12, tY+45-13, tX+40+12, tY+45+13);
					Render.src.set(560, 21, 584, 48);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, 2f, true);
				} else if ((myCardIdx == cardALIEN) && (cardOwner.myType == 27) && (cardOwner.subType == 0)) {
					Render.dest.set(tX+40-15, tY+39-14, tX+40+14, tY+39+14);
					Render.src.set(87, 464, 116, 492);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, tmpScale, (cardOwner.isPlayer == false));
				} else if ((myCardIdx == cardALIEN) && (cardOwner.myType == 11)) {
					Render.dest.set(tX+40-15, tY+39-14, tX+40+14, tY+39+14);
					Render.src.set(116, 464, 145, 492);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, tmpScale, (cardOwner.isPlayer == false));

				} else if (myCardIdx == cardHERO) {
					Render.dest.set(tX+40-12, tY+45-13, tX+40+12, tY+45+13);
					
					// Hero art strips are 48 pixels wide per type; a positive hitCountdown picks
					// the second 24-pixel frame.
					if (cardOwner.hitCountdown > 0) {
						Render.src.set((cardOwner.myType*48)+554+24, 48, (cardOwner.myType*48)+554+48, 48+27);
					} else {
						Render.src.set((cardOwner.myType*48)+554, 48, (cardOwner.myType*48)+554+24, 48+27);
					}
					
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, tmpScale, (cardOwner.isPlayer == false));

					
					// draw attack, defend, tech modifiers
					Render.dest.set(tX+5, tY+21, tX+5+8, tY+21+5);
					Render.src.set(321, 422, 329, 427);
					Render.drawBitmap(myCanvas.sprites[0], false);
					GUI.renderText(""+cardOwner.skillAttack, 0, tX+5+3, tY+21+5, 16, 3);
					if (cardOwner.skillAttackAlpha > 0) {
						Render.setAlpha(cardOwner.skillAttackAlpha);
						Render.dest.set(tX+5, tY+21-1, tX+5+8, tY+21+5-1);
						Render.src.set(321, 431, 329, 436);
						Render.drawBitmap(myCanvas.sprites[0], false);
						Render.setAlpha(255);
					}

					Render.dest.set(tX+5, tY+21+13, tX+5+8, tY+21+8+13);
					Render.src.set(330, 422, 337, 430);
					Render.drawBitmap(myCanvas.sprites[0], false);
					GUI.renderText(""+cardOwner.skillDefend, 0, tX+5+3, tY+21+8+14, 16, 3);
					if (cardOwner.skillDefendAlpha > 0) {
						Render.setAlpha(cardOwner.skillDefendAlpha);
						Render.dest.set(tX+5, tY+21+13-1, tX+5+8, tY+21+8+13-1);
						Render.src.set(330, 431, 337, 439);
						Render.drawBitmap(myCanvas.sprites[0], false);
						Render.setAlpha(255);
					}

					Render.dest.set(tX+5, tY+21+13+16, tX+5+7, tY+21+16+7+13);
					Render.src.set(339, 422, 346, 430);
					Render.drawBitmap(myCanvas.sprites[0], false);
					GUI.renderText(""+cardOwner.skillTech, 0, tX+5+3, tY+21+16+7+13, 16, 3);
					if (cardOwner.skillTechAlpha > 0) {
						Render.setAlpha(cardOwner.skillTechAlpha);
						Render.dest.set(tX+5, tY+21+13+16-1, tX+5+7, tY+21+16+8+13-1);
						Render.src.set(339, 431, 346, 439);
						Render.drawBitmap(myCanvas.sprites[0], false);
						Render.setAlpha(255);
					}

				} else if (myCardIdx == cardCharacter) {
					Render.dest.set(tX+40-12, tY+40-13, tX+40+12, tY+40+13);
					Render.src.set((cardOwner.myType*48)+554, 49, (cardOwner.myType*48)+554+24, 49+27);
					
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, tmpScale, (cardOwner.isPlayer == false));
					
				} else {
					
					Render.dest.set(tX+40-(cardOwner.w>>1), tY+39-(cardOwner.h>>1), tX+40+(cardOwner.w>>1), tY+39+(cardOwner.h>>1));
					Render.src.set(cardOwner.baseXOffset, cardOwner.baseYOffset, cardOwner.baseXOffset+cardOwner.w, cardOwner.baseYOffset+cardOwner.h);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, tmpScale, (cardOwner.isPlayer == false));
				}
				
				// The red damage number shows only while the countdown runs and the amount is not
				// zero.
				if ((damageDoneCountdown > 0) && (damageDone != 0)) {
					GUI.setCentered(true);
					GUI.renderText("[RED]" + damageDone + "[]", 0, tX, tY+30, 80, 1);
					GUI.setCentered(false);
				}
				
			} else {
				if (myCardIdx == 13) {
					// owner's own sprite, third frame
					tmpScale = 32 / cardOwner.h * 1f;
					Render.dest.set(tX+40-(cardOwner.w>>1), tY+39-(cardOwner.h>>1), tX+40+(cardOwner.w>>1), tY+39+(cardOwner.h>>1));
					Render.src.set(cardOwner.baseXOffset+(cardOwner.w*2), cardOwner.baseYOffset, cardOwner.baseXOffset+(cardOwner.w*2)+cardOwner.w, cardOwner.baseYOffset+cardOwner.h);
					Render.drawBitmapScaled(myCanvas.sprites[0], Render.src, Render.dest, tmpScale, (cardOwner.isPlayer == false));

				} else if (myCardIdx >= 0) {
					tmpS = xOffset;
					tmpT = yOffset;
					// The 16x16 icon at the table offsets is drawn into a 32x32 box from tX+24 to
					// tX+56.
					Render.dest.set(tX+80-(80>>1)-16, tY+21, tX+80-(80>>1)+16, tY+21+32);
					Render.src.set(tmpS, tmpT, tmpS+16, tmpT+16);
					Render.drawBitmap(myCanvas.sprites[0], false);
					
					// Damaged cards get a fixed 16x8 overlay stretched over the same box.
					if (cardDamaged == true) {
						cardDamagedXOffset = 144;
						cardDamagedYOffset = 0;
						Render.dest.set(tX+80-(80>>1)-16, tY+21, tX+80-(80>>1)+16, tY+21+32);
						Render.src.set(cardDamagedXOffset, cardDamagedYOffset, cardDamagedXOffset+16, cardDamagedYOffset+8);
						Render.drawBitmap(myCanvas.sprites[0], false);
					}

				} else if (myCardIdx == cardPASSIVE) {
					Render.dest.set(tX+80-(80>>1)-16, tY+21, tX+80-(80>>1)+16, tY+21+32);
					Render.src.set(16*11, 48, (16*11)+16, 64);
					Render.drawBitmap(myCanvas.sprites[0], false);

				} else if (myCardIdx == cardSKIP) {
					Render.dest.set(tX+80-(80>>1)-16, tY+21, tX+80-(80>>1)+16, tY+21+32);
					Render.src.set(16*12, 48, (16*12)+16, 64);
					Render.drawBitmap(myCanvas.sprites[0], false);

				} else if (myCardIdx == cardBEAMOUT) {
					Render.dest.set(tX+80-(80>>1)-16, tY+21, tX+80-(80>>1)+16, tY+21+32);
					Render.src.set(96, 128, 112, 144);
					Render.drawBitmap(myCanvas.sprites[0], false);
				}
			}
			
			if (cardCountInDeck < 0) {
				if (cardOwner != null) {
					if (cardOwner.isPlayer == true) {
						cardCountInDeck = World.getPlayerDeckCount(myCardIdx);
					}
				}
			}
			
			// With two or more turns the count is drawn at the right, and the name below gets 62
			// pixels instead of 76.
			if (cardTurns >= 2) {
				if (cardTurns != turnINFINITE) GUI.renderText("x" + cardTurns, 0, tX+63, tY+6, 76, 6);
			}

			GUI.setCentered(true);
			
			// A sick hero shows "Sick" in place of its name.
			if ((cardOwner.isSick == true) && (myCardIdx == cardHERO)) {
				GUI.renderText("Sick", 0, tX+1, tY+6, 62, 2);
			} else if ((cardTurns >= 2) && (cardTurns != turnINFINITE)) {
				GUI.renderText(cardName, 0, tX+1, tY+6, 62, 2);
			} else {
				GUI.renderText(cardName, 0, tX+2, tY+6, 76, 2);
			}
			GUI.setCentered(false);
			
			if (cardAttackPoints > 0) {
				GUI.renderText(Integer.toString(cardAttackPoints), 0, tX+3, tY+100, 24, 4);
			} else if (cardAttackPoints == -999) {
				GUI.renderText("?", 0, tX+3, tY+100, 24, 4);
			}
			
			if (cardDefendPoints > 0) {
				GUI.renderText(Integer.toString(cardDefendPoints), 0, tX+67, tY+100, 24, 4);
			}
			
			// The XP bar is at most 51 pixels tall: current XP 20 of 40 gives 25 pixels, drawn
			// upward from tY+71.
			int tmpYOff = (int)(51f/(float)cardOwner.targetXP * (float)cardOwner.currentXP);
			if (myCardIdx == uicards.cardHERO) {
				Render.dest.set(tX+67, tY+20+51 - tmpYOff, tX+67+10, tY+20+51);
				Render.src.set(480, 440 - tmpYOff, 480+10, 440);
				Render.drawBitmap(myCanvas.sprites[0], false);
			} else if (myCardIdx == cardCharacter) {
				GUI.setWrap(true);
				GUI.setCentered(true);
				GUI.renderText(cardInfo, 0, tX+5, tY+73+7, 70, 3);
				GUI.setCentered(false);
				GUI.setWrap(false);
			} else if (myCardIdx == cardALIEN) {
				GUI.setWrap(true);
				GUI.setCentered(true);
				GUI.renderText(cardInfo, 0, tX+5, tY+73-16, 70, 3);
				GUI.setCentered(false);
				GUI.setWrap(false);
			} else if (myCardIdx != cardTRICORDERINFO) {
				GUI.setWrap(true);
				GUI.setCentered(true);
				GUI.renderText(cardInfo, 0, tX+5, tY+73-16, 70, 3);
				GUI.setCentered(false);
				GUI.setWrap(false);
			}
			
			// Dimming overlay, skipped while building the cached face or when greyScale is true.
			if ((greyScale == false) && (inPreRender == false)) {
				Render.setAlpha(180);
				Render.dest.set(tX, tY, tX+80, tY+112);
				Render.src.set(160, 336, 240, 448);
				Render.drawBitmap(myCanvas.sprites[0], false);
				Render.setAlpha(255);
			}
		}

		// At most one status FX is spawned per call, picked in the order angry, sick, confused,
		// sleepy, at a random point on the card, and placed in render pass 11.
		int tmpTmr = -1;
		if (cardOwner != null) {
		
			if (cardOwner.isAngry == true) {
				tmpTmr = FXEntityList.add(14, x + Globals.getRandomForcedUnseeded(80)-4, y + Globals.getRandomForcedUnseeded(100), 0, null);
			} else if (cardOwner.isSick == true) {
				tmpTmr = FXEntityList.add(14, x + Globals.getRandomForcedUnseeded(80)-4, y + Globals.getRandomForcedUnseeded(100), 1, null);
			} else if (cardOwner.isConfused == true) {
				tmpTmr = FXEntityList.add(14, x + Globals.getRandomForcedUnseeded(80)-4, y + Globals.getRandomForcedUnseeded(100), 2, null);
			} else if (cardOwner.isSleepy == true) {
				tmpTmr = FXEntityList.add(14, x + Globals.getRandomForcedUnseeded(80)-4, y + Globals.getRandomForcedUnseeded(100), 3, null);
			}
			
			if (tmpTmr >= 0) {
				FXEntityList.myList[tmpTmr].renderPass = 11;
			}
			
		}
		
	}
	
	/**
	 * Rebuilds cardInfo from the current stats, so callers run it after any stat change. Portrait
	 * cards describe the owner; item cards combine the table text with lines for damage, defence,
	 * HP, turn flow and damage.
	 */
	public final void resetCardInfo() {
		if (myCardIdx == cardPASSIVE) {
			if (cardOwner.isPlayer == true) {
				cardInfo = "Do nothing.\nAnd [YELLOW]shuffle[] first [YELLOW]2 cards[] to bottom of deck.";
			} else {
				cardInfo = "Do nothing.";
			}
		} else if (myCardIdx == cardSKIP) {
			cardInfo = "Retreat.";
		} else if (myCardIdx == cardBEAMOUT) {
			cardInfo = "Beam out to last safe spot.";
		} else if ((myCardIdx == cardCharacter) || (myCardIdx == cardHERO) || (myCardIdx == cardALIEN) || (myCardIdx == cardTRICORDERINFO)) {
			if (myCardIdx == cardCharacter) {
				cardInfo = "Attack:[YELLOW]" + cardOwner.skillAttack + "[]";
				cardInfo += "\nDefense:[YELLOW]" + cardOwner.skillDefend + "[]";
				cardInfo += "\nTech:[YELLOW]" + cardOwner.skillTech + "[]";
			} else if (myCardIdx == cardALIEN) {
				// An alien shows only its first status, in the order blind, angry, sick, confused,
				// sleeping. The species line is added when settings has more than 25 entries.
				if (cardOwner.isBlinded == true) {
					cardInfo = "Blind.";
				} else if (cardOwner.isAngry == true) {
					cardInfo = "Angry.";
				} else if (cardOwner.isSick == true) {
					cardInfo = "Sick.";
				} else if (cardOwner.isConfused == true) {
					cardInfo = "Confused.";
				} else if (cardOwner.isSleepy == true) {
					cardInfo = "Sleeping.";
				}
				if (cardOwner.settings != null) {
					if (cardOwner.settings.length > 25) {
						cardInfo += "\n " + Globals.species[cardOwner.settings[25]] + ".";
					}
				}
			}
		} else {
			
			if (myCardIdx >= 0) {
				cardInfo = Globals.itemCardInfo[myCardIdx];  
				// Each % in the table text becomes the hidden points; a text of "radius %" with 2
				// points reads "radius 2".
				cardInfo = cardInfo.replace("%", Integer.toString(cardHiddenPoints));
			
				if (cardAttackPoints > 0) {
					cardInfo += "\n Deal [YELLOW]" + cardAttackPoints + " damage[].";
				} else if (cardAttackPoints == -999) {
					cardInfo += "\n Deal [YELLOW]?damage[].";
				}
				
				if (cardDefendPoints > 0) {
					cardInfo += "\n [YELLOW]" + cardDefendPoints + "[] defence.";
				}
				
				if (cardHPIncreasePoints > 0) {
					cardInfo += "\n Gain " + cardHPIncreasePoints + " [YELLOW]HP[]";
				}
				if (cardHPDecreasePoints > 0) {
					cardInfo += "\n Lose " + cardHPDecreasePoints + " [YELLOW]HP[]";
				}
				
				if (allowAnotherTurn == true) {
					cardInfo += "\n [YELLOW]+1 card[]";
				} else if (endTurnAfterThis == true) {
					cardInfo += "\n ends round.";
				}

				if (cardDamaged == true) cardInfo += "\n DAMAGED";
				
			} else {
				cardInfo = "";
			}
		}
	}
	
	/**
	 * Places the card at once with no slide, since position and target match.
	 */
	public final void setSpot(int nX, int nY) {
		targetX = x = nX;
		targetY = y = nY;
		
	}

	/**
	 * Sets a slide target and a speed of about 16 pixels per update along the straight line. A
	 * move of (30,40) has distance 50 and gives speeds of (int)(0.6*16)=9 and (int)(0.8*16)=12.
	 * update snaps to the target when a step passes it.
	 */
	public final void setTargetSpot(int nX, int nY) {
		double tmpD;
		targetX = nX;
		targetY = nY;
		
		int moveX = targetX - x;
		int moveY = targetY - y;
		
		tmpD = (double)Math.sqrt((moveX*moveX)+(moveY*moveY));
		xSpeed = (int)(((1f * (double)moveX) / tmpD) * 16.0);
		ySpeed = (int)(((1f * (double)moveY) / tmpD) * 16.0);

	}
	
	
	/**
	 * Plays the sound id from column 15 when it is zero or more. Card 13 falls through to the
	 * owner's settings entry 21.
	 */
	public final void playAudio() {
		if ((myCardIdx >= 0) && (Globals.itemProperties[myCardIdx][15] >= 0)) {
			Audio.playSoundPitched(Globals.itemProperties[myCardIdx][15]);
		} else if (myCardIdx == 13) {
			Audio.playSoundPitched(cardOwner.settings[21]);
		}
	}
	
	
	/**
	 * Per-frame step: tap timeout, sliding, damage countdown, burning and flash fade, in that
	 * order.
	 */
	public void update() {
		int tmpFX;
		inAnimation = false;
		
		if (doubleTapCountdown > 0) {
			doubleTapCountdown--;
			if (doubleTapCountdown == 0) tapped = 0;
		}
		
		if ((xSpeed != 0) || (ySpeed != 0)) {
			inAnimation = true;
			x += xSpeed;
			y += ySpeed;
			
			// An axis that passes its target snaps to it and stops, so one axis can finish before
			// the other. x=100 toward 105 at speed 9 reaches 109, then snaps to 105.
			if (((x < targetX) && (xSpeed < 0)) || ((x > targetX) && (xSpeed > 0))) {
				x = targetX;
				xSpeed = 0;
			}
			if (((y < targetY) && (ySpeed < 0)) || ((y > targetY) && (ySpeed > 0))) {
				y = targetY;
				ySpeed = 0;
			}
		}
		
		if (damageDoneCountdown > 0) {
			damageDoneCountdown -= 2;
			// An owner-less card is disabled once its damage display runs out.
			if (damageDoneCountdown <= 0) {
				if (cardOwner == null) {
					disable();
				}
			}
		}

		if (inBurning == true) {
			inAnimation = true;
			
			// Each call spawns eight fire FX and takes 4 from both h and burningY; a burningY of
			// 112 burns out after 28 calls.
			for (int i = 0; i < 4; i++) {
				tmpFX = FXEntityList.add(9, x + Globals.getRandomForcedUnseeded(w), y + burningY - Globals.getRandomForcedUnseeded(64), 0, null);
				if (tmpFX >= 0) FXEntityList.myList[tmpFX].renderPass = 11;

				tmpFX = FXEntityList.add(10, x + Globals.getRandomForcedUnseeded(w), y + burningY - Globals.getRandomForcedUnseeded(64), 0, null);
				if (tmpFX >= 0) FXEntityList.myList[tmpFX].renderPass = 11;
				
				h--;
				burningY--;
			}
			
			if (burningY <= 0) {
				inBurning = false;
			}
		}
		
		if (flashAlpha > 0) {
			flashAlpha -= 8;
			if (flashAlpha <= 0) {
				flashAlpha = 0;
			}
		}
	}
	
}
