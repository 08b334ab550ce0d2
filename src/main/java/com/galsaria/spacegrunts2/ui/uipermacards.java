/*
 * Runs a full-screen buff-card picker with two modes: choosing one buff for the round before a new
 * game starts, or permanently unlocking a new buff. init fills four shared static card slots
 * through fetchCardFor, sets game state 35 and resets drag state. renderPostlight is then called
 * each frame to draw the cards and read controller, mouse or touch input. A confirmed card is
 * copied into playedCards, and the unlock flags or codex flags are updated before the menu or a
 * new game is started. Once the played card is no longer of type 0 and has stopped animating, the
 * previous game state is restored.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uipermacards {
    /**
     * Four card slots. In round mode slot 0 always holds buff 84 and slots 1 to 3 are drawn at
     * random; in unlock mode all four are drawn.
     */
    public static uicards[] myCards;
    /**
     * Number of slots that received a real card; it bounds left/right navigation and sets the
     * width used to centre the row.
     */
    public static int maxSkills;
    public static uicards playedCards;
    public static int[] skills;
    /**
     * Slot index currently highlighted; -1 while a pointer is hovering over no card.
     */
    public static int menuSelected;
    /**
     * True while the dragged card has been pulled up past dragTopTarget and not dropped back below
     * dragTop; releasing it then plays the card.
     */
    private static boolean draggingTargetReached;
    private static int dragSelected;
    /**
     * Highest screen y the dragged card has reached. resetDragging sets it to 9999 so the first
     * upward pass sets it.
     */
    private static int dragTop;
    /**
     * Drop line, 8 pixels above the row of cards, recomputed every frame.
     */
    private static int dragTopTarget;
    /**
     * Game state to return to on leaving this screen; init never overwrites it with 35 itself.
     */
    private static int oldGameState;
    private static boolean dragging;
    private static boolean isunlockNewBuffMode;
    /**
     * Slot that received the latest press, used so a double tap plays the card without dragging
     * it.
     */
    private static int doubleTapCardID;
    private static boolean animationsDone;
    private static int SelectedCharacter;

    public final static void fetchCardFor(int id) {
        int r, i, b, cardID, cardSlot=id;
        // Entries that stay -1 mark unused space; the search below relies on the entry at index i
        // still being -1, so it stays correct only with fewer than 103 candidates.
        int buffs[] = new int[103];

        for (r=0; r<buffs.length; r++) {
            buffs[r] = -1;
        }

        i=0;
        // Starts at index 1, so buffcards[0] is never offered. Only items whose property 3 equals
        // 5 are collected: locked ones in unlock mode, unlocked ones otherwise.
        for (b=1; b<Globals.buffcards.length; b++) {
            cardID = Globals.buffcards[b];

            if (isunlockNewBuffMode) {
                if (Globals.itemProperties[cardID][3] == 5) {
                    if (!myCanvas.activePlayer.permaUnlocked[b]) {
                        buffs[i] = cardID;
                        i++;
                    }
                }
            } else {
                if (Globals.itemProperties[cardID][3] == 5) {
                    if (myCanvas.activePlayer.permaUnlocked[b]) {
                        buffs[i] = cardID;
                        i++;
                    }
                }
            }
        }

        if (i > 0) {
            // fetch card
            cardID = myCanvas.myPlayer.getMyRandomValue(i);
            // make sure it isn't already one of the shown cards
            for (r = 0; r < (i + 2); r++) {
                if (buffs[cardID] >= 0) {
                    if ((myCards[0].myCardIdx != buffs[cardID]) && (myCards[1].myCardIdx != buffs[cardID]) && (myCards[2].myCardIdx != buffs[cardID])) {
                        break;
                    }
                }

                cardID++;
                // Wraps after index i rather than i-1, so the sentinel at buffs[i] is visited once
                // and skipped by the >= 0 test.
                if (cardID > i) {
                    cardID = 0;
                }
            }

            // Breaking early leaves r below i+2; reaching the limit means every candidate is
            // already shown, so the slot is left empty.
            if (r < (i + 2)) {
                myCards[cardSlot].setCard(buffs[cardID], false, myCanvas.myPlayer, null);
            } else {
                myCards[cardSlot].setCard(-1, false, myCanvas.myPlayer, null);
            }
        } else {
            myCards[cardSlot].setCard(-1, false, myCanvas.myPlayer, null);
        }
    }

    public final static void init(PlayerEntity player, int character, boolean unlockNewBuffs) {
        int b, i, buffNum;

        // Keeps a re-entry from state 35 from saving 35 as the state to return to.
        if (myCanvas.GameState != 35) {
            oldGameState = myCanvas.GameState;
        }
        myCanvas.GameState = 35;

        isunlockNewBuffMode = unlockNewBuffs;

        // Slots are created before any fetch, since fetchCardFor compares against the card indices
        // of slots 0 to 2.
        myCards = new uicards[4];

        for (b=0; b<myCards.length; b++) {
            myCards[b] = new uicards();
        }

        b=0;
        if (!isunlockNewBuffMode) {
            SelectedCharacter = character;
            buffNum = 84;

            myCards[b].setCard(buffNum, false, myCanvas.myPlayer, null);
            b++;
        }

        fetchCardFor(b);
        b++;

        fetchCardFor(b);
        b++;

        fetchCardFor(b);
        b++;

        if (isunlockNewBuffMode) {
            fetchCardFor(b);
            b++;
        }

        // In round mode slot 0 holds the fixed buff and is ignored here. If none of the random
        // slots got a card, the screen closes at once and the previous state is restored without
        // building playedCards.
        if (((myCards[0].myCardIdx < 0) || (!isunlockNewBuffMode)) && (myCards[1].myCardIdx < 0) && (myCards[2].myCardIdx < 0) && (myCards[3].myCardIdx < 0)) {
            myCanvas.GameState = oldGameState;
            return;
        }

        maxSkills = 0;
        // now move out empty cards.
        for (i=0; i<myCards.length; i++) {
            if (myCards[i].myCardIdx < 0) {
                myCards[i].disable();
            } else {
                maxSkills++;
            }
        }

        //our card being played
        playedCards = new uicards();
        playedCards.init();
        playedCards.inUse = true;
        playedCards.cardType = 0;
        playedCards.cardOwner = myCanvas.myPlayer;

        uideck.dragCardXOffset = -1;
        uideck.dragCardYOffset = -1;
        dragging = false;
        draggingTargetReached = false;
        dragTopTarget = 0;
        dragTop = 0;
        doubleTapCardID = -1;

        menuSelected = 0;
    }

    public final static void render() {
    }

    public final static void renderPostlight() {
        int x, y, i, b;

        // Clears to solid black and draws the 512 by 256 logo centred. The second paint, with 96
        // as its first argument instead of 255, is drawn over it before the starfield.
        Render.drawPaint(255, 0, 0, 0);

        x = (Render.width >> 1) - 256;
        y = (Render.height >> 1) - 128;
        Render.dest.set(x, y, x + 512, y + 256);
        Render.src.set(0, 0, 512, 256);
        Render.drawBitmap(uicore.uilogo, false);


        Render.drawPaint(96, 0, 0, 0);

        myCanvas.renderStarfield();

        if (GameInput.anyLeftPressed(true, true)) {
            if (menuSelected > 0) {
                menuSelected--;
                Audio.playSoundPitched(Audio.FX_CARD);
            }
        }

        if (GameInput.anyRightPressed(true, true)) {
            if (menuSelected < (maxSkills - 1)) {
                menuSelected++;
                Audio.playSoundPitched(Audio.FX_CARD);
            }
        }

        // Confirms a card in three ways: button X with a controller, or release of a mouse button
        // or touch while dragging, provided the card passed the drop line or was tapped at least
        // twice.
        if ((GameInput.anyButtonX(true, true) && !GameInput.isTouchscreen && !GameInput.isMouse) || 
                (GameInput.isMouse && dragging && !GameInput.mbLeft && (draggingTargetReached || myCards[doubleTapCardID].tapped >= 2)) ||

                (GameInput.isTouchscreen && dragging && GameInput.touchReleased && (draggingTargetReached || myCards[doubleTapCardID].tapped >= 2))) {

            if (GameInput.isMouse || GameInput.isTouchscreen) {
                // dragSelected must be copied before resetDragging, which sets it to -1.
                menuSelected = dragSelected;
                resetDragging();
            }

            playedCards.clone(myCards[menuSelected]);

            if (isunlockNewBuffMode) {
                // Searches from index 0 for the slot of the chosen card in buffcards;
                // permaUnlocked shares that indexing, as in fetchCardFor.
                for (b = 0; Globals.buffcards[b] != playedCards.myCardIdx; b++) {
                }
                myCanvas.activePlayer.permaUnlocked[b] = true;

                // back to main menu
                uimenu.init();

                // and show the leaderboard
                if (myCanvas.mySocial != null) {
                    if (myCanvas.mySocial.isConnected()) {
                        if (myCanvas.runDailyGame) {
                            // Leaderboard 5 is opened after a daily game and leaderboard 0
                            // otherwise, and only if the social service exists and is connected.
                            uileaderboards.init(5);
                        } else {
                            uileaderboards.init(0);
                        }
                    }
                }

            } else {
                // make it known we have *this* card marked as played
                World.unlockedItems[playedCards.myCardIdx] = true;
                World.unlockedCodexCard[playedCards.myCardIdx] = true;

                myCanvas.startNewGame(SelectedCharacter);
            }
        }

        GUI.setCentered(true);
        if (isunlockNewBuffMode) {
            GUI.renderText("Perma unlock a new buff:", 0, 0, 24, Render.width, 1);
        } else {
            GUI.renderText("Pick a buff for this round:", 0, 0, 24, Render.width, 1);
        }
        GUI.setCentered(false);

        x = (Render.width >> 1) - 40;
        if (Globals.isDesktop || Globals.isAndroidTV) {
            y = 48;
        } else {
            y = 4;
        }

        // While its type is still 0 the played card is pinned to the top-centre spot; otherwise it
        // moves toward that spot over several frames.
        if (playedCards.cardType == 0) {
            // always default to this position, otherwise move towards it
            playedCards.setSpot(x, y);
        } else {
            playedCards.setTargetSpot(x, y);
        }
        playedCards.update();
        playedCards.rotate = 0;

        playedCards.drawMe(x, y, true, false, false);

        // The picker stays active while the played card is still type 0 or animating; once both
        // are false, the else branch leaves the screen.
        if (playedCards.cardType == 0 || playedCards.inAnimation) {
            if (GameInput.isMouse) {
                i = menuSelected;

                // Clears the highlight each frame unless a drag has already passed the drop line,
                // so hovering must select again.
                if (!draggingTargetReached || !dragging) {
                    menuSelected = -1;
                }

                if (GameInput.mbLeft || GameInput.mbLeftLocked) {

                } else {
                    resetDragging();
                }

                for (b=0; b<myCards.length; b++) {
                    if (myCards[b].inUse) {
                        // Hit box is 80 by 128 pixels from the card's x minus 30 (plus 40 for
                        // slots after the first) and 16 pixels above its y. While dragging, only
                        // the card already held can take the selection.
                        x = myCards[b].x - 30;
                        y = myCards[b].y;
                        if (b > 0) {
                            x += 40;
                        }

                        if ((GameInput.cursorX >= x) && (GameInput.cursorX <= (x + 80)) && (GameInput.cursorY >= (y - 16)) && (GameInput.cursorY <= (y + 112))) {
                            if (!dragging || i == b) {
                                menuSelected = b;
                            }

                        }

                        if (menuSelected == b) {
                            if (GameInput.mbLeft) {
                                if (!myCards[b].dragging) {
                                    uideck.dragCardXOffset = (int) (GameInput.cursorX - myCards[b].x);
                                    uideck.dragCardYOffset = (int) (GameInput.cursorY - myCards[b].y);
                                    myCards[b].dragging = true;
                                }
                                // The tap counter and its 96-frame countdown rise only on the
                                // first frame of a press, not on every held frame.
                                if (!dragging) {
                                    myCards[menuSelected].tapped++;
                                    myCards[menuSelected].doubleTapCountdown = 96;
                                    doubleTapCardID = menuSelected;
                                }
                                dragging = true;
                                dragSelected = b;

                                // Example with dragTopTarget 400: the card at 390 sets dragTop to
                                // 390; at 385 it is above the line but below dragTop, so not
                                // reached; at 360 dragTop becomes 360. After that dragTop is no
                                // longer above 368, so it stops following, and any y up to 360
                                // counts as reached.
                                if ((myCards[b].y < dragTopTarget) && (myCards[b].y <= dragTop)) {
                                    draggingTargetReached = true;

                                    // stop rotating, set output size
                                    myCards[b].rotate = 0;
                                    myCards[b].size = 1.0f;

                                    if (myCards[b].y < dragTop) {
                                        if (dragTop > dragTopTarget - 32) {
                                            dragTop = myCards[b].y;
                                        }
                                    }
                                } else {
                                    draggingTargetReached = false;
                                }
                            } else {
                                uideck.dragCardXOffset = 0;
                                uideck.dragCardYOffset = 0;
                                dragging = false;
                                dragSelected = -1;
                                myCards[b].dragging = false;
                            }
                        }
                    }
                }
            } else if (GameInput.isTouchscreen) {
                i = menuSelected;

                if (!draggingTargetReached || !dragging) {
                    menuSelected = -1;
                }

                // Drag state is reset on the frame the touch is lifted, after the confirm check
                // above has already used it.
                if (GameInput.touchReleased) {
                    resetDragging();
                }

                for (b=0; b<myCards.length; b++) {
                    if (myCards[b].inUse) {
                        x = myCards[b].x - 30;
                        y = myCards[b].y;
                        if (b > 0) {
                            x += 40;
                        }

                        if ((GameInput.touchX >= x) && (GameInput.touchX <= (x + 80)) && (GameInput.touchY >= (y - 16)) && (GameInput.touchY <= (y + 112))) {
                            if (!dragging || i == b) {
                                menuSelected = b;
                            }
                        }

                        // Touch acts like a held mouse button: a drag continues only while the
                        // touch is not released.
                        if ((menuSelected == b) && !GameInput.touchReleased) {

                            if (!myCards[b].dragging) {
                                uideck.dragCardXOffset = (int) (GameInput.touchX - myCards[b].x);
                                uideck.dragCardYOffset = (int) (GameInput.touchY - myCards[b].y);
                                myCards[b].dragging = true;
                            }

                            if (!dragging) {
                                myCards[menuSelected].tapped++;
                                myCards[menuSelected].doubleTapCountdown = 96;
                                doubleTapCardID = menuSelected;
                            }
                            dragging = true;
                            dragSelected = b;
                            if ((myCards[b].y < dragTopTarget) && (myCards[b].y <= dragTop)) {
                                draggingTargetReached = true;

                                // stop rotating, set output size
                                myCards[b].rotate = 0;
                                myCards[b].size = 1.0f;

                                if (myCards[b].y < dragTop) {
                                    if (dragTop > dragTopTarget - 32) {
                                        dragTop = myCards[b].y;
                                    }
                                }
                            } else {
                                draggingTargetReached = false;
                            }
                        }
                    }
                }
            }

            // Centres the row using 86 pixels per filled slot, while each slot, empty or not,
            // advances x by 90.
            x = (Render.width >> 1) - ((86 * maxSkills) >> 1);
            if (Globals.isDesktop || Globals.isAndroidTV) {
                y = Render.height - 128;
            } else {
                y = Render.height - 112;
            }
            dragTopTarget = y - 8;

            i = menuSelected;
            for (b=0; b<myCards.length; b++) {
                // Cards not being dragged move toward their row spot; the dragged card follows the
                // pointer, minus the offset taken when it was grabbed.
                if (myCards[b].dragging == false) {
                    myCards[b].setTargetSpot(x, y);
                    myCards[b].update();
                    // The selected card is skipped here and drawn last, so it sits above the
                    // others.
                    if (b != i) {
                        myCards[b].drawMe(x, y, (b == i), (b == i), false);
                    }
                } else {
                    i = b;
                    if (GameInput.isMouse) {
                        myCards[b].setSpot((int) (GameInput.cursorX - uideck.dragCardXOffset), (int) (GameInput.cursorY - uideck.dragCardYOffset));
                    } else {
                        myCards[b].setSpot((int) (GameInput.touchX - uideck.dragCardXOffset), (int) (GameInput.touchY - uideck.dragCardYOffset));
                    }
                    myCards[b].update();
                }

                x += 90;
            }
            if (i >= 0) {
                // Draws the selected or dragged card on top, with the drop-reached flag as its
                // last argument.
                myCards[i].drawMe(myCards[i].x, myCards[i].y, true, true, draggingTargetReached);
            }
        } else {
            myCanvas.GameState = oldGameState;
        }

    }

    /**
     * Releases every card and sets dragTop to the 9999 sentinel, so the next drag can set a new
     * top.
     */
    public final static void resetDragging() {
        int i;
        for (i = 0; i < myCards.length; i++) {
            myCards[i].dragging = false;
        }
        
        uideck.dragCardXOffset = 0;
        uideck.dragCardYOffset = 0;
        
        dragging = false;
        dragSelected = -1;
        dragTop = 9999;
        
        uideck.touchFocusZoom = 0;
    }
}
