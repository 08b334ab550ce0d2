package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.ui.uiplaycard;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.SpriteList;

public class MonsterEntity extends EntitySprite {

	// sweeps a shine over the sprite every now and then
	public final void doShine() {
		extraSprites[0].x = x;
		extraSprites[0].y = y;
		extraSprites[0].size = size;
		extraSprites[0].rotate = rotate;

		if (extraSprites[0].alpha>0) {
			// A strip as wide as the sprite means the sweep has finished, so it now fades by 8 per
			// frame instead of moving.
			if (extraSprites[0].w==w) {
				extraSprites[0].alpha-=8;
				if (extraSprites[0].alpha<=0) extraSprites[0].alpha = 0;
			} else {
				if (World.worldAge%3==0) extraSprites[0].xOffset+=2;

				// Once the sweep passes the right edge, it resets to the full sprite width, which
				// starts the fade on the next frame.
				if (extraSprites[0].xOffset>=xOffset+w) {
					extraSprites[0].xOffset = xOffset;
					extraSprites[0].w = w;
				}
				// Shifts the shine strip right by how far it has moved from baseXOffset, so the
				// strip lands over the matching column of the sprite.
				extraSprites[0].x+= (extraSprites[0].xOffset - baseXOffset);
			}
			SpriteList.addSprite(extraSprites[0]);

		} else {
			// fireDelay also serves as the pause between shines, here getMyRandomValue(60)+60
			// frames.
			if (fireDelay>0) {
				fireDelay--;
			} else {
				if (getMyRandomValue(100)>70) {
					extraSprites[0].alpha=255;
					extraSprites[0].w = 2;
					extraSprites[0].xOffset = xOffset;
					fireDelay = getMyRandomValue(60)+60;
				}
			}
		}			
	}
	
	
	@Override
	public boolean handleCard(uicards whichCard) {
		if (whichCard.cardOwner.isPlayer) {
			switch(this.myType) {
			case 0:
				if (this.aiState!=4) return false;

				switch(whichCard.myCardIdx) {
				// Card 10 triggers the interaction without taking away a key.
				case 10:
				case 12: // blue key
				case 11: // red key
					uiplaycard.close();
					triggerInteraction();
					if (whichCard.myCardIdx==11) World.hasRedKey = false;
					if (whichCard.myCardIdx==12) World.hasBlueKey = false;
					myCanvas.myPlayer.increaseXP(5);
					return true;
				}
				break;

			case 1: // enemy 
				switch(whichCard.myCardIdx) {
				case 94: // flashlight, makes alien blind
					// These enemy effects still return false, so the card is not reported as
					// handled.
					this.isBlinded = true;
					break;

				case 50: // ice blast
					this.isFrozen = true;
					this.isFronzeCountdown = 8;
					break;

				case 22: // bomb
					// The bomb only reacts when settings[8] is 1.
					if (settings[8]==1) {
						this.aiState = 800;
						this.aiCountdown = 16;					
					}
					break;
				}
				break;
				
			case 9: // terminal
				if (this.aiState == 2 && whichCard.myCardIdx == 23) { // overcharge
					if (WorldGenerator.exitHasPower || this.subType>0) {
						triggerInteraction();
						uiplaycard.close();
						myCanvas.myPlayer.increaseXP(25);
						return true;
					}
				}
				break;
				
			case 13: // greenery
			case 14: // clear forest
				if (this.aiState == 0 && whichCard.cardAttackPoints>0) {
					triggerInteraction();
					uiplaycard.close();
					myCanvas.myPlayer.increaseXP(2);
				}
				break;
				
			case 17: // poison spore
				if (this.subType==3 && whichCard.myCardIdx==42) { // toxin spread
					// Setting cardTurns to 0 uses up the card.
					whichCard.cardTurns = 0;
					int sporeSubtype = World.getSporeIDXFor(1);
					// Covers the 5x5 tiles around the spore. Each free tile that is not type 1
					// gets a new spore with a 70% chance.
					for(int xx = this.tileX-2; xx<=this.tileX+2; xx++) {
						for(int yy = this.tileY-2; yy<=this.tileY+2; yy++) {
							if (World.getTile(xx,yy).tile != 1) {
								if (!World.isOccupied(xx,yy)) {
									if (getMyRandomValue(100)<70) {
										MonsterEntityList.add(19,xx,yy,sporeSubtype,this);
									}
								}
							}
						}
					}
					Globals.triggerTut(19, true);
					uiplaycard.close();
					return true;
				}
				break;
				
			case 27: // red alien
				if (this.subType ==0 || this.subType==4 || this.subType == 5 || this.subType==6) {
					if (this.aiState<=2 && whichCard.myCardIdx == 23 ) {
						triggerInteraction();
						uiplaycard.close();
						myCanvas.myPlayer.increaseXP(25);
						return true;
					}					
				}
				break;
				
			case 35: // npcs
				if (this.aiState == 2) {
					if (whichCard.myCardIdx == 90) {
						whichCard.cardTurns = 0;
						WorldGenerator.exitHasPower = true;
						uiplaycard.close();
						Globals.triggerTut(47, true);
						return true;
					} else if (whichCard.myCardIdx == 91) {
						whichCard.cardTurns = 0;
						World.hasFiremanApp = true;
						uiplaycard.close();
						return true;
					}
				}
				break;
				
			case 3: // buff
				switch(this.subType) {
				case 0: // buff self vitality HP
					if (whichCard.myCardIdx ==4) {
						myCanvas.myPlayer.maxEnergy+=4;
						myCanvas.myPlayer.energy = myCanvas.myPlayer.maxEnergy;
						Audio.playSoundPitched(Audio.FX_REGEN);
						return true;
					}
					break;
					
				case 1: // summon unknown 
					int idx;
					
					if (whichCard.cardType == 1) {
						idx = MonsterEntityList.add(2, myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, Globals.getRandomItem(this, -1, 1, 1000), this);
					} else if (whichCard.cardType == 3) {
						idx = MonsterEntityList.add(2, myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, Globals.getRandomItem(this, -1, 0, 1000), this);
					} else {
						idx = MonsterEntityList.add(2, myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, Globals.getRandomItem(this, 1, -1, 1000), this);
					}
					// A negative index means the item was not added, so its launch values are
					// skipped.
					if (idx>=0) {
						MonsterEntityList.myList[idx].aiCountdown = 32;
						MonsterEntityList.myList[idx].ySpeed = -32;
						MonsterEntityList.myList[idx].ySpeedAdd = -32;
						MonsterEntityList.myList[idx].aiState = 1;
					}
					FXEntityList.add(16,this.x, this.y + this.h - 8, 0, this);					
					Audio.playSoundPitched(Audio.FX_APPEAR);
					uiplaycard.close();
					return true;
					
				case 2: // fire weapon, burns the card
					whichCard.cardTurns = 0;
					myCanvas.effectCard = new uicards();
					myCanvas.effectCard.clone(whichCard);
					myCanvas.effectCard.inBurning = true;
					myCanvas.effectCard.burningY = myCanvas.effectCard.h;
					
					FXEntityList.add(15,this.x+3, this.y-8, 0, this);
					
					this.fireDelay = 32;
					uiplaycard.close();
					return true;
					
					
				case 4: // spawns item 33 at the player
					whichCard.cardTurns = 0;
					
					int newIdx = MonsterEntityList.add(2, myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, 33, this);
					if (newIdx >= 0) {
						MonsterEntityList.myList[newIdx].aiCountdown = 32;
						MonsterEntityList.myList[newIdx].ySpeed = -32;
						MonsterEntityList.myList[newIdx].ySpeedAdd = -32;
					}
					
					FXEntityList.add(16,this.x, this.y + this.h - 8, 0, this);					
					Audio.playSoundPitched(Audio.FX_APPEAR);
					
					this.fireDelay = 32;
					uiplaycard.close();
					return true;
					
				}
			}
		} else {
			// This branch never returns true.
			switch(this.myType) {
			case 1: // enemy 
				switch(whichCard.myCardIdx) {
				case 28: // rogue teleporter, move enemy
					FXEntityList.add(16,this.x, this.y, 0, this);
					int tmpTileX = tileX + getMyRandomValue(12)-6;
					int tmpTileY = tileY + getMyRandomValue(12)-6;
					
					// Rerolls until it finds a tile that is not solid, not occupied and not the
					// opponent's tile. There is no retry limit.
					while(World.isSolidTile(tmpTileX, tmpTileY) || World.isOccupied(tmpTileX,tmpTileY) || (tmpTileX == whichCard.cardOpponent.tileX && tmpTileY== whichCard.cardOpponent.tileY) ) {
						tmpTileX = tileX + getMyRandomValue(12)-6;
						tmpTileY = tileY + getMyRandomValue(12)-6;
					}
					
					// Tiles are 16 pixels, so tile (3,5) gives position (48,78).
					setPosition((tmpTileX<<4), (tmpTileY<<4) - 2 );
					FXEntityList.add(16, x, y, 0, this);

					Audio.playSoundPitched(Audio.FX_APPEAR);
					break;
					
				case 55: //  succubus
					this.isSuccubus = true;
					break;
				}
				break;
				
			case 30: // green alien
				if (whichCard.cardAttackPoints>0) {
					setAnimation(1);
				}
				break;
			}
		}
		
		return false;
	}
	
	public final boolean hasEnoughEmptyRoom(int x, int y, int range) {
		// The upper bounds are exclusive, so range 2 checks the block x-2..x+1 by y-2..y+1. Range
		// 0 checks nothing and returns true.
		for(int xx = x-range; xx<x+range; xx++) {
			for(int yy = y-range; yy<y+range; yy++) {
				if (World.isSolidTile(xx, yy)) return false;
			}
		}
		return true;
	}
	
	@Override
	public void increaseEnergy(int increase) {
		// Only the upper end is clamped. A negative increase can take energy below zero.
		this.energy+=increase;
		if (this.energy>this.maxEnergy) this.energy = this.maxEnergy;
		if (myCanvas.alienCard.cardOwner != null) {
			if (myCanvas.alienCard.cardOwner.getUID() == this.getUID() ) {
				myCanvas.alienCard.damageDoneCountdown = 255;
				// Records the requested increase, not the amount left after clamping.
				myCanvas.alienCard.damageDone = increase;
			}
		}
	}
}
