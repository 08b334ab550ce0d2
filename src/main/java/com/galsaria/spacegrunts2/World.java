/*
 * Holds the game's shared world state in static fields: a 228 x 228 tile grid, double-buffered
 * collision boxes, the player's card deck, message and effect slots, the camera, screen shake and
 * cinematic bars. After the generator fills tileMap, processTiles turns marker tiles into entities
 * through MonsterEntityList and works out floor patches and wall shading. initNewGame resets a
 * run, builds the deck and then calls initNewLevel; loadWorld picks the background for the current
 * world. Each frame update advances timers and world events, queues visible wall sprites and
 * lights, and runs calculateFOV when recalculateFOV is set, while handleCamera eases the scroll
 * offset and adds shake. The only instance fields are the path-finding scratch maps that hasPath
 * and updateNode share.
 */
package com.galsaria.spacegrunts2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.raycast.Ray;
import com.galsaria.raycast.Step;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.MonsterEntity;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.ui.uimessages;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.spacegrunts2.worldgenerator.WorldRoom;
import com.galsaria.spacegrunts2.worldgenerator.singletile;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class World {
	public static final int tileMapW = 228; //world is this wide in tiles
	public static final int tileMapH = 228; //world is this high in tiles
	/**
	 * Tile codes stored in singletile.tile. isSolidTile and the FOV rays treat 1 through tENDSOLID
	 * as solid. Codes above tENDSOLID are generator markers that processTiles replaces with
	 * entities, and a marker raised by 300 or 500 spawns only when a chance roll allows it.
	 */
	public static final int tEMPTY = 0;
	public static final int tVOID = 1;
	public static final int tSOLID = 2;
	public static final int tUNDESTROYABLE = 3;
	public static final int tENDSOLID = 4;
	public static final int tENDBOSS = 34;
	public static final int tALIEN = 5;
	public static final int tPICKUPITEM = 6;
	public static final int tHEALTHSTATION = 7;
	public static final int tSPAWNSPOT = 8;
	public static final int tDOOR = 9;
	public static final int tDOORH = 10;
	public static final int tCRATE = 11;
	public static final int tKEYCARDGREEN = 12;
	public static final int tLOCKEDDOOR = 13;
	public static final int tLOCKEDDOORH = 14;
	public static final int tCONSOLE = 15;
	public static final int tPICKUPWEAPON = 16;
	public static final int tLIGHTSCENERY = 17;
	public static final int tEXITCONSOLE = 18;
	public static final int tEXITROOMDOOR = 19;
	public static final int tEXITROOMDOORBIO = 38;
	public static final int tEXITROOMDOORH = 20;
	public static final int tKEYCARDRED = 21;
	public static final int tKEYCARDBLUE = 22;
	public static final int tARMORYDOOR = 23;
	public static final int tARMORYDOORH = 24;
	public static final int tFLOORFLAMER = 25;
	public static final int tSECRETWALLN = 26;
	public static final int tSECRETWALLE = 27;
	public static final int tSECRETWALLS = 28;
	public static final int tSECRETWALLW = 29;
	public static final int tHAZARDS = 30;
	public static final int tRANDOMSCENERY = 31;
	public static final int tPLANTS = 32;
	public static final int tWALLMOUNT = 33;
	public static final int tCRASHEDSHIP = 35;
	public static final int tRANDOMFRUIT = 43;
	public static final int tFRUIT1 = 44;
	public static final int tFRUIT2 = 45;
	public static final int tFRUIT3 = 46;
	public static final int tMECHANICWALLDOWN = 39;
	public static final int tMECHANICWALLUP = 40;
	public static final int tMECHANICWALLSECRET = 41;
	public static final int tSPIDERWEB = 36;
	public static final int tHOLSTATUE = 37;
	public static final int tSTAIRSH = 42;
	public static final int tTELEPORT = 47;
	public static final int tTERMINAL = 48;
	public static final int tMEDIKIT = 49;
	public static final int tMEDISTATION = 50;
	public static final int tQUICKEXIT = 51;
	public static final int tINCUBATOR = 53;
	public static final int tTURBINE = 52;

	/**
	 * Box kinds for addCollisionBox; isSolidBox skips collisionToponly boxes unless the caller
	 * passes includeTopOnly.
	 */
	public static final int collisionNormal = 0;
	public static final int collisionDanger = 1;
	public static final int collisionToponly = 2;

	/**
	 * When false and the player holds any trinket, FOV rays reach 4 tiles instead of 8; it also
	 * decides whether light-scenery entities spawn and how wide the wall glows are in update.
	 */
	public static boolean hasLight = false;
	/**
	 * Set to request a field-of-view pass; update runs calculateFOV on its next call and
	 * calculateFOV clears the flag.
	 */
	public static boolean recalculateFOV = false;
	/**
	 * Index into WorldGenerator.WORLD_HASFEATURES and the background choice in loadWorld;
	 * initNewGame starts it at 1.
	 */
	public static int world;
	public static int preAltWorld;
	public static int preAltLevel = 0;
	public static int level;
	public static int continuesLevel;
	public static int score = 0;
	/**
	 * Scroll position in pixels as used for drawing this frame. handleCamera writes the steady
	 * value plus the shake jitter here, while steadyOffsetX/Y keep the position without shake so
	 * the jitter never builds up from frame to frame.
	 */
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int steadyOffsetX = 0;
	public static int steadyOffsetY = 0;
	public static int worldColorVersion = 0;
	public static boolean isFirstHunter;
	public static boolean hasReflections = false;
	public static boolean doPushStone = false;
	public static boolean doVoltageSound = false;
	public static boolean doFlamer = false;
	public static boolean needBioExitConsole = false;
	/**
	 * setScreenshake sets duration and strength; update counts the duration down each frame and
	 * lowers the strength every second frame.
	 */
	public static int worldShakeDuration = 0;
	public static int worldShakeStrength = 0;
	/**
	 * Jitter for the current frame, recomputed by update and zero when no shake runs; handleCamera
	 * scales it by PREF_SCREENSHAKE.
	 */
	public static int shakeHorizontal = 0;
	public static int shakeVertical = 0;
	public static int worldAge = 0;

	public static int playerStartX;
	public static int playerStartY;
	public static boolean hasRedKey = false;
	public static boolean hasBlueKey = false;
	public static boolean hasFiremanApp = false;

	/**
	 * Once-per-run flags set by processTiles when the matching special entrance is placed;
	 * initNewGame clears them.
	 */
	public static boolean hadSpaceship = false;
	public static boolean hadCrawlspace = false;
	public static boolean hadSpidernest = false;
	public static boolean hadDungeons = false;
	public static boolean hadBiodome = false;

	public static uimessages[] myMessages;
	public static uicards[] effectCards;
	public static int forceCameraX = 0;
	public static int forceCameraY = 0;
	public static boolean cameraAtTarget;

	/**
	 * While CameraTakeOverCountdown is above zero, update keeps CameraTakeOver on; once it reaches
	 * zero both takeover flags are cleared in the same frame.
	 */
	public static boolean CameraBackOnPlayers = false;
	public static int CameraTakeOverCountdown=0;

	/**
	 * World-pixel point the camera tries to centre on. During a takeover it is the fixed goal;
	 * otherwise handleCamera moves it only when the player leaves a dead zone around it.
	 */
	public static int cameraTargetX = 0;
	public static int cameraTargetY = 0;

	public static boolean CameraTakeOver = false;

	/**
	 * Fixed scroll offsets: -1 (set by initNewGame) leaves an axis free, while any value of 0 or
	 * more pins offsetX or offsetY to it after all other clamping.
	 */
	public static int lockCameraX;
	public static int lockCameraY;

	public static int PREF_SCREENSHAKE;
	public static int PREF_GOREAMOUNT;
	/**
	 * Set to 2 by handleCamera while a takeover is still far from its goal, and decremented by
	 * update each frame.
	 */
	public static int CameraTakeOverDelayFrame = 0;
	public static boolean doGameOver = false;
	public static boolean doLevelDone = false;
	public static boolean doLevelJump = false;
	public static int gameOverdelay = 0;
	public static int WorldTurnTicks = 0;
	public static boolean GameEntitiesNeedRespond = false;
	/**
	 * initNewGame sizes the deck from challengeID 5 and 7, and processTiles adds wall-mount
	 * entities for challengeID 1.
	 */
	public static int challengeID = 0;
	public static int challengeValue = 0;
	public static int challengeCount = 0;
	public static final int challengeReachLevel = 0;
	public static final int challengeFindItem = 1;
	public static final int challengeKillXAliens = 2;
	public static final int challengeMax = 3;

	public static int worldChallengeMode;
	public static int genocidedSpecies;
	public static int alternateRoute = 0;

	/**
	 * Number of usable deck slots including slot 0, which holds the hero card (index 23).
	 * playerDeckMax is the index of the last filled slot, so the deck is full when playerDeckMax
	 * reaches playerDeckPhysicalSize - 1.
	 */
	public static int playerDeckPhysicalSize;
	public static int playerDeckMax = 0;
	/**
	 * Tally per card index over slots 0..playerDeckMax, rebuilt from scratch by calculateCards.
	 */
	public static int[] cardCountInDeck;
	public static uicards[] playerDeck;
	public static boolean[] unlockedItems;
	public static boolean[] plantTypes;
	public static int doSpecialLevel;
	public static Sprite translucentWall;

	public static int[] fruitEffects;
	public static int[] fruitSpawnRate;
	public static int[] sporeTypes;
	public static int[] sporeSpawnRate;
	public static boolean[] tookAlternateLevels;

	/**
	 * cinematicBarHeight moves one pixel per updateCinematicBars call toward cinematicBarTarget;
	 * cinematicBarDelay is how many calls the bars hold once fully shown.
	 */
	public static int cinematicBarHeight = 0;
	public static int cinematicBarTarget = 0;
	private static int cinematicBarDelay = 0;
	/**
	 * Which of the two collisionBoxes rows addCollisionBox fills. isSolidBox reads the other row
	 * (1 - currentColBoxArray), so queries see the boxes from the previous fill; nextColBoxIDX is
	 * the write position in the row being filled.
	 */
	public static int currentColBoxArray = 0;
	private static int nextColBoxIDX = 0;
	/**
	 * The box that made the last isSolidBox call return true, or null after a miss.
	 */
	public static Rect lastCollisionBox;
	public static boolean isCinematic = false;

	/**
	 * update sets slowmotion to 3 on every frame while doSlowmotion counts down, and back to 0
	 * once it is used up.
	 */
	public static int slowmotion=0;
	public static int doSlowmotion=0;

	public static final int sporeNone = 0;
	public static final int sporeHealing = 1;
	public static final int sporePoison = 2;
	public static final int sporeLure = 3;
	public static final int sporeMax = 4;

	/**
	 * Re-armed by cleanDeckUp and initNewGame; cleared once addCardToDeck shows "Inventory is
	 * full", so the message appears once per full state.
	 */
	public static boolean InventoryFullTriggerAvailable;
	/**
	 * cardIconXoffset steps toward cardIconXoffsetTarget in update; once reached, the target
	 * resets to 0, so setting it to 3 makes the icon nudge out and slide back.
	 */
	public static int cardIconXoffset=0;
	public static int cardIconXoffsetTarget=0;

	public static int cardIconAnimdelay = 0;
	/**
	 * Lowered by 4 each frame in update while above zero.
	 */
	public static int flashInventoryCount;

	/**
	 * roomAt splits the tile map into cells of roomSpaceW x roomSpaceH tiles; rooms holds maxRoomW
	 * x maxRoomH cells in row-major order.
	 */
	public static final int roomSpaceW = 14;
	public static final int roomSpaceH = 14;
	public static final int maxRoomW = 16;
	public static final int maxRoomH = 16;

	public static WorldRoom[] rooms;

	/**
	 * Card index of the last rejected addCardToDeck, so repeated pickups of the same card skip the
	 * full-inventory message.
	 */
	private static int lastItemTriggered = -1;
	public static boolean triggerCapLogFirstLevel;
	public static boolean hasAltGraphics = false;

	public static int gameloopW;
	public static int gameloopH;

	/**
	 * Inclusive tile window of in-use tiles that update found on screen this frame; -1 in any
	 * field means none, and calculateFOV then casts no rays.
	 */
	public static int tileX1 = 0;
	public static int tileX2 = 0;
	public static int tileY1 = 0;
	public static int tileY2 = 0;

	public static String missionOverview;
	public static String chapterName;
	public static int chapterAlpha=0;
	public static int chapterAlphaDelay = 0;
	public static int chapterAlphaTarget = 0;

	/**
	 * Current phase of the turn cycle, one of the turn* values; initNewLevel starts at
	 * turnMonsterAct, and the world-event spawns in update only run in that phase.
	 */
	public static int GameStateTurn = 0;
	public static final int turnPlayerAct = 0;
	public static final int turnPlayerAnimate = 1;
	public static final int turnMonsterRespond = 2;
	public static final int turnMonsterAct = 3;
	public static final int turnMonsterAnimate = 4;
	public static final int turnPlayerRespond = 5;

	/**
	 * Values read here: 1, 2 and 9 spawn extra entities in update, 4 and 5 change wall-mount
	 * spawns, 6 swaps one alien for another in processTiles, and 7 raises the light-scenery spawn
	 * chance.
	 */
	public static int worldEvent = 0;

	public static Sprite globalShadow;
	public static Sprite shaderTile;
	public static boolean[] unlockedCodexCard;
	public static boolean[] unlockedCodexForAlien;
	public static boolean[] unlockedCodexForEntities;
	public static boolean[] unlockedCodexStation;

	public static int unlockedResearchForAlien[];
	public static int unlockedResearchForEntities[];
	public static int unlockedResearchForStation[];
	/**
	 * Severity presets for setScreenshake; any other value falls back to the mild preset.
	 */
	public static final int shakeMild = 1;
	public static final int shakeNormal = 2;
	public static final int shakeHeavy = 3;
	public static final int shakeHuge = 4;

	/**
	 * Row-major tile grid: tile (x, y) sits at index y * tileMapW + x, e.g. (3, 2) is 2 * 228 + 3
	 * = 459. Accessors that index it directly expect coordinates inside the map.
	 */
	public static final singletile[] tileMap = new singletile[tileMapW*tileMapH];
	/**
	 * Two rows of 256 boxes used as a double buffer, see currentColBoxArray. A row is filled from
	 * index 0 without gaps, which isSolidBox relies on to stop at the first unused box.
	 */
	public static final Rect[][] collisionBoxes = new Rect[2][256];

	// path finding work maps
	int[] openMap = new int[tileMapW*tileMapH];
	/**
	 * openMap marks 0 unvisited, 1 open and -1 closed; costMap holds 1 plus 10 per step from the
	 * start; parentMap holds the index of the tile each entry was reached from. hasPath resets all
	 * four at the start of every call.
	 */
	int[] costMap = new int[tileMapW*tileMapH];
	int[] fMap = new int[tileMapW*tileMapH];
	int[] parentMap = new int[tileMapW*tileMapH];

	/**
	 * Allocates every static table and fills the tile map; the static accessors need these
	 * entries, so a World must be constructed before they are used.
	 */
	public World() {
		triggerCapLogFirstLevel = true;
		unlockedItems = new boolean[103];
		cardCountInDeck = new int[103];

		for (int x = 0; x < tileMapW; x++) {
			for (int y = 0; y < tileMapH; y++) {
				tileMap[(y * tileMapW) + x] = new singletile();
				tileMap[(y * tileMapW) + x].init();

				// Sprites sit 16 pixels per tile and one tile higher than their cell, so tile (3,
				// 5) gets sprite position (48, 64).
				tileMap[(y * tileMapW) + x].mySprite.x=(x << 4);
				tileMap[(y * tileMapW) + x].mySprite.y=(y << 4)-16;
				tileMap[(y * tileMapW) + x].mySprite.spriteSet=1;
			}
		}

		myMessages = new uimessages[32];
		for (int i = 0; i < myMessages.length; i++) {
			myMessages[i] = new uimessages();
		}

		effectCards = new uicards[8];
		for (int i = 0; i < effectCards.length; i++) {
			effectCards[i] = new uicards();
			effectCards[i].init();
			effectCards[i].inUse = false;
		}

		unlockedCodexCard = new boolean[103];
		for (int i = 0; i < unlockedCodexCard.length; i++) {
			unlockedCodexCard[i] = false;
		}

		unlockedCodexForAlien = new boolean[MonsterEntity.alienBaseTypes.length];
		unlockedResearchForAlien = new int[MonsterEntity.alienBaseTypes.length];
		for (int i = 0; i < unlockedCodexForAlien.length; i++) {
			unlockedCodexForAlien[i] = false;
			unlockedResearchForAlien[i] = 0;
		}

		unlockedCodexForEntities = new boolean[37];
		unlockedResearchForEntities = new int[37];

		for (int i = 0; i < unlockedCodexForEntities.length; i++) {
			unlockedCodexForEntities[i] = false;
			unlockedResearchForEntities[i] = 0;
		}

		unlockedCodexStation = new boolean[6];
		unlockedResearchForStation = new int[6];
		for (int i = 0; i < unlockedCodexStation.length; i++) {
			unlockedCodexStation[i] = false;
			unlockedResearchForStation[i] = 0;
		}
		// Station entry 3 starts unlocked in every new World.
		unlockedCodexStation[3]=true;

		tookAlternateLevels = new boolean[20];

		// Both box rows get their Rect objects here, which later calls only overwrite; only row 0
		// is cleared at this point.
		for (int i = 0; i < collisionBoxes[0].length; i++) {
			collisionBoxes[0][i] = new Rect();
			collisionBoxes[1][i] = new Rect();
		}
		currentColBoxArray = 0;
		resetCollisionBoxes(currentColBoxArray);


		translucentWall = new Sprite();
		translucentWall.xOffset =	224;
		translucentWall.yOffset =	0;
		translucentWall.w=		16;
		translucentWall.h=		32;
		translucentWall.depth = 0;
		translucentWall.spriteSet=1;
		translucentWall.alpha = 120;

		initCinematicBars();

		// A single sprite reused by addShadow for every shadow; each call rewrites its position,
		// width, offset and alpha.
		globalShadow=new Sprite();
		globalShadow.xOffset =	0;
		globalShadow.yOffset =	38;
		globalShadow.w=		16;
		globalShadow.h=		4;
		globalShadow.alpha=128;
		globalShadow.renderPass=1;

		shaderTile=new Sprite();
		shaderTile.xOffset =	0;
		shaderTile.yOffset =	112;
		shaderTile.w=		16;
		shaderTile.h=		32;
		shaderTile.renderPass=10;

		rooms = new WorldRoom[maxRoomW * maxRoomH];
		for (int i = 0; i < rooms.length; i++) {
			rooms[i] = new WorldRoom();
		}

		sporeTypes = new int[sporeMax];
		sporeSpawnRate = new int[sporeMax];
		for (int i = 0; i < sporeTypes.length; i++) {
			sporeTypes[i] = sporeNone;
		}

		fruitEffects = new int[3];
		fruitSpawnRate = new int[3];
		for (int i = 0; i < fruitEffects.length; i++) {
			fruitEffects[i] = 0;
			fruitSpawnRate[i] = 0;
		}

		// One flag per spore slot, i.e. sporeMax = 4 entries.
		plantTypes = new boolean[World.sporeTypes.length];
	}

	public static final void initCinematicBars() {
		cinematicBarHeight = 0;
		cinematicBarTarget = 0;
		cinematicBarDelay = 0;
		isCinematic = false;
	}

	/**
	 * Snaps the camera with no easing so the player's centre (x + 8, y - 20) sits at screen
	 * centre; e.g. player x = 800 on a 480-pixel-wide screen gives offsetX = 808 - 240 = 568.
	 * cameraTarget is set to the same point so handleCamera does not drift away.
	 */
	public static final void focusCameraOnPlayer(PlayerEntity thisPlayer) {
		steadyOffsetX=offsetX=(thisPlayer.x+8)-(Render.width>>1);
		steadyOffsetY=offsetY=(thisPlayer.y-20)-(Render.height>>1);

		cameraTargetX=(thisPlayer.x+8);
		cameraTargetY=(thisPlayer.y-20);
	}

	/**
	 * Sets the top-left offset directly, not a centre point, and leaves cameraTargetX/Y as they
	 * were, so handleCamera eases back toward the old target on later frames unless a takeover or
	 * lock applies.
	 */
	public static final void focusCameraOn(int newX, int newY) {
		steadyOffsetX=offsetX=newX;
		steadyOffsetY=offsetY=newY;
	}

	/**
	 * Linear scan of the current world's row in WorldGenerator.WORLD_HASFEATURES; world must be a
	 * valid row index.
	 */
	public static boolean WorldHasFeature(int featureNeeded) {
		for (int x=0;x<WorldGenerator.WORLD_HASFEATURES[world].length;x++) {
			if (WorldGenerator.WORLD_HASFEATURES[world][x]==featureNeeded) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unsets every box in the given row and rewinds the write index; that index is shared by both
	 * rows, so call this on the row addCollisionBox is about to fill.
	 */
	public static final void resetCollisionBoxes(int whichArray) {
		for (int i = 0; i < collisionBoxes[0].length; i++) {
			collisionBoxes[whichArray][i].unset();
		}
		nextColBoxIDX = 0;
	}

	/**
	 * Stores the box as corners (x, y) to (x + w, y + h) with no owner (sourceUID -1); once 256
	 * boxes are stored, later calls are dropped silently.
	 */
	public static final void addCollisionBox(int x, int y, int w, int h, int myType) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(x, y, x + w, y + h);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].sourceUID = -1;
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = myType;
			nextColBoxIDX++;
		}
	}

	/**
	 * Uses the entity's rectangle inset by one pixel at left and top and two at right and bottom,
	 * e.g. an entity at (32, 48) of size 16 x 16 gives (33, 49) to (46, 62). The owner UID lets
	 * isSolidBox skip an entity's own box.
	 */
	public static final void addCollisionBox(EntitySprite source, int myType) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(source.x + 1, source.y + 1, source.x + source.w - 2, source.y + source.h - 2);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].sourceUID = source.getUID();
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = myType;
			nextColBoxIDX++;
		}
	}

	/**
	 * Copies the given rectangle into the row with no owner; the same 256-box limit applies.
	 */
	public static final void addCollisionBox(Rect box, int myType) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(box);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].sourceUID = -1;
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = myType;
			nextColBoxIDX++;
		}
	}

	// checks the boxes collected during the previous frame
	public static final boolean isSolidBox(int x, int y, int ignoreUID, boolean includeTopOnly) {
		// Scans the row not being filled, stopping at the first unused box; edges are inclusive,
		// so a point exactly on box.right still hits. Boxes owned by ignoreUID are skipped so an
		// entity can test positions without hitting itself. The hit box is kept in
		// lastCollisionBox and flagged debug.
		lastCollisionBox = null;
		int whichArray = 1 - currentColBoxArray;
		int i = 0;
		while (collisionBoxes[whichArray][i].inUse) {
			Rect box = collisionBoxes[whichArray][i];
			if (box.sourceUID != ignoreUID && (box.myType != collisionToponly || includeTopOnly)
					&& x >= box.left && x <= box.right && y >= box.top && y <= box.bottom) {
				lastCollisionBox = box;
				collisionBoxes[whichArray][i].debug = true;
				return true;
			}
			i++;
			if (i >= collisionBoxes[whichArray].length) {
				break;
			}
		}
		return false;
	}

	public static final void calculateCards() {
		// Zeroes the whole tally, then counts each filled slot, slot 0 included.
		for (int i=0;i<cardCountInDeck.length;i++) {
			cardCountInDeck[i]=0;
		}

		for (int i=0;i<=playerDeckMax;i++) {
			cardCountInDeck[playerDeck[i].myCardIdx]++;
		}
	}

	public static final void initNewInventory(int deckStartIDX, int deckVolume) {
		// The +1 reserves slot 0 for the hero card. With initNewInventory(32, 52): 53 usable
		// slots, slot 0 gets card 23, slots 1..32 get random items, slots 33..52 are initialised
		// but empty, and playerDeckMax is 32.
		playerDeckPhysicalSize=(deckVolume + 1);
		playerDeckMax=deckStartIDX;

		// Backing array of 256 cards; growth from trinket 5 or unlocked item 86 only raises
		// playerDeckPhysicalSize up to this length.
		playerDeck = new uicards[256];
		for (int i=0;i<playerDeck.length;i++) {
			playerDeck[i]=new uicards();
			playerDeck[i].inUse=false;
		}
		for (int i=0;i<playerDeckPhysicalSize;i++) {
			playerDeck[i].init();
			if (i==0) {
				playerDeck[i].setCard(23,false,myCanvas.myPlayer,null);
			} else if (i <= playerDeckMax) {
				playerDeck[i].setCard(Globals.getRandomItem(myCanvas.myPlayer,-1,-1,1000),false,myCanvas.myPlayer,null);
			}
		}
		calculateCards();
	}

	/**
	 * Returns whether the card was placed. When the deck is full and trinket 5 is held, one slot
	 * is added first (capped at 256) so that pickup still fits. On success keycards 11 and 12 set
	 * hasRedKey or hasBlueKey and trigger tutorial 7, and an effect card flies toward the hero
	 * card.
	 */
	public static final boolean addCardToDeck(int whatCard, boolean showPickup, boolean IsTopCard) {
		boolean result = false;
		cardIconXoffsetTarget=3;

		if (playerDeckMax>=playerDeckPhysicalSize-1) {
			if (PlayerEntity.hasTrinket==5) {
				playerDeckPhysicalSize++;
				if (playerDeckPhysicalSize>playerDeck.length) {
					playerDeckPhysicalSize=playerDeck.length;
				}
			}
		}

		// A top card goes to slot 1. Copying runs from the top down so each card is copied before
		// its slot is overwritten; e.g. with playerDeckMax going from 3 to 4, slot 4 takes 3, slot
		// 3 takes 2, slot 2 takes 1, and slot 1 gets the new card.
		if (IsTopCard) {
			result=false;
			if (playerDeckMax<playerDeckPhysicalSize-1) {
				playerDeckMax++;
				for (int i=playerDeckMax;i>1;i--) {
					playerDeck[i].clone(playerDeck[i-1]);
				}
				playerDeck[1].setCard(whatCard,showPickup,myCanvas.myPlayer,null);
				result=true;
			}
		} else {
			result=false;
			// Otherwise the card is appended right after the previous last slot.
			if (playerDeckMax<playerDeckPhysicalSize-1) {
				playerDeckMax++;
				playerDeck[playerDeckMax].setCard(whatCard,showPickup,myCanvas.myPlayer,null);
				result=true;
			}
		}

		if (result) {
			if (whatCard==11) {
				hasRedKey=true;
			}
			if (whatCard==12) {
				hasBlueKey=true;
			}
			if (whatCard==11 || whatCard==12) {
				Globals.triggerTut(7,false);
			}

			addEffectCard(whatCard,myCanvas.heroCard.x,myCanvas.heroCard.y+116+57);
		} else {
			// The message shows only when this card differs from the last rejected one and the
			// trigger is armed.
			if (whatCard != lastItemTriggered) {
				if (InventoryFullTriggerAvailable) {
					World.addMessage(4,"Inventory is full", myCanvas.myPlayer);
					InventoryFullTriggerAvailable=false;
				}

				lastItemTriggered = whatCard;
			}
		}

		return result;
	}

	/**
	 * Uses the first of the 8 effect slots not in use, dropping the effect when all are busy. The
	 * card starts at full size 50 pixels below the status screen centre and is sent to 64 pixels
	 * above (targetX, targetY).
	 */
	public static final void addEffectCard(int whatCard, int targetX, int targetY) {
		int i = 0;
		while (i < effectCards.length && effectCards[i].inUse) {
			i++;
		}
		if (i < effectCards.length) {
			effectCards[i].setCard(whatCard, false, myCanvas.myPlayer, null);
			effectCards[i].setSpot(Render.statusWidth >> 1, (Render.statusHeight >> 1) + 50);
			effectCards[i].size = 1.0f;
			effectCards[i].setTargetSpot(targetX, targetY - 64);
		}
	}

	/**
	 * Scans the 32 slots in order and stops at the first unused slot, or, with reuseSourceSlot, at
	 * the first slot showing a message from the same source, which is then overwritten. If a busy
	 * slot passed on the way already shows this type and value for this source, nothing is added;
	 * with no free or matching slot the message is dropped.
	 */
	public static final void addMessage(int messageType, int messageValue, EntitySprite source, boolean reuseSourceSlot) {
		int i = 0;
		while (i < myMessages.length && !myMessages[i].unused
				&& !(reuseSourceSlot && myMessages[i].mySource.getUID() == source.getUID())) {
			// same message already showing for this source
			if (myMessages[i].messageType == messageType && myMessages[i].messageValue == messageValue
					&& myMessages[i].mySource.getUID() == source.getUID()) {
				return;
			}
			i++;
		}
		if (i < myMessages.length) {
			myMessages[i].init(messageType, messageValue, source);
		}
	}

	/**
	 * Text variant: type 3 replaces the source's existing message in place; other types take the
	 * first unused slot and are dropped when all 32 are busy. There is no duplicate check here.
	 */
	public static final void addMessage(int messageType, String message, EntitySprite source) {
		int i = 0;
		while (i < myMessages.length && !myMessages[i].unused
				&& !(myMessages[i].mySource.getUID() == source.getUID() && messageType == 3)) {
			i++;
		}
		if (i < myMessages.length) {
			myMessages[i].init(messageType, message, source);
		}
	}

	/**
	 * Compacts the deck by removing each slot in 0..playerDeckMax that is no longer in use and
	 * shifting later cards down; an unused hero card (23) is kept. i-- re-checks the slot that
	 * just received the next card, so runs of unused cards all go: [23, A, x, x, B] with x unused
	 * becomes [23, A, B] with playerDeckMax 2.
	 */
	public static final void cleanDeckUp() {
		for (int i=0;i<=playerDeckMax;i++) {
			if (!playerDeck[i].inUse) {
				if (playerDeck[i].myCardIdx!=23) {
					for (int j=i+1;j<=playerDeckMax;j++) {
						playerDeck[j-1].clone(playerDeck[j]);
					}
					playerDeck[playerDeckMax].inUse=false;
					playerDeckMax--;
					i--;
				}
			}
		}
		// With trinket 6, a deck emptied down to the hero card is refilled with appended random
		// items until playerDeckMax reaches playerDeckPhysicalSize - 1.
		if (playerDeckMax==0 && PlayerEntity.hasTrinket==6) {
			while(playerDeckMax<playerDeckPhysicalSize-1) {
				addCardToDeck(Globals.getRandomItem(myCanvas.myPlayer,-1,-1,1000),false,false);
			}
		}

		// Space may have been freed, so the full-inventory message is allowed again, and the tally
		// is rebuilt after compaction.
		InventoryFullTriggerAvailable=true;
		calculateCards();
	}

	/**
	 * After showCinematicBars the height grows 1 pixel per call to 24, holds for 64 calls, hides
	 * itself on the next call, then shrinks over 24 calls: 113 calls in all. isCinematic stays
	 * true while any bar height remains.
	 */
	public static final void updateCinematicBars() {
		boolean nowCinematic = false;
		if (cinematicBarHeight > cinematicBarTarget) {
			cinematicBarHeight--;
		} else {
			if (cinematicBarHeight < cinematicBarTarget) {
				cinematicBarHeight++;
			} else {
				if (cinematicBarTarget > 0 && cinematicBarDelay > 0) {
					cinematicBarDelay--;
				} else {
					if (cinematicBarTarget > 0) {
						hideCinematicBars();
					}
				}
			}
		}
		nowCinematic = cinematicBarHeight == 0 ? false : true;
		isCinematic = nowCinematic;
	}

	/**
	 * Draws black bars of cinematicBarHeight at the top and bottom of the screen; nothing shows at
	 * height 0.
	 */
	public static final void renderCinematicBars() {
		Render.setARGB(0xFF, 0, 0, 0);
		Render.fillRect(0, 0, Render.width, cinematicBarHeight);
		Render.fillRect(0, Render.height - cinematicBarHeight, Render.width, cinematicBarHeight);
	}

	public static final void showCinematicBars() {
		cinematicBarTarget = 24;
		cinematicBarDelay = 64;
	}

	public static final void hideCinematicBars() {
		cinematicBarTarget = 0;
	}

	/**
	 * Starts a run: resets progress and once-per-run flags, picks the colour version and alternate
	 * graphics from generator rolls, sets spore slot i to type i, clears tutorials and
	 * alternate-level flags, copies the active player's gore and shake preferences, builds the
	 * deck and then calls initNewLevel.
	 */
	public final void initNewGame() {
		score = 0;
		level = 1;
		continuesLevel = 1;
		world = 1;
		doSpecialLevel = -1;

		worldColorVersion = WorldGenerator.getMyRandomValue(3);
		isFirstHunter = true;
		hadSpaceship = false;
		hadSpidernest = false;
		hadDungeons = false;
		hadBiodome = false;
		needBioExitConsole = false;
		hadCrawlspace = false;
		worldChallengeMode = -1;
		doLevelJump = false;

		genocidedSpecies = -1;
		hasAltGraphics = false;

		if (WorldGenerator.getMyRandomValue(100)<50) {
			hasAltGraphics = true;
		}
		recalculateFOV = true;

		for (int i=0;i<sporeTypes.length;i++) {
			sporeTypes[i] = i;
		}

		for (int i=0;i<tookAlternateLevels.length;i++) {
			tookAlternateLevels[i]=false;
		}

		for (int i=0;i<Globals.triggeredTutorialThisGame.length;i++) {
			Globals.triggeredTutorialThisGame[i]=false;
		}

		lockCameraX=lockCameraY=-1;

		PREF_GOREAMOUNT=myCanvas.activePlayer.pref_GoreAmount;
		PREF_SCREENSHAKE=myCanvas.activePlayer.pref_ScreenShake;

		cardIconXoffset = 0;
		cardIconXoffsetTarget = 0;
		cardIconAnimdelay = 0;

		// Challenge 5 gives 12 random cards in 33 slots, challenge 7 none in 17 slots, any other
		// 32 cards in 53 slots.
		if (challengeID==5) {
			initNewInventory(12,32);
		} else 	if (challengeID==7) {
				initNewInventory(0,16);
		} else {
			initNewInventory(32,52);
		}

		// Unlocked item 86 adds 16 slots, e.g. 53 becomes 69, capped at the 256-card backing
		// array.
		if (unlockedItems[86]) {
			playerDeckPhysicalSize+=16;
			if (playerDeckPhysicalSize>playerDeck.length) {
				playerDeckPhysicalSize=playerDeck.length;
			}
		}

		InventoryFullTriggerAvailable=true;
		initNewLevel();
	}



	/**
	 * Per-level reset of game-over state, key flags, FOV window, turn phase, slow motion and every
	 * tile, and shows the chapter title at full alpha with a delay of 144.
	 */
	public final void initNewLevel() {
		doGameOver = false;
		doLevelDone = false;
		gameOverdelay = 64;

		hasRedKey = false;
		hasBlueKey = false;

		// Slot 0 holds the hero card, so any result above 0 means a keycard is still in the deck.
		if (World.fetchNextCardSpecificIDX(0,11)>0) {
			hasRedKey = true;
		}
		if (World.fetchNextCardSpecificIDX(0,12)>0) {
			hasBlueKey = true;
		}

		hasFiremanApp = false;

		// A full-map window so the first FOV pass covers every tile before update narrows it to
		// the screen.
		tileX1 = 0;
		tileY1 = 0;
		tileX2 = 227;
		tileY2 = 227;

		GameStateTurn = turnMonsterAct;
		GameEntitiesNeedRespond = false;
		WorldTurnTicks = 0;
		slowmotion=0;
		doSlowmotion=0;
		for (int i = 0; i < tileMap.length; i++) {
			tileMap[i].init();
		}

		chapterAlpha = 255;
		chapterAlphaTarget = 255;
		chapterAlphaDelay = 144;
	}

	/**
	 * Loads the current world's background into myCanvas.sprites[1] with mipmaps; worlds 2 to 5
	 * and the default case use the "b" file when hasAltGraphics, while worlds 10 to 14 have a
	 * single file. Needs world and hasAltGraphics set first.
	 */
	public final void loadWorld() {
		hasReflections = WorldHasFeature(3);
		String postFix = "";
		if (hasAltGraphics) {
			postFix = "b";
		}

		switch (world) {
			case 2:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back02"+postFix+".png"),true);
				break;

			case 3:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back03"+postFix+".png"),true);
				break;

			case 4:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back04"+postFix+".png"),true);
				break;

			case 5:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back05"+postFix+".png"),true);
				break;

			case 10:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back10.png"),true);
				break;

			case 11:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back11.png"),true);
				break;

			case 12:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back12.png"),true);
				break;

			case 13:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back13.png"),true);
				break;

			case 14:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back14.png"),true);
				break;

			default:
				myCanvas.sprites[1]=new Texture(Gdx.files.internal("back01"+postFix+".png"),true);
				break;
		}
	}

	/**
	 * Maps tile coordinates to a room cell: (30, 45) gives 30/14 = 2 and 45/14 = 3, so index 2 + 3
	 * * 16 = 50. Returns null when the index is past the 256 rooms.
	 */
	public static final WorldRoom roomAt(int x, int y) {
		int i = ((x / roomSpaceW) + ((y / roomSpaceH) * maxRoomW));
		if (i < rooms.length) {
			return rooms[i];
		} else {
			return null;
		}
	}

	/**
	 * floorType 160 is the value destroyTile writes for a broken floor.
	 */
	public static final boolean isFloorDestroyed(int x, int y) {
		return tileMap[x + y * tileMapW].floorType == 160;
	}

	/**
	 * Overwrites the tile's value, while the add* methods accumulate until clearDamageMaps.
	 */
	public static final void setMonsterDamage (int x, int y, int monsterDamage) {
		tileMap[x + y * tileMapW].MonsterDamage=monsterDamage;
	}

	public static final void setPlayerDamage (int x, int y, int playerDamage) {
		tileMap[x + y * tileMapW].PlayerDamage=playerDamage;
	}

	/**
	 * Accumulates until clearDamageMaps resets it, and raises GameEntitiesNeedRespond to flag that
	 * entities have something to react to.
	 */
	public static final void addHealingMonster (int x, int y, int amount, EntitySprite fromEntity) {
		tileMap[x + y * tileMapW].MonsterHealing+=amount;
		GameEntitiesNeedRespond = true;
	}

	public static final void addHealingPlayer (int x, int y, int amount, EntitySprite fromEntity) {
		tileMap[x + y * tileMapW].PlayerHealing+=amount;
		GameEntitiesNeedRespond = true;
	}
	/**
	 * Accumulates like the other add methods but leaves GameEntitiesNeedRespond untouched.
	 */
	public static final void addEMPDamage (int x, int y, int EMPAmount) {
		tileMap[x + y * tileMapW].EMPDamage+=EMPAmount;
	}

	/**
	 * Adds the damage, records dealer and type for getDamageDealer and getPlayerDamageType, and
	 * adds 64 to the tile's signal volume so the hit also shows in the signal map.
	 */
	public static final void addDamagePlayer (int x, int y, int playerDamage, EntitySprite whatsDoingDamage, int type) {
		tileMap[x + y * tileMapW].PlayerDamage+=playerDamage;
		tileMap[x + y * tileMapW].lastDamageDealthBy=whatsDoingDamage;
		tileMap[x + y * tileMapW].lastDamagePlayerType=type;
		tileMap[x + y * tileMapW].SignalVolume+=64;
		GameEntitiesNeedRespond = true;
	}

	/**
	 * Same as addDamagePlayer on the monster side, except no dealer is recorded, so
	 * getDamageDealer only reflects player damage.
	 */
	public static final void addDamageMonsters (int x, int y, int monsterDamage, EntitySprite whatsDoingDamage, int type) {
		tileMap[x + y * tileMapW].MonsterDamage+=monsterDamage;
		tileMap[x + y * tileMapW].lastDamageMonsterType=type;
		tileMap[x + y * tileMapW].SignalVolume+=64;
		GameEntitiesNeedRespond = true;
	}

	public static final void addDamageMonsterMultiplier (int x, int y, int monsterDamageMultiplier) {
		tileMap[x + y * tileMapW].MonsterDamageMultiplier+=monsterDamageMultiplier;
		GameEntitiesNeedRespond = true;
	}

	/**
	 * Only the flat index is range-checked: indexes outside the map fall back to tile 0, while an
	 * x past a row's end lands on the next row, e.g. (228, 0) returns tile (0, 1).
	 */
	public static final singletile getTile(int x, int y) {
		int tileIdx =(x + y * tileMapW);
		if (tileIdx < 0 || tileIdx > tileMap.length - 1) {
			tileIdx = 0;
		}
		return tileMap[tileIdx];
	}

	/**
	 * Marks the tile occupied and stores the occupant's UID, or -1 for null; isOccupied and
	 * getOccupant treat -1 as empty and clear the flag when they meet it.
	 */
	public static final void setTileOccupied(int x, int y, EntitySprite occupyingMonster) {
		tileMap[x + y * tileMapW].isOccupied=true;
		tileMap[x + y * tileMapW].entityID=-1;
		if (occupyingMonster!=null) {
			tileMap[x + y * tileMapW].entityID = occupyingMonster.getUID();
		}
	}

	public static final void setUnoccupiedTile(int x, int y) {
		tileMap[x + y * tileMapW].entityID=-1;
		tileMap[x + y * tileMapW].isOccupied=false;
	}

	// get any entities that's occupying this tile
	public static final EntitySprite getOccupant(int x, int y) {
		// Clears stale occupancy as it goes: a negative id or a dead entity unmarks the tile and
		// returns null. A UID MonsterEntityList no longer finds gives null but leaves the tile
		// marked.
		int i = (y * tileMapW) + x;
		if (tileMap[i].entityID < 0) {
			setUnoccupiedTile(x, y);
			return null;
		}

		EntitySprite foundThis = MonsterEntityList.getEntityByUID(tileMap[i].entityID);
		if (foundThis != null && foundThis.died) {
			setUnoccupiedTile(x, y);
			return null;
		}

		return foundThis;
	}

	/**
	 * True only when the flag is set and a UID is stored; a flag with id -1 is cleared here.
	 */
	public static final boolean isOccupied(int x, int y) {
		int i = (y * tileMapW) + x;
		if (tileMap[i].isOccupied) {
			if (tileMap[i].entityID < 0) {
				setUnoccupiedTile(x, y);
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public static final EntitySprite getDamageDealer(int x, int y) {
		return tileMap[x + y * tileMapW].lastDamageDealthBy;
	}

	public static final int getPlayerDamageType(int x, int y) {
		int i = (y * tileMapW) + x;
		return tileMap[i].lastDamagePlayerType;
	}

	public static final int getMonsterDamageType(int x, int y) {
		int i = (y * tileMapW) + x;
		return tileMap[i].lastDamageMonsterType;
	}

	public static final int getPlayerDamage(int x, int y) {
		int i = (y * tileMapW) + x;
		return tileMap[i].PlayerDamage;
	}

	public static final int getPlayerHealing(int x, int y) {
		int i = (y * tileMapW) + x;
		return tileMap[i].PlayerHealing;
	}

	public static final int getMonsterHealing(int x, int y) {
		int i = (y * tileMapW) + x;
		return tileMap[i].MonsterHealing;
	}

	public static final int getEMPDamage(int x, int y) {
		return tileMap[x + y * tileMapW].EMPDamage;
	}

	/**
	 * The multiplier is floored at 1 and written back, so damage 5 with multiplier 0 reads 5, and
	 * with multiplier 3 reads 15.
	 */
	public static final int getMonsterDamage(int x, int y) {
		int i = (y * tileMapW) + x;
		if (tileMap[i].MonsterDamageMultiplier<1) {
			tileMap[i].MonsterDamageMultiplier=1;
		}
		return tileMap[i].MonsterDamage*tileMap[i].MonsterDamageMultiplier;
	}

	public static final boolean getFloorHazard(int x, int y) {
		return tileMap[x + y * tileMapW].hasFloorHazard;
	}

	public static final void setFloorHazard(int x, int y, boolean hasFloorHazard) {
		tileMap[x + y * tileMapW].hasFloorHazard = hasFloorHazard;
	}

	/**
	 * Returns the slot holding sporeType, or -1 if none does; after initNewGame slot i holds type
	 * i.
	 */
	public static final int getSporeIDXFor(int sporeType) {
		for (int i = 0; i < sporeTypes.length; i++) {
			if (sporeTypes[i] == sporeType) {
				return i;
			}
		}
		return -1;
	}

	public static final void putTile(int x, int y, int whichTile) {
		tileMap[x + y * tileMapW].setTile(whichTile);
	}

	/**
	 * Fills width x height tiles from (x, y) with exclusive ends, e.g. (10, 10, 3, 2) covers x
	 * 10..12 and y 10..11.
	 */
	public static final void putTiles(int x, int y, int width, int height, int whichTile) {
		for (int x1 = x; x1 < x + width; x1++) {
			for (int y1 = y; y1 < y + height; y1++) {
				tileMap[x1 + y1 * tileMapW].setTile(whichTile);
			}
		}
	}

	public static final void setFloorTile(int x, int y, int whichFloorTile) {
		int tileIdx = (x + y * tileMapW);
		tileMap[tileIdx].floorType = whichFloorTile;
		tileMap[tileIdx].floorYOffset = 48;
	}

	public static final void setRadar(int x, int y, int radarType) {
		tileMap[x + y * tileMapW].radarType = radarType;
	}

	/**
	 * Unlike most setters here, indexes outside the map are ignored.
	 */
	public static final void highLightMap(int x, int y, int highlightedAlpha) {
		int i = (x + y * tileMapW);
		if (i >= 0 && i < tileMap.length) {
			tileMap[i].highlightedAlpha = highlightedAlpha;
		}
	}

	/**
	 * Zeroes the stored damage, then adds through addDamageMonsters so type and signal are
	 * recorded as for a normal hit.
	 */
	public static final void setDamageMonsters(int x, int y, int monsterDamage, EntitySprite whatsDoingDamage, int type) {
		tileMap[(y * tileMapW) + x].MonsterDamage = 0;
		addDamageMonsters(x, y, monsterDamage, whatsDoingDamage, type);
	}

	public static final void setDamagePlayer(int x, int y, int playerDamage, EntitySprite whatsDoingDamage, int type) {
		tileMap[(y * tileMapW) + x].PlayerDamage = 0;
		addDamagePlayer(x, y, playerDamage, whatsDoingDamage, type);
	}

	/**
	 * Moves up to howMany cards from the front of the hand to the back: from slot 1 up, each
	 * non-keycard is copied aside and disabled, cleanDeckUp closes the gaps, and with refill the
	 * copies are appended in their old order. E.g. [hero, A, B, K, C] with howMany 2 becomes
	 * [hero, K, C, A, B]; without refill A and B are gone.
	 */
	public static final void discardCurrentHand(int howMany, boolean refill) {
		cardIconXoffsetTarget=3;
		if (howMany>playerDeckMax) {
			howMany=playerDeckMax;
		}
		uicards[] myCards = new uicards[howMany];
		int cardCount = 0;
		int toDiscard = howMany;
		for (int i=1;toDiscard>0 && i<playerDeck.length;i++) {
			// key cards stay in the hand
			if (playerDeck[i].myCardIdx!=11 && playerDeck[i].myCardIdx!=12) {
				myCards[cardCount] = new uicards();
				myCards[cardCount].clone(playerDeck[i]);
				playerDeck[i].disable();
				cardCount++;
				toDiscard--;
			}
		}

		cleanDeckUp();
		if (refill) {
			for (int i=0;i<howMany;i++) {
				playerDeckMax++;
				playerDeck[playerDeckMax].clone(myCards[i]);
			}
		}
	}

	/**
	 * Needs playerDeckMax of at least 5, otherwise returns unchanged. Makes 104 swaps of two
	 * different random slots, rejecting slot 0 so the hero card stays in place.
	 */
	public static final void reshuffle() {
		cardIconXoffsetTarget=3;
		uicards swap;
		swap = new uicards();
		if (playerDeckMax < 5) {
			return;
		}
		for (int i = 0; i < 104; i++) {
			int t1 = 0;
			int t2 = 0;

			while (t1 == 0) {
				t1 = Globals.getRandomForcedUnseeded(playerDeckMax);
			}
			t2 = t1;
			while (t2 == t1 || t2 == 0) {
				t2 = Globals.getRandomForcedUnseeded(playerDeckMax);
			}
			swap.clone(playerDeck[t1]);
			playerDeck[t1].clone(playerDeck[t2]);
			playerDeck[t2].clone(swap);
		}
	}

	/**
	 * Counts in-use copies across every usable slot, not only 0..playerDeckMax.
	 */
	public static final int getPlayerDeckCount(int findThisCardIDX) {
		int output = 0;
		for (int i = 0; i < playerDeckPhysicalSize; i++) {
			if (playerDeck[i] != null && playerDeck[i].myCardIdx == findThisCardIDX && playerDeck[i].inUse) {
				output++;
			}
		}
		return output;
	}

	/**
	 * Returns the first slot from startIDX to playerDeckMax holding an in-use card with nonzero
	 * cardType whose index is in itemID, or -1. A match is rejected, and the search goes on, when
	 * avoidCardType holds an in-use card with the same index; avoidCardType may be null.
	 */
	public static final int fetchNextCardItemIDX(int startIDX, int[] itemID, uicards[] avoidCardType) {
		boolean foundCard = false;
		while (startIDX <= playerDeckMax && !foundCard) {
			if (playerDeck[startIDX].inUse && playerDeck[startIDX].cardType!=0) {
				for (int j=0;j<itemID.length && !foundCard;j++) {
					if (playerDeck[startIDX].myCardIdx==itemID[j]) {
						foundCard=true;

						if (avoidCardType!=null) {
							for (int k=0;k<avoidCardType.length;k++) {
								if (playerDeck[startIDX].myCardIdx ==avoidCardType[k].myCardIdx && avoidCardType[k].inUse) {
									foundCard=false;
								}
							}
						}
					}
				}
			}
			if (!foundCard) {
				startIDX++;
			}
		}

		if (foundCard) {
			return startIDX;
		} else {
			return -1;
		}
	}

	/**
	 * As fetchNextCardItemIDX, but matches cardUsageType against usageType and never returns a
	 * card whose cardType is 8.
	 */
	public static final int fetchNextCardTypesIDX(int startIDX, int[] usageType, uicards[] avoidCardType) {
		boolean foundCard = false;
		while (startIDX <= playerDeckMax && !foundCard) {
			if (playerDeck[startIDX].inUse && playerDeck[startIDX].cardType!=0) {
				for (int j = 0; j < usageType.length && !foundCard; j++) {

					if (playerDeck[startIDX].cardUsageType == usageType[j] && playerDeck[startIDX].cardType!=8) {
						foundCard = true;

						if (avoidCardType != null) {
							for (int k = 0; k < avoidCardType.length; k++) {
								if (playerDeck[startIDX].myCardIdx == avoidCardType[k].myCardIdx && avoidCardType[k].inUse) {
									foundCard = false;
								}
							}
						}
					}
				}
			}
			if (!foundCard) {
				startIDX++;
			}
		}

		if (foundCard) {
			return startIDX;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the first in-use slot at or after startIDX holding findThisCardIDX, or -1; slots at
	 * or past playerDeckPhysicalSize are skipped.
	 */
	public static final int fetchNextCardSpecificIDX(int startIDX, int findThisCardIDX) {
		boolean foundCard = false;
		while (startIDX <= playerDeckMax && !foundCard) {
			if (startIDX < playerDeckPhysicalSize && playerDeck[startIDX].inUse && playerDeck[startIDX].myCardIdx == findThisCardIDX) {
				foundCard = true;
			}
			if (!foundCard) {
				startIDX++;
			}
		}
		if (foundCard) {
			return startIDX;
		} else {
			return -1;
		}
	}

	/**
	 * Bresenham line from the watcher toward (tileX2, tileY2) that marks each tile visible, seen
	 * and fully opaque, stopping at the target, at the first solid tile (which is itself lit) or
	 * after foundMax tiles. Trace (10,10) to (14,12): ax = 8, ay = 4, err passes 4 at x 11 and 13,
	 * so it marks (10,10), (11,10), (12,11), (13,11), (14,12).
	 */
	private static final void drawFoVLine(int tileX, int tileY, int tileX2, int tileY2) {

		int sx, sy, xd, yd;
		int delta_x = tileX2 - tileX;
		int ax = 2 * Math.abs(delta_x);
		sx = tileX < tileX2 ? 1 : -1;
		int delta_y = tileY2 - tileY;
		int ay = 2 * Math.abs(delta_y);
		sy = tileY < tileY2 ? 1 : -1;

		yd = tileY;
		xd = tileX;
		// 8 tiles of range, or 4 in darkness (hasLight false) while any trinket is held.
		int foundMax = 8;
		if (!hasLight) {
			if (PlayerEntity.hasTrinket!=0) {
				foundMax = 4;
			}
		}
		if (Math.abs(delta_x) >= Math.abs(delta_y)) {
			for (int x = 0, err = 0;x < foundMax;xd += sx, x++) {
				tileMap[(yd * tileMapW) + xd].visibleByPlayer = true;
				tileMap[(yd * tileMapW) + xd].seenByPlayer = true;
				tileMap[(yd * tileMapW) + xd].alphaVisibility = 0xFF;

				if (tileMap[(yd * tileMapW) + xd].tile>0 && tileMap[(yd * tileMapW) + xd].tile<=World.tENDSOLID) {
					return;
				}
				if (xd==tileX2) {
					return;
				}

				err += ay;
				if (err > Math.abs(delta_x)) {
					yd += sy;
					err -= ax;
				}
			}

		} else {
			for (int y = 0, err = 0;y < foundMax;yd += sy, y++) {
				tileMap[(yd * tileMapW) + xd].visibleByPlayer = true;
				tileMap[(yd * tileMapW) + xd].seenByPlayer = true;
				tileMap[(yd * tileMapW) + xd].alphaVisibility= 0xFF;

				if (yd==tileY2) {
					return;
				}
				if (tileMap[(yd * tileMapW) + xd].tile>0 && tileMap[(yd * tileMapW) + xd].tile<=World.tENDSOLID) {
					return;
				}

				err += ax;
				if (err > Math.abs(delta_y)) {
					xd += sx;
					err -= ay;
				}
			}
		}
	}

	/**
	 * Clears visibleByPlayer everywhere but keeps seenByPlayer as map memory, then casts a ray to
	 * every tile of the window update found on screen; a window left at -1 casts none.
	 */
	public static final void calculateFOV(PlayerEntity whoCalcs) {
		recalculateFOV=false;
		//turn off all visibility
		for (int i = 0; i < tileMap.length; i++) {
			tileMap[i].visibleByPlayer = false;
		}
		if (tileX1>=0 && tileX2>=0 && tileY1>=0 && tileY2>=0) {
			int watcherX = whoCalcs.tileX;
			int watcherY = whoCalcs.tileY;
			for (int x = tileX1; x <= tileX2; x++) {
				for (int y = tileY1; y <= tileY2; y++) {
					drawFoVLine(watcherX, watcherY, x, y);
				}
			}
		}
	}

	/**
	 * x and y are room-grid coordinates (0 to 15), not tile coordinates; roomAt converts from
	 * tiles.
	 */
	public static final int getRoomID(int x, int y) {
		return rooms[x + (y * maxRoomW)].generatedID;
	}

	public static final void setRoomVisited(int x, int y) {
		rooms[x + (y * maxRoomW)].visitedByPlayer = true;
	}

	/**
	 * Presets as duration frames / strength: mild 6/4, normal 16/16, heavy 32/32, huge 32/64,
	 * anything else mild.
	 */
	public static final void setScreenshake(int severity) {
		switch (severity) {
			case shakeMild:
				worldShakeDuration=6;
				worldShakeStrength= 4;
				break;

			case shakeNormal:
				worldShakeDuration=16;
				worldShakeStrength= 16;
				break;

			case shakeHeavy:
				worldShakeDuration=32;
				worldShakeStrength= 32;
				break;

			case shakeHuge:
				worldShakeDuration=32;
				worldShakeStrength= 64;
				break;

			default:
				worldShakeDuration=6;
				worldShakeStrength= 4;
				break;
		}
	}

	public static final int getSignalType(int x, int y) {
		return tileMap[(y * tileMapW) + x].SignalType;
	}

	public static final int getSignal(int x, int y) {
		return tileMap[(y * tileMapW) + x].SignalVolume;
	}

	/**
	 * Volume accumulates while the type is whichever call came last; indexes outside the map are
	 * ignored.
	 */
	public static final void addSignal (int x, int y, int amount, int type) {
		int i = (y * tileMapW) + x;
		if (i >= 0 && i < tileMap.length) {
			tileMap[i].SignalVolume += amount;
			tileMap[i].SignalType = type;
		}
	}

	// add a sprite as a shadow to the rendering stack.
	public static final void addShadow(int x, int y, Sprite thatSprite) {
		// Sprites wider than 16 pixels get a 23-pixel shadow from yOffset 33, others a 15-pixel
		// one from yOffset 38, at half the sprite's alpha, before it is queued with SpriteList.
		globalShadow.x = x;
		globalShadow.y = y;
		if (thatSprite.w > 16) {
			globalShadow.w = 23;
			globalShadow.yOffset = 33;
		} else {
			globalShadow.w = 15;
			globalShadow.yOffset = 38;
		}
		globalShadow.alpha = thatSprite.alpha >> 1;
		SpriteList.addSprite(globalShadow);
	}

	/**
	 * Resets the per-tile damage, healing and EMP accumulators; the multiplier goes back to 1
	 * rather than 0, matching the floor in getMonsterDamage.
	 */
	public static final void clearDamageMaps() {
		for (int i=0;i<tileMap.length;i++) {
			tileMap[i].PlayerDamage=0;
			tileMap[i].MonsterDamage=0;
			tileMap[i].MonsterDamageMultiplier=1;
			tileMap[i].EMPDamage=0;
			tileMap[i].PlayerHealing=0;
			tileMap[i].MonsterHealing=0;
			tileMap[i].lastDamageMonsterType=0;
			tileMap[i].lastDamagePlayerType=0;
			tileMap[i].lastDamageDealthBy=null;
		}
	}

	/**
	 * Zeroes every tile's signal volume and type.
	 */
	public static final void clearSignalMap() {
		for (int i=0;i < tileMap.length;i++) {
			tileMap[i].SignalVolume=0;
			tileMap[i].SignalType=0;
		}
	}

	/**
	 * Marks floor to the right, below and below-right of (x, y) as shaded, picking the strip
	 * column from which neighbours are solid.
	 */
	public static final void addShadowAroundTile(int x, int y) {
		if (!isSolidTile(x + 1, y)) {
			setShadeTile(x + 1, y, 144);
			if (!isSolidTile(x + 1, y - 1) && !isSolidTile(x, y - 1)) {
				setShadeTile(x + 1, y, 160);
			}
		}
		if (!isSolidTile(x, y + 1)) {
			setShadeTile(x, y + 1, 176);
			if (isSolidTile(x - 1, y)) {
				setShadeTile(x + 1, y, 192);
			}
		}
		if (!isSolidTile(x + 1, y + 1)) {
			setShadeTile(x + 1, y + 1, 208);
		}
	}

	/**
	 * shadeXOffset selects the shade strip's sprite column.
	 */
	public static final void setShadeTile(int wx, int wy, int shadeX) {
		int i = (wx + wy * tileMapW);
		tileMap[i].inShade = true;
		tileMap[i].shadeXOffset = shadeX;
	}

	/**
	 * Breaking an empty tile switches its floor to the broken graphic (160). A tSOLID wall (the
	 * only code above tVOID and at most tSOLID) becomes floor and the 2 x 2 block it starts is
	 * re-shaded, since processTileXY shades a tile from its upper and left neighbours. Codes 3 and
	 * 4 stay solid and only get a sprite column picked at random from 208 in 16-pixel steps.
	 */
	public static final void destroyTile(int x, int y) {
		int i = (x + y * tileMapW);
		if (tileMap[i].tile == 0 && tileMap[i].floorType>=0) {
			tileMap[i].floorType = 160;
			tileMap[i].floorYOffset=48;
		}

		if (tileMap[i].tile > tVOID && tileMap[i].tile <= tSOLID) {
			tileMap[i].tile = 0;
			tileMap[i].floorType = 160;
			tileMap[i].floorYOffset=48;

			processTileXY(x, y);
			processTileXY(x + 1, y);
			processTileXY(x + 1, y + 1);
			processTileXY(x, y + 1);
		} else {
			if (tileMap[i].tile > tVOID && tileMap[i].tile <= tENDSOLID) {
				tileMap[i].mySprite.xOffset=208+Globals.getRandomForcedUnseeded(2)*16;
			}
		}
	}

	public static final boolean isPatch(int x, int y) {
		if (tileMap[(y * tileMapW) + x].partOfFloorPatch) {
			return true;
		}
		return false;
	}

	/**
	 * Picks a patch tile's floor column from which of its four neighbours are patch too: 128
	 * inside, 80 top edge, 64 bottom edge, 96 left edge, 112 right edge, and corners 0 top-left,
	 * 16 top-right, 32 bottom-left, 48 bottom-right. A patch tile with no patch above or to its
	 * left gets 0.
	 */
	public static final void processPatch(int tileX, int tileY) {
		if (isPatch(tileX, tileY)) {
			int i = (tileY * tileMapW) + tileX;
			tileMap[i].floorType=128;
			if (!isPatch(tileX, tileY - 1)) {
				tileMap[i].floorType=80;
				if (!isPatch(tileX - 1, tileY)) {
					tileMap[i].floorType=0;

				} else {
					if (!isPatch(tileX + 1, tileY)) {
						tileMap[i].floorType=16;
					}
				}
			} else {
				if (!isPatch(tileX, tileY + 1)) {
					tileMap[i].floorType=64;
					if (!isPatch(tileX - 1, tileY)) {
						tileMap[i].floorType=32;

					} else {
						if (!isPatch(tileX + 1, tileY)) {
							tileMap[i].floorType=48;
						}
					}
				} else {
					if (!isPatch(tileX - 1, tileY)) {
						tileMap[i].floorType=96;
						if (!isPatch(tileX, tileY - 1)) {
							tileMap[i].floorType=0;

						} else {
							if (!isPatch(tileX, tileY + 1)) {
								tileMap[i].floorType=32;
							}
						}
					} else {
						if (!isPatch(tileX + 1, tileY)) {
							tileMap[i].floorType=112;
							if (!isPatch(tileX, tileY - 1)) {
								tileMap[i].floorType=16;

							} else {
								if (!isPatch(tileX, tileY + 1)) {
									tileMap[i].floorType=48;
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Refreshes the tile's look, then for floor picks a shade strip from solid neighbours above
	 * and left: a wall above gives 192, or 176 when the upper-left is open, and 224 when the left
	 * is wall too; a wall only to the left gives 144, or 160 when the upper-left is open; only the
	 * upper-left diagonal gives 208. The patch graphic is applied last.
	 */
	public static final void processTileXY(int tileX, int tileY) {

		int me = (tileY * tileMapW) + tileX;

		tileMap[me].setOurAppearance();
		// now add basic shading tiles based on walls
		if (tileMap[me].tile == 0) {
			if (isSolidTile(tileX, tileY - 1)) {
				tileMap[me].inShade = true;
				tileMap[me].shadeXOffset = 192;

				if (!isSolidTile(tileX - 1, tileY - 1)) {
					tileMap[me].shadeXOffset = 176;
				}
				if (isSolidTile(tileX - 1, tileY)) {
					tileMap[me].shadeXOffset = 224;
				}

			} else {
				if (isSolidTile(tileX - 1, tileY)) {
					tileMap[me].inShade = true;
					tileMap[me].shadeXOffset = 144;
					if (!isSolidTile(tileX - 1, tileY - 1)) {
						tileMap[me].shadeXOffset = 160;
					}
					if (isSolidTile(tileX, tileY - 1)) {
						tileMap[me].shadeXOffset = 224;
					}

				} else {
					if (isSolidTile(tileX - 1, tileY - 1)) {
						tileMap[me].inShade = true;
						tileMap[me].shadeXOffset = 208;
					}
				}
			}
		}
		processPatch(tileX,tileY);
	}

	/**
	 * Post-generation pass: finds the bounding box of in-use tiles, scatters floor patches inside
	 * it, then turns every marker tile into entities and shades it. It then places the required
	 * item, the spider nest and the event-6 hunter. Must run after the generator fills tileMap and
	 * before play.
	 */
	public static final void processTiles() {
		// Seeded with the map centre (228 / 2 = 114), so the box always contains the centre; after
		// the scan it shrinks by one tile on each side.
		int TXmaxL = 114;
		int TXminL = 114;

		int TYminU = 114;
		int TYmaxU = 114;

		for (int tileX = 0; tileX < tileMapW; tileX++) {
			for (int tileY = 0; tileY < tileMapH; tileY++) {
				// get max and mins from playing field - determine where to put
				// patches
				if (tileMap[(tileY * tileMapW) + tileX].inUse) {
					if (tileX < TXminL) {
						TXminL = tileX;
					}
					if (tileX > TXmaxL) {
						TXmaxL = tileX;
					}

					if (tileY < TYminU) {
						TYminU = tileY;
					}
					if (tileY > TYmaxU) {
						TYmaxU = tileY;
					}
				}
			}
		}

		TYmaxU--;
		TXmaxL--;
		TXminL++;
		TYminU++;

		// now, let's plot some floor patches from the playing field
		for (int i = 0; i < 256; i++) {
			// 256 patches of getMyRandomValue(3) + 2 tiles per side, each starting inside the
			// shrunk box; the index check leaves out index 0 and the last tile.
			int PW = WorldGenerator.getMyRandomValue(3) + 2;
			int PH = WorldGenerator.getMyRandomValue(3) + 2;
			int PX = WorldGenerator.getMyRandomValue(TXmaxL - TXminL - PW) + TXminL;
			int PY = WorldGenerator.getMyRandomValue(TYmaxU - TYminU - PH) + TYminU;

			for (int picX = PX; picX < PX + PW; picX++) {
				for (int picY = PY; picY < PY + PH; picY++) {
					if ((picY * tileMapW) + picX > 0 && (picY * tileMapW) + picX < tileMap.length - 1) {
						tileMap[(picY * tileMapW) + picX].partOfFloorPatch = true;
					}
				}
			}
		}

		// now process each tile and spawn the entities it asks for
		Globals.debug("World:processing tiles");
		for (int tileX = 0; tileX < tileMapW; tileX++) {
			for (int tileY = 0; tileY < tileMapH; tileY++) {
				int me = (tileY * tileMapW) + tileX;
				if (tileMap[me].inUse) {
					int tileType = tileMap[me].tile;
					// Codes above 500 or 300 are chance spawns of code - 500 or code - 300. An
					// alien is dropped when the roll is below 50 - 10 * continuesLevel, i.e. 40 at
					// continuesLevel 1 and 20 at 3, so later continues keep more of them; other
					// spawns are dropped when the roll is below 50 for the 500 band or 66 for the
					// 300 band.
					if (tileType>500) {
						// queued spawn, only placed by chance
						tileType-=500;
						if (tileType==tALIEN) {
							if (WorldGenerator.getMyRandomValue(100)<(50-(continuesLevel*10))) {
								tileType=tEMPTY;
							}
						} else {
							if (WorldGenerator.getMyRandomValue(100)<(50)) {
								tileType=tEMPTY;
							}
						}
					} else if (tileType>300) {
						// queued spawn, only placed by chance
						tileType-=300;
						if (tileType==tALIEN) {
							if (WorldGenerator.getMyRandomValue(100)<(50-(continuesLevel*10))) {
								tileType=tEMPTY;
							}
						} else {
							if (WorldGenerator.getMyRandomValue(100)<(66)) {
								tileType=tEMPTY;
							}
						}
					}

					// entity tiles turn into empty floor, unless a case keeps its own tile
					tileSpawn:
					if (tileType > tENDSOLID) {
						// Each case that ends with a plain break leaves the block through tileType
						// = tEMPTY, so the entity replaces its marker with floor; break tileSpawn
						// skips that, which is how wall mounts and terminals become tUNDESTROYABLE
						// and stairs keep tSTAIRSH. Spawn-spot and console markers add nothing and
						// just become floor.
						switch (tileType) {

							case tSPAWNSPOT: //player spawn
								break;

							case tPICKUPITEM:
								if (WorldHasFeature(20) && WorldGenerator.getMyRandomValue(100)<5) {
									MonsterEntityList.add(20, tileX, tileY, 2, null);
									Globals.debug("added random npc");
								} else {
									MonsterEntityList.add(2, tileX, tileY, -1, null);
								}
								break;

							case tPICKUPWEAPON:
								MonsterEntityList.add(2, tileX, tileY, -2, null); //random item
								break;

							case tHEALTHSTATION:
								if (WorldHasFeature(11)) {
									MonsterEntityList.add(3, tileX, tileY, WorldGenerator.getMyRandomValue(6), null);
								}
								break;

							case tDOOR:
								MonsterEntityList.add(0, tileX, tileY, 0, null);
								break;

							case tDOORH:
								MonsterEntityList.add(0, tileX, tileY, 1, null);
								break;

							case tLOCKEDDOOR:
								MonsterEntityList.add(0, tileX, tileY, 10, null);
								break;

							case tLOCKEDDOORH:
								MonsterEntityList.add(0, tileX, tileY, 11, null);
								break;

							case tARMORYDOOR:
								MonsterEntityList.add(0, tileX, tileY, 30, null);
								break;

							case tARMORYDOORH:
								MonsterEntityList.add(0, tileX, tileY, 31, null);
								break;

							case tCONSOLE:
								break;

							case tLIGHTSCENERY: //light scenery
								// Independently of hasLight, a roll below 60 during event 7, or
								// below 5 otherwise, adds an entity of type 33.
								if (hasLight) {
									MonsterEntityList.add(8, tileX, tileY,0, null);
								}
								if ((worldEvent==7 && WorldGenerator.getMyRandomValue(100)<60) ||
										((worldEvent!=7) && WorldGenerator.getMyRandomValue(100)<5)) {
									MonsterEntityList.add(33, tileX, tileY, 0, null);
								}
								break;

							case tEXITCONSOLE: //exit console
								// Only the first exit console after needBioExitConsole was set
								// gets variant 1, since it consumes the flag.
								if (needBioExitConsole) {
									MonsterEntityList.add(9, tileX, tileY, 1, null);
									needBioExitConsole = false;
									hadBiodome = true;
								} else {
									MonsterEntityList.add(9, tileX, tileY, 0, null);
								}
								break;

							case tEXITROOMDOOR: //exitroom door
								MonsterEntityList.add(0, tileX, tileY, 20, null);
								break;

							case tEXITROOMDOORBIO: //exitroom door for biodome
								MonsterEntityList.add(0, tileX, tileY, 40, null);
								hadBiodome = true;
								break;

							case tEXITROOMDOORH:
								MonsterEntityList.add(0, tileX, tileY, 21, null);
								break;

							case tKEYCARDRED: //red key card
								// With feature 20, a roll below 20 hands the red key to an entity
								// of type 20. Else with feature 21, a roll below 20 hides it: up
								// to 32 tries look for a free, non-solid tile near playerStart,
								// then a type-1 entity with invisibleItem 11 goes on the key tile
								// and a type-20 entity near the start gets that entity's subType
								// as its invisibleItem. If every try fails, nothing is placed
								// here.
								if (WorldHasFeature(20) && WorldGenerator.getMyRandomValue(100)<20) {
									MonsterEntityList.add(20, tileX, tileY, 1, null);
								} else {
									if (WorldHasFeature(21) && WorldGenerator.getMyRandomValue(100)<20) {
										int nearX;
										int nearY;
										nearX=World.playerStartX+(WorldGenerator.getMyRandomValue(6)-3);
										nearY=World.playerStartY+(WorldGenerator.getMyRandomValue(6)-3);
										int loops=32;
										while(loops>0 && (isSolidTile(nearX,nearY) || isOccupied(nearX,nearY))) {
											nearX=World.playerStartX+(WorldGenerator.getMyRandomValue(6)-3);
											nearY=World.playerStartY+(WorldGenerator.getMyRandomValue(6)-3);
											loops--;
										}

										if (loops>0) {
											int invisibleWill = MonsterEntityList.add(1, tileX, tileY, -1, null);
											if (invisibleWill>=0) {
												MonsterEntityList.myList[invisibleWill].invisibleItem=11;
											}
											int nearEntity = MonsterEntityList.add(20, nearX, nearY, 4, null);
											if (nearEntity>=0) {
												MonsterEntityList.myList[nearEntity].invisibleItem=MonsterEntityList.myList[invisibleWill].subType;
											}
										}
									} else {
										if (WorldHasFeature(6) && WorldGenerator.getMyRandomValue(100) < 50)  {
											MonsterEntityList.add(4, tileX, tileY, 11, null);
										} else {
											MonsterEntityList.add(2, tileX, tileY, 11, null);
										}
									}
								}
								break;

							case tKEYCARDBLUE: //blue key card
								if (WorldHasFeature(6) && WorldGenerator.getMyRandomValue(100)<50) {
									MonsterEntityList.add(4, tileX, tileY, 12, null);
								} else {
									MonsterEntityList.add(2, tileX, tileY, 12, null);
								}
								break;

							case tFLOORFLAMER: //flamer floor
								if (WorldHasFeature(1)) {
									MonsterEntityList.add(10, tileX, tileY, 0, null);
								}
								break;

							case tSECRETWALLN: //secret wall
								MonsterEntityList.add(11, tileX, tileY, 0, null);
								break;

							case tSECRETWALLS: //secret wall
								MonsterEntityList.add(11, tileX, tileY, 2, null);
								break;

							case tSECRETWALLE: //secret wall
								MonsterEntityList.add(11, tileX, tileY, 1, null);
								break;

							case tSECRETWALLW: //secret wall
								MonsterEntityList.add(11, tileX, tileY, 3, null);
								break;

							case tHAZARDS:
								if (WorldHasFeature(8) && WorldGenerator.getMyRandomValue(100)<32) {
									MonsterEntityList.add(14, tileX, tileY, 0, null);
								} else if (WorldHasFeature(5) && WorldGenerator.getMyRandomValue(100)<70) {
									MonsterEntityList.add(13, tileX, tileY, 0, null);
								} else if (WorldHasFeature(2) && WorldGenerator.getMyRandomValue(100)<70) {
									MonsterEntityList.add(12, tileX, tileY, 0, null);
								}
								break;

							case tRANDOMSCENERY:
								MonsterEntityList.add(17, tileX, tileY, -1, null);
								break;

							case tPLANTS:
								if (WorldGenerator.getMyRandomValue(100)<16) {
									MonsterEntityList.add(22, tileX, tileY, -1, null);
								} else {
									if (WorldGenerator.getMyRandomValue(100)<28) {
										MonsterEntityList.add(34, tileX, tileY, -1, null);

									} else {
										MonsterEntityList.add(18, tileX, tileY, -1, null);
									}
								}
								break;

							case tWALLMOUNT:
								// From world 2 on, with open floor below and event 4 or feature
								// 15, a type-25 entity is added. Otherwise, with floor below,
								// feature 16, a roll below 25 during event 5, or challenge 1 adds
								// a type-28 entity. Either way the marker becomes an undestroyable
								// wall.
								if (world>1 && !isSolidTile(tileX, tileY + 1) && (worldEvent==4 || WorldHasFeature(15))) {
									MonsterEntityList.add(25, tileX, tileY, -1, null);
									tileType = tUNDESTROYABLE;
									break tileSpawn;
								}
								if (!isSolidTile(tileX, tileY + 1)) {
									if (WorldHasFeature(16) || (worldEvent==5 && WorldGenerator.getMyRandomValue(100)<25) || challengeID==1) {
										MonsterEntityList.add(28, tileX, tileY, 0, null);
									}
								}
								tileType=World.tUNDESTROYABLE;
								break tileSpawn;

							case tENDBOSS:
								MonsterEntityList.add(26, tileX, tileY, -1, null);
								break;

							case tCRASHEDSHIP:
								// Only for alternate route 10 or 14, and at most once per run
								// each, since initNewGame is what clears hadSpaceship and
								// hadCrawlspace.
								if (alternateRoute==10 && !hadSpaceship) {
									MonsterEntityList.add(27, tileX, tileY, 0, null);
									hadSpaceship=true;
								} else if (alternateRoute==14 && !hadCrawlspace) {
									MonsterEntityList.add(27, tileX, tileY, 6, null);
									Globals.debug("adding crawlspace entrance");
									hadCrawlspace=true;
								}
								break;

							case tQUICKEXIT:
								MonsterEntityList.add(9, tileX, tileY, 2, null);
								MonsterEntityList.add(20, tileX, tileY+1, 5, null);
								break;

							case tTURBINE:
								MonsterEntityList.add(27, tileX, tileY, 8, null);
								break;

							case tINCUBATOR:
								MonsterEntityList.add(27, tileX, tileY, 9, null);
								break;

							case tSPIDERWEB:
								if (WorldHasFeature(17) && WorldGenerator.getMyRandomValue(100)<25) {
									MonsterEntityList.add(29, tileX, tileY, 0, null);
								} else {
									if (WorldGenerator.getMyRandomValue(100)<20) {
										MonsterEntityList.add(34, tileX, tileY, -1, null);
									}
								}
								break;

							case tHOLSTATUE:
								// Placed at most once per run, for alternate route 12 only.
								if (alternateRoute==12 && !hadDungeons) {
								hadDungeons=true;
									MonsterEntityList.add(27, tileX, tileY, 5, null);
								}
								break;

							case tMECHANICWALLDOWN:
								// Mechanical walls are spawned one tile above their marker.
								MonsterEntityList.add(32, tileX, tileY - 1, 0, null);
								break;

							case tMECHANICWALLUP:
								MonsterEntityList.add(32, tileX, tileY - 1, 1, null);
								break;

							case tMECHANICWALLSECRET:
								MonsterEntityList.add(32, tileX, tileY - 1, 2, null);
								break;

							case tSTAIRSH:
								break tileSpawn;

							case tRANDOMFRUIT:
								MonsterEntityList.add(34, tileX, tileY, -1, null);
								break;

							case tFRUIT1:
								MonsterEntityList.add(34, tileX, tileY, 0, null);
								break;

							case tFRUIT2:
								MonsterEntityList.add(34, tileX, tileY, 1, null);
								break;

							case tFRUIT3:
								MonsterEntityList.add(34, tileX, tileY, 2, null);
								break;

							case tTELEPORT:
								MonsterEntityList.add(3, tileX, tileY, 3, null);
								break;

							case tTERMINAL:
								// Placed while WorldGenerator.terminalCount is below 3 and the
								// tile below is floor; the marker becomes a wall either way.
								if (WorldHasFeature(19) && WorldGenerator.terminalCount < 3) {
									int tileID = (tileX)+((tileY+1)*tileMapW);
									if (!isSolidTile(tileX,tileY+1) && World.tileMap[tileID].tile <= tENDSOLID) {
										MonsterEntityList.add(35, tileX, tileY, 0, null);
										WorldGenerator.terminalCount++;
									}
								}
								tileType = tUNDESTROYABLE;
								break tileSpawn;

							case tMEDIKIT:
								if (WorldGenerator.getMyRandomValue(100)<15) {
									MonsterEntityList.add(2, tileX,tileY, 5,null);
								} else {
									MonsterEntityList.add(2, tileX,tileY, 34,null);
								}
								break;

							case tMEDISTATION:
								MonsterEntityList.add(3, tileX,tileY, 0,null);
								break;

							case tCRATE:
								if (WorldGenerator.getMyRandomValue(100)<25) {
									MonsterEntityList.add(5, tileX,tileY, -1,null);
								} else {
									MonsterEntityList.add(4, tileX,tileY, -1,null);
								}
								break;

							case tALIEN: //alien spawn
								// World 13 turns alien markers into the plant entities 22 or 18;
								// elsewhere a roll below 40 + 10 * continuesLevel spawns an alien
								// of type 1.
								if (world==13) {
									if (WorldGenerator.getMyRandomValue(100)<16) {
										MonsterEntityList.add(22, tileX,tileY, -1,null);
									} else {
										MonsterEntityList.add(18, tileX,tileY, -1,null);
									}
								} else {
									if (WorldGenerator.getMyRandomValue(100) < (40 + (continuesLevel * 10))) {
										MonsterEntityList.add(1, tileX, tileY, -1, null);
									}
								}
								break;

							default:
								break;
						}
						tileType=tEMPTY;
					}

					tileMap[me].tile=tileType;
					processTileXY(tileX,tileY);
				}
				// Every tile leaves this pass invisible, in use or not, so the first calculateFOV
				// decides what is shown.
				tileMap[me].visibleByPlayer = false;
			}
		}

		Globals.debug("World:tiles processed");

		// From a random start, walks the entity list circularly, visiting each entry at most once,
		// for a type-4 entity and restyles it with sprite offsets 288 / 224; failing that it looks
		// for a type-2 entity. The pick gets the required item as subType and settings[10] = 200,
		// then requiredItem is cleared so this runs once.
		if (WorldGenerator.requiredItem>0) {
			int pickA = WorldGenerator.getMyRandomValue(MonsterEntityList.myListMax);
			int releases = MonsterEntityList.myListMax;

			while(releases>0 && MonsterEntityList.myList[pickA].myType!=4) {
				pickA++;
				if (pickA>=MonsterEntityList.myListMax) {
					pickA=0;
				}
				releases--;
			}

			if (MonsterEntityList.myList[pickA].myType==4) {
				MonsterEntityList.myList[pickA].xOffset=288;
				MonsterEntityList.myList[pickA].baseXOffset=288;
				MonsterEntityList.myList[pickA].yOffset=224;
				MonsterEntityList.myList[pickA].baseYOffset=224;
			} else {
				pickA = WorldGenerator.getMyRandomValue(MonsterEntityList.myListMax);
				releases = MonsterEntityList.myListMax;

				while(releases>0 && MonsterEntityList.myList[pickA].myType!=2) {
					pickA++;
					if (pickA>=MonsterEntityList.myListMax) {
						pickA=0;
					}
					releases--;
				}
			}

			MonsterEntityList.myList[pickA].subType= WorldGenerator.requiredItem;
			MonsterEntityList.myList[pickA].settings[10]=200;
			Globals.debug("required Item placed");
			WorldGenerator.requiredItem=-1;
		}

		// Scans row by row from a random tile for a solid tile with open space below, wrapping x
		// back to 2 and, past the last rows, y back to 2; the scan has no cap, so such a tile must
		// exist.
		if (WorldGenerator.wantSpiderNest) {
			int tileX=WorldGenerator.getMyRandomValue(tileMapW);
			int tileY=WorldGenerator.getMyRandomValue(tileMapH);

			while(true) {
				if (isSolidTile(tileX,tileY) && !isSolidTile(tileX,tileY + 1)) {
					break;
				} else {
					tileX++;
					if (tileX>tileMapW-2) {
						tileY++;
						if (tileY>tileMapH-2) {
							tileY=2;
						}
						tileX = 2;
					}
				}
			}
			MonsterEntityList.add(27, tileX,tileY, 4,null);

			Globals.debug("spiderweb placed");
			hadSpidernest=true;
			WorldGenerator.wantSpiderNest=false;
		}

		// Picks a type-1 entity circularly from a random start, marks it dead and adds a type-1
		// entity with subtype 18 on its tile (pixel position >> 4, i.e. divided by 16).
		if (worldEvent==6) {
			int pickA = WorldGenerator.getMyRandomValue(MonsterEntityList.myListMax);
			int releases = MonsterEntityList.myListMax;

			while(releases>0 && MonsterEntityList.myList[pickA].myType!=1) {
				pickA++;
				if (pickA>=MonsterEntityList.myListMax) {
					pickA=0;
				}
				releases--;
			}
			MonsterEntityList.myList[pickA].died=true;
			MonsterEntityList.add(1, MonsterEntityList.myList[pickA].x>>4, MonsterEntityList.myList[pickA].y>>4, 18, null);

			Globals.debug("Hunter placed");
		}
	}


	/**
	 * Searches four-way: each round picks the open tile with the lowest costMap value, returns
	 * true once that tile is the target, closes it and relaxes its neighbours through updateNode,
	 * and returns false when no open tile remains. Only costs below 999 are ever picked, so with a
	 * start cost of 1 and 10 per step a target 99 steps away (cost 991) is found but one 100 steps
	 * away (cost 1001) is not.
	 */
	public final boolean hasPath(int fromX,int fromY, int toX,int toY,boolean needKnownRoute,boolean dontPathOverHazards) {
		//nul the compass directions
		for(int i=tileMapW-1;i>=0;i--) {
			for(int j=tileMapH-1;j>=0;j--) {
				openMap[(j*tileMapW)+i] = 0;
				costMap[(j*tileMapW)+i] = 9999;
				fMap[(j*tileMapW)+i] = 9999;
				parentMap[(j*tileMapW)+i] = -1;
			}
		}

		openMap[(fromY*tileMapW)+fromX] = 1;
		costMap[(fromY*tileMapW)+fromX] = 1;
		fMap[(fromY*tileMapW)+fromX] = 1;

		boolean foundPath = false;

		int searchX = fromX;
		int searchY = fromY;
		int nearestCost;

		while(!foundPath) {
			nearestCost = 999;
			boolean foundStart = false;

			for(int i=tileMapW-1;i>=0;i--) {
				for(int j=tileMapH-1;j>=0;j--) {
					// Strict < while scanning from high indexes down means ties go to the highest
					// x, then the highest y.
					if(openMap[(j*tileMapW)+i] == 1 && costMap[(j*tileMapW)+i] < nearestCost) {
						searchX = i;
						searchY = j;
						nearestCost = costMap[(j*tileMapW)+i];
						foundStart = true;
					}
				}
			}

			//couldn't find any possible route. bail.
			if(!foundStart) {
				return false;
			}

			//are we there yet, captain?
			if(searchX == toX && searchY == toY) {
				return true;
			}

			//ok, not found. remove this compass point from the open list.
			openMap[(searchY*tileMapW)+searchX] = -1;

			// Try all directions
			updateNode(fromX, fromY, toX, toY, searchX-1, searchY, searchX, searchY,needKnownRoute,dontPathOverHazards);
			updateNode(fromX, fromY, toX, toY, searchX+1, searchY, searchX, searchY,needKnownRoute,dontPathOverHazards);
			updateNode(fromX, fromY, toX, toY, searchX, searchY-1, searchX, searchY,needKnownRoute,dontPathOverHazards);
			updateNode(fromX, fromY, toX, toY, searchX, searchY+1, searchX, searchY,needKnownRoute,dontPathOverHazards);

			boolean foundOpenNode = false;
			for(int i=tileMapW-1;i>=0;i--) {
				for(int j=tileMapH-1;j>=0;j--) {
					if(openMap[(i*tileMapW)+j] > 0) {
						foundOpenNode = true;
					}
				}
			}

			if(!foundOpenNode) {
				return false;
			}
		}
		return false;
	}

	/**
	 * direction/directionY are the neighbour's coordinates, origin/originY the tile being
	 * expanded. Rows and columns 0, 1 and 227 are never entered. Other tiles must be empty (tile
	 * 0) and unoccupied, seen by the player with needKnownRoute, and hazard-free with
	 * dontPathOverHazards; the target skips the tile, occupied and seen tests but not the edge or
	 * hazard ones, so a route can end on an occupied tile.
	 */
	public final void updateNode(int fromX, int fromY, int toX, int toY, int direction, int directionY, int origin, int originY,boolean needKnownRoute,boolean dontPathOverHazards) {
		int obstructed = 1;

		//can we go here?
		if(direction < 2 || directionY < 2 || direction > (tileMapW-2) || directionY > (tileMapH-2)) {
			return;
		}

		if (dontPathOverHazards) {
			// can we move here?
			if (tileMap[(directionY * tileMapW) + direction].hasFloorHazard) {
				return;
			}
		}

		if(needKnownRoute) {
			if(direction != toX || directionY != toY) {
				if(!tileMap[(directionY * tileMapW) + direction].seenByPlayer || tileMap[(directionY * tileMapW) + direction].tile != 0 || tileMap[(directionY * tileMapW) + direction].isOccupied) {
					return;
				}
			}
		} else {
			if(direction != toX || directionY != toY) {
				if(tileMap[(directionY * tileMapW) + direction].tile != 0 || tileMap[(directionY * tileMapW) + direction].isOccupied) {
					return;
				}
			}
		}

		if(openMap[(directionY * tileMapW) + direction] < 0) {
			return;
		}

		// A new tile opens with cost parent + 10 and a parent link; an already open tile switches
		// parent when this route is cheaper, while closed tiles (-1) were left alone above.
		if(openMap[(directionY * tileMapW) + direction] == 0) {
			openMap[(directionY * tileMapW) + direction] = obstructed;
			int dist = (Math.abs(origin - direction) + Math.abs(originY - directionY)) * 10;
			costMap[(directionY * tileMapW) + direction] = costMap[(originY * tileMapW) + origin] + dist;
			fMap[(directionY * tileMapW) + direction] = costMap[(directionY * tileMapW) + direction] + (Math.abs(fromX - toX) + Math.abs(fromY - toY));
			parentMap[(directionY * tileMapW) + direction] = (originY * tileMapW) + origin;
			return;
		} else {
			if(costMap[(directionY * tileMapW) + direction] > costMap[(originY * tileMapW) + origin] + ((Math.abs(origin - direction) + Math.abs(originY - directionY)) * 10)) {
				costMap[(directionY * tileMapW) + direction] = costMap[(originY * tileMapW) + origin] + ((Math.abs(origin - direction) + Math.abs(originY - directionY)) * 10);
				parentMap[(directionY * tileMapW) + direction] = (originY * tileMapW) + origin;
			}
		}
	}

	/**
	 * Off-map counts as solid, so neighbour checks at the border need no bounds tests of their
	 * own; on the map, codes 1 through tENDSOLID are solid.
	 */
	public static final boolean isSolidTile(int x, int y) {
		//out of bounds? return a solid
		if (x < 0 || y < 0 || x > tileMapW-1 || y > tileMapH-1) {
			return true;
		}
		//normal condition
		int tileID = x + (y * tileMapW);
		if (tileMap[tileID].tile > 0 && tileMap[tileID].tile <= tENDSOLID) {
			return true;
		}
		return false;
	}

	/**
	 * Per-frame tick: cinematic bars, slow motion, camera countdowns, shake jitter, queued sounds
	 * and world-event spawns, then drawing of the visible walls and their lights, an FOV pass if
	 * requested, and the card icon animation.
	 */
	public final void update(PlayerEntity thisPlayer) {
		updateCinematicBars();
		if (doSlowmotion>0) {
			doSlowmotion--;
			slowmotion=3;
		} else {
			slowmotion=0;
		}
		gameloopH=Render.height;
		gameloopW=Render.width;

		worldAge++;

		if (CameraTakeOverDelayFrame>0) {
			CameraTakeOverDelayFrame--;
		}

		if (CameraTakeOverCountdown>0) {
			CameraTakeOverCountdown--;
			CameraTakeOver = true;

		} else {
			CameraTakeOver = false;
			CameraBackOnPlayers=false;
		}

		if (flashInventoryCount>0) {
			flashInventoryCount-=4;
		}

		shakeVertical = 0;
		shakeHorizontal = 0;

		if (worldShakeDuration > 0) {
			worldShakeDuration--;
			// Strength drops every second frame, so a heavy shake starting at 32/32 ends at
			// strength 16.
			if (worldShakeDuration % 2 == 0) {
				worldShakeStrength--;
			}
			shakeVertical=Globals.getRandomForcedUnseeded(worldShakeStrength)-(worldShakeStrength>>1);
			shakeHorizontal=Globals.getRandomForcedUnseeded(worldShakeStrength)-(worldShakeStrength>>1);
		}

		// doPushStone is only cleared here.
		if (doPushStone) {
			doPushStone = false;
		}

		// A voltage request waits for a frame where worldAge is a multiple of 64, then plays once
		// and clears, so requests in between merge into one sound.
		if (doVoltageSound && (worldAge%64)==0) {
			Audio.playSoundPitched(Audio.FX_VOLTAGE);
			doVoltageSound=false;
		}

		boolean turnON = false;

		// The flamer loop keeps playing only while something sets doFlamer every frame; the flag
		// is consumed here, so the loop stops on the first frame nobody sets it.
		if (doFlamer) {
			doFlamer = false;
			turnON = true;
		}

		if (turnON) {
			Audio.playLoop(0);
		} else {
			Audio.stopLoop(0);
		}

		// world events
		switch (worldEvent) {

			// Event 1, in world 1 only: every 6th frame of the monster-act phase, while fewer than
			// 2 type-24 entities exist, adds one on a random non-solid tile near the player.
			// Events 2 and 9 do the same with type 16 every 16 frames up to 8, and with type 36
			// every 8 frames up to 6 from world 2 on.
			case 1:
				if (thisPlayer.died) {
					break;
				}

				if (world==1 && GameStateTurn==turnMonsterAct && (worldAge%6)==0 && MonsterEntityList.getCountOfType(24) < 2) {
					int reinX = thisPlayer.tileX+(Globals.getRandomForcedUnseeded(6)-3);
					int reinY = thisPlayer.tileY+(Globals.getRandomForcedUnseeded(6)-3);

					if (!isSolidTile(reinX,reinY)) {
						MonsterEntityList.add(24, reinX, reinY, 0, null);
					}
				}
				break;

			case 2:
				if (thisPlayer.died) {
					break;
				}
				if (GameStateTurn==turnMonsterAct && (worldAge%16)==0 && MonsterEntityList.getCountOfType(16) < 8) {
					int reinX = thisPlayer.tileX+(Globals.getRandomForcedUnseeded(6)-3);
					int reinY = thisPlayer.tileY+(Globals.getRandomForcedUnseeded(6)-3);
					if (!isSolidTile(reinX,reinY)) {
						MonsterEntityList.add(16, reinX, reinY, 0, null);
					}
				}
				break;

			case 9:
				if (thisPlayer.died) {
					break;
				}
				if (GameStateTurn==turnMonsterAct && (worldAge%8)==0 && world>1 && MonsterEntityList.getCountOfType(36) < 6) {
					int reinX = thisPlayer.tileX+(Globals.getRandomForcedUnseeded(6)-3);
					int reinY = thisPlayer.tileY+(Globals.getRandomForcedUnseeded(6)-3);
					if (!isSolidTile(reinX,reinY)) {
						MonsterEntityList.add(36, reinX, reinY, 0, null);
					}
				}
				break;
		}

		// startX/startY give the current column's and row's screen position; tiles at or beyond
		// -32 pixels left or -48 pixels up are skipped, and both loops end early by pushing x or y
		// past the map once more than 32 pixels beyond the right or bottom edge.
		int startX = -offsetX;
		int startY = -offsetY;
		tileX1=-1;
		tileY1=-1;
		tileX2=-1;
		tileY2=-1;

		for (int x = 0; x < tileMapW; x++) {
			startY = -offsetY;
			for (int y = 0; y < tileMapH; y++) {
				singletile myEntity = tileMap[(y * tileMapW) + x];
				singletile aboveEntity = null;
				if (y > 1) {
					aboveEntity = tileMap[(y - 1) * tileMapW + x];
				}

				if (startX > -32 && startY > -48 && myEntity.inUse) {
					if (tileX1<0 || x<tileX1) {
						tileX1 = x;
					}
					if (tileY1<0 || y<tileY1) {
						tileY1 = y;
					}
					if (x>tileX2) {
						tileX2 = x;
					}
					if (y>tileY2) {
						tileY2 = y;
					}

					// tiles out of sight slowly fade
					if (!myEntity.visibleByPlayer) {
						// Out-of-sight tiles fade by 8 per frame down to 4, so a fully lit tile
						// takes 32 frames to bottom out.
						myEntity.alphaVisibility -= 8;
						if (myEntity.alphaVisibility < 4) {
							myEntity.alphaVisibility = 4;
						}
					}

					int thisAlpha = myEntity.alphaVisibility;

					// Walls (code above 1) seen at least once are drawn. A visible wall with open
					// floor above, while the player stands on that floor row within 2 columns, is
					// drawn at alpha 96 so the player shows through it. Otherwise a fading wall
					// first gets a fully opaque copy from the sprite row 128 pixels lower, with
					// the faded normal sprite on top.
					if (myEntity.tile > 1 && myEntity.seenByPlayer) {
						if (aboveEntity != null && aboveEntity.tile == 0 && myEntity.visibleByPlayer && myCanvas.myPlayer.tileY == y - 1
							&& myCanvas.myPlayer.tileX >= x - 2 && myCanvas.myPlayer.tileX <= x + 2) {
							myEntity.mySprite.alpha = 96;
							SpriteList.addSprite(myEntity.mySprite);
						} else {
							if (thisAlpha < 255) {
								myEntity.mySprite.alpha = 255;
								myEntity.mySprite.yOffset += 128;
								SpriteList.addSprite(myEntity.mySprite);
								myEntity.mySprite.yOffset -= 128;
							}
							myEntity.mySprite.alpha = thisAlpha;
							SpriteList.addSprite(myEntity.mySprite);
						}

						int spx = myEntity.mySprite.x;
						int spy = myEntity.mySprite.y;

						// Sprite column 80 on a visible wall from world 2 on gives light: with
						// floor below it adds two lights coloured by worldColorVersion and scaled
						// by the tile's visibility; with no floor below the column is reset to 0.
						if (myEntity.mySprite.xOffset == 80 && world>1 && myEntity.visibleByPlayer) {
							if (tileMap[(y + 1) * tileMapW + x].tile == 0) {
								if (hasLight) {
									float AlphaX = (float)thisAlpha;
									AlphaX=AlphaX/255;

									switch(worldColorVersion) {
										case 1:
											Light.addLight(spx + 8, spy + 28, 48, 4, 0.2f, 0.1f, 0.8f,
												0.4f * AlphaX, false);
											Light.addLight(spx + 8, spy + 28, 16, 4, 0.4f, 0.1f, 0.84f,
												1f * AlphaX, false);
											break;
										case 2:
											Light.addLight(spx + 8, spy + 28, 48, 4, 0.4f, 0.9f, 0.0f,
												0.4f * AlphaX, false);
											Light.addLight(spx + 8, spy + 28, 16, 4, 0.7f, 0.9f, 0.2f,
												1f * AlphaX, false);
											break;
										default:
											Light.addLight(spx + 8, spy + 28, 48, 4, 0.9f, 0.4f, 0.0f,
												0.4f * AlphaX, false);
											Light.addLight(spx + 8, spy + 28, 16, 4, 0.9f, 0.7f, 0.2f,
												1f * AlphaX, false);
											break;
									}
								}
							} else {
								myEntity.mySprite.xOffset = 0;
							}
						}

						// Column 64 adds a blue light with smaller radii when hasLight is off, and
						// unlike column 80 does not require the tile to be visible.
						if (myEntity.mySprite.xOffset == 64 && world>1) {
							if (tileMap[(y + 1) * tileMapW + x].tile == 0) {
								float AlphaX = (float)thisAlpha;
								AlphaX=AlphaX/255;
								if (hasLight) {
									Light.addLight(spx + 8, spy + 26, 56, 4, 0.0f, 0.4f, 0.9f,
										0.4f * AlphaX, false);
									Light.addLight(spx + 8, spy + 26, 20, 4, 0.2f, 0.7f, 0.9f,
										1f * AlphaX, false);
								} else {
									Light.addLight(spx + 8, spy + 26, 24, 4, 0.0f, 0.4f, 0.9f,
										0.4f * AlphaX, false);
									Light.addLight(spx + 8, spy + 26, 10, 4, 0.2f, 0.7f, 0.9f,
										1f * AlphaX, false);
								}
							} else {
								myEntity.mySprite.xOffset = 0;
							}
						}
					}
				}
				startY += 16;
				if (startY > Render.height + 32) {
					y = tileMapH;
				}
			}
			startX += 16;
			if (startX > Render.width + 32) {
				x = tileMapW;
			}
		}
		Render.setAlpha(0xFF);

		// Runs with the window just found, so the FOV follows the camera.
		if (recalculateFOV) {
			calculateFOV(myCanvas.myPlayer);
		}

		// The icon moves one unit every 4th call, as the delay counts 2, 1, 0, -1 before
		// reloading. With target 3 the offset goes 1, 2, 3, then the target drops to 0 and it
		// returns 2, 1, 0.
		if (cardIconAnimdelay>=0) {
			cardIconAnimdelay--;
		} else {
			cardIconAnimdelay=2;

			if (cardIconXoffset<cardIconXoffsetTarget) {
				cardIconXoffset++;
			} else {
				if (cardIconXoffset>cardIconXoffsetTarget) {
					cardIconXoffset--;
				}
			}

			if (cardIconXoffset>=cardIconXoffsetTarget) {
				cardIconXoffsetTarget=0;
			}
		}
	}

	/**
	 * Builds a Ray from (x, y) with sin(rotation) and cos(rotation) as its two direction values
	 * and the given distance.
	 */
	public Ray cast(double x, double y, double rotation, double distance) {
		return new Ray(new Step(x, y, 0, 0, 0, 0, 0), Math.sin(rotation), Math.cos(rotation), distance);
	}

	/**
	 * Restores the unshaken offset, moves it a few pixels toward the target, clamps to the map and
	 * any lock, stores that as the steady offset, then adds this frame's scaled shake for drawing.
	 */
	public final void handleCamera(PlayerEntity thisPlayer) {
		offsetX=steadyOffsetX;
		offsetY=steadyOffsetY;

		int nscx=0;
		int nscy=0;
		// Takeover moves a quarter of the remaining distance, later capped at 2 pixels.
		// cameraAtTarget is set when the quarter is between -4 and 4 (a distance from -16 to 19
		// pixels), or when the target lies left or up of a camera already within 16 pixels of that
		// edge.
		if (CameraTakeOver) {
			CameraBackOnPlayers=false;
			int targetX = (cameraTargetX-(Render.width>>1))-offsetX;
			int targetY = (cameraTargetY-(Render.height>>1))-offsetY;
			nscx=(targetX)>>2;
			nscy=(targetY)>>2;

			if (nscx<-4 || nscx>4 || nscy<-4 || nscy>4) 	CameraTakeOverDelayFrame = 2;

			if (nscx>=-4 && nscx<=4 && nscy>=-4 && nscy<=4) {
				cameraAtTarget=true;
			} else if ((nscx<0 && offsetX<=16) || (nscy<0 && offsetY<=16)) {
				// camera can't move further towards the target
				cameraAtTarget=true;
			} else {
				cameraAtTarget=false;
			}

		} else {

			// Normal follow aims at the player's centre; on touchscreens the look point moves to x
			// + 32 for direction 1 and x - 64 for direction 3.
			int lookX = thisPlayer.x+8;
			if (GameInput.isTouchscreen) {
				if (thisPlayer.myDirection==1) {
					lookX = thisPlayer.x+(16*2);
				} else if (thisPlayer.myDirection==3) {
					lookX = thisPlayer.x-(16*4);
				}
			}
			int lookY = thisPlayer.y;
			// Dead zone: the target stays put while the look point is within 64 pixels
			// horizontally and 16 vertically, widened to 48 below for direction 0 and to 48 above
			// for direction 2; leaving it moves the target straight to the look point.
			int cameraWindowSizeUP = 16;
			int cameraWindowSizeDOWN = 16;
			if (thisPlayer.myDirection==0) {
				cameraWindowSizeDOWN=48;
			} else {
				if (thisPlayer.myDirection==2) {
					cameraWindowSizeUP=48;
				}
			}

			int myX = lookX;
			int myY = lookY;

			int applyCameraX=cameraTargetX;
			int applyCameraY=cameraTargetY;

			if (myX < applyCameraX - (16*4)) {
				applyCameraX = myX;
			} else {
				if (myX > applyCameraX + (16*4)) {
					applyCameraX = myX;
				}
			}

			if (myY < applyCameraY - cameraWindowSizeUP) {
				applyCameraY = myY;
			} else {
				if (myY > applyCameraY + cameraWindowSizeDOWN) {
					applyCameraY = myY;
				}
			}

			cameraTargetX=applyCameraX;
			cameraTargetY=applyCameraY;

			// Half the remaining distance, then capped below at 2 pixels per axis per frame.
			nscx=((cameraTargetX-(Render.width>>1))-offsetX)>>1;
			nscy=((cameraTargetY-(Render.height>>1))-offsetY)>>1;
		}

		if (nscx>2) {
			nscx=2;
		} else {
			if (nscx<-2) {
				nscx=-2;
			}
		}
		if (nscy>2) {
			nscy=2;
		} else {
			if (nscy<-2) {
				nscy=-2;
			}
		}

		offsetX+=nscx;
		offsetY+=nscy;
		//check for bounds
		if (offsetX < (0x10)) {
			offsetX = (0x10);
		}

		if (offsetX > (tileMapW*16)-Render.width) {
			offsetX = (tileMapW*16)-Render.width;
		}

		if (offsetY < 0) {
			offsetY = 0;
		}

		if (offsetY > (tileMapH*16)-Render.height) {
			offsetY = (tileMapH*16)-Render.height;
		}

		if (lockCameraY >= 0) {
			if (offsetY < lockCameraY) {
				offsetY = lockCameraY;
			} else {
				if (offsetY > lockCameraY) {
					offsetY = lockCameraY;
				}
			}
		}

		if (lockCameraX >= 0) {
			if (offsetX < lockCameraX) {
				offsetX = lockCameraX;
			} else {
				if (offsetX > lockCameraX) {
					offsetX = lockCameraX;
				}
			}
		}
		steadyOffsetX = (offsetX);
		steadyOffsetY = (offsetY);
		// Shake adds shake / 100 * PREF_SCREENSHAKE * 8 pixels, e.g. shake 10 with preference 2
		// gives 1.6, truncated by the int cast; preference 0 adds none.
		offsetX = (int) (steadyOffsetX + (((float)shakeHorizontal/100)*(PREF_SCREENSHAKE*8)));
		offsetY = (int) (steadyOffsetY + (((float)shakeVertical/100)*(PREF_SCREENSHAKE*8)));
	}
}
