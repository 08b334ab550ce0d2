package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;

public class MonsterEntity extends EntitySprite {

    public boolean						hasShadow;
    public int							lostPlayerFromSightCount;
    public boolean						selfHandleOffScreen;

    public static final int [][] randomScenery = {
            {32,163,	13,12},
            {45,163,	11,14},
            {56,166,	14,11},
            {256,192,	13,12},
            {269,192,	11,14},
            {280,195,	14,11},
            {272,240,	10,8},
            {320,224,	16,10}
    };

    public static final int [][] bigScenery = {
            {574,433,	76,48},
            {545,433,	29,20},
            {545,453,	16,14},
            {545,467,	28,14},
            {192,240,	16,16},
            {658,433,	51,69},
            {545,483,	19,19},
            {0,0,0,0},
            {353,224,	48,35},
            {710,429,	32,53}
    };
    public static final String [] bigSceneryNames = {
            "Crashed ship","Debris","Debris","Debris","Spiderweb","Statue","Crawlspace","","Turbine","Incubator"
    };

    // weighted pick of an alien type: [4] spawn weight, [17]-[18] level range, [26] home world
    public static final int getRandomAlien(EntitySprite sprite) {
    	int totalWeight=0;
    	for (int i=0; i<alienBaseTypes.length; i++) {
    		// With no sprite, this test can still draw from the sprite once the level is past 1
    		// and out of range.
    		if (alienBaseTypes[i][4]>0 && ((World.continuesLevel>=alienBaseTypes[i][17] && World.continuesLevel<=alienBaseTypes[i][18])
    				|| (World.continuesLevel>1 && sprite.getMyRandomValue(100)<alienBaseTypes[i][17])
    				|| alienBaseTypes[i][26]==World.world)) {
    			if (alienBaseTypes[i][26]==World.world) {
    				// Home-world entries get 250 extra weight. For example, weight 5 counts as
    				// 255, so they dominate the pick.
    				totalWeight+=250;
    			}
    			totalWeight+=alienBaseTypes[i][4];
    		}
    	}

    	int roll;
    	if (sprite!=null) {
    		roll=sprite.getMyRandomValue(totalWeight);
    	} else {
    		// With no sprite, the global generator is still drawn once, but the roll stays 0, so
    		// the first eligible entry wins.
    		Globals.getRandom(totalWeight);
    		roll=0;
    	}

    	int weight=0;
    	for (int i=0; i<alienBaseTypes.length; i++) {
    		if (alienBaseTypes[i][4]>0 && ((World.continuesLevel>=alienBaseTypes[i][17] && World.continuesLevel<=alienBaseTypes[i][18])
    				|| (World.continuesLevel>1 && sprite.getMyRandomValue(100)<alienBaseTypes[i][17])
    				|| alienBaseTypes[i][26]==World.world)) {
    			if (alienBaseTypes[i][26]==World.world) {
    				weight+=250;
    			}
    			weight+=alienBaseTypes[i][4];
    			// Cumulative pick using <=. With weights 10 and 20, rolls 0 to 10 pick the first
    			// entry and 11 to 29 pick the second.
    			if (roll<=weight) {
    				if (alienBaseTypes[i][4]<=0) {
    					return 0;
    				}
    				return i;
    			}
    		}
    	}
    	// Reached when nothing qualifies, for example when the total weight is 0.
    	return 0;
    }

    @Override
    public final void attack() {
    	if (myType==1 || myType==22) {
    		setAnimation(1);
    	}
    }

    public final void checkOurTriggers () {
    	
    	if (isSleepy) {
    		return;
    	}

    	// Chases with settings[24] percent chance. Unlocked item 80 lets only 40 percent of those
    	// through. Otherwise the monster wanders one step at most on each axis.
    	if (! isConfused && getMyRandomValue(100) <= settings[24] && ! myCanvas.myPlayer.invisible && (! World.unlockedItems[80] || getMyRandomValue(100) >= 60)) {
    		
    		if (! myCanvas.myPlayer.invisible && World.getTile(tileX,tileY).seenByPlayer && ! isSleepy && (! isSick || getMyRandomValue(100)<10)) {
        		// we're visible, maybe see player
        		moveToTileX=myCanvas.myPlayer.tileX;
        		moveToTileY=myCanvas.myPlayer.tileY;
        		
        		// When within one tile on both axes, there is a settings[12] percent chance of
        		// keeping the player as target and skipping the signal scan.
        		if (Math.abs(moveToTileX-tileX)<2 && Math.abs(moveToTileY-tileY)<2) {
        			if (getMyRandomValue(100) < settings[12]) {
        				return;
        			}
        		}
    		}
    		
    		// signal override
    		int bestSignal=0;
    		// Scans a 9x9 tile window. The strongest signal on a tile the player has seen becomes
    		// the target, but sick monsters ignore signals.
    		for (int xx=tileX-4; xx<=tileX+4; xx++) {
    			for (int yy=tileY-4; yy<=tileY+4; yy++) {
    				if (World.getSignal(xx,yy)>bestSignal && World.getTile(xx,yy).seenByPlayer) {
    					if (isSleepy) {
    						if (getMyRandomValue(100)<10) {
								isSleepy=false;
    						}
    					} else if (! isSick) {
    						moveToTileX=xx;
    						moveToTileY=yy;
    						bestSignal=World.getSignal(xx,yy);
    					}
    				}
    				// A repulser mirrors its position through our tile; one 3 tiles left sends us
    				// 3 tiles right. It needs no seen tile, and a repulser found later overrides
    				// an earlier target.
    				if (World.getSignalType(xx,yy)==2) {
    					// repulser
    					if (xx<tileX) {
    						moveToTileX=tileX+(tileX-xx);
    					} else if (xx>tileX) {
    						moveToTileX=tileX-(xx-tileX);
    					}
    					
    					if (yy<tileY) {
    						moveToTileY=tileY+(tileY-yy);
    					} else if (yy>tileY) {
    						moveToTileY=tileY-(yy-tileY);
    					}
    				}
    			}
    		}
    		
    	} else {
    		moveToTileX=tileX+getMyRandomValue(3)-1;
    		moveToTileY=tileY+getMyRandomValue(3)-1;
    	}
     }
    
	@Override
	public final void die() {
		int 	count,count2;
		int		xx,yy;
		
		// Starts as dead; cases that keep the entity around reset died to false.
		aiState=903;
		died=true;
		
		// Type 1 uses its movement target so the death tile is where it was heading.
		if (myType==1) {
			tileX=(targetX+(w>>1))>>4;
			tileY=(targetY+(h-2))>>4;
		} else {
			// The tile is taken from the bottom centre. For example, x=40 and w=16 give (48)>>4 =
			// tile 3.
			tileX=(x+(w>>1))>>4;
			tileY=(y+(h-2))>>4;
		}
		
		// Frees the tile first; cases 0, 12, 13 and 14 occupy it again.
		World.setUnoccupiedTile(tileX, tileY);
		
		switch (myType) {
		
		case	0:
			aiState=1;
			died=false;
			World.setTileOccupied(tileX, tileY, this);
			triggerInteraction();
		break;
		
		case	1:
			World.setMonsterDamage(tileX,tileY,0);
			if (invisibleItem>0) {
				int index=MonsterEntityList.add(2,tileX,tileY,invisibleItem,this);
				if (index>=0) {
					MonsterEntityList.myList[index].ySpeed=-32;
					MonsterEntityList.myList[index].ySpeedAdd=-32;
				}
			} else if (getMyRandomValue(100)<=settings[10]) {
				int index=MonsterEntityList.add(2,tileX,tileY,-1,this);
				if (index>=0) {
					MonsterEntityList.myList[index].ySpeed=-32;
					MonsterEntityList.myList[index].ySpeedAdd=-32;
				}
			} else if (getMyRandomValue(100)<10) {
				if (w<20 && h<20) {
					MonsterEntityList.add(17,tileX,tileY,6,null);
				} else {
					int index=MonsterEntityList.add(17,tileX,tileY,7,null);
					if (index>=0) {
						MonsterEntityList.myList[index].preLevelPass(myCanvas.myPlayer,myCanvas.myWorld);
					}
				}
			}
			
			myCanvas.myPlayer.increaseXP(1);

			if (World.unlockedItems[77]) {
				myCanvas.myPlayer.increaseEnergy(1);
			}
			
			if (World.unlockedCodexForAlien[subType] && World.unlockedResearchForAlien[subType]<100) {
				World.unlockedResearchForAlien[subType]+=1;
			}
			PlayerProfile.increaseStat(7, 1);

			if (isFrozen) {
				Audio.playSoundPitched(Audio.FX_ICEBREAK);
				
				count=4;
				while (--count>=0) {
					FXEntityList.add(1,x+getMyRandomValue(w),y+getMyRandomValue(h),102,this);
				}
			} else {
				if (w<=16 && h<=16) {
					FXEntityList.add(5,x,y, 0, this);
				} else {
					count=4;
					while (--count>=0) {
						FXEntityList.add(1,x+getMyRandomValue(w),y+getMyRandomValue(h),104,this);
					}
				}
			}
			
			// check if we're infected?
			if (isInfected) {
				// Infection hits every non-player occupant with the same type and subtype in a
				// 21x21 tile square.
				count=tileX-10;
				while (count<=tileX+10) {
					count2=tileY-10;
					while (count2<=tileY+10) {
						EntitySprite occupant=World.getOccupant(count,count2);
						if (occupant!=null && ! occupant.isPlayer && occupant.myType==myType && occupant.subType==subType) {
							World.addDamageMonsters(count,count2,4,this,0);
						}
						
						count2+=1;
					}
					count+=1;
				}
			// check omega infection?
			} else if (isOmegaInfected) {
				Globals.debug("OMEGA");
				// Omega infection reaches 65x65 tiles and ignores subtype.
				count=tileX-32;
					while (count<=tileX+32) {
						count2=tileY-32;
						while (count2<=tileY+32) {
							EntitySprite occupant=World.getOccupant(count,count2);
							if (occupant!=null && ! occupant.isPlayer && occupant.myType==myType) {
								World.addDamageMonsters(count,count2,6,this,0);
							}
							
							count2+=1;
						}
						count+=1;
					}
			}
			
			// A negative sound id means silence.
			if (settings[20]>=0) {
				Audio.playSoundPitched(settings[20]);
			}
		break;

		case	4:
			World.setMonsterDamage(tileX,tileY,0);
			Audio.playSoundPitched(Audio.FX_WOODDEBRIS);
			
			if (getMyRandomValue(100) <= settings[10]) {
				count=MonsterEntityList.add(2,tileX,tileY,subType,this);
				if (count>=0) {
					MonsterEntityList.myList[count].ySpeed=-32;
					MonsterEntityList.myList[count].ySpeedAdd=-32;
				}
				
				// Above 100 the drop is guaranteed, which is when tutorial 29 fires.
				if (settings[10]>100) {
					Globals.triggerTut(29,true);
				}
			}

		break;

		case	5:
			if (getMyRandomValue(100)<=settings[10]) {
				World.setMonsterDamage(tileX,tileY,0);
				Audio.playSoundPitched(Audio.FX_EXPLODE);
				
				int index=MonsterEntityList.add(2,tileX,tileY,subType,this);
				if (index>=0) {
					MonsterEntityList.myList[index].ySpeed=-32;
					MonsterEntityList.myList[index].ySpeedAdd=-32;
					MonsterEntityList.myList[index].preLevelPass(myCanvas.myPlayer,myCanvas.myWorld);
				}
				
				// extra drops on free tiles around us, each one less likely
				int dropChance=80;
				for (xx=tileX-1; xx<=tileX+1; xx++) {
					for (yy=tileY-1; yy<=tileY+1; yy++) {
						if (! World.isSolidTile(xx,yy) && ! World.isOccupied(xx,yy) && getMyRandomValue(100)<=dropChance) {
							int extra=MonsterEntityList.add(2,xx,yy,-1,this);
							if (extra>=0) {
								MonsterEntityList.myList[extra].ySpeed=-32;
								MonsterEntityList.myList[extra].ySpeedAdd=-32;
								MonsterEntityList.myList[extra].preLevelPass(myCanvas.myPlayer,myCanvas.myWorld);
							}
							dropChance-=25;
						}
					}
				}
			}
		break;
		
		case	7:
			MonsterEntityList.add(23,tileX,tileY,999,null);
			
			for (count=tileX-1; count<=tileX+1; count++) {
				for (int count3=tileY-1; count3<=tileY+1; count3++) {
					// Tiles of type 1 are left alone, so they take no damage and are not
					// destroyed.
					if (World.getTile(count,count3).tile != 1) {
						// damage surroundings
						World.addDamageMonsters(count, count3, 5, this, 7);
						World.addDamagePlayer(count, count3, 5, this, 7);
						
						// destroy tile, place effect
						World.destroyTile(count,count3);
						FXEntityList.add(4,(count<<4)-8,(count3<<4)-8,0,null);
					
						if (getMyRandomValue(100)<5) {
							MonsterEntityList.add(16,count,count3,0,this);
						}
					}
				}
			}
			
			Audio.playSound(Audio.FX_EXPLODE);
			World.setScreenshake(4);
		break;
		
		case	11:
			// clear the tiles we were standing on
			if (subType==0 || subType==2) {
				World.putTile(tileX,tileY,0);
				World.putTile(tileX+1,tileY,0);
				// Appearance is refreshed after putTile so it reflects the cleared tile.
				World.getTile(tileX,tileY).setOurAppearance();
				World.getTile(tileX+1,tileY).setOurAppearance();
				World.getTile(tileX,tileY).floorType=160;
				World.getTile(tileX+1,tileY).floorType=160;
			} else if (subType==1 || subType==3) {
				World.putTile(tileX,tileY,0);
				World.putTile(tileX,tileY-1,0);
				World.getTile(tileX,tileY).setOurAppearance();
				World.getTile(tileX,tileY-1).setOurAppearance();
				World.getTile(tileX,tileY).floorType=160;
				World.getTile(tileX,tileY-1).floorType=160;
			}
			
			count=0;
			while (count<6) {
				FXEntityList.add(1,x+getMyRandomValue(8),y+getMyRandomValue(8),103,null);
				count+=1;
			}

			Audio.playSoundPitched(Audio.FX_DEBRISTONES);
			Audio.playSoundPitched(Audio.FX_JINGLESECRET);
			
			myCanvas.unlockAchievement(4);

		break;

		case	12:
			Audio.playSoundPitched(Audio.FX_GORESPLAT);
			
			if (World.WorldHasFeature(7)) {
				spawnAroundUs(6,100);
			}
			
			died=false;
			World.setTileOccupied(tileX, tileY, this);
			aiState=903;
			// The entity stays as a corpse, drawn two widths further along the sheet.
			xOffset=baseXOffset+(w<<1);
		break;

		case	13:
		case	14:
			died=false;
			World.setTileOccupied(tileX, tileY, this);
			triggerInteraction();
		break;

		case	21:
			for (xx=tileX-1; xx<=tileX+1; xx++) {
				for (yy=tileY-1; yy<=tileY+1; yy++) {
					World.addDamageMonsters(xx, yy, 10, this, 7);
					World.addDamagePlayer(xx, yy, 10, this, 7);
				}
			}
			
			FXEntityList.add(10,(tileX<<4)-8,(tileY<<4)-8,0,null);
			FXEntityList.add(13,(tileX<<4)-8,(tileY<<4)-8,0,null);
			
			Audio.playSound(Audio.FX_EXPLODE);
			World.setScreenshake(2);
		break;

		case	26:
			// Frees the body row except its edge tiles. The next loop frees the row above and
			// fills the body's interior with type 15 at 80 percent per tile.
			for (xx=(x>>4)+2; xx<((x+w)>>4)-1; xx++) {
				World.setUnoccupiedTile(xx, tileY);
			}
		
			died=false;
			// blob sticks around for even more gooping!
			for (xx=(x>>4)+1; xx<(x+w)>>4; xx++) {
				World.setUnoccupiedTile(xx, tileY-1);
				for (yy=(y>>4)+1; yy<tileY-1; yy++) {
					if (getMyRandomValue(100)<80) {
						MonsterEntityList.add(15,xx,yy,0,this);
					}
				}
			}

			Audio.playSoundPitched(Audio.FX_THEBLOBDIE);
			
			myCanvas.unlockAchievement(12);
			
			aiState=903;
			aiCountdown=80;
		break;
		
		case	6:
		case	24:
			MonsterEntityList.add(23,tileX,tileY,999,null);
			
			// subType sets the radius, damage and debris chance. For example, subType 2 gives 5x5
			// tiles, 12 damage and 9 percent.
			for (xx=tileX-subType; xx<=tileX+subType; xx++) {
				for (yy=tileY-subType; yy<=tileY+subType; yy++) {
					if (World.getTile(xx,yy).tile != 1) {
						// damage surroundings
						World.addDamageMonsters(xx, yy, 10+subType, this, 7);
						World.addDamagePlayer(xx, yy, 10+subType, this, 7);
					
						// destroy tile, place effect
						World.destroyTile(xx,yy);
						FXEntityList.add(4,(xx<<4)-8,(yy<<4)-8,0,null);
					
						if (getMyRandomValue(100)<7+subType) {
							MonsterEntityList.add(16,xx,yy,0,this);
						}
					}
				}
			}

			Audio.playSound(Audio.FX_EXPLODE);
			
			if (myType==6) {
				World.setScreenshake(4);
			} else {
				World.setScreenshake(2);
			}
		break;
		
		case	18:
		case	22:
			died=false;
			aiState=903;
			hasShadow=false;
			hasReflection=false;
			
			int spElement=-1;
			switch(subType) {
				
			case	0:
				// Resizes to 14x6 while keeping the bottom centre. For example, x=100, w=20, y=50,
				// h=20 becomes x=103, y=64.
				y+=h;
				x+=w>>1;
				xOffset=173;
				yOffset=136;
				baseYOffset=136;
				w=14;
				h=6;
				y-=h;
				x-=w>>1;

				spElement=0;
			break;
			
			case	1:
				y+=h;
				x+=w>>1;
				xOffset=250;
				yOffset=135;
				baseYOffset=135;
				w=14;
				h=6;
				y-=h;
				x-=w>>1;

				spElement=1;
			break;
			
			case	2:
				y+=h;
				x+=w>>1;
				xOffset=329;
				yOffset=135;
				baseYOffset=135;
				w=14;
				h=6;
				y-=h;
				x-=w>>1;

				spElement=2;
			break;
			
			case	3:
				y+=h;
				x+=w>>1;
				xOffset=397;
				yOffset=135;
				baseYOffset=135;
				w=14;
				h=6;
				y-=h;
				x-=w>>1;

				spElement=3;
			break;
			
			}
			
			// aiCountdown serves as the spore chance in percent.
			if (getMyRandomValue(100)<=aiCountdown) {
				if (w<16) {
					MonsterEntityList.add(19,tileX,tileY,World.sporeTypes[spElement],this);
				} else {
					for (xx=tileX-2; xx<=tileX+2; xx++) {
						for (yy=tileY-2; yy<=tileY+2; yy++) {
							if (World.getTile(xx,yy).tile != 1 && ! World.isOccupied(xx,yy) && getMyRandomValue(100)<70) {
								MonsterEntityList.add(19,xx,yy,World.sporeTypes[spElement],this);
							}
						}
					}
				}

				if (spElement<0) {
					return;
				}
				
				switch(World.sporeTypes[spElement]) {
				
				case	1:
					World.addMessage(4, "Healing spores!", myCanvas.myPlayer);
					// Messages always show, but tutorials fire only when the player can see the
					// tile.
					if (World.getTile(tileX,tileY).visibleByPlayer) {
						Globals.triggerTut(1, true);
					}
				break;
				
				case	2:
					World.addMessage(4, "Poison spores!", myCanvas.myPlayer);
					if (World.getTile(tileX,tileY).visibleByPlayer) {
						Globals.triggerTut(2, true);
					}
				break;
				
				case	3:
					World.addMessage(4, "Strong sweet smell.", myCanvas.myPlayer);
					if (World.getTile(tileX,tileY).visibleByPlayer) {
						Globals.triggerTut(3, true);
					}
				break;
				
				}
			}
		break;
		
		}
	}
	
}
