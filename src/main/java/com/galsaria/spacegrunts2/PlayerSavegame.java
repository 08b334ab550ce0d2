/*
 * Holds a snapshot of one run's state so it can be saved and loaded. grabGameState copies the
 * static World, WorldGenerator and PlayerEntity values into fresh arrays and fields, and drops
 * card links to live entities so the snapshot has none. restoreGameState writes the values back,
 * reattaches cards to myCanvas.myPlayer, and sets the player's fields only after initNewGame.
 * toString serializes the snapshot to JSON with libGDX, and isCorrectVersion rejects snapshots
 * written under a different currentSaveFileVersion.
 */
package com.galsaria.spacegrunts2;

import com.badlogic.gdx.utils.Json;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;

public class PlayerSavegame {

	/**
	 * Copied into saveFileVersion by grabGameState; raising it makes isCorrectVersion fail for
	 * every snapshot saved under the old value.
	 */
	private static int currentSaveFileVersion=5;

	/**
	 * Never set in this class; stays false unless other code assigns it.
	 */
	public boolean hasSavegame=false;
	private int saveFileVersion;
	private int randomStartSeed;
	private int currentRandom;


	private int world;
	private int preAltWorld;
	private int preAltLevel;
	private int level;
	public int secondsPlayed,minutesPlayed,hoursPlayed,daysPlayed;


	private String chapterName;
	private int worldEvent;
	private int alternateRoute;
	private boolean tookAlternateLevels[];
	private boolean hadSpaceship;
	private boolean hadSpidernest;
	private boolean hadDungeons;
	private boolean hasAltGraphics;
	private boolean[] unlockedItems;
	private int[] sporeTypes;
	private int[] sporeSpawnRate;
	private int[] fruitEffects;
	private int[] fruitSpawnRate;
	private boolean[] plantTypes;
	private boolean hadBiodome;
	private int doSpecialLevel;
	private int continuesLevel;
	private int genocidedSpecies;
	public int challengeID;
	private int score;


	private uicards[] playerDeck;
	private int playerDeckMax;
	/**
	 * Holds World.playerDeckPhysicalSize, despite its name, and is written back to that same
	 * field.
	 */
	private int playerDeckMinimumAtLevelStart;

	private uicards[] inventory;
	private int activeInventoryCards;			// how much of the inventory do we use atm ?

	private int myType;
	private int skillAttack;
	private int skillDefend;
	private int skillTech;

	public boolean isSick;
	public boolean isBlinded;
	public int blindedCountdown;

	private int currentXP;
	private int targetXP;
	private int levelXP;
	private int skillPoints;

	public int playerTrinketInHand;
	private int energy;
	private int maxEnergy;



	/**
	 * Each array is allocated anew and filled element by element, so later changes to the World
	 * arrays do not reach the snapshot. The copied lengths become the loop bounds used by
	 * restoreGameState.
	 */
	public final void grabGameState(PlayerEntity player) {
		int i;

		saveFileVersion=currentSaveFileVersion;
		randomStartSeed=WorldGenerator.myRandomStartSeed;
		currentRandom=WorldGenerator.myRandom;


		sporeTypes=new int[World.sporeTypes.length];
		sporeSpawnRate=new int[World.sporeTypes.length];

		for (i=0; i<sporeTypes.length; i++) {
			sporeTypes[i]=World.sporeTypes[i];
			sporeSpawnRate[i]=World.sporeSpawnRate[i];
		}


		plantTypes=new boolean[World.plantTypes.length];
		for (i=0; i<plantTypes.length; i++) {
			plantTypes[i]=World.plantTypes[i];
		}


		fruitEffects=new int[World.fruitEffects.length];
		fruitSpawnRate=new int[World.fruitSpawnRate.length];

		for (i=0; i<fruitEffects.length; i++) {
			fruitEffects[i]=World.fruitEffects[i];
			fruitSpawnRate[i]=World.fruitSpawnRate[i];
		}


		tookAlternateLevels=new boolean[World.tookAlternateLevels.length];
		for (i=0; i<tookAlternateLevels.length; i++) {
			tookAlternateLevels[i]=World.tookAlternateLevels[i];
		}


		unlockedItems=new boolean[World.unlockedItems.length];
		for (i=0; i<unlockedItems.length; i++) {
			unlockedItems[i]=World.unlockedItems[i];
		}



		chapterName=World.chapterName;
		score=World.score;
		level=World.level;
		world=World.world;
		preAltWorld=World.preAltWorld;
		preAltLevel=World.preAltLevel;
		doSpecialLevel=World.doSpecialLevel;
		continuesLevel=World.continuesLevel;
		worldEvent=World.worldEvent;
		alternateRoute=World.alternateRoute;
		genocidedSpecies=World.genocidedSpecies;
		challengeID=World.challengeID;

		hadSpaceship=World.hadSpaceship;
		hadSpidernest=World.hadSpidernest;
		hadDungeons=World.hadDungeons;
		hadBiodome=World.hadBiodome;

		hasAltGraphics=World.hasAltGraphics;

		playerDeck=new uicards[World.playerDeck.length];
		for (i=0; i<playerDeck.length; i++) {
			// Only in-use slots are kept, plus slot 0 in every case; the other slots stay null,
			// and restoreGameState skips nulls.
			if ((World.playerDeck[i].inUse)||(i==0)) {

				playerDeck[i]=new uicards();
				playerDeck[i].clone(World.playerDeck[i]);
				// Owner, opponent and info are cleared so the serialized card has no references to
				// live entities. restoreGameState sets the owner again and rebuilds the info with
				// resetCardInfo.
				playerDeck[i].cardOwner=null;
				playerDeck[i].cardOpponent=null;
				playerDeck[i].cardInfo=null;
				playerDeck[i].clearFrameBuffer();		// since we saved/loaded card, reset cache
			}
		}
		playerDeckMax=World.playerDeckMax;
		playerDeckMinimumAtLevelStart=World.playerDeckPhysicalSize;

		myType=player.myType;

		skillAttack=player.skillAttack;
		skillDefend=player.skillDefend;
		skillTech=player.skillTech;


		isSick=player.isSick;
		isBlinded=player.isBlinded;
		blindedCountdown=PlayerEntity.blindedCountdown;

		currentXP=player.currentXP;
		targetXP=player.targetXP;
		levelXP=player.levelXP;
		skillPoints=player.skillPoints;

		playerTrinketInHand=PlayerEntity.hasTrinket;
		energy=player.energy;
		maxEnergy=player.maxEnergy;


		inventory=new uicards[PlayerEntity.inventory.length];

		for (i = 0; i<inventory.length; i++) {
			if (PlayerEntity.inventory[i].inUse) {
				inventory[i]=new uicards();
				inventory[i].clone(PlayerEntity.inventory[i]);
				inventory[i].cardOwner=null;
				inventory[i].cardOpponent=null;
				inventory[i].clearFrameBuffer();		// since we saved/loaded card, reset cache
			}
		}
		activeInventoryCards=PlayerEntity.activeInventoryCards;
	}

	/**
	 * Called once per elapsed second; carries into minutes, hours and days like a clock. Example:
	 * 59s 59m 23h plus one call gives 0s 0m 0h and one more day. Profile stats 11, 10, 9 and 8
	 * move in step with the four counters: each is reset to 0 whenever its counter rolls over, and
	 * the next one up is raised.
	 */
	public final void increasePlaytime() {
		PlayerProfile.increaseStat(11, 1);
		secondsPlayed++;
		if (secondsPlayed>=60) {
			secondsPlayed-=60;
			minutesPlayed++;
			PlayerProfile.setStat(11, 0);
			PlayerProfile.increaseStat(10, 1);
			if (minutesPlayed>=60) {
				minutesPlayed-=60;
				hoursPlayed++;
				PlayerProfile.setStat(10, 0);
				PlayerProfile.increaseStat(9, 1);
				if (hoursPlayed>=24) {
					hoursPlayed-=24;
					daysPlayed++;
					PlayerProfile.setStat(9, 0);
					PlayerProfile.increaseStat(8, 1);
				}
			}
		}
	}

	public final boolean isCorrectVersion() {
		return (saveFileVersion==currentSaveFileVersion);
	}

	/**
	 * Every loop runs over the saved array length and writes into the existing World or
	 * PlayerEntity arrays, so those must be at least as long as when the snapshot was taken.
	 */
	public final void restoreGameState(PlayerEntity player) {
		int i;


		WorldGenerator.myRandomStartSeed=randomStartSeed;
		WorldGenerator.myRandom=currentRandom;


		for (i=0; i<sporeTypes.length; i++) {
			World.sporeTypes[i]=sporeTypes[i];
			World.sporeSpawnRate[i]=sporeSpawnRate[i];
		}


		for (i=0; i<plantTypes.length; i++) {
			World.plantTypes[i]=plantTypes[i];
		}

		if (fruitEffects!=null) { 		// older savefiles may lack fruit data
			for (i=0; i<fruitEffects.length; i++) {
				World.fruitEffects[i]=fruitEffects[i];
				World.fruitSpawnRate[i]=fruitSpawnRate[i];
			}
		}

		for (i=0; i<tookAlternateLevels.length; i++) {
			World.tookAlternateLevels[i]=tookAlternateLevels[i];
		}


		World.chapterName=chapterName;
		World.score=score;
		World.level=level;
		World.world=world;
		World.preAltWorld=preAltWorld;
		World.preAltLevel=preAltLevel;
		World.doSpecialLevel=doSpecialLevel;
		World.continuesLevel=continuesLevel;
		World.worldEvent=worldEvent;
		World.alternateRoute=alternateRoute;
		World.genocidedSpecies=genocidedSpecies;
		World.challengeID=challengeID;


		World.hadSpaceship=hadSpaceship;
		World.hadSpidernest=hadSpidernest;
		World.hadDungeons=hadDungeons;
		World.hadBiodome=hadBiodome;

		World.hasAltGraphics=hasAltGraphics;

		// Slots left null when saving are skipped, so World.playerDeck keeps its current cards at
		// those indices. Each saved card gets the live player as owner and rebuilt info before a
		// new copy is stored.
		for (i=0; i<playerDeck.length; i++) {
			if (playerDeck[i]!=null) {
				playerDeck[i].cardOwner=myCanvas.myPlayer;
				playerDeck[i].resetCardInfo();
				World.playerDeck[i]=new uicards();
				World.playerDeck[i].clone(playerDeck[i]);
			}
		}
		World.playerDeckMax=playerDeckMax;
		World.playerDeckPhysicalSize=playerDeckMinimumAtLevelStart;

		for (i=0; i<unlockedItems.length; i++) {
			World.unlockedItems[i]=unlockedItems[i];
		}

		// The saved player values are assigned after this call so they replace whatever
		// initNewGame sets up. Moving them above it would let its setup come last.
		player.initNewGame(myType);

		player.skillAttack=skillAttack;
		player.skillDefend=skillDefend;
		player.skillTech=skillTech;

		player.currentXP=currentXP;
		player.targetXP=targetXP;
		player.levelXP=levelXP;
		player.skillPoints=skillPoints;

		PlayerEntity.hasTrinket=playerTrinketInHand;
		player.energy=energy;
		player.maxEnergy=maxEnergy;

		player.isSick=isSick;
		player.isBlinded=isBlinded;
		PlayerEntity.blindedCountdown=blindedCountdown;

		for (i = 0; i<inventory.length; i++) {
			if (inventory[i]!=null) {
				// Unlike deck cards, inventory cards get only their owner back here; resetCardInfo
				// is not called.
				inventory[i].cardOwner=myCanvas.myPlayer;
				PlayerEntity.inventory[i]=new uicards();
				PlayerEntity.inventory[i].clone(inventory[i]);
			}

		}
		PlayerEntity.activeInventoryCards=activeInventoryCards;
	}

	@Override
	public String toString() {
		// setUsePrototypes(false) makes libGDX write every field, even ones equal to a
		// default-constructed object's value. The two setElementType calls register EntitySprite
		// for uicards' cardOwner and cardOpponent fields.
		Json j=new Json();
		j.setElementType(uicards.class, "cardOwner", EntitySprite.class);
		j.setElementType(uicards.class, "cardOpponent", EntitySprite.class);
		j.setUsePrototypes(false);
		return j.toJson(this).toString();
	}

}
