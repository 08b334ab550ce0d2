package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uidialog;
import com.galsaria.spacegrunts2.ui.uiplaycard;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Sprite;

public class MonsterEntity extends EntitySprite {

	@Override
	public final void initCardScreen() {
		// Only type 3 shows this card screen, and setting aiState to 2 makes it run once.
		if (myType==3 && aiState<2) {

			aiState=2;
			// A station with an unlocked codex entry shows its info message; otherwise the
			// tutorial is triggered instead.
			if (World.unlockedCodexStation[subType]) {
				World.addMessage(4,Globals.stationInfo[subType],this);
			} else {
				Globals.triggerTut(31,true);
			}

			uiplaycard.isSilentCard=true;
			uiplaycard.isOnlyUniqueCards = false;

		}
	}
	public final boolean invadingPlayerSpot(PlayerEntity playerEntity) {
		// Compares the tile of the target position (horizontal centre, 2 px above the feet) with
		// the player's tile, taking the player's centre as x+4. Tiles are 16 px, so x 40 and w 16
		// give column (40+8)>>4 = 3.
		if ((((targetX+(w>>1))>>4)==(playerEntity.x+4)>>4) && ((targetY+h-2)>>4)==((playerEntity.y+playerEntity.h-2)>>4)) {
			return true;
		}
		return false;
	}
	public final boolean isPlayerOnTile(PlayerEntity playerEntity,int testX,int testY) {
		if (playerEntity.tileX==testX && playerEntity.tileY==testY) {
			return true;
		}
		return false;
	}
	public final boolean isPlayerSurroundingUs(PlayerEntity playerEntity,int centerTileX,int centerTileY,int radiusSize,boolean invisibleAlso) {
		// Invisible players count only when invisibleAlso is set. The area is a square: radius 1
		// covers 3x3 tiles.
		if (playerEntity.invisible==false || invisibleAlso) {
			if (playerEntity.tileX<=centerTileX+radiusSize && playerEntity.tileX>=centerTileX-radiusSize) {
				if (playerEntity.tileY<=centerTileY+radiusSize && playerEntity.tileY>=centerTileY-radiusSize) {
					return true;
				}
			}
		}

		return false;
	}
	public final boolean isPlayerSurroundingUsNonDiagonally(PlayerEntity playerEntity,int centerTileX,int centerTileY,int radiusSize) {
		if (playerEntity.invisible==false) {
			// Covers a cross of tiles along our row and column, never diagonals.
			if (playerEntity.tileX<=centerTileX+radiusSize && playerEntity.tileX>=centerTileX-radiusSize && playerEntity.tileY==centerTileY) {
				return true;
			}
			if (playerEntity.tileY<=centerTileY+radiusSize && playerEntity.tileY>=centerTileY-radiusSize && playerEntity.tileX==centerTileX) {
				return true;
			}
		}
		return false;
	}
	@Override
	public final void preLevelPass(PlayerEntity playerEntity,World world) {

		if (died) {
			return;
		}

		// The tile is taken from the horizontal centre and the feet, 2 px above the bottom edge.
		tileX=(x+(w>>1))>>4;
		tileY=(y+(h-2))>>4;

		switch (myType) {
			case 0:
				startX=tileX;
				startY=tileY;
				switch (subType) {
					case 1:
						World.putTile(startX,startY,2);
						World.putTile(startX,startY+1,2);

						World.setTileOccupied(startX,startY,this);
						World.setTileOccupied(startX,startY+1,this);

						World.setRadar(startX,startY,1);
						World.setRadar(startX,startY+1,1);

						// The vertical door's sprite and its extra sprite move up 4 px together,
						// so extraSprites[0] must already exist.
						y-=4;
						extraSprites[0].y-=4;
						break;

					case 0:
						World.putTile(startX,startY,2);
						World.putTile(startX+1,startY,2);

						World.setTileOccupied(startX,startY,this);
						World.setTileOccupied(startX+1,startY,this);

						World.setRadar(startX,startY,1);
						World.setRadar(startX+1,startY,1);
						break;
				}
				break;

			case 1:
				if (getMyRandomValue(100)>50) {
					xOffset+=w;
				}
				// An aiState of 5 leaves the tile free.
				if (aiState!=5) {
					World.setTileOccupied(tileX,tileY,this);
				}
				break;

			// Type 3 falls through: it sets radar, adds the FX (except subtype 5), then occupies
			// its tile.
			case 3:
				World.setRadar(tileX,tileY,3);
				// fall through
			case 14:
				if (this.myType!=3 || this.subType!=5) {
					FXEntityList.add(18,x+(w>>1)-7,y-16,0,this);
				}
				// fall through
			case 4:
			case 5:
			case 12:
			case 13:
			case 17:
			case 18:
			case 22:
				// aiState 903 and above means already triggered (see triggerInteraction), so the
				// tile stays walkable.
				if (aiState<903) {
					World.setTileOccupied(tileX,tileY,this);
				}
				break;

			case 20:
				if (getMyRandomValue(100)>50) {
					xOffset+=w;
				}
				FXEntityList.add(18,x+(w>>1)-7,y-16,0,this);
				World.setTileOccupied(tileX,tileY,this);
				break;

			case 30:
				switch (myType) {
					case 1:
						World.setTileOccupied(tileX-1,tileY,this);
						World.setTileOccupied(tileX,tileY,this);
						World.setTileOccupied(tileX+1,tileY,this);
						break;

					case 0:
					case 2:
					case 3:
					case 4:
					case 5:
						World.setTileOccupied(tileX-1,tileY,null);
						World.setTileOccupied(tileX,tileY,this);
						World.setTileOccupied(tileX+1,tileY,null);
						break;
				}
				break;

			case 32:
				if (this.subType==0) {
					startY=(y>>4)-1;
				} else {
					startY=(y>>4)+1;
				}
				break;

			case 35:
				FXEntityList.add(18,x+(w>>1)-7,y-16,0,this);
				break;

			case 26:
				// With x 32 and w 96 this clears columns 4 to 6 on our row and 3 to 7 above it,
				// then occupies columns 5 and 4.
				for(int ox=(x>>4)+2;ox<(((x+w)>>4)-1);ox++) {
					World.setTileOccupied(ox,tileY,null);
				}
				for(int ox=(x>>4)+1;ox<((x+w)>>4);ox++) {
					World.setTileOccupied(ox,tileY-1,null);
				}
				World.setTileOccupied((x+(w>>1))>>4,tileY,this);
				World.setTileOccupied(((x+(w>>1))>>4)-1,tileY,this);
				break;

			case 27:
				if (aiState<903) {
					switch (subType) {
						case 1:
							World.setTileOccupied(tileX,tileY,this);
							break;

						case 9:
							// Multi-tile pieces take tileX from the left edge. globalDummy blocks
							// the extra tiles without pointing them at this entity.
							tileX=(x>>4);

							World.setTileOccupied(tileX,tileY-1, WorldGenerator.globalDummy);
							World.setTileOccupied(tileX+1,tileY-1, WorldGenerator.globalDummy);
							break;

						case 8:
							tileX=(x>>4);

							World.setTileOccupied(tileX,tileY-1, WorldGenerator.globalDummy);
							World.setTileOccupied(tileX+1,tileY-1, WorldGenerator.globalDummy);
							World.setTileOccupied(tileX+2,tileY-1, WorldGenerator.globalDummy);
							break;

						case 6:
							// tileMap has 228 tiles per row, so tile (3,2) is entry 459.
							World.tileMap[tileX+(tileY*228)].floorType=80;
							World.setTileOccupied(tileX,tileY,this);
							break;

						case 5:
							World.setTileOccupied(tileX-1,tileY-1, WorldGenerator.globalDummy);
							World.setTileOccupied(tileX,tileY-1,this);
							World.setTileOccupied(tileX+1,tileY-1, WorldGenerator.globalDummy);
							FXEntityList.add(18,x+(w>>1)-7,y-16,0,this);
							break;

						case 4:
							World.setTileOccupied(tileX,tileY,this);
							break;

						case 0:
							tileX=(x>>4);

							World.setTileOccupied(tileX,tileY, WorldGenerator.globalDummy);
							World.setTileOccupied(tileX+1,tileY,this);
							World.setTileOccupied(tileX+2,tileY, WorldGenerator.globalDummy);
							World.setTileOccupied(tileX+3,tileY, WorldGenerator.globalDummy);
							FXEntityList.add(18,x+(w>>1)-7,y-16,0,this);

							break;
					}
				}
				break;

			case 11:
				switch (subType) {
					case 2:
					case 0:

						World.putTile(tileX,tileY,2);
						World.putTile(tileX+1,tileY,2);

						World.getTile(tileX,tileY).setOurAppearance();
						World.getTile(tileX+1,tileY).setOurAppearance();

						World.getTile(tileX,tileY).mySprite.xOffset=240;
						World.getTile(tileX+1,tileY).mySprite.xOffset=240;

						World.setTileOccupied(tileX,tileY,this);
						World.setTileOccupied(tileX+1,tileY,this);
						break;

					case 3:
					case 1:
						World.putTile(tileX,tileY,2);
						World.putTile(tileX,tileY-1,2);

						World.getTile(tileX,tileY).setOurAppearance();
						World.getTile(tileX,tileY-1).setOurAppearance();

						World.getTile(tileX,tileY).mySprite.xOffset=240;
						World.getTile(tileX,tileY-1).mySprite.xOffset=240;

						World.setTileOccupied(tileX,tileY,this);
						World.setTileOccupied(tileX,tileY-1,this);
						break;
				}
				break;
		}
	}
	@Override
	public final void resetTurnCount() {
		super.resetTurnCount();
		if (myType==1) {
			// Type 1 replaces the base turn count with settings[27].
			turnCount=settings[27];
		}
	}

	public final void setMyStats() {
		// Base values grow per continue level: +5 and +10 each, so level 2 adds 10 and 20.
		settings[12]=alienBaseTypes[this.subType][12];
		settings[13]=alienBaseTypes[this.subType][13];

		settings[12]+=World.continuesLevel*5;
		settings[13]+=World.continuesLevel*10;

		// Variant chance is 10 + 5*world percent, e.g. 20 in world 2.
		if (getMyRandomValue(100)<(10+(World.world*5))) {
			if (PlayerProfile.getStat(0)>1) {
				if (getMyRandomValue(100)>50) {
					isAngry=true;
					// Angry: max energy +30% (50 becomes 65), attack tripled, defence times 1.5 (4
					// becomes 6).
					maxEnergy=(int)(maxEnergy+((float)maxEnergy/100f*30f));
					energy=maxEnergy;
					skillAttack+=(skillAttack<<1);
					skillDefend+=(skillDefend>>1);

					settings[12]=100;
					settings[13]=100;
				} else {

					// Sick, sleepy and confused are tried in turn, each needing a roll over 50 and
					// a world other than the subtype's entry 26.
					if (getMyRandomValue(100)>50 && alienBaseTypes[this.subType][26]!=World.world) {
						// weak
						isSick=true;
						// Halving 1 gives 0, so it is clamped back to 1.
						maxEnergy=(int)((float)maxEnergy/2);
						if (maxEnergy==0) {
							maxEnergy=1;
						}
						energy=maxEnergy;
						skillAttack-=2;
						skillDefend-=2;
						if (skillAttack<0) { skillAttack=0; }
						if (skillDefend<0) { skillDefend=0; }

						settings[13]=1;

					} else
					if (getMyRandomValue(100)>50 && alienBaseTypes[this.subType][26]!=World.world) {
						turnSleepy();

					} else
					if (getMyRandomValue(100)>50 && alienBaseTypes[this.subType][26]!=World.world) {
						// confused
						isConfused=true;
					}

				}
			}
		}


	}
	public final void setPosition(int newX,int newY) {
		// The old tile is freed before moving so it does not stay occupied. The new tileX comes
		// from the left edge x.
		World.setUnoccupiedTile(tileX,tileY);
		x=newX;
		targetX=newX;
		y=newY;
		targetY=newY;
		tileX=(x>>4);
		tileY=((y+h)-2)>>4;
		World.setTileOccupied(tileX,tileY,this);
	}
	public final void setupShine() {
		if (extraSprites==null) {
			extraSprites=new Sprite[1];
		}

		extraSprites[0]=new Sprite();
		extraSprites[0].clone(this);
		// The shine copies this sprite and reads the frame one sprite height lower in the sheet.
		extraSprites[0].yOffset+=this.h;
		extraSprites[0].renderPass=10;

		fireDelay=getMyRandomValue(64)+64;
	}
	public final void spawnAroundUs(int alienEnemyType,int count) {
		int newAlien;
		// Checks the 3x3 block around us. Each spawn lowers the percent chance by 15, so 40 allows
		// rolls up to 40, then 25, then 10.
		for(int ox=tileX-1;ox<=tileX+1;ox++) {
			for(int oy=tileY-1;oy<=tileY+1;oy++) {
				if (World.isSolidTile(ox,oy)==false && World.isOccupied(ox,oy)==false) {
					if (getMyRandomValue(100)<=count) {
						newAlien=MonsterEntityList.add(1,ox,oy,alienEnemyType,this);
						// Runs the new alien's preLevelPass at once so it claims its tile.
						MonsterEntityList.myList[newAlien].preLevelPass(myCanvas.myPlayer,myCanvas.myWorld);
						count-=15;
					}
				}
			}
		}
	}
	public void targetPlayer(int aimX,int aimY,World world,boolean doCowardMove) {
		// directions: 0=up, 1=right, 2=down, 3=left
		int turnDir,forcedTurnDir;

		int curX,curY;

		targetX=aimX;
		targetY=aimY;


		curX=tileX;
		curY=tileY;

		// pick a main direction and a fallback direction towards the target
		if ((Math.abs(targetX-this.x)>Math.abs(targetY-this.y)) && getMyRandomValue(100)>50) {
			if (targetX>this.x) {
				// go right
				turnDir=1;
			} else {
				// go left
				turnDir=3;
			}

			if (targetY<this.y) {
				// go up
				forcedTurnDir=0;
			} else
			if (targetY>this.y) {
				// go down
				forcedTurnDir=2;
			} else{
				// If the target is level, the fallback is the main direction, and a blocked tile
				// gets a second, fresh hazard roll.
				forcedTurnDir=turnDir;
			}
		} else {


			if (targetY>this.y) {
				// go down
				turnDir=2;
			} else {
				// go up
				turnDir=0;
			}

			if (targetX<this.x) {
				// go left
				forcedTurnDir=3;
			} else
			if (targetX>this.x) {
				// go right
				forcedTurnDir=1;
			} else{
				forcedTurnDir=turnDir;
			}
		}

		// A coward move reverses both directions to flee.
		if (doCowardMove==true) {
			if (turnDir==1) {
				turnDir=3;
			} else
			if (turnDir==3) {
				turnDir=1;
			} else
			if (turnDir==0) {
				turnDir=2;
			} else
			if (turnDir==2) {
				turnDir=0;
			}

			if (forcedTurnDir==1) {
				forcedTurnDir=3;
			} else
			if (forcedTurnDir==3) {
				forcedTurnDir=1;
			} else
			if (forcedTurnDir==0) {
				forcedTurnDir=2;
			} else
			if (forcedTurnDir==2) {
				forcedTurnDir=0;
			}
		}

		// Target resets to our position, so no step happens unless a free tile is found.
		targetX=x;
		targetY=y;

		// ====================================================
		boolean foundTileOnAim;
		// At most two attempts: main direction, then fallback. If both fail, myDirection is kept.
		int countMax=2;
		foundTileOnAim=false;
		while (foundTileOnAim==false && countMax>0) {
			targetX=x;
			targetY=y;
			switch (turnDir) {
				case 3:
					curX=tileX-1;

					// A hazard tile is refused on a roll of 25 or more.
					if (World.isSolidTile(curX,tileY) || World.isOccupied(curX,tileY) || (World.getTile(curX,tileY).hasFloorHazard && getMyRandomValue(100)>=25)) {
						foundTileOnAim=false;

					} else {
						foundTileOnAim=true;
						targetX=x-16;
					}
					break;

				case 1:
					curX=tileX+1;

					if (World.isSolidTile(curX,tileY) || World.isOccupied(curX,tileY) || (World.getTile(curX,tileY).hasFloorHazard && getMyRandomValue(100)>=25)) {
						foundTileOnAim=false;

					} else {
						foundTileOnAim=true;
						targetX=x+16;
					}
					break;

				case 2:
					curY=tileY+1;

					if (World.isSolidTile(tileX,curY) || World.isOccupied(tileX,curY) || (World.getTile(tileX,curY).hasFloorHazard && getMyRandomValue(100)>=25)) {
						foundTileOnAim=false;

					} else {
						foundTileOnAim=true;
						targetY=y+16;
					}
					break;

				case 0:
					curY=tileY-1;

					if (World.isSolidTile(tileX,curY) || World.isOccupied(tileX,curY) || (World.getTile(tileX,curY).hasFloorHazard && getMyRandomValue(100)>=25)) {
						foundTileOnAim=false;

					} else {
						foundTileOnAim=true;
						targetY=y-16;
					}
					break;

				default:
					foundTileOnAim=true;
			}

			if (foundTileOnAim==false) {
				turnDir=forcedTurnDir;
				countMax--;
			}
		}
		if (foundTileOnAim) {
			myDirection=turnDir;
		}

	}

	@Override
	public final void triggerInteraction() {
		switch (this.myType) {
			case 13:
			case 14:
				if (aiState<903) {
					aiState=903;
					animDelay=4;
					// With animDelay 4 the countdown shown is 3.
					aiCountdown=animDelay-1;
					World.addMessage(2,aiCountdown,this,true);
				}
				break;

			case 3:
				uiplaycard.init(this,true);

				break;

			case 20:
				uidialog.initNPC(this);
				break;

			case 9:
				// A subtype above 0 works without exit power. Subtype 1 leads to special level 13,
				// subtype 2 to a level jump.
				if (WorldGenerator.exitHasPower || subType>0) {
					World.doLevelJump=false;
					World.doLevelDone=true;

					if (this.subType==1) {
						World.doSpecialLevel=13;
					} else if (this.subType==2) {
						World.doLevelJump = true;
					}
					aiState=3;
				}
				break;

			case 27:
				switch (this.subType) {
					case 0:
						// aiState 2 makes each special exit fire once.
						if (aiState!=2) {
							World.doLevelDone=true;
							World.doSpecialLevel=10;
							aiState=2;
						}
						break;

					case 4:
						if (aiState!=2) {
							World.doLevelDone=true;
							World.doSpecialLevel=11;
							aiState=2;
						}
						break;

					case 5:
						if (aiState!=2) {
							World.doLevelDone=true;
							World.doSpecialLevel=12;
							aiState=2;
						}
						break;

					case 6:
						if (aiState!=2) {
							World.doLevelDone=true;
							World.doSpecialLevel=14;
							aiState=2;
						}
						break;
				}
				break;

			case 0:
				if (aiState<903) {
					aiState=903;
					Audio.playSoundPitched(Audio.FX_OPENDOOR);
					switch (subType) {
						case 1:
							// The door frees the same two tiles recorded in startX/startY by
							// preLevelPass and clears their radar.
							World.setUnoccupiedTile(startX,startY);
							World.setUnoccupiedTile(startX,startY+1);

							World.setRadar(startX,startY,0);
							World.setRadar(startX,startY+1,0);
							break;

						case 0:
							World.setUnoccupiedTile(startX,startY);
							World.setUnoccupiedTile(startX+1,startY);

							World.setRadar(startX,startY,0);
							World.setRadar(startX+1,startY,0);
							break;
					}
				}
				break;
		}

	}
	@Override
	public final void turnSleepy() {
		isSleepy=true;
		maxEnergy=1;
		energy=maxEnergy;
		skillAttack=0;
		skillDefend=0;

		if (settings.length>=12) {
			settings[12]=0;
		}
		if (settings.length>=13) {
			settings[13]=5;
		}
	}

}
