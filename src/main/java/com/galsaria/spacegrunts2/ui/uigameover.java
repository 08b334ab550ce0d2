/*
 * Builds and drives the end-of-run screen. init runs once when a run ends, won or lost. It records
 * achievements, stats and challenge completion, turns the save's play time into a text line and a
 * score, stores personal bests and uploads the score. It then deletes the save and sets GameState
 * to 33. renderPostlight is called every frame after that: it reveals the result text one line at
 * a time using slowLine and slowPrintDelay, which init resets, and finally offers options that
 * lead to character select, the menu or the leaderboards.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

@SuppressWarnings("WeakerAccess")
public class uigameover {

    /**
     * Set by init from its argument; chooses between the victory and death text in renderPostlight
     * and gates the cards screen on exit.
     */
    public static boolean completedGame;

    private static int oldGameState;
    /**
     * Number of text blocks revealed so far; each block in renderPostlight shows only once
     * slowLine passes its threshold, and the menu appears above 5.
     */
    public static int slowLine;
    public static int slowPrintDelay;
    public static String playTime;

    public static final void init(boolean iCompleted) {
        if (myCanvas.GameState != 33) {
            oldGameState = myCanvas.GameState;
        }

        // Clears pending button and key presses so the input that ended the run does not at once
        // select an option on this screen.
        com.galsaria.controller.GameInput.resetButtonpressed();
        com.galsaria.controller.GameInput.resetKeypressed();
        Audio.getCapLog(999);
        completedGame = iCompleted;
        if (iCompleted) {
            // A negative challengeID means a normal campaign run; each of player types 0, 1 and 2
            // unlocks its own achievement id, and any other type unlocks none.
            if (World.challengeID < 0) {
                switch (myCanvas.myPlayer.myType) {
                    case 0:
                        myCanvas.unlockAchievement(8);
                        break;
                    case 1:
                        myCanvas.unlockAchievement(9);
                        break;
                    case 2:
                        myCanvas.unlockAchievement(10);
                        break;
                }
                PlayerProfile.increaseStat(1, 1);
            } else {
                // Challenge runs only mark their own challenge as done, with no achievement and no
                // stat 1.
                PlayerProfile.challengeCompleted[World.challengeID] = true;
            }
        }
        PlayerProfile.increaseStat(0, 1);

        // The bonus is the seconds left of an 18000-second allowance, floored at zero; 1 h 10 min
        // 5 s played gives 18000 - 4205 = 13795.
        int timebonus = 18000 - (3600 * myCanvas.mySaveGame.hoursPlayed + 60 * myCanvas.mySaveGame.minutesPlayed + myCanvas.mySaveGame.secondsPlayed);
        if (timebonus < 0) {
            timebonus = 0;
        }

        playTime = "Playtime:";
        if (myCanvas.mySaveGame.hoursPlayed > 0) {
            playTime += myCanvas.mySaveGame.hoursPlayed + " hours ";
        }
        // Seconds are shown only while the total is under one minute: 42 seconds gives
        // "Playtime:42 seconds....", while 1 h 5 min gives "Playtime:1 hours 5 minutes".
        if (myCanvas.mySaveGame.minutesPlayed < 1 && myCanvas.mySaveGame.hoursPlayed == 0) {
            playTime += myCanvas.mySaveGame.secondsPlayed + " seconds....";
        } else {
            playTime += myCanvas.mySaveGame.minutesPlayed + " minutes";
        }
        // my best
        if (World.challengeID < 0) {
            // The score is the player type, plus ten times the time bonus, plus a million per
            // continuesLevel; type 1, bonus 13795 and continuesLevel 2 give 1 + 137950 + 2000000 =
            // 2137951.
            myCanvas.score_lastClass = myCanvas.myPlayer.myType;
            myCanvas.score_lastRun = myCanvas.myPlayer.myType;
            myCanvas.score_lastRun = myCanvas.score_lastRun + timebonus * 10;
            myCanvas.score_lastRun = myCanvas.score_lastRun + World.continuesLevel * 1000000;

            // Index 0 holds the overall best and index myType + 1 the best for that type; the
            // leaderboard screen reads this array by board index.
            if (myCanvas.score_lastRun > myCanvas.activePlayer.bestScoresPerClassLocal[0]) {
                myCanvas.activePlayer.bestScoresPerClassLocal[0] = myCanvas.score_lastRun;
            } else {
                if (myCanvas.score_lastRun > myCanvas.activePlayer.bestScoresPerClassLocal[myCanvas.myPlayer.myType + 1]) {
                    myCanvas.activePlayer.bestScoresPerClassLocal[myCanvas.myPlayer.myType + 1] = myCanvas.score_lastRun;
                }
            }
            // Uploads are skipped without a social service or with cheats on; daily runs go to
            // board 5 and others to board 0, the same ids the exit option opens.
            if (myCanvas.mySocial != null && !myCanvas.isCheatOn) {
                if (myCanvas.runDailyGame) {
                    myCanvas.mySocial.uploadDaily(5, myCanvas.score_lastRun);
                    myCanvas.score_UploadGlobal = true;
                } else {
                    myCanvas.mySocial.uploadScore(0, myCanvas.score_lastRun, true);
                }
                myCanvas.score_UploadClassSpecific = true;
            }

        }

        slowLine = 0;
        slowPrintDelay = 32;
        // The save is deleted only after its play-time fields have been read above.
        myCanvas.DeleteGame();

        Audio.stopBackgroundMusic();
        myCanvas.GameState = 33;
        // The captain's log voice plays only on death, and only when the player has not muted it.
        if (!iCompleted && !myCanvas.activePlayer.muteCaptain) {
            Audio.captainsLog.play();
        }
    }

    public static void renderPostlight() {

        // Counts 32 frames down and then reveals one more line on the next frame, so each line
        // comes 33 calls after the last and the menu needs 6 × 33 = 198 calls.
        if (slowPrintDelay > 0) {
            slowPrintDelay--;
        } else {
            slowLine++;
            slowPrintDelay = 32;
        }

        Render.setAlpha(255);
        int startY = (Globals.isAndroidTV || Globals.isDesktop) ? 24 : 16;
        GUI.setCentered(true);
        if (completedGame) {

            // startY grows after each block by the height of the text just drawn plus a gap, so
            // later blocks sit below whatever was shown.
            if (slowLine > 0) {
                GUI.renderText("Well done Captain!", 0, 0, startY, Render.width, 1);
                startY += GUI.getLastTextHeight() + 16;
            }

            if (slowLine > 1) {
                GUI.renderText("Mission successful", 0, 0, startY, Render.width, 0);
                // challenge completed?
                if (World.challengeID >= 0) {
                    startY += GUI.getLastTextHeight() + 4;
                    GUI.renderText(World.chapterName, 0, 0, startY, Render.width, 1);
                }
                startY += GUI.getLastTextHeight() + 32;
            }
        } else {

            if (slowLine > 0) {
                GUI.renderText("You died", 0, 0, startY, Render.width, 1);
                startY += GUI.getLastTextHeight() + 16;
            }

            if (slowLine > 1) {
                if (myCanvas.myPlayer.lastAttacker != null) {
                    GUI.renderText("killed by:", 0, 0, startY, Render.width, 0);
                    startY += GUI.getLastTextHeight() + 6;
                    GUI.renderText(myCanvas.myPlayer.lastAttacker.name, 0, 0, startY, Render.width, 1);
                    startY += GUI.getLastTextHeight() + 32;
                }
            }

        }
        GUI.setCentered(false);

        if (slowLine > 2) {
            myCanvas.renderWorldProgress((Render.width >> 1) - 72, startY);
        }

        if (slowLine > 3) {
            GUI.setCentered(true);
            GUI.renderText(playTime, 0, 0, startY + 12, Render.width, 0);
            GUI.setCentered(false);
        }

        GUI.menuSelectedItem2 = 0;

        if (slowLine > 5) {
            int startX = (Render.width >> 1) - 90;
            final int startY2 = (Render.height >> 1) + 32;

            // Retrying is offered only after a death in a non-daily run.
            if (!myCanvas.runDailyGame && !completedGame) {
                GUI.renderMenuOptionThin("try again", startX, startY2, new GUIListener() {
                    @Override
                    public void onSelected() {
                        GUI.setDefaultSelected(0);
                        uicharselect.init();
                    }
                });
            }

            GUI.renderMenuOptionThin("exit", startX, startY2 + 24, new GUIListener() {
                @Override
                public void onSelected() {
                    GUI.setDefaultSelected(0);
                    // Completed campaign runs open the cards screen first; the menu and
                    // leaderboard are set up only if GameState is not 35 once that call returns,
                    // and the board opened matches the one the score was uploaded to.
                    if (completedGame && World.challengeID < 0) {
                        uipermacards.init(myCanvas.myPlayer, myCanvas.myPlayer.myType, true);
                    }
                    if (myCanvas.GameState != 35) {
                        uimenu.init();
                        if (World.challengeID < 0) {
                            if (myCanvas.mySocial != null && myCanvas.mySocial.isConnected()) {
                                if (myCanvas.runDailyGame) {
                                    uileaderboards.init(5);
                                } else {
                                    uileaderboards.init(0);
                                }
                            }
                        }
                    }

                }
            });

            GUI.handleMenuSelection();
            // Back goes straight to the main menu, skipping the cards and leaderboard steps of the
            // exit option.
            if (GameInput.anyBackPressed(true, true)) {
                uimenu.init();
            }
        }
    }
}
