/*
 * Shows one online leaderboard at a time, with a personal-best line and arrows to move between
 * boards. init saves the previous GameState for the exit path, allocates fresh entries and calls
 * fetchScores. fetchScores asks the social service for a board and decodes the matching local
 * best. renderPostlight runs every frame: it shows connection or loading text until the download
 * finishes, then convertBoardScores decodes the downloaded rows once per fetch through the
 * convertScores flag. Changing board calls fetchScores again, and leaving restores the saved
 * state.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.HighscoreEntry;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uileaderboards {

    private static int oldGameState;
    /**
     * Holds up to 99 decoded rows; init replaces every entry, and convertBoardScores fills as many
     * as the service reports.
     */
    public static HighscoreEntry[] scoreList = new HighscoreEntry[99];
    public static HighscoreEntry myBest = new HighscoreEntry();

    public static boolean convertScores;
    public static int convertScoresTimeout;
    public static int convertScoresTimeoutItterate;
    public static int scoreBoardIDX;
    public static int maxScoreBoards;
    public static int[] scoreCache = new int[5];
    public static int[] scoreCacheLeaderboardIDX = new int[5];

    public static final void convertBoardScores() {
        // Needs init to have filled scoreList, and needs the service's count to stay within the 99
        // slots.
        for (int i = 0; i < myCanvas.mySocial.getMaxHighscoreCount(); i++) {
            scoreList[i].decode(myCanvas.mySocial.getHighScores(i), myCanvas.mySocial.getHighScoreName(i));
        }
        // Cleared so the decoding happens once per fetch rather than every frame.
        convertScores = false;
    }

    public static String daybeforeBoard;
    public static String yesterdayBoard;
    public static String todayBoard;

    public static final void fetchScores(int iLeaderboardId) {
        myCanvas.mySocial.getScores(iLeaderboardId);
        // Ids from 5 up read the daily bests offset by 5, so board 6 uses bestScoresDaily[1];
        // lower ids use bestScoresPerClassLocal at the same index, so board 0 uses the overall
        // best the game-over screen stores there.
        if (iLeaderboardId >= 5) {
            myBest.decode(myCanvas.activePlayer.bestScoresDaily[iLeaderboardId - 5], "your best");
        } else {
            myBest.decode(myCanvas.activePlayer.bestScoresPerClassLocal[iLeaderboardId], "your best");
        }

        convertScores = true;
    }

    public static final void init(int iScoreBoard) {
        // Skipping the save when already in state 31 keeps a re-entry from overwriting the screen
        // to return to.
        if (myCanvas.GameState != 31) {
            oldGameState = myCanvas.GameState;
        }
        myCanvas.GameState = 31;

        for (int i = 0; i < 99; i++) {
            scoreList[i] = new HighscoreEntry();
        }

        for (int i = 0; i < 5; i++) {
            scoreCache[i] = -1;
            scoreCacheLeaderboardIDX[i] = -1;
        }

        convertScoresTimeoutItterate = 0;
        convertScoresTimeout = 0;
        convertScores = true;
        scoreBoardIDX = iScoreBoard;

        // On Android, iOS and Android TV the last two names are excluded, so the right arrow stops
        // two boards earlier.
        maxScoreBoards = Globals.leaderboardNames.length;
        if (Globals.isAndroid || Globals.isIOS || Globals.isAndroidTV) {
            maxScoreBoards -= 2;
        }
        fetchScores(scoreBoardIDX);
    }

    public static final void renderLine(HighscoreEntry iScore, int iNumbering, int iX, int iY, boolean iCached) {

        // The 24×27 class icon, spaced 48 pixels apart per classUsed, is drawn into a 12×13 box;
        // class 2 reads from x 650.
        Render.dest.set(iX + 8, iY, iX + 8 + 12, iY + 13);
        int srcX = 554 + iScore.classUsed * 48;
        Render.src.set(srcX, 48, srcX + 24, 75);
        Render.drawBitmap(myCanvas.sprites[0], false);

        // Numbering 0 hides the rank, which the personal-best line uses; ranks below 10 get a
        // leading space so " 9:" and "10:" take the same width.
        if (iNumbering > 0) {
            if (iNumbering < 10) {
                GUI.renderText(" " + iNumbering + ":", 0, iX + 20, iY, 120, 0, 0);
            } else {
                GUI.renderText(iNumbering + ":", 0, iX + 20, iY, 120, 0, 0);
            }
        }

        if (iScore.playerName != null) {
            GUI.setWrap(false);
            // The first three non-cached rows use a different last text argument and an x two
            // pixels left of the others.
            if (iNumbering < 4 && !iCached) {
                GUI.renderText(iScore.playerName, 0, iX + 30, iY, 120, 0, 1);
            } else {
                GUI.renderText(iScore.playerName, 0, iX + 32, iY, 120, 0, 0);
            }
        }
        // Level 17 is drawn as a small sprite instead of its number.
        if (iScore.levelReached == 17) {
            Render.dest.set(iX + 220, iY, iX + 220 + 10, iY + 7);
            Render.src.set(440, 155, 450, 162);
            Render.drawBitmap(myCanvas.sprites[0], false);
        } else {
            GUI.renderText(Integer.toString(iScore.levelReached), 0, iX + 220, iY, 32, 0, 0);
        }
        // Hours appear only when non-zero, giving 1:05:09 or 05:09.
        if (iScore.hours > 0) {
            GUI.renderText(iScore.hours + ":" + String.format("%02d", iScore.minutes) + ":" + String.format("%02d", iScore.seconds), 0, iX + 260, iY, 80, 0, 0);
        } else {
            GUI.renderText(String.format("%02d", iScore.minutes) + ":" + String.format("%02d", iScore.seconds), 0, iX + 260, iY, 80, 0, 0);
        }

    }

    public static void renderPostlight() {
        // The background is cleared to black, the logo is drawn centred, a dark translucent layer
        // is laid over it and the starfield is drawn on top.
        Render.drawPaint(255, 0, 0, 0);

        int startX = (Render.width >> 1) - 256;
        int startY = (Render.height >> 1) - 128;

        Render.dest.set(startX, startY, startX + 512, startY + 256);
        Render.src.set(0, 0, 512, 256);
        Render.drawBitmap(uicore.uilogo, false);
        Render.drawPaint(96, 0, 0, 0);
        myCanvas.renderStarfield();

        Render.setAlpha(255);

        startX = (Render.width >> 1) - 144;

        GUI.setCentered(true);
        startY = (Globals.isAndroidTV || Globals.isDesktop) ? 24 : 16;
        GUI.renderText(Globals.leaderboardNames[scoreBoardIDX], 0, 0, startY, Render.width, 1);
        GUI.setCentered(false);
        startY = startY + GUI.getLastTextHeight() + 16;

        // Checks run in order: connection, login, then download; the table is drawn only once
        // scores are done or no leaderboard was found.
        if (!myCanvas.mySocial.isConnected()) {
            startY = (Render.height >> 1) - 8;
            GUI.setCentered(true);
            GUI.renderText("not connected", 0, 0, startY, Render.width, 0, 0);
            GUI.setCentered(false);
        } else if (!myCanvas.mySocial.isLoggedIn()) {
            startY = (Render.height >> 1) - 8;
            GUI.setCentered(true);
            GUI.renderText("not logged in", 0, 0, startY, Render.width, 0, 0);
            GUI.setCentered(false);

        } else if (!myCanvas.mySocial.doneDownloadingScores() && !myCanvas.mySocial.noLeaderboardFound()) {

            startY = (Render.height >> 1) - 8;
            GUI.setCentered(true);
            GUI.renderText("fetching scores...", 0, 0, startY, Render.width, 0, 0);
            GUI.setCentered(false);
        } else {
            // Decodes here, on the first frame after the download ends, rather than in
            // fetchScores.
            if (convertScores) {

                convertBoardScores();
            }

            GUI.renderText("player", 0, startX + 10, startY, 120, 0, 0);
            GUI.renderText("level", 0, startX + 220, startY, 32, 0, 0);
            GUI.renderText("time", 0, startX + 260, startY, 80, 0, 0);

            startY += GUI.getLastTextHeight() + 2;
            // Board 4 shows an unlock message instead of rows while opNewsChar is false.
            if (scoreBoardIDX == 4 && !myCanvas.activePlayer.opNewsChar) {
                GUI.setCentered(true);
                GUI.renderText("You can unlock this character\nby signing up to the [YELLOW]Example Studio newsletter[] for free!\nsign up at [YELLOW]www.studio.example[]\nand you should receive the unlock instructions\nwithin 24 hours by email!\n\nCome and join the Elite-Grunts!", 0, 0, startY + GUI.getLastTextHeight() + 2, Render.width, 0);
                GUI.setCentered(false);
            } else {
                for (int i = 1; i <= 10; i++) {
                    // Rows stop drawing near the bottom or past the service's count, but startY
                    // still advances 20 per slot.
                    if (startY < Render.height - 48 && i <= myCanvas.mySocial.getMaxHighscoreCount()) {
                        renderLine(scoreList[i - 1], i, startX, startY, false);
                    }
                    startY += 20;
                }
            } // if character locked?

            startY = Render.height - 32;
            Render.setARGB(0xBE, 255, 255, 255);
            Render.fillRect(startX, startY, 280, 1);
            startY += 2;
            Render.setAlpha(255);
            // A best with levelReached 0 counts as no recorded best.
            if (myBest.levelReached == 0) {
                GUI.setCentered(true);
                GUI.renderText("no personal best", 0, 0, startY, Render.width, 0, 0);
                GUI.setCentered(false);
            } else {
                renderLine(myBest, 0, startX, startY, false);
            }

            // The arrows sit 48 pixels above the personal-best line: the left one 16 pixels left
            // of the table, the right one 280 pixels along, matching the separator width.
            startX = (Render.width >> 1) - 144 - 16;
            startY -= 48;

            // The left arrow appears only above board 0 and the right one only below
            // maxScoreBoards - 1, so scoreBoardIDX stays in range.
            if (scoreBoardIDX > 0) {

                Render.dest.set(startX, startY - 4, startX + 13, startY + 12);
                Render.src.set(520, 32, 533, 48);
                Render.drawBitmap(myCanvas.sprites[0], true);

                // A mouse click, touch release or left input over the arrow changes board; setting
                // mbLeftLocked stops the same held click from stepping again until the lock is
                // cleared.
                if ((GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX >= startX - 8 && GameInput.cursorX <= startX + 16 && GameInput.cursorY >= startY - 12 && GameInput.cursorY <= startY + 24) || (GameInput.touchReleased && GameInput.isTouchscreen && GameInput.touchX >= startX - 8 && GameInput.touchX <= startX + 16 && GameInput.touchY >= startY - 12 && GameInput.touchY <= startY + 24) || GameInput.anyLeftPressed(true, true)) {
                    Audio.playUISelect();
                    GameInput.mbLeftLocked = true;
                    scoreBoardIDX--;
                    fetchScores(scoreBoardIDX);
                }
            }
            startX = (Render.width >> 1) - 144 + 280;

            if (scoreBoardIDX < maxScoreBoards - 1) {

                Render.dest.set(startX, startY - 4, startX + 13, startY + 12);
                Render.src.set(520, 32, 533, 48);
                Render.drawBitmap(myCanvas.sprites[0], false);

                if ((GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX >= startX - 8 && GameInput.cursorX <= startX + 24 && GameInput.cursorY >= startY - 12 && GameInput.cursorY <= startY + 24) || (GameInput.touchReleased && GameInput.isTouchscreen && GameInput.touchX >= startX - 8 && GameInput.touchX <= startX + 24 && GameInput.touchY >= startY - 12 && GameInput.touchY <= startY + 24) || GameInput.anyRightPressed(true, true)) {
                    Audio.playUISelect();
                    GameInput.mbLeftLocked = true;
                    scoreBoardIDX++;
                    fetchScores(scoreBoardIDX);
                }
            }
        }

        boolean exitmenu = false;

        if (GameInput.isGamepad) {
            GUI.renderText("~1:back", 0, Render.width - 48, Render.height - 24, 64, 0, 0);
        } else if (GameInput.isKeyboard || GameInput.isMouse) {
            startX = Render.width - (GUI.calculateWidth("~6:back", 0) + 16);
            startY = Render.height - 24;
            GUI.renderText("~6:back", 0, startX, startY, 128, 0, 0);

            // The clickable back area runs 64 pixels right from the text's start and down to the
            // screen bottom.
            if (GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX >= startX) {
                if (GameInput.cursorX <= startX + 64 && GameInput.cursorY >= startY && GameInput.cursorY <= Render.height) {
                    exitmenu = true;
                    GameInput.mbLeftLocked = true;
                    Audio.playUISelect();
                }
            }
        } else if (GameInput.isTouchscreen) {
            GUI.renderText(Globals.gameUIText[8], 0, 8, 16, 200, 1);

            // The touch exit covers x 8–208 and y 16–35 around the back text; clearing
            // touchReleased consumes the tap.
            if (GameInput.touchReleased) {
                if (GameInput.touchX >= 8 && GameInput.touchX <= 208) {
                    if (GameInput.touchY >= 16 && GameInput.touchY < 36) {
                        GameInput.touchReleased = false;
                        Audio.playUISelect();
                        exitmenu = true;
                    }
                }
            }
            Render.setAlpha(255);
        }

        // The cancel key, gamepad B or the on-screen back all leave. B is locked if pressed,
        // otherwise the keyboard cancel key is locked, so the restored screen does not act on the
        // same press; then the state saved by init is restored.
        if ((GameInput.keyboardPressed[GameInput.kbGUICancel] && !GameInput.keyboardLocked[GameInput.kbGUICancel]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]) || exitmenu) {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) {
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
            } else {
                GameInput.keyboardLocked[GameInput.kbGUICancel] = true;
            }
            myCanvas.GameState = oldGameState;
        }

    }
}
