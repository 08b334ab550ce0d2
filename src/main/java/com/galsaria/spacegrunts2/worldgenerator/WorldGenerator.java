/*
 * Builds seeded, procedurally generated levels. GenerateEpisode seeds a pseudo-random stream once
 * per run and rolls episode-wide traits: the spore, plant and fruit tables, the chapter name, a
 * world event and an alternate route. GenerateWorld then uses that stream to grow a tree of rooms
 * on a 16x16 grid, linking neighbours with matching exits, ending branches as dead ends and adding
 * a locked boss room when one is needed. It then copies each room's 14x14 tile map into the world
 * map in generation order. Key spots found in room maps are pushed onto the shared keyX/keyY stack
 * and later popped at random to place keycards for locked rooms or a trinket. All state is static,
 * so GenerateWorld depends on the stream and episode values left by GenerateEpisode, and every
 * extra draw changes all later results.
 */
package com.galsaria.spacegrunts2.worldgenerator;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.myCanvas;

public class WorldGenerator {
    /**
     * Feature IDs stored in the rows of WORLD_HASFEATURES and passed to World.WorldHasFeature.
     */
    public static final int world_HasSkewedWalls=0;
    public static final int world_HasFloorFlamers=1;
    public static final int world_HasAliendPods=2;
    public static final int world_HasReflections=3;
    public static final int world_HasLights=4;
    public static final int world_HasAcidWaste=5;
    public static final int world_HasKeysIncrates=6;
    public static final int world_HasAlienSpiders=7;
    public static final int world_HasPlasmaBombs=8;
    public static final int world_HasOfficeScenery=9;
    public static final int world_HasDecals=10;
    public static final int world_HasStations=11;
    public static final int world_HasArmory=12;
    public static final int world_HasNoDoors=13;
    public static final int world_HasFlameExhaust=14;
    public static final int world_HasDefenseSystems=15;
    public static final int world_HasWallCritters=16;
    public static final int world_HasSpiderwebs=17;
    public static final int world_HasFruitRoom=18;
    public static final int world_HasTerminals=19;
    public static final int world_HasNPCs=20;
    public static final int world_HasKeysGrabbedByAlien=21;
    public static final int world_HasMedLabRoom=22;
    
    
    /**
     * Indexed by world number; each row lists the feature IDs enabled for that world, and an empty
     * row lists none.
     */
    public static final int[][] WORLD_HASFEATURES={
        {},                                 // 0 intro
        {world_HasPlasmaBombs, world_HasAliendPods, world_HasNoDoors, world_HasFruitRoom, world_HasLights, world_HasNPCs},  // 1 nest
        {world_HasTerminals, world_HasReflections, world_HasPlasmaBombs, world_HasAcidWaste, world_HasFloorFlamers, world_HasAliendPods, world_HasLights, world_HasOfficeScenery, world_HasDecals, world_HasArmory, world_HasStations, world_HasNPCs, world_HasKeysGrabbedByAlien, world_HasMedLabRoom}, // 2 Station
        {world_HasTerminals, world_HasAcidWaste, world_HasLights, world_HasReflections, world_HasAliendPods, world_HasAlienSpiders, world_HasOfficeScenery, world_HasDecals, world_HasArmory, world_HasStations, world_HasFlameExhaust, world_HasSpiderwebs, world_HasFruitRoom, world_HasNPCs, world_HasKeysGrabbedByAlien}, // 3 ship
        {world_HasTerminals, world_HasAcidWaste, world_HasLights, world_HasReflections, world_HasAliendPods, world_HasAlienSpiders, world_HasOfficeScenery, world_HasDecals, world_HasArmory, world_HasStations, world_HasFruitRoom, world_HasNPCs, world_HasKeysGrabbedByAlien, world_HasMedLabRoom}, // 4 station 2
        {world_HasTerminals, world_HasAcidWaste, world_HasLights, world_HasReflections, world_HasAliendPods, world_HasAlienSpiders, world_HasStations, world_HasSpiderwebs, world_HasNPCs, world_HasKeysGrabbedByAlien, world_HasMedLabRoom}, // 5 station Sector-x
        {},
        {},
        {},
        {},
        {world_HasTerminals, world_HasStations, world_HasDecals, world_HasAliendPods, world_HasAlienSpiders, world_HasOfficeScenery, world_HasReflections, world_HasWallCritters, world_HasSpiderwebs, world_HasMedLabRoom},    // 10 dungeons
        {world_HasAliendPods, world_HasAlienSpiders, world_HasWallCritters, world_HasSpiderwebs, world_HasLights},    // 11 bio divan
        {world_HasWallCritters, world_HasSpiderwebs, world_HasNoDoors, world_HasReflections, world_HasLights, world_HasFruitRoom}, // 12 bio hive
        {world_HasSpiderwebs, world_HasNoDoors, world_HasLights, world_HasAlienSpiders, world_HasWallCritters, world_HasFruitRoom, world_HasMedLabRoom}, // 13 bio queens nest
        {world_HasSpiderwebs, world_HasNoDoors, world_HasLights, world_HasAlienSpiders, world_HasWallCritters, world_HasFruitRoom, world_HasDecals, world_HasTerminals, world_HasReflections}, // 14 space
        
    };
    
    
    public static int terminalCount=0;
    /**
     * Stack of up to 16 key spots in world tile coordinates. A value of -1 marks a free slot, and
     * removals shift later entries down so filled slots stay packed at the front.
     */
    public static int[] keyX;
    public static int[] keyY;
    /**
     * Per-level room flags, cleared at the start of GenerateWorld; some are preset to true there
     * when the world's feature list lacks that room.
     */
    public static boolean hasFruitRoom=false;
    public static boolean isDailyChallenge=false;
    public static boolean hasWeaponryRoom=false;
    public static boolean hasHiddenRoom=false;
    public static boolean hasMedLabroom=false;
    public static boolean hasExitRoom=false;
    private static boolean hasEndBossRoom=false;
    public static boolean hasFloorTeleport=false;
    /**
     * Layout stream state, advanced by every getMyRandomValue call; GenerateEpisode seeds it and
     * copies the seed into myRandomStartSeed.
     */
    public static int myRandom=0;
    /**
     * Separate content stream, seeded from the layout stream at the end of GenerateWorld.
     */
    public static int myRandomContent=0;
    public static int requiredItem=0;
    public static boolean wantSpaceship=false;
    public static boolean wantSpiderNest=false;
    public static boolean wantDungeons=false;
    public static boolean wantBioExit=false;
    public static boolean needEndBoss=false;
    public static boolean wantCrawlspace=false;
    public static boolean exitHasPower=false;
    public static int myRandomStartSeed=0;
    
    /**
     * Replaced by a new invisible sprite on every GenerateEpisode call.
     */
    public static EntitySprite globalDummy;

    // returns a value from the current seed, then advances the seed (xorshift style)
    public static final int getMyRandomValue(int range) {
        // The result is taken before the seed advances, so the first call after seeding returns
        // the seed itself modulo range, e.g. seed 10 with range 4 gives 2; a range of 0 throws
        // ArithmeticException.
        int finalValue=myRandom;
        finalValue = finalValue % range;
        // Shifts work on 32-bit ints, so bits pushed past the top are lost, and >> copies the sign
        // bit.
        int nextValue = ((myRandom << 11) ^ myRandom) + 1; 
        myRandom = (myRandom ^ (myRandom >> 19) ^ (nextValue ^ (nextValue >> 8)));
        return finalValue;
    }
    
    /**
     * Same generator as getMyRandomValue but on myRandomContent, so draws here leave the layout
     * stream untouched.
     */
    public static final int getMyRandomValueContent(int range) {
        int finalValue=myRandomContent;
        finalValue = finalValue % range;
        int nextValue = ((myRandomContent << 11) ^ myRandomContent) + 1; 
        myRandomContent = (myRandomContent ^ (myRandomContent >> 19) ^ (nextValue ^ (nextValue >> 8)));
        return finalValue;
    }
    
    /**
     * Draws happen in a fixed order, so one seed reproduces the same episode as long as the
     * profile and challenge checks take the same branches.
     */
    public static final void GenerateEpisode(int newSeed, boolean challengeMode) {
        myRandom=newSeed;
        myRandomStartSeed=myRandom;
        isDailyChallenge=challengeMode;
        // 16 passes of 4 random swaps shuffle the four spore types. Each swap also gives the slot
        // swapped with a spawn rate of 5 plus a range-15 draw, e.g. a draw of 3 gives 8. A slot
        // never picked as a swap target keeps its earlier rate.
        int loops=16;
        while (loops>0) {
            for (int i=0; i<4; i++) {
                int oldz=World.sporeTypes[i];
                int r=getMyRandomValue(4);
                World.sporeTypes[i]=World.sporeTypes[r];
                World.sporeTypes[r]=oldz;
                World.sporeSpawnRate[r]=5+getMyRandomValue(15);
            }
            loops--;
        }
        
        // The plant chance drops by 10 only after a plant is enabled, e.g. a draw of 20 enables
        // the type being checked and lowers the chance to 15 for the rest. Types already true are
        // never cleared.
        int pChance=25;
        int r;
        for (int i=0; i<World.plantTypes.length; i++) {
            r=getMyRandomValue(100);
            if (r<pChance) {
                World.plantTypes[i]=true;
                pChance-=10;
            }
        }
        
        // Each fruit's spawn rate is 2 plus ten times a range-6 draw, e.g. a draw of 3 gives 32.
        // All effects are cleared so that only the fruit picked next ends with effect 1.
        for (int i=0; i<World.fruitEffects.length; i++) {
            World.fruitSpawnRate[i]=2+(getMyRandomValue(6)*10);
            World.fruitEffects[i]=0;
        }
        World.fruitEffects[getMyRandomValue(World.fruitEffects.length)]=1;
        
        // Only the random-name branch draws from the stream, so daily and challenge runs consume
        // two fewer values before the later rolls.
        if (isDailyChallenge) {
            World.chapterName="Daily run";
        } else {
            
            if (World.challengeID>=0) {
                World.chapterName=" Challenge: "+Globals.challengeNames[World.challengeID];
            } else {
                World.chapterName=Globals.chapterFirstParts[getMyRandomValue(Globals.chapterFirstParts.length)]+" "+Globals.chapterSecondParts[getMyRandomValue(Globals.chapterSecondParts.length)];
            }
        }
        
        World.worldEvent=0;
        // An event is rolled only once the first tutorial is seen and profile stat 0 exceeds 2. A
        // first draw below 40 adds a second draw, and a second draw of 4 gives event 5.
        if (Globals.tutorialSeen[0]) {
            if (PlayerProfile.getStat(0)>2) {
                r=getMyRandomValue(100);
                if (r<40) {
                    World.worldEvent=1 + getMyRandomValue(9);                    
                }
            }
        }
        
        // A draw below 30 picks route 10, 30 to 49 route 11, 50 to 74 route 12, and anything
        // higher route 13. With stat 0 at 2 or less nothing is drawn and the route is -1.
        if (PlayerProfile.getStat(0)>2) {
            World.alternateRoute=getMyRandomValue(100);
            if (World.alternateRoute<30) {
                World.alternateRoute=10;
            } else if (World.alternateRoute<50) {
                World.alternateRoute=11;
            } else if (World.alternateRoute<75) {
                World.alternateRoute=12;
            } else if (World.alternateRoute<100) {
                World.alternateRoute=13;
            }
        } else {
            World.alternateRoute=-1;
        }
        
        // Challenges override both rolls only after they were drawn, so the stream still advances
        // as in a normal run.
        if (World.challengeID>=0) {
            World.alternateRoute=-1;
            World.worldEvent=0;
        }
        
        globalDummy=new EntitySprite();
        globalDummy.visible=false;
        
        
    }
    
    /**
     * Resets per-level state, grows the room layout, adds a boss room if needed, writes room tiles
     * into the world map, then places keys and a possible trinket. It reads the alternateRoute and
     * worldEvent set by GenerateEpisode.
     */
    public static final void GenerateWorld(boolean endBossNeeded) {
        Globals.debug("Start Level generator");
        // Every level starts with an empty key stack: all 16 slots hold -1.
        keyX=new int[16];
        keyY=new int[16];
        
        for (int i=0; i<keyX.length; i++) {
            keyX[i]=-1;
            keyY[i]=-1;
        }
        terminalCount=0;
        exitHasPower=true;
        requiredItem=-1;
        for (int i=0; i<World.rooms.length; i++) {
            World.rooms[i].reset();
        }
        hasExitRoom=false;
        hasWeaponryRoom=false;
        hasFruitRoom=false;
        hasHiddenRoom=false;
        hasMedLabroom=false;
        hasFloorTeleport=false;
        
        needEndBoss=endBossNeeded;
        
        // With a boss needed, hasExitRoom is preset to true right after being cleared above.
        if (needEndBoss) {
            hasEndBossRoom=false;
            hasExitRoom=true;
        }
        wantSpaceship=false;
        wantSpiderNest=false;
        wantDungeons=false;
        wantBioExit=false;
        wantCrawlspace=false;
        
        // At most one alternate route is wanted per level, and only if it was not visited before.
        // The spaceship needs world 1 and route 10, the spider nest world 3 and route 11, and the
        // rest worlds 2 to 4.
        if (World.alternateRoute==10 && World.world==1 && (!World.hadSpaceship)) {
            wantSpaceship=true;
        } else if (World.world>2 && (World.world<4) && (World.alternateRoute==11) && (!World.hadSpidernest) ) {
            wantSpiderNest=true;
        } else if (World.world>1 && (World.world<5) && (World.alternateRoute==12) && (!World.hadDungeons) ) {
            wantDungeons=true;
        } else if (World.world>1 && (World.world<5) && (World.alternateRoute==13) && (!World.hadBiodome) ) {
            wantBioExit=true;
        } else if (World.world>1 && (World.world<5) && (World.alternateRoute==14) && (!World.hadCrawlspace) ) {
            wantCrawlspace=true;
        }
        
        // Only worlds 10 to 14 set a required item; every other world keeps -1.
        if (World.world==10) {
            requiredItem=59;
        } else if (World.world==11) {
            requiredItem=82;
        } else if (World.world==12) {
            requiredItem=66;
        } else if (World.world==13) {
            requiredItem=74;
        } else if (World.world==14) {
            requiredItem=99;
        }
        
        // These flags start true when the world's feature list lacks the room, the same value they
        // would hold once such a room exists.
        if (!World.WorldHasFeature(world_HasArmory)) {
            hasWeaponryRoom=true;
        }
        
        if (!World.WorldHasFeature(world_HasFruitRoom)) {
            hasFruitRoom=true;
        }
        
        if (!World.WorldHasFeature(world_HasMedLabRoom)) {
            hasMedLabroom=true;
        }
        
        // Lights follow the feature list, but world event 3 in world 2 and challenge 0 both turn
        // them off.
        World.hasLight=World.WorldHasFeature(world_HasLights);
        
        if (World.worldEvent==3 && World.world==2) {
            World.hasLight=false;
        }
        if (World.challengeID==0) {
            World.hasLight=false;
        }
        
        Globals.debug("WorldGenerator:start");
        // The start cell is 4 plus a range-8 draw on each axis. Draws of 3 and 5 give cell (7,9),
        // which is stored at flat index 7+9*16=151 with generatedID 0.
        int x=4+getMyRandomValue(8);
        int y=4+getMyRandomValue(8);
        
        World.rooms[x+(y*16)].setUsed();
        World.rooms[x+(y*16)].generatedID=0;
        
        World.playerStartX=x;
        World.playerStartY=y;
        
        // avaliableRooms is a step budget that each outer pass spends whether or not a room is
        // added. minDeadEnds counts branch ends still wanted, and roomCount is the next
        // generatedID.
        int avaliableRooms=6;
        int roomCount=1;
        int minDeadEnds=3;
        boolean isStartRoom=true;
        
        int dir=-1;
        while (avaliableRooms>0) {
            // After a branch ends, x is -1, so a random cell is tried first. From there the search
            // steps right, wrapping to x=2 on the next row and back to row 2 after row 15, until
            // it reaches a used room that can take another exit.
            while ((x<0) || (!roomInUse(x, y) ) || (!roomHasRoomForExits(x, y)) ) {
                if (x<0) {
                    x=1+getMyRandomValue(14);
                    y=1+getMyRandomValue(14);
                } else {
                    x++;
                    if (x>15) {
                        y++;
                        x=2;
                        if (y>15) {
                            y=2;
                        }
                    }
                }
            }
            
            dir=getMyRandomValue(4);
            boolean found=false;
            int loops=8;
            // The start room is limited to one exit, and roomHasRoomForExits rejects it both as
            // source and as target once it has one, so it never gets a second doorway.
            if (isStartRoom) {
                isStartRoom=false;
                found=false;
                World.rooms[x+(y*16)].limitedToOneExit=true;
                World.rooms[x+(y*16)].firstRoom=true;
            }
            
            // Up to 8 direction draws. Each direction checks the grid edge and requires an unused
            // neighbour that can take an exit, then opens matching exits on both rooms and moves
            // into the new one.
            while ((!found) && (loops>0)) {
                switch (dir) {
                    case 0:
                        if (y>0) {
                            if ( (!roomInUse(x, y-1)) && (roomHasRoomForExits(x, y-1)) ) {
                                found=true;
                                World.rooms[x+(y*16)].exitNorth=true;
                                World.rooms[x+((y-1)*16)].setUsed();
                                World.rooms[x+((y-1)*16)].exitSouth=true;
                                y--;
                            }
                        }
                        break;
                    case 1:
                        if (x<15) {
                            if ( (!roomInUse(x+1, y)) && (roomHasRoomForExits(x+1, y)) ) {
                                found=true;
                                World.rooms[x+(y*16)].exitEast=true;
                                World.rooms[x+1+(y*16)].setUsed();
                                World.rooms[x+1+(y*16)].exitWest=true;
                                x++;
                            }
                        }
                        break;
                    case 2:
                        if (y<15) {
                            if ( (!roomInUse(x, y+1)) && (roomHasRoomForExits(x, y+1)) ) {
                                found=true;
                                World.rooms[x+(y*16)].exitSouth=true;
                                World.rooms[x+((y+1)*16)].setUsed();
                                World.rooms[x+((y+1)*16)].exitNorth=true;
                                y++;
                            }
                        }
                        break;
                    case 3:                        
                        if (x>0) {
                            if ( (!roomInUse(x-1, y)) && (roomHasRoomForExits(x-1, y)) ) {
                                found=true;
                                World.rooms[x+(y*16)].exitWest=true;
                                World.rooms[x-1+(y*16)].setUsed();
                                World.rooms[x-1+(y*16)].exitEast=true;
                                x--;
                            }
                        }
                        break;
                }
                
                // On failure another direction is drawn. On success the new room gets the next
                // generatedID, so the first room added after the start gets 1. If all 8 tries
                // fail, the position is kept and the pass still costs budget.
                if (!found) {
                    loops--;
                    dir=getMyRandomValue(4);
                } else {
                    World.rooms[x+(y*16)].generatedID=roomCount;
                    roomCount++;
                }
            }
            
            boolean deadEndFound=false;
            // With a boss needed and more than three rooms, a room whose only exit is south lies
            // north of its parent. That room becomes a locked one-exit room, and growth restarts
            // from a random cell.
            if (needEndBoss && roomCount>3) {
                if (World.rooms[x+(y*16)].countExits()==1 && World.rooms[x+(y*16)].exitSouth) {
                    deadEndFound=true;
                    World.rooms[x+(y*16)].limitedToOneExit=true;
                    World.rooms[x+(y*16)].hasLockedDoor=true;
                    x=-1;
                    y=-1;
                    minDeadEnds--;
                    hasEndBossRoom=true;
                }
            }
            
            // Otherwise, past four rooms, a branch ends on a draw above 75, on the top or left
            // grid edge, or on every third room while dead ends are still wanted. The draw comes
            // first in the test, so it is taken on every such pass. The room is locked only if it
            // has a single exit, but minDeadEnds drops either way.
            if (!deadEndFound && roomCount>4 &&  ( getMyRandomValue(100)>75 || x==0 || y==0 || x==16 || y==16 || ( (minDeadEnds>0) && (roomCount%3==0)) )  ) {
                if (World.rooms[x+(y*16)].countExits()==1) {
                    World.rooms[x+(y*16)].limitedToOneExit=true;
                    World.rooms[x+(y*16)].hasLockedDoor=true;
                }
                minDeadEnds--;
                x=-1;
                y=-1;
            }
            
            avaliableRooms--;
            // The budget is topped up whenever it falls below 3 while dead ends are still missing,
            // so the walk cannot finish until minDeadEnds reaches 0.
            if ((avaliableRooms<3) && (minDeadEnds>0)) {
                Globals.debug(" not meeting minDeadEnd. Expanding room count by 1");
                avaliableRooms++;
            }
            
        }
        
        // Rooms are tried in generatedID order from 1, skipping the start room. The first one with
        // no north exit and an unused cell to the north gets a locked one-exit room attached
        // there, linked by a south exit, with the next generatedID.
        if (needEndBoss && !hasEndBossRoom) {
            // find free slot for boss
            int loops=1;
            while ((loops<roomCount) && (!hasEndBossRoom)) {
                for (int xx=0; xx<16; xx++) {
                    for (int yy=0; yy<16; yy++) {
                        if (yy>0 && World.rooms[xx+(yy*16)].generatedID==loops && !World.rooms[xx+(yy*16)].exitNorth && !World.rooms[xx + ((yy-1)*16)].inUse) {
                            // found place for room
                            World.rooms[xx + ((yy-1)*16)].setUsed();
                            World.rooms[xx + ((yy-1)*16)].exitSouth=true;
                            World.rooms[xx + ((yy-1)*16)].limitedToOneExit=true;
                            World.rooms[xx + ((yy-1)*16)].hasLockedDoor=true;
                            World.rooms[xx + ((yy-1)*16)].generatedID=roomCount;
                            roomCount++;
                            World.rooms[xx+(yy*16)].exitNorth=true;
                            hasEndBossRoom=true;
                            Globals.debug("forced boss room");
                            // Setting xx and yy to 16 ends both scans; the while loop then stops
                            // because hasEndBossRoom is true.
                            xx=16;
                            yy=16;
                        }
                    }
                }
                loops++;
            }
            if (!hasEndBossRoom) {
                Globals.debug("no boss room added");
            }
        }
        
        // place blocks
        Globals.debug("WorldGenerator:process_rooms()");
        // cx and cy are the world tile coordinates of a room's top-left corner: 2 plus 14 per grid
        // step, so cell (3,1) starts at tile (44,16).
        int cx=2;
        int cy=2;
        
        
        // Rooms are processed in generatedID order, so roomGenerate, decal draws and key placement
        // use the stream in creation order. A locked room's key is drawn only from spots collected
        // up to that point.
        for (int i=0; i<roomCount; i++) {
            cx=2;
            for (int xx=0; xx<16; xx++) {
                cy=2;
                for (int yy=0; yy<16; yy++) {
                    if (World.rooms[xx+(yy*16)].generatedID==i) {
                        // pathUp is false when any exit leads into a one-exit room, but the start
                        // room always gets true. Neighbour lookups stay on the grid because exits
                        // are only opened toward cells inside it.
                        boolean pathUp=true;

                        if (World.rooms[xx+(yy*16)].exitWest && (World.rooms[(xx-1)+(yy*16)].limitedToOneExit)) {
                            pathUp=false;
                        }
                        if (World.rooms[xx+(yy*16)].exitEast && (World.rooms[(xx+1)+(yy*16)].limitedToOneExit)) {
                            pathUp=false;
                        }

                        if (World.rooms[xx+(yy*16)].exitNorth && (World.rooms[xx+((yy-1)*16)].limitedToOneExit)) {
                            pathUp=false;
                        }
                        if (World.rooms[xx+(yy*16)].exitSouth && (World.rooms[xx+((yy+1)*16)].limitedToOneExit)) {
                            pathUp=false;
                        }

                        if (World.rooms[xx+(yy*16)].generatedID==0) {
                            pathUp=true;
                        }
                        
                        World.rooms[xx+(yy*16)].roomGenerate(pathUp);
                        
                        
                        
                        // Tile 12 in a room map marks a key spot. It is recorded only for rooms
                        // that are neither one-exit nor hidden, and it is always written to the
                        // world as tile 0.
                        for (int x2=0; x2<14; x2++) {
                            for (int y2=0; y2<14; y2++) {
                                if (World.rooms[xx+(yy*16)].tileMap[x2+(y2*14)]==12) {
                                    if (!World.rooms[xx+(yy*16)].limitedToOneExit && !World.rooms[xx+(yy*16)].isHiddenRoom) {
                                        addKeyToStack(cx+x2, cy+y2);
                                    }
                                    
                                    World.putTile(cx+x2, cy+y2, 0);
                                } else {
                                    World.putTile(cx+x2, cy+y2, World.rooms[xx+(yy*16)].tileMap[x2+(y2*14)]);
                                }
                                // In the start room, the grid start cell is replaced by the world
                                // coordinates of its tile 8, read back right after putTile wrote
                                // it. An entity of type 3 is spawned there with fireAmmoCount 0.
                                if ((xx==World.playerStartX) && (yy==World.playerStartY)) {
                                    if (World.getTile(cx+x2, cy+y2).tile==8) {
                                        World.playerStartX=cx+x2;
                                        World.playerStartY=cy+y2;
                                        int index=MonsterEntityList.add(3, World.playerStartX, World.playerStartY, 3, null);
                                        if (index>=0) {
                                            MonsterEntityList.myList[index].fireAmmoCount=0;
                                        }
                                    }
                                }
                            }
                            
                        }
                        

                        // Up to 64 random anchors in the room are tried for a 2x2 block with no
                        // tile 1; the block's right and bottom cells can reach into the next room.
                        // If the tries run out, no decal entity is added.
                        if (World.WorldHasFeature(world_HasDecals)) {
                            int ox=cx+getMyRandomValue(14);
                            int oy=cy+getMyRandomValue(14);

                            int loops=64;
                            while (loops>0) {
                                if  ( (World.getTile(ox, oy).tile!=1) &&  (World.getTile(ox+1, oy).tile!=1)  && (World.getTile(ox+1, oy+1).tile!=1)  && (World.getTile(ox, oy+1).tile!=1) ) { 
                                    break;
                                }

                                ox=cx+getMyRandomValue(14);
                                oy=cy+getMyRandomValue(14);
                                loops--;
                            }

                            if (loops>0) {
                                MonsterEntityList.add(23, ox, oy, 0, null);                            
                            }
                        }
                        
                        
                        // A locked exit room gets key type 21 and a locked blue room key type 22,
                        // each taken from a random slot of the key stack.
                        if (World.rooms[xx+(yy*16)].hasLockedDoor) {
                            if (World.rooms[xx+(yy*16)].isExitRoom) {
                                placeKeyFromStack(21);
                            } else if (World.rooms[xx+(yy*16)].isBlueRoom) {
                                placeKeyFromStack(22);
                            }
                        }
                        
                    }
                    cy+=14;
                }
                cx+=14;
                cy=2;
            }
        }
        
        // Up to 256 range-8 draws look for a trinket the profile has unlocked; if none is hit,
        // trinketID stays -1.
        int trinketID=-1;
        int loops=256;
        while (trinketID<0 && loops>0) {
            trinketID=getMyRandomValue(8);
            if (!PlayerProfile.unlockedTrinkets[trinketID]) {
                trinketID=-1;
            }
            loops--;
        }
        Globals.debug("got a trinket:"+trinketID);
        
        // A trinket other than the one the player holds is placed on a draw below 10, on a random
        // filled key slot that is then removed like a used key. The retry loop ends because slot 0
        // was checked to be filled.
        if (trinketID>=0 && trinketID!=myCanvas.myPlayer.hasTrinket) {
            int r=getMyRandomValue(100);
            if (r<10) {
                // have a key
                if (keyX[0]>=0) {
                    r=-1;
                    while (r<0 || keyX[r]<0) {
                        r=getMyRandomValue(keyX.length);
                    }

                    Globals.debug("trinket placed:"+trinketID);
                    MonsterEntityList.add(31, keyX[r], keyY[r], trinketID, null);
                    for (int i=r+1; i<keyX.length; i++) {
                        keyX[i-1]=keyX[i];
                        keyY[i-1]=keyY[i];
                    }
                    keyX[keyX.length-1]=-1;
                    keyY[keyY.length-1]=-1;
                }
            }
        }
        
        
        // The content stream is seeded last from the layout stream, so it depends on every draw
        // above, and later content draws leave the layout stream alone.
        myRandomContent=getMyRandomValue(4096);
        
        Globals.debug("WorldGenerator:done()");
    }
    
    /**
     * Stores a key spot in the first slot whose x is 0 or less; room tiles start at x=2, so filled
     * slots never match. Because filled slots stay packed at the front, that slot is the end of
     * the stack. When all 16 are taken, the spot is dropped with only a debug message.
     */
    public static final void addKeyToStack(int x, int y) {
        int useID=0;
        while (useID<keyX.length) {
            if (keyX[useID]<=0) {
                break;
            }
            useID++;
        }
        
        if (useID<keyX.length) {
            keyX[useID]=x;
            keyY[useID]=y;
        } else {
            Globals.debug("no room for keys");
        }
    }
    
    
    
    /**
     * Writes tile forType at a key spot popped at random from the stack. With an empty stack it
     * falls back to replacing an item tile, then a crate tile, and finally adds a card to the
     * player's deck.
     */
    public static final void placeKeyFromStack(int forType) {
        boolean found=false;
        int used=-1;  
        
        // Slot 0 alone decides emptiness, which holds because filled slots are kept packed at the
        // front.
        if (keyX[0]<0) {
            Globals.debug(" ERROR - NO KEY TO PLACE: replacing normal item");
            // try to find 'normal' item to place here
            for (int xx=0; xx<228; xx++) {
                for (int yy=0; yy<228; yy++) {
                    WorldRoom room=World.roomAt(xx, yy);
                    if ((room!=null) && (!room.limitedToOneExit) && (!room.isHiddenRoom)) {
                        if (World.getTile(xx, yy).tile==6 || World.getTile(xx, yy).tile-500==6 || World.getTile(xx, yy).tile-300==6) {
                            World.putTile(xx, yy, forType);
                            Globals.debug(" succesfully replaced item with key.");
                            return;
                        }
                    }
                }
            }
            
            // no item to replace: so we replace some crates.
            for (int xx=0; xx<228; xx++) {
                for (int yy=0; yy<228; yy++) {
                    WorldRoom room=World.roomAt(xx, yy);
                    if ((room!=null) && (!room.limitedToOneExit)) {
                        // Crates are tile 11 or its 300 and 500 offsets; unlike items, crates in
                        // hidden rooms are accepted, and only one-exit rooms are skipped.
                        if (World.getTile(xx, yy).tile==11 || World.getTile(xx, yy).tile-500==11 || World.getTile(xx, yy).tile-300==11) {
                            
                            World.putTile(xx, yy, forType);
                            Globals.debug(" succesfully replaced crate with key.");
                            return;
                        }
                    }
                }
            }
            
            // can't even place that: so give it as a special to the player
            switch (forType) {
                case 21:
                    World.addCardToDeck(11,false,true);
                break;
                case 22:
                    World.addCardToDeck(12,false,true);
                break;
                default:
                    World.addCardToDeck(10,false,true);
                break;
            }            
            
            Globals.debug(" ERROR - COULD NOT PLACE KEY (tried replacing) - added to players deck");
            return;
        } 
            
        
        // Draws slots until a filled one is hit, which ends because slot 0 is filled here. The
        // chosen slot is removed by shifting later slots down and clearing the last one.
        while ((!found) || (used<0) || (keyX[used]<0)) {
            used=getMyRandomValue(keyX.length);
            
            if (keyX[used]>=0) {
                //  put that stuff in the map.
                found=true;
                World.putTile(keyX[used], keyY[used], forType); 
                // remove key and shift array
                for (int i=used+1; i<keyX.length; i++) {
                    keyX[i-1]=keyX[i];
                    keyY[i-1]=keyY[i];
                }
                keyX[keyX.length-1]=-1;
                keyY[keyY.length-1]=-1;
                return;
            }
        }
    }
    
    
    /**
     * A room can take one more exit unless it already has all four, or it is limited to one exit
     * and already has any; a one-exit room with no exits yet still returns true.
     */
    public static final boolean roomHasRoomForExits(int x, int y) {
        int exits=0;
        if (World.rooms[x+(y*16)].exitWest) {
            exits++;
        }
        if (World.rooms[x+(y*16)].exitEast) {
            exits++;
        }
        if (World.rooms[x+(y*16)].exitNorth) {
            exits++;
        }
        if (World.rooms[x+(y*16)].exitSouth) {
            exits++;
        }
        
        if (World.rooms[x+(y*16)].limitedToOneExit && exits>0) {
            return false;
        }
        if (exits>3) {
            return false;
        }
        
        return true;
    }
    
    public static final boolean roomInUse(int x, int y) {
        // Both coordinates must be 0 to 15, since the flat index x+y*16 is not checked; x=16, y=0
        // would read cell (0,1).
        return World.rooms[x+(y*16)].inUse;
    }
    
    
    
}
