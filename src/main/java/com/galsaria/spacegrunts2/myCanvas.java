/*
 * Runs the game as one canvas with mostly static state. It loads assets and profile settings, then
 * runs a state machine on the inherited GameState integer. That state picks what LogicLoop
 * updates, what renderPostLights draws over the lit scene, and what renderStatusbar draws and
 * handles on the UI layer. A run goes from startNewGame to initNewLevel, which advances the world
 * and level counters and sets INITMAP. LogicLoop then counts down initMapDelay, generates the map,
 * places the player and switches to state 7; GameLoop steps the world and the turn cycle, and once
 * World.doLevelDone is set it saves and fades into initNewLevel. Side utilities keep the run as
 * JSON in preferences, track the daily-challenge date, register debug console commands and export
 * wiki HTML with cropped sprite PNGs.
 */
package com.galsaria.spacegrunts2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ScreenUtils;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputGamepadListener;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.raycast.RayCamera;
import com.galsaria.spacegrunts2.ai.BulletEntityList;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.FXEntityList;
import com.galsaria.spacegrunts2.ai.MonsterEntity;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.editor.creaturecreator;
import com.galsaria.spacegrunts2.editor.leveleditor;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.ui.uicardview;
import com.galsaria.spacegrunts2.ui.uichallenges;
import com.galsaria.spacegrunts2.ui.uicharmod;
import com.galsaria.spacegrunts2.ui.uicharselect;
import com.galsaria.spacegrunts2.ui.uicodex;
import com.galsaria.spacegrunts2.ui.uicontinuegame;
import com.galsaria.spacegrunts2.ui.uicontrollersetup;
import com.galsaria.spacegrunts2.ui.uicore;
import com.galsaria.spacegrunts2.ui.uicredits;
import com.galsaria.spacegrunts2.ui.uidailygame;
import com.galsaria.spacegrunts2.ui.uideck;
import com.galsaria.spacegrunts2.ui.uidialog;
import com.galsaria.spacegrunts2.ui.uigameover;
import com.galsaria.spacegrunts2.ui.uileaderboards;
import com.galsaria.spacegrunts2.ui.uimapview;
import com.galsaria.spacegrunts2.ui.uimenu;
import com.galsaria.spacegrunts2.ui.uipermacards;
import com.galsaria.spacegrunts2.ui.uiplaycard;
import com.galsaria.spacegrunts2.ui.uisettings;
import com.galsaria.spacegrunts2.ui.uiskills;
import com.galsaria.spacegrunts2.ui.uisplash;
import com.galsaria.spacegrunts2.ui.uistatistics;
import com.galsaria.spacegrunts2.ui.uitouchsetup;
import com.galsaria.spacegrunts2.worldgenerator.WorldGalaxy;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.spacegrunts2.worldgenerator.singletile;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.Local;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Members used here but not declared, such as GameState, worldTicks, sprites, paused,
 * secondPassed, mySocial, myConsole and the display-mode helpers, come from ArcadeCanvas.
 */
public class myCanvas extends ArcadeCanvas {
	/**
	 * GameState values for menu screens. The switches below also use the raw numbers 1, 2, 3, 5, 6
	 * and 7 for startup, loading, splash, menu, pause and play, so new values must not clash with
	 * those.
	 */
	public final static int INOPTIONS=10;
	public final static int INSETTINGS=11;
	public final static int INCONTROLLERSETUPPC=12;
	public final static int INCONTROLLERSETUPPCSET=13;
	public final static int INGAMEPADSETUP=14;
	public final static int INGAMEPADSETUPSET=15;
	public final static int INTOUCHSETUP=16;
	
	/**
	 * States for overlays and screens opened from play or the menu. The values only need to be
	 * distinct from each other and from the raw numbers used in the switches.
	 */
	public final static int INDECK=21;
	public final static int INPLAYCARD=22;
	public final static int INCARDVIEW=23;
	public final static int INSKILLS=24;
	public final static int INCHARSELECT=25;
	public final static int INDIALOG=26;
	public final static int INMAPVIEW=27;
	public final static int INCODEX=28;
	public final static int INCREDITS=29;
	public final static int INSTATISTICS=30;
	public final static int INSCORES=31;
	public final static int INCONTINUEGAME=32;
	public final static int INGAMEOVER=33;
	public final static int INDAILYGAME=34;
	public final static int INPERMAS=35;
	public final static int INCHALLENGES=36;
	public final static int INCHARMOD=37;

	/**
	 * INITMAP is the level-build state: LogicLoop waits out initMapDelay frames and then generates
	 * the map. INEDIT and INCREATURECREATE run the editor tools.
	 */
	public final static int INITMAP=20;
	public final static int INEDIT=100;
	public final static int INCREATURECREATE=101;
	

	/**
	 * Hero card drawn at the top left of the HUD and enemy card at the top right. Both are created
	 * in startNewGame, so the HUD and the touch pause check need a started game.
	 */
	public static uicards heroCard,alienCard;
	
	/**
	 * Backdrop starfield. X is kept in sixteenths of a pixel and shifted right by 4 when drawn; Y
	 * is in pixels; A is alpha; Speed is the per-frame X step in sixteenths. X[0] holds -999 until
	 * initStarMap fills the arrays.
	 */
	private static int[] loaderStarMapA, loaderStarMapY, loaderStarMapX, loaderStarMapSpeed;
	/**
	 * Shared scratch coordinates. Almost every render and input method overwrites them, so their
	 * values never carry meaning from one call to the next.
	 */
	private static int tile, tx, ty, tx2, ty2;
	/**
	 * Run seeds passed to Globals.fillRandomTable and shown in the pause menu.
	 */
	static int seedA, seedB, seedC;
	public static int unlockDelay;
    public static int unlockID;
	/**
	 * True while a slide-to-move touch is active and its anchor is stored in slideToMoveX/Y.
	 */
	private static boolean hasTouched=false;
	
	/**
	 * Pause menu state: the selected card index, the focused tab (0 is the card grid, 1 the menu
	 * options), the frames left for the card preview, and the number of cards per grid row,
	 * captured on the first wrap.
	 */
	private static int pauseCardSelectedIDX,pauseCardSelected, pauseTabSelected, pauseCardCountdown,pauseCardsInRowCount;
	/**
	 * Game state restored when the pause menu resumes play.
	 */
	private static int PrePauseGamestate;
	private static int slideToMoveX,slideToMoveY;
	
	/**
	 * Frames left before LogicLoop builds the level. It starts at LEVEL_GENERATION_TIME_FAKER and
	 * drives the percentage on the generation screen.
	 */
	public static int initMapDelay;
	
	/**
	 * Avatar sprite shown by tutorial dialogs; its sprite-sheet frame is set once in init.
	 */
	public static EntitySprite tutorialAvatar;
	
	/**
	 * Command IDs returned when commands are registered. The console listener compares them with
	 * the ID of the typed first argument.
	 */
	private static int commandTEST, commandMUSIC, commandWORLD, commandPixelsize,commandSkills,commandBuffs,commandDie,commandNextLevel,commandCARDVIEW, commandEXIT, commandDialog,commandCharMod, commandMAP,commandCodex,commandMonster,commandGIVE, commandSPAWN,commandCreature, commandEdit,commandLockDoor,commandToggleReflection,commandFillDeck,commandWIKI,commandMiniBoss,commandBoss,commandSaveGame,commandRemap;
	/**
	 * Card preview used by the pause menu and during play. It is cleared when its countdown or its
	 * animation ends.
	 */
	public static uicards effectCard;

	/**
	 * Length in frames of the generation screen. The shown percentage is (32 - initMapDelay) *
	 * 3.125, so 32 frames cover 0 to 100 percent.
	 */
	public static final int LEVEL_GENERATION_TIME_FAKER=32;	
	
	public static World myWorld;
	public static RayCamera camera;
	public static PlayerEntity myPlayer;
	public static boolean isCheatOn;	
	/**
	 * When true, startNewGame seeds the run from the date and SaveGame writes nothing.
	 */
	public static boolean runDailyGame;
	/**
	 * Today's date in the time zone checkForDaily chose, with months counted from 1.
	 */
	public static int todayYear,todayMonth,todayDay;
	/**
	 * Leaderboard names made of Daily_ followed by the unpadded year, month and day.
	 */
	public static String daybeforeBoard, yesterdayBoard,todayBoard;
	private static int generationCount=0;
	/**
	 * Score of the last finished run and its character class. The class-specific leaderboard id is
	 * the class plus 1.
	 */
	public static int score_lastRun, score_lastClass;	
	/**
	 * Pending leaderboard uploads. LogicLoop sends at most one per call, in the order global,
	 * daily, class.
	 */
	public static boolean score_UploadGlobal, score_UploadDaily, score_UploadClassSpecific;
	
	public static int currentHint;
	/**
	 * Set by GameLoop when the cursor is over a seen tile and no route is being followed.
	 * renderScene then draws the cursor tile and the route preview.
	 */
	private static boolean cursorShowMouseHighlight;
	
	/**
	 * Prefix of the wiki text files written to external storage.
	 */
	public static final String wikiFilePre="sgrunts2";
	
	private boolean done, foundFirst;
	/**
	 * Loads the basic audio during the loading state; its progress drives the loading bar.
	 */
	private AssetManager manager = new AssetManager();
	/**
	 * Width in pixels of the loading or generation progress, recomputed every frame.
	 */
	private float percent;

	/**
	 * Fade overlay, updated and drawn at the end of every renderPostLights call.
	 */
	private static Fader myFader = new Fader();

	// identifier name for preferences (savegame)
	public static final String PROFILEID="SpaceGrunts2";
	// current playerProfile
	public static PlayerProfile activePlayer;
	/**
	 * Current save data. LoadGame replaces it and SaveGame fills it from the player.
	 */
	public static PlayerSavegame mySaveGame;
	

	
	/**
	 * Pool of 128 blood spats stored as Rect: left/top are the screen position, right is the
	 * remaining life used as alpha, bottom is the rotation, and myType is a size divisor. The
	 * array holds nulls until init creates a Rect per slot, so addBloodSpat and renderBloodSpats
	 * must not run before init.
	 */
	private static Rect[] mySpats;
	static {
		mySpats = new Rect[128];
	}
	
	
	/**
	 * Clears the save preferences and stores only an empty flag. Because svgame is gone
	 * afterwards, LoadGame then reports no save. The in-memory save is marked empty and its
	 * playtime reset, so mySaveGame must already exist.
	 */
	public static final void DeleteGame() {
        Preferences prefs = Gdx.app.getPreferences("SpaceGrunts2svg1");
        prefs.clear();
        prefs.putBoolean("empty", true);
        prefs.flush();
        
        mySaveGame.hasSavegame=false;
        mySaveGame.secondsPlayed=0;
        mySaveGame.minutesPlayed=0;
        mySaveGame.hoursPlayed=0;
	}
	
	/**
	 * Starts from a fresh PlayerSavegame. If the svgame flag exists, it parses the JSON string
	 * that SaveGame stored under json. A save that fails the version check is replaced by a fresh,
	 * empty one. If parsing throws, the message is logged and the fresh object made at entry stays
	 * in place.
	 */
	public static final void LoadGame() {		
		mySaveGame=new PlayerSavegame();
		Json json = new Json();
        Preferences prefs = Gdx.app.getPreferences("SpaceGrunts2svg1");
        if (prefs.contains("svgame")){
        	try{
        		mySaveGame = json.fromJson(PlayerSavegame.class, prefs.getString("json", null));
        		if (!mySaveGame.isCorrectVersion()) {
        			Globals.debug("..error - save file is from older version");
        			mySaveGame=new PlayerSavegame();
        			mySaveGame.hasSavegame=false;
        		} else {
        			mySaveGame.hasSavegame=true;
        		}        		
        	} catch (Exception e) {
        		Globals.debug(e.getMessage());
        	}
        } else {
			Globals.debug("...no save game");
        	mySaveGame.hasSavegame=false;        	
        }
	}
	
	/**
	 * Copies the player state into mySaveGame and writes it as text under json, plus the svgame
	 * flag that LoadGame checks. flush commits both keys together.
	 */
	public static final void SaveGame() {
		// only save if not in daily mode!
		if (!runDailyGame) {
			mySaveGame.grabGameState(myPlayer);
			Preferences prefs=Gdx.app.getPreferences("SpaceGrunts2svg1");
			prefs.putBoolean("svgame",true);
			prefs.putString("json", mySaveGame.toString());
			prefs.flush();
		}
	}
	
	/**
	 * Takes the first free slot found by a linear scan. When all 128 slots are in use, the request
	 * is dropped silently.
	 */
	public static final void addBloodSpat() {
		int i;
		
		i=0;
		while (i<mySpats.length) {
			if (!mySpats[i].inUse) break;
			i++;
		}
		if (i<mySpats.length) {
			
			// pick a random spot near one of the screen edges
			switch (Globals.getRandom(4)) {
			case 0:
				mySpats[i].left = Globals.getRandom(Render.width);
				mySpats[i].top = Globals.getRandom(32);				
				break;
			case 1:
				mySpats[i].left = Render.width-(64+Globals.getRandom(16));
				mySpats[i].top = Globals.getRandom(Render.height);
				break;
				
			case 2:
				mySpats[i].left = Globals.getRandom(Render.width);
				mySpats[i].top = Render.height-(50+Globals.getRandom(16));
				break;
			default:
				mySpats[i].left = Globals.getRandom(32);
				mySpats[i].top = Globals.getRandom(Render.height);				
				break;				
			}
			// Life is 100 plus twice a random value. renderBloodSpats uses it as alpha and lowers
			// it by one per frame until the spat is freed.
			mySpats[i].right=100+(Globals.getRandom(50)<<1);
			// Rotation passed to the rotated draw in renderBloodSpats.
			mySpats[i].bottom=Globals.getRandom(350);
			mySpats[i].inUse = true;
			// Size divisor of one plus a random value. The drawn spat is 62x50 divided by it, e.g.
			// a divisor of 2 gives 31x25.
			mySpats[i].myType= Globals.getRandom(3)+1;
		}
	}
		
	// checks and set dates to check if this is a unplayed day
	public static final void checkForDaily() {
		// On Android and iOS the process-wide default time zone is switched to Pacific time before
		// the calendar is read, which affects every later default-zone date call in the app. Other
		// platforms use the device zone.
		Calendar cal=null;
		
		if (Globals.isAndroid) { 
			TimeZone.setDefault(TimeZone.getTimeZone("US/Pacific"));
			cal=Calendar.getInstance(TimeZone.getDefault());
		} else if (Globals.isIOS){
			TimeZone.setDefault(TimeZone.getTimeZone("PST"));
			cal=Calendar.getInstance(TimeZone.getDefault());
		} else {
			cal=Calendar.getInstance();
		}		
		// A single calendar is walked: back one day for yesterday, back one more for the day
		// before, then forward two to return to today.
		cal.add(Calendar.DATE, -1);
		int myYear=cal.get(Calendar.YEAR);
		int myMonth=(1+ cal.get(Calendar.MONTH));
		int myDay=cal.get(Calendar.DAY_OF_MONTH);
		yesterdayBoard="Daily_"+Integer.toString(myYear)+Integer.toString(myMonth)+ Integer.toString(myDay);

		cal.add(Calendar.DATE, -1);
		int myDBYear=cal.get(Calendar.YEAR);
		int myDBMonth=(1+ cal.get(Calendar.MONTH));
		int myDBDay=cal.get(Calendar.DAY_OF_MONTH);		
		daybeforeBoard="Daily_"+Integer.toString(myDBYear)+Integer.toString(myDBMonth)+ Integer.toString(myDBDay);

		cal.add(Calendar.DATE, 2);
		int myTYear=cal.get(Calendar.YEAR);
		int myTMonth=(1+ cal.get(Calendar.MONTH));
		int myTDay=cal.get(Calendar.DAY_OF_MONTH);		
		todayBoard="Daily_"+Integer.toString(myTYear)+Integer.toString(myTMonth)+Integer.toString(myTDay);
		
		// tell social about current daily scores
		if (mySocial!=null) {
			mySocial.setDailyBoards(todayBoard, yesterdayBoard, daybeforeBoard);
		}
		
		// Today's values are read only after the calendar is back on today.
		todayYear=cal.get(Calendar.YEAR);
		todayMonth=(1+ cal.get(Calendar.MONTH));
		todayDay=cal.get(Calendar.DAY_OF_MONTH);
		
		// has it been a day since last played, then reset best scores
		activePlayer.hasDailyChallenge=false;

		// When these field comparisons find the last-played date behind today, the three daily
		// best scores shift down one slot and today's slot restarts at 0.
		if (activePlayer.lastDay<todayDay || activePlayer.lastMonth<todayMonth || activePlayer.lastYear <todayYear) {
			activePlayer.bestScoresDaily[2]=activePlayer.bestScoresDaily[1];
			activePlayer.bestScoresDaily[1]=activePlayer.bestScoresDaily[0];
			activePlayer.bestScoresDaily[0]=0;			
		}
		
		// daily challenge is available if never played or not yet played today
		activePlayer.hasDailyChallenge=false;
		// A year or month of zero means the profile has never played a daily game.
		if (activePlayer.lastYear==0 || activePlayer.lastMonth==0) {
			activePlayer.hasDailyChallenge=true;
		} else {
			if (activePlayer.lastDay<todayDay || activePlayer.lastMonth<todayMonth || activePlayer.lastYear <todayYear) {
				activePlayer.hasDailyChallenge=true;
			}
		}
	}
	
	/**
	 * Opens a tutorial dialog for each pending trigger flag, in index order. It does so only while
	 * no chapter title is visible and no dialog is open.
	 */
	public static final void checkTutorialTriggers() {
		// check for tutorial trigger
		if (World.chapterAlpha==0 && GameState!=INDIALOG) {
				for (int t=0; t<Globals.needTutorialTrigger.length; t++) {
					if (Globals.needTutorialTrigger[t]) {
						uidialog.initTutorial(tutorialAvatar, t);
					}
				}
		}
	}
		
	/**
	 * Writes the card page and then the alien page; generateOurWikiEntities runs separately. Card
	 * rendering needs myPlayer and the loaded textures, so init must have run first.
	 */
	public static final void generateOurWiki() {
		generateOurWikiCards();
		generateOurWikiAliens();
	}
	
	/**
	 * Writes an HTML fragment listing aliens grouped by life type, and crops each alien from
	 * sprites[0] into a scaled PNG in the local wiki image folder. Columns read from
	 * alienBaseTypes: 0 to 3 are the sprite rectangle, 4 the spawn rate, 5 strength, 8 the EMP
	 * flag, 15 aggression, 25 the life type and 26 the preferred alternate world.
	 */
	public static final void generateOurWikiAliens() {
		int maxSpawn=0,myW,myH,myStrength=0;
		FileHandle textfile;
		float myPercent;
		boolean startMyType, isEven;
		String internalText, myWeaknessName;
		internalText="";
		
		// The old file is deleted so the appending writes below start from an empty file.
		textfile=Gdx.files.external(wikiFilePre+"_wiki_monsters.txt");
		if (textfile.exists()) {
			textfile.delete();		// delete old file
		}
		
		// write header
		textfile.writeString("<div id=\"top\"></div>\n<strong>navigation:</strong> <a href=\"https://www.wiki-host.example/wiki/space-grunts-2-wiki/\">Wiki Home</a> &gt; Aliens\n\n\n", true);
		
		textfile.writeString("<div class='wiki-toc'><strong>Contents</strong><br/><ul>\n", true);
		for(int i=0; i<MonsterEntity.lifeTypeNames.length; i++) {
			internalText="<li><a href='#"+MonsterEntity.lifeTypeNames[i].replaceAll(" ", "")+"'>"+MonsterEntity.lifeTypeNames[i]+"</a></li>\n";
			textfile.writeString(internalText, true);
		}
		textfile.writeString("</ul></div>\n", true);
		
		
		int xx,xx2,yy,yy2;
		Pixmap alienPixmap,scaledPixmap;
		double scale;
		int maxWidth=128;

		// get max spawn rate and strength over all listed aliens
		for(int j=0; j<MonsterEntity.alienBaseTypes.length; j++) {
			// Only aliens with a valid life type count here, so the maxima match the rows actually
			// written.
			if (MonsterEntity.alienBaseTypes[j][25]>=0 && MonsterEntity.alienBaseTypes[j][25]<MonsterEntity.lifeTypeNames.length) {
				if (MonsterEntity.alienBaseTypes[j][4]>maxSpawn) maxSpawn=MonsterEntity.alienBaseTypes[j][4];
				if (MonsterEntity.alienBaseTypes[j][5]>myStrength) myStrength=MonsterEntity.alienBaseTypes[j][5];
			}
		}

		// write types and monsters
		for(int i=0; i<MonsterEntity.lifeTypeNames.length; i++) {
		
			// startMyType delays the heading and table header until the first matching alien, so
			// types with no aliens produce no table. isEven alternates the row classes.
			startMyType=true;
			isEven=true;
			
			for(int j=0; j<MonsterEntity.alienBaseTypes.length; j++) {
				if (MonsterEntity.alienBaseTypes[j][25]==i) {
					if (startMyType) {
						// start writing type data
						startMyType=false;
						textfile.writeString("<span id=\""+MonsterEntity.lifeTypeNames[i].replaceAll(" ", "")+"\">&nbsp;</span>", true);
						textfile.writeString("<h2>"+MonsterEntity.lifeTypeNames[i]+"</h2>\n", true);
						textfile.writeString("<table class=\"wikitable\">\n", true);
						textfile.writeString("<tr class=\"wikitopic\">\n", true);
						textfile.writeString("<td style='width:100px;'>Name</td>\n", true);
						textfile.writeString("<td style='width:"+(maxWidth)+"px;'>Image</td>\n", true);				
						textfile.writeString("<td style='width:64px;'>Rarity</td>\n", true);
						textfile.writeString("<td>Description</td>\n", true);
						textfile.writeString("</tr>\n", true);							
					}
					
					// write row
					// --------------------------------------------
					if (isEven) {
						textfile.writeString("<tr class=\"even\">\n", true);
					} else {
						textfile.writeString("<tr class=\"uneven\">\n", true);
					}
					isEven=!isEven;
					
					// strength
					myPercent=(100f/myStrength)*MonsterEntity.alienBaseTypes[j][5];
					// Strength is a percentage of the strongest listed alien. For example, a
					// maximum of 10 and a strength of 4 give 40, which reads Normal; below 30 is
					// Weak and 60 or more is Strong.
					myWeaknessName="";
					if (myPercent<30) {
						myWeaknessName+="Strength: <b>Weak</b>";
					} else if (myPercent<60) {
						myWeaknessName+="Strength: <b>Normal</b>";					
					} else {
						myWeaknessName+="Strength: <b>Strong</b>";										
					}
					
					// aggression level
					myWeaknessName+="<br/>";
					// Aggression bands: below 3 is low, 3 and 4 are normal, 5 and up is high.
					if (MonsterEntity.alienBaseTypes[j][15]<3) {
						myWeaknessName+="Aggression: <b>low</b>";					
					} else if (MonsterEntity.alienBaseTypes[j][15]<5) {
						myWeaknessName+="Aggression: <b>normal</b>";
					} else {
						myWeaknessName+="Aggression: <b>high</b>";
					}
					myWeaknessName+="<br/><br/>";
					
					// Special weakness
					if (MonsterEntity.alienBaseTypes[j][8]==1) myWeaknessName+="Special weakness: EMP.<br/>";			// is affected by EMP shot!
					if (j==12) myWeaknessName+="Special: drops mini bombs.<br/>";						// drops mini bomb on death
					// Column 26 holds a world number of 10 or more, so 10 is subtracted to index
					// altWorldNames. A negative value means no preferred world.
					if (MonsterEntity.alienBaseTypes[j][26]>=0) myWeaknessName+="Mostly spawn in <b>"+Globals.altWorldNames[MonsterEntity.alienBaseTypes[j][26]-10]+"</b>";				// monster mainly spawns in alt levels
					
					textfile.writeString("<td class=\"wikiname\">"+MonsterEntity.alienBaseNames[j]+"</td>\n", true);
					// images
					// --------------------------------
					internalText="http://www.wiki-host.example/wiki/images/sgrunts2/alien_"+MonsterEntity.alienBaseNames[j].trim()+".png";
					textfile.writeString("<td class=\"wikiimage\"><img class=\"wikitable\" src='"+internalText+"'></td>\n", true);
						
					// Source rectangle of the alien inside sprites[0].
					xx=MonsterEntity.alienBaseTypes[j][0];
					yy=MonsterEntity.alienBaseTypes[j][1];
					myW=MonsterEntity.alienBaseTypes[j][2];
					myH=MonsterEntity.alienBaseTypes[j][3];
					
					// deal with corner case
					if (j==15) {
						xx=464;
					}
					
					// crop it out
					if (!sprites[0].getTextureData().isPrepared()) sprites[0].getTextureData().prepare();
					// The texture data is prepared before consumePixmap returns its pixels. The
					// sprite is then copied pixel by pixel into a pixmap of its own size.
					alienPixmap=new Pixmap(myW,myH,Pixmap.Format.RGBA8888);

					Pixmap texture = sprites[0].getTextureData().consumePixmap();
					for (xx2=xx;xx2<xx+myW;xx2++) {
						for (yy2=yy;yy2<yy+myH;yy2++) {
							alienPixmap.drawPixel(xx2-xx,yy2-yy,texture.getPixel(xx2,yy2));
						}
					}

					// calculate scale
					scale=myW>myH?(maxWidth/myW):(maxWidth/myH);
					
					// Both operands are ints, so the scale is a whole-number factor. A 29x28
					// sprite gets 128/29 = 4 and is written as 116x112; nearest-neighbour
					// filtering keeps the pixels hard-edged.
					int W = (int)(myW*scale);
					int H = (int)(myH*scale);

					scaledPixmap=new Pixmap(W,H,Pixmap.Format.RGBA8888);
					scaledPixmap.setFilter(Pixmap.Filter.NearestNeighbour);
					scaledPixmap.drawPixmap(alienPixmap, 0, 0, myW, myH, 0, 0, W, H);
					// The image file name matches the link written in the row, built from the
					// trimmed alien name.
					PixmapIO.writePNG(Gdx.files.local("wiki/images/sgrunts2/alien_"+MonsterEntity.alienBaseNames[j].trim()+".png"), scaledPixmap);
					
					
					// Native pixmap memory for the crop and the scaled copy is released on every
					// row.
					alienPixmap.dispose();
					scaledPixmap.dispose();
					// build rarity data
					myPercent=(100f/maxSpawn)*MonsterEntity.alienBaseTypes[j][4];
					// Rarity is a percentage of the highest spawn rate: 70 and up is very common,
					// 50 normal, 15 rare, and anything lower very rare. For example, rate 6 of a
					// maximum of 10 is 60, shown as normal.
					if (myPercent>=70) {
						textfile.writeString("<td class=\"wikiname\">very common</td>\n", true);			// very common
					} else if (myPercent>=50) {
						textfile.writeString("<td class=\"wikiname\">normal</td>\n", true);				// common
					} else if (myPercent>=15) {
						textfile.writeString("<td class=\"wikiname\">rare</td>\n", true);				// rare	
					} else {
						textfile.writeString("<td class=\"wikiname\">very rare</td>\n", true);			// very rare	
					}
					textfile.writeString("<td class=\"wikiinfo\">"+myWeaknessName+"</td>\n", true);
					
					// close off row
					// --------------------------------------------
					textfile.writeString("</tr>\n", true);
					
					Globals.debug("#"+j);
				}
			}
			
			// if we did actually write type data, close off table
			if (!startMyType) {
				// Only types that wrote a header get the closing tag and the back-to-top link.
				textfile.writeString("</table>\n", true);
				textfile.writeString("<p><a href='#top'>back to ^ top</a></p>", true);				
			}
		}				
	}

	/**
	 * Builds a uicards for every listed item and draws each into its own frame buffer. It then
	 * writes one HTML table per card type and saves each card's frame buffer as a PNG at twice its
	 * size. An item is listed when it has a positive spawn rate or its column 2 is -1 or 99.
	 */
	public static final void generateOurWikiCards() {
		uicards myCard[]=new uicards[103];
		int myMaxCardSpawnRate=0, myCardCount=0;
		float myPercent;
		FileHandle textfile;
		String internalText;
		int myW,myH;
		
		boolean startMyType, isEven;
		
		// Each card is updated and drawn once here so its frame buffer holds the image that is
		// read back below. myCardCount counts the filled slots of the 103-entry array.
		for(int i=0; i<103; i++) {
			if (Globals.itemProperties[i][4]>0 || Globals.itemProperties[i][2]==-1 || Globals.itemProperties[i][2]==99) {
				
				// Highest spawn rate, used as the base for the rarity percentages.
				if (Globals.itemProperties[i][4]>myMaxCardSpawnRate) myMaxCardSpawnRate=Globals.itemProperties[i][4];
				
				myCard[myCardCount]=new uicards();
				myCard[myCardCount].setCard(i, false, myPlayer, null);
				
				myCard[myCardCount].update();
				myCard[myCardCount].drawMe(0,0, true, false, false);
				myCardCount++;
			}
		}
		
		
		String myAvailabilityText;
		textfile=Gdx.files.external(wikiFilePre+"_wiki_items.txt");
		if (textfile.exists()) {
			textfile.delete();		// delete old file
		}
		
		// write header
		textfile.writeString("<div id=\"top\"></div>\n<strong>navigation:</strong> <a href=\"https://www.wiki-host.example/wiki/space-grunts-2-wiki/\">Wiki Home</a> &gt; The Cards\n", true);
		textfile.writeString("<br/>Cards come in different shapes and forms. The most common cards are the Attack, Defense and Tech cards and their spawn rate depends on your XP level in each of these skills.<br/>"
				+ "<br/>Passive cards are unlocked by leveling up your character, for every level you get to pick one random passive card.<br/>"
				+ "Finally there are Buff cards, these can be unlocked by completing a round (defeating The Blob). The Buff cards stay unlocked permanently for your next games", true);

		textfile.writeString("<div class='wiki-toc'><strong>Contents</strong><br/><ul>\n", true);
		// Card types 0 to 5 drive both the table of contents and the outer loop.
		for(int i=0; i<=5; i++) {
			internalText="<li><a href='#"+uicards.typeNames[i].replaceAll(" ", "")+"'>"+uicards.typeNames[i]+"</a></li>\n";
			textfile.writeString(internalText, true);
		}
		textfile.writeString("</ul></div>\n", true);

		Pixmap cardPixmap,scaledPixmap;
		
		// write types and cards
		for(int i=0; i<=5; i++) {
		
			startMyType=true;
			isEven=true;
			
			for(int j=0; j<myCardCount; j++) {
				
				int myIDX=myCard[j].myCardIdx;
				// Column 3 is the card type; the inner loop writes only cards of the current type.
				if (Globals.itemProperties[myIDX][3]==i) {

					if (startMyType) {
						// start writing type data
						startMyType=false;
						textfile.writeString("<span id=\""+uicards.typeNames[i].replaceAll(" ", "")+"\">&nbsp;</span>", true);
						textfile.writeString("<h2>"+uicards.typeNames[i]+"</h2>\n", true);
						textfile.writeString("<table class=\"wikitable\">\n", true);
						textfile.writeString("<tr class=\"wikitopic\">\n", true);
						textfile.writeString("<td style='width:200px;'>Name</td>\n", true);
						textfile.writeString("<td style='width:64px;'>Picture</td>\n", true);				
						textfile.writeString("<td style='width:64px;'>Rarity</td>\n", true);
						textfile.writeString("<td>Description</td>\n", true);
						textfile.writeString("</tr>\n", true);							
					}
					
					// write row
					// --------------------------------------------
					if (isEven) {
						textfile.writeString("<tr class=\"even\">\n", true);
					} else {
						textfile.writeString("<tr class=\"uneven\">\n", true);
					}
					isEven=!isEven;
					
					// name
					textfile.writeString("<td class=\"wikiname\">"+Globals.itemNames[myIDX]+"</td>\n", true);
					
					// image link
					// --------------------------------
					internalText="http://www.wiki-host.example/wiki/images/sgrunts2/card_"+Globals.itemNames[myIDX].trim()+".png";
					textfile.writeString("<td><img class=\"wikitable\" src='"+internalText+"'></td>\n", true);
					
					// rarity
					myPercent=(100f/myMaxCardSpawnRate)*Globals.itemProperties[myIDX][4];
					// Negative spawn rates are checked first and shown as special skill cards.
					// Otherwise the rate is a percentage of the maximum, e.g. 3 of 10 gives 30,
					// shown as rare.
					if (Globals.itemProperties[myIDX][4]<0) {
						// a-typical rarity
						textfile.writeString("<td class=\"wikiimage\">Special skill card</td>\n", true);
					} else if (myPercent<10) {
						textfile.writeString("<td class=\"wikiimage\">very rare</td>\n", true);
					} else if (myPercent<40) {
						textfile.writeString("<td class=\"wikiimage\">rare</td>\n", true);
					} else if (myPercent<60) {
						textfile.writeString("<td class=\"wikiimage\">Normal</td>\n", true);						
					} else {
						textfile.writeString("<td class=\"wikiimage\">common</td>\n", true);						
					}
					
					// description
					// --------------------------------
					myAvailabilityText="";
					// available from a skill level (shop and skill cards are excluded)
					if (Globals.itemProperties[myIDX][2]>=0 && Globals.itemProperties[myIDX][2]<99) {
						// A column 2 value from 0 to 98 is the skill level that unlocks the card;
						// -1 and 99 get no level line.
						myAvailabilityText+="Available at level "+Globals.itemProperties[myIDX][2]+" "+uicards.typeNames[i]+"\n\n";
					}
											
					// special cases
					if (myIDX==66) {
						myAvailabilityText+="Exclusively found in the Dungeons area.";
					} else if (myIDX==59) {
						myAvailabilityText+="Exclusively found in the Ancient spaceship.";
					} else if (myIDX==74) {
						myAvailabilityText+="Exclusively found in the Bio-dome.";
					} else if (myIDX==99) {
						myAvailabilityText+="Exclusively found in the Crawlspace";
					} else if (myIDX==82) {
						myAvailabilityText+="Exclusively found in the Spidernest area.";
					}
						
					// unlock chars
					if (Globals.itemProperties[myIDX][19]!=0 && Globals.itemProperties[myIDX][19]<4) {
						// Column 19 values 1 to 3 limit the card to one character class and index
						// characterNames from 0.
						myAvailabilityText+="<br/>Limited to: "+Globals.characterNames[Globals.itemProperties[myIDX][19]-1]+" class.\n\n";
					} 
						
					
					// Colour tags and any remaining square brackets are stripped from the card
					// text before it is written.
					internalText=Globals.itemCardInfo[myIDX].replaceAll("\\[YELLOW\\]", "");
					internalText=internalText.replaceAll("\\]", "");
					internalText=internalText.replaceAll("\\[", "");
					textfile.writeString("<td class=\"wikiinfo\">", true);
					textfile.writeString(myAvailabilityText, true);
					textfile.writeString(internalText, true);
					textfile.writeString("</td>\n", true);
					
					// close off row
					// --------------------------------------------
					textfile.writeString("</tr>\n", true);


					// render to file
					myW=myCard[j].w;
					myH=myCard[j].h;
					
					// crop it out
					if (!myCard[j].m_fboRegion.getTexture().getTextureData().isPrepared()) myCard[j].m_fboRegion.getTexture().getTextureData().prepare();
											
					// Pixels are read while the card's frame buffer is bound, so
					// getFrameBufferPixmap returns the card image rather than the screen. end
					// unbinds the buffer afterwards.
					myCard[j].m_fbo.begin();
					cardPixmap = ScreenUtils.getFrameBufferPixmap(0, 0, myW, myH);
												
					myCard[j].m_fbo.end();
					
					
					// Cards are written at exactly twice their size with nearest-neighbour
					// scaling.
					int targetW=(int)(myW*2);
					int targetH=(int)(myH*2);
					scaledPixmap=new Pixmap(targetW,targetH,Pixmap.Format.RGBA8888);
					scaledPixmap.setFilter(Pixmap.Filter.NearestNeighbour);
					scaledPixmap.drawPixmap(cardPixmap, 0, 0, myW, myH, 0, 0, targetW, targetH);
					PixmapIO.writePNG(Gdx.files.local("wiki/images/sgrunts2/card_"+Globals.itemNames[myIDX].trim()+".png"), scaledPixmap);

					cardPixmap.dispose();
					scaledPixmap.dispose();

					Globals.debug("#"+j);
					
				}
			}
			// close off table
			if (!startMyType) {
				textfile.writeString("</table>\n", true);
				textfile.writeString("<p><a href='#top'>back to ^ top</a></p>\n", true);
				textfile.writeString("\n", true);				
			}
			
		}



	}

	/**
	 * Writes the entities and stations wiki page, cropping images from sprites[0]. Entities are
	 * the first 37 MonsterEntity property rows whose column 7 is 1. Stations are six fixed entries
	 * with hard-coded sprite rectangles.
	 */
	public static final void generateOurWikiEntities() {
		FileHandle textfile;
		String internalText;
		int myW,myH;
		
		boolean startMyType, isEven;
		
		Pixmap entityPixmap,scaledPixmap;
		Pixmap texture;
		int xx,yy;
		
		int myX,myY;
		double scale;
		
		textfile=Gdx.files.external(wikiFilePre+"_wiki_entities.txt");
		if (textfile.exists()) {
			textfile.delete();		// delete old file
		}
		
		// write header
		textfile.writeString("<div id=\"top\"></div>\n<strong>navigation:</strong> <a href=\"https://www.wiki-host.example/wiki/space-grunts-2-wiki/\">Wiki Home</a> &gt; Entities\n\n\n", true);
		textfile.writeString("Entities come in all shapes and forms. From doors, to bombs to plants and more. Most entities have some sort of interaction available, and some entities will allow you to use rare cards like doors allowing you to play key-cards.\n", true);
		textfile.writeString("<div class='wiki-toc'><strong>Contents</strong><br/><ul>\n", true);
		
		internalText="<li><a href='#entities'>Entities</a></li>\n";
		textfile.writeString(internalText, true);
		internalText="<li><a href='#stations'>Stations</a></li>\n";
		textfile.writeString(internalText, true);
		
		textfile.writeString("</ul></div>\n", true);

		
		
		/*================================
		 ENTITIES
		 --------------------------------*/
		startMyType=true;
		isEven=true;
		

		textfile.writeString("<span id=\"entities\">&nbsp;</span>", true);
		textfile.writeString("<h2>Entities</h2>\n", true);
		startMyType=true;
		
		// Only rows flagged in column 7 appear on the page.
		for(int i=0; i<37; i++) {
		
			if (MonsterEntity.properties[i][7]==1) {

				if (startMyType) {
					textfile.writeString("<table class=\"wikitable\">\n", true);
					textfile.writeString("<tr class=\"wikitopic\">\n", true);
					textfile.writeString("<td style='width:100px;'>Name</td>\n", true);
					textfile.writeString("<td style='width:128px;'>Image</td>\n", true);				
					textfile.writeString("<td>Description</td>\n", true);
					textfile.writeString("</tr>\n", true);
					startMyType=false;
				}
				
				// write row
				if (isEven) {
					textfile.writeString("<tr class=\"even\">\n", true);
				} else {
					textfile.writeString("<tr class=\"uneven\">\n", true);
				}
				isEven=!isEven;
					
				// name
				textfile.writeString("<td class=\"wikiname\">"+Globals.entityNames[i]+"</td>\n", true);
					

				// image link
				// --------------------------------
				internalText="http://www.wiki-host.example/wiki/images/sgrunts2/"+Globals.entityNames[i].trim()+".png";
				textfile.writeString("<td class=\"wikiimage\"><img class=\"wikitable\" src='"+internalText+"'></td>\n", true);
				
				// description
				// --------------------------------
				internalText=Globals.entityInfo[i];
				textfile.writeString("<td class=\"wikiinfo\">"+internalText+"</td>\n", true);
				
				// close off row
				// --------------------------------------------
				textfile.writeString("</tr>\n", true);
				
				// Entities 0, 11 and 26 use fixed crop rectangles. All others read x, y, width and
				// height from property columns 0 to 3.
				if (i==0) {
					myX=0;
					myW=29;
					myH=28;
					myY=232<<1;
				} else if (i==11) {
					myX=116;
					myW=29;
					myH=28;
					myY=232<<1;
				} else if (i==26) {
					myX=35*16;
					myY=21;
					myW=24;
					myH=27;										
				} else {
					myX=MonsterEntity.properties[i][0];
					myY=MonsterEntity.properties[i][1];
					myW=MonsterEntity.properties[i][2];
					myH=MonsterEntity.properties[i][3];								
				}				
				
				// render to file
				// crop it out
				if (!sprites[0].getTextureData().isPrepared()) sprites[0].getTextureData().prepare();
				entityPixmap=new Pixmap(myW,myH,Pixmap.Format.RGBA8888);
			
				texture = sprites[0].getTextureData().consumePixmap();
				for (xx=myX;xx<myX+myW;xx++) {
					for (yy=myY;yy<myY+myH;yy++) {
						entityPixmap.drawPixel(xx-myX,yy-myY,texture.getPixel(xx,yy));
					}
				}

				// Integer scale that fits 128 pixels along the longer side. For example, 24x27
				// gives 128/27 = 4 and a 96x108 image.
				scale=myW>myH?(128/myW):(128/myH);
				int W = (int)(myW*scale);
				int H = (int)(myH*scale);

				scaledPixmap=new Pixmap(W,H,Pixmap.Format.RGBA8888);
				scaledPixmap.setFilter(Pixmap.Filter.NearestNeighbour);
				scaledPixmap.drawPixmap(entityPixmap, 0, 0, myW, myH, 0, 0, W, H);
				PixmapIO.writePNG(Gdx.files.local("wiki/images/sgrunts2/"+Globals.entityNames[i].trim()+".png"), scaledPixmap);
				
				
				entityPixmap.dispose();
				scaledPixmap.dispose();

				Globals.debug("#"+i);
				
				
			}
		}
		// close off table
		textfile.writeString("</table>\n", true);
		textfile.writeString("<p><a href='#top'>back to ^ top</a></p>", true);				
		

		/*================================
		 STATIONS
		 --------------------------------*/

		textfile.writeString("<span id=\"stations\">&nbsp;</span>", true);
		textfile.writeString("<h2>Stations</h2>\n", true);
		// isEven is not reset here, so row shading continues from the entity table.
		startMyType=true;
		
		for(int i=0; i<6; i++) {
		
			if (startMyType) {
				textfile.writeString("<table class=\"wikitable\">\n", true);
				textfile.writeString("<tr class=\"wikitopic\">\n", true);
				textfile.writeString("<td style='width:100px;'>Name</td>\n", true);
				textfile.writeString("<td style='width:128px;'>Image</td>\n", true);				
				textfile.writeString("<td>Description</td>\n", true);
				textfile.writeString("</tr>\n", true);
				startMyType=false;
			}
			
			// write row
			if (isEven) {
				textfile.writeString("<tr class=\"even\">\n", true);
			} else {
				textfile.writeString("<tr class=\"uneven\">\n", true);
			}
			isEven=!isEven;
				
			// name
			textfile.writeString("<td class=\"wikiname\">"+Globals.stationNames[i]+"</td>\n", true);
				

			// image link
			// --------------------------------
			internalText="http://www.wiki-host.example/wiki/images/sgrunts2/stat_"+Globals.stationNames[i].trim()+".png";
			textfile.writeString("<td class=\"wikiimage\"><img class=\"wikitable\" src='"+internalText+"'></td>\n", true);
			
			// description
			// --------------------------------
			internalText=Globals.stationInfo[i];
			textfile.writeString("<td class=\"wikiinfo\">"+internalText+"</td>\n", true);
			
			// close off row
			// --------------------------------------------
			textfile.writeString("</tr>\n", true);
			
			// The default crop is 16x32 at y 80. Each case sets x and overrides the height or y
			// where a station differs.
			myW=16;
			myH=32;
			myY=80;
			switch (i) {
				case 1:
					myX=128;
					break;
				case 2:
					myX=144;
					break;
				case 3:
					myX=80;
					myH=16;
					myY=64*2;
					break;
				case 4:
					myX=160;
					break;
				case 5:
					myX=464;
					myY=154;
					myH=22;
					break;
					
				default:
					myX=112;
					myY=88;
					myH=24;
					break;
			}

			// render to file
			// crop it out
			if (!sprites[0].getTextureData().isPrepared()) sprites[0].getTextureData().prepare();
			entityPixmap=new Pixmap(myW,myH,Pixmap.Format.RGBA8888);
		
			texture = sprites[0].getTextureData().consumePixmap();
			for (xx=myX;xx<myX+myW;xx++) {
				for (yy=myY;yy<myY+myH;yy++) {
					entityPixmap.drawPixel(xx-myX,yy-myY,texture.getPixel(xx,yy));
				}
			}

			// Crops wider than tall use a fixed factor of 8. Others fit a height of 128: 16x32
			// gives 4 and a 64x128 image, and the 16x16 station gives 8 and a 128x128 image.
			scale=myW>myH?8:(128/myH);
			int W = (int)(myW*scale);
			int H = (int)(myH*scale);

			scaledPixmap=new Pixmap(W,H,Pixmap.Format.RGBA8888);
			scaledPixmap.setFilter(Pixmap.Filter.NearestNeighbour);
			scaledPixmap.drawPixmap(entityPixmap, 0, 0, myW, myH, 0, 0, W, H);
			PixmapIO.writePNG(Gdx.files.local("wiki/images/sgrunts2/stat_"+Globals.stationNames[i].trim()+".png"), scaledPixmap);
			
			
			entityPixmap.dispose();
			scaledPixmap.dispose();

			Globals.debug("#"+i);
				
		}
		// close off table
		textfile.writeString("</table>\n", true);
		textfile.writeString("<p><a href='#top'>back to ^ top</a></p>", true);				
		
	
	}

	
	/**
	 * Reads controller controllerID and returns at once when no gamepad is in use. The movement
	 * flags are assigned rather than combined, so they replace what the keyboard handler set
	 * earlier in handleInput.
	 */
	private void handleGamepadInput(PlayerEntity myCharacter, int controllerID) {
		if (!GameInput.isGamepad) return;
		
		myCharacter.mouseAim=false;
		myCharacter.autoAim=false;
		myCharacter.twinStick=false;
		myCharacter.stickOffsetX=0;
		myCharacter.stickOffsetY=0;
		
		// check for twin stick settings
		if (GameInput.gamepads[controllerID].axis[GameInput.gpAxisX2]!=myCharacter.stick2OffsetX  || GameInput.gamepads[controllerID].axis[GameInput.gpAxisY2]!=myCharacter.stick2OffsetY) {
			// When the second stick differs from the stored offset, the raw axis divided by 4
			// becomes the aim offset and twin-stick aiming is switched on.
			myCharacter.stick2OffsetX=GameInput.gamepads[controllerID].axisRaw[GameInput.gpAxisX2] / 4;
			myCharacter.stick2OffsetY=GameInput.gamepads[controllerID].axisRaw[GameInput.gpAxisY2] / 4;
			myCharacter.twinStick=true;
			myCharacter.autoAim=false;
		}
		
		// actions
		//--------------------------------------------
		myCharacter.actionPressed= false;
		// movement
		//-----------------------------
		myCharacter.leftPressed=GameInput.anyLeftPressed(false, true);
		myCharacter.rightPressed=GameInput.anyRightPressed(false, true);
		myCharacter.downPressed=GameInput.anyDownPressed(false, true);
		myCharacter.upPressed=GameInput.anyUpPressed(false, true);

		// adjust heading
		if (myCharacter.leftPressed) myCharacter.stickOffsetX=-16;
		if (myCharacter.rightPressed) myCharacter.stickOffsetX=16;
		if (myCharacter.downPressed) myCharacter.stickOffsetY=16;
		
		if (GameInput.gamepads[controllerID].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[controllerID].buttonLocked[GameInput.gpButtonA]) {
			myPlayer.upPressed=true;
			myCharacter.stickOffsetY=-16;		// force look up
		}
		
		// Y opens the map view and X requests the action. Both set their button lock, and B acts
		// only while unlocked, so pause opens once per press.
		if (GameInput.gamepads[controllerID].buttonPressed[GameInput.gpButtonY]) {
			GameInput.gamepads[controllerID].buttonLocked[GameInput.gpButtonY]=true;
			uimapview.init();
		}

		if (GameInput.gamepads[controllerID].buttonPressed[GameInput.gpButtonX]) {
			GameInput.gamepads[controllerID].buttonLocked[GameInput.gpButtonX]=true;
			myCharacter.actionPressed=true;
		}
		
		// pause menu
		if (GameInput.gamepads[controllerID].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[controllerID].buttonLocked[GameInput.gpButtonB]) {
			GameInput.gamepads[controllerID].buttonLocked[GameInput.gpButtonB]=true;
			initPauseMenu();
		}
						
	}
	
	
	/**
	 * Clears every input and aim flag on the player each frame. Unless a fade, a death, game over
	 * or an open console blocks input, it then runs the keyboard/mouse, gamepad and touch handlers
	 * in that order, and later handlers can overwrite earlier headings.
	 */
	private void handleInput() {
		PlayerEntity myCharacter;
		
		myCharacter=myPlayer;
		myCharacter.mouseAim=false;
		myCharacter.autoAim=true;
		myCharacter.twinStick=false;
		myCharacter.leftPressed=false;
		myCharacter.rightPressed=false;
		myCharacter.downPressed=false;
		myCharacter.upPressed=false;
		myCharacter.altActionPressed=false;
		myCharacter.actionPressed= false;
		myCharacter.weaponSwapPressed=false;
		myCharacter.stickOffsetX=0;
		myCharacter.stickOffsetY=0;
		myCharacter.stick2OffsetX=0;
		myCharacter.stick2OffsetY=0;
			
		if (!Fader.inFade() && !myPlayer.died && !World.doGameOver && !(myConsole!=null && myConsole.isConsoleActive())) {		
			handleKeyboardMouseInput(myPlayer);
			handleGamepadInput( myPlayer, 0);		
			handleTouchInput( myPlayer);
		}
	}
	
	/**
	 * Tab opens the map, the cancel key opens the pause menu, and the action key or right mouse
	 * button requests the action; each locks after one use. Movement keys are tested only for
	 * being held, so walking continues while a key is down. A left click toggles route following.
	 */
	private void handleKeyboardMouseInput(PlayerEntity myCharacter) {
		if (GameInput.keyboardPressed[GameInput.kbTab] && !GameInput.keyboardLocked[GameInput.kbTab]) {	
			GameInput.keyboardLocked[GameInput.kbTab]=true;
			Audio.playUISelect();
			uimapview.init();
		}
		
		// pause menu
		if (GameInput.keyboardPressed[GameInput.kbGUICancel] && !GameInput.keyboardLocked[GameInput.kbGUICancel]) {
			if (GameInput.keyboardPressed[GameInput.kbGUICancel]) GameInput.keyboardLocked[GameInput.kbGUICancel]=true;
			initPauseMenu();
		}

		// action
		if (( GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbRight && !GameInput.mbRightLocked)) {
			if (GameInput.mbRight) GameInput.mbRightLocked=true;
			if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction]=true;
			myCharacter.actionPressed=true;
		}
		
		// movement
		//-----------------------------
		if (GameInput.keyboardPressed[GameInput.kbLeft]) {
			GameInput.keyboardLocked[GameInput.kbLeft]=true;
			myCharacter.stickOffsetX=-16;		// set fixed heading in cardinal direction
			myCharacter.leftPressed=true;
		}
		if (GameInput.keyboardPressed[GameInput.kbRight]) {
			GameInput.keyboardLocked[GameInput.kbRight]=true;
			myCharacter.stickOffsetX=16;		// set fixed heading in cardinal direction
			myCharacter.rightPressed=true;
		}
		if (GameInput.keyboardPressed[GameInput.kbUp]) {
			GameInput.keyboardLocked[GameInput.kbUp]=true;
			myCharacter.stickOffsetY=-16;		// set fixed heading in cardinal direction
			myCharacter.upPressed=true;
		}
		if (GameInput.keyboardPressed[GameInput.kbDown]) {
			GameInput.keyboardLocked[GameInput.kbDown]=true;
			myCharacter.stickOffsetY=16;		// set fixed heading in cardinal direction
			myCharacter.downPressed=true;
		}
		
		
		if (GameInput.isMouse && GameInput.mbLeft && !GameInput.mbLeftLocked) {
			GameInput.mbLeftLocked=true;
			// A second click cancels a route in progress. Otherwise following starts from the
			// player's entry in parentMap, which maps a tile index (x + y*228) to the next tile on
			// the route and is negative at the end.
			if (myPlayer.pathIDX>=0) {
				myPlayer.pathIDX=-1;				
			} else {
				myPlayer.pathIDX=myWorld.parentMap[myPlayer.tileX + (myPlayer.tileY*228)];
			}
		}
							
		// One step is taken per finished animation, looking the next tile up again from the
		// player's current tile. For example, index 4580 decodes to tile (20, 20).
		if (myPlayer.pathIDX>=0 && myPlayer.doneAnimation) {
			myPlayer.pathIDX=myWorld.parentMap[myPlayer.tileX + (myPlayer.tileY*228)];
			tx=myPlayer.pathIDX%228;
			ty=myPlayer.pathIDX/228;
			
			// are we done, or is the next step blocked?
			if (myPlayer.pathIDX<0  || (World.isSolidTile(tx, ty) && !World.getTile(tx, ty).isOccupied)) {
				myPlayer.pathIDX=-1;
				return;
			}			

			// where do we need to go next in the path!
			if (tx>myPlayer.tileX) {
				myPlayer.rightPressed=true;
			} else if (tx <myPlayer.tileX) {
				myPlayer.leftPressed=true;
			}
			else if (ty>myPlayer.tileY) {
				myPlayer.downPressed=true;
			}
			else if (ty<myPlayer.tileY) {
				myPlayer.upPressed=true;
			}
			// check target
			if (World.getTile(tx, ty).isOccupied) myPlayer.pathIDX=-1;
		}
	}
	
	/**
	 * A tap on the pause area opens the pause menu. Otherwise movement comes from slide-to-move or
	 * from the virtual d-pad, depending on the profile setting. dpadScale 0, 1 and 2 scale the
	 * buttons by 0.7, 1 and 1.3, giving hit sizes of 26, 38 and 49 pixels.
	 */
	private void handleTouchInput(PlayerEntity character) {
		if (!GameInput.isTouchscreen) return;

		float scaler=1f;
				
		switch(activePlayer.dpadScale) {
		case 0:
			scaler=0.7f;
			break;
		case 2:
			scaler=1.3f;
			break;
		}
		
		int touchSpriteSize=(int) (38f*scaler);		
		
		character.mouseAim=false;
		character.autoAim=true;
		character.twinStick=false;		
			
		int checkTouchX=GameInput.mTouchX[0];
		int checkTouchY=GameInput.mTouchY[0];
		
		/*=================================
		 HANDLE PAUSE BUTTON AT TOP
		 --------------------------------*/
		tx=heroCard.x+4;
		ty=heroCard.y+4;
		// The pause hit box runs from the hero card's corner to 84 pixels right and down, and
		// fires only on release. touchReleased is cleared so no other handler reacts to the same
		// tap.
		if (checkTouchX>tx-4 && checkTouchX<tx+(16*5) && checkTouchY>ty-4 && checkTouchY<ty+(16*5)) {
			if (GameInput.touchReleased) {
				paused=true;
				initPauseMenu();
				// reset touch
				GameInput.touchReleased=false;	
				return;
			}
		}


		// SLIDE A FINGER ALL OVER THE SCREEN
		//---------------------------------------------
		if (activePlayer.touchSlidetoMove) {
			// A touch starts or continues a slide unless it lands in the top-right strip (within
			// 64 pixels of the right edge and 128 of the top). Once a slide is active, that strip
			// no longer blocks it.
			if (GameInput.touchX>0 && GameInput.touchY>0
					&& (GameInput.touchX<Render.width-64 || GameInput.touchY>128 || hasTouched)) {
				int slideX=(int)GameInput.touchX;
				int slideY=(int)GameInput.touchY;
				GameInput.touchReleased=false;
				// The first contact stores the anchor and later frames compare against it. The
				// dominant axis wins once it passes a 16-pixel dead zone; for example, moving from
				// (100,100) to (130,110) presses right.
				if (!hasTouched) {
					slideToMoveX=slideX;
					slideToMoveY=slideY;
					hasTouched=true;
				} else {
					int tdx=Math.abs(slideX-slideToMoveX);
					int tdy=Math.abs(slideY-slideToMoveY);
					// see where we need to walk
					if (slideX<slideToMoveX-16 && tdx>tdy)  {
						character.leftPressed=true;
					} else if (slideX>slideToMoveX+16 && tdx>tdy) {
						character.rightPressed=true;
					} else if (slideY<slideToMoveY-16 && tdy>tdx) {
						character.upPressed=true;
					} else if (slideY>slideToMoveY+16 && tdy>tdx) {
						character.downPressed=true;
					}
				}
			} else {
				// With no touch the slide ends and the anchor is cleared.
				slideToMoveX=slideToMoveY=-1;
				hasTouched=false;
			}
			
			// VIRTUAL DPAD
			//---------------------------------------------------
		} else {
			// Each active touch point is tested against all four buttons, so several directions
			// can be pressed at once. Hit boxes start 8 pixels before each stored button position.
			for (int tt=0; tt<GameInput.mTouchX.length; tt++) {
				if (GameInput.mTouchX[tt]>0 && GameInput.mTouchY[tt]>0) {
					
					int touchX=GameInput.mTouchX[tt];
					int touchY=GameInput.mTouchY[tt];
					
					// check left
					if (touchX>=activePlayer.stickX[0]-8 && touchX<=activePlayer.stickX[0]+(touchSpriteSize) && 
							 touchY>activePlayer.stickY[0]-8 && touchY<activePlayer.stickY[0]+(touchSpriteSize)) {
						character.leftPressed=true;
						GameInput.touchReleased=false;
					}
					
					// check right
					if (touchX>activePlayer.stickX[1]-8 && touchX<activePlayer.stickX[1]+(touchSpriteSize) && 
							touchY>activePlayer.stickY[1]-8 && touchY<activePlayer.stickY[1]+(touchSpriteSize)) {
						character.rightPressed=true;
						GameInput.touchReleased=false;
					}
						
					// check up
					if (touchX>activePlayer.stickX[2]-8 && touchX<activePlayer.stickX[2]+(touchSpriteSize) && 
							touchY>activePlayer.stickY[2]-8 && touchY<activePlayer.stickY[2]+(touchSpriteSize)) {
						character.upPressed=true;
						GameInput.touchReleased=false;
					}
						
					// check down
					if (touchX>activePlayer.stickX[3]-8 && touchX<activePlayer.stickX[3]+(touchSpriteSize) && 
							touchY>activePlayer.stickY[3]-8 && touchY<activePlayer.stickY[3]+(touchSpriteSize)) {
						character.downPressed=true;
						GameInput.touchReleased=false;
					}
	
				}				
			}
		}	
	}
	
	/**
	 * One-time startup. It sets up globals, splash and UI assets, the world, the profile and
	 * display mode, fonts, audio preload, input mapping, the console, the player, entity lists,
	 * textures, lights, the galaxy, and the blood and star pools. It ends in loading state 2 and
	 * calls checkForDaily, which needs activePlayer loaded above.
	 */
	private void init() {
		// init globals
		Globals.initGlobals();
		
		uisplash.initSplash();		// init splash screen fast (immediate)
		uicore.init("sgart.png");

		myWorld=new World();
		
		Local.init();
		
		if (Globals.isDesktop) {
			leveleditor.init();
		}
		
		// load savegame settings
		activePlayer=new PlayerProfile();
		// The profile is loaded, its start count raised and saved again just below, so pref_Starts
		// grows by one per launch.
		activePlayer.loadSettings(PROFILEID);
		activePlayer.pref_Starts++;
		mySaveGame=new PlayerSavegame();
		
		windowedModeID=activePlayer.storedWindowedModeID;
		// A negative stored mode means no window size was ever chosen, so mode 2 is stored as the
		// default.
		if (windowedModeID<0) {
			// change to best ingame screen size
			windowedModeID=2;
			activePlayer.storedWindowedModeID=windowedModeID;
			activePlayer.saveSettings();
		} else {
			// make sure we save any changed settings
			activePlayer.saveSettings();
		}

		
		GUI.initGui("uipcfont.png");		
		GUI.loadFont("piXelize.ttf", Color.WHITE, 10, false,true);						// chat and message log	
		GUI.loadFont("piXelize.ttf", Color.WHITE, 20, true,true);						// title text
		GUI.loadFont("GravityRegular5.ttf", Color.WHITE, 5, false, false);		// smaller version for card/menu text
		GUI.loadFont("GravityRegular5.ttf", new Color(0.851f, 0.788f, 0.725f, 1), 5, false, false);		// smaller version for card/menu text
		GUI.loadFont("GravityBold8.ttf", Color.WHITE, 8, true, false);	// menu text
		GUI.loadFont("GravityBold8.ttf", Color.YELLOW, 16, false, true);	// menu text
		GUI.loadFont("GravityRegular5.ttf", new Color(0.85f, 0.788f, 0.725f, 1), 5, false, false);
		
		// load basic music and sounds
		Audio.preLoadassets(manager);
		
		// Volumes and the on/off switches for music, sound and ambience come from the profile.
		Audio.MusicVolume=activePlayer.musicVolume;
		Audio.SoundVolume=activePlayer.soundVolume;
		Audio.AmbientVolume=activePlayer.ambientVolume;
		Audio.useSFX=activePlayer.useSFX;
		Audio.useMusic=activePlayer.useMusic;
		Audio.useAmbient=activePlayer.useAmbient;
		
		// init gameplay hints
		Globals.currentHint=Globals.getRandomForcedUnseeded(7);
		
		// init controls
		GameInput.initGameInput();
		// The profile's deadzone value is multiplied by 10 for GameInput.
		GameInput.deadzone1 = activePlayer.gamepadDeadzone * 10;
		
		// link ios controller if supported
		if (Globals.isIOS) {
			if (myMFIController!=null) {
				myMFIController.linkController(GameInput.gamepads[0]);
			}
		}
		
		// map controls
		for (int ktt=0; ktt<=GameInput.boundKeys; ktt++) {
			// check if there is a key in the settings, if not its probably added later on, so we should use default instead
			if (activePlayer.keyboardSettings[ktt]<0) activePlayer.keyboardSettings[ktt]=GameInput.keyboardConfigDefaults[ktt];
			// store keymap
			GameInput.keyboardConfig[ktt]=activePlayer.keyboardSettings[ktt];
		}
		
		// Whenever a new gamepad mapping is built, button slots from gbGUIEND upward are
		// overwritten with the profile's custom bindings. controller1 is indexed from 0 at
		// gbGUIEND, and negative entries keep the default.
		GameInput.setListener(new GameInputGamepadListener() {
			@Override
			public void onNewGamepadMapping() {
				super.onNewGamepadMapping();
				
				for (int mapButtonIDX=GameInput.gbGUIEND; mapButtonIDX<GameInput.boundButtons; mapButtonIDX++) {
					if (activePlayer.controller1[mapButtonIDX-GameInput.gbGUIEND]>=0) {
						GameInput.gamepadConfig[0][mapButtonIDX]=activePlayer.controller1[mapButtonIDX-GameInput.gbGUIEND];
					}
				}
			}
		});
		
		// Console commands are registered only when a console exists.
		if (myConsole!=null) {
			myConsole.initConsole();
			setupConsole();
		}
				
		// create our player character (one is enough)
		myPlayer=new PlayerEntity();
		
		// Tutorial avatar frame: a 24x27 sprite at (506, 48) in the sheet, with matching base
		// offsets.
		tutorialAvatar=new EntitySprite();
		tutorialAvatar.xOffset=506;
		tutorialAvatar.baseXOffset=tutorialAvatar.xOffset;
		tutorialAvatar.yOffset=48;
		tutorialAvatar.baseYOffset=48;
		tutorialAvatar.w=24;
		tutorialAvatar.h=27;
		

		FXEntityList.initList();
		BulletEntityList.initList();
		MonsterEntityList.initList();
		SpriteList.initList();
		
		// sprites[0] holds the main sprite sheet used by the HUD, the wiki crops and most draws;
		// sprites[1] holds the floor tiles drawn in renderScene. Both are loaded with mipmaps.
		sprites[0]=new Texture(Gdx.files.internal("spriteset01.png"),true);
		sprites[1]=new Texture(Gdx.files.internal("back01.png"),true);
		isLightRendering = true;
		
		// load lights
		Light.initLights("lights.png");
		Light.setGamma(activePlayer.gamma);
		
		WorldGalaxy.GenerateGalaxy();
		
		// Fills the spat pool with unset Rect objects, which addBloodSpat and renderBloodSpats
		// depend on.
		int t=0;
		while (t<mySpats.length) {
			mySpats[t]=new Rect();
			mySpats[t].unset();
			t++;
		}

		loaderStarMapX=new int[256];
		loaderStarMapY=new int[256];
		loaderStarMapA=new int[256];
		loaderStarMapSpeed=new int[256];

		// Sentinel that tells renderStatusbar to scatter the stars on the first loading frame, so
		// the fill happens at draw time rather than here.
		loaderStarMapX[0]=-999;
		
		// reset ticks and go to the loading screen
		worldTicks=0;
		// Loading state: renderPostLights shows the asset bar until the manager has finished.
		GameState=2;

		score_UploadClassSpecific=false;
		score_UploadDaily=false;
		score_UploadGlobal=false;
		score_lastRun=score_lastClass=-1;
		
		// Needs activePlayer loaded above, since it reads and writes the profile's daily fields.
		checkForDaily();
		
		GameInput.initControllers();
	}
		
	/**
	 * Moves on to the next level or world and applies the progress side effects: stats,
	 * achievements, captain's logs, music, energy and tutorials. It then sets INITMAP so LogicLoop
	 * builds the map after the delay. Runs that were in world 10, 11, 13 or 14 first return to the
	 * level they branched from.
	 */
	public static void initNewLevel() {
		Globals.debug("initNewLevel()");
		
		
		// Restarts the generation-screen countdown.
		initMapDelay=LEVEL_GENERATION_TIME_FAKER;
		Fader.setFadeOff();
		myWorld.initNewLevel();		
		
		// returning from an alternate level
		switch (World.world) {
		// Leaving an alternate world restores the saved world and level and advances one level. On
		// reaching level 3 it wraps to level 1 of the next world, up to world 5. continuesLevel
		// also advances here, and world 10 additionally unlocks achievement 5.
		case 10:
			World.world=World.preAltWorld;
			World.level=World.preAltLevel;
			
			World.level++;
			World.continuesLevel++;
			if (World.level>=3) {
				World.level=1;
				if (World.world <5) World.world++;
			}
			
			unlockAchievement(5);
			break;
			
		case 11:
		case 13:
		case 14:
			World.world=World.preAltWorld;
			World.level=World.preAltLevel;
			
			World.level++;
			World.continuesLevel++;
			if (World.level>=3) {
				World.level=1;
				if (World.world <5) World.world++;
			}
			break;
		}		
		
		// switch between warm and cool color palette
		World.hasAltGraphics=!World.hasAltGraphics;
				
		
		// advance/goto to next level
		World.continuesLevel++;
		// Statistic 13 keeps the highest continuesLevel ever reached.
		if (World.continuesLevel > PlayerProfile.getStat(13)) PlayerProfile.setStat(13, World.continuesLevel);
		
		// store level progress return variable
		if (World.doSpecialLevel>0) {			
			// Entering a special level stores the current world and level for the return above,
			// switches the world to the requested special id and clears the request.
			// tookAlternateLevels marks the branch for renderWorldProgress.
			World.preAltWorld=World.world;
			World.preAltLevel=World.level;
			World.world=World.doSpecialLevel;
			World.level++;
			World.doSpecialLevel=-1;
			
			if (World.world < 14) {
				Audio.getCapLog(World.world);
			}
			
			World.tookAlternateLevels[World.continuesLevel]=true;
		} else {
			
			// A level jump goes straight to world 5, level 1, at continuesLevel 9.
			if (World.doLevelJump) {
				World.continuesLevel=9;
				World.world=5;
				World.level=1;		
				World.doLevelJump=false;
			} else {
				World.level++;	
			}
			
			if (World.world==1 && World.level==2) {
				unlockAchievement(13);
			}
			
			// A normal run has two levels per world: world 2 level 2 becomes level 3 here and
			// wraps to world 3 level 1. In a challenge every level starts a new world, matching
			// renderWorldProgress's one level per world.
			if (World.level>=3 || World.challengeID>=0) {				
				World.level=1;
				// Worlds stop advancing at 5, so the colour version and the captain's log change
				// only when the world actually changes.
				if (World.world<5) {
					World.world++;
					// New random palette index, read by setAmbientLight.
					World.worldColorVersion=WorldGenerator.getMyRandomValue(3);
										
					boolean isBoss=false;
					if (World.world==5 && World.level==2) isBoss=true;
					if (World.challengeID>=0 && World.world==5) isBoss=true;
					
					if (isBoss) {
						// boss captain's log
						Audio.getCapLog(100);
					} else {
						Audio.getCapLog(World.world);
					
						if (World.world>=3) {
							World.triggerCapLogFirstLevel=true;
						}
					}
				}

				if (World.worldEvent==1 && World.world >1) unlockAchievement(6);
				if (World.worldEvent==3 && World.world >2) unlockAchievement(7);
				
				// Music and ambience are reloaded on every world wrap, even when the world stays
				// at 5.
				Audio.getMusic(World.world);				
				Audio.getAmbient(World.world);
				
				
				// Outside challenges, reaching worlds 2 to 5 unlocks achievements 14 to 17.
				if (World.challengeID<0) {
					switch (World.world) {
					case 2:
						unlockAchievement(14);
						break;
					case 3:
						unlockAchievement(15);				
						break;
					case 4:
						unlockAchievement(16);
						break;
					case 5:
						unlockAchievement(17);
						break;
					case 6:
						uigameover.init(true);		// trigger win screen
						break;
					}
				}
								
			}
		}
				
		// From the second level on, the player regains energy: all of it with trinket 7, otherwise
		// 2 plus twice the character type, so type 2 gains 6.
		if (World.continuesLevel>1) {
			// gain some energy!
			if (PlayerEntity.hasTrinket==7) {
				myPlayer.increaseEnergy(myPlayer.maxEnergy);
			} else {
				myPlayer.increaseEnergy(2+(myPlayer.myType<<1) );
			}
		}
		
		GameState= INITMAP;
		// Players who have seen the first tutorial get level and event tips instead of tutorial 0.
		if (Globals.tutorialSeen[0]) {
			if (World.continuesLevel>1) Globals.triggerTut( 20, false);
	
			// trigger event specific dialog tips for new players
			switch (World.worldEvent) {
			case 5:
				Globals.triggerTut( 22, true);
				break;
			case 7:
				Globals.triggerTut( 42, true);
				break;
			case 8:
				Globals.triggerTut( 50, true);
				break;
			case 1:
				Globals.triggerTut( 10, true);
				break;
			case 2:
				Globals.triggerTut( 13, true);
				break;
			case 3:
				if (World.world==2) Globals.triggerTut( 14, true);				
				break;
			case 4:
				if (World.world>1) Globals.triggerTut( 18, true);				
				break;
			case 9:
				if (World.world>1) Globals.triggerTut( 52, true);				
				break;
			}

			// special triggers
			if (World.world==11) {
				Globals.triggerTut( 23, true);
				unlockAchievement(3);
			}
			
		} else {
			Globals.triggerTut( 0, false);
		}
				
		// Unspent skill points open the skills screen straight away.
		if (myPlayer.skillPoints>0) uiskills.init(myPlayer);
	}
	
	/**
	 * Opens the pause menu over the current state and keeps that state in PrePauseGamestate. A
	 * second call while already paused does nothing, so the saved state is never overwritten with
	 * 6.
	 */
	public static void initPauseMenu() {
		// already paused
		if (GameState==6) return;
		
		PrePauseGamestate=GameState;
		uicardview.init();
		pauseCardSelected=-1;
		pauseCardSelectedIDX=-1;
		pauseCardCountdown=0;
		pauseCardsInRowCount=0;
		pauseTabSelected=1;
		effectCard=null;
		
		GameState=6;
		uicore.menuAlpha=0;
		Light.setAmbientLight(0.1f, 0.1f, 0.12f, 1f);
		paused=true;
		// Volumes are softened here and hardened again when the menu resumes play.
		Audio.softenVolumes();
	}
	
	/**
	 * Creates the ray camera and loads the wall texture into sprites[2]; startNewGame calls it for
	 * every new run.
	 */
	public static final void initRaycast() {
		camera = new RayCamera();
		sprites[2] = new Texture(Gdx.files.internal("walltext.png"),true);
	}
	
	// fill backdrop stars
	public static final void initStarMap() {
		// Scatters 256 stars: X across the screen width in sixteenths, Y across the height, alpha
		// 32 plus twice a random value, and a random speed below 8.
		int t=0;
		while (t<loaderStarMapX.length) {
			loaderStarMapX[t]=Globals.getRandomForcedUnseeded(Render.width<<4);
			loaderStarMapY[t]=Globals.getRandomForcedUnseeded(Render.height);
			loaderStarMapA[t]=32+(Globals.getRandomForcedUnseeded(64)<<1);
			loaderStarMapSpeed[t]=Globals.getRandomForcedUnseeded(8);
			t++;
		}
	}
	
	/**
	 * Draws and ages each active spat. Life drops by one per frame and doubles as alpha, so a spat
	 * fades out and its slot is freed once life goes below 0. Alpha is reset to opaque at the end.
	 */
	public static final void renderBloodSpats() {
		int t=0;
		
		while (t<mySpats.length) {
			if (!mySpats[t].inUse) {
				t++;
				continue;
			}

			tx=mySpats[t].left;
			ty=mySpats[t].top;
			tx2=mySpats[t].right;
			ty2=mySpats[t].bottom;
			
			tx2--;
			if (tx2<0) {
				mySpats[t].unset();
			} else {
				mySpats[t].right=tx2;
				// Every spat uses the same 62x50 source region, scaled down by its divisor and
				// rotated about (31, 25).
				Render.src.set(481,337,481+62, 337+50);
				Render.dest.set(tx, ty, tx+(62/mySpats[t].myType), ty+(50/mySpats[t].myType));
				Render.setAlpha(tx2);
				Render.drawBitmapRotated(sprites[0], Render.src, Render.dest, ty2, 31, 25, false);
			}
			t++;
		}
		Render.setAlpha(255);
	}
	
	/**
	 * Draws the touch d-pad (when slide-to-move is off) and the pause icon, using the profile's
	 * control alpha and dpadScale. It draws nothing for a dead player or without a touchscreen.
	 */
	private void renderControls() {
		if (myPlayer.died) return;
		if (GameInput.isTouchscreen) {
			Render.setAlpha(activePlayer.controlsAlpha);
			float scale=1f;
			switch(activePlayer.dpadScale) {
			case 0:
				scale=0.7f;
				break;
			case 2:
				scale=1.3f;
				break;
			}
			
			if (!activePlayer.touchSlidetoMove) {
				// LEFT
				//-------------------------------------
				tx=activePlayer.stickX[0];
				ty=activePlayer.stickY[0];
				// Each button is a 30x30 base scaled by dpadScale (21 pixels at 0.7), with a knob
				// drawn inside it.
				Render.dest.set(tx, ty, tx+(int)(30f*scale), ty+(int)(30f*scale));
				Render.src.set(55, 113, 85, 143);
				Render.drawBitmap(GUI.guiImage, false);
				
				// knob default state
				Render.dest.set(tx+(int)(12f*scale), ty+(int)(10f*scale), tx+(int)(12f*scale)+(int)(6f*scale), ty+(int)(10f*scale)+(int)(10f*scale));
				Render.src.set(86, 113, 92, 113+10);
				Render.drawBitmap(GUI.guiImage, false);

				// RIGHT
				//-------------------------------------
				tx=activePlayer.stickX[1];
				ty=activePlayer.stickY[1];
				Render.dest.set(tx, ty, tx+(int)(30f*scale), ty+(int)(30f*scale));
				Render.src.set(55, 113, 85, 143);
				Render.drawBitmap(GUI.guiImage, false);
				
				// knob default state
				Render.dest.set(tx+(int)(12f*scale), ty+(int)(10f*scale), tx+(int)(12f*scale)+(int)(6f*scale), ty+(int)(10f*scale)+(int)(10f*scale));
				Render.src.set(86, 113, 92, 113+10);
				// The right knob reuses the left knob's source region, flipped horizontally.
				Render.drawBitmap(GUI.guiImage, true);

				// UP
				//-------------------------------------
				tx=activePlayer.stickX[2];
				ty=activePlayer.stickY[2];
				Render.dest.set(tx, ty, tx+(int)(30f*scale), ty+(int)(30f*scale));
				Render.src.set(55, 113, 85, 143);
				Render.drawBitmap(GUI.guiImage, false);
				
				// knob default state
				Render.dest.set(tx+(int)(12f*scale), ty+(int)(10f*scale), tx+(int)(12f*scale)+(int)(10f*scale), ty+(int)(10f*scale)+(int)(6f*scale));
				Render.src.set(86, 131, 86+10, 131+6);
				Render.drawBitmap(GUI.guiImage, false);

				// DOWN
				//-------------------------------------
				tx=activePlayer.stickX[3];
				ty=activePlayer.stickY[3];
				Render.dest.set(tx, ty, tx+(int)(30f*scale), ty+(int)(30f*scale));
				Render.src.set(55, 113, 85, 143);
				Render.drawBitmap(GUI.guiImage, false);
				
				// knob default state
				Render.dest.set(tx+(int)(12f*scale), ty+(int)(10f*scale), tx+(int)(12f*scale)+(int)(10f*scale), ty+(int)(10f*scale)+(int)(6f*scale));
				Render.src.set(86, 124, 86+10, 124+6);
				Render.drawBitmap(GUI.guiImage, false);
			}
			
			// RENDER PAUSE
			//-------------------------------------
			tx=heroCard.x+4;
			ty=heroCard.y+4;
			Render.dest.set(tx, ty, tx+(int)(11f*scale), ty+(int)(12f*scale));
			Render.src.set(40, 113, 51, 113+12);
			Render.drawBitmap(GUI.guiImage, false);
			Render.setAlpha(255);
		}
	}
	
	/**
	 * Draws a 200-pixel-wide translucent panel from sprite-sheet pieces, starting 8 pixels above
	 * y, and returns the y just below it. Panels with h below 32 are a top cut to h-5 plus a
	 * 5-pixel foot. Taller ones are a 16-pixel top, 8-pixel middle slices covering h-16 rounded
	 * up, and a 4-pixel foot; h=40 spans y-8 to y+36.
	 */
	public static final int renderDialog(int x, int y, int h, boolean drawArrow) {
		int toY=y-8;
		int lastY;
		int myRender=220;
		
		Render.setAlpha(myRender);
		
		if (h<32) {
		   	Render.dest.set(x-4, toY, x+196, toY+h-5);
			Render.src.set(320, 0, 520,0+h-5);
			Render.drawBitmap(sprites[0], false);
			
			lastY=toY+(h-5);
		   	Render.dest.set(x-4, lastY, x+196, lastY+5);
			Render.src.set(320, 27, 520,32);
			Render.drawBitmap(sprites[0], false);
			lastY+=5;
		} else {
			// start
		   	Render.dest.set(x-4, toY, x+196, toY+16);
			Render.src.set(320, 0, 520,16);
			Render.drawBitmap(sprites[0], false);
			lastY=toY+16;
			
			// middle
			ty2=h-16;
			while (ty2>0) {
			   	Render.dest.set(x-4, lastY, x+196, lastY+8);
				Render.src.set(320, 8, 520,16);
				Render.drawBitmap(sprites[0], false);
				lastY+=8;
				ty2-=8;
			}
			
			// end
		   	Render.dest.set(x-4, lastY, x+196, lastY+4);
			Render.src.set(320, 28, 520,32);
			Render.drawBitmap(sprites[0], false);
			lastY+=4;
		}
		
		// The balloon arrow hangs from the bottom edge, 16 pixels in from the left.
		if (drawArrow) {
			// draw chat balloon arrow
		   	Render.dest.set(x+16,lastY-1, x+16+6, lastY-1+5);
			Render.src.set(513, 32, 513+6, 37);
			Render.drawBitmap(sprites[0], false);
		}
	
		Render.setAlpha(255);
		return lastY;
	}

		
	/**
	 * Draws the lit play field. First the starfield, then the floor tiles of the 228x228 map with
	 * fog, player shading, highlights and shade. Then the mouse route preview and sprite layers 0,
	 * 1 and 3, and finally a near-black overlay for a blinded player. tx2/ty2 hold the screen
	 * position of the current column and row.
	 */
	public static void renderScene() {
		Render.setAlpha(255);
		Render.drawPaint(255, 4, 21,32);
		
		// DRAW BACKGROUND STARS
		//---------------------------------------------------------
		renderStarfield();
		
		// DRAW MAP
		//---------------------------------------------------
		tx=0;
		tx2=-World.offsetX;
		int tmpTile;
		int shade=0;
		
		// Columns and rows advance 16 pixels each, and each loop stops once its position passes
		// the screen edge. Tiles more than 16 pixels off the left or top are skipped.
		for (int mapX=0; mapX<228; mapX++) {
			ty2=-World.offsetY;
			for (int mapY=0; mapY<228; mapY++) {
				tmpTile=(mapY * 228) + mapX;
				tile=World.tileMap[tmpTile].floorType;
				int myAlpha=World.tileMap[tmpTile].alphaVisibility;
				int yy=World.tileMap[tmpTile].floorYOffset;
				
				// only draw on-screen tiles the player has seen
	            if (tx2 > -16 && ty2>-16 && tile>=0 && World.tileMap[tmpTile].seenByPlayer) {
	            	// floor
	            	//------------------
	            	if (myAlpha < 255) {
	            		// Partly visible tiles first get the variant 128 pixels lower drawn
	            		// opaque, then the normal tile blended on top with the visibility alpha.
	            		Render.setAlpha(255);
	            		Render.src.set(tile,128+yy,tile+16,128+yy+16);
	            		Render.dest.set(tx2,ty2,tx2+16,ty2+16);
	            		Render.drawBitmap(sprites[1], false);
	            	}
					Render.setAlpha(myAlpha);
					Render.src.set(tile,yy,tile+16,yy+16);
					Render.dest.set(tx2,ty2,tx2+16,ty2+16);
	            	Render.drawBitmap(sprites[1], false);

					// DARKEN AREA AROUND PLAYER!
					//------------------------------------------------
					if  (
							(mapX >= myPlayer.tileX-2 && mapX <= myPlayer.tileX+2) && (mapY >= myPlayer.tileY-2 && mapY <= myPlayer.tileY+2)
									
						) {
						// Tiles within two of the player, a 5x5 block, get a faint overlay at
						// alpha 24.
						Render.setAlpha(24);
		            	Render.dest.set(tx2,ty2,tx2+16,ty2+16);
		            	Render.src.set(32*7,48,(32*7)+16,48+16);
		            	Render.drawBitmap(sprites[1], false);
		            	Render.setAlpha(255);
					}
	            	
					// highlighted tiles (selectable tiles)
					int hilighted=World.tileMap[tmpTile].highlightedAlpha;
					// Highlighted tiles draw at half their alpha and are then reset to 0, so
					// whatever highlights a tile must set it again every frame.
					if (hilighted>0) {
		            	Render.setAlpha(hilighted>>1);
		            	Render.dest.set(tx2,ty2,tx2+16,ty2+16);
		            	Render.src.set(144,48,144+16,48+16);
		            	Render.drawBitmap(sprites[1], false);
		            	Render.setAlpha(255);
						World.tileMap[tmpTile].highlightedAlpha=0;
					}
					
	                // shade overlay
	                //---------------------------------------
					boolean inShade=World.tileMap[tmpTile].inShade;
					int addedShade=World.tileMap[tmpTile].alphaVisibility;
					// The shade overlay is drawn only on shaded tiles with visibility above 96;
					// shadeXOffset picks the source column.
					if ( inShade && addedShade>96) {
						shade=World.tileMap[tmpTile].shadeXOffset;
						Render.setAlpha(128);
		            	Render.dest.set(tx2,ty2,tx2+16,ty2+16);
		            	Render.src.set(shade,64,shade+16,80);
		            	Render.drawBitmap(sprites[1], false);
					}								
	            }
	            
				ty2+=16;
				if (ty2>Render.height) break;
			}
			tx2+=16;
			if (tx2>Render.width) break;
		}
		Render.setAlpha(255);
		
		// Route preview runs only in state 7. The cursor is converted to world pixels, and the
		// preview shows when no route is being followed and the tile type is 2 or less.
		if (GameInput.isMouse && (GameState==7)) {
			tx=(int) GameInput.cursorX+World.offsetX;
			ty=(int) GameInput.cursorY+World.offsetY;
			
			// special handlers
			if (myPlayer.pathIDX<0 && World.getTile(tx >> 4, ty >> 4).tile<=2) {
				if (cursorShowMouseHighlight) {
					
					// Snaps to the 16-pixel grid (world x 37 becomes 32), then converts back to
					// screen space.
					tx=(((tx>>4)<<4))-World.offsetX;
					ty=(((ty>>4)<<4))-World.offsetY;
					
					Render.dest.set(tx, ty, tx+16, ty+16);
					Render.src.set(32*12, 32, (32*12)+16, 48);
					Render.drawBitmap(sprites[0], false);
					
					// render path
					//-----------------------------------
					int tmpRenderPathIDX=myPlayer.tileX + (myPlayer.tileY*228);
					// Walks the parentMap chain from the player's tile until it meets a negative
					// entry, marking each tile on the route.
					while (myWorld.parentMap[tmpRenderPathIDX]>=0) {
						tx=tmpRenderPathIDX%228;
						ty=tmpRenderPathIDX/228;
						
						tx=(tx<<4)-World.offsetX;
						ty=(ty<<4)-World.offsetY;
										
						Render.dest.set(tx, ty, tx+16, ty+16);
						Render.src.set(32*12, 32, (32*12)+16, 48);
						Render.drawBitmap(sprites[0], false);
						
						tmpRenderPathIDX=myWorld.parentMap[tmpRenderPathIDX];
					}
				}
			}
			
		}
		
		// draw MapObjects (layer 1)
		// ------------------------------------
		if (World.hasReflections) {
			SpriteList.renderSpritelistShining(sprites);
		}
		SpriteList.renderList(0, myWorld, sprites);
		
		// draw blood/fx stains
		//---------------------------------------------
		SpriteList.renderList(1, myWorld, sprites);

		// render game visuals
		//------------------------------------------------------------------------------------------
		SpriteList.renderList(3, myWorld, sprites);

        // blind player
        //--------------------------------------------------
        if (myPlayer.isBlinded) {
        	Render.drawPaint(230,0,0,0);
        }

	}

	/**
	 * Advances each star by its speed and draws it as a single pixel. A star past the right edge,
	 * or with speed 0, restarts left of the screen with a new alpha and speed instead of being
	 * drawn.
	 */
	public static final void renderStarfield() {
		int t=0;
		
		while (t<loaderStarMapX.length) {
			
			loaderStarMapX[t]+=loaderStarMapSpeed[t];
			tx=loaderStarMapX[t]>>4;
			ty=loaderStarMapY[t];
			
			if (tx>Render.width || loaderStarMapSpeed[t]==0) {
				// Unary minus binds before the shift, so the restart X is minus the random value
				// times 16 in sixteenths, which is that many whole pixels left of the edge.
				loaderStarMapX[t]=-Globals.getRandomForcedUnseeded(1<<4)<<4;
				loaderStarMapA[t]=32+(Globals.getRandomForcedUnseeded(64)<<1);
				loaderStarMapSpeed[t]=Globals.getRandomForcedUnseeded(8);
			} else {
				Render.setAlpha(loaderStarMapA[t]);
				Render.dest.set(tx, ty, tx+1, ty+1);
				Render.src.set(32+4, 4, 32+4+1, 4+1);
				Render.drawBitmap(sprites[0], false);
			}
			t++;
		}
		Render.setAlpha(255);
	}
	
	// render the level progress line with markers, alternate levels and the player icon
	public static final void renderWorldProgress(int x, int y) {
		// A 144-pixel line with steps+1 markers spaced 144/steps apart: 8 steps of 18 pixels
		// normally, or 4 of 36 in a challenge. Large markers start each world and small ones mark
		// its second level.
		Render.dest.set(x, y, x+144, y+1);
		Render.src.set(320, 54, 464, 55);
		Render.drawBitmap(sprites[0], false);
		
		int levelsPerWorld;
		if (World.challengeID>=0) {
			levelsPerWorld=1;
		} else {
			levelsPerWorld=2;
		}
		
		int markerX=x;
		int markerY;
		int steps=4*levelsPerWorld;
		int lvl=0;
		while (lvl<steps+1) {
			if (lvl%levelsPerWorld==0) {
				Render.dest.set(markerX, y-3, markerX+7, y+4);
				Render.src.set(320, 56, 327, 63);
				Render.drawBitmap(sprites[0], false);
			} else {
				Render.dest.set(markerX, y-2, markerX+4, y+2);
				Render.src.set(332, 59, 336, 63);
				Render.drawBitmap(sprites[0], false);
			}
			
			// lvl is raised before the checks below, so level n's icon and branch are drawn at
			// marker n-1. In a normal run, continuesLevel 3 puts the player icon at x+36.
			lvl++;
			markerY=y;
			// A level taken as an alternate branch draws a detour marker 8 pixels lower and shifts
			// later markers 3 pixels right.
			if (World.tookAlternateLevels[lvl]) {
				markerY=y+8;
				Render.dest.set(markerX-9, markerY-2, markerX+13, markerY+6);
				Render.src.set(416, 56, 438, 64);
				Render.drawBitmap(sprites[0], false);
				markerY+=2;
				markerX+=3;
			}
			
			if (lvl==World.continuesLevel) {
				Render.dest.set(markerX-6, markerY-6, markerX+6, markerY+6);
				// The player icon is picked by character type, 12 pixels per type in the sheet.
				Render.src.set(340+(myPlayer.myType*12), 56, 340+(myPlayer.myType*12)+12, 68);
				Render.drawBitmap(sprites[0], false);
				GUI.setCentered(false);
			}
			markerX+=144/steps;
		}
		
		GUI.setCentered(true);
		// Alternate worlds, numbered 10 and up, add their name from altWorldNames.
		if (World.world>=10) {
			GUI.renderText("Level "+World.continuesLevel+" - "+Globals.altWorldNames[World.world-10], 0, x, y-16, 144, 0);
		} else {
			GUI.renderText("Level "+World.continuesLevel, 0, x, y-16, 144, 0);
		}
		GUI.setCentered(false);
	}
	
	/**
	 * Moves chapterAlpha toward chapterAlphaTarget, down by 4 or up by 8 per frame. When it
	 * reaches the target while rising, chapterAlphaDelay counts down, and at 0 the target becomes
	 * 0, so the title holds for about that many frames and then fades out. A target of 255 is
	 * reached in 32 frames.
	 */
	public final void renderChapter() {
		if (World.chapterAlpha > World.chapterAlphaTarget) {
			World.chapterAlpha-=4;
			if (World.chapterAlpha<=World.chapterAlphaTarget) World.chapterAlpha=World.chapterAlphaTarget;
		} else if (World.chapterAlpha<=World.chapterAlphaTarget) {
			World.chapterAlpha+=8;
			if (World.chapterAlpha>=World.chapterAlphaTarget) {
				World.chapterAlpha=World.chapterAlphaTarget;
				World.chapterAlphaDelay--;
				if (World.chapterAlphaDelay<=0) World.chapterAlphaTarget=0;
			}
		}

		// The title is drawn centred with the world progress line under it. checkTutorialTriggers
		// waits until this alpha is back to 0.
		if (World.chapterAlpha>0) {
			Render.setAlpha(World.chapterAlpha);
			ty=(Render.height>>1)-24;
			GUI.setCentered(true);
			
			GUI.renderText(World.chapterName, 0, 0, ty, Render.width, 1);
			tx=(Render.width>>1)-100;
			ty=(Render.height>>1)+16;
			renderWorldProgress((Render.width>>1)-72, ty);
			GUI.setCentered(false);
			Render.setAlpha(255);
		}
	}
	
	/**
	 * Draws the play HUD on the status layer: hero card with energy bar, enemy card, type 4
	 * message panels, inventory, deck counter, effect cards and keycards, and then the chapter
	 * title. It draws nothing for a dead player.
	 */
	public final void renderHud() {
		if (myPlayer.died) return;
		
		int queryRotation=Gdx.input.getRotation();
		
		tx=4;
		// In landscape with a notch on the left, the HUD shifts 20 pixels right.
		if (queryRotation==90 && GameInput.IS_NOTCH_LEFT) tx+=20;
		ty=4;
		heroCard.update();
		alienCard.update();
		
		// render hero card
		if (heroCard!=null) heroCard.renderPostLight(tx, ty, true, false);		

		uideck.renderBar(heroCard.x+9, heroCard.y+70, myPlayer.maxEnergy, myPlayer.energy);
		
		
		// render enemy card when active
		tx=Render.width-84;
		ty=4;
		if (alienCard.inUse) {
			alienCard.setSpot(tx, ty);
			alienCard.renderPostLight(tx, ty, true, false);
		}
				
		// render top-right messages
		Render.setAlpha(255);
		// Type 4 messages are drawn as dialog panels beside the hero card; other types appear as
		// word bubbles in renderPostLights.
		for (int i=0; i<World.myMessages.length; i++) {
			if (!World.myMessages[i].unused && World.myMessages[i].messageType==4)  {
				World.myMessages[i].update();
				tx=heroCard.x+86;
				ty=heroCard.y+World.myMessages[i].y;
				renderDialog(tx, ty, World.myMessages[i].h+4, true);
				GUI.setWrap(true);
				GUI.renderText(World.myMessages[i].myText, 0, tx, ty-3, 156, 0);					
				GUI.setWrap(false);
			}
		}
				
		// RENDER INVENTORY
		//----------------------------------------
		tx=heroCard.x;
		ty=heroCard.y+92;
		
		Render.setAlpha(220);
		Render.dest.set(tx, ty, tx+71, ty+30);
		Render.src.set(391, 306, 391+71, 306+30);
		Render.drawBitmap(sprites[0], false);
		
		if (World.flashInventoryCount>0) {
			Render.setAlpha(World.flashInventoryCount);
			Render.dest.set(tx, ty, tx+71, ty+30);
			Render.src.set(320, 306, 320+71, 306+30);
			Render.drawBitmap(sprites[0], false);
		}
		
		Render.setAlpha(255);
		GUI.setCentered(true);
		GUI.renderText("Inventory", 0, tx, ty, 71, 2);
		GUI.setCentered(false);

		tx+=3;
		ty+=5;
		// Recounted every frame while drawing, so it reflects the slots in use at this moment.
		// Icons are placed 18 pixels apart.
		PlayerEntity.activeInventoryCards=0;
		for (int i=0; i<PlayerEntity.inventory.length; i++) {
			if (PlayerEntity.inventory[i]!=null && PlayerEntity.inventory[i].inUse) {
				PlayerEntity.activeInventoryCards++;
												
				PlayerEntity.inventory[i].update();
				Render.dest.set(tx, ty, tx+16, ty+16);
				Render.src.set(PlayerEntity.inventory[i].xOffset,PlayerEntity.inventory[i].yOffset,PlayerEntity.inventory[i].xOffset+16,PlayerEntity.inventory[i].yOffset+16);
				Render.drawBitmap(sprites[0], false);
					
				if (PlayerEntity.inventory[i].flashAlpha>0) {
					Render.setAlpha(PlayerEntity.inventory[i].flashAlpha);
					Render.dest.set(tx, ty, tx+16, ty+16);
					Render.src.set(PlayerEntity.inventory[i].xOffset,PlayerEntity.inventory[i].yOffset+16,PlayerEntity.inventory[i].xOffset+16,PlayerEntity.inventory[i].yOffset+32);
					Render.drawBitmap(sprites[0], false);							
					Render.setAlpha(255);
				}
				
				GUI.setCentered(true);
				GUI.renderText( ""+PlayerEntity.inventory[i].cardTurns , 0, tx, ty+8, 20, 0);
				GUI.setCentered(false);
				tx+=18;						
			}
		}
		
		tx=heroCard.x;
		ty=heroCard.y+116;
		Render.dest.set(tx, ty, tx+24, ty+27);
		Render.src.set(160+(24*World.cardIconXoffset), 470, 160+(24*World.cardIconXoffset)+24, 470+27);
		Render.drawBitmap(sprites[0], false);
		Render.setAlpha(180);
		// The deck counter shows playerDeckMax over the physical deck size minus one.
		GUI.renderText( World.playerDeckMax+"/"+(World.playerDeckPhysicalSize-1) , 0, tx, ty+20, 60, 2);
		Render.setAlpha(255);
		
		// RENDER EFFECT CARDS
		//------------------------------------------------
		for (int t=0; t<World.effectCards.length; t++) {
			if (World.effectCards[t].inUse) {
				World.effectCards[t].update();
				World.effectCards[t].drawMe(World.effectCards[t].targetX, World.effectCards[t].targetY, true, false, false);
				
				// Effect cards shrink by 0.05 per frame down to half size and are freed once their
				// animation ends.
				if (World.effectCards[t].size>0.5f) World.effectCards[t].size-=0.05f;				
				if (!World.effectCards[t].inAnimation) World.effectCards[t].inUse=false;
			}
		}
		
		tx+=32;
		ty+=6;
		// RENDER RED/BLUE KEYCARDS
		if (World.hasRedKey) {
			// Red and blue keycards use the icons of items 11 and 12, and each one moves the next
			// icon 20 pixels right.
			Render.dest.set(tx, ty-4, tx+16, ty+12);
			Render.src.set(Globals.itemProperties[11][0], Globals.itemProperties[11][1], Globals.itemProperties[11][0]+16, Globals.itemProperties[11][1]+16);
			Render.drawBitmap(sprites[0], false);
			tx+=20;
		}
		if (World.hasBlueKey) {
			Render.dest.set(tx, ty-4, tx+16, ty+12);
			Render.src.set(Globals.itemProperties[12][0], Globals.itemProperties[12][1], Globals.itemProperties[12][0]+16, Globals.itemProperties[12][1]+16);
			Render.drawBitmap(sprites[0], false);
			tx+=20;
		}
		
		renderChapter();
	}
	
	// render stuff on top of all lights
	@Override
	public final void renderPostLights() {
		// Switches on GameState: the loading bar, the splash, play-state sprite layers with their
		// overlays and word bubbles, plus the editors and a few screens. The fader is updated and
		// drawn last in every state.
		GameInput.convertMouseToScreenCoords();
		
		switch (GameState) {
		/*================================
		 STARTUP: loading assets
		 --------------------------------*/
		case 2:
			Render.drawPaint(255, 0,0,0);
			Render.setAlpha(255);

			tx=(Render.width>>1)-44;
			ty=(Render.height>>1)-(16>>1);

			Render.dest.set(tx, ty, tx+84, ty+16);
			Render.src.set(0,42,84,58);
			Render.drawBitmap(GUI.guiImage, false);
			// Progress is floored to tenths and mapped onto 64 pixels, so 0.55 loaded draws 5 *
			// 6.4 = 32.
			percent=((float)((int)(manager.getProgress()*10))*6.4f);
			Render.dest.set(tx+10, ty+9, tx+10+(int)percent, ty+13);
			Render.src.set(10, 59, 10+(int)percent, 59+4);
			Render.drawBitmap(GUI.guiImage, false);			
					
			if (!Globals.fetchedLocale) {
				Globals.fetchLocalization();
			}
			
			// Once the manager reports everything loaded and no fade is running, a fade-out
			// starts. When it finishes, sounds are set up, the splash sound plays and state 3
			// begins with the ticks reset.
			if (manager.update() && !Fader.inFade()) {
				Fader.initFadeOut(new FaderListener() {
					@Override
					public void onDone() {					
						Audio.initSounds(manager, true);
						Audio.playSound(Audio.FX_SPLASH);
						
						GameState=3;
						worldTicks=0;
						Fader.setFadeOff();
					}
				});
			}			
			break;

		/*================================
		 SPLASH
		 --------------------------------*/
		case 3:
			uisplash.tickSplash(worldTicks);
			// After 48 ticks and a finished splash, the social login starts and the start menu
			// opens.
			if (worldTicks>48 && uisplash.splashDone) {
				if (mySocial!=null) {
					mySocial.initSocial();				// prepare the social API (but don't connect)
					mySocial.loginSocial();				// start the actual login procedure
				}
		
				// init start menu
				uimenu.init();
			}				
			break;
			
		/*================================
		 INGAME
		 --------------------------------*/
		case 7:
		// These play states all draw the world sprite layers first and then their own overlay.
		case INGAMEOVER:
		case INDIALOG:
		case INMAPVIEW:
		case INDECK:
		case INPLAYCARD:
		case INCARDVIEW:

			SpriteList.renderList(5, myWorld, sprites);			// render
			SpriteList.renderList(6, myWorld, sprites);
					
			SpriteList.renderList(10, myWorld, sprites);		// sort from top to bottom and render!
			
			switch (GameState) {
			case INGAMEOVER:
				Render.drawPaint(160,0,0,0);
				break;
			case INCHARMOD:
				uicharmod.render();
				break;	
			case INDECK:
				uideck.render();
				break;				
			case INPLAYCARD:
				uiplaycard.render();
				break;
			case INCARDVIEW:
				uicardview.render();
				break;
			case INCHARSELECT:
				uicharselect.render();
				break;	
			case INDIALOG:
				uidialog.render();
				break;
			case INMAPVIEW:
				uimapview.render();
				break;						
			}
			
			Render.setAlpha(255);
				
			// draw entities (layer 2)
			//------------------------------------------------------------------------------------------
			SpriteList.renderList(7, myWorld, sprites);
			
			// draw blood/fx stains
			//---------------------------------------------
			renderBloodSpats();	        
			
			// A spat is added on every frame while the player's hit countdown is running.
			if (myPlayer.hitCountdown>0) {
				addBloodSpat();
			}
			Render.setAlpha(255);
	
            // RENDER WORDBUBBLES (at most 3)
			//-------------------------------------------------------------------------------------
			int bubblesLeft=3;
			for (int m=0; m<World.myMessages.length; m++) {
				if (bubblesLeft>0 && !World.myMessages[m].unused && World.myMessages[m].messageType!=4) {
					World.myMessages[m].update();

					tx=World.myMessages[m].x-World.offsetX;
					ty=World.myMessages[m].y-World.offsetY;					
					
					if (World.myMessages[m].messageType==2) {
						// render icon (chat)
						Render.dest.set(tx-4, ty+3, tx+9, ty+17);
						Render.src.set(228,64,228+13,64+14);
						Render.drawBitmap(sprites[0], false);							
					} 

					GUI.setWrap(true);
					GUI.renderText(World.myMessages[m].myText, 0, tx, ty, 128, 0);
					GUI.setWrap(false);
					bubblesLeft--;
				} 
			}
			
			
			// gameover check
			if (myPlayer.died && GameState!=INGAMEOVER) {
				// The state check makes the game-over screen open only once.
				uigameover.init(false);
			}
			break;
			
		case INPERMAS:
			uipermacards.render();
			break;															
			
		case INEDIT:
			// The editors redo the mouse conversion and draw layer 10 before their own UI.
			GameInput.convertMouseToScreenCoords();
			SpriteList.renderList(10, myWorld, sprites);							
			leveleditor.render();
			break;

		case INCREATURECREATE:
			
			GameInput.convertMouseToScreenCoords();
			SpriteList.renderList(10, myWorld, sprites);							
			creaturecreator.render();
			break;

		case INSKILLS:
			uiskills.render();
			break;															
		}
		
		myFader.updateFade();
		myFader.renderFader();
	}
		
	/**
	 * Draws a 64x64 minimap with one pixel per tile around the player's tile. Desktop and TV place
	 * it at the left below the HUD, other platforms at the top right, where a tap opens the map
	 * view.
	 */
	public final void renderRadar() {
		int radarSize=32;
		int radarX;
		int radarY=heroCard.y+116+72+48;
		
		if (Globals.isDesktop || Globals.isAndroidTV) {
			radarX=radarSize;
		} else {
			radarX=Render.width-(radarSize<<1);
			radarY=radarSize<<1;
		}
		
		// click to toggle minimap view
		if (GameInput.isTouchscreen && GameInput.touchReleased && GameInput.touchX>=radarX-radarSize && GameInput.touchX<=radarX+radarSize && GameInput.touchY>=radarY-radarSize && GameInput.touchY<=radarY+radarSize) {
			GameInput.touchReleased=false;
			Audio.playUISelect();
			uimapview.init();
		}
		
		// The window origin is the player's tile minus 32, so player x 800 is tile 50 and columns
		// 18 to 81 are shown.
		int maskX=(myPlayer.x>>4)-radarSize;
       	int maskY=(myPlayer.y>>4)-radarSize;

		int miniAlpha;
		singletile myTile;
		
		tx=radarX-radarSize;
		for (int px=maskX; px<maskX+(radarSize<<1); px++) {
       		ty=radarY-radarSize;
       		// Tiles outside the map, including its last row and column, are skipped while the
       		// screen position still advances.
       		if (px>=0 && px<227) {
	           	for (int py=maskY; py<maskY+(radarSize<<1); py++) {            		
	           		if (py>=0 && py<227) {
		           		myTile=World.tileMap[px+(py*228)];            
	            		
			       		if (myTile.seenByPlayer && ((myTile.tile>=2 && myTile.tile<=4) || myTile.radarType>0)) {
		      				// Only seen tiles of types 2 to 4, or tiles with a radar type, are
		      				// drawn. Plain tiles use their visibility alpha with a minimum of 64;
		      				// each radar type picks its own sprite pixel, some at 2x2, fully
		      				// opaque.
		      				miniAlpha=myTile.alphaVisibility;
		      				if (miniAlpha<64) miniAlpha=64;
		      				Render.setAlpha(miniAlpha);
		      				Render.dest.set(tx,ty,tx+1,ty+1);
							Render.src.set(0,43,1,44);
							
							if (myTile.radarType==2) {
								Render.setAlpha(255);
								Render.dest.set(tx,ty,tx+2,ty+2);
								Render.src.set(6,43,7,45);							
							} else if (myTile.radarType==1) {
								Render.setAlpha(255);
								Render.src.set(4,43,5,44);							
							} else if (myTile.radarType==3) {
								Render.setAlpha(255);
								Render.dest.set(tx,ty,tx+2,ty+2);
								Render.src.set(8,43,9,45);
							} else if (myTile.radarType==4) {
								Render.setAlpha(255);
								Render.dest.set(tx,ty,tx+1,ty+1);
								Render.src.set(10,43,11,45);
							} else if (myTile.radarType==5) {
								Render.setAlpha(255);
								Render.dest.set(tx,ty,tx+2,ty+2);
								Render.src.set(12,43,13,45);
							} else if (myTile.radarType==6) {
								Render.setAlpha(255);
								Render.dest.set(tx,ty,tx+2,ty+2);
								Render.src.set(6,43,7,45);
							}

		                	Render.drawBitmap(sprites[0], false);
			       		}
					}
					ty++;
	           	}
       		}
       		tx++;
		}
		
		// player position
		Render.setAlpha(255);
		// The player is a 2x2 marker at the radar centre.
		Render.dest.set(radarX,radarY,radarX+2,radarY+2);
		Render.src.set(2,43,4,45);
		Render.drawBitmap(sprites[0], false);		
	}
	
	public final void renderStartscreen() {
		uimenu.renderStartscreen(worldTicks);
	}
	
	// draw the statusbar layer
	@Override
	public final void renderStatusbar() {
		// Switch for the status layer, where screens and menus are drawn. Several states also
		// handle input here, including the pause menu and play state 7, which calls handleInput.
		// After the switch, state 7 adds cinematic bars and touch controls, and a mouse cursor is
		// drawn in every state once sprites exist.
		switch (GameState) {

		/*================================
		 LOADING
		 --------------------------------*/
		case 2:
			// The first loading frame scatters the stars. The loading state also places the touch
			// controls when they have not been positioned yet.
			if (loaderStarMapX[0]==-999) initStarMap();
			Render.statusWidth=Render.width;
			Render.statusHeight=Render.height;
			if (Globals.fetchedLocale) {
				ty=(Render.height>>1)+48;
				GUI.setCentered(true);
				GUI.renderText(Globals.gameHints[Globals.currentHint], 0, 0, ty, Render.width, 0);
				GUI.setCentered(false);
			}
			// A left d-pad position below -8 means the controls were never placed, so they are
			// reset for the current screen size.
			if (activePlayer.stickX[0]<-8) {
				activePlayer.resetControls(Render.width, Render.height);
			}
			break;
			
		case 5:
			uimenu.renderPostLight(mySaveGame, worldTicks);
			break;

		/*================================
		 PAUSE MENU
		 --------------------------------*/
		case 6:
			// Pause menu: seed, world progress, the last three pickups, the card grid with a
			// preview, and the resume, settings and abort options. Tab or left/right moves focus
			// between the grid (tab 0) and the options (tab 1).
			Render.setAlpha(128);
			GUI.renderText("Seed:"+seedA+"."+seedB+"."+seedC, 0, 8, Render.height-12, Render.width, 0);
			Render.setAlpha(255);
			
			tx=16;
			if (GameInput.IS_NOTCH_LEFT) tx+=16;
			tx2=tx;
			ty=24;
			GUI.setWrap(true);
			renderWorldProgress(tx+4, ty);
			GUI.setWrap(false);
			
			ty+=8;
			GUI.renderText("Last pickups:", 0, tx, ty, Render.width>>1, 0);
			ty-=24;
			// The three newest deck cards, drawn at 60 percent size, 64 pixels apart.
			for (int deckIDX=World.playerDeckMax; deckIDX>=World.playerDeckMax-2; deckIDX--) {
				if (World.playerDeck[deckIDX].inUse) {
					World.playerDeck[deckIDX].x=tx;
					World.playerDeck[deckIDX].y=ty;
					World.playerDeck[deckIDX].rotate=0;
					World.playerDeck[deckIDX].size=0.6f;
					World.playerDeck[deckIDX].update();
					World.playerDeck[deckIDX].drawMe(tx, ty, true, false, false);
					tx+=64;
				}
			}
			
			// toggle between cards and menu
			if (GameInput.keyboardPressed[GameInput.kbTab] && !GameInput.keyboardLocked[GameInput.kbTab]) {
				GameInput.keyboardLocked[GameInput.kbTab]=true;
				Audio.playUISelect();
				pauseTabSelected=1-pauseTabSelected;
				if (pauseTabSelected==1) GUI.menuSelectedItem=0;
			}
			
			tx=tx2;
			ty+=112;
			int cardTargetY=ty;
			// The navigation hint is shown only while keyboard or gamepad is in use and the
			// options have focus.
			if ((!GameInput.isKeyboard && !GameInput.isGamepad) || pauseTabSelected<=0) {
				GUI.renderText("Cards in deck:", 0, tx, ty, Render.width>>1, 0);
			} else {
				GUI.renderText("Cards in deck (left/right to select):", 0, tx, ty, Render.width>>1, 0);
			}
			ty+=GUI.getLastTextHeight()+4;
			
			int cardsInRow=0;
			boolean cardChanged=false;
			// Each inventory card is an 18x21 slot with its icon and count. Slots step 20 pixels
			// and wrap when they pass half the screen width; the first wrap records the cards per
			// row, which up and down use to jump rows.
			for (int c=0; c<uicardview.cardsInInventory.length; c++) {
				int cardIDX=uicardview.cardsInInventory[c];
				cardsInRow++;
				
				// Modifier cards start a new block: below the grid when it still ends 80 pixels
				// above the bottom, otherwise in a right-hand column starting at y 16.
				if (c==uicardview.cardModifierStartIdx) {
					if (ty<Render.height-80) {
						ty+=32;
						tx=tx2;
					} else {
						tx=Render.width-192;
						if (tx<220) tx=220;
						ty=16;
					}
					GUI.setCentered(false);
					GUI.setRightAligned(false);
					GUI.renderText("Active modifier cards:", 0, tx, ty, 180, 0);
					ty+=GUI.getLastTextHeight()+4;
				}
				
				if (pauseCardSelected==c) {
					Render.dest.set(tx, ty, tx+18, ty+21);
					Render.src.set(144, 48, 162, 69);
					Render.drawBitmap(sprites[0], false);
				} else {
					Render.dest.set(tx, ty, tx+18, ty+21);
					Render.src.set(144, 27, 162, 48);
					Render.drawBitmap(sprites[0], false);
				}
				
				// Touch selects an unselected slot on release. Mouse hover selects, and a click
				// confirms.
				if (GameInput.isTouchscreen && c!=pauseCardSelected) {
					if (GameInput.touchX>=tx && GameInput.touchX<=tx+21 && GameInput.touchY>=ty && GameInput.touchY<=ty+21 && GameInput.touchReleased) {
						pauseCardSelected=c;
						Audio.playUISelect();
						cardChanged=true;
					}
				} else if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+21 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+21) {
					pauseCardSelected=c;
					if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
						Audio.playUISelect();
						cardChanged=true;
					}
				}
				
				// keyboard/gamepad card navigation
				if (GameInput.isGamepad || GameInput.isKeyboard) {
					// Keyboard and gamepad navigation is checked inside the card loop, once per
					// slot drawn. Left and right move one card, down and up move a row, and up
					// from the modifiers jumps to the last card before them.
					if (GameInput.anyLeftPressed(true, true) && pauseCardSelected!=0) {
						pauseTabSelected=0;
						if (pauseCardSelected<0) {
							pauseCardSelected=0;
						} else {
							pauseCardSelected--;
						}
						if (pauseCardSelected<0) pauseCardSelected=0;
						Audio.playUISelect();
						cardChanged=true;
					} else if (GameInput.anyRightPressed(true, true) && pauseCardSelected<uicardview.cardsInInventory.length-1) {
						pauseTabSelected=0;
						pauseCardSelected++;
						if (pauseCardSelected>=uicardview.cardsInInventory.length) pauseCardSelected=uicardview.cardsInInventory.length-1;
						Audio.playUISelect();
						cardChanged=true;
					} else if (pauseTabSelected==0 && GameInput.anyDownPressed(true, true) && pauseCardSelected<uicardview.cardsInInventory.length-1) {
						pauseCardSelected+=pauseCardsInRowCount;
						if (pauseCardSelected>=uicardview.cardsInInventory.length-1) pauseCardSelected=uicardview.cardsInInventory.length-1;
						Audio.playUISelect();
						cardChanged=true;
					} else if (pauseTabSelected==0 && GameInput.anyUpPressed(true, true)) {
						if (pauseCardSelected>0) {
							if (pauseCardSelected>=uicardview.cardModifierStartIdx && uicardview.cardModifierStartIdx>0) {
								pauseCardSelected=uicardview.cardModifierStartIdx-1;
							} else {
								pauseCardSelected-=pauseCardsInRowCount;
								if (pauseCardSelected<0) pauseCardSelected=0;
							}
							Audio.playUISelect();
							cardChanged=true;
						}
					}
				}
				
				Render.dest.set(tx+1, ty, tx+1+16, ty+16);
				Render.src.set(Globals.itemProperties[cardIDX][0], Globals.itemProperties[cardIDX][1], Globals.itemProperties[cardIDX][0]+16, Globals.itemProperties[cardIDX][1]+16);
				Render.drawBitmap(sprites[0], false);
				GUI.setCentered(true);
				GUI.renderText("x"+uicardview.cardsInInventoryCount[c], 0, tx+3, ty+10, 20, 0);
				GUI.setCentered(false);
				
				// A changed selection builds a fresh preview card shown for 200 frames. It is
				// centred under the grid in portrait mode and otherwise placed at the right, at x
				// 220 or more.
				if (cardChanged) {
					effectCard=new uicards();
					effectCard.setCard(uicardview.cardsInInventory[pauseCardSelected], false, myPlayer, null);
					int cardX=Render.width-192;
					if (cardX<220) cardX=220;
					if (Render.isPortraitMode) {
						int centerX=Render.width>>1;
						effectCard.setTargetSpot(centerX, cardTargetY);
						effectCard.setSpot(centerX, cardTargetY);
					} else {
						effectCard.setTargetSpot(cardX, 16);
						effectCard.setSpot(cardX, 16);
					}
					pauseCardCountdown=200;
				}
				
				tx+=20;
				if (tx+20>Render.width>>1) {
					if (pauseCardsInRowCount<=0) pauseCardsInRowCount=cardsInRow;
					tx=16;
					if (GameInput.IS_NOTCH_LEFT) tx+=16;
					ty+=32;
				}
			}
			
			// With the grid focused, back returns focus to the options; with the options focused,
			// back resumes the state saved before pausing.
			if (pauseTabSelected==0 && (GameInput.isKeyboard || GameInput.isGamepad)) {
				GUI.menuSelectedItem=-1;
				if (GameInput.anyBackPressed(true, true)) {
					pauseTabSelected=1;
					Audio.playUISelect();
					GUI.menuSelectedItem=0;
				}
			} else if (pauseTabSelected==1 && (GameInput.isKeyboard || GameInput.isGamepad) && GameInput.anyBackPressed(true, true)) {
				GameState=PrePauseGamestate;
				Audio.hardenVolumes();
			}
			
			ty=Render.height>>1;
			tx=Render.width-192;
			if (tx<220 && !Render.isPortraitMode) tx=220;
			if ((GameInput.isKeyboard || GameInput.isGamepad) && pauseTabSelected==0) tx+=64;
			// Options panel at mid-height on the right; it moves 64 pixels further right while the
			// grid has focus.
			renderDialog(tx, ty, 96, false);
			GUI.menuSelectedItem2=0;
			ty+=4;
			tx+=8;
			
			GUI.renderMenuOptionThin(Globals.gameUIText[2], tx, ty, new GUIListener() { @Override public void onSelected() { 
				GUI.setDefaultSelected(0);
				GameState=PrePauseGamestate;
				Audio.hardenVolumes();
			}});
			ty+=24;
			GUI.renderMenuOptionThin(Globals.gameUIText[3], tx, ty, new GUIListener() { @Override public void onSelected() { 
				GUI.setDefaultSelected(0);
				uisettings.initSettings(0);
			}});
			ty+=24;
			// Abort returns to the menu and adds to statistics 0 and 2.
			GUI.renderMenuOptionThin("Abort! - Beam me up", tx, ty, new GUIListener() { @Override public void onSelected() { 
				GUI.setDefaultSelected(0);
				uimenu.init();
				PlayerProfile.increaseStat(0, 1);
				PlayerProfile.increaseStat(2, 1);
			}});
			GUI.handleMenuSelection();
			Render.setAlpha(255);
			
			// show the selected card for a while
			if (effectCard!=null && effectCard.inUse) {
				// The preview stays on screen until its countdown runs out.
				effectCard.update();
				effectCard.drawMe(effectCard.targetX, effectCard.targetY, true, false, false);
				if (pauseCardCountdown>0) {
					pauseCardCountdown--;
				} else {
					effectCard=null;
				}
			}
			break;
			
		/*================================
		 INGAME
		 --------------------------------*/
		case 7:
			// Play state: input is read here on the status pass, followed by the HUD, the effect
			// card (freed once its animation ends), and sprite layer 11. Last comes either the
			// progress line for a dead player or the radar.
			handleInput();
			renderHud();

			// UPDATE AND RENDER EFFECT CARD
			//------------------------------------------------------------------
			if (effectCard!=null) {
				effectCard.update();
				if (!effectCard.inAnimation) {
					effectCard.disable();
					effectCard=null;
				} else {
					effectCard.drawMe(effectCard.x, effectCard.y, true, false,false);
				}
			}			

			SpriteList.renderList(11, myWorld, sprites);
			
			if (myPlayer.died) {
				if (Globals.isDesktop || Globals.isAndroidTV) {
					ty=(Render.height>>1);
				} else {
					ty=16;
				}
				renderWorldProgress((Render.width>>1)-72, ty);							
			} else {
				renderRadar();
			}
			break;
			
		case INEDIT:
			leveleditor.renderStatusbar();
			break;
		case INCREATURECREATE:
			creaturecreator.renderStatusbar();
			break;
			
		/*================================
		 OPTIONS MENU
		 --------------------------------*/
		case INOPTIONS:
			uimenu.renderBackdrop();
			GUI.menuSelectedItem2=0;
			Render.drawPaint(180, 0,0,0);
			// Options backdrop: 16 bands of 4 pixels at the top and at the bottom. The first 8 are
			// opaque and the rest fade as 255 - (i-4)*16, so band 8 is at 191 and band 15 at 79.
			for (int ii=0; ii<16; ii++) {
				if (ii < 8) {
					Render.setARGB(255, 36, 42,38);					
				} else {
					Render.setARGB(255-((ii-4)<<4), 36, 42,38);					
				}
				Render.fillRect(0, ii<<2, Render.width, 4);
				Render.fillRect(0, Render.height-(ii<<2), Render.width, 4);
			}
			
			Render.setAlpha(uicore.menuAlpha);
			ty=24;
			GUI.setCentered(true);
			GUI.renderText(Globals.gameUIText[6], 0, 0, ty, Render.width, 1, 1);			
			GUI.setCentered(false);				
			
			tx=(Render.width>>1)-108;
			ty=(Render.height>>1);
			GUI.renderMenuOptionThin(Globals.gameUIText[7], tx, ty, new GUIListener() { @Override public void onSelected() { GUI.setDefaultSelected(0); }});

			// Desktop spaces the options 16 pixels apart, other platforms 20.
			if (Globals.isDesktop) {
				ty+=16;
			} else {
				ty+=20;
			}
			
			GUI.renderMenuOptionThin(Globals.gameUIText[3], tx, ty, new GUIListener() { @Override public void onSelected() { 
				// options selected
				GUI.setDefaultSelected(0);
				uisettings.initSettings(0);
			}});
			
			if (Globals.isDesktop) {
				ty+=16;
			} else {
				ty+=20;
			}
			
			GUI.renderMenuOptionThin(Globals.gameUIText[8], tx, ty, new GUIListener() { @Override public void onSelected() { 
				GUI.setDefaultSelected(0);
				// Back and cancel both return to state 5.
				GameState=5; 
			}});
							
			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true, true, true, Globals.gameUIText[5], Globals.gameUIText[8], new GUIListener() { @Override public void onCancel() {
				super.onCancel();
				GUI.setDefaultSelected(0);
				GameState=5; 				
			}});
			
			break;
			
		case INSETTINGS:
			uimenu.renderBackdrop();
			uisettings.tickSettings(worldTicks);
			break;

		case INCONTROLLERSETUPPC:
		case INCONTROLLERSETUPPCSET:
			uimenu.renderBackdrop();
			uicontrollersetup.tickControllerSetup(worldTicks);
			break;
			
		case INGAMEPADSETUP:
		case INGAMEPADSETUPSET:
    		uimenu.renderBackdrop();			
			uicontrollersetup.tickGamepadsetup(worldTicks);
			break;

		case INTOUCHSETUP:
			uimenu.renderBackdrop();
			uitouchsetup.tickTouchsetup();			
			break;			
			
		/*================================
		 LEVEL GENERATION SCREEN
		 --------------------------------*/
		case INITMAP:
			Render.drawPaint(255, 0,0,0);
			tx=(Render.width>>1)-256;
			ty=(Render.height>>1)-128;
			Render.dest.set(tx, ty, tx+512, ty+256);
			Render.src.set(0, 0, 512, 256);
			Render.drawBitmap(uicore.uilogo, false);
			uicore.renderLogo();
			renderStarfield();
			
			// With 8 frames left the display reads (32-8)*3.125 = 75 percent.
			percent=(LEVEL_GENERATION_TIME_FAKER-initMapDelay)*3.125f;
			Render.setAlpha(255);
			ty=(Render.height>>1)-24;
			GUI.setCentered(true);
			GUI.renderText(World.chapterName, 0, 0, ty, Render.width, 1);
			ty+=GUI.getLastTextHeight()+3;
			GUI.renderText("translocating space "+(int)percent+"%", 0, 0, ty, Render.width, 0);
			GUI.setCentered(false);
			
			tx=(Render.width>>1)-100;
			ty=(Render.height>>1)+16;
			GUI.setCentered(true);
			renderWorldProgress((Render.width>>1)-72, ty);
			GUI.setCentered(false);
			break;
			
		case INDECK:
			renderHud();
			uideck.renderPostlight();
			SpriteList.renderList(11, myWorld, sprites);
			break;
			
		case INPLAYCARD:
			renderHud();
			uiplaycard.renderPostlight();
			break;
			
		case INCARDVIEW:
			uicardview.renderPostlight();
			break;	
			
		case INSKILLS:
			uiskills.renderPostlight();
			break;				
			
		case INCHARSELECT:
			// draw background  
			uimenu.renderBackdrop();
			Render.setAlpha(255);
			ty=8;
			GUI.setCentered(true);
			GUI.renderText("Who to beam down?", 0, 0, ty, Render.width, 5);	
			ty+=GUI.getLastTextHeight();
			GUI.renderText(Globals.gameHints[Globals.currentHint], 0, 0, ty, Render.width, 0);	
			GUI.setCentered(false);			
			uicharselect.renderPostlight();
			break;
			
		case INDIALOG:
			// Type 2 dialogs are drawn over the menu backdrop; other dialogs over the starfield
			// and HUD.
			if (uidialog.dialogType==2) {
				// draw background  
				uimenu.renderBackdrop();
				uicore.renderLogo();
			} else {
				renderStarfield();
				renderHud();
			}
			uidialog.renderPostlight();
			break;

		case INMAPVIEW:
			uimapview.renderPostlight();
			break;				
			
		case INCODEX:
			uicodex.renderPostlight();
			break;
			
		case INCREDITS:
			uicredits.renderPostlight();
			break;
			
		case INSTATISTICS:
			uistatistics.renderPostlight();
			break;
			
		case INSCORES:
			uileaderboards.renderPostlight();
			break;
			
		case INCONTINUEGAME:
			uicontinuegame.renderPostlight();
			break;
			
		case INGAMEOVER:
			uigameover.renderPostlight();
			break;
			
		case INDAILYGAME:
			uidailygame.renderPostlight();
			break;
			
		case INPERMAS:
			uipermacards.renderPostlight();
			break;
			
		case INCHALLENGES:
			uichallenges.renderPostlight();
			break;
			
		case INCHARMOD:
			// draw background  
			uimenu.renderBackdrop();
			Render.setAlpha(255);
			ty=8;
			GUI.setCentered(true);
			GUI.renderText("Customize", 0, 0, ty, Render.width, 5);	
			uicharmod.renderPostlight();
			break;						
		}
		
		if (GameState==7) {
			World.updateCinematicBars();
			World.renderCinematicBars();
			renderControls();
		}
	
		// mouse cursor
		if (GameInput.isMouse && GameInput.cursorX>0 && GameInput.cursorY>0 && sprites!=null && sprites[0]!=null) {
			// The custom cursor is drawn only for mouse input inside the screen and once the
			// sprite sheet exists.
			Render.setAlpha(255);
			tx=(int) GameInput.cursorX;
			ty=(int) GameInput.cursorY;
			Render.dest.set(tx, ty, tx+10, ty+10);
			Render.src.set(368, 32, 368+10, 32+10);
			Render.drawBitmap(sprites[0], false);		
		}
	}
	
	/**
	 * Per-frame play update. Once per second it counts playtime and checks tutorial triggers. It
	 * updates the world, entity lists and player animation, steps the turn cycle in
	 * World.GameStateTurn and resolves pending responses. It then moves the camera and renders the
	 * scene, and when the level is done it saves and fades into initNewLevel.
	 */
	@Override
	public final void GameLoop() {
		GameInput.convertMouseToScreenCoords();
		
		if (secondPassed) {
			mySaveGame.increasePlaytime();
			secondPassed=false;
			
			// check for tutorial trigger
			checkTutorialTriggers();
		}			
		
		SpriteList.resetList();
		Light.resetLights();
		
		myWorld.update(myPlayer);
		FXEntityList.update(myPlayer, myWorld);
		MonsterEntityList.update(myPlayer, myWorld);
		BulletEntityList.update(myPlayer, myWorld);							
		myPlayer.updateAnimation(myPlayer, myWorld);
		
		
		switch (World.GameStateTurn) {
		// Turn 0: the player acts. With a mouse, the cursor is converted to a tile to refresh the
		// route preview.
		case 0:
			
			// mouse path preview
			if (GameInput.isMouse) {
				tx=(((int) GameInput.cursorX+World.offsetX) >>4);
				ty=(((int) GameInput.cursorY+World.offsetY) >>4);
				
				// The preview is computed only when no route is being followed and the cursor tile
				// has been seen.
				if (myPlayer.pathIDX<0 && World.tileMap[tx+(ty*228)].seenByPlayer) {
					if (!myWorld.hasPath(tx, ty, myPlayer.tileX, myPlayer.tileY, true, true)) {
						// test if we can walk to tile (even is occupied)
						myWorld.hasPath(tx, ty, myPlayer.tileX, myPlayer.tileY, true, false);
					} 							
					cursorShowMouseHighlight=true;
				} else {							
					cursorShowMouseHighlight=false;
				}
			}
			
			myPlayer.updateTurn(myPlayer, myWorld);
			break;
		// Turn 1 waits until the player and bullets finish animating. Turns 2 and 3 each advance
		// by one per frame.
		case 1:
			if (myPlayer.doneAnimation  && BulletEntityList.doneAnimations) World.GameStateTurn++;				
			break;
		case 2:
			World.GameStateTurn++;
			break;
			
		case 3:				
			// start monster animation
			World.GameStateTurn++;
			
			break;
		// Turn 4 clears the signal map every frame until monsters and bullets finish animating.
		case 4:
			World.clearSignalMap();
			if (MonsterEntityList.doneAnimations  && BulletEntityList.doneAnimations) World.GameStateTurn++;
			break;
		// Turn 5: the player responds. If monsters still have turns, the cycle returns to 3,
		// otherwise to 0, and the world turn counter grows.
		case 5:
			myPlayer.updateTurnRespond();
			if (MonsterEntityList.turnsLeft) {
				World.GameStateTurn=3;		// monsters have turns left, run them again
				myPlayer.turnDelay=0;
			} else {
				World.GameStateTurn=0;		// back to start
			}
			World.WorldTurnTicks++;
			break;
		}

		// Pending damage responses are resolved once for the monsters and the player, then the
		// damage maps are cleared.
		if (World.GameEntitiesNeedRespond) {
			MonsterEntityList.updateRespondTurn();
			myPlayer.updateTurnRespond();
			World.GameEntitiesNeedRespond=false;
			World.clearDamageMaps();
		}
		
		myWorld.handleCamera(myPlayer);
		setAmbientLight();			
		renderScene();
		
		// Level end: save, then fade out and build the next level. The fade check keeps this from
		// starting twice.
		if (World.doLevelDone && !Fader.inFade()) {
			
			SaveGame();				// save stats for this level

            Fader.initFadeOut(new FaderListener() {
                @Override
                public void onDone() {
                	super.onDone();
					initNewLevel();
                }
            });
        }						
		
		// tick socials (update every x ticks)
		if (worldTicks%16==0 && mySocial!=null) {
			mySocial.updateSocial();
		}										
	}
				    									
	/**
	 * Per-frame logic. It fades menus in and sends one pending score upload when the previous one
	 * has finished. It then switches on GameState for startup, pause, the play overlays that keep
	 * simulating, the editors and level generation. Scores are not sent in debug mode.
	 */
	@Override
	public final void LogicLoop() {
		GameInput.convertMouseToScreenCoords();
		
		// fade in menus
		if (uicore.menuAlpha < 255) {
			// Menus fade in by 32 per frame and reach 255 after 8 frames.
			uicore.menuAlpha+=32;
			if (uicore.menuAlpha>=255) uicore.menuAlpha=255;
		}
		
		// upload pending scores
		if (mySocial!=null && mySocial.doneUploadingScore()) {
			// One leaderboard per call: global first, then daily, then the class board (class id
			// plus 1).
			if (score_UploadGlobal) {
				score_UploadGlobal=false;
				if (!isCheatOn) mySocial.uploadScore(0, score_lastRun, true);				
			} else if (score_UploadDaily) {
				score_UploadDaily=false;
				if (!isCheatOn) mySocial.uploadScore(5, score_lastRun, true);				
			} else if (score_UploadClassSpecific) {
				score_UploadClassSpecific=false;
				if (!isCheatOn) mySocial.uploadScore(score_lastClass+1, score_lastRun, true);				
			}
		}

		switch (GameState) {
		
		// Startup: runs init, then applies the stored window mode.
		case 1:
			// startup app
			init();
			
			int newMode=fetchWindowMode(windowedModeID);		
			setDisplayMode( windowedModes[newMode][1], windowedModes[newMode][2], activePlayer.useFullscreen);

			break;
			
		case 6:
			// pause menu
			if (paused) {
				// While paused the scene is drawn with a dim tint; otherwise the lit scene is
				// drawn with the menu on top.
				renderScene();
				Render.drawPaint(160, 64, 58, 58);
			} else {
				setAmbientLight() ;
				renderScene();
				uimenu.render(worldTicks);
			}
			break;			
		
		case INDIALOG:
			// Type 2 dialogs stop this update entirely, including the social tick at the end.
			if (uidialog.dialogType==2) {
				return;
			}
			// fall through
		case INGAMEOVER:
		case INMAPVIEW:
		case INDECK:
		case INPLAYCARD:
		case INCARDVIEW:
			// Overlay states keep the world, entities and camera running, so the scene behind them
			// stays live.
			if (secondPassed) {
				mySaveGame.increasePlaytime();
				secondPassed=false;
				
				checkTutorialTriggers();
			}
			
			SpriteList.resetList();
			Light.resetLights();
			
			// world tick and handles monster/projectile ticking
			myWorld.update(myPlayer);
			FXEntityList.update(myPlayer, myWorld);
			MonsterEntityList.update(myPlayer, myWorld);
			BulletEntityList.update(myPlayer, myWorld);
			myPlayer.updateAnimation(myPlayer, myWorld);
			
			myWorld.handleCamera(myPlayer);
			setAmbientLight();
			
			// deck view: move camera next to the player and darken the scene
			if (GameState==INDECK) {
				// The camera target depends on the facing direction, 0 to 3. The scene goes dark
				// with a single bluish light on the player.
				if (myPlayer.myDirection==1) World.cameraTargetX=myPlayer.x+32;
				if (myPlayer.myDirection==3) World.cameraTargetX=myPlayer.x-16;
				if (myPlayer.myDirection==2) World.cameraTargetY=(Render.height>>1)+(myPlayer.y-24);
				if (myPlayer.myDirection==0) World.cameraTargetY=(Render.height>>1)+(myPlayer.y-72);
				Light.resetLights();
				Light.setAmbientLight(0f, 0.001f, 0.02f, 1f);
				Light.addLight(myPlayer.x, myPlayer.y, 32f, 4, 0.4f, 0.41f, 0.9f, 1f, false);
			}
			renderScene();
			break;
			
		case INEDIT:
			SpriteList.resetList();
			Light.resetLights();

			leveleditor.update();
			break;
			
		case INCREATURECREATE:
			SpriteList.resetList();
			Light.resetLights();

			creaturecreator.update();
			break;
			
		// Level generation. The first initMapDelay frames only count down over a flat fill. On the
		// next frame the entity lists are reset, the world is loaded and generated, and play
		// starts.
		case INITMAP:
			Fader.setFadeOff();
			if (initMapDelay>0) {
				initMapDelay--;
				SpriteList.resetList();
				Light.resetLights();
				Light.setAmbientLight(0.6f,0.62f,0.63f, 1f);
				Render.drawPaint(255, 36, 42,38);
				break;
			}
			
			FXEntityList.resetList();
			MonsterEntityList.resetList();
			BulletEntityList.resetList();

			myWorld.initNewLevel();
			myWorld.loadWorld();
			
			boolean isBoss=false;
			// A boss map is built in world 5 from level 2 on, or in world 5 of a challenge.
			if (World.world==5 && World.level>=2) isBoss=true;
			if (World.challengeID>=0 && World.world==5) isBoss=true;
			
			WorldGenerator.GenerateWorld(isBoss);
			// regenerate (a limited number of times) until the map has an exit room
			int attempts=16;
			while (!WorldGenerator.hasExitRoom && attempts>0) {
				WorldGenerator.GenerateWorld(isBoss);
				attempts--;
			}
			World.processTiles();
			
			// When the map has terminals, 75 percent of levels look for an entry from
			// MonsterEntityList.getRandomIDX(4, -1) that lies in a room that is not hidden, trying
			// up to 128 random picks.
			if (WorldGenerator.terminalCount>0 && WorldGenerator.getMyRandomValue(100)<75) {				
				int randomType=MonsterEntityList.getRandomIDX(4, -1);
				boolean found=false;
				int c=128;
				while (!found && c>0) {
					if (randomType>=0) {
						if (World.roomAt(MonsterEntityList.myList[randomType].x>>4, MonsterEntityList.myList[randomType].y>>4)!=null && !World.roomAt(MonsterEntityList.myList[randomType].x>>4, MonsterEntityList.myList[randomType].y>>4).isHiddenRoom) {
							found=true;
							break;
						}
						randomType=MonsterEntityList.getRandomIDX(4, -1);
					}
					c--;
				}
				
				// if we have a match, spawn it
				if (found) {
					// leave Alive!
					if (WorldGenerator.getMyRandomValue(100)<65) {
						// 65 percent keep it alive and add entity 20 at its bottom-centre tile;
						// the rest get subtype 90. In both cases exitHasPower is cleared.
						MonsterEntityList.myList[randomType].aiState=903;
						MonsterEntityList.add(20, (MonsterEntityList.myList[randomType].x + (MonsterEntityList.myList[randomType].w>>1))>>4, (MonsterEntityList.myList[randomType].y + MonsterEntityList.myList[randomType].h-2)>>4,3,null);
					} else {
						// revive it as coworker!
						MonsterEntityList.myList[randomType].subType=90;
						MonsterEntityList.myList[randomType].settings[10]=200;
					}
					
					WorldGenerator.exitHasPower=false;
				}
			}
			

			MonsterEntityList.doPreLevelPass(myPlayer, myWorld);

			// add player into the mix
			myPlayer.initNewLevel(World.playerStartX, World.playerStartY);
			// The player is placed at the generated start, the camera snaps to it and the field of
			// view is recalculated.
			World.focusCameraOnPlayer(myPlayer);
			World.recalculateFOV=true;		// triggers FOV alteration
			
			Audio.playAmbient(100);
			Audio.playBackgroundMusic(0, 100);

			// add player beaming down fx!
			FXEntityList.add( 16, myPlayer.x, myPlayer.y, 0, myPlayer);

			Audio.playSoundPitched(Audio.FX_APPEAR);
			Audio.playSound(Audio.FX_LEVELSTART);

			// Play begins. A pending captain's log plays only when it is not muted and the run is
			// past world 1 or flagged for a first level, and it is consumed either way.
			GameState=7;
			Globals.debug("state:INGAME");
			
			if (Audio.newCapLogAvailable) {
				// only play captains logs messages if they are not disabled or from first world
				if (!activePlayer.muteCaptain && (World.world >1 || World.triggerCapLogFirstLevel) ) {
					Audio.captainsLog.play();
					World.triggerCapLogFirstLevel=false;
				}
				Audio.newCapLogAvailable=false;
			}
			
			break;
		}
		
		
		// tick socials (update every x ticks)
		if (worldTicks%16==0 && mySocial!=null) {
			mySocial.updateSocial();
		}										
	}
	
	/**
	 * Turns debug mode on or off only when the value changes. While it is on, scores and
	 * achievements are not sent.
	 */
	private void setDebugMode(boolean mode) {
		if (isCheatOn==mode) return;
		isCheatOn=mode;

		if (isCheatOn) {
            Globals.debug("^5DEBUG MODE^0 : ON");
            Globals.debug("you are now playing in debug mode. This mode is used for testing.");
            Globals.debug("no game progress will be saved in debug mode.");
            Globals.debug("you have to quit and restart the game to undo this.");
		}		
	}
	
	// CONSOLE COMMANDS - for testing purpose
	//============================================
	private void setupConsole() {
		// Registers the console commands. The listener below compares the ID of the typed first
		// argument with each stored ID.
		commandRemap=myConsole.registerCommand("remap", "", "generates a new level", null);
		commandEdit=myConsole.registerCommand("edit", "", "start template editor", null);
		commandCreature=myConsole.registerCommand("creature", "", "start creature creator", null);
		
		commandTEST=myConsole.registerCommand("test", "", "", null);
		commandSPAWN=myConsole.registerCommand("spawn", "", "", null);
		commandGIVE=myConsole.registerCommand("give", "", "", null);
		commandEXIT=myConsole.registerCommand("exit", "", "", null);
		commandMonster=myConsole.registerCommand("monster", "", "", null);
		commandCARDVIEW=myConsole.registerCommand("cardview", "", "", null);
		commandMUSIC=myConsole.registerCommand("music", "", "", null);
		commandWORLD=myConsole.registerCommand("world", "", "", null);
		commandSkills=myConsole.registerCommand("skills", "", "", null);
		commandBuffs=myConsole.registerCommand("buffs", "", "", null);
		
		commandPixelsize=myConsole.registerCommand("pixelsize", "", "", null);
		commandDialog=myConsole.registerCommand("dialog", "", "", null);
		commandMAP=myConsole.registerCommand("map", "", "", null);
		commandCodex=myConsole.registerCommand("codex", "", "", null);
		commandNextLevel=myConsole.registerCommand("nextlevel", "", "", null);
		commandSaveGame=myConsole.registerCommand("save", "", "", null);
		commandDie=myConsole.registerCommand("die", "", "end game", null);
		commandBoss=myConsole.registerCommand("boss", "", "move to last level", null);
		commandMiniBoss=myConsole.registerCommand("miniboss", "", "spawn mini-boss", null);
		commandWIKI=myConsole.registerCommand("wiki", "", "", null);
		commandFillDeck=myConsole.registerCommand("filldeck", "", "fills up the whole deck", null);
		commandLockDoor=myConsole.registerCommand("lockdoor", "", "generates locked door", null);
		commandCharMod=myConsole.registerCommand("modchar", "", "Modify character settings", null);
		commandToggleReflection=myConsole.registerCommand("reflect", "", "Toggle reflection", null);
									
		myConsole.registerCommandListener(new ConsoleListener() {
			@Override
			public void onProcessCommand(String[] arguments) {
				super.onProcessCommand(arguments);
				
				int command=myConsole.getCommandID(arguments[0]);

				// Remap switches on debug mode, starts a new game with the current character,
				// forces world 2 and builds the next level.
				if (command == commandRemap) {
					setDebugMode(true);
					startNewGame(myPlayer.myType);
					World.world=2;
					initNewLevel();
				}
				
				if (command == commandToggleReflection) {
					World.hasReflections=!World.hasReflections;
				}

				if (command == commandWIKI) {
					generateOurWiki();
				}

				if (command == commandCharMod) {
					uicharmod.init();
					myConsole.closeConsole();
				}

				if (command == commandEdit) {
					setDebugMode(true);
					GameState=INEDIT;
				}

				if (command == commandCreature) {
					setDebugMode(true);
					creaturecreator.init(0);
				}
					
				if (command == commandTEST) {
					uicards card=new uicards();
					card.init();
					card.setCard(25, false, myPlayer, null);
					myPlayer.addInventory(card);
					myConsole.closeConsole();															
				}	

				// spawn and give read a numeric second argument; without one they log a hint
				// instead.
				if (command == commandSPAWN) {
					if (arguments.length>1) {
						int c = myConsole.getInteger(arguments[1]);
						MonsterEntityList.add(2, myPlayer.tileX+2, myPlayer.tileY, c,null);
					} else {
						Globals.debug(" need parameter: [0..103]");
					}
					
				}
				
				if (command == commandGIVE) {
					if (arguments.length>1) {
						int c = myConsole.getInteger(arguments[1]);
						World.playerDeck[1].setCard(c, false, myPlayer, null);
						World.unlockedItems[c]=true;
					} else {
						Globals.debug(" need parameter: [0..103]");
					}					
				}
							
				if (command == commandMonster) {
					tx=myPlayer.tileX+2;			
					ty=myPlayer.tileY-1;
					int added=MonsterEntityList.add(36, tx, ty, 0, null);
					if (added>=0) {
						MonsterEntityList.myList[added].preLevelPass(myPlayer, myWorld);
					}
					
				}

				if (command == commandLockDoor) {
					tx=myPlayer.tileX+2;			
					ty=myPlayer.tileY;
					int added=MonsterEntityList.add(0, tx, ty, 21, null);
					MonsterEntityList.myList[added].preLevelPass(myPlayer, myWorld);
				}
												
				// Adds random cards until the deck is full.
				if (command == commandFillDeck) {
					while (World.playerDeckMax < World.playerDeckPhysicalSize-1) {
						World.addCardToDeck(Globals.getRandomItem(myPlayer, -1, -1, 1000), false, false);
					}
				}
				
				if (command == commandMiniBoss) {
					tx=myPlayer.tileX+2;			
					ty=myPlayer.tileY;
					int added=MonsterEntityList.add(30, tx, ty, 5,null);
					MonsterEntityList.myList[added].preLevelPass(myPlayer, myWorld);
				}
				
				if (command == commandEXIT) {
					MonsterEntityList.add(9, myPlayer.tileX, myPlayer.tileY-1, 0,null);
				}
				
				if (command == commandCARDVIEW) {
					uicardview.init();
					myConsole.closeConsole();				
				}
				
				if (command == commandNextLevel) {
					initNewLevel();
					myConsole.closeConsole();				
				}

				if (command == commandDie) {
					myPlayer.died=true;
					myConsole.closeConsole();				
				}

				
				if (command == commandSkills) {
					
					myPlayer.levelXP=2;
					myPlayer.skillPoints=1;
					uiskills.init(myPlayer);					
					myConsole.closeConsole();								
				}				

				if (command == commandBuffs) {
					uipermacards.init(myPlayer, myPlayer.myType, true);					
					myConsole.closeConsole();								
				}				
				
				if (command == commandDialog) {
					Globals.tutorialSeen[0]=false;
					uidialog.initTutorial(myPlayer, 0);
					myConsole.closeConsole();				
				}				
				
				if (command == commandSaveGame) {
					SaveGame();
				}

				if (command == commandMAP) {
					uimapview.init();
					myConsole.closeConsole();										
				}				

				if (command == commandCodex) {
					uicodex.init(1);
					myConsole.closeConsole();										
				}				

				// music, pixelsize and world take a number as the second argument.
				if (command == commandMUSIC) {
					int c = myConsole.getInteger(arguments[1]);
					Audio.stopBackgroundMusic();
					Audio.getMusic(c);
					Audio.playBackgroundMusic(0,100);
				}				
												
				if (command == commandPixelsize) {
					int c = myConsole.getInteger(arguments[1]);
					triggerPixelSizeSwitch=true;
					newPixelSize=c;
				}				
								
				
				// The world and boss commands reset the level and set the world (boss uses world
				// 5, level 2), then enter INITMAP so the map is built.
				if (command == commandWORLD) {
					int c = myConsole.getInteger(arguments[1]);
					myWorld.initNewLevel();
					World.world=c;
					myWorld.loadWorld();
					Audio.getCapLog(World.world);
					GameState=INITMAP;
					setAmbientLight();
				}				
				
				if (command == commandBoss) {
					myWorld.initNewLevel();
					World.world=5;
					World.level=2;
					Audio.getCapLog(100);
					myWorld.loadWorld();
					GameState=INITMAP;
					setAmbientLight();
				}
			}
		});
	}
	
	/**
	 * Starts a run for one character type: ray camera, seeds, episode, entity lists, player stats,
	 * HUD cards and world counters, then initNewLevel. A daily game derives its seeds from the
	 * date and records today as played.
	 */
	public static final void startNewGame(int playerType) {
		initRaycast();
		
		// Seeds from the unseeded generator, used when this is not a daily run.
		seedA=Globals.getRandomForcedUnseeded(1243);
		seedB=Globals.getRandomForcedUnseeded(2899);
		seedC=Globals.getRandomForcedUnseeded(197);
		
		// daily games use the date as seed, and mark today as played
		if (runDailyGame) {
			seedA=todayYear;
			// Daily seeds are the year, the month times 7 and the day times 10, and the episode
			// number is year + month*7 + day, so every player gets the same run on the same date.
			seedB=todayMonth*7;
			seedC=todayDay*10;
			activePlayer.lastDay=todayDay;
			activePlayer.lastMonth=todayMonth;
			activePlayer.lastYear=todayYear;
			activePlayer.saveSettings();
		}
		
		Globals.debug("Seed:"+seedA+"  :  "+seedB+"  :  "+seedC);
		Globals.fillRandomTable(seedA, seedB, seedC);
		
		if (runDailyGame) {
			WorldGenerator.GenerateEpisode(todayYear+(todayMonth*7)+todayDay, true);
		} else {
			WorldGenerator.GenerateEpisode(Globals.getRandom(2048), false);
		}
		
		MonsterEntityList.resetList();
		FXEntityList.resetList();
		BulletEntityList.resetList();
		
		// Base skills and energy come from the character modifier screen. Item 85 adds 8 energy,
		// item 89 adds 3 to each skill, and world event 8 adds 8 to attack and defence. Energy
		// starts full.
		myPlayer.initNewGame(playerType);
		myPlayer.skillAttack=uicharmod.skillAttack;
		myPlayer.skillDefend=uicharmod.skillDefend;
		myPlayer.skillTech=uicharmod.skillTech;
		myPlayer.maxEnergy=uicharmod.skillEnergy;
		
		// permanent buffs
		if (World.unlockedItems[85]) {
			myPlayer.maxEnergy+=8;
		}
		if (World.unlockedItems[89]) {
			myPlayer.skillAttack+=3;
			myPlayer.skillDefend+=3;
			myPlayer.skillTech+=3;
		}
		if (World.worldEvent==8) {
			myPlayer.skillAttack+=8;
			myPlayer.skillDefend+=8;
		}
		myPlayer.energy=myPlayer.maxEnergy;
		
		myWorld.initNewGame();
		PlayerProfile.increaseStat(playerType+3, 1);
		
		// The hero card uses id -4; the enemy card starts disabled.
		heroCard=new uicards();
		heroCard.setCard(-4, false, myPlayer, null);
		alienCard=new uicards();
		alienCard.disable();
		
		// Counters start at level 0, so initNewLevel's increment opens world 1, level 1 with
		// continuesLevel 1. A challenge starts at world 0, and its first wrap moves to world 1.
		World.level=0;
		World.continuesLevel=0;
		World.world=1;
		if (World.challengeID>=0) World.world=0;
		
		Audio.getMusic(World.world);
		Audio.getAmbient(World.world);
		
		int t=0;
		while (t<mySpats.length) {
			mySpats[t].inUse=false;
			t++;
		}
		
		initNewLevel();
	}
	
	// generate ambient lighting
	public final static void setAmbientLight() {
		// special use cases
		if (!World.hasLight) {
			// Levels without light get a near-black ambience. Otherwise the colour depends on the
			// world, the alternate-graphics flag, world event 8 and worldColorVersion.
			Light.setAmbientLight(0.01f, 0.01f, 0.03f, 1f);
			return;
		}		
		
		// World 4 sets an ambience only with alternate graphics; without them the previous
		// ambience remains.
		switch (World.world) {
		case 2:
			Light.setAmbientLight(0.25f, 0.46f, 0.42f, 1f);
			break;
			
		case 3:
			Light.setAmbientLight(0.26f, 0.05f, 0.32f, 1f);
			break;
			
		case 4:
			if (World.hasAltGraphics) {
				Light.setAmbientLight(0.26f, 0.05f, 0.32f, 1f);
			}
			break;
			
		case 5:
			if (World.hasAltGraphics) {
				Light.setAmbientLight(0.12f, 0.16f, 0.15f, 1f);
			} else {
				Light.setAmbientLight(0.32f, 0.26f, 0.05f, 1f);				
			}
			break;
			
		case 10:
			Light.setAmbientLight(0.08f, 0.04f, 0.16f, 1f);			
			break;
			
		case 11:
			Light.setAmbientLight(0.12f, 0.04f, 0.14f, 1f);
			break;
			
		case 12:
			Light.setAmbientLight(0.02f, 0.08f, 0.14f, 1f);
			break;
			
		case 13:
			Light.setAmbientLight(0.16f, 0.21f, 0.32f, 1f);
			break;
		
		case 14:
			Light.setAmbientLight(0.041f, 0.04f, 0.16f, 1f);
			break;
			
		// World 1 and any unlisted world use the event 8 colour, or else the palette picked by
		// worldColorVersion: 1, 2, or any other value.
		default:
			if (World.worldEvent==8) {
				Light.setAmbientLight(0.65f, 0.06f, 0.01f, 1f);				
			} else {			
				switch (World.worldColorVersion) {
				default:
					Light.setAmbientLight(0.45f, 0.66f, 0.62f, 1f);
					break;
				case 1:
					Light.setAmbientLight(0.96f, 0.62f, 0.05f, 1f);
					break;					 
				case 2:
					Light.setAmbientLight(0.16f, 0.88f, 0.96f, 1f);
					break;
				}
			}
			break;
		}
	}
    
    
	/**
	 * Time left until midnight in the same zone checkForDaily uses, formatted as hh:mm:ss; at
	 * 22:15:30 it returns 01:44:29.
	 */
	public static final String timeLeftOnDaily(){
		Calendar cal=null;
		
		if (Globals.isAndroid) { 
			TimeZone.setDefault(TimeZone.getTimeZone("US/Pacific"));
			cal=Calendar.getInstance(TimeZone.getDefault());
		} else if (Globals.isIOS){
			TimeZone.setDefault(TimeZone.getTimeZone("PST"));
			cal=Calendar.getInstance(TimeZone.getDefault());
		} else {
			cal=Calendar.getInstance();
		}
		
		int h=(23-cal.get(Calendar.HOUR_OF_DAY));
		int m=(59-cal.get(Calendar.MINUTE));
		int s=(59-cal.get(Calendar.SECOND));		
		
		return String.format("%02d:%02d:%02d", h,m,s);
	}

	// achievements
	public static final void unlockAchievement(int idx) {
		// An achievement is sent only when social is connected and debug mode is off; otherwise
		// the unlock is dropped.
		if (mySocial!=null) {
			if (mySocial.isConnected() && !isCheatOn) {
				mySocial.uploadAchievement(idx);
			}
		}
	}
	
	/**
	 * Writes the framework and library version lines to the console log.
	 */
	@Override
	public void setConsoleInfo() {
		Globals.debug("Gamekit framework - code version:1.23.0");
		Globals.debug("LibGDX :1.9.11");
		if (myConsole!=null) {
			Globals.debug(myConsole.VERSION());
		}
		Globals.debug("-----------------");
	}
	
}
