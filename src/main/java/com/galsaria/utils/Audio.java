/*
 * Loads and plays every sound in the game through libGDX: one-shot effects indexed by the FX_
 * constants, one looped effect, captain's-log voice clips, an ambient track and a calm/fight music
 * pair that is cross-faded. preLoadassets queues files on an AssetManager, and initSounds then
 * fills the effect pool from it (or straight from disk) and allocates the trigger arrays. Game
 * code calls playSound or playSoundPitched to request an effect, and processTriggersTick must be
 * called once per tick to play requests and count down their per-effect delay. All state is static
 * and shared, so calls are expected on the single render thread.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.spacegrunts2.Globals;

public class Audio {

    /**
     * Not read anywhere in this class.
     */
    private static int oldMusicVolume, oldSoundVolume;

    /**
     * Flag values stored as the second entry of each myLoopSounds pair; they choose between
     * playSoundDirect and playSoundPitchedDirect in playLoop.
     */
    private static final int usePitch=1;
    private static final int noPitch=0;

    public static String soundFormat = ".mp3";
    public static String soundRoot = "audio/";

    /**
     * Volume settings are scaled by /10 for effects and voice clips, and by /1000 times a caller
     * multiplier for music and ambient. For example, SoundVolume 7 plays effects at 0.7, and
     * MusicVolume 10 with multiplier 80 gives 0.8.
     */
    public static int MusicVolume, SoundVolume,AmbientVolume;

    public static boolean useMusic, useSFX, useAmbient, useSamsungSafety;

    public static Music fightGameMusic, calmGameMusic, captainsLog, ambientMusic;
    /**
     * Current music gains, eased toward the matching target fields by handleCrossFade and pushed
     * to the players by updateVolumes.
     */
    public static float fightMusicVolume, calmMusicVolume;
    public static float fightMusicTargetVolume, calmMusicTargetVolume;

    public static int lastMusicID;
    /**
     * -1 means no forcing; any other value makes getMusic load nothing unless asked for that exact
     * ID.
     */
    public static int forcedMusic;

    public static boolean newCapLogAvailable;

    /**
     * Number of processTriggersTick calls during which repeat requests for the same effect are
     * ignored.
     */
    public static int AudioDelayTimer=4;
    /**
     * Must equal the length of soundEffectFile, because both loaders index soundEffects and
     * soundEffectLoaded by that array's positions.
     */
    public static int FX_MAX=51;
    public static Sound[] soundEffects=new Sound[FX_MAX];

    public static int FX_SPLASH=0;
    public static int FX_UISELECT=1;
    public static int FX_CARD=2;
    public static int FX_GRAB=3;

    public static int FX_OPENDOOR=4;
    public static int FX_FOOTSTEPS=5;
    public static int FX_CARDCLASH=6;
    public static int FX_WOODDEBRIS=7;
    public static int FX_ZAP=8;
    public static int FX_SMALLBITE=9;
    public static int FX_GORESPLAT=10;
    public static int FX_MONSTERHURT1=11;
    public static int FX_MONSTERHURT2=12;
    public static int FX_EXPLODE=13;
    public static int FX_BABYBITE=14;
    public static int FX_ACIDSPLAT=15;
    public static int FX_SHOCKWAVE=16;
    public static int FX_SIGNALBOMB=17;
    public static int FX_RAILGUN=18;
    public static int FX_WOOSH=19;
    public static int FX_SHIELD=20;
    public static int FX_FLAMER=21;

    public static int FX_DEBRISTONES=22;
    public static int FX_GRUNTHURT1=23;
    public static int FX_ROBOT=24;
    public static int FX_LASERZAP=25;
    public static int FX_REGEN=26;
    public static int FX_APPEAR=27;
    public static int FX_HUMANOID=28;
    public static int FX_LEVELSTART=29;
    public static int FX_PLANTS=30;

    public static int FX_UICHAT=31;
    public static int FX_ROCKETLAUNCH=32;
    public static int FX_TELEPORTSPOT=33;
    public static int FX_UICARDSELECT=34;
    public static int FX_ICEFREEZE=35;
    public static int FX_ICEBREAK=36;
    public static int FX_THEBLOB=37;
    public static int FX_THEBLOBDIE=38;
    public static int FX_JINGLESECRET=39;
    public static int FX_MIMIC=40;
    public static int FX_CLAW=41;
    public static int FX_VOLTAGE=42;
    public static int FX_SCRATCH=43;
    public static int FX_TINYDIE=44;
    public static int FX_BIGROAR=45;
    public static int FX_GLASS=46;
    public static int FX_PHASER=47;
    public static int FX_STONEDOOR=48;
    public static int FX_EAT=49;
    public static int FX_SHOTGUN=50;

    public static final int loopFlamer=0;
    public static final int loopMax=1;

    /**
     * Flat array of (effect index, pitch flag) pairs read at loopID*2 and loopID*2+1; with loopMax
     * 1 it holds only the flamer, unpitched.
     */
    private static final int[] myLoopSounds={FX_FLAMER, noPitch};
    /**
     * Holds the libGDX play ID of each running loop, or -1 when stopped. Java starts these at 0,
     * not -1, so playLoop starts nothing until resetLoops or a stop has set the slot to -1.
     */
    private static long[] myLoopIDS=new long[loopMax];

    /**
     * Position in this list is the effect ID, so the order must match the FX_ constants. Names
     * carry no extension; soundFormat is appended when loading.
     */
    public static String[] soundEffectFile={ "fxsplash", "fxuiselect", "fx_card", "fx_grab", "fx_opendoor",
                                            "fx_footsteps","fx_cardclash","fx_wooddebri","fx_zap","fx_smallbite",
                                            "fx_goresplat","fx_monsterhurt01","fx_monsterhurt02","fx_explode01","fx_babybite",
                                            "fx_acidsplat","fx_shockwave","fx_signalbomb","fx_railgun","fx_woosh",
                                            "fx_shield","fx_flamer","fx_debristones","fx_grunthurt01","fx_robot",
                                            "fx_laserzap","fx_regen","fx_appear","fx_humanoid","fx_levelstart",
                                            "fx_plants","fx_uichat","fx_rocketlaunch","fx_teleportspot","fxui_cardselect",
                                            "fx_ice","fx_icebreak","fx_theblob","fx_theblobdie","fx_jinglesecret",
                                            "fx_mimic","fx_claw","fx_voltage","fx_scratch","fx_tinydie","fx_bigroar",
                                            "fx_glass","fx_phaser","fx_stonedoor","fx_eat","fx_shotgun"};

    public static boolean[] soundEffectLoaded=new boolean[FX_MAX];

    /**
     * Per-effect request flags set by playSound and playSoundPitched and cleared by
     * processTriggersTick. These stay null until initSounds runs, so playSound before that throws.
     */
    public static boolean[] triggerSound;
    public static boolean[] triggerSoundPitched;
    public static int[] triggerSoundDelay;


    /**
     * IDs 100 and 999 map to fixed boss and death clips, and any other number maps to caplog<ID>.
     * iOS loads .mp3 and other platforms load .ogg. The clip is built directly from the file
     * rather than taken from the AssetManager, and it does not loop. newCapLogAvailable tells
     * other code a clip is ready to play.
     */
    public static final void getCapLog(int capLogID) {
        if (capLogID==100) {
            if (Globals.isIOS) {
                captainsLog = Gdx.audio.newMusic(Gdx.files.internal("audio/caplogboss.mp3"));
            } else {
                captainsLog = Gdx.audio.newMusic(Gdx.files.internal("audio/caplogboss.ogg"));
            }
        } else if (capLogID==999) {
            if (Globals.isIOS) {
                captainsLog = Gdx.audio.newMusic(Gdx.files.internal("audio/caplogdie.mp3"));
            } else {
                captainsLog = Gdx.audio.newMusic(Gdx.files.internal("audio/caplogdie.ogg"));
            }
        } else {
            if (Globals.isIOS) {
                captainsLog = Gdx.audio.newMusic(Gdx.files.internal("audio/caplog"+capLogID+".mp3"));
            } else {
                captainsLog = Gdx.audio.newMusic(Gdx.files.internal("audio/caplog" + capLogID + ".ogg"));
            }
        }
        captainsLog.setVolume((float)SoundVolume/10f);
        captainsLog.setLooping(false);
        newCapLogAvailable=true;
    }

    /**
     * Old fight music is stopped and freed before the forced-music check, so a rejected ID leaves
     * fightGameMusic null and lastMusicID unchanged. For example, with forcedMusic 12, getMusic(3)
     * returns with no track, while getMusic(12) loads tune12. Any ID except 12 falls to tune1.
     */
    public static final void getMusic(int musicID) {
            if (fightGameMusic!=null) {
                fightGameMusic.stop();
                fightGameMusic.dispose();
                fightGameMusic = null;
            }

            if (forcedMusic != -1) {
                if (musicID != forcedMusic) {
                    return;
                }
            }

            switch(musicID) {
                default:
                    if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune1.mp3"));
                    } else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune1.ogg"));
                    }
                    break;

                case 12:
                    if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune12.mp3"));
                    } else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune12.ogg"));
                    }
                    break;
            }
        lastMusicID=musicID;
    }

    /**
     * Every ID reaches one of the branches, because default catches all but 4 and 11 and then uses
     * ambient01. The previous track is stopped and disposed first.
     */
    public static final void getAmbient(int ambientID) {
        if (ambientMusic!=null) {
            ambientMusic.stop();
            ambientMusic.dispose();
        }

        switch(ambientID) {
            default:
                if (Globals.isIOS) {
                    ambientMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/ambient01.mp3"));
                } else {
                    ambientMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/ambient01.ogg"));
                }
                break;

            case 4:
                if (Globals.isIOS) {
                    ambientMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/ambient04.mp3"));
                } else {
                    ambientMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/ambient04.ogg"));
                }
                break;

            case 11:
                if (Globals.isIOS) {
                    ambientMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/ambient11.mp3"));
                } else {
                    ambientMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/ambient11.ogg"));
                }
                break;
        }
    }

    /**
     * Moves each current gain one step per call toward its target and clamps on overshoot. Calm
     * falls by 0.082 and rises by 0.062, while fight rises by 0.082 and falls by 0.062. Going from
     * calm 0.8 and fight 0 to the reverse, both finish after 10 calls, since 0.8/0.082 is about
     * 9.8. updateVolumes then applies the result.
     */
    public static final void handleCrossFade() {

        if (calmMusicVolume>calmMusicTargetVolume) {
            calmMusicVolume -= 0.082f;
            if (calmMusicVolume<=calmMusicTargetVolume) {
                calmMusicVolume=calmMusicTargetVolume;
            }
        } else if (calmMusicVolume<calmMusicTargetVolume) {
            calmMusicVolume += 0.062f;
            if (calmMusicVolume>=calmMusicTargetVolume) {
                calmMusicVolume=calmMusicTargetVolume;
            }
        }

        if (fightMusicVolume>fightMusicTargetVolume ) {
            fightMusicVolume -= 0.062f;
            if (fightMusicVolume<=fightMusicTargetVolume) {
                fightMusicVolume=fightMusicTargetVolume;
            }
        } else if (fightMusicVolume<fightMusicTargetVolume) {
                fightMusicVolume += 0.082f;
                if (fightMusicVolume>=fightMusicTargetVolume) {
                    fightMusicVolume=fightMusicTargetVolume;
                }
        }

        updateVolumes();

    }

    /**
     * Releases the native sound data. A pool needs reloading with loadSoundPool before effects are
     * played again.
     */
    public static final void dumpSoundPool() {
        for (int i = 0; i < soundEffectFile.length; i++) {
            if (soundEffects[i] != null) {
                soundEffects[i].dispose();
                soundEffects[i] = null;
            }
        }
    }

    /**
     * Must come after loadSoundPool's source is ready (preLoadassets plus a finished AssetManager
     * load when preUse is true). It sizes the trigger arrays to the effect list. getCapLog(1)
     * loads the first log clip, which sets newCapLogAvailable back to true right after it was
     * cleared.
     */
    public static void initSounds(AssetManager manager, boolean preUse) {
        Globals.debug("Audio "+ "initialised");

        loadSoundPool(manager, preUse);

        lastMusicID=-1;
        newCapLogAvailable=false;
        triggerSound=new boolean[soundEffectFile.length];
        triggerSoundPitched=new boolean[soundEffectFile.length];
        triggerSoundDelay=new int[soundEffectFile.length];
        for (int F=0;F<triggerSound.length;F++) {
            triggerSound[F]=false;
            triggerSoundPitched[F]=false;
            triggerSoundDelay[F]=0;
        }
        getCapLog(1);
        forcedMusic=-1;
    }

    /**
     * With preUse true, each effect comes from the AssetManager under the same name preLoadassets
     * queued, and AssetManager.get fails for names not yet loaded. Otherwise each Sound is created
     * synchronously from internal files. In both cases every slot is marked loaded.
     */
    public static final void loadSoundPool(AssetManager manager,boolean preUse) {
        if (preUse) {
            for (int i = 0; i < soundEffectFile.length; i++) {
                // A name that already contains .wav is used as is; others get soundFormat
                // appended.
                if (soundEffectFile[i].indexOf(".wav")>0) {
                    soundEffects[i]=manager.get(soundRoot+soundEffectFile[i], Sound.class);
                } else {
                    soundEffects[i] = manager.get(soundRoot+soundEffectFile[i] + soundFormat, Sound.class);
                }
                soundEffectLoaded[i]=true;
            }
        } else {
            for (int i = 0; i < soundEffectFile.length; i++) {
                soundEffects[i] = Gdx.audio.newSound(Gdx.files.internal(soundRoot+soundEffectFile[i] +soundFormat));
                soundEffectLoaded[i]=true;
            }
        }
    }

    /**
     * volumeMultiplier scales like music. For example, AmbientVolume 10 and multiplier 50 give
     * 0.5.
     */
    public static final void playAmbient(int volumeMultiplier) {
        if (useAmbient) {
            if (ambientMusic != null) {
                ambientMusic.play();
                ambientMusic.setVolume(((float) AmbientVolume / 1000f) * volumeMultiplier);
                ambientMusic.setLooping(true);
            }
        }
    }

    /**
     * Starts both tracks looping and then snaps the cross-fade state to the requested levels, so
     * the next handleCrossFade does not fade from old values.
     */
    public static final void playBackgroundMusic(int calmVolume, int fightVolume) {
        if (useMusic) {
            if (calmGameMusic != null) {
                calmGameMusic.play();
                calmGameMusic.setVolume(((float) MusicVolume / 1000f) * calmVolume);
                calmGameMusic.setLooping(true);
            }
            if (fightGameMusic != null) {
                fightGameMusic.play();
                fightGameMusic.setVolume(((float) MusicVolume / 1000f) * fightVolume);
                fightGameMusic.setLooping(true);
            }
            setMusicVolumes(calmVolume, fightVolume, true);
        }
    }

    /**
     * Does nothing while the slot holds a live ID, so repeated calls do not stack copies of the
     * loop.
     */
    public static final void playLoop(int loopID) {
        if (myLoopIDS[loopID]==-1) {
            if (soundEffectLoaded[myLoopSounds[loopID*2]]) {
                if (myLoopSounds[(loopID * 2) + 1] == noPitch) {
                    myLoopIDS[loopID] = playSoundDirect(myLoopSounds[loopID * 2]);
                } else {
                    myLoopIDS[loopID] = playSoundPitchedDirect(myLoopSounds[loopID * 2]);
                }
                soundEffects[myLoopSounds[loopID]].setLooping(myLoopIDS[loopID],true);
            }
        }
    }

    public static final void playUIDeselect() {

    }

    public static final void playUISelect() {
        playSound(FX_UISELECT);
    }

    /**
     * Only queues the effect; it plays on the next processTriggersTick. While the delay from an
     * earlier request is above zero, the call is dropped. With AudioDelayTimer 4, the next three
     * ticks after the one that plays it still reject repeats.
     */
    public static final void playSound(int triggerID) {
        if (triggerSoundDelay[triggerID]>0) {
            return;
        }
        triggerSound[triggerID]=true;
        triggerSoundDelay[triggerID]=AudioDelayTimer;
    }

    /**
     * Returns the libGDX instance ID, or -1 when effects are off or the slot is not loaded. Loop
     * code uses -1 as its stopped marker.
     */
    public static final long playSoundDirect(int triggerID) {
        if (useSFX) {
            if (soundEffectLoaded[triggerID]) {
                return soundEffects[triggerID].play(SoundVolume/10f);
            }
        }
        return -1;
    }

    public static final void playSoundPitched(int triggerID) {
        if (triggerSoundDelay[triggerID]>0) {
            return;
        }
        triggerSoundPitched[triggerID]=true;
        triggerSoundDelay[triggerID]=AudioDelayTimer;
    }

    public static final long playSoundPitchedDirect(int triggerID) {
        long newSoundID;

        if (useSFX) {
            if (soundEffectLoaded[triggerID]) {
                newSoundID= soundEffects[triggerID].play(SoundVolume/10f);
                // Pitch is 90 plus Globals.getRandomForcedUnseeded(10), over 100. For example, a
                // result of 5 gives pitch 0.95.
                soundEffects[triggerID].setPitch(newSoundID,(float)(90+Globals.getRandomForcedUnseeded(10))/100f);
                return newSoundID;
            }
        }
        return -1;
    }

    /**
     * Voice clips use mp3 everywhere except Android, which uses ogg. This differs from getCapLog,
     * which tests isIOS and loads clips itself rather than through the manager.
     */
    public static final void preLoadassets(AssetManager manager) {
        if (!Globals.isAndroid) {
            manager.load(soundRoot+"caplog1.mp3", Music.class);
            manager.load(soundRoot+"caplog2.mp3", Music.class);
            manager.load(soundRoot+"caplog3.mp3", Music.class);
            manager.load(soundRoot+"caplog4.mp3", Music.class);
            manager.load(soundRoot+"caplog5.mp3", Music.class);
            manager.load(soundRoot+"caplog10.mp3", Music.class);
            manager.load(soundRoot+"caplog11.mp3", Music.class);
            manager.load(soundRoot+"caplog12.mp3", Music.class);
            manager.load(soundRoot+"caplog13.mp3", Music.class);
            manager.load(soundRoot+"caplogboss.mp3", Music.class);
            manager.load(soundRoot+"caplogdie.mp3", Music.class);
        } else {
            manager.load(soundRoot+"caplog1.ogg", Music.class);
            manager.load(soundRoot+"caplog2.ogg", Music.class);
            manager.load(soundRoot+"caplog3.ogg", Music.class);
            manager.load(soundRoot+"caplog4.ogg", Music.class);
            manager.load(soundRoot+"caplog5.ogg", Music.class);
            manager.load(soundRoot+"caplog10.ogg", Music.class);
            manager.load(soundRoot+"caplog11.ogg", Music.class);
            manager.load(soundRoot+"caplog12.ogg", Music.class);
            manager.load(soundRoot+"caplog13.ogg", Music.class);
            manager.load(soundRoot+"caplogboss.ogg", Music.class);
            manager.load(soundRoot+"caplogdie.ogg", Music.class);
        }

        for (int i = 0; i < soundEffectFile.length; i++) {
            if (soundEffectFile[i].indexOf(".wav") > 0) {
                manager.load(soundRoot + soundEffectFile[i], Sound.class);
            } else {
                manager.load(soundRoot + soundEffectFile[i] + soundFormat, Sound.class);
            }
        }

        Globals.debug("soundeffects loaded:"+0);
    }

    /**
     * The delay count drops before the flags are read, so a request made this tick is still
     * blocked for the following ticks. Both flags are cleared unconditionally, so requests made
     * while effects are off are discarded, not kept.
     */
    public static final void processTriggersTick() {
        if (triggerSound==null) {
            return;
        }

        for (int F=0; F<triggerSound.length;F++) {
            if (triggerSoundDelay[F]>0) {
                triggerSoundDelay[F]-=1;
            }
            if (triggerSound[F]) {
                playSoundDirect(F);
            }
            if (triggerSoundPitched[F]) {
                playSoundPitchedDirect(F);
            }
            triggerSound[F]=false;
            triggerSoundPitched[F]=false;
        }
    }

    /**
     * Also sets every slot to -1, which playLoop requires before it can start a loop.
     */
    public static final void resetLoops() {
        for (int i=0;i<myLoopIDS.length;i++) {
            stopLoop(i);
            myLoopIDS[i]=-1;
        }
    }

    /**
     * Targets are MusicVolume/1000 times each multiplier. With setglobal false, only targets
     * change and handleCrossFade eases toward them. With true, current gains jump to the targets
     * at once.
     */
    public static final void setMusicVolumes(int calmVolume, int fightVolume, boolean setglobal) {
        if (useMusic) {
            calmMusicTargetVolume = ((float) MusicVolume / 1000f) * calmVolume;
            fightMusicTargetVolume = ((float) MusicVolume / 1000f) * fightVolume;

            if (setglobal) {
                calmMusicVolume = calmMusicTargetVolume;
                fightMusicVolume = fightMusicTargetVolume;
                updateVolumes();
            }
        }
    }

    /**
     * Halves running loops (SoundVolume/20 instead of /10) and drops music to fight-only at
     * multiplier 20. With MusicVolume 10 that is 0.2, against 0.8 from hardenVolumes.
     */
    public static final void softenVolumes() {
        for (int i=0;i<loopMax;i++) {
            if (myLoopIDS[i]!=-1) {
                soundEffects[myLoopSounds[i]].setVolume(myLoopIDS[i],((float)SoundVolume/20f));
            }
        }
        setMusicVolumes(0,20,true);
    }
    public static final void hardenVolumes() {
        for (int i=0;i<loopMax;i++) {
            if (myLoopIDS[i]!=-1) {
                soundEffects[myLoopSounds[i]].setVolume(myLoopIDS[i],((float)SoundVolume/10f));
            }
        }
        setMusicVolumes(0, 80, true);
    }


    public static final void stopAllLoops() {
        for (int i=0;i<loopMax;i++) {
            if (myLoopIDS[i]!=-1) {
                soundEffects[myLoopSounds[i*2]].stop(myLoopIDS[i]);
                myLoopIDS[i]=-1;
            }
        }
    }

    /**
     * Stops rather than pauses, so a later play starts the tracks from the beginning.
     */
    public static final void stopAllSounds() {
        if (calmGameMusic != null) {
            calmGameMusic.stop();
        }
        if (fightGameMusic != null) {
            fightGameMusic.stop();
        }
        if (ambientMusic!=null) {
            ambientMusic.stop();
        }
    }

    /**
     * Pauses keep the playback position. A later updateVolumes or handleCrossFade call plays calm
     * and fight music again while useMusic is true.
     */
    public static final void stopBackgroundMusic() {
        if (useMusic) {
            if (calmGameMusic != null) {
                if (calmGameMusic.isPlaying()) {
                    calmGameMusic.pause();
                }
            }
            if (fightGameMusic != null) {
                if (fightGameMusic.isPlaying()) {
                    fightGameMusic.pause();
                }
            }
            if (ambientMusic != null) {
                if (ambientMusic.isPlaying()) {
                    ambientMusic.pause();
                }
            }
        }
    }

    /**
     * The slot keeps its ID when the effect is not marked loaded, so playLoop treats that loop as
     * still running.
     */
    public static final void stopLoop(int loopID) {
        if (myLoopIDS[loopID]!=-1) {
            if (soundEffectLoaded[myLoopSounds[loopID*2]]) {
                soundEffects[myLoopSounds[loopID*2]].stop(myLoopIDS[loopID]);
                myLoopIDS[loopID] = -1;
            }
        }
    }

    /**
     * Restarts any calm or fight track that has stopped or paused before setting its gain, so each
     * cross-fade step also keeps both tracks playing.
     */
    public static final void updateVolumes() {
        if (!useMusic) {
            return;
        }

        if (calmGameMusic!=null) {
            if (!calmGameMusic.isPlaying()) {
                calmGameMusic.play();
            }
            calmGameMusic.setVolume(calmMusicVolume);
        }
        if (fightGameMusic!=null) {
            if (!fightGameMusic.isPlaying()) {
                fightGameMusic.play();
            }
            fightGameMusic.setVolume(fightMusicVolume);
        }
    }


}
