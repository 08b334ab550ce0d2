/*
 * Keeps a player's settings, control layouts, statistics, scores and unlock flags, and persists
 * them in a libGDX Preferences store named after the profile. The constructor sizes the arrays,
 * and the load and save loops then walk those lengths, so it must run first. loadSettings reads
 * each key into fields here and into arrays on Globals and World, and supplies a default when a
 * key is absent. saveSettings writes the same keys back under profileName, which loadSettings
 * sets, and then flushes. The statistic and unlock arrays are static, so every instance and the
 * static stat accessors share the arrays made by the latest constructor call.
 */
package com.galsaria.spacegrunts2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galsaria.spacegrunts2.ai.MonsterEntity;

public class PlayerProfile {
	public String profileName;

	public boolean dontAskSubscriptionAnymore;

	public boolean useMusic;
	public boolean useAmbient;
	public boolean useSFX;
	public boolean useFullscreen;
	public int storedWindowedModeID;

	public int lastDay;
	public int lastMonth;
	public int lastYear;
	public int lastVersionInfo;
	public boolean opNewsChar;

	/**
	 * Seven touch-control positions; -999 marks a slot with no position yet, and loadSettings also
	 * uses it as the default.
	 */
	public int[] stickX = new int[7];
	public int[] stickY = new int[7];
	public int touchSense = 1;
	public boolean touchSlidetoMove;
	public boolean fixedStick;

	/**
	 * Sixteen keyboard bindings; loadSettings uses -1 as the default for each unsaved slot.
	 */
	public int[] keyboardSettings = new int[16];

	public int gamma;

	/**
	 * Gamepad mappings with 12 slots each, allocated in the constructor; -999 means a slot is
	 * unset.
	 */
	public int [] controller1;
	public int [] controller2;

	public int gamepadDeadzone;
	public int dpadScale;
	public int controlsAlpha;

	public int musicVolume;
	public int soundVolume;
	public int ambientVolume;
	public boolean muteCaptain;

	public int pref_GoreAmount;
	public int pref_ScreenShake;
	public int pref_Starts;

	/**
	 * Indices into statistics, each saved under "stat_"+index; stat_max is the array length, so a
	 * new stat goes before it with stat_max raised, and renumbering would move saved values to
	 * other stats.
	 */
	public static final int stat_playSessions			= 0;
	public static final int stat_completedGames			= 1;
	public static final int stat_abortedGames			= 2;
	public static final int stat_character1Sessions		= 3;
	public static final int stat_character2Sessions		= 4;
	public static final int stat_character3Sessions		= 5;
	public static final int stat_character4Sessions		= 6;
	public static final int stat_totalAliensKilled		= 7;
	public static final int stat_totalDaysPlayed		= 8;
	public static final int stat_totalHoursPlayed		= 9;
	public static final int stat_totalMinutesPlayed		= 10;
	public static final int stat_totalSecondsPlayed		= 11;
	public static final int stat_cardsPlayed			= 12;
	public static final int stat_highestLevel			= 13;
	public static final int stat_max					= 14;

	/**
	 * Static, so each constructor call replaces these shared arrays for all instances.
	 */
	public static int[] 	statistics;
	public static int[] 	killedByStats;
	public int[] 			bestScoresPerClassLocal;
	public int[] 			bestScoresDaily;
	public static boolean[] permaUnlocked;
	public static boolean[] challengeCompleted;
	public static boolean[] unlockedTrinkets;
	public boolean[] 		gameInfo;
	public boolean hasDailyChallenge;

	/**
	 * Constructor defaults hold only until loadSettings, which has its own defaults (music volume
	 * 3, not 4). killedByStats gets one slot per alien base type, and bestScoresPerClassLocal gets
	 * one slot more than there are character names.
	 */
	public PlayerProfile() {
		stickX [0]=-999;
		stickY [0]=-999;

		controller1 = new int [12];
		controller2 = new int [12];

		musicVolume=4;
		soundVolume=7;
		ambientVolume=5;
		muteCaptain=false;

		statistics = new int [stat_max];
		killedByStats = new int [MonsterEntity.alienBaseTypes.length];

		bestScoresPerClassLocal 	= new int [Globals.characterNames.length+1];
		bestScoresDaily 			= new int [3];

		permaUnlocked 		= new boolean [Globals.buffcards.length];
		challengeCompleted 	= new boolean [8];
		unlockedTrinkets 	= new boolean [8];
		gameInfo 			= new boolean [3];

	}

	/**
	 * Has no bounds check: an id at or above stat_max throws ArrayIndexOutOfBoundsException, and a
	 * call before any constructor has run throws NullPointerException.
	 */
	public static final int getStat (int id) {
		return statistics[id];
	}

	/**
	 * Adds in plain int arithmetic, so a total past Integer.MAX_VALUE wraps to a negative number.
	 */
	public static final void increaseStat (int id, int amount) {
		statistics[id] += amount;
	}

	public static final void setStat (int id, int amount) {
		statistics[id] = amount;
	}

	/**
	 * Each get call returns its stated default when the key is absent, so a new profile name loads
	 * the defaults throughout.
	 */
	public final void loadSettings (String profileName) {
		this.profileName = profileName;
		Globals.debug("loadsettings()");
		Preferences prefs = Gdx.app.getPreferences(profileName);

		useMusic 				= prefs.getBoolean("usemusic", true);
		useAmbient 				= prefs.getBoolean("useambient", true);
		useSFX 					= prefs.getBoolean("usesfx", true);
		useFullscreen 			= prefs.getBoolean("useFullscreen", false);
		storedWindowedModeID 	= prefs.getInteger("storedWindowedModeID", 2);

		gamma			 		= prefs.getInteger("gamma", 0);

		musicVolume 			= prefs.getInteger("musicvolume", 3);
		ambientVolume			= prefs.getInteger("ambientvolume", 5);
		soundVolume 			= prefs.getInteger("soundvolume", 7);
		muteCaptain				= prefs.getBoolean("mutecaptain", false);

		pref_GoreAmount 		= prefs.getInteger("pref_gore", 7);
		pref_ScreenShake		= prefs.getInteger("pref_screenshake", 5);
		pref_Starts				= prefs.getInteger("pref_starts", 0);

		opNewsChar				= prefs.getBoolean("prefs_bldy", false);

		lastVersionInfo	= prefs.getInteger("gamenewslast", -1);

		// Keys are formed from prefix plus array position, so resizing an array drops saved
		// entries beyond the new length or leaves new slots at their defaults.
		int i = 0;
		for (i=0;i<gameInfo.length;i++) {
			gameInfo[i]	= prefs.getBoolean("seengameinfo"+i, false);
		}

		// get all the tutorial info
		for (i=0;i<Globals.tutorialSeen.length;i++) {
			Globals.tutorialSeen[i] = prefs.getBoolean("pref_tut"+i, false);
		}

		// get statistics
		for (i=0;i<statistics.length;i++) {
			statistics[i] = prefs.getInteger("stat_"+i, 0);
		}

		// get kill-stats
		for (i=0;i<killedByStats.length;i++) {
			killedByStats[i] = prefs.getInteger("stat_kills"+i, 0);
		}

		for (i=0;i<bestScoresPerClassLocal.length ;i++) {

			bestScoresPerClassLocal[i] = prefs.getInteger("local_class"+i, 0);
		}

		for (i=0;i<bestScoresDaily.length ;i++) {
			bestScoresDaily[i] = prefs.getInteger("local_daily"+i, 0);
		}

		// get codex data
		for (i=0;i<World.unlockedCodexForAlien.length;i++) {
			World.unlockedCodexForAlien[i]		= prefs.getBoolean("pref_cfa"+i, false);
			World.unlockedResearchForAlien[i]	= prefs.getInteger("pref_cfap"+i, 0);
		}
		for (i=0;i<World.unlockedCodexForEntities.length;i++) {
			World.unlockedCodexForEntities[i]		= prefs.getBoolean("pref_cfe"+i, false);
			World.unlockedResearchForEntities[i]	= prefs.getInteger("pref_cfep"+i, 0);
		}
		for (i=0;i<World.unlockedCodexStation.length;i++) {
			World.unlockedCodexStation[i]			= prefs.getBoolean("pref_cfs"+i, false);
			World.unlockedResearchForStation[i]		= prefs.getInteger("pref_cfsp"+i, 0);
		}

		for (i=0;i<World.unlockedCodexCard.length;i++) {
			World.unlockedCodexCard[i]	= prefs.getBoolean("pref_ucc"+i, false);
		}

		for (i=0;i<permaUnlocked.length;i++) {
			permaUnlocked[i]			= prefs.getBoolean("pref_bff"+i, false);
		}
		for (i=0;i<challengeCompleted.length;i++) {
			challengeCompleted[i]	= prefs.getBoolean("pref_opdr"+i, false);
		}
		for (i=0;i<unlockedTrinkets.length;i++) {
			unlockedTrinkets[i]	= prefs.getBoolean("pref_ding"+i, false);
		}


		lastDay					= prefs.getInteger("waarde1", 0);
		lastMonth				= prefs.getInteger("waarde2", 0);
		lastYear				= prefs.getInteger("waarde3", 0);

		// Iterates from length-1 down to 0.
		i=controller1.length;

		while (--i>=0) {
			controller1[i]		= prefs.getInteger("controller1"+i, -999);
			if (controller1[i]!=-999) {
				// With no saved controller2 value, a slot copies controller1's saved value, so the
				// second controller mirrors the first until it is saved separately; both stay -999
				// when neither is stored.
				controller2[i]		= prefs.getInteger("controller2"+i, controller1[i]);
			} else {
				controller2[i]		= prefs.getInteger("controller2"+i, -999);
			}

		}

		gamepadDeadzone = prefs.getInteger("deadzone", 4);
		dpadScale = prefs.getInteger("touchbuttonscale", 1);
		controlsAlpha = prefs.getInteger("controlsAlpha", 140);

		// Every slot, including 5 and 6, falls back to -999 when nothing is stored.
		i=stickX.length;
		while (--i>=0) {
			stickX[i]			= prefs.getInteger("stickx"+i, -999);
			stickY[i]			= prefs.getInteger("sticky"+i, -999);
		}

		touchSense 		= prefs.getInteger("touchSense", 1);
		fixedStick		= prefs.getBoolean("fixedStick", true);
		touchSlidetoMove= prefs.getBoolean("touchSlidetoMove", true);

		i=keyboardSettings.length;

		while (--i>=0) {
			keyboardSettings[i] = prefs.getInteger("kbSettings"+i, -1);
			if (keyboardSettings[i]!=-1) {
			}
		}
	}

	/**
	 * Places touch controls relative to screen size: with sh=480, slot 0 is at (16,398), slot 1 at
	 * (80,398), slot 2 at (48,368) and slot 3 at (48,432), and slot 4 is at (sw-52,360). Slots 5
	 * and 6 keep their previous values.
	 */
	public final void resetControls(int sw, int sh) {
		stickX [0]	= 16;
		stickY [0]	= sh-82;

		stickX [1]	= 80;
		stickY [1]	= stickY[0];

		stickX [2]	= 48;
		stickY [2]	= sh-112;

		stickX [3]	= 48;
		stickY [3]	= sh-48;

		stickX [4]	= sw-52;
		stickY [4]	= sh-120;
	}

	/**
	 * Mirrors loadSettings key for key, so a key renamed in one method must be renamed in the
	 * other, or the value falls back to its default on the next load.
	 */
	public final void saveSettings () {

		Globals.debug("savesettings()");
		Preferences prefs = Gdx.app.getPreferences(profileName);
		int i = 0;

		prefs.putBoolean("opsubs", dontAskSubscriptionAnymore);

		prefs.putBoolean("usemusic", useMusic);
		prefs.putBoolean("useambient", useAmbient);
		prefs.putBoolean("usesfx", useSFX);
		prefs.putBoolean("useFullscreen", useFullscreen);
		prefs.putInteger("storedWindowedModeID", storedWindowedModeID);

		prefs.putInteger("gamma", gamma);

		prefs.putInteger("musicvolume", musicVolume);
		prefs.putInteger("ambientvolume", ambientVolume);
		prefs.putInteger("soundvolume", soundVolume);
		prefs.putBoolean("mutecaptain", muteCaptain);

		prefs.putInteger("pref_gore", pref_GoreAmount);
		prefs.putInteger("pref_screenshake", pref_ScreenShake);
		prefs.putInteger("pref_starts", pref_Starts);

		prefs.putBoolean("prefs_bldy", opNewsChar);

		prefs.putInteger("gamenewslast", lastVersionInfo);

		// Array lengths are taken from the live arrays, so a profile saved after resizing keeps
		// only the current number of entries.
		for (i=0;i<gameInfo.length;i++) {
			prefs.putBoolean("seengameinfo"+i, gameInfo[i]);
		}

		// save all the tutorial info
		for (i=0;i<Globals.tutorialSeen.length;i++) {
			prefs.putBoolean("pref_tut"+i, Globals.tutorialSeen[i]);
		}

		// save statistics
		for (i=0;i<statistics.length;i++) {
			prefs.putInteger("stat_"+i, statistics[i]);
		}

		// save kill-stats
		for (i=0;i<killedByStats.length;i++) {
			prefs.putInteger("stat_kills"+i, killedByStats[i]);
		}

		// save highscores
		for (i=0;i<bestScoresPerClassLocal.length ;i++) {
			prefs.putInteger("local_class"+i, bestScoresPerClassLocal[i]);
		}
		for (i=0;i<bestScoresDaily.length ;i++) {
			prefs.putInteger("local_daily"+i, bestScoresDaily[i]);
		}

		// save codex info
		for (i=0;i<World.unlockedCodexForAlien.length;i++) {
			prefs.putBoolean("pref_cfa"+i, World.unlockedCodexForAlien[i]);
			prefs.putInteger("pref_cfap"+i, World.unlockedResearchForAlien[i]);
		}
		for (i=0;i<World.unlockedCodexForEntities		.length;i++) {
			prefs.putBoolean("pref_cfe"+i, World.unlockedCodexForEntities[i]);
			prefs.putInteger("pref_cfep"+i, World.unlockedResearchForEntities[i]);
		}
		for (i=0;i<World.unlockedCodexStation	.length;i++) {
			prefs.putBoolean("pref_cfs"+i, World.unlockedCodexStation[i]);
			prefs.putInteger("pref_cfsp"+i, World.unlockedResearchForStation[i]);
		}

		for (i=0;i<World.unlockedCodexCard.length;i++) {
			prefs.putBoolean("pref_ucc"+i, World.unlockedCodexCard[i]);
		}

		for (i=0;i<permaUnlocked.length;i++) {
			prefs.putBoolean("pref_bff"+i, permaUnlocked[i]);
		}
		for (i=0;i<challengeCompleted.length;i++) {
			prefs.putBoolean("pref_opdr"+i, challengeCompleted[i]);
		}
		for (i=0;i<unlockedTrinkets.length;i++) {
			prefs.putBoolean("pref_ding"+i, unlockedTrinkets[i]);
		}

		prefs.putInteger("waarde1", lastDay);
		prefs.putInteger("waarde2", lastMonth);
		prefs.putInteger("waarde3", lastYear);

		// Writes all seven stick slots, including -999 for unset ones, so the unset state survives
		// a reload.
		i=stickX.length;
		while (--i>=0) {
			prefs.putInteger("stickx"+i, stickX[i]);
			prefs.putInteger("sticky"+i, stickY[i]);
		}
		prefs.putInteger("touchSense", touchSense);
		prefs.putBoolean("fixedStick", fixedStick);
		prefs.putBoolean("touchSlidetoMove", touchSlidetoMove);

		i=keyboardSettings.length;

		while (--i>=0) {
			prefs.putInteger("kbSettings"+i, keyboardSettings[i]);
			if (keyboardSettings[i]!=-1) {
			}
		}

		// Both controller arrays are always saved, so once written, controller2 no longer falls
		// back to controller1 on load.
		i=controller1.length;
		while (--i>=0) {
			prefs.putInteger("controller1"+i, controller1[i]);
			prefs.putInteger("controller2"+i, controller2[i]);
		}
		prefs.putInteger("deadzone", gamepadDeadzone);
		prefs.putInteger("touchbuttonscale", dpadScale);

		prefs.putInteger("controlsAlpha", controlsAlpha);

		// libGDX Preferences keeps puts in memory until flush, so without this call nothing above
		// reaches storage.
		prefs.flush();
		Globals.debug(".....PlayerProfile:saved()");
	}
}
