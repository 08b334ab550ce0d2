/*
 * Builds the tile layout of one 14x14 room from its four exit flags. roomGenerate counts the exits
 * and picks a 10x10 WGCell template that matches the exit pattern. It rotates the template so its
 * openings line up, then carves a corridor to each exit edge and draws a door for dead ends. Dead
 * ends with a locked door read and clear static WorldGenerator flags to place special rooms, so
 * the order in which rooms are generated decides which room gets which kind. reset restores the
 * all-1 tile map and clears every flag, and the constructor calls it so a new room starts blank.
 */
package com.galsaria.spacegrunts2.worldgenerator;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;

public class WorldRoom {
		/**
		 * Row-major 14x14 tiles, index x+y*14; the inner 10x10 area runs from 2 to 11 on both
		 * axes, and the rim holds the exit corridors.
		 */
		public int tileMap[];
		
		/**
		 * -1 after reset; the door code treats 0 specially, drawing only a plain door there and
		 * never the special door tiles.
		 */
		public int generatedID=-1;
		
		public boolean exitNorth;
		public boolean exitSouth;
		public boolean exitWest;
		public boolean exitEast;
		
		public boolean visitedByPlayer;
		public boolean isExitRoom;
		public boolean isBlueRoom;
		public boolean isHiddenRoom;
		/**
		 * Together with hasLockedDoor, selects the special-room branch of roomGenerate; either one
		 * alone has no effect there.
		 */
		public boolean limitedToOneExit;
		public boolean firstRoom;
		public boolean inUse;
		public boolean isGenerated;
		/**
		 * roomGenerate can clear this when no special room is left, or when the door it draws does
		 * not count as locked.
		 */
		public boolean hasLockedDoor;
		
		
		public WorldRoom(){
			// Allocated before reset, because reset fills every element with 1.
			tileMap=new int[14*14];
			reset();
			
		}
		
		// copies a 10x10 template into the inner area of the 14x14 room, rotated by the given degrees
		private final void copyTemplate(int[] myData, int rotation){
			// Any other rotation value leaves the tile map untouched. For 90, target (0,0) reads
			// source index (9-0)*10+0 = 90, so target row 0 is source column 0 read from bottom to
			// top.
			switch (rotation){
				case 0:
					for (int xx=0;xx<10;xx++){
						for (int yy=0;yy<10;yy++){
							tileMap[(2+xx+(yy+2)*14)]=(myData[xx+(yy)*10]);
						}
					}			
					break;
				case 90:
					for (int xx=0;xx<10;xx++){
						for (int yy=0;yy<10;yy++){
							tileMap[(2+xx+(yy+2)*14)]=(myData[((9-xx)*10)+(yy)]);
						}
					}	
					break;
				case 180:
					for (int xx=0;xx<10;xx++){
						for (int yy=0;yy<10;yy++){
							// 180 reverses both axes: target (0,0) takes source (9,9), index 99.
							tileMap[(2+xx+(yy+2)*14)]=(myData[(9-xx)+(9-yy)*10]);
						}
					}
					break;
				case 270:
					for (int xx=0;xx<10;xx++){
						for (int yy=0;yy<10;yy++){
							// For 270, target (0,0) takes source index 9, which is source (9,0),
							// so target row 0 is source column 9 read from top to bottom.
							tileMap[(2+xx+(yy+2)*14)]=(myData[(9-yy)+(xx)*10]);
						}
					}
					break;
				
			}
		}
		/**
		 * Returns 0 to 4, one for each true exit flag; roomGenerate uses the count to pick the
		 * template family.
		 */
		public int countExits(){

			int theExits=0;
			if (exitNorth){theExits++;}
			if (exitEast){theExits++;}
			if (exitSouth){theExits++;}
			if (exitWest){theExits++;}

			return theExits;
		}
		
		public void reset(){
			inUse=false;
			generatedID=-1;
			isGenerated=false;
			limitedToOneExit=false;
			firstRoom=false;
			hasLockedDoor=false;
			
			exitNorth=false;
			exitSouth=false;
			exitWest=false;
			exitEast=false;
			
			visitedByPlayer=false;
			for (int i=0;i<tileMap.length;i++){
				tileMap[i]=1;
			}
			isExitRoom=false;
			isBlueRoom=false;
			isHiddenRoom=false;

		}
		
		/**
		 * drawDoor only matters for rooms with exactly one exit; the special-room branch may
		 * switch it off for the rest of this call.
		 */
		public void roomGenerate(boolean drawDoor){
			int exitCount=countExits();
			int myroom=-1;
			
			// Dead end behind a locked door: the branches below are tried in order and the first
			// match claims the room, so earlier kinds take priority. Each claimed kind sets or
			// clears its static WorldGenerator flag, so later rooms skip that kind.
			if (limitedToOneExit && hasLockedDoor){
				//this is an exit (LOCKED DOOR IS PRESENT)
				if (WorldGenerator.needEndBoss && this.exitSouth){
					WorldGenerator.hasExitRoom=true;
					WorldGenerator.needEndBoss=false;
					isExitRoom=true;
					myroom=6;
				}else if (WorldGenerator.wantSpaceship && this.exitEast){
					WorldGenerator.wantSpaceship=false;
					isExitRoom=true;
					hasLockedDoor=false;
					drawDoor=false;
					myroom=7;
				}else if (WorldGenerator.wantCrawlspace && this.exitNorth){
					WorldGenerator.wantCrawlspace=false;
					isExitRoom=true;
					hasLockedDoor=false;
					drawDoor=false;
					myroom=7;
				}else if (WorldGenerator.wantDungeons && this.exitWest){
					WorldGenerator.wantDungeons=false;
					isExitRoom=true;
					hasLockedDoor=false;
					drawDoor=false;
					myroom=8;
				}else if (WorldGenerator.wantBioExit && this.exitSouth){
					// The bio exit uses the same template slots as the normal exit, but it is not
					// marked isExitRoom and sets World.needBioExitConsole instead.
					myroom = 2 + WorldGenerator.getMyRandomValue(2);
					WorldGenerator.wantBioExit=false;
					World.needBioExitConsole=true;
					drawDoor=false;
				}else if (!WorldGenerator.hasExitRoom){
					myroom = 2 + WorldGenerator.getMyRandomValue(2);
					WorldGenerator.hasExitRoom=true;
					isExitRoom=true;
				}else if (!WorldGenerator.hasWeaponryRoom && WorldGenerator.getMyRandomValue(100)<60){
					myroom = 0 + WorldGenerator.getMyRandomValue(2);
					WorldGenerator.hasWeaponryRoom=true;
					isBlueRoom=true;
				}else if(!WorldGenerator.hasFruitRoom && WorldGenerator.getMyRandomValue(100)<20){
					WorldGenerator.hasFruitRoom=true;
					Globals.debug("adding fruit room");
					isBlueRoom=true;
					myroom=9;
				}else if(!WorldGenerator.hasMedLabroom && WorldGenerator.getMyRandomValue(100)<30){
					WorldGenerator.hasMedLabroom=true;
					Globals.debug("added medlab room");
					isBlueRoom=true;
					myroom=10;
				}else if(!WorldGenerator.hasFloorTeleport && World.world<5 && WorldGenerator.getMyRandomValue(100)<10 && this.exitSouth){
					myroom=11;
					WorldGenerator.hasFloorTeleport=true;
					Globals.debug("added floor-teleport room");
					isBlueRoom=true;
				}else if(!WorldGenerator.hasHiddenRoom){
					myroom = 4 + WorldGenerator.getMyRandomValue(2);
					WorldGenerator.hasHiddenRoom=true;
					isHiddenRoom=true;
				}else{
					myroom=-1;
					this.hasLockedDoor=false;
				}
	
				// The template is turned to face the single exit: north 0, east 90, south 180, and
				// the else covers west with 270.
				if (myroom>=0){
					if (exitNorth){
						copyTemplate(WGCell.ROOM5.data[myroom], 0);
					}else if (exitEast){
						copyTemplate(WGCell.ROOM5.data[myroom], 90);
					}else if (exitSouth){
						copyTemplate(WGCell.ROOM5.data[myroom],180);
					}else{
						copyTemplate(WGCell.ROOM5.data[myroom],270);
					}
				}else{
					if (exitNorth){
						copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)], 0);
					}else if (exitEast){
						copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)], 90);
					}else if (exitSouth){
						copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)],180);
					}else{
						copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)],270);
					}
				}
			}else if (exitCount==1){
				//room-0!
				if (exitNorth){
					copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)], 0);
				}else if (exitEast){
					copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)], 90);
				}else if (exitSouth){
					copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)],180);
				}else{
					copyTemplate(WGCell.ROOM0.data[WorldGenerator.getMyRandomValue(WGCell.ROOM0.data.length)],270);
				}
			}else if((exitCount==2) && ((exitNorth && exitSouth) || (exitWest && exitEast))){
				//room-1!
				if (exitWest){
					// Straight corridor: an unrotated template serves north-south, and a west-east
					// pair is turned 90 degrees.
					copyTemplate(WGCell.ROOM1.data[WorldGenerator.getMyRandomValue(WGCell.ROOM1.data.length)], 90);
				}else{
					copyTemplate(WGCell.ROOM1.data[WorldGenerator.getMyRandomValue(WGCell.ROOM1.data.length)], 0);
				}
			}else if ((exitCount==2) && ((exitNorth && exitEast) || (exitEast && exitSouth) || (exitSouth && exitWest) || (exitNorth && exitWest))){
				
				// Unrotated corner templates serve north-east; each 90-degree step moves to the
				// next pair: east-south, south-west, then north-west in the else.
				if (exitNorth && exitEast){
					//room-3!
					copyTemplate(WGCell.ROOM3.data[WorldGenerator.getMyRandomValue(WGCell.ROOM3.data.length)], 0);
				}else if (exitEast && exitSouth){
					//room-3!
					copyTemplate(WGCell.ROOM3.data[WorldGenerator.getMyRandomValue(WGCell.ROOM3.data.length)], 90);
				}else if (exitSouth && exitWest){
					//room-3!
					copyTemplate(WGCell.ROOM3.data[WorldGenerator.getMyRandomValue(WGCell.ROOM3.data.length)], 180);
				}else{
					//room-3!
					copyTemplate(WGCell.ROOM3.data[WorldGenerator.getMyRandomValue(WGCell.ROOM3.data.length)], 270);
				}                   
			}else if (exitCount==3){
				//room-2!
				if (exitEast && exitNorth && exitSouth){
					//east-north-south
					copyTemplate(WGCell.ROOM2.data[WorldGenerator.getMyRandomValue(WGCell.ROOM2.data.length)], 0);
				}else if (exitWest && exitEast && exitSouth){
					//west=east=south
					copyTemplate(WGCell.ROOM2.data[WorldGenerator.getMyRandomValue(WGCell.ROOM2.data.length)], 90);
				}else if (exitWest && exitNorth && exitSouth){
					//west=north=south
					copyTemplate(WGCell.ROOM2.data[WorldGenerator.getMyRandomValue(WGCell.ROOM2.data.length)], 180);
				}else{
					// The remaining three-exit case is west-north-east.
					copyTemplate(WGCell.ROOM2.data[WorldGenerator.getMyRandomValue(WGCell.ROOM2.data.length)], 270);
				}
			}else if (exitCount==4){
				//room-4!
				switch (WorldGenerator.getMyRandomValue(4)){
					// default falls through to case 0, so any unexpected random value still draws
					// an unrotated template.
					default:
					case 0:
						copyTemplate(WGCell.ROOM4.data[WorldGenerator.getMyRandomValue(WGCell.ROOM4.data.length)], 0);
						break;
					case 1:
						copyTemplate(WGCell.ROOM4.data[WorldGenerator.getMyRandomValue(WGCell.ROOM4.data.length)], 90);
						break;
					case 2:
						copyTemplate(WGCell.ROOM4.data[WorldGenerator.getMyRandomValue(WGCell.ROOM4.data.length)], 180);
						break;
					case 3:
						copyTemplate(WGCell.ROOM4.data[WorldGenerator.getMyRandomValue(WGCell.ROOM4.data.length)], 270);
						break;
				}
			}else{
				// No exits: builds a closed box instead of using a template. Tile 2 goes on the
				// ring where x or y is 2 or 11 and tile 0 inside; each inner tile becomes 5 when
				// Globals.getRandom(100) returns 99, which uses Globals' generator rather than
				// WorldGenerator's.
				for (int x=2;x<12;x++){
					for (int y=2;y<12;y++){
						if (x==2 || y==2 || x==11 || y==11){
							tileMap[(x+(y)*14)]=2;
						}else{
							tileMap[(x+(y)*14)]=0;
							if (Globals.getRandom(100)==99){tileMap[(x+(y)*14)]=5;}
						}
					}
				}
			}
			
		
			// doorTile, doorPos and doorCrack are set again for each side below; north and south
			// use door tile 9, west and east use 10.
			int doorTile=10;
			int doorPos=0;
			boolean doorCrack=false;
			if (exitNorth){
				doorTile=9;
				doorPos=0;
				doorCrack=false;
				// 40% of north corridors get a cracked row: the corridor row whose yy equals
				// doorPos has its two floor tiles set to 42.
				if (WorldGenerator.getMyRandomValue(100)<40){doorCrack=true;
					doorPos=WorldGenerator.getMyRandomValue(2);
				}
	
				// North corridor: rows 0 to 2, columns 5 to 8; columns 5 and 8 become tile 3, and
				// columns 6 and 7 are cleared to 0.
				for (int yy=0;yy<3;yy++){
					for (int xx=5;xx<9;xx++){
						if (xx==5||xx==8){
							tileMap[(xx+(yy)*14)]=3;
						}else{
							tileMap[(xx+(yy)*14)]=0;
							if (doorCrack){
								if (yy == doorPos){tileMap[(xx+(yy)*14)]=42;}
							}
						}
						// The door goes on the outermost tile (6,0), only for dead-end rooms with
						// drawDoor set; special rooms use their own door tile, checked as exit,
						// then blue, then hidden.
						if (drawDoor && yy==0 && xx==6 && exitCount==1){
							
							if (exitCount==1 && generatedID!=0){
									if (isExitRoom){
										tileMap[(xx+(yy)*14)]=19;
									}else if(isBlueRoom){
										tileMap[(xx+(yy)*14)]=23;
									}else if(isHiddenRoom){
										tileMap[(xx+(yy)*14)]=26;
									}else{
										tileMap[(xx+(yy)*14)]=doorTile;						
									}
									
									// World feature 13 removes the door entirely, and the lock
									// with it.
									if (World.WorldHasFeature(13)){
										this.tileMap[(xx+(yy)*14)]=0;
										hasLockedDoor=false;
									}
									// A plain north door (9) or the hidden-room door (26) does not
									// count as locked, so the flag is cleared.
									if (this.tileMap[(xx+(yy)*14)]==9 || this.tileMap[(xx+(yy)*14)]==26){
										hasLockedDoor=false;
									}
							}else{
								// generatedID 0 gets only the plain door, and no door at all when
								// feature 13 is present.
								if (!World.WorldHasFeature(13)){
									tileMap[(xx+(yy)*14)]=doorTile;
								}
							}
						}
					}
				}
			}
			
			if (exitSouth){
				doorTile=9;
				doorPos=0;
				doorCrack=false;
				if (WorldGenerator.getMyRandomValue(100)<40){doorCrack=true;
					doorPos=WorldGenerator.getMyRandomValue(2);
				}
				
				// The south corridor mirrors the north one on rows 11 to 13, with its door at
				// (6,13) and hidden door tile 28.
				for (int yy=11;yy<14;yy++){
					for (int xx=5;xx<9;xx++){
						if (xx==5||xx==8){
							tileMap[(xx+(yy)*14)]=3;
						}else{
							tileMap[(xx+(yy)*14)]=0;
							if (doorCrack){
								if (yy == doorPos){tileMap[(xx+(yy)*14)]=42;}
							}
						}
						if (drawDoor && yy==13 && xx==6 && exitCount==1){
								if (generatedID !=0){
									if (isExitRoom){
										tileMap[(xx+(yy)*14)]=19;
									}else if(isBlueRoom){
										tileMap[(xx+(yy)*14)]=23;
									}else if(isHiddenRoom){
										tileMap[(xx+(yy)*14)]=28;
									}else{
										tileMap[(xx+(yy)*14)]=doorTile;			
									}
									if (World.WorldHasFeature(13)){
										this.tileMap[(xx+(yy)*14)]=0;
										hasLockedDoor=false;
									}
									if (this.tileMap[(xx+(yy)*14)]==9 || this.tileMap[(xx+(yy)*14)]==28){
										hasLockedDoor=false;
									}
								}else{
									if (!World.WorldHasFeature(13)){
										tileMap[(xx+(yy)*14)]=doorTile;
									}
								}
						}
					}
				}
			}
			
			if (exitWest){
				doorTile=10;
			
				// West corridor: columns 0 to 2, rows 5 to 8, with rows 5 and 8 as tile 3. It has
				// no cracked variant, and its door sits at (0,7) using tile 20, 24 or 29.
				for (int yy=5;yy<9;yy++){
					for (int xx=0;xx<3;xx++){
						if (yy==5||yy==8){
							tileMap[(xx+(yy)*14)]=3;
						}else{
							tileMap[(xx+(yy)*14)]=0;
						}
						if (drawDoor && xx==0 && yy==7 && exitCount==1){
								if (exitCount==1 && generatedID !=0){
									if (isExitRoom){
										tileMap[(xx+(yy)*14)]=20;
									}else if(isBlueRoom){
										tileMap[(xx+(yy)*14)]=24;
									}else if(isHiddenRoom){
										tileMap[(xx+(yy)*14)]=29;
									}else{
										tileMap[(xx+(yy)*14)]=doorTile;						
									}
									if (World.WorldHasFeature(13)){
										this.tileMap[(xx+(yy)*14)]=0;
										hasLockedDoor=false;
									}
									// Only tile 9 or 29 clears the lock here, so the plain west
									// door tile 10 leaves hasLockedDoor set.
									if (this.tileMap[(xx+(yy)*14)]==9 || this.tileMap[(xx+(yy)*14)]==29){
										hasLockedDoor=false;
									}
								}else{
									if (!World.WorldHasFeature(13)){
										tileMap[(xx+(yy)*14)]=doorTile;
									}
								}
						}
					}
				}
			}
			
			if (exitEast){
				doorTile=10;
			
				// The east corridor mirrors the west one on columns 11 to 13, with its door at
				// (12,7) and hidden door tile 27.
				for (int yy=5;yy<9;yy++){
					for (int xx=11;xx<14;xx++){
						if (yy==5||yy==8){
							tileMap[(xx+(yy)*14)]=3;
						}else{
							tileMap[(xx+(yy)*14)]=0;
						}
						if (drawDoor && xx==12 && yy==7 && exitCount==1){
								if (generatedID !=0){
									if (isExitRoom){
										tileMap[(xx+(yy)*14)]=20;
									}else if(isBlueRoom){
										tileMap[(xx+(yy)*14)]=24;
									}else if(isHiddenRoom){
										tileMap[(xx+(yy)*14)]=27;
									}else{
										tileMap[(xx+(yy)*14)]=doorTile;							
									}
									if (World.WorldHasFeature(13)){
										this.tileMap[(xx+(yy)*14)]=0;
										hasLockedDoor=false;
									}
									if (this.tileMap[(xx+(yy)*14)]==9 || this.tileMap[(xx+(yy)*14)]==27){
										hasLockedDoor=false;
									}								
								}else{
									if (!World.WorldHasFeature(13)){
										tileMap[(xx+(yy)*14)]=doorTile;
									}
								}
						}
					}
				}
			}
		
			
			
			// place tile 31 on random floor tiles that sit directly below a wall or window
			for (int i=0;i<8;i++){
				int xx=WorldGenerator.getMyRandomValue(10)+2;
				int yy=WorldGenerator.getMyRandomValue(10)+2;
				// A draw that lands on a non-floor tile, or on floor without tile 2 or 3 directly
				// above it, is skipped, so fewer than eight tiles may be placed.
				if (this.tileMap[(xx+(yy)*14)]==0){
					if (this.tileMap[(xx+(yy-1)*14)]==2 || this.tileMap[(xx+(yy-1)*14)]==3){
						this.tileMap[(xx+(yy)*14)]=31;
					}
				}
			}
			
			// In the first room, clears tile 5 and the values 305 and 505 (5 plus 300 or 500) from
			// the inner area to plain floor 0.
			if (firstRoom){
				for (int xx=0;xx<10;xx++){
					for (int yy=0;yy<10;yy++){
						if (tileMap[2+xx+(2+yy)*14]==5 || tileMap[2+xx+(2+yy)*14]-500==5 || tileMap[2+xx+(2+yy)*14]-300==5){
							tileMap[2+xx+(2+yy)*14]=0;
						}
					}
				}			}
			
			// Set last, after every tile write, so the flag marks a finished layout.
			isGenerated=true;
			
		}
		
		public void setUsed(){
			this.inUse=true;
		}
}
