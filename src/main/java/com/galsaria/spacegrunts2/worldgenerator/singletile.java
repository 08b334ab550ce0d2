/*
 * Holds the state of one map tile: its tile number, derived floor and sprite look, visibility,
 * radar dot, occupant, and per-tile damage, healing and signal values. Each tile owns a small
 * random generator seeded from Globals, so setOurAppearance can pick sprite variants per tile.
 * setTile assigns a new tile number and clears the derived floor, ceiling and radar values, then
 * setOurAppearance fills in the sprite and floor look from that number.
 */
package com.galsaria.spacegrunts2.worldgenerator;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.utils.Sprite;

public class singletile {
	public int tile; // tilenumber to be drawn
	public int floorType; // floor-tile aka floor
	public int ceilingType; 
	/**
	 * State of the per-tile generator, advanced by every getMyRandomValue call.
	 */
	public int myRandom;
	public int myRandomStartSeed;
	
	public Sprite mySprite;
	
	public EntitySprite lastDamageDealthBy;
	public int lastDamagePlayerType;
	public int lastDamageMonsterType;

	public boolean visibleByPlayer;
	public boolean seenByPlayer;
	public int radarType; // informs the radar what kind of dot to draw.
	
	public static final int radarNONE=0;
	public static final int radarDOOR=1;
	public static final int radarEXIT=2;
	public static final int radarSTATION=3;
	public static final int radarMECHWALL=4;
	public static final int radarTRANSPORT=5;
	public static final int radarTerminal=6;
	
	public static final int DAMAGEDFLOOR=160;
	public static final int SPIDERWEB=64;
	
	public static final int damageTypeNone=0;
	public static final int damageTypeAcid=1;
	public static final int damageTypeFire=2;
	public static final int damageTypePoison=3;
	public static final int damageTypeGenocide=4;
	public static final int damageTypeElectricity=5;
	public static final int damageTypePlasma=6;
	public static final int damageTypeExplosion=7;
	public static final int damageTypeMelee=8;
	public static final int damageTypeBite=9;
	public static final int damageTypeAggression=10;
	/**
	 * Shares the value 5 with damageTypeElectricity.
	 */
	public static final int damageTypeFloors=5;
	public static final int damagetypeMax=11;
	
	/**
	 * -1 means no entity; setOurAppearance resets it to that.
	 */
	public int entityID; // entity that is on top of us

	public boolean inShade;
	public int alphaVisibility;
	public int highlightedAlpha;
	public int xOffset,yOffset;
	public boolean partOfFloorPatch;
	public boolean inUse;
	
	public int floorYOffset;
	public int shadeXOffset;
	public boolean hasFloorHazard;
	public boolean isOccupied;

	public int PlayerDamage,MonsterDamage,MonsterDamageMultiplier,GlobalDamage;
	public int PlayerHealing,MonsterHealing;
	public int EMPDamage;
	
	public int SignalType,SignalVolume;
	
	/**
	 * Returns the current state modulo max before advancing it with xor-shift steps, so the first
	 * call after seeding returns the seed reduced by max; for example, seed 5 with max 7 gives 5.
	 * max must be non-zero, or % throws ArithmeticException.
	 */
	public int getMyRandomValue(int max){
		// cheap random function
		int value=myRandom % max;
		int rnd=myRandom ^ (myRandom<<11);
		rnd++;
		myRandom = myRandom ^ (myRandom>>19) ^ (rnd ^ (rnd>>8));
		
		return value;
	}
	
	public singletile(){
		// The seed is set before init, and the sprite is created last; setOurAppearance needs the
		// sprite for wall tiles.
		regenerateMyRandomSeed();
		init();
		mySprite=new Sprite();
	}
	
	public void init(){
		inUse=false;
		tile=1;
		floorType=-1;
		ceilingType=-1;
		lastDamagePlayerType=0;
		lastDamageMonsterType=0;
		
		hasFloorHazard=false;
		visibleByPlayer=false;
		seenByPlayer=false;
		partOfFloorPatch=false;
		inShade=false;
		alphaVisibility=0;
		highlightedAlpha=0;
		xOffset=0;
		yOffset=0;
		radarType=-1;
				
		this.isOccupied=false;
	}
	
	public void regenerateMyRandomSeed(){
		myRandom=Globals.getRandom(2048);
		myRandomStartSeed=myRandom;
	}
	
	public void setOurAppearance(){
		entityID=-1;
		inShade=false;
			      
		      switch(tile){
		      	case 2:
		      	case 3:
		      		// One of seven 16-pixel sprite columns; a draw of 3 gives xOffset 48.
		      		mySprite.xOffset=getMyRandomValue(7)*16;
		      		mySprite.yOffset=0;
		      		mySprite.w=16;
		      		mySprite.h=32;
		      		mySprite.depth=0;
		      		if (getMyRandomValue(100)<50){
		      			mySprite.flipX=true;
		      		}else{
		      			mySprite.flipX=false;
		      		}
		      		floorYOffset=48;
		      		partOfFloorPatch=false;
		      		break;
		      	default:
		      		break;
		      	case 0:
		      		floorType=0;
	      			floorYOffset=48;
	      			
		      		// Each later check rolls again only if the earlier one failed, giving floor
		      		// type 16, 32 or 48 on a roll above 95.
		      		if (getMyRandomValue(100)> 95){
		      			floorType=16;
		      		}else if (getMyRandomValue(100)>95){
		      			floorType=32;
		      		}else if (getMyRandomValue(100)>95){
		      			floorType=48;
		      		}
		      		
		      		
		      		if (partOfFloorPatch){
		      			floorYOffset=64;
		      		}
	      		
		      		break;
		      	case 42:
		      		// cracked tile becomes a plain floor tile with floor type 176
		      		partOfFloorPatch=false;
		      		floorType=176;
		      		floorYOffset=48;
		      		tile=0;
		      		break;
		      }
		      
	      
	}
	
	/**
	 * Clears the derived floor, ceiling and radar values so they are worked out again for the new
	 * tile.
	 */
	public void setTile(int newTile){
		inUse=true;
		tile=newTile;
		floorType=-1;
		ceilingType=-1;
		radarType=-1;
		highlightedAlpha=0;
	}
	
	public void setTileOffset(int newOffset){
		mySprite.xOffset=newOffset;
	}
}
