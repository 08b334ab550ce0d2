/*
 * Shows the play menu, with options for a normal game, challenges and, when an online service is
 * connected, a daily run, plus a top-five table for the daily leaderboard. init refreshes the
 * daily status, prepares leaderboard 5 when a social service exists, and switches to state 34.
 * After that renderPostlight runs each frame: it draws the options, lets GUI handle the selection,
 * and draws the scores once they have downloaded. Back returns to the main menu through
 * uimenu.init.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uidailygame {

    private static uicards myStatus;

    private static int oldGameState;

    public static final void init(){
        if (myCanvas.GameState != 32) {
            oldGameState = myCanvas.GameState;
        }

        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();

        // Runs before the menu is drawn, so hasDailyChallenge and the time left are current.
        myCanvas.checkForDaily();

        if (myCanvas.mySocial!=null) {
            uileaderboards.init(5);
        }

        myCanvas.GameState = 34;
    }

    public static void renderPostlight(){
        int i;
        int tx;
        int ty;
        String txt;

        Render.drawPaint(255, 0,0,0);

        int ys=(Render.height>>1)-128;
        int xs=(Render.width>>1)-256;
        Render.dest.set(xs, ys, xs+512, ys+256);
        Render.src.set(0, 0, 512, 256);
        Render.drawBitmap(uicore.uilogo, false);
        Render.setAlpha(255);

        GUI.setCentered(true);
        GUI.renderText("Play", 0, 0, ((Globals.isDesktop || Globals.isAndroidTV)?24:16), Render.width, 1);


        // Reset at the start of each frame before the options are added.
        GUI.menuSelectedItem2=0;
        int mx=(Render.width>>1)-90;
        int my=48;
        // Each listener clears runDailyGame and deletes any saved game before opening the next
        // screen, so a normal game or challenge never carries over a daily run.
        GUI.renderMenuOptionThin("Normal game", mx, my, new GUIListener() {
            public void onSelected() {
                GUI.setDefaultSelected(0);
                myCanvas.runDailyGame=false;
                myCanvas.DeleteGame();
                uicharselect.init();
            }
        });
        my+=24;

        GUI.renderMenuOptionThin("Challenges", mx, my, new GUIListener() {
            public void onSelected() {
                GUI.setDefaultSelected(0);
                myCanvas.runDailyGame=false;
                myCanvas.DeleteGame();
                uichallenges.init();
            }
        });
        my+=24;

        if (myCanvas.mySocial != null) {
            if (myCanvas.mySocial.isConnected()) {
                // Without a daily challenge available, a dimmed menu bar with a countdown is drawn
                // in place of a selectable option.
                if (!myCanvas.activePlayer.hasDailyChallenge) {
                    txt = "new daily run in:" + myCanvas.timeLeftOnDaily();
                    GUI.renderMenuBar(mx, my, 112, false);
                    Render.setAlpha(128);
                    GUI.renderText(txt, 0, mx + 16, my, Render.width, 0);
                    Render.setAlpha(255);
                } else {
                    GUI.renderMenuOptionThin("Daily Run  (ends in:" + myCanvas.timeLeftOnDaily() + ")", mx, my, new GUIListener() {
                        public void onSelected() {
                            GUI.setDefaultSelected(0);
                            myCanvas.runDailyGame = true;
                            // Clears hasDailyChallenge once the run is picked, so it can only be
                            // started one time until checkForDaily grants it again.
                            myCanvas.activePlayer.hasDailyChallenge = false;
                            myCanvas.DeleteGame();
                            uicharselect.init();
                        }
                    });
                }
            }
        }

        // Runs after all options for this frame have been added, so the selection applies to the
        // full list.
        GUI.handleMenuSelection();

        if (myCanvas.mySocial!=null) {
            if (myCanvas.mySocial.isConnected()) {
                // The table is drawn only after the download finishes and at least one score
                // exists; until then this area stays empty.
                if (myCanvas.mySocial.doneDownloadingScores() && myCanvas.mySocial.getMaxHighscoreCount() > 0) {
                    my=128;

                    int tableWidth=288;
                    GUI.setCentered(true);
                    GUI.renderText(Globals.leaderboardNames[5], 0,0, my, Render.width, 1);
                    GUI.setCentered(false);

                    my+=GUI.getLastTextHeight()+8;
                    my+=8;

                    if (!myCanvas.mySocial.doneDownloadingScores() && !myCanvas.mySocial.noLeaderboardFound()) {
                        GUI.setCentered(true);
                        GUI.renderText("fetching Daily run scores...", 0,0, my, Render.width, 0, 0);
                        GUI.setCentered(false);
                    } else {
                        // Score conversion runs only when uileaderboards has set convertScores.
                        if (uileaderboards.convertScores) {
                            uileaderboards.convertBoardScores();
                        }

                        tx=(Render.width>>1)-(tableWidth>>1);

                        ty=my;
                        GUI.renderText("player", 0,tx+10, ty, 120, 0, 0);
                        GUI.renderText("level", 0,tx+75+145, ty, 32, 0, 0);
                        GUI.renderText("time", 0,tx+75+185, ty, 80, 0, 0);

                        ty+=(GUI.getLastTextHeight()+2);
                        // Always steps through five 10-pixel rows and draws only the ranks that
                        // exist. With three scores, rows 1 to 3 are drawn and rows 4 and 5 stay
                        // blank.
                        for (i=1; i<=5; i++) {
                            if (i<=myCanvas.mySocial.getMaxHighscoreCount()) {
                                uileaderboards.renderLine(uileaderboards.scoreList[i-1], i, tx, ty, true);
                            }
                            ty+=10;
                        }
                    }
                }
            }
        }

        // render buttons
        boolean back=false;
        if (GameInput.isGamepad) {
            GUI.renderText("~d:select", 0, 16, Render.height-24, 160, 0, 0);
            GUI.renderText("~1:back", 0, Render.width-48, Render.height-24, 64, 0, 0);
        } else if ((GameInput.isKeyboard) || (GameInput.isMouse)) {
            // render KB buttons
            GUI.renderText("~d:select", 0, 16, Render.height-24, 160, 0, 0);
            // The back button area is 64 pixels wide, starting 58 pixels from the right edge, and
            // reaches down to the bottom of the screen.
            tx = Render.width-58;
            ty = Render.height-24;
            GUI.renderText("~6:back", 0, tx, ty, 64, 0, 0);

            if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+(64) && GameInput.cursorY>=ty && GameInput.cursorY<=Render.height) {
                    GameInput.mbLeftLocked=true;
                    Audio.playUISelect();
                    back=true;
                }
            }
        } else if (GameInput.isTouchscreen) {
            // render touch buttons
            tx = Render.width-(GUI.calculateWidth(Globals.gameUIText[8], 1));
            tx-=16;
            ty = Render.height-32;
            GUI.renderText(Globals.gameUIText[8], 0, tx, ty, 200, 1);

            if (GameInput.touchReleased) {
                if (GameInput.touchX>=tx && GameInput.touchX<=tx+(200) && GameInput.touchY>=ty && GameInput.touchY<ty+(20)) {
                    GameInput.touchReleased=false;
                    back=true;
                    Audio.playUISelect();
                }
            }

            Render.setAlpha(255);
        }

        // Back from the cancel key, gamepad B or the on-screen button locks the key or button that
        // triggered it, then opens the main menu instead of a saved previous state.
        if ((GameInput.keyboardPressed[GameInput.kbGUICancel] && !GameInput.keyboardLocked[GameInput.kbGUICancel]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]) || back) {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) {
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
            } else {
                GameInput.keyboardLocked[GameInput.kbGUICancel] = true;
            }
            uimenu.init();
        }

    }

}
