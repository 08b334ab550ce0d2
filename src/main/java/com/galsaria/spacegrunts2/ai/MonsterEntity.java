package com.galsaria.spacegrunts2.ai;
import com.galsaria.utils.Audio;

// class to offer monster and npc behaviour


public class MonsterEntity extends EntitySprite {
	/**
	 * Order must match lifeCreature, lifeHumanoid and lifeCyber, which index this array.
	 */
	public static final String[] lifeTypeNames={"Creature","Humanoid","Cyber"};

	// index for property array
	public static final int propFrameX=0;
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
	/**
	 * In the tables this column and the next hold Audio FX constants, not plain numbers; rows
	 * shorter than 21 or 22 values have neither.
	 */
	public static final int propAudioOnDie=20;
	public static final int propAudioOnInitiate=21;
	public static final int propAttackItem=22;
	public static final int propAttackWhenAttacked=23;
	/**
	 * In alienBaseTypes this column is -1 for most aliens; only spidero baby, spiderom and critero
	 * (11) and imp and skull (12) hold another value.
	 */
	public static final int propTargetMainSignal=24;
	public static final int propAlienType=25;
	public static final int propBaseWorld=26;
	/**
	 * Highest property index, so a row that supports every property needs 28 values (0..27); every
	 * alienBaseTypes row has exactly 28, while the properties and miniBaseTypes rows are shorter
	 * and throw ArrayIndexOutOfBoundsException for indices past their length.
	 */
	public static final int propTurnsPerRound=27;

	/**
	 * These values index lifeTypeNames and are the values stored in the propAlienType column of
	 * alienBaseTypes. For example, alienBaseTypes[alienRobo][propAlienType] is 2 (lifeCyber), and
	 * alienBaseTypes[alienRobo][propWeakEMP] is 1.
	 */
	public static final int lifeCreature=0;
	public static final int lifeHumanoid=1;
	public static final int lifeCyber=2;

	// AI States
	public static final int aiIdle=0;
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
	 * Sits just after aiKilled (903), with aiElectrocuted at 800, well apart from the small
	 * numbered states 0 to 8, so a new small state number cannot collide with these.
	 */
	public static final int aiWaitForPlayerToLeave=904;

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
	/**
	 * Declared after the fruit constant, but the properties rows follow the numeric value, so the
	 * electricfloor row comes last, after wallterminal (35).
	 */
	public static final int m_ELECTRICFLOOR=36;
	public static final int m_WALLTERMINAL=35;
	/**
	 * Equals the row count of properties, whose rows are looked up by these m_ values; a new type
	 * needs both a new row and a higher m_MAX. Most rows hold only 13 values (0..12), plantfighter
	 * 25, and theblob and miniboss 26, so read the higher property indices only for rows long
	 * enough to have them.
	 */
	public static final int m_MAX=37;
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

	public static final int maxRandomScenery=6;

	// npc stuff
	public static final int npcClearRoom=0;
	public static final int npcHasKeycardRed=1;
	public static final int npcHasRandomItem=2;
	public static final int npcHasDatacard=3;

	public static final int npcAlienTookKey=4;
	public static final int npcWorldTeleport=5;
	/**
	 * One past the last npc value (npcWorldTeleport is 5), so it works as the count of npc kinds.
	 */
	public static final int npcMax=6;


	// minibosses :)
	public static final int miniKingFire=0;
	public static final int miniKingMud=1;
	public static final int miniOrc=2;
	public static final int miniMinotaur=3;
	public static final int miniRockbash=4;
	public static final int miniCyclops=5;

	// alien values
	public static final int alienFidget=0;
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
	/**
	 * Equals the row count of alienBaseTypes, alienBaseNames and extraCards, all three indexed by
	 * these alien values, so adding an alien means adding a row to each in the same position.
	 */
	public static final int alienMAX=26;


	// animations
	public static final int animationBreath=0;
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
	 * Rows are indexed by the mini constants, 0 to 5. Each row holds 26 values (0..25), so
	 * propBaseWorld and propTurnsPerRound are past the end of every row here.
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
	 * Order follows the alien constants, and some display names differ from the constant names:
	 * alienSpaceThieves shows as "Scavenger" and alienSpacePirate as "Pirate".
	 */
	public static final String[] alienBaseNames={"Fidget","Babygon","Grocko","Bulbo","Robo","Goro","Spidero","Baby cid","Biggon","Scavenger","Martian","Pirate","Cybergon","Babyulk","Mimic","Tentacle","Spider-om","Critero","Hunter","Imp","Skull","Nilo","Brocko","Cid","Ooze","Acido"};


	/**
	 * One row per mini constant, in the same order as miniBaseTypes, with three values in each
	 * row.
	 */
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

	/**
	 * Six values, a single list rather than a per-type table like extraCards, whose rows range
	 * from 2 to 7 values each.
	 */
	public static final int[] theBlobCards={55,53,52,54,21,9};





}
