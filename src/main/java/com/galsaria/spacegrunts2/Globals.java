/*
 * Central static store for game-wide constants, tables and shared mutable state, plus the
 * random-number and tutorial helpers that read them. initGlobals fills a 60000-entry xorshift
 * table that getRandom consumes in order, builds one-degree cosine and sine tables, and allocates
 * the three tutorial flag arrays. It must run before fetchLocalization and triggerTut, because
 * both write into those arrays. fetchLocalization then fills the name and text arrays from Local
 * using key prefixes plus an index, and sets fetchedLocale once all of them are filled. The
 * weighted pickers sum weights in one pass, draw a number, and walk the same candidates again
 * until the running sum reaches the draw.
 */
package com.galsaria.spacegrunts2;

import com.badlogic.gdx.Gdx;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ui.uidialog;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Local;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Every member is static, so all callers share one copy of each table, cursor and flag.
 */
public class Globals {
    public static final int DANGERLEVEL_NONE=0;
    public static final int DANGERLEVEL_LOW=1;

    public static final boolean isDUNGEONS=false;
    public static final boolean isDEPTHRENDERING=false;
    public static final boolean isRAYCASTER=false;

    /**
     * Directions run clockwise from UP=0 (UP, RIGHT, DOWN, LEFT), so adding 2 modulo 4 gives the
     * opposite direction: RIGHT 1 becomes 3, which is LEFT.
     */
    public static final int RIGHT=1;
    public static final int LEFT=3;
    public static final int UP=0;
    public static final int DOWN=2;

    public static final int CARDANIMATIONSPEED=16;

    //---------------Stats settings
    public static final int classLimitNone=0;
    /**
     * getRandomItem accepts an item when its propLimitedToClass column equals the player's
     * myType+1, so player type 0 matches 1 here. Columns holding 0 or 4 are accepted for every
     * player type.
     */
    public static final int classLimitRoak=1;
    public static final int classLimitGrimm=2;
    public static final int classLimitGadget=3;
    public static final int classLimitHumanoid=4;
    public static final int classLimitNPC=5;
    public static final int classLimitCreatures=6;

    public static final int fruitOrange=0;
    public static final int fruitStrawberry=1;
    public static final int fruitCherry=2;
    /**
     * fruitMax bounds both loops in getRandomFruit, so World.fruitSpawnRate needs at least this
     * many entries.
     */
    public static final int fruitMax=3;

    public static final int fruitEffectHealthy=0;
    public static final int fruitEffectPoison=1;
    public static final int fruitEffectMax=2;

    public static final int eventNone=0;
    public static final int eventComets=1;
    public static final int eventBlazing=2;
    public static final int eventDARKNESS=3;
    public static final int eventDEFENSE=4;
    public static final int eventCRITTERS=5;
    public static final int eventHUNTER=6;
    public static final int evenTORNADO=7;
    public static final int eventSUPERMAN=8;
    public static final int eventElectricity=9;
    public static final int eventMax=10;

    public static final boolean BlockInternetAccess=false;
    public static final boolean WRITELOGTOFILE=false;

    public static final String gameVersion = "1.23.0";
    public static final int gameVersionUpdateInfo=1220;

    public static int currentHint=0;

    // name of the debug log file, set in initGlobals
    static public String debuglogfile;
    /**
     * Writes to the Gdx log under the tag "opdebug" only while DEBUGGING is set and a Gdx
     * application exists. It also adds the text to the in-game console whenever that console
     * exists.
     */
    public static final void debug(String txt) {
        if (DEBUGGING) {
            if (Gdx.app!=null) {
                Gdx.app.log("opdebug", txt);
            }
        }
        // This check is separate from DEBUGGING, so console logging keeps working after debugging
        // output is turned off.
        if (myCanvas.myConsole!=null) {
            myCanvas.myConsole.addLog(txt);
        }
    }

    // when set to true, debugging info is printed through Gdx.app.log
    public static boolean DEBUGGING=true;

    /**
     * Sized to match uiMax (13). The short ui* constants index this array, and fetchLocalization
     * fills it in place from keys gameUI0 to gameUI12.
     */
    public static final String[] gameUIText = new String[13];

    public static final short uiStart=0;
    public static final short uiPaused=1;
    public static final short uiContinue=2;
    public static final short uiSettings=3;
    public static final short uiQuit=4;
    public static final short uiSelect=5;
    public static final short uiOptions=6;
    public static final short uiStatsData=7;
    public static final short uiBack=8;
    public static final short uiTouchtostart=9;
    public static final short uiTostart=10;
    public static final short uiToContinue=11;
    public static final short uiNewgame=12;
    public static final short uiMax=13;

    /**
     * These two counts size the gamenews and gameHints arrays in fetchLocalization. The gamenews_*
     * ids below must stay below gamenews_Max.
     */
    public static final int gamenews_Max=3;
    public static final int hint_Max=7;

    public static final int gamenews_Wiki=1;
    public static final int gamenews_Rate=0;
    public static final int gamenews_Update=2;

    /**
     * Entries are item ids from the item* constants. For example, 90 and 91 are itemDCPower and
     * itemDCFireman.
     */
    public static int[] dataCards= {90, 91};
    public static int[] passiveCards= {75, 76, 77, 78, 79, 80, 81, 83, 96, 97};
    public static int[] buffcards= {84, 85, 86, 87, 88, 89};

    //weapons
    public static final int itemZapper=0;
    public static final int itemPhaserII=1;
    public static final int itemBoltgun=2;
    // shields
    public static final int itemShield=3;
    public static final int itemEnhancer=4;
    public static final int itemHealth=5;
    public static final int itemProShield=6;
    public static final int itemDoubler=7;
    public static final int itemCrowbar=8;
    public static final int itemBite=9;
    public static final int itemGreenKey=10;
    public static final int itemRedKey=11;
    public static final int itemBlueKey=12;
    /**
     * getRandomItemFromDeck tests for this id with the literal 13 rather than with this constant.
     */
    public static final int itemAlienSelf=13;
    public static final int itemBigBomb=14;
    public static final int itemRailgun=15;
    public static final int itemSmallBomb=16;
    public static final int itemRoboFist=17;

    public static final int itemBabyBite=18;
    public static final int itemShockwave=19;
    public static final int itemSignalBomb=20;
    public static final int itemAcid=21;
    public static final int itemEMP=22;
    public static final int itemFists=23;
    public static final int itemSpiderSting=24;
    public static final int itemHaste=25;
    public static final int itemLaserEye=26;
    public static final int itemGruntBoots=27;
    public static final int itemTeleport=28;
    public static final int itemPowerShield=29;
    public static final int itemQuad=30;
    public static final int itemRocket=31;
    public static final int itemWrench=32;
    public static final int itemAmmoBox=33;
    public static final int itemSmallHealth=34;
    public static final int itemTricorder=35;
    public static final int itemAcidBlood=36;
    public static final int itemAbsorber=37;
    public static final int itemTBuster=38;
    public static final int itemGruntManual=39;
    public static final int itemBox=40;
    public static final int itemTactics=41;
    public static final int itemDarkCrystal=42;
    public static final int itemPowerWrench=43;
    public static final int itemBeamOut=44;
    public static final int itemSonicDriver=45;
    public static final int itemSyringe=46;
    public static final int itemScope=47;
    public static final int itemInfection=48;
    public static final int itemBerserker=49;
    public static final int itemFreezeray=50;
    public static final int itemInvisibility=51;

    public static final int itemBlobTentacle=52;
    public static final int itemBlobBlockade=53;
    public static final int itemAcidSpit=54;

    public static final int itemSuckit=55;
    public static final int itemScavengeBox=56;

    public static final int itemForceCon=57;

    public static final int itemClaw=58;
    public static final int itemGenocideDevice=59;
    public static final int itemScratch=60;

    public static final int itemFlamethrower=61;
    public static final int itemKnife=62;

    public static final int itemVial=63;

    public static final int itemDrill=64;
    public static final int itemShieldBlock=65;

    public static final int itemPowerglove=66;

    public static final int itemFireball=67;

    public static final int itemBooster=68;

    public static final int itemRedorang=69;
    public static final int itemTransergy=70;
    public static final int itemOmega=71;

    public static final int itemChip=72;

    public static final int itemStorage=73;
    public static final int itemBlackrose=74;

    public static final int itemQuickEscape=75;

    public static final int itemArmorSuit=76;

    public static final int itemRager=77;

    public static final int itemBoring=78;

    public static final int itemCalming=79;

    public static final int itemSporesDispensor=80;

    public static final int itemFighter=81;

    public static final int itemWebOfTime=82;
    public static final int itemCautious=83;
    public static final int itemPure=84;

    public static final int itemAdrenaline=85;

    public static final int itemCardshark=86;

    public static final int itemPowercore=87;

    public static final int itemXPChip=88;

    public static final int itemCrank=89;

    // data card
    public static final int itemDCPower=90;

    // data card
    public static final int itemDCFireman=91;

    public static final int itemShuperShocker=92;

    public static final int itemOverheat=93;
    public static final int itemSandbag=94;

    public static final int itemRandomCard=95;

    public static final int itemFruity=96;


    public static final int itemPill=97;

    public static final int itemOozeSpit=98;

    public static final int itemCardPrinter=99;


    public static final int itemCover=100;

    public static final int itemShotgun=101;

    public static final int itemTinyScavengeBox=102;

    /**
     * Equals the number of rows in itemProperties (ids 0 to 102). fetchLocalization uses it to
     * size itemNames and itemCardInfo.
     */
    public static final int itemMax=103;

    /**
     * Set by getRandomItemFromDeck to the chosen card's position in the list it was given, which
     * can differ from the card's item id. It is -1 when no card has been picked.
     */
    public static int lastPickedCardIdx;

    /**
     * Null until fetchLocalization runs. It then holds one localized name per item id, from keys
     * itemName0 onward.
     */
    public static String[] itemNames;

    static public String[] itemCardInfo;
    public static String[] gamenews;
    public static String[] gameHints;

    public static String[] statisticNames;

    /**
     * Both chapter arrays are final and are filled in place by fetchLocalization with the same
     * index, so they must keep equal lengths.
     */
    public final static String[] chapterFirstParts = new String[12];

    public final static String[] chapterSecondParts = new String[12];

    /**
     * Indexed by the leaderboard* constants below (0 to 7), so the order of this list and those
     * constants must match.
     */
    public final static String[] leaderboardNames = {
            "Best runs overall",
            "Best runs Roak",
            "Best runs Grimm",
            "Best runs Gadget",
            "Best runs Bibot",
            "Best runs Today",
            "Best runs Yesterday",
            "Best runs Day before",
    };
    public final static int leaderboardGlobals=0;
    public final static int leaderboardClass1=1;
    public final static int leaderboardClass2=2;
    public final static int leaderboardClass3=3;
    public final static int leaderboardClass4=4;
    public final static int leaderboardToday=5;
    public final static int leaderboardYesterday=6;
    public final static int leaderboardBefore=7;

    public static String[] npctext;

    public final static String[] characterNames ={"Roak","Grimm","Gadget","Bibot"};

    public final static String[] characterDescriptions={
            "Battle ready, extra strength in attack and defense.",
            "Leader of the bunch. Very good eye for rare items.",
            "The tech nerd, improved skills on all tech related items.",
            "An Alien with super-human skills"
    };
    public final static String[] species={"Creature","Humanoid","Cybernetic"};

    /**
     * Length 37 is the only size source. fetchLocalization reallocates these arrays at their
     * current length, so changing the count here also changes how many entity keys are read.
     */
    public static String[] entityNames = new String[37];
    public static String[] entityInfo = new String[37];

    public static String[] stationNames = new String[6];
    public static String[] stationInfo = new String[6];
    public static String[] tutorial;
    /**
     * altWorldNames holds altWorldNamesMax (5) entries. The altWorld* ids 10 to 14 are outside
     * that range, so they are not indices into this array.
     */
    public static String[] altWorldNames;
    public static final int altWorldNamesMax=5;
    public static final int altWorldSpaceship=10;
    public static final int altWorldSpiderNest=11;
    public static final int altWorldDungeons=12;
    public static final int altWorldBiodome=13;
    public static final int altWorldCrawlspace=14;

    /**
     * These three arrays are allocated by initGlobals with tutorial_Max entries and indexed by the
     * tutorial_* ids. They stay null until initGlobals runs.
     */
    public static boolean[] tutorialSeen;
    public static boolean[] triggeredTutorialThisGame;
    public static boolean[] needTutorialTrigger;
    public final static int tutorial_LevelStart=0;
    public final static int tutorial_HealingSpores=1;
    public final static int tutorial_PoisonSpores=2;
    public final static int tutorial_LuringSpores=3;
    public final static int tutorial_FirstLockedDoors=4;
    public final static int tutorial_FirstExit=5;
    public final static int tutorial_QuickEscape=6;
    public final static int tutorial_FirstKey=7;
    public final static int tutorial_FirstLevelup=8;
    public final static int tutorial_SafeSpots=9;
    public final static int tutorial_Comets=10;
    public final static int tutorial_Items=11;
    public final static int tutorial_DamagedItem=12;
    public final static int tutorial_Blazing=13;
    public final static int tutorial_Darkness=14;
    public final static int tutorial_Inventory=15;
    public final static int tutorial_InfiniteUseCards=16;
    public final static int tutorial_AngryMonster=17;
    public final static int tutorial_Defense=18;
    public final static int tutorial_DarkCrystal=19;
    public final static int tutorial_GameSaved=20;
    public final static int tutorial_AncientShip=21;
    public final static int tutorial_EventCritters=22;
    public final static int tutorial_SpiderNest=23;
    public final static int tutorial_WebOfTime=24;
    public final static int tutorial_Gotsick=25;
    public final static int tutorial_GotBetter=26;
    public final static int tutorial_Hunter=27;
    public final static int tutorial_HoLStatue=28;
    public final static int tutorial_Special=29;
    public final static int tutorial_BeamUpEndGame=30;
    public final static int tutorial_UnknownStation=31;
    public final static int tutorial_Bioexit=32;
    public final static int tutorial_Trinket1=33;
    public final static int tutorial_Trinket2=34;
    public final static int tutorial_Trinket3=35;
    public final static int tutorial_Trinket4=36;
    public final static int tutorial_Trinket5=37;
    public final static int tutorial_Trinket6=38;
    public final static int tutorial_Trinket7=39;
    public final static int tutorial_Trinket8=40;
    public final static int tutorial_SingleTornado=41;
    public final static int tutorial_EventTornado=42;
    public final static int tutorial_HealingFruit=43;
    public final static int tutorial_RottonFruit=44;
    public final static int tutorial_PoisonousFruit=45;
    public final static int tutorial_PowerOut=46;
    public final static int tutorial_PowerBackOn=47;
    public final static int tutorial_Terminals=48;
    public final static int tutorial_GotBlind=49;
    public final static int tutorial_EventSuperman=50;
    public final static int tutorial_Crawlspace=51;
    public final static int tutorial_eventElectricity=52;
    /**
     * Count of tutorial ids. It sizes the flag arrays and the tutorial text array, so a new
     * tutorial id needs this value raised by one.
     */
    public final static int tutorial_Max=53;


    public static String[] challengeNames;
    public static String[] challengeInfo;

    /**
     * getRandomItem reads challengeShieldless and challengeNoTech directly to filter which items
     * can drop.
     */
    public final static int challengeTheDark=0;
    public final static int challengeSpiderman=1;
    public final static int challengeShieldless=2;
    public final static int challengeNoTech=3;
    public final static int challengeTheMartian=4;
    public final static int challengeLowOnCards=5;
    public final static int challengePirates=6;
    public final static int challengeNoCards=7;
    public final static int challengeMax=8;

    public static final int trinketFlashlight=0;
    public static final int trinketSpider=1;
    public static final int trinketMetalplate=2;
    public static final int trinketController=3;
    public static final int trinketPaperclip=4;
    public static final int trinketPokerchip = 5;
    public static final int trinketLuckycard = 6;
    public static final int trinketRegen=7;
    public static final int trinketMax=8;

    /**
     * Column indices into each itemProperties row. Every row must keep all 20 columns, because
     * propLimitedToClass (19) is read for every row.
     */
    public static final int propXOffset=0;
    public static final int propYOffset=1;
    public static final int propBaseUnlockLevel=2;
    public static final int propBaseSkill=3;
    public static final int propDroprate=4;
    public static final int propActionType=5;
    public static final int propUsageType=6;
    public static final int propBaseAttackPoints=7;
    public static final int propBaseDefendPoints=8;
    public static final int propBaseHPINCREASEPoints=9;
    public static final int propBaseHPDECREASEPoints=10;
    public static final int propBaseHiddenPoints=11;
    public static final int propBaseTurns=12;
    public static final int propChanceExtraTurns=13;
    public static final int propStackable=14;
    public static final int propAudio=15;
    public static final int propProjectile=16;
    public static final int propAllowAnotherCard=17;
    public static final int propDamageDealingType=18;
    public static final int propLimitedToClass=19;

    /**
     * One row per trinket id (0 to trinketMax-1), four values each. Nothing in this class reads
     * it.
     */
    public final static int[][] trinketProperties = {
			/*0*/{517,160,11,11},
			/*1*/{528,160,10,11},
			/*2*/{538,160,9,10},
			/*3*/{547,160,11,9},
			/*4*/{558,160,10,11},
			/*5*/{568,160,9,9},
			/*6*/{578,160,9,11},
			/*7*/{587,160,11,10},
    };

    public static boolean isDesktop=false;
    public static boolean isAndroid=false;
    public static boolean isIOS=false;
    public static boolean isAndroidTV=false;
    /**
     * fetchLocalization sets this as its last step, so true means every localized array has been
     * filled.
     */
    public static boolean fetchedLocale =false;

    // item drop table, indexed by item id, columns are the prop* constants
    public final static int[][] itemProperties={
					  /*0*/{176,80, 1,0 , 650, 1, 0,   1, 0, 0, 0, 0, 1,	0, 0, Audio.FX_PHASER, 1, 0, 6, 0}, // zapper
					  /*1*/{192,80, 3,0 , 450, 1, 0,   2, 0, 0, 0, 0, 1,	0, 0, Audio.FX_PHASER, 1, 0, 6, 0}, // melt
		     	    /*2*/{208,80, 2,0 , 350, 1, 0,   3, 0, 0, 0, 0, 1,	0, 0, Audio.FX_ZAP, 1, 0, 6, 0}, // needler
					  /*3*/{224,80, 2,0, 320,  3, 1,   1,	3, 0, 0, 0, 6,	30, 0, Audio.FX_SHIELD, 0, 0, 8, 0}, // shields
				    /*4*/{240,80, 1,1, 60,  4, 2,   0, 0, 0, 0, 0, 1,	0, 0 , -1 , 0, 0, -1, 0}, // enhancer
				    /*5*/{256,80, 1,0, 60,  7, 2,   0, 0, 5, 0, 0, 1,	0, 0 , -1 , 0, 0, -1, 0},// health pack
					  /*6*/{272,80, 3,0, 180,  3, 1,   2, 5, 0, 0, 0, 4,	10, 0, Audio.FX_SHIELD, 0, 0, 8, 0},// pro shield
					  /*7*/{288,80, 1,0, 100,  6, 0,   0, 0, 0, 0, 2, 1,	0, 0 , -1 , 0, 1, -1, 0}, // doubler, not playable card
					  /*8*/{304,80, 1,0, 600,  1, 0,   1, 1, 0, 0, 0, 1,	0, 0 , Audio.FX_WOOSH , 0, 0, 8, 0},  // crowbar ?
					  /*9*/{320,80, 0,0, 0,  1, 0,   3,	0, 0, 0, 0, 1,	0, 0 , Audio.FX_SMALLBITE , 0, 0, 9, 5}, // bite ?
					 /*10*/{336,80, 0,0, 0,  8, 3,   0, 0, 0, 0, 0, 1,	0, 1, -1, 0, 0, -1, 0},  // green key ?
					 /*11*/{352,80, 0,0, 0,  8, 3,   0, 0, 0, 0, 0, 1,	0, 0 , -1,0 , 0, -1, 0},  // red key ?
					 /*12*/{368,80, 0,0, 0,  8, 3,   0, 0, 0, 0, 0, 1,	0, 0 , -1 , 0, 0, -1, 0},  // blue key ?
					 /*13*/{384,80, 0,0, 0,  1, 0,   0,	0, 0, 0, 0, 1,	0, 1 , -1 , 0, 0, 9, 5},  // alienself, not playable card
					 /*14*/{400,80, 4,1, 50,  1, 0,   0, 0, 0, 0, 4, 1,	0, 0 , -1 , 0, -1, 7, 0},  // fat bomb
					 /*15*/{416,80, 5,0, 320,  1, 0,   4, 0, 0, 0, 0, 1,	0, 0 , Audio.FX_RAILGUN , 3, 0, 6, 0},   // rail gun, used 3x?
					 /*16*/{432,80, 1,1, 120,1, 0, 0, 0, 0, 0, 2, 1,	0, 0 , -1 , 0, -1, 7, 0}, // small bomb
					 /*17*/{448,80,0,1, 0, 5,	3, 2, 0, 0, 0,	0, 1,	0,	0	, Audio.FX_WOOSH , 0, 0, 8, 0},// power fist1
					 /*18*/{464,80,0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 1,  0 , 0, Audio.FX_BABYBITE, 0, 0, 9, 0}, // baby bite
					 /*19*/{480,80,3,1, 420, 1, 0, 3, 0, 0, 0, 0, 1,	0, 0, Audio.FX_SHOCKWAVE, 0, 0, 6, 0}, // shockwave
					 /*20*/{496,80,2, 1, 80, 1,	0, 0, 0, 0,0,10,1,	0,	0, Audio.FX_SIGNALBOMB	, 0, -1, 7, 0}, // signal bomb
					 /*21*/{512,80,0,0,0,1,0,1,0,0,0,0,1,0,0,Audio.FX_ACIDSPLAT,2,0, 1, 0},//Acid
					 /*22*/{528,80, 3, 1, 30,  1, 0, 0, 0, 0, 0, 3, 1, 0,   0, -1, 0, 0, -1, 0}, //EMP
					 /*23*/{544,80, 0,0,0, 8, 3,   1, 0, 0, 0, 1,999,	0, 0 , Audio.FX_WOOSH , 0, 0, 8, 0},  // fists
					/*24*/{560,80, 0,0,0, 1, 0,1,0,0,0,0,1,	0, 0, Audio.FX_WOOSH , 0, 0, 8, 0}, // stomp
					 /*25*/{576,80, 1, 1, 0,  5, 4,   0, 0, 0, 0, 2, 50,	0, 0,Audio.FX_WOOSH , 0, 0, -1, 0}, // haste
			        	 /*26*/{592,80,0,1,0,1,0,3,0,0,0,0,1,	0,  0, Audio.FX_LASERZAP, 1, 0, 6, 0}, // las eye
					 /*27*/{608,80, 1,1, 50,  5, 4,   0, 0, 0, 0,	0, 50,	0, 1 , -1 , 0, 0, -1, 0}, // boots
					 /*28*/{624,80, 2, 1, 90,  1,	0, 1, 1, 0,0, 0, 1,	0,	0 ,-1 ,0 , -1, 6, 3}, // teleport
					 /*29*/{640,80, 5, 1, 80,  3, 1, 0, 4, 0,0, 4, 1,   10, 1, Audio.FX_SHIELD, 0, 0, 0, 0}, // powershield
					 /*30*/{656,80, 3,0, 50,  6, 0,   0, 0, 0, 0, 4, 1,	0, 0 , -1 , 0, 1, -1, 0}, // quad slash
					 /*31*/{672,80, 4, 0, 50, 1,0,     6, 0, 0, 0, 	0, 1,	0, 0, -1 ,4 , 0, 7, 1},// rocket
					 /*32*/{688,80, 2, 1, 50,  7, 0,   0, 1, 0, 0, 2, 1,   	0, 0 , -1 , 0, 0, -1, 0}, // wrench
					 /*33*/{704,80, 1,0, 50, 7, 0, 0, 1, 0, 0,2, 1,	0, 0 ,-1 , 0, 0, -1, 0}, // ammobox
					 /*34*/{720,80, 1,0, 310, 7, 2, 0,0,2 ,  0, 0, 1,	0, 0,-1, 0, 0, -1, 0}, // health box
					 /*35*/{736,80, 1,1, 0,  5, 0, 0, 0,0,  0, 1, 1,	0, 0 , Audio.FX_LEVELSTART , 0, 0, -1, 0}, // tricorder
					 /*36*/{752,80, 2,0, 20, 3, 1, 0, 1, 0,0, 0, 6,   30, 0, Audio.FX_ACIDSPLAT ,0, 1, -1, 0}, // acid blood
					 /*37*/{768,80, 2, 0, 20, 3, 1, 0, 1, 0,0, 0, 6,	30, 0, Audio.FX_ZAP, 0, 1, -1, 0}, // absorber
					 /*38*/{784,80, 1, 0, 20, 3, 1, 2, 0, 0, 0, 0, 6, 30, 0, Audio.FX_WOOSH , 0, 1, -1, 0}, // t buster
					 /*39*/{800,80, 1,0, 15,  7, 0,   1, 1, 0, 0, 0, 1, 	0, 0 , -1 , 0, 0, -1, 0},// manual
					 /*40*/{816,80,1, 0, 5,  7, 1,   0, 0, 0, 0, 24, 0,    0, 0, Audio.FX_WOOSH,  0, -1, -1, 0}, // box
					 /*41*/{832, 80,2, 1, 50,  7, 0,   0, 1, 0, 0, 2, 1,	0, 0, -1 , 0, 0, -1, 2},// tactics
					 /*42*/{848, 80,0, 1, 5,  1, 0,   1, 0, 0, 0, 0, 1,	0, 0, -1 , 0, 0, -1, 0}, // darkcrystal
					 /*43*/{864, 80,1, 1, 5,  7, 0,   1, 1,0, 0, 2, 1,	0, 0 , -1 , 0, 0, -1, 3},// pwrench
					 /*44*/{880, 80,2, 1, 15,  7, 0,   0, 0, 0, 0, 1, 1,	0, 0 , -1 , 0, -1, -1, 0}, // beamout
					 /*45*/{896, 80,2, 1, 5,  7, 0,   1, 0, 0, 0, 2, 1,	0, 0, -1 , 0, 0, -1, 0}, // sonic driver
					 /*46*/{912, 80,2, 1, 15,  7, 0, 1, 0, 0, 0, 0, 1,	0, 0, -1, 0, 0, -1, 0}, // syringe
					 /*47*/{944, 80,2, 0, 25,  6, 0,	1, 0, 0, 0, 2, 1,	0,	0, -1 , 0, 1, -1, 2}, // scope
					 /*48*/{928, 80,2,1,25, 7, 0, 1, 0, 0, 0, 2, 1,	0,	0, -1 ,0 , 0, -1, 0}, // infections
					 /*49*/{960, 80,2,0,5, 1, 0, 2, 0, 0, 0, 0, 1,0, 0, -1 ,0, -1, -1, 1}, // berserker
					 /*50*/{976,80,3,1,25, 1, 0, 0, 0, 0, 0, 1, 1,	0, 0 , Audio.FX_ICEFREEZE, 6, 0, 6, 0}, // freezeray
					 /*51*/{992,80,4,1,120,5,1, 2, 3, 0, 5, 0, 30, 0, 1, Audio.FX_SHIELD,    -1, 0, 8, 0}, // invisibility
					 /*52*/{480,112,3,0,0,1,0,4,0,0,0,0,1,0,0,Audio.FX_PLANTS, 1, 0, 9, 0},  // blobtentacles
					 /*53*/{496,112,5,1,0,3,1,0,8,0,0,4,1,10,1,Audio.FX_ACIDSPLAT,0,0,0,0},  // blobblockade
					 /*54*/{512,112,0,0,0,1,0,4,0,0,0,0,1,0,0, Audio.FX_ACIDSPLAT, 2, 0, 1, 0},   // acidspit
					 /*55*/{528,112,0,0,0,1,0,0,0,0,0,0,1,0,0, Audio.FX_PLANTS, 2, 0, 1, 0},   // Suckit
					 /*56*/{544,112,2,1,5,7,0,0,1,0,0,2,1,0,0,-1 , 0, 0, -1, 0}, // scavengebox
					 /*57*/{1008,80,2,1,25, 6, 0, 0, 1, 0, 0, 0, 1,0, 0, -1, 0, 0, -1, 0}, // forcecon
					 /*58*/{560,112,5,0,0,1,0,5, 0,0, 0, 0, 1,	 0, 0, Audio.FX_CLAW , 1, 0, 8, 0}, // claw
					 /*59*/{576,112,99,1,0,1,0,0,0,0,0,0,1, 0, 0 , -1 , 0, 0, -1, 0}, // genocide
					 /*60*/{592,112,1,0,0,1,0,2,0,0,0,0,1, 0, 0, Audio.FX_SCRATCH, 1, 0, 8, 0}, // scratch
					 /*61*/{608,112,2,0,80, 1,0,2, 0, 0,1,	0, 1,	0, 0, Audio.FX_FLAMER , 1, -1, 2, 1},// flamethrower
					     /*62*/{624,112,1,0,100,1,0,2,0,0, 1,0,1,	0, 0 , Audio.FX_GORESPLAT , 1, 0, 8, 0},  // knife
					     /*63*/{640,112,2,1,15, 7, 0, 1, 0, 0,0, 0, 1,	0, 0 , -1,	0, 0, -1, 0}, // vial
					 /*64*/{656,112,2,1,5, 7, 0,1, 0, 0,0,2, 1,	0, 0 , -1,	0, 0, -1, 2},// drill
					     /*65*/{672,112,1,0,300,  3,1,   0, 3,	0, 0, 0, 1,	30, 0, Audio.FX_SHIELD , 0, 0, 8, 0}, // shieldblock
					     /*66*/{688,112,99,0,70,  1, 0,   4,  1, 0, 0, 1, 1,	0, 0 ,  		Audio.FX_WOOSH , 0, 0, 8, 0},// power glove
					  /*67*/{704,112,0,0,0,  1,0,  4, 0,0,0, 0, 1,   0, 0 , Audio.FX_FLAMER ,  2, 0, 2, 0}, // fireball
					  /*68*/{720,112,2,1,5,7,0,1,0,0,0,2,1,0,0,-1 , 0, 1, -1, 0},// booster
					  /*69*/{736,112,2,1,5,7,0,0,0,0, 0, 0,1,0,0,-1,0,1,-1,0}, //Redorang
					  /*70*/{752,112,1, 0, 95,  1, 0,  0, 0, 0, 0, 0, 1,	0,	0, Audio.FX_PHASER, 1, 0, 6, 0}, //Transergy
					  /*71*/{768,112,2,1,5,7,0, 6, 0, 0, 0, 2, 1,	0, 0 , -1 , 0, 0, -1, 0},// Omega
				    /*72*/{784,112,1,1,5,7,0,0,0,0,0,2,1,0, 0, -1,  0, 0, -1, 3},// chip
				    /*73*/{800,112,3,1,5,7,0,0,0,0,0,2,1,0, 0, -1,  0, 0, -1, 3}, // Storage
					    /*74*/{816,112,99,0,0,1,0, 0,0,0,0,0,1,	0, 0 , -1 ,  0, 0, -1, 0}, // Flower
					    /*75*/{528,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // quick escape
					    /*76*/{544,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, //armorsuit
					    /*77*/{560,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // rager
					    /*78*/{576,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // boring
					    /*79*/{592,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // calming
					    /*80*/{608,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // sporesdispensor
					    /*81*/{624,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // fighter
					    /*82*/{640,0,-1,4,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // web of time
					    /*83*/{656,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1, 0, 0, -1, 0}, // cautious
					    /*84*/{752,0,-1,5,0,7,3,0,0,0,0,0,1, 0, 0 , -1, 0, 0, -1, 0}, // pure
					    /*85*/{672,0,-1,5,0,7,3,0,0,0,0,0,1, 0, 0 , -1, 0, 0, -1, 0}, // adrenalin
					    /*86*/{688,0,-1,5,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,  -1, 0}, // cardshark
					    /*87*/{704,0,-1,5,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0, -1, 0}, // powercore
					    /*88*/{720,0,-1,5,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0,	-1, 0}, // xpchip
					    /*89*/{736,0,-1,5,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0, -1, 0}, // crank
					    /*90*/{832,112,2,1,-1,7,0,0,0,0,0,2,1, 0, 0 , -1,0,0,  -1, 0}, //DC1
					    /*91*/{832,112,2,1,1,7,0,0,0,0,0,2,1, 0, 0 , -1,0,0,  -1, 0}, //DC2
					    /*92*/{848,112,3,1,95,1,0,5,0,0,0,0,1, 0, 0, Audio.FX_SHOCKWAVE, 0, 0, 6, 0}, //Shy
					    /*93*/	 { 864,112,3,0,110,	1, 0,	8,	0, 0, 0, 	0, 1,	0,	0, Audio.FX_PHASER, 1, 	0, 6, 0}, // Overheat
					/*94*/{  881,112,2,0,50,3,1,1,3,0,0,0,1,0,0,Audio.FX_WOOSH,0,0,8,0}, //sandbag
					/*95*/{  896,112,1,1,5,7,0,1,0,0,0,0,1,0,0,-1,0,0,-1,0}, //randomcard
					/*96*/{768,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1,0,0, -1, 0}, //Fruity
					/*97*/{784,0,-1,3,0,7,3,0,0,0,0,0,1, 0, 0 , -1, 0, 0, -1, 0}, //Pill
					/*98*/{912, 112,0,0,0,1,	0,	6, 0, 0, 0, 0, 1,   	0, 	0, Audio.FX_ACIDSPLAT, 2, 0, 1, 0}, //oozespit
					    /*99*/{928, 112, 99, 1, 0, 7, 0, 0, 0, 0, 0,  0,  1, 0, 0, -1, 0, 0, -1, 0}, // card printer
					/*100*/{944, 112, 2, 0, 80, 3, 1, 0, 0, 0, 0, 0, 16, 30, 0,-1, 0, 0, 8, 0}, //cover
					      /*101*/{960, 112,1,0,50,  1,0, -999,  0, 0, 0, 	0, 1,	0, 	0	, Audio.FX_SHOTGUN , 1, 0, 6, 0},// shotgun
					      /*102*/{976,112,2,1,105,  7, 0, 0,1, 0, 0, 2, 1,	0, 0 , -1 , 0, 0, -1, 0}, //tiny scavenge box
    };

    /**
     * Unseeded source. getRandomForcedUnseeded always uses it, and getRandom uses it only when
     * getRandomSeeded is false.
     */
    public static Random randomGenerator = new Random();

    /**
     * Xorshift state carried between steps of fillRandomTable. It is reset to 1 at the start of
     * each fill.
     */
    static int randw = 1;
    /**
     * Precomputed draws, read in order by getRandomSeeded and wrapped after 60000 entries. The
     * same fill arguments give the same sequence.
     */
    private static int[] randomTable = new int[60000];

    /**
     * Defaults to true, so getRandom reads from randomTable unless this is cleared.
     */
    static public boolean getRandomSeeded=true;

    /**
     * Read cursor into randomTable. It is reset to 0 by fillRandomTable and wraps to 0 at the end
     * of the table.
     */
    static public int randomNextInt=0;



    /**
     * One entry per whole degree, 0 to 359. initGlobals fills both tables.
     */
    static public double[] cosTable = new double[360];
    static public double[] sinTable = new double[360];

	/**
	 * The angle must be non-negative, because Java's % keeps the sign and -90 % 360 is -90, which
	 * is not an index. Angles of 360 or more wrap; for example, 450 reads entry 90.
	 */
	public static final double getCos( int Angle){
		return cosTable[(Angle % 360)];
	}
	/**
	 * Same range rule as getCos: non-negative angles only, with values of 360 or more wrapping.
	 */
	public static final double getSin( int Angle){
		return sinTable[(Angle % 360)];
	}



	// xorshift generator, fills the table used by getRandomSeeded
	static public void fillRandomTable( int iw, int jw, int kw){
		int t;
		// Resetting randw means the table depends only on iw, jw and kw, so repeating a fill
		// reproduces the same sequence.
		randw = 1;

		// Each step shifts the state along: iw takes jw, jw takes kw, kw takes the previous randw.
		// A new randw is then mixed from t and the old randw.
		for (int x=0; x<randomTable.length; x++) {
			t = iw^(iw << 11);
			iw = jw;
			jw = kw;
			kw = randw;
			// All arithmetic is 32-bit int, so left shifts drop overflowing bits and >> keeps the
			// sign.
			randw = randw^(randw >> 19) ^ t ^ (t >> 8);
			randomTable[x]=randw;
		}
		// Resets the cursor so the next draw starts at the first entry of the new table.
		randomNextInt=0;
	}


    /**
     * Must be called before fetchLocalization, triggerTut and seeded draws. Each call refills the
     * random table, rebuilds the trig tables, renames the log file and replaces the tutorial flag
     * arrays with all-false ones.
     */
    public static final void initGlobals() {
        // Each seed is an unseeded draw in 0..2999, so every launch gets a different seeded
        // sequence.
        fillRandomTable(getRandomForcedUnseeded(3000), getRandomForcedUnseeded(3000), getRandomForcedUnseeded(3000));

        for (int i=0;i<360;i++){
            // Math.cos and Math.sin take radians, hence the conversion of each whole degree.
            cosTable[i]=Math.cos(Math.toRadians(i));
            sinTable[i]=Math.sin(Math.toRadians(i));
        }

        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
        // The yyyyMMdd stamp gives one log file name per calendar day, in the form sg2_debuglog_
        // followed by eight digits and .txt.
        debuglogfile="sg2_debuglog_"+sdf.format(cal.getTime())+".txt";

        // New arrays start all false, so a second call clears every seen and triggered flag.
        tutorialSeen = new boolean[tutorial_Max];
        triggeredTutorialThisGame = new boolean[tutorial_Max];
        needTutorialTrigger = new boolean[tutorial_Max];
    }

    /**
     * Loads English strings through Local. Each array is filled from a key prefix followed by its
     * index. Arrays that are not final are reallocated, while gameUIText and the chapter arrays
     * are filled in place. It writes into needTutorialTrigger, so initGlobals must have run first
     * or that write fails on a null array.
     */
    public static final void fetchLocalization() {
        Local.initLanguage("en");
        for (int i=0;i<gameUIText.length;i++){
            gameUIText[i]=Local.get("gameUI"+i);
        }

        // Sized by itemMax so each index matches an item id, with keys itemName0 and itemInfo0
        // onward.
        itemNames = new String[itemMax];
        itemCardInfo=new String[itemMax];
        for (int i=0;i<itemNames.length;i++){
            itemNames[i]=Local.get("itemName"+i);
            itemCardInfo[i]=Local.get("itemInfo"+i);
        }
        // Both chapter arrays use the length of chapterFirstParts, with keys chapterFirst and
        // chapterLast.
        for (int i=0;i<chapterFirstParts.length;i++){
            chapterFirstParts[i]=Local.get("chapterFirst"+i);
            chapterSecondParts[i]=Local.get("chapterLast"+i);
        }

        // Reallocates at the existing length, so the count of 37 entries carries over from the
        // field declarations.
        entityNames=new String[entityNames.length];
        entityInfo=new String[entityInfo.length];
        for (int i=0;i<entityNames.length;i++){
            entityNames[i]=Local.get("entity"+i);
            entityInfo[i]=Local.get("entityInfo"+i);
        }
        stationNames=new String[stationNames.length];
        stationInfo=new String[stationInfo.length];
        for (int i=0;i<stationNames.length;i++){
            stationNames[i]=Local.get("station"+i);
            stationInfo[i]=Local.get("stationInfo"+i);
        }

        tutorial=new String[tutorial_Max];
        for (int i=0;i<tutorial.length;i++){
            tutorial[i]=Local.get("tutorial"+i);
            // Clears only pending triggers. tutorialSeen and triggeredTutorialThisGame keep their
            // values.
            needTutorialTrigger[i]=false;
        }
        gamenews=new String[gamenews_Max];
        for (int i=0;i<gamenews.length;i++){
            gamenews[i]=Local.get("gamenews"+i);
        }
        gameHints =new String[hint_Max];
        for (int i=0;i<gameHints.length;i++){
            // Each hint gets the literal prefix "tip:" ahead of its localized text.
            gameHints[i]="tip:"+Local.get("hint"+i);
        }

        altWorldNames = new String[altWorldNamesMax];
        for (int i=0;i<altWorldNames.length;i++) {
            altWorldNames[i]=Local.get("altworld"+i);
        }

        // The count of 14 statistic names is fixed here, not taken from a constant.
        statisticNames = new String[14];
        for (int i=0;i<statisticNames.length;i++){
            statisticNames[i]=Local.get("stats"+i);
        }

        challengeNames = new String[challengeMax];
        challengeInfo = new String[challengeMax];
        for (int i=0;i<challengeNames.length;i++){
            challengeNames[i]=Local.get("challenge"+i);
            challengeInfo[i]=Local.get("challengeInfo"+i);
        }

        npctext = new String[6];
        for (int i=0;i<6;i++){
            npctext[i]=Local.get("npc"+i);
        }
        // Set last, so the flag is true only after every array above has been filled.
        Globals.fetchedLocale=true;
    }

    /**
     * Weighted random item draw done in two passes. The first pass filters rows and sums weights;
     * the second walks the same rows again and returns the first id whose running sum reaches the
     * draw. A row's weight is its drop rate plus five times the player's skill in its base skill.
     * A negative actionTypeID or classRefID turns that filter off. It returns 0 when nothing
     * qualifies, which is also itemZapper's id.
     */
    public static final int getRandomItem( EntitySprite sprite, int classRefID, int actionTypeID, int limitToDropRate) {
        // Index 0 is attack, 1 is tech and 2 is defend, matching the values of propBaseSkill. For
        // example, a tech item reads skillTech.
        int[] maxSkillSpread={myCanvas.myPlayer.skillAttack,myCanvas.myPlayer.skillTech,myCanvas.myPlayer.skillDefend};
        int getRandomFrom=0;
        int maxDropRate=0;
        // The gate below may consume a random draw, so its outcome is stored rather than
        // recomputed. Recomputing would advance the sprite's or the shared random stream a second
        // time.
        boolean[] passedGate = new boolean[itemProperties.length];

        for (int i=0;i<itemProperties.length;i++){
            // An unlock level of 99 marks an item that drops only after World.unlockedItems sets
            // its entry.
            if (itemProperties[i][propBaseUnlockLevel]<99 || World.unlockedItems[i] ){
                if ( (itemProperties[i][propLimitedToClass]==myCanvas.myPlayer.myType+1) || (itemProperties[i][propLimitedToClass]==4) || (itemProperties[i][propLimitedToClass]==0) ){
                    // Rows with a drop rate of 0 or below are skipped here, before the skill array
                    // is indexed with their propBaseSkill.
                    if (itemProperties[i][propDroprate]>0) {
                        // The gate passes if the player's skill is above the unlock level, or a
                        // 0..49 draw falls below the unlock level, or the limit rule holds. ||
                        // short-circuits, so the draw happens only when the skill test fails. For
                        // example, with unlock level 3 and skill 2, only draws of 0, 1 or 2 pass.
                        // The limit rule applies only for limitToDropRate of 1000 or more, and
                        // admits rows below that rate or with an unlock level above 3.
                        if (!(passedGate[i]=(
                                (itemProperties[i][propBaseUnlockLevel]<maxSkillSpread[itemProperties[i][propBaseSkill]] ) ||
                                        ((sprite!=null ? sprite.getMyRandomValue(50) : getRandom(50))<itemProperties[i][propBaseUnlockLevel] ) ||
                                        (limitToDropRate >= 1000 && ( (itemProperties[i][propDroprate]<limitToDropRate  ) || (itemProperties[i][propBaseUnlockLevel]>3)) )
                        ))) {
                            // not picked for this draw
                        } else if (
                                (actionTypeID>=0 && itemProperties[i][propUsageType]!=actionTypeID ) ||
                                        (classRefID>=0 &&  itemProperties[i][propActionType]!=classRefID ) ||
                                        (World.challengeID==challengeShieldless &&  itemProperties[i][propActionType]==3) ||
                                        (World.challengeID==challengeNoTech &&  itemProperties[i][propBaseSkill]==1)
                        ) {
                            //wrong item for this classRefID
                        } else {
                            //sounds like a card we can can get !! thanks for the snacks!
                            // skill points increase chance we get the card
                            getRandomFrom+=itemProperties[i][propDroprate]+(maxSkillSpread[itemProperties[i][propBaseSkill]]*5);
                        }
                    }
                }
            }
        }

        // With a sprite, an empty total returns 0. Without one there is no zero check:
        // getRandom(0) throws from % 0 on the seeded path or from Random.nextInt(0) otherwise.
        // Callers passing null therefore need at least one candidate.
        int rr=0;
        if (sprite!=null) {
            if (getRandomFrom>0) {
                rr= sprite.getMyRandomValue(getRandomFrom);
            } else {
                return 0;// no cards? than nothing for you
            }
        }
        else {
            rr=getRandom(getRandomFrom);
        }

        // Restarts the running sum, using the same filters and weights as the first pass so the
        // sums line up with the draw.
        maxDropRate=0;
        for (int i=0;i<itemProperties.length;i++){
            if (itemProperties[i][propBaseUnlockLevel]<99 || World.unlockedItems[i]) {
                if ((itemProperties[i][propLimitedToClass] == myCanvas.myPlayer.myType + 1) || (itemProperties[i][propLimitedToClass] == 4) || (itemProperties[i][propLimitedToClass] == 0)) {
                    if (itemProperties[i][propDroprate] > 0) {
                        // This test reuses the gate result from the first pass, so both passes
                        // count the same candidates.
                        if (!passedGate[i]) {
                        }  else if (
                                (actionTypeID>=0 && itemProperties[i][propUsageType]!=actionTypeID ) ||
                                        (classRefID>=0 &&  itemProperties[i][propActionType]!=classRefID ) ||
                                        (World.challengeID==challengeShieldless &&  itemProperties[i][propActionType]==3) ||
                                        (World.challengeID==challengeNoTech &&  itemProperties[i][propBaseSkill]==1)
                        ) {
                            //wrong item for this classRefID
                        } else {
                            // Example: attack skill 2 gives itemZapper a weight of 650 + 2*5 =
                            // 660. If the only other candidate weighs 460, getRandom draws from
                            // 0..1119. Draws 0 to 660 return 0, and 661 to 1119 return the second
                            // id.
                            maxDropRate+=itemProperties[i][propDroprate]+(maxSkillSpread[itemProperties[i][propBaseSkill]]*5);
                            if (rr<=maxDropRate) {
                                if (itemProperties[i][propDroprate] > 0) {
                                    return i;
                                }
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when the draw is past every running sum.
        return 0;
    }

    /**
     * Weighted pick from the first cardCount entries of cardList, filtered the same way as
     * getRandomItem (a negative filter value means any). It returns the chosen item id and records
     * its position in lastPickedCardIdx. With a sprite and no candidates it returns -1. When no
     * entry is picked it returns 0.
     */
    public static final int getRandomItemFromDeck( EntitySprite sprite, int classRefID, int actionTypeID, int[] cardList,int cardCount) {
        int maxDropRate=0;

        // Cleared first so a call that picks nothing leaves no position from an earlier call.
        lastPickedCardIdx = -1;

        // Clamps cardCount to the list length, so an oversized count reads only the real entries.
        if (cardCount>cardList.length){
            cardCount=cardList.length;
        }

        for (int i=0;i<cardCount;i++){
            if ( (actionTypeID<0 || itemProperties[cardList[i]][propUsageType]==actionTypeID ) && (classRefID<0 || itemProperties[cardList[i]][propActionType]==classRefID ) ) {
                // Id 13 and any card with a drop rate of exactly 0 get a fixed weight of 135, so
                // cards that never drop through getRandomItem can still be drawn from a deck.
                if (cardList[i]!=13 && itemProperties[cardList[i]][propDroprate]!=0){
                    maxDropRate+=itemProperties[cardList[i]][propDroprate];
                } else {
                    // always give alienself a chance
                    maxDropRate+=135;
                }
            }
        }

        // The zero total is guarded only on the sprite path. Without a sprite, a total of 0
        // reaches getRandom(0), which throws.
        int rr=0;
        if (sprite!=null) {
            if (maxDropRate>0) {
                rr= sprite.getMyRandomValue(maxDropRate);
            } else {
                return -1;// no cards? than nothing for you
            }
        }
        else {
            rr=getRandom(maxDropRate);
        }

        maxDropRate=0;

        // Must repeat the first loop's filter and weights exactly, or the running sum will not
        // match the total the draw came from.
        for (int i=0;i<cardCount;i++){
            if ( (actionTypeID<0 || itemProperties[cardList[i]][propUsageType]==actionTypeID ) && (classRefID<0 || itemProperties[cardList[i]][propActionType]==classRefID ) ) {
                if (cardList[i] != 13 && itemProperties[cardList[i]][propDroprate]!=0){
                    maxDropRate+=itemProperties[cardList[i]][propDroprate];
                } else {
                    // always give alienself a chance
                    maxDropRate+=135;
                }
                // Example: a deck holding itemZapper (650) and id 13 (135) totals 785. Draws 0 to
                // 650 return 0 with lastPickedCardIdx 0, and 651 to 784 return 13 with
                // lastPickedCardIdx 1.
                if (rr<=maxDropRate) {
                    lastPickedCardIdx=i;
                    return cardList[i];
                }
            }
        }

        // Reached when no entry matched the filters or the draw is past every running sum.
        return 0;
    }

    /**
     * Picks a spore type index, weighted by World.sporeSpawnRate. The first loop sums one rate per
     * entry of World.sporeTypes; the second returns the first index whose running sum reaches the
     * draw.
     */
    public static final int getRandomPlant( EntitySprite sprite) {
        int maxDropRate=0;

        // sum the spawn rates of all spore types
        for (int i=0;i<World.sporeTypes.length;i++){
            maxDropRate+=World.sporeSpawnRate[i];
        }

        int rr=0;
        if (sprite!=null) {
            if (maxDropRate>0) {
                rr= sprite.getMyRandomValue(maxDropRate);
            } else {
                // A zero total on the sprite path is logged and returns index 0 instead of
                // drawing.
                debug(" getRandomPlant() - can't divide by 0 ");
                return 0;// no cards? than nothing for you
            }
        }
        else {
            rr=getRandom(maxDropRate);
        }
        // Restarts the running sum. The returned index is a position in World.sporeSpawnRate.
        maxDropRate=0;
        for (int i=0;i<itemProperties.length;i++) {
            maxDropRate+=World.sporeSpawnRate[i];
            if (rr<=maxDropRate) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Picks a fruit index below fruitMax, weighted by World.fruitSpawnRate. Example with rates 5,
     * 3 and 2: getRandom(10) gives 0..9. Draws 0 to 5 return 0, 6 to 8 return 1, and 9 returns 2.
     */
    public static final int getRandomFruit( EntitySprite sprite) {
        int maxDropRate=0;

        // sum the spawn rates of all fruit types
        for (int i=0;i<fruitMax;i++) {
            maxDropRate+=World.fruitSpawnRate[i];
        }

        // As in the other pickers, only the sprite path guards a zero total. The null-sprite path
        // passes 0 on to getRandom.
        int rr=0;
        if (sprite!=null) {
            if (maxDropRate>0) {
                rr= sprite.getMyRandomValue(maxDropRate);
            } else {
                return 0;// no fruits? something is wrong.... fix it!
            }
        }
        else {
            rr=getRandom(maxDropRate);
        }
        maxDropRate=0;
        for (int i=0;i<fruitMax;i++) {
            maxDropRate+=World.fruitSpawnRate[i];
            if (rr<=maxDropRate) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns a value in 0..max-1. It reads the seeded table when getRandomSeeded is true and the
     * unseeded Random otherwise. max must not be 0 on either path.
     */
    public static int getRandom(int max){
        if (Globals.getRandomSeeded) {
            return getRandomSeeded(max);
        }
        return randomGenerator.nextInt(max);
    }

	/**
	 * Always uses the unseeded Random, whatever getRandomSeeded says. initGlobals relies on this
	 * to seed the table.
	 */
	public static int getRandomForcedUnseeded(int i) {
		return randomGenerator.nextInt(i);
	}

    /**
     * Every caller shares one cursor, so the order of calls across the game decides which entry
     * each draw gets. i must not be 0, because % 0 throws ArithmeticException.
     */
    public static int getRandomSeeded(int i) {
        int k=randomTable[randomNextInt]%i;
        randomNextInt++;
        // Wraps at 60000, so the sequence repeats after that many draws.
        if (randomNextInt==randomTable.length) {
            randomNextInt=0;
        }
        return k;
    }

    /**
     * Shows tutorial idx unless it has been seen and force is false, in which case it returns
     * false. Otherwise it marks the tutorial as triggered for this game and as pending, opens the
     * dialog, and returns true. It needs initGlobals to have allocated the flag arrays.
     */
    public static final boolean triggerTut(int idx, boolean force) {
        if (tutorialSeen[idx] && !force) {
            return false;
        }
        // On the first trigger in a game, the seen flag is cleared. A forced replay of an
        // already-seen tutorial therefore starts out unseen again.
        if (!triggeredTutorialThisGame[idx]) {
            tutorialSeen[idx]=false;
        }
        triggeredTutorialThisGame[idx]=true;
        needTutorialTrigger[idx]=true;
        // Opens the tutorial dialog for idx with the canvas's tutorial avatar.
        uidialog.initTutorial(myCanvas.tutorialAvatar, idx);
        return true;
    }
}
