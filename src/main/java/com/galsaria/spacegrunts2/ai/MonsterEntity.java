/*
 * Drives every non-player map object, from doors and aliens to pickups, hazards, stations and
 * scenery, with myType choosing the branch taken inside each method. init copies a row of
 * properties (or alienBaseTypes or miniBaseTypes for aliens and minibosses) into settings and sets
 * the sprite geometry; preLevelPass then claims tiles, radar marks and markers in the shared World
 * grid once the entity is placed. updateTurn runs the per-turn logic and updateTurnRespond applies
 * the healing and damage that other entities wrote into World tiles, while updateAnimation runs
 * every frame for motion, lights and effects. die, triggerInteraction and handleCard move entities
 * between aiState values. New entities are spawned through MonsterEntityList and FXEntityList,
 * often followed at once by preLevelPass so they hold their tile immediately.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.ui.uideck;
import com.galsaria.spacegrunts2.ui.uidialog;
import com.galsaria.spacegrunts2.ui.uiplaycard;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

// class to offer monster and npc behaviour

/**
 * Entity for monsters, stations, items, plants and scenery. Each instance is set up by init from
 * its type number and subtype.
 *
 * Map object or creature whose per-frame behaviour is chosen by myType, with subType, aiState and
 * the countdown fields as per-type state. aiState 903 is the shared "remove" state that most types
 * answer by freeing their tile and setting died.
 *
 * Turn logic shared by every monster kind; myType picks the behaviour, and aiState, aiCountdown
 * and subType are read differently by each kind.
 */
public class MonsterEntity extends EntitySprite {
	/**
	 * Display names for the three life constants lifeCreature, lifeHumanoid and lifeCyber, which
	 * index this array in that order.
	 */
	public static final String[] lifeTypeNames={"Creature","Humanoid","Cyber"};

	// index for property array
	public static final int propFrameX=0;
	/**
	 * Column indexes into one row of properties, alienBaseTypes or miniBaseTypes, and therefore
	 * into settings, which init fills from such a row. The code reads settings by literal index,
	 * so these constants are the key to it: settings[6] is the minimum damage, [8] EMP weakness,
	 * [9] late appear, [10] item drop chance, [11] walk chance, [12] attack chance, [19] smell
	 * sense, [20] death sound, [23] attack when attacked, [24] target main signal and [27] turns
	 * per round.
	 */
	public static final int propFrameY=1;
	public static final int propW=2;
	public static final int propH=3;
	public static final int propSpawnRate=4;
	public static final int propEnergy=5;
	public static final int propMinimumDamageAt=6;
	public static final int propInCodex=7;
	public static final int propWeakEMP=8;
	public static final int propLateAppear=9;
	public static final int propSpawnItemChance=10;
	public static final int propWalkChance=11;
	public static final int propAttackChance=12;
	public static final int propAttackChanceAfterHit=13;
	public static final int propDefenceChance=14;
	public static final int propSkillAttack=15;
	public static final int propSkillDefend=16;
	public static final int propEarlyLevel=17;
	public static final int propMaxLevel=18;
	public static final int propSmellSense=19;
	public static final int propAudioOnDie=20;
	public static final int propAudioOnInitiate=21;
	public static final int propAttackItem=22;
	public static final int propAttackWhenAttacked=23;
	public static final int propTargetMainSignal=24;
	public static final int propAlienType=25;
	public static final int propBaseWorld=26;
	public static final int propTurnsPerRound=27;

	/**
	 * Values for the three entries of lifeTypeNames.
	 */
	public static final int lifeCreature=0;
	public static final int lifeHumanoid=1;
	public static final int lifeCyber=2;

	// AI States
	public static final int aiIdle=0;
	/**
	 * Values held in aiState. Code elsewhere compares aiState with literals rather than these
	 * names: 800 is aiElectrocuted, a stun that updateTurn counts down, and 903 is aiKilled;
	 * several types also give small values such as 2 and 4 their own meaning.
	 */
	public static final int aiDefault=1;
	public static final int aiActive=2;
	public static final int aiDeactivate=3;
	public static final int aiAlerted=4;
	public static final int aiAlertedDelay=5;
	public static final int aiMimick=6;
	public static final int aiTentacle=7;
	public static final int aiTentacleActive=8;
	public static final int aiElectrocuted=800;
	public static final int aiKilled=903;

	/**
	 * Reached only by the NPC type: its updateAnimation branch frees the tile at 903 and
	 * increments aiState once, which lands on this value so the 903 branch does not run again.
	 */
	public static final int aiWaitForPlayerToLeave=904;

	/**
	 * Values for myType. init indexes properties by myType, so its rows must stay in this numeric
	 * order: rows 34, 35 and 36 are fruit, wall terminal and electric floor, even though the two
	 * constants just below are written with 36 before 35. m_MAX is the row count, 37.
	 */
	public static final int m_DOOR=0;
	public static final int m_ALIEN=1;
	public static final int m_PICKUPITEM=2;
	public static final int m_STATION=3;
	public static final int m_CRATE=4;
	public static final int m_METALCRATE=5;
	public static final int m_BOMB=6;
	public static final int m_SIGNALBOMB=7;
	public static final int m_SCENERY=8;
	public static final int m_EXITCONSOLE=9;
	public static final int m_FLOORFLAMER=10;
	public static final int m_HIDDENWALL=11;
	public static final int m_PLANTPOD=12;
	public static final int m_ACIDBARREL=13;
	public static final int m_PLASMABOMB=14;
	public static final int m_ACID=15;
	public static final int m_BURNINGFLOOR=16;
	public static final int m_RANDOMSCENERY=17;
	public static final int m_PLANTS=18;
	public static final int m_SPORES=19;
	public static final int m_NPC=20;
	public static final int m_TINYBOMB=21;
	public static final int m_PLANTFIGHTER=22;
	public static final int m_FLOORDECAL=23;
	public static final int m_COMET=24;
	public static final int m_ROCKETMOUNT=25;
	public static final int m_THEBLOB=26;
	public static final int m_BIGSCENERY=27;
	public static final int m_WALLCRITTERS=28;
	public static final int m_SPIDERWEB=29;
	public static final int m_MINIBOSS=30;
	public static final int m_TRINKETS=31;
	public static final int m_MECHANICWALL=32;
	public static final int m_TORNADO=33;
	public static final int m_FRUIT=34;
	public static final int m_ELECTRICFLOOR=36;
	public static final int m_WALLTERMINAL=35;
	public static final int m_MAX=37;
	/**
	 * Station subtypes that init sets up run from 0 to 5; init treats any subtype it does not list
	 * like subtype 0.
	 */
	public static final int m_MaxStations=6;

	// trinket stuff
	public static final int stuffCabinet=0;
	public static final int stuffChair1=1;
	public static final int stuffChair2=2;
	public static final int stuffDiamonds=3;
	public static final int stuffOrangesphere=4;
	public static final int stuffPurpleWormy=5;
	public static final int stuffTinyBones=6;
	public static final int stuffBigBones=7;
	public static final int stuffTurbine=8;
	public static final int stuffIncubator=9;

	/**
	 * Matches the range init draws from for random scenery with a negative subtype
	 * (getMyRandomValue(6)); randomScenery has two more rows, 6 and 7, reached only when a caller
	 * passes that subtype, as die does for dead aliens.
	 */
	public static final int maxRandomScenery=6;

	// npc stuff
	public static final int npcClearRoom=0;
	public static final int npcHasKeycardRed=1;
	public static final int npcHasRandomItem=2;
	public static final int npcHasDatacard=3;

	public static final int npcAlienTookKey=4;
	public static final int npcWorldTeleport=5;
	public static final int npcMax=6;


	// minibosses :)
	public static final int miniKingFire=0;
	/**
	 * Subtype values for the miniboss type; each indexes the row of miniBaseTypes at the same
	 * position.
	 */
	public static final int miniKingMud=1;
	public static final int miniOrc=2;
	public static final int miniMinotaur=3;
	public static final int miniRockbash=4;
	public static final int miniCyclops=5;

	// alien values
	public static final int alienFidget=0;
	/**
	 * Alien subtype values. Each indexes the same-position row of alienBaseTypes, alienBaseNames
	 * and extraCards, which hold alienMAX (26) entries; branches below test the literals, e.g. 7
	 * and 23 for Baby cid and Cid, 14 mimic, 15 tentacle, 18 hunter and 12 cybergon.
	 */
	public static final int alienBaby=1;
	public static final int alienGrocko=2;
	public static final int alienBulbo=3;
	public static final int alienRobo=4;
	public static final int alienGoro=5;
	public static final int alienSpideroBaby=6;
	public static final int alienBabyCid=7;
	public static final int alienBiggon=8;
	public static final int alienSpaceThieves=9;
	public static final int alienMartian=10;
	public static final int alienSpacePirate=11;
	public static final int alienCybergon=12;
	public static final int alienBabulk=13;
	public static final int alienMimick=14;
	public static final int alienTentacle=15;
	public static final int alienSpiderom=16;
	public static final int alienCritero=17;
	public static final int alienHunter=18;
	public static final int alienIMP=19;
	public static final int alienSkull=20;
	public static final int alienNilo=21;
	public static final int alienBrocko=22;
	public static final int alienCid=23;
	public static final int alienOoze=24;
	public static final int alienAcido=25;
	public static final int alienMAX=26;


	// animations
	public static final int animationBreath=0;
	/**
	 * Animation row numbers passed to setAnimation; for aliens they index the animationFrames
	 * table built in init, where attack() uses row 1, the mimic and tentacle start on row 2 and
	 * the tentacle emerges with row 3.
	 */
	public static final int animationAttack=1;
	public static final int animationIdle=2;
	public static final int animationAppearTentacle=3;
	public static final int animationPreAttack=4;



	// properties per object type (m_ values), 0-3 are frameX, frameY, width, height
	public static final int[][] properties={

			{ 0,83,17,29,  100, 8, 6, 1, 1,0,  0,0,0},		// door
			{ 0,144,16,16, 100, 4, 1, 0, 0,0, 70,0,0},		// alien
			{  0,0,16,16,  100, 3, 1, 0, 0,0,  0,0,0},		// pickupitem
			{80,128,16,16, 100,99,99, 0, 0,0,  0,0,0},		// station

			{0,48,16,16,   100,2,1,1,0,0,		60,0,0},		// crate
			{224,192,16,16,100,2,1,1,0,0,		90,0,0},		// metalcrate
			{8,80,12,9,    0, 6,1,0,0,0,		 0,0,0},		// bomb
			{0,80,8,8,     0, 6,3,0,0,0,		0 ,0,0},		// signalbomb
			{ 0, 88,  6, 16,0, 6,  3, 0,0,0,	 0,0,0},		// scenery
			{ 0,112, 16, 32,0, 6, 90, 1,0,0,	 0,0,0},		// exit console
			{ 7, 89, 12,  8,0, 6, 90, 0,0,0,	 0,0,0},		// floorflamer
			{  0,  0, 16,16,100, 8, 3, 1,0,0,	 0,0,0},		// hidden wall

			{  0,240,16,16,100, 4,  1, 1,0,0,	0,   30,0},		// plantpod
			{98,144,13,14,100, 1,  2, 1,0,0,    0,	  5,0},		// acidbarrel
			{392,144,13,16,100, 1, 2,1,0,0,	 0,	 30,0},		// plasmabomb
			{32,128,16,16,100,99,99, 0,0,0,	 0,	  0,0},		// acid
			{184,21,16,11,100,99,99, 0,0,0,	 0,	  0,0},		// burningfloor
			{ 32,163,13, 12,100, 1,  1, 0,0,0,  0,0,0},	// randomscenery
			{112,123,20, 21,100, 1,  1, 1,0,0, 0,0,0},	// plants
			{16, 128,16, 16,100,99, 99, 0,0,0, 0,0,0},		// spores
			{ 87,0,12,13,  100,   4,  1,0,0,0,70,0,0},		// npc
			{176,168,7,  5,  100, 4,  1,0,0,0, 0,0,0},		// tinybomb

			{112,123,20, 21,100,   1, 1,1,0,0,0,     5,100,100,0,1,0,2,6,8,Audio.FX_PLANTS,Audio.FX_PLANTS,13,0,90},		// plantfighter

			{ 96,80,32,32, 100,99, 99, 0,0,0, 0,0,0},		// floordecal
			{176,32,16,16, 100, 4, 99, 0,0,0, 0,0,0},		// comet

			{112,112,10,8, 100, 4, 99, 0,0,0, 0,0,0},		// rocketmount
			{ 544,253,144,83,100, 128, 1, 1,0,0,  0,0,100, 100,50,4,3,1,99,1, Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE, 54,1,0,2},		// theblob
			{32,163,13, 12, 100, 1, 1, 0,0,0, 0,0,0},		// bigscenery
			{145,112, 10,  8,100, 4,99, 0,0,0, 0,0,0},		// wallcritters

			{192,240,16,16, 100, 99, 99,0,0,0, 0,0,0},		// spiderweb
			{192,240,16,16, 100, 99, 1, 0,0,0, 0,0,100, 100,80,4,3,1,99,1, Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE, 54,1,0,0},		// miniboss
			{517,172,13, 17,  0, 99, 99, 0,0,0, 0,0,0},		// trinkets
			{0,0,16,32,       0, 99, 99, 0,0,0, 0,0,0},		// mechanic wall

			{528,192,16,16,  0,99,99, 0,0,0,0,0,0},		// tornado

			{48,304, 13, 13,100,3,1, 0,0,0,0,0,0},		// fruit
			{ 70,166,12,13,100,99, 99, 0,0,0,0,0,0}, 		// wallterminal
			{ 288,256,11,12,100,99, 99, 0,0,0,0,0,0}, 		// electricfloor

	};


	// default properties
	public static final int[][] alienBaseTypes={
		{0,144,11,12,40,  3 ,1,1,0,0,70,60,50,75,0,2,0,2,6,8,Audio.FX_TINYDIE,Audio.FX_SMALLBITE,21,0,80,0,-1,1},		// alienFidget 0
		{32,144,11,10,70,  2,1,1,0,0,10,80,20,5,5,1,0,1,4,6,Audio.FX_TINYDIE,Audio.FX_BABYBITE,13,0,70,0,-1,1},		// alienBaby 1
		{65,144,11,11,5,   3,1,1,0,0,50,30,50,80,5,2,0,3,5,2,Audio.FX_GORESPLAT,Audio.FX_SMALLBITE,13,0,50,0,-1,1},		// grocko 2
		{112,144,16,16,30, 8,1,1,0,0,60,85,95,90,10,3,0,5,8,6,Audio.FX_GORESPLAT,Audio.FX_SMALLBITE,13,0,95,0,-1,1},		// bulbo 3
		{160,144,13,12,25, 5,1,1,1,0,60,100,60,90,10,1,0,3,8,6,Audio.FX_GORESPLAT,Audio.FX_ROBOT,26,1,100,2,-1,1},		// robo 4
		{199,144,16,13,20, 5,1,1,1,0,60,100,60,90,10,1,0,3,8,6,Audio.FX_GORESPLAT,Audio.FX_ROBOT,17,1,100,2,-1,1},		// goro 5
		{48,240,12,9,    1, 2,1,1,0,0 , 0,100,20,65,5,2,0,0,2,50,Audio.FX_GORESPLAT,Audio.FX_BABYBITE,13,0,99,0,11,2},		// spidero baby 6
		{84,240,12,11,  17, 2,1,1,0,0 , 15,15, 5,100,0,0,0,3,12,0,Audio.FX_ACIDSPLAT,Audio.FX_ACIDSPLAT,21,0,30,0,-1,2},		// baby cid 7
		{247,144,24,24,10,16,1,1,0,0,10,80,20,10,0,0,0,3,12,6,Audio.FX_GORESPLAT,Audio.FX_SMALLBITE,9,0,90,0,-1,1},		// biggon 8
		{320,144,12,13,16, 6,1,1,0,1,60,100,85,90,20,1,0,2,30,45,Audio.FX_HUMANOID,Audio.FX_HUMANOID,28,0,100,1,-1,1},		// space thieves 9
		{356,144,12,13,35,8,1,1,0,0,60,100,90,90,20,1,0,4,30,50,Audio.FX_HUMANOID,Audio.FX_HUMANOID,1,0,100,1,-1,1},			// martian 10
		{406,144,16,16,35,12,1,1,0,1,60,95,98,90,20,5,0,5,30,60,Audio.FX_HUMANOID,Audio.FX_HUMANOID,19,0,100,1,-1,1},			// spacepirate 11
		{199,170,10,10,70,2,1,1,1,0,10,100,20,70,0,0,0,3,6,6,Audio.FX_GORESPLAT,Audio.FX_BABYBITE,26,0,50,2,-1,1},			// cybergon 12

		{320,170,11,9,70,  2,1,1,0,0 ,10,80,35,5,	 0,1,0,1,6,6,Audio.FX_TINYDIE,Audio.FX_BABYBITE,13,0,90,0,-1,1},			// babulk 13
		{304,192,16,16,3,  6,1,1,0,0 ,10,0,60,60,	 0,1,0,3,6,6,Audio.FX_GORESPLAT,Audio.FX_MIMIC,13,0,70,0,-1,1},				// mimick 14
		{352,192,16,32,4,6,1,1,0,0,10,0,60,60,		 0,1,0,3,20,6,Audio.FX_GORESPLAT,Audio.FX_PLANTS,13,0,70,0,-1,1},				// tentacle 15
		{121,240,24,15,  1, 8,1,1,0,0 , 0,30,30,40,5,2,0,6,20,50,Audio.FX_GORESPLAT,Audio.FX_SMALLBITE,13,0,99,0,11,1},		// spiderom 16
		{48,258,12,9,    1, 2,1,1,0,0 , 0,100,15,30,5,2,0,3,2,50,Audio.FX_GORESPLAT,Audio.FX_BABYBITE,13,0,99,0,11,1},		// critero 17

		{480,192,16,16,  1, 18,1,1,0,1,95,95,70,100,75,17,5,6,28,75,Audio.FX_GORESPLAT,Audio.FX_BIGROAR,58,0,199,0,-1,1},				// hunter 18
		{208,240,12,11,  1,  2,1,1,0,0 , 0,100,15,30,5,2,0,3,2,50,Audio.FX_GORESPLAT,Audio.FX_SCRATCH,13,0,99,0,12,1},		// imp 19
		{245,240,9,10,   1,  2,1,1,0,0 , 0,100,15,30,5,2,0,3,2,50,Audio.FX_GORESPLAT,Audio.FX_SCRATCH,13,0,99,1,12,1},		// skull 20
		{592,192,16,16,  40,  4,   1,1,0,0, 25,90,5,100,	20,7,5,6,28,33,Audio.FX_TINYDIE,Audio.FX_SMALLBITE,13,0,80,0,-1,1},		// nilo 21
		{640,192,16,16,  5,  3,1,1,0,0,   5,0,0,50,50,	  7,10,1,12,2,Audio.FX_DEBRISTONES,Audio.FX_DEBRISTONES,13,0,50,0,-1,1},	// brocko 22
		{688,192,16,10,  19,  4,1,1,0,0, 10,40,15,50,		  5,0,0,0,28,20,Audio.FX_ACIDSPLAT,Audio.FX_ACIDSPLAT,21,0,30,0,-1,2},		// cid 23
		{736,192,16,12,  19,  4,1,1,0,0,10,40,15,50,		  5,0,0,0,28,20,Audio.FX_ACIDSPLAT,Audio.FX_ACIDSPLAT,98,0,30,0,-1,2},			// ooze 24
		{352,170,13,12,  19,  4,1,1,0,0, 10,40,15,50,		  5,0,0,0,28,20,Audio.FX_ACIDSPLAT,Audio.FX_ACIDSPLAT,21,0,30,0,-1,2},		// acido 25
	};

	/**
	 * One settings row per miniboss subtype, with the same column layout as alienBaseTypes up to
	 * index 25; init for the miniboss type copies row subType into settings and takes the sprite
	 * rectangle from columns 0 to 3.
	 */
	public static final int[][] miniBaseTypes={		// 0 fire king, 1 mud king, 2 orc, 3 minotaur, 4 rockbash, 5 cyclops
		{528,144,22,24, 100,99,1, 0,0,0,0,0,100,100,30,8,3,1,99,1,Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE,54,1,0,0},			// fire king
		{528,168, 38, 36, 100,99,1, 0,0,0,0,0,100,100,80,4,7,1,99,1,Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE,54,1,0,0},			// mud king
		{528,204, 30, 30, 100,99,1, 0,0,0,0,0,100,100,5,4,7,1,99,1,Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE,54,1,0,0},			// orc
		{648,205, 30, 29, 100,99,1, 0,0,0,0,0,100,100,5,4,7,1,99,1,Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE,54,1,0,0},			// minotaur
		{112,272,32, 32, 100,99,1, 0,0,0,0,0,100,100,5,4,7,1,99,1,Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE,54,1,0,0},			// rockbash
		{240,272,30, 29, 100,99,1, 0,0,0,0,0,100,100,5,4,7,1,99,1,Audio.FX_THEBLOB,Audio.FX_THEBLOBDIE,54,1,0,0},			// cyclops
	};

	/**
	 * Species names by alien subtype, used as the display name of aliens and NPCs in init.
	 */
	public static final String[] alienBaseNames={"Fidget","Babygon","Grocko","Bulbo","Robo","Goro","Spidero","Baby cid","Biggon","Scavenger","Martian","Pirate","Cybergon","Babyulk","Mimic","Tentacle","Spider-om","Critero","Hunter","Imp","Skull","Nilo","Brocko","Cid","Ooze","Acido"};


	public static final int[][] miniBossCards={{67,5,13},{54,5,13},{13,2,0},{13,2,0},{13,2,0},{13,2,0}};

	// these aliens may have an extra card attached
	public static final int[][] extraCards={
		{21,34},				// fidget
		{13,34,18,60},		// baby
		{13,18},				// grocko
		{13,34,18,9,58},		// bulbo
		{26,29,15},				// robo
		{17,29,19,6},			// goro
		{13,21},					// spidero
		{21,13,18,29},			// baby cid
		{9,13,55,58},			// biggon
		{28,15,34,6},			// scavenger
		{1,19,2,34,6,15,58},	// martian
		{19,19,2,0,1,6,5},	// pirate
		{26,13,58},				// cybergon
		{13,34,18,60},			// babulk
		{13,21},				// mimic
		{52,53}, 			// tentacle
		{13,21,52,53,54},		// spiderom
		{13,21},				// critero
		{2,19,62,34,6,15,58},	// hunter
		{13,67},						// imp
		{9,18},							// skull
		{13,9,18},						// nilo
		{13,29},	// brocko
		{21,13,9,29},					// cid
		{98,13,9,29},					// ooze
		{21,13,9,29},					// acido


	};

	public static final int[] theBlobCards={55,53,52,54,21,9};








    // weighted pick of an alien type: [4] spawn weight, [17]-[18] level range, [26] home world
    public static final int getRandomAlien(EntitySprite sprite) {
    	// A species is eligible when its spawn weight (column 4) is positive and it either fits
    	// the level range in columns 17 and 18, wins a random 0-99 roll against its early level
    	// once past level 1, or belongs to the current world (column 26). The first loop sums
    	// eligible weights; the second walks the list again until the running sum reaches the
    	// roll.
    	int totalWeight=0;
    	for (int i=0; i<alienBaseTypes.length; i++) {
    		// Worked example at continuesLevel 4: Fidget (levels 2 to 6) is in range, while Hunter
    		// (levels 6 to 28) only joins when the random value drawn here is below 6.
    		if (alienBaseTypes[i][4]>0 && ((World.continuesLevel>=alienBaseTypes[i][17] && World.continuesLevel<=alienBaseTypes[i][18])
    				|| (World.continuesLevel>1 && sprite.getMyRandomValue(100)<alienBaseTypes[i][17])
    				|| alienBaseTypes[i][26]==World.world)) {
    			// Column 26 is -1 for most species and a world number for a few, so on their home
    			// world those add 250 to their weight; Spidero on world 11 counts 1 + 250 = 251,
    			// far above every other species.
    			if (alienBaseTypes[i][26]==World.world) {
    				totalWeight+=250;
    			}
    			totalWeight+=alienBaseTypes[i][4];
    		}
    	}

    	int roll;
    	// Without a sprite the roll is fixed at 0, which selects the first eligible species; the
    	// value from Globals.getRandom is discarded.
    	if (sprite!=null) {
    		roll=sprite.getMyRandomValue(totalWeight);
    	} else {
    		Globals.getRandom(totalWeight);
    		roll=0;
    	}

    	// Worked example with only Fidget (40) and Babygon (70) eligible: the total is 110, and a
    	// roll of 50 passes Fidget's running total of 40 and stops at Babygon's 110, returning 1.
    	int weight=0;
    	for (int i=0; i<alienBaseTypes.length; i++) {
    		if (alienBaseTypes[i][4]>0 && ((World.continuesLevel>=alienBaseTypes[i][17] && World.continuesLevel<=alienBaseTypes[i][18])
    				|| (World.continuesLevel>1 && sprite.getMyRandomValue(100)<alienBaseTypes[i][17])
    				|| alienBaseTypes[i][26]==World.world)) {
    			if (alienBaseTypes[i][26]==World.world) {
    				weight+=250;
    			}
    			weight+=alienBaseTypes[i][4];
    			if (roll<=weight) {
    				if (alienBaseTypes[i][4]<=0) {
    					return 0;
    				}
    				return i;
    			}
    		}
    	}
    	// Reached when no running total reaches the roll, for instance when nothing is eligible
    	// and the total is 0; species 0 (Fidget) is then the result.
    	return 0;
    }

    @Override
    public final void attack() {
    	// Only aliens and plant fighters switch to attack animation row 1; every other type
    	// ignores the call. updateAnimation returns them to row 0 once the attack cycle ends.
    	if (myType==1 || myType==22) {
    		setAnimation(1);
    	}
    }

    public final void checkOurTriggers () {
    	
    	// Writes the destination tile for updateTurn into moveToTileX and moveToTileY; a sleepy
    	// alien returns before writing, so the -1 that updateTurn put there stays and the alien
    	// does not start seeking.
    	if (isSleepy) {
    		return;
    	}

    	// settings[24] is the percent chance of looking for the player or signals this turn; with
    	// unlockedItems[80] a further 60 percent of those passes are diverted to the random step,
    	// and an invisible player or a confused alien always gets the random step in the else
    	// branch.
    	if (! isConfused && getMyRandomValue(100) <= settings[24] && ! myCanvas.myPlayer.invisible && (! World.unlockedItems[80] || getMyRandomValue(100) >= 60)) {
    		
    		// The player becomes the destination only when the alien's own tile has been seen by
    		// the player; a sick alien notices the player on just 10 percent of these checks.
    		if (! myCanvas.myPlayer.invisible && World.getTile(tileX,tileY).seenByPlayer && ! isSleepy && (! isSick || getMyRandomValue(100)<10)) {
        		// we're visible, maybe see player
        		moveToTileX=myCanvas.myPlayer.tileX;
        		moveToTileY=myCanvas.myPlayer.tileY;
        		
        		// When already next to the player, diagonals included, a settings[12] roll returns
        		// early so the player stays the destination and the signal scan below cannot
        		// replace it.
        		if (Math.abs(moveToTileX-tileX)<2 && Math.abs(moveToTileY-tileY)<2) {
        			if (getMyRandomValue(100) < settings[12]) {
        				return;
        			}
        		}
    		}
    		
    		// signal override
    		int bestSignal=0;
    		// Scans a 9x9 square: the strongest signal on a tile the player has seen replaces the
    		// destination, so a lure can pull the alien away from the player; sick aliens skip
    		// this replacement.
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
    				// A signal of type 2 repels: the destination is mirrored through the alien's
    				// tile, so a repulser two tiles to the left gives moveToTileX = tileX + 2.
    				// Each repulser in the square overwrites the previous one in scan order, seen
    				// or not, and one on the alien's own column or row leaves that axis unchanged.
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
    		// The random step offsets each axis by getMyRandomValue(3) - 1, keeping the
    		// destination on or right beside the current tile.
    		moveToTileX=tileX+getMyRandomValue(3)-1;
    		moveToTileY=tileY+getMyRandomValue(3)-1;
    	}
     }
    
	@Override
	public final void die() {
		int 	count,count2;
		int		xx,yy;
		
		// The removal state is set first; the door, plant pod, barrel and plasma bomb, blob and
		// plant branches below reset died because they stay on the map in another form.
		aiState=903;
		died=true;
		
		// The tile comes from the sprite's centre column and the row two pixels above its feet,
		// with 16-pixel tiles. Aliens use targetX and targetY because they may be mid-step, so
		// drops land where they were heading; targetX 96 with w 12 gives (96 + 6) >> 4 = tile 6.
		if (myType==1) {
			tileX=(targetX+(w>>1))>>4;
			tileY=(targetY+(h-2))>>4;
		} else {
			tileX=(x+(w>>1))>>4;
			tileY=(y+(h-2))>>4;
		}
		
		// The tile is released before the per-type work so drops and spawned entities can use it;
		// the branches that keep the entity occupy it again.
		World.setUnoccupiedTile(tileX, tileY);
		
		switch (myType) {
		
		// A destroyed door is not removed: it goes back to state 1 and reclaims its tile so that
		// triggerInteraction, which only acts below 903, runs the normal opening and releases the
		// door tiles.
		case	0:
			aiState=1;
			died=false;
			World.setTileOccupied(tileX, tileY, this);
			triggerInteraction();
		break;
		
		// Alien drops in order: a positive invisibleItem always drops as that card, otherwise
		// settings[10] is the chance of a random card (-1), and failing that a 10 percent chance
		// leaves random scenery subtype 6 or 7 depending on size. ySpeed -32 starts the pickup's
		// bounce in updateAnimation and ySpeedAdd -32 is its first rebound.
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
					// Only the larger scenery variant gets preLevelPass here, which makes it claim
					// its tile at once.
					int index=MonsterEntityList.add(17,tileX,tileY,7,null);
					if (index>=0) {
						MonsterEntityList.myList[index].preLevelPass(myCanvas.myPlayer,myCanvas.myWorld);
					}
				}
			}
			
			// Kill rewards: one XP, one energy when unlockedItems[77] is set, a research point for
			// a species whose codex is unlocked, and one count on profile stat 7.
			myCanvas.myPlayer.increaseXP(1);

			if (World.unlockedItems[77]) {
				myCanvas.myPlayer.increaseEnergy(1);
			}
			
			// Research per species stops at 100; from then on init gives that species 2 less
			// energy and one less attack and defence skill.
			if (World.unlockedCodexForAlien[subType] && World.unlockedResearchForAlien[subType]<100) {
				World.unlockedResearchForAlien[subType]+=1;
			}
			PlayerProfile.increaseStat(7, 1);

			// Frozen aliens shatter into ice shards; otherwise aliens up to 16x16 get a single
			// splat effect and larger ones four scattered pieces.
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
				// Infection passes 4 damage to every non-player occupant of the same type and
				// subtype in the 21x21 tile square centred here; omega infection below covers a
				// 65x65 square, hits any alien regardless of subtype and deals 6.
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
			
			// settings[20] is the death sound column; a negative value plays nothing.
			if (settings[20]>=0) {
				Audio.playSoundPitched(settings[20]);
			}
		break;

		// Crates drop their subType as a card with the settings[10] percent chance (60 for a
		// wooden crate); a chance above 100 means the roll always passes, and that case also
		// raises tutorial 29.
		case	4:
			World.setMonsterDamage(tileX,tileY,0);
			Audio.playSoundPitched(Audio.FX_WOODDEBRIS);
			
			if (getMyRandomValue(100) <= settings[10]) {
				count=MonsterEntityList.add(2,tileX,tileY,subType,this);
				if (count>=0) {
					MonsterEntityList.myList[count].ySpeed=-32;
					MonsterEntityList.myList[count].ySpeedAdd=-32;
				}
				
				if (settings[10]>100) {
					Globals.triggerTut(29,true);
				}
			}

		break;

		// A metal crate drops only on a settings[10] roll, but then also scatters random cards on
		// free neighbouring tiles with a chance that starts at 80 and falls by 25 after each one
		// placed: 80, 55, 30 and 5 percent. Its subType was replaced by a random card in init.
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
		
		// Signal bomb blast: a scorch decal (subtype 999) goes down first, then every tile of the
		// 3x3 square whose tile value is not 1 takes 5 damage of type 7 for monsters and player,
		// is destroyed and shows an explosion, and has a 5 percent chance to catch fire as burning
		// floor (type 16).
		case	7:
			MonsterEntityList.add(23,tileX,tileY,999,null);
			
			for (count=tileX-1; count<=tileX+1; count++) {
				for (int count3=tileY-1; count3<=tileY+1; count3++) {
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
		
		// A broken hidden wall clears the same two tiles that preLevelPass filled: subtypes 0 and
		// 2 the tile and its right neighbour, subtypes 1 and 3 the tile and the one above, both
		// getting floorType 160.
		case	11:
			// clear the tiles we were standing on
			if (subType==0 || subType==2) {
				World.putTile(tileX,tileY,0);
				World.putTile(tileX+1,tileY,0);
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

		// A plant pod stays as an entity in state 903 with its look moved two sprite widths along
		// the sheet; updateAnimation then only emits an effect every 33 frames and
		// updateTurnRespond removes it on the next lethal hit. With world feature 7 it first
		// hatches Spidero babies around itself.
		case	12:
			Audio.playSoundPitched(Audio.FX_GORESPLAT);
			
			if (World.WorldHasFeature(7)) {
				spawnAroundUs(6,100);
			}
			
			died=false;
			World.setTileOccupied(tileX, tileY, this);
			aiState=903;
			xOffset=baseXOffset+(w<<1);
		break;

		// Barrels and plasma bombs are not removed here: they reclaim their tile and
		// triggerInteraction arms the countdown that updateTurn turns into an explosion.
		case	13:
		case	14:
			died=false;
			World.setTileOccupied(tileX, tileY, this);
			triggerInteraction();
		break;

		// Tiny bomb: 10 damage of type 7 to monsters and player in the 3x3 square around it,
		// without destroying tiles.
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

		// The blob frees the inside of its bottom row, which preLevelPass had blanked, and the row
		// above, and fills its body area with acid at 80 percent per tile; it stays in state 903
		// with aiCountdown 80, which updateAnimation counts down as the dying animation before
		// setting died.
		case	26:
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
		
		// Bombs and comets use subType as blast radius: a bomb with subType 2 hits a 5x5 square
		// for 12 damage with a 9 percent fire chance per tile. updateAnimation sets a landed
		// comet's subType to 1 just before calling die, giving a 3x3 blast of 11.
		case	6:
		case	24:
			MonsterEntityList.add(23,tileX,tileY,999,null);
			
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
		
		// Plants and plant fighters shrink to a 14x6 stump instead of vanishing. Each case moves
		// x, y to the bottom centre, swaps the sprite, then subtracts the new height and half
		// width so the stump keeps the same base: w 20, h 21 at (100, 91) gives base (110, 112)
		// and stump position (103, 106).
		case	18:
		case	22:
			died=false;
			aiState=903;
			hasShadow=false;
			hasReflection=false;
			
			int spElement=-1;
			switch(subType) {
				
			case	0:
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
			
			// aiCountdown still holds the spore chance set by init (60 for large plants, 25 for
			// small, 5 for plant fighters); with the stump width of 14, subtypes 0 to 3 drop a
			// single spore on their own tile.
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
				
				// The message and tutorial depend on the spore's effect value in World.sporeTypes;
				// the tutorial fires only when the tile is visible to the player.
				switch(World.sporeTypes[spElement]) {
				
				case	1:
					World.addMessage(4, "Healing spores!", myCanvas.myPlayer);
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
	


	// sweeps a shine over the sprite every now and then
	public final void doShine() {
		// The shine is extraSprites[0], built by setupShine from the sheet row below the sprite;
		// it copies position, size and rotation every frame so it follows a bouncing pickup.
		extraSprites[0].x = x;
		extraSprites[0].y = y;
		extraSprites[0].size = size;
		extraSprites[0].rotate = rotate;

		// alpha above 0 means a sweep is running: the band, started 2 pixels wide, moves 2 pixels
		// along the sheet every third worldAge tick, and once past the sprite's right edge it
		// widens to the full sprite and fades by 8 per frame. A 16-pixel sprite takes 8 steps
		// (about 24 ticks) to sweep and 32 frames to fade.
		if (extraSprites[0].alpha>0) {
			if (extraSprites[0].w==w) {
				extraSprites[0].alpha-=8;
				if (extraSprites[0].alpha<=0) extraSprites[0].alpha = 0;
			} else {
				if (World.worldAge%3==0) extraSprites[0].xOffset+=2;

				if (extraSprites[0].xOffset>=xOffset+w) {
					extraSprites[0].xOffset = xOffset;
					extraSprites[0].w = w;
				}
				// The band is drawn shifted by how far it has moved from the base offset, so it
				// lies over the matching column of the sprite.
				extraSprites[0].x+= (extraSprites[0].xOffset - baseXOffset);
			}
			SpriteList.addSprite(extraSprites[0]);

		} else {
			// Between sweeps fireDelay counts down; after that each frame has about a 30 percent
			// chance to start a sweep and reload fireDelay with 60 plus a random amount. Pickups,
			// fruit and shining scenery use fireDelay only for this timer.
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
		// Returns true only in the branches that close or use up the card; the others return
		// false, some after applying an effect. Player cards are matched by this entity's myType,
		// cards owned by anyone else by the else branch further down.
		if (whichCard.cardOwner.isPlayer) {
			switch(this.myType) {
			case 0:
				// Doors react only in state 4, which init gives keyed, exit and armory doors;
				// cards 10, 11 and 12 open them, and 11 and 12 also clear the red or blue key
				// flag.
				if (this.aiState!=4) return false;

				switch(whichCard.myCardIdx) {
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

			// These alien effects are applied and then fall through to the final return false.
			case 1: // enemy 
				switch(whichCard.myCardIdx) {
				case 94: // flashlight, makes alien blind
					this.isBlinded = true;
					break;

				case 50: // ice blast
					this.isFrozen = true;
					this.isFronzeCountdown = 8;
					break;

				// The bomb card stuns only aliens whose settings[8] (EMP weakness) is 1, which in
				// alienBaseTypes are Robo, Goro and Cybergon; state 800 lasts 16 turns, counted
				// down in updateTurn.
				case 22: // bomb
					if (settings[8]==1) {
						this.aiState = 800;
						this.aiCountdown = 16;					
					}
					break;
				}
				break;
				
			case 9: // terminal
				// The exit console sits in state 2 while the player stands next to it (set by
				// updateTurn); card 23 then ends the level through triggerInteraction, unless the
				// console is subtype 0 and the exit has no power.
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
				// Barrels and plasma bombs still in state 0 are armed by any card with attack
				// points, starting the countdown in triggerInteraction.
				if (this.aiState == 0 && whichCard.cardAttackPoints>0) {
					triggerInteraction();
					uiplaycard.close();
					myCanvas.myPlayer.increaseXP(2);
				}
				break;
				
			case 17: // poison spore
				// Random scenery subtype 3, for which init lists items 23 and 42, accepts card 42:
				// spores with the effect index for value 1 cover free tiles of the 5x5 square
				// whose tile value is not 1, 70 percent each, and cardTurns 0 uses the card up.
				if (this.subType==3 && whichCard.myCardIdx==42) { // toxin spread
					whichCard.cardTurns = 0;
					int sporeSubtype = World.getSporeIDXFor(1);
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
				// Big scenery subtypes 0, 4, 5 and 6, the ones init gives item 23, react to card
				// 23 in state 2 or below by starting their special level in triggerInteraction.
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
				// The wall terminal starts in state 2 from init; card 90 powers the exit, which
				// the exit console checks, and card 91 sets hasFiremanApp, which hides fire beams
				// in updateAnimation and holds floor flamers in their harmless state.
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
				// Station effects by subtype; card 4 on subtype 0 adds 4 to the player's maximum
				// energy and refills it.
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
					
					// The summoned card drops on the player's tile, its kind chosen by the played
					// card's type; aiCountdown 32 delays pickup for 32 frames, and aiState 1 is
					// later passed by the pickup to addCardToDeck when it is grabbed.
					if (whichCard.cardType == 1) {
						idx = MonsterEntityList.add(2, myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, Globals.getRandomItem(this, -1, 1, 1000), this);
					} else if (whichCard.cardType == 3) {
						idx = MonsterEntityList.add(2, myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, Globals.getRandomItem(this, -1, 0, 1000), this);
					} else {
						idx = MonsterEntityList.add(2, myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, Globals.getRandomItem(this, 1, -1, 1000), this);
					}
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
					// Subtype 2 destroys the card: cardTurns 0 uses it up and a copy in
					// myCanvas.effectCard plays the burning animation from its full height.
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
			switch(this.myType) {
			// Cards played by anyone other than the player.
			case 1: // enemy 
				switch(whichCard.myCardIdx) {
				case 28: // rogue teleporter, move enemy
					FXEntityList.add(16,this.x, this.y, 0, this);
					int tmpTileX = tileX + getMyRandomValue(12)-6;
					int tmpTileY = tileY + getMyRandomValue(12)-6;
					
					// Redraws a tile about six tiles around the alien until it is neither solid,
					// occupied nor the opponent's tile; the loop has no try limit and ends only
					// when such a tile is drawn.
					while(World.isSolidTile(tmpTileX, tmpTileY) || World.isOccupied(tmpTileX,tmpTileY) || (tmpTileX == whichCard.cardOpponent.tileX && tmpTileY== whichCard.cardOpponent.tileY) ) {
						tmpTileX = tileX + getMyRandomValue(12)-6;
						tmpTileY = tileY + getMyRandomValue(12)-6;
					}
					
					// The -2 matches setPosition's tile maths: with h 12, y = 16t - 2 gives (16t -
					// 2 + 12 - 2) >> 4 = t.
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
				// The miniboss type plays its attack animation when a card with attack points is
				// used against it.
				if (whichCard.cardAttackPoints>0) {
					setAnimation(1);
				}
				break;
			}
		}
		
		return false;
	}
	
	public final boolean hasEnoughEmptyRoom(int x, int y, int range) {
		// The square is half-open, from x - range to x + range - 1, so range 2 checks a 4x4 block;
		// the tornado uses it to keep teleport targets away from walls.
		for(int xx = x-range; xx<x+range; xx++) {
			for(int yy = y-range; yy<y+range; yy++) {
				if (World.isSolidTile(xx, yy)) return false;
			}
		}
		return true;
	}
	
	@Override
	public void increaseEnergy(int increase) {
		// Energy is capped at maxEnergy; when this entity owns the alien card on screen, the
		// card's damageDone shows the requested increase, even if the cap cut it, with a countdown
		// of 255.
		this.energy+=increase;
		if (this.energy>this.maxEnergy) this.energy = this.maxEnergy;
		if (myCanvas.alienCard.cardOwner != null) {
			if (myCanvas.alienCard.cardOwner.getUID() == this.getUID() ) {
				myCanvas.alienCard.damageDoneCountdown = 255;
				myCanvas.alienCard.damageDone = increase;
			}
		}
	}


    /**
     * Sprite rectangles (xOffset, yOffset, w, h) for random scenery subtypes 0 to 7; init makes
     * subtype 3 shine and marks 6 and 7 as sick.
     */
    public static final int[][] randomScenery = {{32, 163, 13, 12}, {45, 163, 11, 14}, {56, 166, 14, 11}, {256, 192, 13, 12}, {269, 192, 11, 14}, {280, 195, 14, 11}, {272, 240, 10, 8}, {320, 224, 16, 10}
    };

    /**
     * Rectangles for big scenery subtypes in the same column order, aligned row by row with
     * bigSceneryNames; row 7 is all zero with an empty name.
     */
    public static final int[][] bigScenery = {{574, 433, 76, 48}, {545, 433, 29, 20}, {545, 453, 16, 14}, {545, 467, 28, 14}, {192, 240, 16, 16}, {658, 433, 51, 69}, {545, 483, 19, 19}, {0, 0, 0, 0}, {353, 224, 48, 35}, {710, 429, 32, 53}
    };

    public static final String[] bigSceneryNames = {"Crashed ship", "Debris", "Debris", "Debris", "Spiderweb", "Statue",
            "Crawlspace", "", "Turbine", "Incubator"};

    /**
     * When true and the entity is visible with alpha above 64, updateAnimation adds a shadow under
     * the sprite each frame; init sets it per type.
     */
    public boolean hasShadow;

    @Override
    public final void init(int monsterType, int tileX, int tileY, int mySubType, EntitySprite sprite, final World world) {
        // Tiles are 16 pixels, so tile (3, 5) starts at pixel (48, 80).
        int pixelX = tileX << 4;
        int pixelY = tileY << 4;
        // From here on the method works from myType and subType rather than the parameters.
        super.init(monsterType, pixelX, pixelY, mySubType, sprite, null);

        PlayerEntity myPlayer = myCanvas.myPlayer;
        selfHandleOffScreen = false;
        name = Globals.entityNames[myType];
        entityType = 2;
        dangerLevel = 0;

        hasShadow = true;
        // settings is a per-entity copy of the type's row, so later changes such as setMyStats
        // rewriting settings[12] leave the shared table alone; aliens and minibosses replace it
        // with their own row below.
        settings = new int[properties[myType].length];
        for (int i = 0; i < properties[myType].length; i++) {
            settings[i] = properties[myType][i];
        }
        spriteSet = 0;
        xOffset = properties[myType][0];
        baseXOffset = xOffset;
        yOffset = properties[myType][1];
        baseYOffset = yOffset;
        w = properties[myType][2];
        h = properties[myType][3];
        energy = properties[myType][5];
        maxEnergy = energy;
        // negative sizes mean a random size up to that value
        if (w < 0) {
            // A width of -8 would become a random width of at least 1 and at most 8.
            w = -w;
            w = getMyRandomValue(w);
            w = w + 1;
        }
        if (h < 0) {
            h = -h;
            h = getMyRandomValue(h);
            h = h + 1;
        }
        // Aligns the sprite's bottom 12 pixels below the tile's top edge, so a 29-pixel door
        // starts 17 pixels above its tile.
        y = y + (12 - h);

        alpha = 255;
        hitCountdown = 0;

        renderPass = 3; /// until set by another rule
        skillAttack = 0;
        skillDefend = 0;
        aiState = 0;

        switch (myType) {

            // A door's subtype packs two things: the tens (10 keyed, 20 exit, 30 armory) choose
            // the items that open it and give state 4, which handleCard requires, and the units
            // choose the layout, 1 vertical and 0 a horizontal pair. Example: 21 becomes an exit
            // with the vertical sprite, xOffset moved 32 and subType 1.
            case 0:
                spriteSet = 1;
                hasShadow = false;

                if (subType % 10 == 1) {
                    xOffset = 16;
                    yOffset = 82;
                    w = 16;
                    h = 15;
                }

                if (subType >= 30) { /// armory
                    allowedActions = null;
                    allowedItems = new int[]{12, 14, 16};

                    xOffset = xOffset + 64;
                    aiState = 4;
                    subType = subType - 30;
                    name = "Armory";

                } else if (subType >= 20) { /// exit
                    allowedActions = null;
                    allowedItems = new int[]{11, 14, 16};

                    xOffset = xOffset + 32;
                    aiState = 4;
                    subType = subType - 20;
                    name = "Exit";

                } else if (subType >= 10) {
                    allowedActions = null;
                    allowedItems = new int[]{10, 14, 16};

                    aiState = 4;
                    subType = subType - 10;
                }

                switch (subType) {
                    // A vertical door is two pieces: the second uses the sheet row at 97 and sits
                    // 15 pixels lower.
                    case 1:
                        extraSprites = new Sprite[1];
                        extraSprites[0] = new Sprite();
                        extraSprites[0].clone(this);
                        extraSprites[0].yOffset = 97;
                        extraSprites[0].y = extraSprites[0].y + 15;
                        break;

                    case 0: // mirrored copy on the right
                        extraSprites = new Sprite[1];
                        extraSprites[0] = new Sprite();
                        extraSprites[0].clone(this);
                        extraSprites[0].flipX = true;
                        extraSprites[0].x = extraSprites[0].x + 16;

                        break;
                }
                break;

            case 1:
                allowedActions = new int[]{0, 1, 2};

                // A negative subType asks for a random species; challenges 1, 4 and 6 restrict it
                // to species 6, 17 or 16, to 10 (Martian) or to 11 (Pirate), otherwise
                // getRandomAlien weighs level and world.
                if (subType < 0) { /// random alien
                    if (World.challengeID == 1) {
                        subType = getMyRandomValue(3);
                        if (subType == 0) {
                            subType = 6;
                        } else if (subType == 1) {
                            subType = 17;
                        } else {
                            subType = 16;
                        }
                    } else if (World.challengeID == 4) {
                        subType = 10;
                    } else if (World.challengeID == 6) {
                        subType = 11;
                    } else {
                        subType = getRandomAlien(this);
                    }
                }
                // A genocided species never spawns: init stops here with died set and nothing else
                // initialised.
                if (subType == World.genocidedSpecies) {
                    died = true;
                    return;
                }
                // Baby cid and Cid (7 and 23) accept items 23 and 27.
                if (subType == 7 || subType == 23) {
                    allowedItems = new int[]{23, 27};
                }
                // Aliens replace settings with their species row from alienBaseTypes, which has
                // all 28 columns.
                settings = new int[alienBaseTypes[0].length];
                for (int i = 0; i < alienBaseTypes[0].length; i++) {
                    this.settings[i] = alienBaseTypes[subType][i];

                }
                name = alienBaseNames[subType];

                xOffset = alienBaseTypes[subType][0];
                baseXOffset = xOffset;
                yOffset = alienBaseTypes[subType][1];
                baseYOffset = yOffset;
                w = alienBaseTypes[subType][2];
                h = alienBaseTypes[subType][3];
                // Energy is the base, minus a small random amount, plus a level-scaled random
                // amount, minus the gap to the species' early level, minus 2 after finished
                // research, and at least 1. With both random terms zero, Grocko (base 3, early
                // level 3) at continuesLevel 1 gets 3 - 2 = 1.
                energy = alienBaseTypes[subType][5];
                energy = energy - getMyRandomValue(2);/// Add some randomness to all monsters.. we dont want all lurking horrors to have the same health, right?
                energy = energy + getMyRandomValue((World.continuesLevel >> 1) + 1);
                if (alienBaseTypes[subType][17] > World.continuesLevel) {// below their base level, monsters get lowered health
                    energy = energy - (alienBaseTypes[subType][17] - World.continuesLevel);
                }
                if (World.unlockedResearchForAlien[subType] >= 100) {// completed research reduces the health
                    energy = energy - 2;
                }
                if (energy < 1) {// and make sure, they always have at least 1 healthpoint
                    energy = 1;
                }
                maxEnergy = energy;
                // Attack skill grows by half the continues level, rounded down: level 5 adds 2.
                skillAttack = alienBaseTypes[subType][15] + (World.continuesLevel >> 1);
                skillDefend = alienBaseTypes[subType][16];

                settings[12] = settings[12] + (World.continuesLevel * 8);
                if (World.unlockedResearchForAlien[subType] >= 100) {// completed research reduces the skills
                    skillAttack--;
                    skillDefend--;
                }
                // setMyStats resets the attack chances from the species row and may make the alien
                // angry, sick, sleepy or confused.
                setMyStats();
                animationFrames = new int[][]{{2, 16, 1, 0, 1}
                        , {1, 32, 3, 2}
                        , {1, 99, 3, 0}
                        , {6, 8, 3, 0, 1, 2, 3, 4, 5}
                };

                // Centres the sprite in its tile and puts its feet 14 pixels below the tile top;
                // preLevelPass derives the tile from these values.
                x = x + (8 - (w >> 1));
                y = y + (14 - h);
                setAnimation(0);

                if (settings[23] == 1) {// random rotate at start
                    myDirection = getMyRandomValue(4);
                }
                aiState = 0;

                // The mimic starts disguised with the crate's rectangle (properties row 4) in
                // state 6; updateTurn restores its real look when the player steps next to it.
                if (subType == 14) {
                    xOffset = properties[4][0];
                    baseXOffset = xOffset;
                    yOffset = properties[4][1];
                    baseYOffset = yOffset;
                    w = properties[4][2];
                    h = properties[4][3];
                    setAnimation(2);

                    y = pixelY;

                    aiState = 6;
                }
                // The tentacle waits invisible one tile up in state 7; updateTurn reveals it with
                // animation row 3 when the player is next to it.
                if (subType == 15) {

                    y = pixelY - 16;

                    aiState = 7;

                    hasShadow = false;
                    setAnimation(2);
                    visible = false;
                }
                // settings[9] (late appear) is 1 for Scavenger, Pirate and Hunter; state 5 keeps
                // them invisible and off the tile grid until a visible player comes within 3
                // tiles.
                if (settings[9] == 1) { /// hiding

                    aiState = 5;
                    isSleepy = false;
                    if (subType != 14) {
                        visible = false;
                    }
                }
                break;


            // A pickup's subType is the card index; -2 and other negative values ask
            // Globals.getRandomItem for one, with different filter arguments.
            case 2:
                hasShadow = false;
                if (subType == -2) {
                    subType = Globals.getRandomItem(this, 1, -1, 1000);
                } else if (subType < 0) {
                    subType = Globals.getRandomItem(this, -1, -1, 1000);
                }
                xOffset = Globals.itemProperties[subType][0];
                yOffset = Globals.itemProperties[subType][1];
                w = 16;
                h = 16;
                // startY is the resting height for the bounce in updateAnimation, and aiCountdown
                // 16 is the number of frames before the card can be picked up.
                startY = y;
                ySpeed = 0;
                ySpeedAdd = 0;
                setupShine();
                aiState = 0;
                aiCountdown = 16;
                break;

            // Every station gets an extra sprite cloned from itself; only the transporter pad
            // (subtype 3) reshapes it as the 32-pixel-tall piece drawn above the pad.
            case 3:
                aiState = 0;
                renderPass = 3;
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);

                name = Globals.stationNames[subType];

                switch (subType) {
                    case 1:
                        xOffset = 128;
                        yOffset = 80;
                        w = 16;
                        h = 32;
                        y = pixelY + (12 - h);
                        allowedActions = new int[]{1, 0, 2};
                        break;

                    case 2:
                        xOffset = 144;
                        yOffset = 80;
                        w = 16;
                        h = 32;
                        y = pixelY + (12 - h);

                        allowedActions = null;
                        fireDelay = 0;
                        break;

                    // The transporter starts in state 903 so preLevelPass, which only occupies
                    // below 903, leaves its tile free for the player; updateAnimation drops it to
                    // state 0 on the first frame the player is not on it.
                    case 3:
                        allowedItems = null;
                        allowedActions = null;
                        xOffset = 80;
                        yOffset = 128;
                        w = 16;
                        h = 16;
                        y = pixelY;
                        renderPass = 1;
                        extraSprites[0].xOffset = 32;
                        extraSprites[0].yOffset = 32;
                        extraSprites[0].w = 16;
                        extraSprites[0].h = 32;
                        extraSprites[0].y = y - 16;
                        fireAmmoCount = 1;
                        aiState = 903;
                        break;

                    case 4:
                        xOffset = 160;
                        yOffset = 80;
                        w = 16;
                        h = 32;
                        y = pixelY + (12 - h);

                        allowedActions = null;
                        fireDelay = 0;
                        break;

                    // The fire beam starts with both beam ends at its own position; updateTurn
                    // moves startX/Y and targetX/Y out to the ends of the line it burns.
                    case 5:
                        World.unlockedCodexStation[subType] = true;
                        xOffset = 464;
                        yOffset = 154;
                        w = 16;
                        h = 22;
                        y = pixelY + (12 - h);

                        allowedActions = null;
                        fireDelay = 0;
                        startX = x;
                        startY = y;
                        targetX = x;
                        targetY = y;
                        break;

                    default:
                        xOffset = 112;
                        yOffset = 88;
                        w = 16;
                        h = 24;
                        y = pixelY + (12 - h);

                        allowedActions = new int[]{2};

                        break;
                }

                hasShadow = true;

                break;

            case 4:

                allowedActions = new int[]{0, 1, 2};
                allowedItems = new int[]{23};

                // One of two looks lying side by side on the sheet, chosen at random.
                xOffset = xOffset + (getMyRandomValue(2) * w);// one of two looks
                break;

            case 5:
                // The metal crate's subType is replaced by a random card, which die drops.
                subType = Globals.getRandomItem(this, -1, -1, 80);

                maxEnergy = maxEnergy + getMyRandomValue(3);
                energy = maxEnergy;

                allowedActions = new int[]{0, 1, 2};

                xOffset = xOffset + (getMyRandomValue(2) * w);// one of two looks
                break;

            case 6:
                hasShadow = false;

                // Bomb energy is its fuse in turns: updateTurn takes one per turn and detonates at
                // 0, so subtype 1 lasts 7 turns.
                energy = 6 + this.subType;

                break;

            case 7:
                // The signal bomb uses the same fuse rule with 5 plus subType turns.
                energy = 5 + this.subType;

                break;

            case 8:
                // World 12 uses a narrower sprite for this scenery, and updateAnimation gives it
                // its own lights.
                if (World.world == 12) {
                    xOffset = 21;
                    w = 7;
                }
                x = x + 5;
                y = y - 2;
                break;

            case 9:
                allowedActions = null;
                allowedItems = new int[]{23};
                // The exit console has two 7-pixel door halves side by side below it;
                // updateAnimation widens them to close and narrows them to open.
                extraSprites = new Sprite[2];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);
                extraSprites[0].xOffset = 16;
                extraSprites[0].yOffset = 112;
                extraSprites[0].w = 7;
                extraSprites[0].h = 12;
                extraSprites[0].x = x + 1;
                extraSprites[0].y = y + 19;
                extraSprites[0].depth = 1;

                extraSprites[1] = new Sprite();
                extraSprites[1].clone(this);
                extraSprites[1].xOffset = 23;
                extraSprites[1].yOffset = 112;
                extraSprites[1].w = 7;
                extraSprites[1].h = 12;
                extraSprites[1].x = x + 8;
                extraSprites[1].y = y + 19;
                extraSprites[1].depth = 1;
                if (subType == 1) {
                    xOffset = 304;
                    yOffset = 224;
                } else if (subType == 2) {
                    xOffset = 337;
                    yOffset = 224;
                }
                break;

            case 10:
                x = x + (8 - (w >> 1));
                aiState = 0;
                hasShadow = false;
                hasReflection = false;
                renderPass = 0;
                break;

            // A hidden wall entity is moved two tiles in the direction its subtype names, so
            // preLevelPass computes its tiles from the shifted position.
            case 11:
                allowedActions = null;
                allowedItems = new int[]{14, 16};

                spriteSet = 1;
                hasShadow = false;
                switch (subType) {

                    case 0: // up
                        y = y - 32;
                        break;

                    case 1: // right
                        x = x + 32;
                        break;

                    case 2: //down
                        y = y + 32;
                        break;

                    case 3: // left
                        x = x - 32;
                        break;

                }
                break;

            case 12:
                allowedActions = new int[]{0, 1, 2};

                animationFrames = new int[][]{{2, 16, 1, 0, 1}};

                x = x + (8 - (w >> 1));
                y = y + (14 - h);
                setAnimation(0);

                break;

            // Acid barrels (13) fall through into the plasma bomb setup; only type 14 replaces the
            // items with {23}. fireAmmoCount 3 limits how often updateTurn hatches Baby cids
            // around a barrel, and fireDelay is a random multiple of 8 frames starting at 16.
            case 13:
                allowedItems = new int[]{23, 27};

            case 14:

                allowedActions = new int[]{0, 1, 2};
                if (myType == 14) {
                    allowedItems = new int[]{23};
                }
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);
                // The armed look sits two sprite heights lower on the sheet; updateAnimation fades
                // it in during the countdown.
                extraSprites[0].yOffset = extraSprites[0].yOffset + (h << 1);
                fireDelay = (2 + getMyRandomValue(8)) * 8;
                fireAmmoCount = 3;
                break;

            case 15:
                renderPass = 1;
                hasShadow = false;
                hasReflection = false;
                fireDelay = (2 + getMyRandomValue(8)) * 8;

                // Acid lasts 64 turns, dealing 1 damage per turn in updateTurn.
                aiCountdown = 64;
                break;

            case 16:
                renderPass = 1;
                hasShadow = false;

                hasReflection = false;

                fireDelay = (2 + getMyRandomValue(8)) * 2;

                // Burning floor spreads after a few more turns and keeps updating off screen.
                aiCountdown = 1 + getMyRandomValue(4);

                selfHandleOffScreen = true;
                break;

            case 17:
                if (subType < 0) {
                    subType = getMyRandomValue(6);
                }
                // Without world feature 9 the first three random scenery looks are replaced by the
                // next three, so subtype 1 becomes 4.
                if (subType < 3 && !World.WorldHasFeature(9)) {
                    subType = subType + 3;
                }
                allowedActions = new int[]{0, 1, 2};
                allowedItems = new int[]{23};
                xOffset = randomScenery[subType][0];
                yOffset = randomScenery[subType][1];
                w = randomScenery[subType][2];
                h = randomScenery[subType][3];
                // Subtype 3 shines like a pickup; 6 and 7 are marked sick and emit a signal every
                // frame in updateAnimation.
                if (subType == 3) {
                    allowedItems = new int[]{23, 42};
                    setupShine();
                } else if (subType == 6 || subType == 7) {
                    isSick = true;
                }
                break;

            case 18: /// random alien plants here
                if (getMyRandomValue(100) < 50) {
                    flipX = true;
                }
                if (subType < 0) {
                    subType = Globals.getRandomPlant(this);
                }
                if (World.plantTypes[subType] == false && World.world != 13) { // always show all plants in world 13
                    died = true;
                    return;
                }
                allowedActions = new int[]{0, 1, 2};

                // aiCountdown first serves as a size flag, 0 for the large look and 1 for the
                // small one, which also accepts item 23; after the look is set it becomes the
                // spore chance die uses, 60 for large and 25 for small.
                aiCountdown = getMyRandomValue(2);
                if (aiCountdown == 1) {
                    allowedItems = new int[]{23};
                }

                switch (subType) {

                    case 1:
                        switch (aiCountdown) {
                            case 0:

                                xOffset = 192;
                                yOffset = 123;
                                w = 19;
                                h = 20;
                                break;

                            case 1:
                                xOffset = 250;
                                yOffset = 123;
                                w = 10;
                                h = 11;
                                break;
                        }
                        break;

                    case 2:
                        switch (aiCountdown) {
                            case 0:
                                xOffset = 271;
                                yOffset = 123;
                                w = 19;
                                h = 19;
                                break;

                            case 1:
                                xOffset = 329;
                                yOffset = 123;
                                w = 10;
                                h = 11;
                                break;
                        }
                        break;

                    case 3:
                        switch (aiCountdown) {
                            case 0:

                                xOffset = 349;
                                yOffset = 124;
                                w = 16;
                                h = 18;

                                break;

                            case 1:
                                xOffset = 397;
                                yOffset = 123;
                                w = 9;
                                h = 11;
                                break;
                        }
                        break;

                    case 0:
                        switch (aiCountdown) {
                            case 0:
                                xOffset = 112;
                                yOffset = 123;
                                w = 20;
                                h = 21;
                                break;

                            case 1:
                                xOffset = 172;
                                yOffset = 124;
                                w = 10;
                                h = 11;
                                break;
                        }
                        break;

                }

                if (aiCountdown == 0) {
                    aiCountdown = 60;
                } else {
                    aiCountdown = 25;
                }
                y = pixelY + (12 - h);

                // A random animation phase so plants of one kind do not blink in step.
                animDelay = getMyRandomValue(8);
                break;

            case 19:
                visible = true;

                renderPass = 1;
                hasShadow = false;
                hasReflection = false;

                fireDelay = (2 + getMyRandomValue(8)) * 8;

                switch (subType) {
                    case 1:
                        xOffset = 64;
                        break;
                    case 3:
                        xOffset = 32;
                        yOffset = 304;
                        break;
                }
                // Spores from a source narrower than 16 pixels, such as a plant stump, last 8
                // turns; others last 24.
                if (sprite != null && sprite.w < 16) {
                    aiCountdown = 8;
                } else {
                    aiCountdown = 24;
                }
                break;

            case 20:
                allowedActions = null;
                allowedItems = null;

                // The NPC's name comes from alienBaseNames by subtype and its look from one of
                // four sheet rows.
                yOffset = getMyRandomValue(4) * h;
                name = alienBaseNames[subType];

                animationFrames = new int[][]{{2, 16, 1, 0, 1}};

                x = x + (8 - (w >> 1));
                y = y + (14 - h);
                setAnimation(0);

                aiState = 0;
                if (settings[9] == 1) { /// hiding
                    aiState = 5;
                    visible = false;
                }
                break;

            case 21:
                xOffset = xOffset + (getMyRandomValue(2) * w);// one of two looks
                // The tiny bomb explodes when updateTurn has counted this down from 6.
                aiCountdown = 6;
                break;

            case 22:
                if (getMyRandomValue(100) < 50) {
                    flipX = true;
                }
                if (subType < 0) {
                    subType = Globals.getRandomPlant(this);
                }
                if (World.plantTypes[subType] == false) {
                    died = true;
                    return;
                }
                allowedActions = new int[]{0, 1, 2};

                // aiCountdown ends as 5, the spore chance die uses for plant fighters; the attack
                // chance in updateTurn comes from settings[11], which is 5 in this type's row.
                aiCountdown = getMyRandomValue(2);

                switch (subType) {
                    case 0:
                        xOffset = 112;
                        yOffset = 123;
                        w = 20;
                        h = 21;
                        break;

                    case 1:
                        xOffset = 192;
                        yOffset = 123;
                        w = 19;
                        h = 20;
                        break;

                    case 2:
                        xOffset = 271;
                        yOffset = 123;
                        w = 19;
                        h = 19;
                        break;
                }

                aiCountdown = 5;
                baseXOffset = xOffset;
                baseYOffset = yOffset;
                animationFrames = new int[][]{{2, 16, 1, 0, 1}, {1, 32, 3, 2}};
                setAnimation(0);
                y = pixelY + (12 - h);

                animDelay = getMyRandomValue(8);
                break;

            case 23:

                // Subtype 999 is the scorch mark explosions leave: a larger sprite in render pass
                // 1 whose alpha updateAnimation keeps at 200 or less; other decals pick one of
                // three looks 32 pixels apart.
                if (this.subType == 999) {
                    xOffset = 184;
                    yOffset = 0;
                    w = 24;
                    h = 20;
                    y = pixelY - 2;
                    x = pixelX - 4;

                    alpha = 200;
                    renderPass = 1;
                } else {
                    renderPass = 0;
                    xOffset = xOffset + (getMyRandomValue(3) * 32);
                    spriteSet = 1;
                }
                alpha = 196;
                hasReflection = false;
                hasShadow = false;
                break;

            case 24:
                // The comet starts invisible at its landing tile; extraSprites[0] is the target
                // marker updateAnimation blinks there while the comet falls in from off screen.
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].xOffset = 192;// bubbles
                extraSprites[0].yOffset = 32;
                extraSprites[0].w = 15;
                extraSprites[0].h = 15;
                extraSprites[0].renderPass = 1;

                y = pixelY;
                selfHandleOffScreen = true;

                aiState = 0;
                renderPass = 7;
                visible = false;
                break;

            case 25:
                // Rocket mounts hang from the tile: y moves down by the sprite height minus one.
                y = pixelY + h - 1;
                depth = 2;
                x = x + 3;
                hasShadow = false;
                break;

            case 26: // stats based on the player's
                allowedActions = new int[]{0, 1, 2};

                // Blob energy is 1.5 times the player's maximum, kept between 32 and 86: a player
                // with 30 gives 45, one with 70 gives 86. Attack and defence are half the
                // player's, capped at 24 and 42.
                energy = myPlayer.maxEnergy + (myPlayer.maxEnergy >> 1);

                if (energy < 32) {
                    energy = 32;
                }
                if (energy > 86) {
                    energy = 86;
                }
                skillAttack = myPlayer.skillAttack >> 1;
                if (skillAttack > 24) {
                    skillAttack = 24;
                }
                skillDefend = myPlayer.skillDefend >> 1;
                if (skillDefend > 42) {
                    skillDefend = 42;
                }
                maxEnergy = energy;

                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();

                extraSprites[0].xOffset = 576;
                extraSprites[0].yOffset = 420;
                extraSprites[0].w = 16;
                extraSprites[0].h = 12;

                // extraSprites[0] is the blob's eye; updateAnimation repositions it every frame
                // and chooses its frame.
                extraSprites[0].x = x + 65;
                extraSprites[0].y = y + 68;
                extraSprites[0].renderPass = renderPass;
                extraSprites[0].depth = 3;

                // The blob is centred horizontally on the tile it was placed on.
                x = pixelX - (w >> 1);
                hasShadow = false;
                hasReflection = false;

                break;

            case 27: // big scenery
                if (subType < 0) {
                    subType = getMyRandomValue(bigScenery.length);
                }
                xOffset = bigScenery[subType][0];
                yOffset = bigScenery[subType][1];
                w = bigScenery[subType][2];
                h = bigScenery[subType][3];
                name = bigSceneryNames[subType];
                // The ship spawns its three debris pieces with pixel positions passed in the tile
                // arguments, which is why debris subtypes 1 to 3 copy those arguments straight
                // into x and y.
                if (subType == 0) { // crashed ship, with its debris around it
                    allowedActions = null;
                    allowedItems = new int[]{23};

                    MonsterEntityList.add(27, x - 29, y, 1, this);
                    MonsterEntityList.add(27, x + 62, y + 4, 2, this);
                    MonsterEntityList.add(27, x - 29, y + 35, 3, this);
                } else if (subType > 0 && subType < 4) { // debris, placed at the given coordinates as they are
                    x = tileX;
                    y = tileY;
                } else if (subType == 4) { // spiderweb
                    allowedActions = null;
                    allowedItems = new int[]{23};
                } else if (subType == 5) { // statue
                    allowedActions = null;
                    allowedItems = new int[]{23};
                } else if (subType == 6) { // crawlspace
                    x = x + 3;
                    y = y - 16;
                    allowedActions = null;
                    allowedItems = new int[]{23};
                    renderPass = 1;
                } else if (subType == 9) { // incubator
                    extraSprites = new Sprite[1];
                    extraSprites[0] = new Sprite();
                    extraSprites[0].clone(this);

                    extraSprites[0].xOffset = 710 + (getMyRandomValue(3) * 30);
                    extraSprites[0].yOffset = 482;
                    extraSprites[0].w = 30;
                    extraSprites[0].h = 30;

                    extraSprites[0].x = x + 1;
                    extraSprites[0].y = y + 9;
                    extraSprites[0].alpha = 128;
                    animDelay = 4;
                }
                switch (subType) {
                    case 0:
                        hasShadow = false;

                        break;
                    // Turbine and incubator are removed if any tile in a one-tile border around
                    // them is solid; surviving ones fall through to the default shadow setting.
                    case 8:
                    case 9:
                        // removed when it overlaps a solid tile
                        for (int bigx = (x >> 4) - 1; bigx < ((x + w) >> 4) + 1; bigx++) {
                            for (int bigy = (y >> 4) - 1; bigy < ((y + h) >> 4) + 1; bigy++) {
                                if (World.isSolidTile(bigx, bigy)) {
                                    died = true;
                                    Globals.debug("removed m_bigscenery");
                                    return;
                                }
                            }
                        }
                    default:
                        hasShadow = false;
                        break;
                }
                break;

            case 28:
                // Wall critters release at least one critter and up to a few more; updateTurn
                // spends one per spawn.
                fireAmmoCount = getMyRandomValue(4) + 1;
                y = pixelY + h - 1;
                depth = 2;
                x = x + 3;
                hasShadow = false;
                break;

            case 29:
                renderPass = 1;
                hasShadow = false;

                hasReflection = false;
                aiState = 0;
                // The spider web is an invisible floor trap handled in updateAnimation.
                visible = false;
                break;

            case 30: // mini aliens
                allowedActions = new int[]{0, 1, 2};

                // Miniboss energy is 1.5 times the player's maximum with a floor of 32 and no cap;
                // attack equals the player's and defence is half.
                energy = myPlayer.maxEnergy + (myPlayer.maxEnergy >> 1);
                if (energy < 32) {
                    energy = 32;
                }
                skillAttack = myPlayer.skillAttack;
                skillDefend = myPlayer.skillDefend >> 1;
                maxEnergy = energy;

                settings = new int[miniBaseTypes[0].length];
                for (int i = 0; i < miniBaseTypes[0].length; i++) {
                    settings[i] = miniBaseTypes[subType][i];
                }
                xOffset = settings[0];
                baseXOffset = xOffset;
                yOffset = settings[1];
                baseYOffset = yOffset;
                w = settings[2];
                h = settings[3];

                // The mud king (subtype 1) gets a two-frame attack row, the others a single-frame
                // one; all share the three-frame walk.
                switch (subType) {
                    case 1:
                        animationFrames = new int[][]{{3, 8, 1, 0, 1, 2} // walking
                                , {2, 16, 3, 3, 4}
                        };
                        break;
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationFrames = new int[][]{{3, 8, 1, 0, 1, 2} // walking
                                , {1, 32, 3, 3}
                        };
                        break;
                }

                x = pixelX + (8 - (w >> 1));
                y = pixelY - 6 - h;
                setAnimation(0);
                hasShadow = false;
                break;

            case 31:
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);
                // The trinket subtype picks the extra sprite's rectangle; state 2 means the player
                // is standing on it, so a trinket dropped under the player is not picked back up
                // until they step off.
                extraSprites[0].xOffset = Globals.trinketProperties[subType][0];
                extraSprites[0].yOffset = Globals.trinketProperties[subType][1];
                extraSprites[0].w = Globals.trinketProperties[subType][2];
                extraSprites[0].h = Globals.trinketProperties[subType][3];
                aiState = 2;
                break;

            case 32:
                spriteSet = 1;
                y = pixelY;
                animDelay = 3;
                // Mechanic wall subtypes: 0 starts lowered (height 0, moved 32 pixels down) in
                // state 0, 1 starts raised in state 2, and 2 starts raised in state 4, lowering
                // only when the player comes near.
                switch (subType) {
                    case 0:
                        h = 0;
                        y = y + 32;
                        aiState = 0;
                        break;
                    case 1:
                        h = 32;
                        aiState = 2;
                        break;
                    case 2:
                        h = 32;
                        aiState = 4;
                        break;
                }
                hasShadow = false;
                break;

            case 33:
                // A tornado's energy is the number of teleports it performs before it disappears.
                energy = 3;
                break;

            case 34: // fruits
                hasShadow = false;

                if (subType < 0) {
                    subType = Globals.getRandomFruit(this);
                }
                // 60 percent of fruit are the small 8x8 kind at 87 + 8 per subtype on the sheet;
                // the rest keep the 13-pixel row size at 48 + 13 per subtype. Eating gives small
                // fruit 1 energy and large ones 3.
                if (getMyRandomValue(100) < 60) {
                    w = 8;
                    h = 8;
                    xOffset = 87 + (subType * 8);
                } else {
                    xOffset = 48 + (subType * 13);
                }
                startY = y;
                ySpeed = 0;
                ySpeedAdd = 0;
                setupShine();
                aiCountdown = 16;
                break;

            case 35:
                allowedActions = null;
                // The wall terminal accepts every data card listed in Globals.dataCards, copied
                // into a new array.
                allowedItems = new int[Globals.dataCards.length];
                for (int i = 0; i < allowedItems.length; i++) {
                    allowedItems[i] = Globals.dataCards[i];
                }
                aiState = 2;
                x = x + 2;
                y = y + 4;
                depth = 4;
                hasShadow = false;
                break;

            case 36:
                renderPass = 1;
                hasShadow = false;
                hasReflection = false;

                fireDelay = (2 + getMyRandomValue(8)) * 2;

                // Electric floor lasts a couple of turns before spreading and uses one of three
                // looks 11 pixels apart.
                aiCountdown = 2 + getMyRandomValue(2);
                xOffset = xOffset + (getMyRandomValue(3) * 11);

                selfHandleOffScreen = true;
                break;

            default:
                break;

        }

        // floatX and floatY hold positions in sixteenths of a pixel, so pickups and comets can
        // move by fractions of a pixel; start and target begin at the current position.
        floatY = y << 4;
        floatX = x << 4;
        startX = x;
        startY = y;

        targetY = startY;
        targetX = startX;

        // maxEnergy and the base offsets are taken from the final values for every type, so the
        // branches above only need to set energy, xOffset and yOffset.
        maxEnergy = energy;
        baseXOffset = xOffset;
        baseYOffset = yOffset;
    }



	@Override
	public final void initCardScreen() {
		// Opens the station text once per approach: state 2 blocks repeats until updateTurn resets
		// it to 0 when the player leaves the 3x3 area. Known stations show their codex text,
		// unknown ones tutorial 31.
		if (myType==3 && aiState<2) {

			aiState=2;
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
		// Compares the tile this entity is moving to (centre column of targetX, foot row of
		// targetY) with the player's tile taken from x + 4 and the player's own foot row; pickups,
		// fruit, trinkets and aliens use it to detect contact with the player.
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
		// A square test: radius 1 covers the 3x3 block including diagonals, radius 6 a 13x13
		// block. An invisible player counts only when invisibleAlso is set.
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
		// A plus-shaped test: only tiles on the same row or column within radius count, so
		// diagonal neighbours do not; an invisible player is never found.
		if (playerEntity.invisible==false) {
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

		// Called once the entity is in place, at level start and right after many
		// MonsterEntityList.add calls, to claim its tiles in the World grid; dead entities are
		// skipped. The tile comes from the sprite's centre column and foot row.
		if (died) {
			return;
		}

		tileX=(x+(w>>1))>>4;
		tileY=(y+(h-2))>>4;

		switch (myType) {
			case 0:
				// Doors keep their tile in startX and startY, in tile units from here on;
				// triggerInteraction and the slide-away in updateAnimation free exactly these
				// tiles.
				startX=tileX;
				startY=tileY;
				switch (subType) {
					case 1:
						// A vertical door puts tile value 2, occupancy and a radar mark on its
						// tile and the one below, then moves both sprites up 4 pixels.
						World.putTile(startX,startY,2);
						World.putTile(startX,startY+1,2);

						World.setTileOccupied(startX,startY,this);
						World.setTileOccupied(startX,startY+1,this);

						World.setRadar(startX,startY,1);
						World.setRadar(startX,startY+1,1);

						y-=4;
						extraSprites[0].y-=4;
						break;

					case 0:
						// A horizontal door covers its tile and the one to the right the same way.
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
				// Half the aliens use the frame one sprite width along the sheet.
				if (getMyRandomValue(100)>50) {
					xOffset+=w;
				}
				// A hiding alien (state 5) leaves its tile free until updateTurn reveals it.
				if (aiState!=5) {
					World.setTileOccupied(tileX,tileY,this);
				}
				break;

			case 3:
				// Stations mark the radar with 3; stations and plasma bombs then add a marker
				// effect above themselves, except the fire beam station.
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
				// Entities that start at 903 or above, such as the transporter pad, leave their
				// tile free.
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
				switch (subType) {
					// The mud king is three tiles wide and occupies all three; the other
					// minibosses occupy only the centre tile and clear the neighbours.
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
				// startY becomes the tile row the wall blocks: a lowered wall was moved 32 pixels
				// down, so it subtracts one, a raised one adds one. At tile row 10 (pixel 160) a
				// lowered wall has y 192, giving 12 - 1 = 11, and a raised one y 160, giving 10 +
				// 1 = 11.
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
				// The blob clears occupancy across the inside of its two bottom rows, then claims
				// only the two tiles at its centre, so only those refer to it.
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
				// Big scenery blocks extra tiles with WorldGenerator.globalDummy, which occupies
				// them without making them part of this entity; tileMap is indexed as tileX +
				// tileY * 228.
				if (aiState<903) {
					switch (subType) {
						case 1:
							World.setTileOccupied(tileX,tileY,this);
							break;

						case 9:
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
							// The crawlspace sets floorType 80 on its tile.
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

						// Hidden walls put tile value 2 on two tiles with xOffset 240, the same
						// pair die later clears: tile and right neighbour for subtypes 0 and 2,
						// tile and the one above for 1 and 3.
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
		// Aliens take settings[27] (turns per round) from their species row: 2 for Spidero, Baby
		// cid, Cid, Ooze and Acido, 1 for the rest.
		super.resetTurnCount();
		if (myType==1) {
			turnCount=settings[27];
		}
	}

	public final void setMyStats() {
		// Attack chances are reset from the species row and raised by level: settings[12] by 5 and
		// settings[13], the chance after being hit, by 10 per continues level.
		settings[12]=alienBaseTypes[this.subType][12];
		settings[13]=alienBaseTypes[this.subType][13];

		settings[12]+=World.continuesLevel*5;
		settings[13]+=World.continuesLevel*10;

		// Modifiers apply with a chance of 10 plus 5 per world number percent, and only once
		// PlayerProfile stat 0 exceeds 1; half of those aliens become angry, the rest may in turn
		// become sick, sleepy or confused, 50 percent each, and only if the species is not native
		// to the current world.
		if (getMyRandomValue(100)<(10+(World.world*5))) {
			if (PlayerProfile.getStat(0)>1) {
				if (getMyRandomValue(100)>50) {
					isAngry=true;
					// Angry: maximum energy rises by 30 percent, truncated (8 becomes 10), attack
					// triples, defence rises by half and both attack chances become 100.
					maxEnergy=(int)(maxEnergy+((float)maxEnergy/100f*30f));
					energy=maxEnergy;
					skillAttack+=(skillAttack<<1);
					skillDefend+=(skillDefend>>1);

					settings[12]=100;
					settings[13]=100;
				} else {

					if (getMyRandomValue(100)>50 && alienBaseTypes[this.subType][26]!=World.world) {
						// weak
						isSick=true;
						// Sick: maximum energy is halved with a floor of 1, both skills drop by 2
						// but not below 0, and the chance to attack after a hit falls to 1.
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
		// Releases the old tile before moving so the entity never holds two; tileX here comes from
		// the left edge rather than the centre used by preLevelPass.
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
		// The shine overlay uses the sprite's row below on the sheet and is drawn in render pass
		// 10; fireDelay is the wait before the first sweep, 64 plus a random amount.
		if (extraSprites==null) {
			extraSprites=new Sprite[1];
		}

		extraSprites[0]=new Sprite();
		extraSprites[0].clone(this);
		extraSprites[0].yOffset+=this.h;
		extraSprites[0].renderPass=10;

		fireDelay=getMyRandomValue(64)+64;
	}
	public final void spawnAroundUs(int alienEnemyType,int count) {
		// count is the percent chance for the first spawn and drops by 15 after each one (100, 85,
		// 70 and so on); only free, non-solid tiles of the 3x3 block qualify. Each new alien gets
		// preLevelPass at once, so one that is not hiding occupies its tile and later iterations
		// skip it.
		int newAlien;
		for(int ox=tileX-1;ox<=tileX+1;ox++) {
			for(int oy=tileY-1;oy<=tileY+1;oy++) {
				if (World.isSolidTile(ox,oy)==false && World.isOccupied(ox,oy)==false) {
					if (getMyRandomValue(100)<=count) {
						newAlien=MonsterEntityList.add(1,ox,oy,alienEnemyType,this);
						if (newAlien>=0) {
							MonsterEntityList.myList[newAlien].preLevelPass(myCanvas.myPlayer,myCanvas.myWorld);
						}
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

		// Plans a single step towards aimX, aimY in pixels. Horizontal movement is the main
		// direction only when the horizontal distance is larger and a 50 percent roll allows it;
		// the other axis becomes the fallback, or the main direction again when already aligned.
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

		// A coward move reverses both directions so the step goes away from the aim.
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

		// targetX and targetY go back to the current position and only change when a step is
		// found, so a blocked alien stays where it is.
		targetX=x;
		targetY=y;

		// ====================================================
		boolean foundTileOnAim;
		// At most two tries: the main direction, then the fallback. A tile is rejected when solid
		// or occupied, and a hazard tile three times in four. Example: aim to the right and below
		// with main direction right; if the right tile is a wall, down is tried, and if that is
		// blocked too, neither target nor myDirection changes.
		int countMax=2;
		foundTileOnAim=false;
		while (foundTileOnAim==false && countMax>0) {
			targetX=x;
			targetY=y;
			switch (turnDir) {
				case 3:
					curX=tileX-1;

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
				// Arming a barrel or plasma bomb: state 903 with animDelay 4 and aiCountdown 3.
				// updateTurn counts aiCountdown down each turn and explodes once it drops below 0,
				// four turns later, while the armed look's alpha (animDelay - aiCountdown - 1) *
				// 63.75 climbs from 0 to 255.
				if (aiState<903) {
					aiState=903;
					animDelay=4;
					aiCountdown=animDelay-1;
					World.addMessage(2,aiCountdown,this,true);
				}
				break;

			case 3:
				// Stations open the card screen.
				uiplaycard.init(this,true);

				break;

			case 20:
				uidialog.initNPC(this);
				break;

			case 9:
				// An exit console works when the exit has power or its subtype is above 0; subtype
				// 1 leads to special level 13, subtype 2 sets a level jump, and state 3 keeps its
				// doors opening in updateAnimation.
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
					// Each of these big scenery pieces starts its own special level once; state 2
					// blocks a second trigger.
					case 0:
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
				// Opening a door: state 903 prevents a repeat, and the occupancy and radar marks
				// set by preLevelPass are released at once, so the doorway is free while
				// updateAnimation slides the sprite away.
				if (aiState<903) {
					aiState=903;
					Audio.playSoundPitched(Audio.FX_OPENDOOR);
					switch (subType) {
						case 1:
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
		// A sleepy alien keeps only 1 energy and no skill, its attack chance drops to 0 and its
		// after-hit chance to 5; checkOurTriggers returns at once while it stays sleepy.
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




	@Override
	public final void updateAnimation(PlayerEntity myPlayer, World myWorld) {
		super.updateAnimation(myPlayer, myWorld);
		// Runs every frame; the entity's alpha follows the visibility of its tile.
		alpha = World.getTile(tileX, tileY).alphaVisibility;

		hasReflection = true;
		// Off-screen or unseen entities skip all frame work unless selfHandleOffScreen is set, as
		// for burning floor, comets and electric floor.
		if (selfHandleOffScreen || (onScreen && World.getTile(tileX, tileY).seenByPlayer)) {

			yOffset = baseYOffset;
			// While hitCountdown runs (3 after a hit, counted down at the end of this method) the
			// row below on the sheet is shown as a hit flash.
			if (hitCountdown > 0) {
				yOffset = baseYOffset + h;
			}

			isElectrocuted = false;

			if (aiState == 800) {
				isElectrocuted = true;
				FXEntityList.add(8, x + (getMyRandomValue(w)) - 8, y + getMyRandomValue(h), 0, this);
				if (World.getTile(tileX, tileY).visibleByPlayer) {
					World.doVoltageSound = true;
				}
			}


			if (isFrozen) {
				FXEntityList.add(21, x + (w >> 1) - 4, y + 2, 0, this);
			}

			// Status effects emit one marker every 17 frames, with angry taking priority over
			// sick, confused and sleepy.
			if (showModifierEffect >0) {
				showModifierEffect--;
			} else {

				showModifierEffect = 16;

				if (visible) {
					if (isAngry) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 0, this);
					} else if (isSick) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 1, this);
					} else if (isConfused) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 2, this);
					} else if (isSleepy) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 3, this);
					}
				}
			}

			switch (myType) {
				case 0:
					// opening door
					if (extraSprites != null) {
						extraSprites[0].hasReflection = hasReflection;
					}
					// A door is drawn only while its tile has been seen by the player.
					visible = World.getTile(tileX, tileY).seenByPlayer;

					switch (subType) {
						case 0:
						case 2:
							if (subType >= 30) {
								Light.addLight(x + 16, y + 16, 48, 4, 0f, 0.4f, 1f, alpha / 255f * 1f, false);
								Light.addLight(x + 16, y + 16, 24, 5, 0.9f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 16, y + 16, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else if (subType >= 20) {
								Light.addLight(x + 16, y + 16, 48, 4, 1f, 0.6f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 16, y + 16, 24, 5, 1f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 16, y + 16, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else {
								Light.addLight(x + 16, y + 16, 48, 4, 0.6f, 1f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 16, y + 16, 24, 5, 0.1f, 0.9f, 0.4f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 16, y + 16, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							}
							break;

						case 1:
						case 3:
							if (subType >= 30) {
								Light.addLight(x + 9, y + 13, 48, 4, 0f, 0.4f, 1f, alpha / 255f * 1f, false);
								Light.addLight(x + 9, y + 13, 24, 5, 0.9f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 9, y + 13, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else if (subType >= 20) {
								Light.addLight(x + 9, y + 13, 48, 4, 1f, 0.6f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 9, y + 13, 24, 5, 1f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 9, y + 13, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else {
								Light.addLight(x + 9, y + 13, 48, 4, 0.6f, 1f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 9, y + 13, 24, 5, 0.1f, 0.9f, 0.4f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 9, y + 13, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							}
							break;
					}

					// State 2 switches to the sliding state 903 with the opening sound.
					if (aiState == 2) {
						Audio.playSoundPitched(Audio.FX_OPENDOOR);
						aiState = 903;
					} else if (aiState == 903) {
						doneAnimation = false;
						// Each frame the horizontal door narrows one pixel from the left, 17
						// frames for its 17-pixel width, and the vertical door shortens one pixel;
						// at 0 the door is removed, its tiles set back to 0, freed, reprocessed
						// and taken off the radar, and the field of view is recomputed.
						if (subType == 0) {
							// horizontal door slides away
							extraSprites[0].xOffset++;
							extraSprites[0].w--;
							extraSprites[0].x++;
							xOffset++;
							w--;
							if (w <= 0) {
								died = true;
								World.putTile(startX, startY, 0);
								World.putTile(startX + 1, startY, 0);
								World.setUnoccupiedTile(startX, startY);
								World.setUnoccupiedTile(startX + 1, startY);
								World.processTileXY(startX, startY);
								World.processTileXY(startX + 1, startY);
								World.setRadar(startX, startY, 0);
								World.setRadar(startX + 1, startY, 0);
								World.recalculateFOV = true;
							}
						} else if (subType == 1) {
							// vertical door slides away
							extraSprites[0].h--;
							extraSprites[0].y++;
							h--;
							if (h <= 0) {
								died = true;
								World.putTile(startX, startY, 0);
								World.putTile(startX, startY + 1, 0);
								World.setUnoccupiedTile(startX, startY);
								World.setUnoccupiedTile(startX, startY + 1);
								World.processTileXY(startX, startY);
								World.processTileXY(startX, startY + 1);
								World.setRadar(startX, startY, 0);
								World.setRadar(startX, startY + 1, 0);
								World.recalculateFOV = true;
							}
						}
					}

					if (visible) {
						SpriteList.addSprite(extraSprites[0]);
					}
					break;

				case 1:
				case 22:

					if (!isFrozen) {
						switch (aiState) {
							// State 8 is the tentacle emerging. When the animation ends the base
							// look moves 5 sprite widths along the sheet, the alien returns to
							// state 0 and attacks at once if the player is directly beside it.
							case 8:
								// sidestep 1
								doneAnimation = false;
								animateMe();
								if (animationFrameAdd == 0) {
									xOffset = baseXOffset += (w * 5);
									setAnimation(0);
									aiState = 0;
									if (isPlayerSurroundingUsNonDiagonally(myPlayer, tileX, tileY, 1)) {
										uideck.init(this, allowedActions);
										uideck.attackPlayer(this);
									}
								}
								break;

							// Aliens in the removal state free their tile and stop here.
							case 903:
								World.setUnoccupiedTile(tileX, tileY);
								died = true;
								return;

						}
						// Below state 7 the current animation plays, and an attack animation falls
						// back to breathing (row 0) after one cycle.
						if (aiState < 7) {
							animateMe();
							if (animationFrameAdd == 0) {
								if (animationCycle == 1) {
									setAnimation(0);
								}
							}
						}

						handleWalkMovement();

					}
					break;

				case 2:
					// card pickup
					floatY += ySpeed;
					// Bounce: ySpeed is in sixteenths of a pixel per frame and gains 4 per frame
					// above the rest height, up to 64. On landing the next bounce uses ySpeedAdd,
					// which halves each time until above -2 and then becomes 0, so a drop started
					// with -32 rebounds with -32, -16, -8, -4 and -2, then rests.
					y = floatY >> 4;

					if (ySpeed<64) {
						if (y < startY) {
							ySpeed += 4;
						}
					}
					if (y >= startY) {
						y = startY;
						floatY = y << 4;
						ySpeed = ySpeedAdd;
						ySpeedAdd = ySpeedAdd>>1;
						if (ySpeedAdd > -2) {
							ySpeedAdd = 0;
						}
					}

					// Target equals position so invadingPlayerSpot tests where the pickup is now.
					targetX = x;
					targetY = y;

					// No pickup until aiCountdown frames have passed, 16 at spawn and 32 for
					// station summons.
					if (aiCountdown > 0) {
						aiCountdown--;
					} else {

						if (invadingPlayerSpot(myPlayer)) {

							boolean grabbed = false;

							// Cards whose itemProperties column 3 is 4 unlock directly instead of
							// entering the deck; the rest call addCardToDeck with flags for zero
							// energy and state 1, and stay on the map when it returns false.
							if (Globals.itemProperties[subType][3] == 4) {
								World.unlockedItems[subType] = true;
								World.unlockedCodexCard[subType] = true;
								grabbed = true;
							} else {
								grabbed = World.addCardToDeck(subType, (energy==0), (aiState==1));
							}

							if (grabbed) {
								World.addMessage(3, subType, myPlayer, true);

								Audio.playSoundPitched(Audio.FX_GRAB);

								if (energy==0) {
									Globals.triggerTut(12, false);
								} else {
									Globals.triggerTut(11, false);
								}

								myCanvas.myPlayer.increaseXP(1);

								died = true;
								return;
							}
						}
					}

					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}

					if (alpha>200) {
						doShine();
					}

					// A pickup that has stopped bouncing on a tile with a solid tile below hops
					// with -24 every 32 frames.
					if (World.isSolidTile(tileX, tileY + 1)) {
						if (ySpeedAdd == 0) {
							if (World.worldAge % 32 == 0) {
								ySpeedAdd = -24;
							}
						}
					}

					// A pickup whose energy damage brought to 0 or below sparks every 4 frames.
					if (energy <= 0) {
						if (World.worldAge % 4 == 0) {
							FXEntityList.add(8, x, y + getMyRandomValue(h - 3), 0, this);
							if (World.getTile(tileX, tileY).visibleByPlayer) {
								World.doVoltageSound = true;
							}
						}
					}

					World.addShadow(x - 1, targetY + h - 2, this);
					break;


				case 3:
					switch (subType) {
						case 2:
							// Station subtype 2 emits an effect every other frame, its alpha,
							// depth and pass matched to the station.
							if (World.worldAge % 2 == 0) {
								int pFX = FXEntityList.add(9, x + (getMyRandomValue(8)), y + (getMyRandomValue(4)), 0, this);
								if (pFX>=0) {
									FXEntityList.myList[pFX].alpha = alpha;
									FXEntityList.myList[pFX].depth = h;
									FXEntityList.myList[pFX].renderPass = 7;
								}
							}
							break;

						case 3:
							// transporter pad
							if (aiState == 0) {
								// The pad opens the transporter dialog when the player arrives,
								// unless it is the pad they last teleported to, and waits in state
								// 4 until they step off; the last-used pad is lit and shows its
								// second frame.
								if (isPlayerOnTile(myPlayer, tileX, tileY)) {
									if ((myPlayer.lastTeleporterX != tileX) || (myPlayer.lastTeleporterY != tileY)) {
										uidialog.initTransporter(myPlayer);
										aiState = 4;
									}
								}
							} else if (isPlayerOnTile(myPlayer, tileX, tileY) == false) {
								aiState = 0;
							}

							xOffset = baseXOffset;
							if ((myCanvas.myPlayer.lastTeleporterX == tileX) && (myCanvas.myPlayer.lastTeleporterY == tileY)) {
								Light.addLight(x + 8, y + 16, 32, 0, 0.9f, 0.88f, 0.92f, 1f, true);
								xOffset = baseXOffset + w;
							}
							break;

						case 4:
							if (World.worldAge % 2 == 0 && onScreen) {
								int pFX = FXEntityList.add(8, x + (getMyRandomValue(8)), y + (getMyRandomValue(4)), 0, this);
								if (pFX>=0) {
									FXEntityList.myList[pFX].alpha = alpha;
									FXEntityList.myList[pFX].depth = h;
									FXEntityList.myList[pFX].renderPass = 7;
								}
								if (World.getTile(tileX, tileY).visibleByPlayer) {
									World.doVoltageSound = true;
								}
							}
							break;

						case 5:
							// fire beam
							if (PlayerEntity.hasTrinket == 3 || World.hasFiremanApp) {
								return;
							}
							// Reached only without trinket 3 and the fireman app; the beam lights
							// and highlights the line between startX/Y and targetX/Y that
							// updateTurn computed, horizontally unless myDirection is 0.
							Light.addLight(x + (w >> 1), y + (h), 64, 5, 0.9f, 0.3f, 0.04f, 1f, false);
							if (myDirection != 0) {
								for (int i=0;i<5;i++) {
									FXEntityList.add(9, x - (getMyRandomValue(x - startX) + 4), y + 14 + (getMyRandomValue(6) - 3), 0, this);
									FXEntityList.add(9, x + 14 + getMyRandomValue(targetX - x), y + 14 + (getMyRandomValue(6) - 3), 0, this);
								}
								for (int i = x >> 4; i >= startX >> 4; i--) {
									World.highLightMap(i, (y + 14) >> 4, 255);
								}
								for (int i = x >> 4; i <= targetX >> 4; i++) {
									World.highLightMap(i, (y + 14) >> 4, 255);
								}
							} else {
								for (int i=0;i<5;i++) {
									FXEntityList.add(9, x + 5 + (getMyRandomValue(6) - 3), y + 14 - getMyRandomValue(y + 14 - startY), 0, this);
									FXEntityList.add(9, x + 5 + (getMyRandomValue(6) - 3), y + 17 + getMyRandomValue(targetY - (y + 17)), 0, this);
								}
								for (int i = y >> 4; i >= startY >> 4; i--) {
									World.highLightMap(x >> 4, i, 255);
								}
								for (int i = y >> 4; i <= targetY >> 4; i++) {
									World.highLightMap(x >> 4, i, 255);
								}
							}
							break;
					}
					break;

				case 4:
					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}
					break;

				case 5:
					// The light colour depends on which of the two random looks init gave the
					// metal crate.
					if (xOffset == 224) {
						Light.addLight(x + 8, y + 9, 64, 4, 1f, 0.1f, 0f, 1f, false);
						Light.addLight(x + 8, y + 9, 32, 5, 1f, 0.5f, 0.3f, 1f, false);
						Light.addLight(x + 8, y + 9, 32, 11, 1f, 0.2f, 0.1f, 1f, false);
					} else {
						Light.addLight(x + 8, y + 9, 64, 4, 0f, 0.1f, 1f, 1f, false);
						Light.addLight(x + 8, y + 9, 32, 5, 1f, 0.01f, 0.16f, 0.7f, false);
						Light.addLight(x + 8, y + 9, 32, 11, 0.1f, 0.2f, 1f, 1f, false);
					}
					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}
					break;

				case 6:
					// Bombs show their remaining fuse (energy) and highlight their blast square
					// every frame.
					World.addMessage(2, energy, this, true);
					for (int tx = tileX - subType; tx <= tileX + subType; tx++) {
						for (int ty = tileY - subType; ty <= tileY + subType; ty++) {
							World.highLightMap(tx, ty, 255);
						}
					}
					break;

				case 7:
					// Signal bombs keep a signal of 75 on the 3x3 square and 100 on their own tile
					// while they burn.
					for (int tx = tileX - 1; tx <= tileX + 1; tx++) {
						for (int ty = tileY - 1; ty <= tileY + 1; ty++) {
							World.addSignal(tx, ty, 75, 0);
							World.highLightMap(tx, ty, 255);
						}
					}
					World.addMessage(2, energy, this, true);
					World.addSignal(tileX, tileY, 100, 0);
					break;

				case 8:
					if (World.world == 12) {
						Light.addLight(x + 3, y + 9, 24, 4, 1f, 0.4f, 0f, alpha / 255f * 1f, false);
						Light.addLight(x + 3, y + 9, 12, 5, 0.9f, 0.4f, 0f, alpha / 255f * 0.9f, false);
						if (World.worldAge % 2 == 0) {
							FXEntityList.add(9, x + getMyRandomValue(2) - 1, y, 0, this);
						}
					} else {
						Light.addLight(x + 3, y + 9, 48, 4, 0f, 0.4f, 1f, alpha / 255f * 1f, false);
						Light.addLight(x + 3, y + 9, 24, 5, 0f, 0.4f, 0.9f, alpha / 255f * 0.9f, false);
						Light.addLight(x + 3, y + 9, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
					}
					break;

				case 9:
					// The exit console keeps its floor tile at 0 and its tile occupied every
					// frame.
					World.setFloorTile(tileX, tileY, 0);
					World.setTileOccupied(tileX, tileY, this);
					// An unpowered subtype 0 console accepts no items; once the exit has power it
					// gets item 23 and a marker, a single time.
					if (subType == 0) {
						if (WorldGenerator.exitHasPower == false) {
							allowedItems = null;
						} else {
							if (allowedItems == null) {
								FXEntityList.add(18, x + (w >> 1) - 7, y - 16, 0, this);
								allowedItems = new int[1];
								allowedItems[0] = 23;
							}
						}
					}
					// Every third tick the door halves grow back to 7 pixels in state 0 or shrink
					// to 1 in states 2 and 3.
					switch (aiState) {
						case 0:
							if (World.worldAge % 3 == 0) {
								if (extraSprites[0].w < 7) {
									extraSprites[0].w++;
									extraSprites[0].xOffset--;
								}
								if (extraSprites[1].w < 7) {
									extraSprites[1].w++;
									extraSprites[1].x--;
								}
							}
							break;

						case 2:
						case 3:
							if (World.worldAge % 3 == 0) {
								if (extraSprites[0].w > 1) {
									extraSprites[0].w--;
									extraSprites[0].xOffset++;
								}
								if (extraSprites[1].w > 1) {
									extraSprites[1].w--;
									extraSprites[1].x++;
								}
							}
							break;

					}

					extraSprites[0].depth = 4;
					extraSprites[1].depth = 4;
					extraSprites[0].alpha = alpha;
					extraSprites[1].alpha = alpha;

					SpriteList.addSprite(extraSprites[0]);
					SpriteList.addSprite(extraSprites[1]);
					break;

				case 10:
					visible = true;
					// Floor flamer looks follow the 0, 1, 2 cycle run by updateTurn; state 1 is
					// the one with flames and light.
					switch (aiState) {
						case 0:
							yOffset = baseYOffset + h;
							break;

						case 1:
							yOffset = baseYOffset + h;
							if (World.getTile(tileX, tileY).seenByPlayer) {
								FXEntityList.add(9, x + (getMyRandomValue(8)), y + (getMyRandomValue(4)), 0, this);
							}
							Light.addLight(x + (w >> 1), y + (h), 32, 5, 0.9f, 0.3f, 0.04f, 1f, false);
							break;

						case 2:
							yOffset = baseYOffset;
							break;
					}
					break;

				case 12:
					if (!World.hasLight) {
						Light.addLight(x + 6, y + 4, 24, 5, 0.7f, 0.2f, 1f, alpha / 128f * 0.9f, false);
					} else {
						Light.addLight(x + 6, y + 4, 32, 4, 0.7f, 0.2f, 1f, alpha / 128f * 0.9f, false);
					}
					// A live pod animates; an opened one (903) only emits an effect every 33
					// frames.
					if (aiState != 903) {
						animateMe();
					} else if (fireDelay > 0) {
						fireDelay--;
					} else {
						FXEntityList.add(11, x + 4, y + 7, 0, this);
						fireDelay = 32;
					}
					break;

				case 13:
					Light.addLight(x + 6, y + 4, 64, 4, 0.4f, 1f, 0.1f, alpha / 128f * 0.9f, false);
					// Barrels bubble at a random multiple of 8 frames and, while armed, show the
					// countdown, highlight the 5x5 blast square and fade in the armed look.
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						if (onScreen) {
							FXEntityList.add(12, x + 3 + getMyRandomValue(6), y + getMyRandomValue(4), 0, this);
						}
						fireDelay = (getMyRandomValue(8) + 2) * 8;
					}
					if (aiState == 903) {
						if (aiCountdown >= 0) {
							World.addMessage(2, aiCountdown, this, true);
						}
						for (int tx = tileX - 2; tx <= tileX + 2; tx++) {
							for (int ty = tileY - 2; ty <= tileY + 2; ty++) {
								World.highLightMap(tx, ty, 255);
							}
						}
						// fade in while counting down
						extraSprites[0].alpha = (int) ((animDelay - aiCountdown - 1) * (255f / animDelay));
						extraSprites[0].depth = 2;
						SpriteList.addSprite(extraSprites[0]);
					}
					break;

				case 14:
					Light.addLight(x + 6, y + 4, 64, 4, 0f, 0.3f, 1f, alpha / 128f * 0.9f, false);
					if (aiState == 903) {
						for (int tx = tileX - 2; tx <= tileX + 2; tx++) {
							for (int ty = tileY - 2; ty <= tileY + 2; ty++) {
								World.addSignal(x, y, 100, 7);
								World.highLightMap(tx, ty, 255);
							}
						}
						if (aiCountdown >= 0) {
							World.addMessage(2, aiCountdown, this, true);
						}
						// fade in while counting down
						extraSprites[0].alpha = (int) ((animDelay - aiCountdown - 1) * (255f / animDelay));
						extraSprites[0].depth = 2;
						SpriteList.addSprite(extraSprites[0]);
					}
					break;

				case 15:
					Light.addLight(x + 8, y + 8, 32, 5, 0.7f, 1f, 0.2f, alpha / 255f * 0.9f, false);
					// Acid marks its tile as a floor hazard, which targetPlayer avoids three times
					// in four.
					World.setFloorHazard(tileX, tileY, true);
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						if (onScreen) {
							FXEntityList.add(12, x + getMyRandomValue(12), y + getMyRandomValue(12), 0, this);
						}
						fireDelay = (getMyRandomValue(8) + 2) * 8;
					}
					break;

				case 16:
					Light.addLight(x + 8, y + 8, 32, 5, 1f, 0.7f, 0f, alpha / 255f * 0.9f, false);
					// Burning floor marks a hazard, sets floor tile 160, adds a type 2 signal and
					// removes itself once off screen.
					World.setFloorHazard(tileX, tileY, true);
					World.setFloorTile(tileX, tileY, 160);
					FXEntityList.add(9, x + getMyRandomValue(12), y + getMyRandomValue(12), 0, this);
					World.addSignal(x, y, 25, 2);
					if (!onScreen) {
						died = true;
					}
					break;

				case 17:
					// Shining scenery sweeps like a pickup; the sick variants 6 and 7 emit a
					// strength-100 signal on their tile each frame.
					if (subType == 3 && alpha > 200) {
						doShine();
					}
					if (subType == 6 || subType == 7) {
						World.addSignal(tileX, tileY, 100, 0);
					}
					break;

				case 18:
					// Live plants flip between two looks every 9 frames, starting from the random
					// phase init gave them.
					if (aiState < 903) {
						Light.addLight(x + 16, y + 7, 32, 5, 1f, 0.6f, 0f, alpha / 255f * 0.9f, false);
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 8;
							if (xOffset == baseXOffset) {
								xOffset = baseXOffset + w;
							} else {
								xOffset = baseXOffset;
							}
						}
					}
					break;

				case 19:
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						if (onScreen) {
							// Spores puff with effect variant subType + 1.
							FXEntityList.add(12, x + getMyRandomValue(12), y + getMyRandomValue(12), subType + 1, this);
						}
						fireDelay = (getMyRandomValue(8) + 2) * 8;
					}
					break;

				case 20:
					// NPC states: 0 and 4 keep the tile occupied, 800 removes the NPC, and 903
					// frees the tile once and moves to 904, after which the NPC keeps facing the
					// player and walking without occupying a tile.
					switch (aiState) {
						case 0:
						case 4:
							World.setTileOccupied(tileX, tileY, this);
							break;

						case 800:
							World.setUnoccupiedTile(tileX, tileY);
							died = true;
							return;

						case 903:
							World.setUnoccupiedTile(tileX, tileY);
							aiState++;
							return;
					}
					if (myPlayer.tileX < tileX) {
						flipX = true;
					} else if (myPlayer.tileX > tileX) {
						flipX = false;
					}
					animateMe();
					if (animationFrameAdd == 0 && animationCycle == 1) {
						setAnimation(0);
					}
					handleWalkMovement();
					break;

				case 21:
					for (int tx = tileX - 1; tx <= tileX + 1; tx++) {
						for (int ty = tileY - 1; ty <= tileY + 1; ty++) {
							World.highLightMap(tx, ty, 255);
						}
					}
					// Tiny bombs blink between two looks every 9 frames.
					if (animDelay > 0) {
						animDelay--;
					} else {
						animDelay = 8;
						if (xOffset != baseXOffset) {
							xOffset = baseXOffset;
						} else {
							xOffset = baseXOffset + w;
						}
					}
					break;

				case 23:
					// The scorch decal keeps alpha at 200 or less; other decals are half as opaque
					// as their tile.
					if (subType == 999) {
						alpha = World.getTile(tileX, tileY).alphaVisibility;
						if (alpha > 200) {
							alpha = 200;
						}
					} else {
						alpha = World.getTile(tileX, tileY).alphaVisibility / 2;
					}
					break;

				case 24:
					// falling object coming in diagonally from off screen
					if (aiState == 0) {
						// State 0 records the landing spot and start tile, then rewinds the comet
						// along its diagonal until it is past the right screen edge and above the
						// top; state 1 waits in updateTurn, and state 2 moves it 2 pixels left and
						// down per frame until it reaches or passes the landing spot, where die
						// runs as a subtype 1 blast.
						targetX = x;
						targetY = y;
						startX = x >> 4;
						startY = y >> 4;
						xSpeed = -32;
						ySpeed = 32;
						while (x < Render.width || y > World.offsetY - 16) {
							floatX -= xSpeed;
							floatY -= ySpeed;
							x = floatX >> 4;
							y = floatY >> 4;
						}
						aiState = 1;
						aiCountdown = 4;
						floatX = x << 4;
						floatY = y << 4;
					} else if (aiState == 2) {
						floatX += xSpeed;
						floatY += ySpeed;
						x = floatX >> 4;
						y = floatY >> 4;
						int pFX = FXEntityList.add(9, x + 8 + getMyRandomValue(8), y + getMyRandomValue(8), 0, this);
						if (pFX >= 0) {
							FXEntityList.myList[pFX].renderPass = 7;
						}
						if (x <= targetX || y >= targetY) {
							x = targetX;
							y = targetY;
							floatX = x << 4;
							floatY = y << 4;
							aiState = 4;
							World.setScreenshake(2);
							subType = 1;
							die();
						}
					}
					// From state 1 the landing marker blinks, visible 16 of every 32 frames, and
					// the 3x3 impact area is highlighted.
					if (aiState >= 1) {
						extraSprites[0].x = targetX;
						extraSprites[0].y = targetY;
						extraSprites[0].alpha = 128;
						if (World.worldAge % 32 < 16) {
							SpriteList.addSprite(extraSprites[0]);
						}
						for (int tx = startX - 1; tx <= startX + 1; tx++) {
							for (int ty = startY - 1; ty <= startY + 1; ty++) {
								World.highLightMap(tx, ty, 255);
							}
						}
					}
					break;

				case 25:
				case 28:
					switch (aiState) {
						case 0:
							xOffset = baseXOffset;
							break;

						case 2:
							// A rocket about to fire (countdown 1) highlights its column from the
							// tile below down to the first solid tile. Looks: base when idle, one
							// width along when charged, two widths just before firing.
							if (myType == 25 && aiCountdown == 1) {
								startY = ((y + h) >> 4) + 1;
								startX = (x + (w >> 1)) >> 4;
								while (!World.isSolidTile(startX, startY)) {
									World.highLightMap(startX, startY, 255);
									startY++;
								}
							}
							if (aiCountdown == 1) {
								xOffset = baseXOffset + (w << 1);
							} else {
								xOffset = baseXOffset + w;
							}
							break;

						case 3:
							xOffset = baseXOffset + w;
							break;
					}
					break;

				case 26:
					hasShadow = false;
					// The blob swaps between two looks every 13 to 15 frames.
					if (animDelay > 0) {
						animDelay--;
					} else {
						if (xOffset == baseXOffset) {
							xOffset += w;
						} else {
							xOffset = baseXOffset;
						}
						animDelay = getMyRandomValue(3) + 12;
					}
					// Alive, the eye changes to a random frame every 17 to 24 frames; dying, the
					// blob shakes and spatters each frame for the 80 frames die set, then bursts
					// into a large cloud of effects and is removed.
					if (aiState != 903) {
						if (aiCountdown > 0) {
							aiCountdown--;
						} else {
							extraSprites[0].xOffset = getMyRandomValue(6) * 16 + 576;
							aiCountdown = getMyRandomValue(8) + 16;
						}
					} else {
						// dying
						World.setScreenshake(2);
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), getMyRandomValue(3) + 2, this);
						if (aiCountdown % 2 == 0) {
							if (aiCountdown % 6 == 0) {
								Audio.playSoundPitched(Audio.FX_GORESPLAT);
							}
							FXEntityList.add(10, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
						}
						if (aiCountdown > 0) {
							aiCountdown--;
						} else {
							Audio.playSoundPitched(Audio.FX_EXPLODE);
							Audio.playSoundPitched(Audio.FX_GORESPLAT);
							for (int i = 0; i < 48; i++) {
								FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 101, this);
							}
							for (int i = 0; i < 24; i++) {
								FXEntityList.add(13, x + getMyRandomValue(w), y + getMyRandomValue(h), -1, this);
								if (i % 3 == 0) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 104, this);
								}
							}
							Audio.playSoundPitched(Audio.FX_THEBLOBDIE);
							died = true;
							Globals.triggerTut(30, true);
						}
					}
					Light.addLight(x + 48, y + 29, 48, 4, 0.4f, 1f, 0.1f, alpha / 128f * 0.9f, false);
					Light.addLight(x + 90, y + 22, 24, 4, 0.4f, 1f, 0.1f, alpha / 128f * 0.9f, false);
					Light.addLight(x + (w >> 1), y + h - 8, 48, 2, 0f, 0.08f, 1f, alpha / 128f * 0.9f, false);
					extraSprites[0].x = x + 64;
					extraSprites[0].y = y + 67;
					// The eye shifts 4 pixels towards the player when they are more than 24 pixels
					// left or right of the blob's centre.
					if (myPlayer.x < x + (w >> 1) - 24) {
						extraSprites[0].x -= 4;
					} else if (myPlayer.x > x + (w >> 1) + 24) {
						extraSprites[0].x += 4;
					}
					extraSprites[0].depth = 5;
					SpriteList.addSprite(extraSprites[0]);
					break;

				case 27:
					// Turbine and incubator lights; the incubator's extra sprite cycles through
					// 710, 740 and 770 on the sheet every 8 frames at three quarters of the
					// entity's alpha.
					if (subType == 8) {
						Light.addLight(x + 16, y + 14, 80, 5, 1f, 0.6f, 0f, 1f, false);
						Light.addLight(x + 30, y + 16, 80, 5, 0f, 0.6f, 1f, 1f, false);
					} else if (subType == 9) {
						extraSprites[0].x = x + 1;
						extraSprites[0].y = y + 9;
						extraSprites[0].alpha = alpha - (alpha >> 2);
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 7;
							extraSprites[0].xOffset += 30;
							if (extraSprites[0].xOffset > 770) {
								extraSprites[0].xOffset = 710;
							}
						}
						SpriteList.addSprite(extraSprites[0]);
						Light.addLight(x + 16, y + 26, 80, 5, 0f, 1f, 0.7f, 1f, false);
						Light.addLight(x + 16, y + 44, 32, 5, 0f, 0.4f, 1f, 1f, false);
					}
					break;

				case 29:
					// The web keeps floor tile 64; a player stepping on it without trinket 1 loses
					// 3 turns, and state 1 stops it catching them again until they leave.
					World.setFloorTile(tileX, tileY, 64);
					if (aiState == 0) {
						if (isPlayerOnTile(myPlayer, tileX, tileY) && PlayerEntity.hasTrinket != 1) {
							aiState = 1;
							myPlayer.skipTurn = 3;
						}
					} else if (aiState == 1 && !isPlayerOnTile(myPlayer, tileX, tileY)) {
						aiState = 0;
					}
					break;

				case 30:
					if (myPlayer.tileX < tileX) {
						flipX = true;
					} else if (myPlayer.tileX > tileX) {
						flipX = false;
					}
					animateMe();
					if (animationFrameAdd == 0) {
						setAnimation(0);
					}
					break;

				case 31:
					// trinket pickup, swaps with the trinket the player is carrying
					if (aiState == 0) {
						// A trinket the player already carries is dropped as a new trinket entity
						// on their tile; that one starts in state 2 from init, so it is not
						// grabbed back until the player steps off.
						if (invadingPlayerSpot(myPlayer)) {
							if (PlayerEntity.hasTrinket >= 0) {
								int dropped = MonsterEntityList.add(31, myPlayer.tileX, myPlayer.tileY, PlayerEntity.hasTrinket, null);
								if (dropped >= 0) {
									MonsterEntityList.myList[dropped].preLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
								}
							}
							PlayerEntity.hasTrinket = subType;
							Audio.playSoundPitched(Audio.FX_GRAB);
							Globals.triggerTut(subType + 33, true);
							aiState = 2;
							died = true;
							return;
						}
					} else if (aiState == 2 && !invadingPlayerSpot(myPlayer)) {
						aiState = 0;
					}
					extraSprites[0].x = x + (w >> 1) - (extraSprites[0].w >> 1);
					extraSprites[0].y = y + 14 - extraSprites[0].h;
					extraSprites[0].depth = 7;
					SpriteList.addSprite(extraSprites[0]);
					break;

				case 32:
					// The wall blocks the tile row stored in startY: state 0 sets it to tile 0,
					// states 2 and 4 to tile 2. States 1 and 3 raise or lower the wall one pixel
					// per frame to 32 or 0, and state 4 starts lowering when the player, visible
					// or not, is within 1 tile of the blocked tile.
					World.setFloorTile(tileX, startY, 0);
					World.setRadar(tileX, tileY, 4);
					switch (aiState) {
						case 0:
							World.tileMap[tileX + startY * 228].tile = 0;
							break;

						case 1:
							if (h < 32) {
								h++;
								y--;
							} else {
								aiState = 2;
								animDelay = 3;
							}
							break;

						case 2:
							World.tileMap[tileX + startY * 228].tile = 2;
							break;

						case 3:
							if (h > 0) {
								h--;
								y++;
							} else {
								aiState = 0;
								animDelay = 3;
							}
							break;

						case 4:
							World.tileMap[tileX + startY * 228].tile = 2;
							if (isPlayerSurroundingUs(myPlayer, tileX, startY, 1, true)) {
								aiState = 3;
								Audio.playSoundPitched(Audio.FX_STONEDOOR);
							}
							break;
					}
					break;

				case 33:
					// The tornado cycles through three frames, flipping after each cycle, with
					// debris every 4 frames.
					if (animDelay > 0) {
						animDelay--;
					} else {
						xOffset += w;
						if (xOffset >= baseXOffset + w * 3) {
							flipX ^= true;
							xOffset = baseXOffset;
						}
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), getMyRandomValue(2), this);
						animDelay = 3;
					}
					handleWalkMovement();
					// A player on the tornado's tile has a 50 percent chance to trigger a
					// reshuffle and then, if still there, another 50 percent to be thrown
					// elsewhere.
					if (isPlayerOnTile(myPlayer, tileX, tileY) && getMyRandomValue(100) < 50) {
						World.reshuffle();
						if (isPlayerOnTile(myPlayer, tileX, tileY) && getMyRandomValue(100) < 50) {
							// look for a free spot to teleport the player to, widening the range after each 16 failed tries
							int destX = tileX + getMyRandomValue(12) - 6;
							int destY = tileY + getMyRandomValue(12) - 6;
							// The search starts at range 6 and gives up at 16: a target must be
							// free, non-solid, pass hasEnoughEmptyRoom with range 2 and lie
							// outside hidden rooms and rooms with locked doors. Each run of failed
							// tries widens the range by one, about 170 draws at most; when range
							// reaches 16 the player stays put.
							int range = 6;
							int tries = 16;
							while (range < 16 && (World.isSolidTile(destX, destY) || World.isOccupied(destX, destY)
									|| !hasEnoughEmptyRoom(destX, destY, 2) || World.roomAt(destX, destY).isHiddenRoom
									|| World.roomAt(destX, destY).hasLockedDoor)) {
								destX = tileX + getMyRandomValue(range * 2) - range;
								destY = tileY + getMyRandomValue(range * 2) - range;
								if (tries <= 0) {
									range++;
									tries = 16;
								} else {
									tries--;
								}
							}
							if (range < 16) {
								myCanvas.myPlayer.setPosition(destX << 4, (destY << 4) - 2);
								World.focusCameraOnPlayer(myCanvas.myPlayer);
								World.recalculateFOV = true;
								FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
								Audio.playSoundPitched(Audio.FX_APPEAR);
							}
							// Each throw costs one energy; init gives 3, so the tornado disappears
							// after its third throw.
							energy--;
							if (energy == 0) {
								died = true;
							}
						}
					}
					World.setFloorHazard(tileX, tileY, true);
					break;

				case 34:
					// fruit pickup
					floatY += ySpeed;
					// Fruit bounces exactly like a pickup and can be eaten once its 16-frame delay
					// is over.
					y = floatY >> 4;

					if (ySpeed<64) {
						if (y < startY) {
							ySpeed += 4;
						}
					}
					if (y >= startY) {
						y = startY;
						floatY = y << 4;
						ySpeed = ySpeedAdd;
						ySpeedAdd = ySpeedAdd>>1;
						if (ySpeedAdd > -2) {
							ySpeedAdd = 0;
						}
					}

					targetX = x;
					targetY = y;

					if (aiCountdown > 0) {
						aiCountdown--;
					} else if (invadingPlayerSpot(myPlayer)) {
						Audio.playSoundPitched(Audio.FX_EAT);
						// With unlockedItems[96] every fruit has effect 0 and the 10 percent bad
						// roll cannot happen; effect 0 heals 1 for small fruit and 3 for large, or
						// on the bad roll damages by the same amounts. Effect 1 makes the player
						// sick unless unlockedItems[97] is set.
						if (World.unlockedItems[96]) {
							World.fruitEffects[subType] = 0;
						}
						switch (World.fruitEffects[subType]) {
							case 0:
								if (getMyRandomValue(100) < 10 && !World.unlockedItems[96]) {
									Globals.tutorialSeen[44] = false;
									Globals.triggerTut(44, true);
									if (w == 8) {
										myPlayer.decreaseEnergy(1);
									} else {
										myPlayer.decreaseEnergy(3);
									}
								} else {
									Globals.triggerTut(43, true);
									if (w == 8) {
										myPlayer.increaseEnergy(1);
									} else {
										myPlayer.increaseEnergy(3);
									}
								}
								break;

							case 1:
								if (!myPlayer.isSick) {
									Globals.triggerTut(45, true);
								}
								if (!World.unlockedItems[97]) {
									myPlayer.isSick = true;
								}
								break;
						}
						died = true;
						return;
					}

					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}

					if (alpha>200) {
						doShine();
					}

					World.addShadow(x - 1, targetY + h - 2, this);
					break;

				case 35:
					// The wall terminal reclaims its tile every frame.
					World.setTileOccupied(tileX, tileY, this);
					break;

				case 36:
					// Electric floor flickers to a random look every 3 frames, requests the
					// voltage sound, marks a hazard and a type 5 signal, and removes itself off
					// screen.
					Light.addLight(x + 8, y + 8, 32, 5, 0f, 0.3f, getMyRandomValue(20) / 100f + 0.8f, alpha / 255f * 0.9f, false);
					if (animDelay > 0) {
						animDelay--;
					} else {
						flipX ^= true;
						xOffset = baseXOffset + getMyRandomValue(3) * w;
						animDelay = 2;
						World.doVoltageSound = true;
					}
					World.setFloorHazard(tileX, tileY, true);
					FXEntityList.add(8, x + getMyRandomValue(12), y + getMyRandomValue(12), 0, this);
					World.addSignal(x, y, 25, 5);
					if (!onScreen) {
						died = true;
					}
					break;
			}

			if (visible && alpha > 64 && hasShadow) {
				World.addShadow(x - 1, y + h - 2, this);
			}

			if (hitCountdown > 0) {
				hitCountdown--;
			}

			isFirstFrame = false;
		}
	}


	/**
	 * Turns spent seeking (state 4) without finding a destination; updateTurn returns the alien to
	 * idle once this exceeds settings[19], the smell sense.
	 */
	public int lostPlayerFromSightCount = 0;
	/**
	 * When true, turn and frame logic run even off screen or on unseen tiles; init sets it for
	 * burning floor, comets and electric floor.
	 */
	public boolean selfHandleOffScreen = false;

	@Override
	public final void updateTurn(PlayerEntity p, World world) {
		super.updateTurn(p, world);

	    // Entities that do not handle themselves off screen skip the whole turn on unseen tiles or
	    // off screen, with turnCount zeroed.
	    if (!selfHandleOffScreen) {
			if (!World.getTile(tileX, tileY).seenByPlayer) {
				turnCount = 0;
				return;
			}

			if (!onScreen) {
				turnCount = 0;
				return;
			}
		}

		switch (myType) {
        case 0: {
            // Closed keyed doors raise tutorial 4 within 6 tiles and open by themselves when the
            // player stands next to them carrying trinket 4.
            if (aiState == 4 && isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
                Globals.triggerTut(4, false);
			}

			if (aiState == 4 && isPlayerSurroundingUs(p, tileX, tileY, 1, true) && PlayerEntity.hasTrinket == 4) {
				triggerInteraction();
			}

        } break;
		
        case 1: {
		    // Frozen aliens only count down the 8 turns set by the ice blast card, then shatter
		    // free.
		    if (isFrozen) {
			    isFronzeCountdown--;
			    if (isFronzeCountdown <= 0) {
					isFrozen = false;
				    Audio.playSoundPitched(Audio.FX_ICEBREAK);
					for (int m = 4; --m>=0;) {
						FXEntityList.add(1, x+getMyRandomValue(w), y+getMyRandomValue(h), 102, this);
					}					
			    }
			    return;
		    }

            switch (aiState) {
				case 0: {
				    // Idle: the alien holds its tile and clears its destination. Types with
				    // settings[23] = 1 attack a player directly beside them on a settings[12] roll
				    // (otherwise target them) or wander; all others ask checkOurTriggers for a
				    // destination.
				    World.setTileOccupied(tileX, tileY, this);

				    moveToTileX = -1;
				    moveToTileY = -1;
				    if (settings[23] == 1) {
					    if (isPlayerSurroundingUsNonDiagonally(p, tileX, tileY, 1)) {
						    // yes, try if we can attack him
						    if (getMyRandomValue(100) <= settings[12]) {
							    uideck.init(this, allowedActions);
							    uideck.attackPlayer(this);
						    } else {
							    moveToTileX = myCanvas.myPlayer.tileX;
							    moveToTileY = myCanvas.myPlayer.tileY;
						    }
					    } else if (!isSleepy) {
						    // wander around
						    World.setUnoccupiedTile(tileX, tileY);

						    // Wandering tries one step in myDirection; a blocked step only turns
						    // the alien for the next turn (up to left, right to up, down to right,
						    // left to down). The new tile is claimed at once so others cannot pick
						    // it.
						    switch (myDirection) {
							    case 0: { // up?
								    if (!World.isSolidTile(tileX, tileY - 1) && !World.isOccupied(tileX, tileY-1)) {
									    targetX = x;
									    targetY = y - 16;
								    } else {
									    myDirection = 3;
								    }
								    break;
							    }
							    case 1: { // right?
								    if (!World.isSolidTile(tileX + 1, tileY) && !World.isOccupied(tileX + 1, tileY)) {
									    targetX = x + 16;
									    targetY = y;
									    flipX = false;
								    } else {
									    myDirection = 0;
								    }
								    break;
							    }
							    case 2: { // down?
								    if (!World.isSolidTile(tileX, tileY + 1) && !World.isOccupied(tileX, tileY+1)) {
									    targetX = x;
									    targetY = y + 16;
								    } else {
									    myDirection = 1;
								    }
								    break;
							    }
							    case 3: { // left?
								    if (!World.isSolidTile(tileX - 1, tileY) && !World.isOccupied(tileX - 1, tileY)) {
									    targetX = x - 16;
									    targetY = y;
									    flipX = true;
								    } else {
									    myDirection = 2;
								    }
								    break;
							    }
						    }
						    World.setTileOccupied((targetX + (w>>1)) >> 4, (targetY + (h-2)) >> 4, this);
					    }
				    } else {
					    checkOurTriggers();
				    }

				    // Tutorial 17 introduces angry aliens once one is within 6 tiles of a visible
				    // player.
				    if (isAngry && !Globals.tutorialSeen[17] && isPlayerSurroundingUs(p, tileX, tileY, 6, false)) {
					    Globals.triggerTut(17, false);
				    }

				    // found a spot to move to, start seeking
				    if (moveToTileX != -1) {
					    aiState = 4;
					    lostPlayerFromSightCount = 0;
				    }
				} break;
				
				case 4: {
				    // Seeking: each turn settings[11] is the chance to look again, and angry
				    // aliens always do. A found destination resets the lost counter and takes one
				    // targetPlayer step; if that step would land on the player, the alien stays
				    // and attacks a visible player on a settings[12] roll. No destination counts
				    // as a lost turn.
				    if (getMyRandomValue(100) < settings[11] || isAngry) { // our self alert chance.
				    		World.setUnoccupiedTile(tileX, tileY);
						    moveToTileX = -1;
						    moveToTileY = -1;

						    checkOurTriggers();

						    if (moveToTileX < 0) {
							    lostPlayerFromSightCount++;
						    } else {
							    lostPlayerFromSightCount = 0;

							    int toX = moveToTileX<<4;
							    int toY = moveToTileY<<4;
								// set direction to 'no direction' , like when we spawn.
								myDirection = -1;

								targetPlayer(toX, toY, world, false);
							    // check if we invade the player spot
							    if (invadingPlayerSpot(p)) {
								    targetY = y;
									targetX = x;
								    if (!p.invisible && getMyRandomValue(100) <= settings[12]) {
									    uideck.init(this, allowedActions);
									    uideck.attackPlayer(this);
									}
							    } else if (isAngry && World.unlockedItems[79] && isPlayerSurroundingUs(p, tileX, tileY, 4, false)) {
									// With unlockedItems[79], an angry alien within 4 tiles of a
									// visible player calms down.
									isAngry = false;
							    }
						    }

						    // Claims the tile of the step target at once, or the alien's own tile
						    // again when no step was made.
						    World.setTileOccupied( ((targetX + (w>>1)) >> 4), ((targetY+(h-2)) >> 4), this);
						}

				    if (targetX < x) {
					    flipX = true;
				    } else if (targetX > x) {
					    flipX = false;
				    }

				    // The alien gives up and goes idle after more than settings[19] lost turns,
				    // e.g. the 9th for Fidget with 8, or on 80 percent of turns with
				    // unlockedItems[80].
				    if (lostPlayerFromSightCount > settings[19] || (World.unlockedItems[80]) && getMyRandomValue(100) < 80) {
					    aiState = 0;
				    }
				} break;
				
				case 5: { // once spawned in, we need this.
				    // A hiding alien appears only when a visible player is within 3 tiles and its
				    // tile is free; the Hunter roars and shows tutorial 27 the first time.
				    if (isPlayerSurroundingUs(p, tileX, tileY, 3, false) && !World.isOccupied(tileX, tileY) && !p.invisible) {
					    World.setTileOccupied(tileX, tileY, this);
					    FXEntityList.add(16, this.x, this.y, 0, this);
						if (subType == 18) {
							Audio.playSoundPitched(Audio.FX_BIGROAR);
							if (World.isFirstHunter) {
								Globals.triggerTut(27, true);
								World.isFirstHunter = false;
							}
						} else {
					    	Audio.playSoundPitched(Audio.FX_APPEAR);
						}
					    visible = true;
						aiState = 0;
				    }
				} break;
				
				case 6: { // mimic.
					// The mimic reveals itself when a visible player is directly beside it: its
					// species rectangle replaces the crate disguise and it attacks at once.
					if (isPlayerSurroundingUsNonDiagonally(p, tileX, tileY, 1) && !p.invisible) {
						// reveal our real shape
						baseXOffset = xOffset = alienBaseTypes[subType][0];
						baseYOffset = yOffset = alienBaseTypes[subType][1];
						w = alienBaseTypes[subType][2];
						h = alienBaseTypes[subType][3];
						
						aiState = 0;
						Audio.playSoundPitched(Audio.FX_MIMIC);
						uideck.init(this, allowedActions);
						uideck.attackPlayer(this);
					}
				} break;
				
				case 7: {
					// The tentacle emerges facing the player, switching to state 8 with animation
					// row 3; updateAnimation completes the emergence and may attack.
					if (isPlayerSurroundingUsNonDiagonally(p, tileX, tileY, 1) && !p.invisible) {
						if (p.x < x) {
							flipX = true;
						} else {
							flipX = false;
						}
						aiState = 8;
						setAnimation(3);
						for (int i = 3; i >= 0; i--) {
							FXEntityList.add(1, x + getMyRandomValue(8), y + getMyRandomValue(8), 103, this);
						}
						Audio.playSoundPitched(Audio.FX_DEBRISTONES);
						visible = true;
					}
				} break;
				
				case 800: {
				    // momentary stun
				    if (aiCountdown > 0) {
					    aiCountdown--;
					} else {
					    aiState = 0;
				    }
				} break;
            }

			// While active, Baby cid leaves acid on 10 percent of turns and Cybergon drops a tiny
			// bomb on 18 percent.
			if (subType == 7 && getMyRandomValue(100) < 10) {
				MonsterEntityList.add(15, tileX, tileY, 0, this);
			} else if (subType == 12 && getMyRandomValue(100) < 18) {
				MonsterEntityList.add(21, tileX, tileY, 1, this);
			}
        } break;
		
        case 3: {
			// A station's state 2 (text shown) resets once the player is outside its 3x3 area; the
			// rest applies only to the fire beam, subtype 5.
			if (aiState == 2 && !isPlayerSurroundingUs(p, tileX, tileY, 1, true)) {
			    aiState = 0;
			}
		
			if (subType != 5) break;

		    // The beam switches between vertical (0) and horizontal (1) every third turn:
		    // aiCountdown runs 2, 1, 0, then the old line's hazard flags are cleared, the
		    // direction flips and the count restarts.
		    if (aiCountdown > 0) {
			    aiCountdown--;
		    } else {
				if (!World.hasFiremanApp) {
					// clear the hazard line of the previous direction
					switch (myDirection) {
					case 0: {
					    for (int ty = tileY - 1; !World.isSolidTile(tileX, ty) && ty > tileY - 4; ty--) {
						    World.setFloorHazard(tileX, ty, false);
						    startY = ty<<4;
						}
					    for (int ty = tileY + 1; !World.isSolidTile(tileX, ty) && ty < tileY + 4; ty++) {
						    World.setFloorHazard(tileX, ty, false);
						    targetY = ty<<4;
						}
					} break;
					case 1: {
					    for (int tx = tileX - 1; !World.isSolidTile(tx, tileY) && tx > tileX - 4; tx--) {
						    World.setFloorHazard(tx, tileY, false);
						    startX = tx<<4;
						}
					    for (int tx = tileX + 1; !World.isSolidTile(tx, tileY) && tx < tileX + 4; tx++) {
						    World.setFloorHazard(tx, tileY, false);
						    targetX = tx<<4;
						}
					} break;
					}
				}

			    if (myDirection == 0) {
				    myDirection = 1;
				} else {
				    myDirection = 0;
			    }
			    aiCountdown = 2;
		    }

			// Trinket 3 stops the beam from dealing damage or marking hazards.
			if (PlayerEntity.hasTrinket == 3) return;
				
			// set damage, floorHazard and highlight on tiles
			switch (myDirection) {
			case 0: {
			    // Up to 3 tiles each side along the current axis, stopping at the first solid
			    // tile, take 4 damage of type 2, become hazards and are highlighted; the last tile
			    // on each side is stored in pixels as startY/targetY (or startX/targetX) for the
			    // beam drawing.
			    for (int ty = tileY - 1; !World.isSolidTile(tileX, ty) && ty > tileY - 4; ty--) {
				    World.addDamagePlayer(tileX, ty, 4, this, 2);
				    World.addDamageMonsters(tileX, ty, 4, this, 2);
				    World.setFloorHazard(tileX, ty, true);
				    World.highLightMap(tileX, ty, 255);
				    startY = ty<<4;
				}
			    for (int ty = tileY + 1; !World.isSolidTile(tileX, ty) && ty < tileY + 4; ty++) {
				    World.addDamagePlayer(tileX, ty, 4, this, 2);
				    World.addDamageMonsters(tileX, ty, 4, this, 2);
				    World.setFloorHazard(tileX, ty, true);
				    World.highLightMap(tileX, ty, 255);
				    targetY = ty<<4;
				}
			} break;
			case 1: {
			    for (int tx = tileX - 1; !World.isSolidTile(tx, tileY) && tx > tileX - 4; tx--) {
				    World.addDamagePlayer(tx, tileY, 4, this, 2);
				    World.addDamageMonsters(tx, tileY, 4, this, 2);
				    World.setFloorHazard(tx, tileY, true);
				    World.highLightMap(tx, tileY, 255);
				    startX = tx<<4;
				}
			    for (int tx = tileX + 1; !World.isSolidTile(tx, tileY) && tx < tileX + 4; tx++) {
				    World.addDamagePlayer(tx, tileY, 4, this, 2);
				    World.addDamageMonsters(tx, tileY, 4, this, 2);
				    World.setFloorHazard(tx, tileY, true);
				    World.highLightMap(tx, tileY, 255);
				    targetX = tx<<4;
				}
			} break;
			}
		} break;
		
        case 6: {
			// The bomb's fuse burns one energy per turn and detonates at 0.
			energy--;
			if (energy == 0) {
				die();
				died = true;
			}
        } break;
		
        case 7: {
			// Signal bombs also send a ring of 45 effects each turn and replay their sound every
			// 49 turns.
			energy--;
			if (energy == 0) {
				die();
				died = true;
			}
	            for (int j = 0; j < 360; j += 8) {
		            FXEntityList.add(6, x + (w>>1), y + (h>>1), j, this);
		        }

	            if (fireDelay > 0) {
		            fireDelay--;
		        } else {
	                Audio.playSoundPitched(Audio.FX_SIGNALBOMB);
	                fireDelay = 48;
				}				
        } break;
		
        case 8: {
			// Outside world 12, scenery sparks an electric floor on its tile with a 1 in 400
			// chance per turn.
			if (World.world != 12) {
				if (getMyRandomValue(400) < 1) {
					MonsterEntityList.add(36, tileX, tileY, 0, this);
				}
			}			
        } break;
		
        case 9: {
			// Next to the player the console shows on radar; without power a subtype 0 console
			// only raises tutorial 46, otherwise it opens (state 2) with a sound on the first
			// turn, and closes again once the player is more than 3 tiles away.
			if (isPlayerSurroundingUs(p, tileX, tileY, 1, true)) {
				World.setRadar(tileX, tileY, 2);
				if (!WorldGenerator.exitHasPower && subType <= 0) {
					Globals.triggerTut(46, true);
					break;
				}
				
				if (aiState != 2) {
					Audio.playSoundPitched(Audio.FX_OPENDOOR);
				}
				aiState = 2;
				
				if (subType == 1) {
					Globals.triggerTut(32, true);
				} else {
					Globals.triggerTut(5, false);
				}
			} else {
				if (!isPlayerSurroundingUs(p, tileX, tileY, 3, true) && (WorldGenerator.exitHasPower || subType == 1)) {
					aiState = 0;
				}
			}
        } break;
		
        case 10: {
			// The flamer cycles through states 0, 1 and 2 each turn and burns only in state 1 for
			// 1 damage; trinket 3 or the fireman app hold it in the harmless state 2.
			aiState++;
			if (aiState == 3) {
				aiState = 0;
			}
			if (PlayerEntity.hasTrinket == 3 || World.hasFiremanApp) {
				aiState = 2;
			}

			if (aiState == 1) {
				World.addDamagePlayer(tileX, tileY, 1, this, 2);
				World.addDamageMonsters(tileX, tileY, 1, this, 2);
			}
        } break; 
		
        case 12: {
			// With the player beside it, diagonals included, a live pod bursts on a settings[11]
			// roll followed by a 25 percent one, about 30 x 25 = 7.5 percent per turn with its
			// row.
			if (getMyRandomValue(100) <= settings[11] && aiState < 903 && isPlayerSurroundingUs(p, tileX, tileY, 1, false)) {
			    if (getMyRandomValue(100) < 25) {
				    die();
			    }
		    }
        } break;
        case 13: {
			// Acid barrels hatch Baby cids around them on a settings[11] roll (5 in their row)
			// while ammunition lasts, then continue without a break into the shared countdown
			// below.
			if (aiState < 903 && getMyRandomValue(100) <= settings[11] && fireAmmoCount > 0) {
				spawnAroundUs(7, 25);
				fireAmmoCount--;
			}
		}
        case 14: {
			// After the countdown set by triggerInteraction, the barrel or bomb frees its tile and
			// explodes over the 5x5 square: tiles whose value is not 1 are destroyed, those left
			// non-solid take damage, and barrels leave acid on free tiles with a chance falling by
			// 10 from 100 after each one.
			if (aiState == 903) {
			    aiCountdown--;

			    if (aiCountdown < 0) {
				    World.setUnoccupiedTile(tileX, tileY);

					Audio.playSoundPitched(Audio.FX_EXPLODE);
					FXEntityList.add(17, x, y, 0, this);
					MonsterEntityList.add(23, tileX, tileY, 999, null);

				    int spawnChance = 100;
			
				    // loop in a 2 square radius
				    for (int bx = tileX - 2; bx <= tileX + 2; bx++) {
					    for (int by = tileY - 2; by <= tileY + 2; by++) {
                            if (World.getTile(bx, by).tile != 1) {
                                World.destroyTile(bx, by);
                                if (!World.isSolidTile(bx, by)) {
                                    if (myType == 14) {
							            World.addDamageMonsters(bx, by, 10, this, 6);
							            World.addDamagePlayer(bx, by, 10, this, 6);
							        } else {
							            // Barrel damage is type 1 from a non-player, which
							            // updateTurnRespond ignores for aliens whose settings[22]
							            // is 21.
							            World.addDamageMonsters(bx, by, 3, this, 1);
							            World.addDamagePlayer(bx, by, 3, this, 1);
								    } 
								    if (myType == 13 && !World.isOccupied(bx, by) && getMyRandomValue(100) <= spawnChance) {
								        MonsterEntityList.add(15, bx, by, 0, this);
										// lower spawn chance.
										spawnChance -= 10;
							        }
				                }
							}
					    }
				    }

				    // Plasma bombs also send a ring of effects and leave an electric floor.
				    if (myType == 14) {
			            for (int j = 0; j < 360; j += 8) {
						    FXEntityList.add(6, x + 8, y + h-3, j, this);
						}

					    MonsterEntityList.add(36, tileX, tileY, 0, this);
				    }
				    World.setScreenshake(4);
				    died = true;
			    }
		    }
		} break;
		
        case 15: {
			// Acid hurts everything on its tile by 1 each turn for the 64 turns set in init.
			World.addDamagePlayer(tileX, tileY, 1, this, 1);
			World.addDamageMonsters(tileX, tileY, 1, this, 1);
			aiCountdown--;
			if (aiCountdown <= 0) {
				died = true;
			}
		} break;

        case 16: {
			// Burning floor sets rather than adds 1 damage of type 2 on its tile. When its
			// countdown ends it tries three random neighbours, lights each that is neither solid
			// nor destroyed floor, then removes itself and its hazard flag.
			World.setDamagePlayer(tileX, tileY, 1, this, 2);
			World.setDamageMonsters(tileX, tileY, 1, this, 2);

			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
			    int attempts = 3;
			    while (--attempts>=0) {
				    targetX = tileX;
				    targetY = tileY;
				    switch (getMyRandomValue(4)) {
					    case 0: {
						    targetY = tileY - 1;
						} break;
					case 1: {
					    targetX = tileX + 1;
					} break;
					case 2: {
					    targetY = tileY + 1;
					} break;
					case 3: {
					    targetX = tileX - 1;
					} break;
				    }
				    if (!World.isSolidTile(targetX, targetY) && !World.isFloorDestroyed(targetX, targetY)) {
					    MonsterEntityList.add(16, targetX, targetY, 0, this);
					}
				}
			    died = true;
			    World.setFloorHazard(tileX, tileY, false);
			}			
		} break;

        case 19: {
			// Spore effect by World.sporeTypes: 1 heals the player, 2 poisons player and monsters
			// with damage type 3, and 3 attracts with a strong signal and sends type 10 damage,
			// which updateTurnRespond turns into anger instead of harm.
			switch (World.sporeTypes[subType]) {
				case 1: {
					World.addHealingPlayer(tileX, tileY, 1, this);
				} break;
				case 2: {
					World.addDamagePlayer(tileX, tileY, 1, this, 3);
					World.addDamageMonsters(tileX, tileY, 1, this, 3);
				} break;
				case 3: {
					World.addSignal(tileX, tileY, 200, 0);
					World.addDamageMonsters(tileX, tileY, 1, this, 10);
				} break;
			}

			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
				died = true;
			}
		
        } break;
        case 21: {
			// Tiny bombs explode after the 6 turns set in init.
			aiCountdown--;
			if (aiCountdown <= 0) {
				die();
			}
		} break;
        case 22: {
			// Plant fighters attack a player beside them on a settings[11] roll (5 in their row)
			// followed by a 25 percent one.
			if (getMyRandomValue(100) <= settings[11] && aiState < 903 && isPlayerSurroundingUs(p, tileX, tileY, 1, false)) {
			    if (getMyRandomValue(100) < 25) {
				    uideck.init(this, allowedActions);
					uideck.attackPlayer(this);
				}
			}
		} break;
		
        case 24: {
			// A comet waits in state 1 for 4 turns, then becomes visible and starts falling in
			// state 2.
			if (aiCountdown > 0) {
				aiCountdown--;
			}
			if (aiState == 1) {
			    if (aiCountdown <= 0) {
					visible = true;
				    aiState = 2;
				}
			}
		} break;
		
        case 25: {
			// Rocket mounts fire at a visible player within 6 tiles unless the player holds
			// trinket 3. State 0 charges to 2 with a 2-turn delay; at 0 the shot hits the 6-tile
			// column from its own tile downwards for 4 damage, then state 3 waits 4 turns and
			// returns to 0. Leaving the range drops any charge.
			if (isPlayerSurroundingUs(p, tileX, tileY, 6, false) && PlayerEntity.hasTrinket != 3) {
				if (aiState == 0) { // not charged
					aiState = 2; // charged
					aiCountdown = 2; // delay till shoot
				} else {
					if (aiCountdown > 0) {
						aiCountdown--;
						if (aiCountdown == 0) {
							// shoot
							if (aiState == 2) {
								int fxIndex = FXEntityList.add(2, x + (w>>1)-4, y + h + 2, 4, p);
								if (fxIndex >= 0) {
									FXEntityList.myList[fxIndex].xSpeed = 0;
									FXEntityList.myList[fxIndex].rotate = 180;
									FXEntityList.myList[fxIndex].aiState = 4;
								}
								for (int i = tileY; i < tileY+6; i++) {
									World.addDamageMonsters(tileX, i , 4, this, 7);
									World.addDamagePlayer(tileX, i , 4, this, 7);
								}
								aiState = 3;
								aiCountdown = 4;
							} else {
								aiState = 0; // reload
							}
						}
					}
				}
			} else {
				if (aiState < 4) { // if in reloading stage, dont change
					aiState = 0;
				}
			}
		
        } break;
		
        case 27: {
			switch (subType) {
				case 0: {
					if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
						// Proximity tutorials for the crashed ship, the statue and subtype 6; the
						// ship also starts world event 5 when no event is running.
						Globals.triggerTut(21, true);
						if (World.worldEvent == 0) {
							World.worldEvent = 5;
						}
					}
				} break;
			case 5: {
				if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
					Globals.triggerTut(28, true);
				}
			} break;
			case 6: {
				if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
					Globals.triggerTut(51, true);
				}
			} break;
			}
		
        } break;
		
        case 28: {
			// Wall critters act on 32 percent of turns while a visible player is within 2 tiles
			// and ammunition is left. From state 0 the first such turn shakes loose debris and
			// arms (state 2, countdown 1); the next spawns a Critero on the free tile below,
			// spending one ammunition, and later ones count 4 down before the next spawn.
			if (fireAmmoCount > 0 && isPlayerSurroundingUs(p, tileX, tileY, 2, false)) {
				if (getMyRandomValue(100) < 32) {
					if (aiState == 0) {
						aiState = 2;
						aiCountdown = 1;
						Audio.playSoundPitched(Audio.FX_DEBRISTONES);
						FXEntityList.add(1, x + getMyRandomValue(w)-2, y + h + getMyRandomValue(4), 103, this);			
						FXEntityList.add(1, x + getMyRandomValue(w)-2, y + h + getMyRandomValue(4), 4, this);			
						FXEntityList.add(1, x + getMyRandomValue(w)-2, y + h + getMyRandomValue(4), 4, this);			
					} else {
						if (aiCountdown > 0) {
							aiCountdown--;
							if (aiCountdown == 0) {
								if (aiState == 2) {
									if (!World.isSolidTile(tileX, tileY+1) && !World.isOccupied(tileX, tileY+1)) {
										int monsterIndex = MonsterEntityList.add(1, tileX, tileY+1, 17, this);
										if (monsterIndex >= 0) {
											MonsterEntityList.myList[monsterIndex].preLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
										}
									    Audio.playSoundPitched(Audio.FX_MIMIC);
										fireAmmoCount--;
									}
									aiCountdown = 4;
								}
							}
						}
					}
				}
			}
		
        } break;
		
        case 30: {
			// Minibosses reclaim their centre tile every turn.
			World.setTileOccupied(tileX, tileY, this);
		} break;
		
        case 32: {
            switch (aiState) {
			case 0: {
				// Lowered wall: after animDelay turns it rises when its tile is free, unless it is
				// subtype 2 or above and a visible player is within 2 tiles; it blocks the row at
				// startY as soon as it starts rising.
				World.tileMap[tileX + (startY) * 228].tile = 0;
				
				if (animDelay > 0) {
					animDelay--;
				} else {
					if (!World.isOccupied(tileX, tileY) && !(subType >= 2 && isPlayerSurroundingUs(p, tileX, tileY, 2, false))) {
						aiState = 1;
						animDelay = 3;
						
						World.tileMap[tileX + (startY) * 228].tile = 2;
						
						if (isPlayerSurroundingUs(p, tileX, tileY, 8, false)) {
							Audio.playSoundPitched(Audio.FX_STONEDOOR);
						}
					}
				}
				
			} break;
			case 2: { // open door
				
				// Raised wall: it holds for animDelay turns, then starts lowering (state 3,
				// animated per frame) with a sound if the player is within 8 tiles.
				World.tileMap[tileX + (startY) * 228].tile = 2;
				
				if (subType == 2) { // stay open
					aiState = 4;
				}
			
				if (animDelay > 0) {
					animDelay--;
				} else {
					aiState = 3;
					if (isPlayerSurroundingUs(p, tileX, tileY, 8, false))
						Audio.playSoundPitched(Audio.FX_STONEDOOR);
				}
			} break;
		
			case 4: {
				// State 4 stays raised until updateAnimation sees the player near the blocked
				// tile.
				World.tileMap[tileX + (startY) * 228].tile = 2;
				if (animDelay > 0) {
					animDelay--;
				}
			
			} break;
			
			}
		} break;
		
        case 33: {
			// try up to 8 random directions until a free one is found
			int found = 0;
			// A blocked direction moves on to the next try without setting found; a free one moves
			// the target 16 pixels that way.
			for (int tries = 8; found == 0 && tries > 0; tries--) {
				myDirection = getMyRandomValue(4);
				switch (myDirection) {
					case 0: {
						if (World.isSolidTile(tileX, tileY-1)) {
							continue;
						}
						targetY -= 16;
					} break;
				
					case 1: {
						if (World.isSolidTile(tileX+1, tileY)) {
							continue;
						}
						targetX += 16;
					} break;
				
					case 2: {
						if (World.isSolidTile(tileX, tileY+1)) {
							continue;
						}
						targetY += 16;
					} break;
				
					case 3: {
						if (World.isSolidTile(tileX-1, tileY)) {
							continue;
						}
						targetX -= 16;
					} break;
				}
				found = 1;
			}

			if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
                Globals.triggerTut(41, false);
			}

		} break;
		
		case 35: {
			// Standing next to a wall terminal shows tutorial 48 and marks it on the radar.
			if (isPlayerSurroundingUs(p, tileX, tileY, 1, true)) {
				Globals.triggerTut(48, false);
				World.setRadar(tileX, tileY, 6);
			}
		} break;
		
        case 36: {
			// Electric floor works like burning floor with damage type 5, but spreads to at most
			// two neighbours and skips tiles already marked as hazards.
			World.setDamagePlayer(tileX, tileY, 1, this, 5);
			World.setDamageMonsters(tileX, tileY, 1, this, 5);
			
			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
			    int attempts = 2;
			    while (--attempts>=0) {
				    targetX = tileX;
				    targetY = tileY;
				    switch (getMyRandomValue(4)) {
					    case 0: {
						    targetY = tileY - 1;
						} break;
					case 1: {
					    targetX = tileX + 1;
					} break;
					case 2: {
					    targetY = tileY + 1;
					} break;
					case 3: {
					    targetX = tileX - 1;
					} break;
				    }
				    if (!World.isSolidTile(targetX, targetY) && !World.getFloorHazard(targetX, targetY)) {
					    MonsterEntityList.add(36, targetX, targetY, 0, this);
					}
				}
			    died = true;
			    World.setFloorHazard(tileX, tileY, false);
			}
		
        } break;
        }
	}


    @Override
    public final void updateTurnRespond() {
        super.updateTurnRespond();
        // Entities in the removal states take no healing or damage.
        if (aiState >= 903) {
            return;
        }
        if (myType == 1) {
            // Aliens read damage from the tile they are heading to, the same tile die and
            // invadingPlayerSpot use.
            int tempCenterX = targetX + (w >> 1);
            int tempCenterY = targetY + h - 2;
            tileX = tempCenterX >> 4;
            tileY = tempCenterY >> 4;
        }
        // Healing on the tile is applied before damage, as for the player.
        int healing = World.getMonsterHealing(tileX, tileY);
        if (healing > 0) {
            increaseEnergy(healing);
        }
        // Check tile damage
        int monsterDamage = World.getMonsterDamage(tileX, tileY);
        int monsterDamageType = World.getMonsterDamageType(tileX, tileY);
        EntitySprite damageDealer = World.getDamageDealer(tileX, tileY);

        // a genocided species takes its full energy as damage
        if (myType == 1 && subType == World.genocidedSpecies) {
            monsterDamage = maxEnergy;
            monsterDamageType = 4;
        }
        // the first hit heals instead of doing damage
        if (isSuccubus) {
            increaseEnergy(monsterDamage);
            isSuccubus = false;
            monsterDamage = 0;
        }
        // MAIN TILE DAMAGE
        if (monsterDamage > 0 && monsterDamage >= settings[6]) {
            // non-player damage of type 1 is ignored when settings[22] is 21
            if (!((damageDealer != null && !damageDealer.isPlayer && monsterDamageType == 1 && settings.length >= 22) && (settings[22] == 21))) {
                // subtype 12 of type 1 ignores damage dealt by type 21
                if (!(myType == 1 && subType == 12 && damageDealer != null && damageDealer.myType == 21)) {
                    // Type 10 damage, from attracting spores, makes the target angry and deals
                    // nothing.
                    if (monsterDamageType == 10) {
                        isAngry = true;
                        monsterDamage = 0;
                    }
                    justGotHit = false;

                    // Only hits of at least settings[6] get here, e.g. 6 per hit for doors and 2
                    // for barrels.
                    switch (myType) {
                        // Pickups lose energy but are never removed by damage; energy is clamped
                        // to 0 unless the damage type is 1, 3 or 9, which leave it negative.
                        // updateAnimation passes energy == 0 to addCardToDeck and sparks for any
                        // value at or below 0.
                        case 2:
                            if (subType == 12 || subType == 10 || subType == 11)    // these subtypes are invulnerable
                            {
                                energy = 999;
                            } else {
                                energy -= monsterDamage;
                                if (energy <= 0) {
                                    if (monsterDamageType != 3) {
                                        if (monsterDamageType != 1) {
                                            if (monsterDamageType != 9) {
                                                energy = 0;
                                            }
                                        }
                                    }
                                }
                            }
                            break;

                        // These types take no damage at all.
                        case 3:
                        case 6:
                        case 9:
                        case 20:
                        case 27:
                        case 29:
                        case 35:
                        case 36:
                            break;

                        case 12:
                            // A plant pod shows the damage like other monsters; reaching 0 while
                            // still closed calls die, which opens it, and reaching 0 again once
                            // open removes it with gore.
                            if (monsterDamage > 0 && monsterDamage >= settings[6]) {
                                hitCountdown = 3;
                                energy -= monsterDamage;
                                int damage = -monsterDamage;
                                World.addMessage(0, damage, this, true);
                                if (myCanvas.alienCard.cardOwner != null) {
                                    if (myCanvas.alienCard.cardOwner.getUID() == getUID()) {
                                        myCanvas.alienCard.damageDoneCountdown = 255;
                                        myCanvas.alienCard.damageDone = damage;
                                    }

                                }
                            }
                            justGotHit = true;
                            if (energy <= 0) {
                                energy = 0;
                                if (aiState == 903) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
                                    }
                                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                                    died = true;
                                    allowedActions = null;
                                    World.setUnoccupiedTile(tileX, tileY);
                                } else {
                                    die();
                                }
                            }
                            break;

                        case 13:
                        case 14:
                            // Barrels and bombs lose energy (1 in their rows) and, when it runs
                            // out, are armed through die and triggerInteraction.
                            if (monsterDamage > 0 && (monsterDamage >= settings[6] || monsterDamageType == 2)) {
                                hitCountdown = 3;
                                energy -= monsterDamage;
                            }
                            justGotHit = true;
                            if (energy <= 0) {
                                World.setUnoccupiedTile(tileX, tileY);
                                die();
                            }
                            break;

                        // Acid and burning floor are immune.
                        case 15:
                        case 16:
                            break;

                        default:
                            if (monsterDamage > 0 && monsterDamage >= settings[6]) {
                                hitCountdown = 3;
                                // The number shown is capped at the remaining energy: 5 damage
                                // against 3 energy shows -3.
                                int damage = -monsterDamage;
                                if (monsterDamage > energy) {
                                    damage = -energy;
                                }
                                energy -= monsterDamage;
                                World.addMessage(0, damage, this, true);
                                if (myCanvas.alienCard.cardOwner != null) {
                                    if (myCanvas.alienCard.cardOwner.getUID() == getUID()) {
                                        myCanvas.alienCard.damageDoneCountdown = 255;
                                        myCanvas.alienCard.damageDone = damage;
                                    }
                                }
                                // Hit effects differ by type: crates, metal crates with doors and
                                // hidden walls, plants and plant fighters, random scenery and
                                // everything else each get their own debris and sound.
                                if (myType == 4) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 1, this);
                                    }
                                    FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 100, this);
                                } else if (myType == 5 || myType == 0 || myType == 11) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 4, this);
                                    }
                                    FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 103, this);
                                } else if (myType == 18 || myType == 22) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
                                    }
                                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                                } else if (myType == 17) {
                                    if (subType == 3) {
                                        Audio.playSoundPitched(Audio.FX_GLASS);
                                    } else {
                                        Audio.playSoundPitched(Audio.FX_DEBRISTONES);
                                    }
                                } else {

                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
                                    }
                                    FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 101, this);
                                    if (myType == 1 && w >= 16 || h >= 16) {
                                        for (int j = 0; j < 3; j++) {
                                            FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 104, this);
                                        }

                                    }
                                    Audio.playSoundPitched(Audio.FX_MONSTERHURT1 + getMyRandomValue(2));
                                }
                                // An idle alien that gets hit starts seeking (state 4).
                                if (myType == 1) {
                                    if (aiState == 0) {
                                        aiState = 4;
                                    }

                                }
                            }

                            justGotHit = true;

                            // turnCount is zeroed and die runs once, since die moves the entity to
                            // 903 and this check then fails.
                            if (energy <= 0 && aiState < 903) {
                                energy = 0;
                                turnCount = 0;
                                die();
                            }
                            break;
                    }

                    if (settings[8] == 1) // check emp damage
                    {
                        // Only entities still alive are stunned: state 800 for 16 turns.
                        if (aiState < 903) {
                            if (!died) {
                                if (World.getEMPDamage(tileX, tileY) > 0) {
                                    aiState = 800;
                                    aiCountdown = 16;
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    public void useItem(int itemID, int power) {
        // Item 4 restores full energy; item 5 adds power without the cap that increaseEnergy
        // applies.
        if (itemID == 4) {
            energy = maxEnergy;
        } else if (itemID == 5) {
            energy += power;

        }
    }

}
