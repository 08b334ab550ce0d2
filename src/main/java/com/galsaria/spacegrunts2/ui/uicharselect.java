/*
 * Runs the character-select screen. init builds four starting characters and deals one card for
 * each of the first three, or for all four when the active player has opNewsChar set. It also
 * resets item unlocks and drag state, and puts the canvas into state 25. renderPostlight runs
 * every frame: it reads pad, mouse or touch input, draws the played card at the top and the hand
 * along the bottom, and tracks drags of a hand card. Once a card is chosen, it is cloned into
 * playedCards, its index becomes the player's type, and uicharmod.init takes over.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;

public class uicharselect {
    /**
     * Holds the game state that was active before this screen, so it is not overwritten when init
     * runs again while already in state 25.
     */
    private static int oldGameState;
    /**
     * Index into myCards of the highlighted card, or -1 for none; from -1, left does nothing and
     * right moves to 0.
     */
    public static int menuSelected;

    public static PlayerEntity[] myCharacters;
    public static uicards[] myCards;
    public static uicards playedCards;
    /**
     * dragging is true while a press is held on a card; draggingTargetReached means that card has
     * been lifted above dragTopTarget.
     */
    private static boolean dragging, draggingTargetReached;
    /**
     * dragTopTarget is recomputed every frame as 24 pixels above the hand row. dragTop is the
     * highest y the dragged card has reached, and resetDragging sets it to 9999 so the first
     * comparison passes. doubleTapCardID is the card whose tap counter was last increased.
     */
    private static int dragTopTarget, dragSelected, dragTop, doubleTapCardID;

	public static final void init() {
        if (myCanvas.GameState!=25) {
            oldGameState=myCanvas.GameState;
        }

        myCanvas.GameState=25;

        // Four characters are always built, so myCharacters[t] exists for every card index t,
        // whether three or four cards are dealt.
        myCharacters=new PlayerEntity[4];
        for (int t=0; t<4; t++) {
            myCharacters[t]=new PlayerEntity();
            myCharacters[t].initNewGame(t);
        }

        if (!myCanvas.activePlayer.opNewsChar) {
            myCards=new uicards[3];
        } else {
            myCards=new uicards[4];
        }

        for (int t=0; t<myCards.length; t++) {
            myCards[t]=new uicards();
            myCards[t].init();
            // Card t gets character t for both character arguments, so a card's index matches the
            // value given to initNewGame.
            myCards[t].setCard(-3, false, myCharacters[t], myCharacters[t]);
        }

        // unlock the basic items, modifiers (types 3, 4 and 5) stay locked
        for (int i=0; i<World.unlockedItems.length; i++) {
            // Column 2 must also be below 2. Every other item is set to false here, which clears
            // unlocks left over from an earlier run.
            if (Globals.itemProperties[i][2]<2 && Globals.itemProperties[i][3]!=3 && Globals.itemProperties[i][3]!=4 && Globals.itemProperties[i][3]!=5) {
                World.unlockedItems[i]=true;
            } else {
                World.unlockedItems[i]=false;
            }
        }


        menuSelected=-1;
        // With cardType 0, renderPostlight snaps this card to its spot with setSpot; any other
        // cardType copied in by clone moves it with setTargetSpot instead.
        playedCards=new uicards();
        playedCards.init();
        playedCards.inUse=true;
        playedCards.cardType=0;
        playedCards.cardOwner=myCanvas.myPlayer;
        uideck.dragCardXOffset=-1;
        uideck.dragCardYOffset=-1;
        dragging=false;
        draggingTargetReached=false;
        dragTopTarget=0;
        dragTop=0;
        doubleTapCardID=-1;

        // pick a random hint
        Globals.currentHint = Globals.getRandomForcedUnseeded(7);

        // Clears latched presses so the input that opened this screen is not read as a selection
        // on the first frame.
        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();
    }


	public static final void render() {
    }


    public static void renderPostlight() {
        int mx, my;

        // Pad navigation is clamped to the range 0 to myCards.length-1 and plays a sound only when
        // the index actually moves.
        if (GameInput.anyLeftPressed(true,true)) {
            if (menuSelected>0) {
                menuSelected--;
                Audio.playUISelect();
            }
        }

        if (GameInput.anyRightPressed(true,true)) {
            if (menuSelected<myCards.length-1) {
                menuSelected++;
                Audio.playUISelect();
            }
        }

        // A pad X press picks the highlighted card only when neither mouse nor touch is in use.
        // For mouse or touch, a drag must end with the card lifted past the target, or the card
        // must have been tapped at least twice.
        if (
                ((GameInput.anyButtonX(true,true)) && menuSelected>=0 && !GameInput.isTouchscreen && !GameInput.isMouse) ||
                (GameInput.isMouse && dragging && !GameInput.mbLeft && (draggingTargetReached || myCards[doubleTapCardID].tapped>=2)) ||
                (GameInput.isTouchscreen && dragging && GameInput.touchReleased && (draggingTargetReached || myCards[doubleTapCardID].tapped>=2))
                ) {

            // For pointer input the chosen index comes from dragSelected, because menuSelected is
            // recomputed from hover each frame. resetDragging runs before the screen switches.
            if (GameInput.isMouse || GameInput.isTouchscreen) {
                menuSelected=dragSelected;
                resetDragging();
            }

            playedCards.clone(myCards[menuSelected]);
            // The card index is stored as myType, and it equals the index t that was given to
            // initNewGame for that character.
            myCanvas.myPlayer.myType=menuSelected;
            uicharmod.init();
        }

        // The played card sits 40 pixels left of centre; for example, a width of 480 gives mx 200.
        mx=(Render.width >>1)-40;

        if (Globals.isDesktop || Globals.isAndroidTV) {
            my=48;
        } else {
            // put card more in middle if possible
            if (Render.isPortraitMode) {
                // In portrait, a height of 800 gives my 350; a height of 120 would give 10, which
                // is raised to 24.
                my=(Render.height >>1)-50;
                if (my<24) {
                    my=24;
                }
            } else {
                my=24;
            }
        }

        if (playedCards.cardType==0) {
            playedCards.setSpot(mx,my);
        } else {
            playedCards.setTargetSpot(mx,my);
        }

        playedCards.update();
        playedCards.rotate=0;
        playedCards.drawMe(mx,my,true,false,false);

        //******************** manage touch selection etc
        if (GameInput.isMouse) {
            int old=menuSelected;
            // Hover highlight is rebuilt every frame; only a drag that has reached the target
            // keeps it.
            if (!draggingTargetReached || !dragging) {
                menuSelected=-1;
            }

            if (!GameInput.mbLeft && !GameInput.mbLeftLocked) {
                resetDragging();
            }

            for (int t=0; t<myCards.length; t++) {
                if (myCards[t].inUse) {
                    // Each card's hit box is 80 wide and runs from 16 above to 112 below its y,
                    // with cards after the first shifted 40 right. For example, a card at x 100, y
                    // 300 with t>0 is hit for x 110..190 and y 284..412.
                    mx=myCards[t].x-30;
                    my=myCards[t].y;

                    if (t>0) {
                        mx+=40;
                    }

                    if (GameInput.cursorX>=mx && GameInput.cursorX<=mx+80) {
                        if (GameInput.cursorY>=my-16 && GameInput.cursorY<=my+112) {
                            // During a drag, only the card highlighted on the previous frame can
                            // take the highlight, so passing over another card does not steal the
                            // drag.
                            if (!dragging || old==t) {
                                menuSelected=t;
                            }
                        }
                    }

                    if (menuSelected==t) {
                        if (GameInput.mbLeft) {
                            // The card is not dragging after resetDragging, so the offsets are
                            // taken on the first frame of a press and then kept, holding the grab
                            // point under the pointer.
                            if (!myCards[t].dragging) {
                                uideck.dragCardXOffset=(int)(GameInput.cursorX-myCards[t].x);
                                uideck.dragCardYOffset=(int)(GameInput.cursorY-myCards[t].y);
                                myCards[t].dragging=true;
                            }

                            // The tap counter goes up only on the first frame of a press; the
                            // confirm check reads a count of two as a double tap.
                            if (!dragging) {
                                myCards[menuSelected].tapped++;
                                myCards[menuSelected].doubleTapCountdown=96;
                                doubleTapCardID=menuSelected;
                            }
                            dragging=true;
                            dragSelected=t;
                            // Take a dragTopTarget of 500 with dragTop at 9999: a card at y 490
                            // reaches the target and dragTop becomes 490. If it then sinks to 495,
                            // that is below 490, so it loses the target. dragTop stops following
                            // the card once it is more than 32 above the target.
                            if (myCards[t].y<dragTopTarget && myCards[t].y<=dragTop) {
                                draggingTargetReached=true;
                                myCards[t].rotate=0;
                                myCards[t].size=1f;
                                if (myCards[t].y<dragTop && dragTop>dragTopTarget-32) {
                                    dragTop=myCards[t].y;
                                }
                            } else {
                                draggingTargetReached=(false);
                            }
                        } else {
                            // Hovering with the button up drops the drag for this card.
                            uideck.dragCardXOffset=0;
                            uideck.dragCardYOffset=0;
                            dragging=false;
                            dragSelected=-1;
                            myCards[t].dragging=false;
                        }
                    }
                }
            }
        } else if (GameInput.isTouchscreen) {
            // touch enabled
            // did we touch a card?
            int old=menuSelected;
            // The touch path mirrors the mouse path: touchReleased takes the place of the button
            // being up, and touch position takes the place of the cursor.
            if (!draggingTargetReached || !dragging) {
                menuSelected=-1;
            }

            if (GameInput.touchReleased) {
                resetDragging();
            }

            for (int t=0; t<myCards.length; t++) {
                if (myCards[t].inUse) {
                    mx=myCards[t].x-30;
                    my=myCards[t].y;

                    if (t>0) {
                        mx+=40;
                    }

                    if (GameInput.touchX>=mx && GameInput.touchX<=mx+80) {
                        if (GameInput.touchY>=my-16 && GameInput.touchY<=my+112) {
                            if (!dragging || old==t) {
                                menuSelected=t;
                            }
                        }
                    }

                    // While a touch is held on the highlighted card, it behaves like a held mouse
                    // button.
                    if (menuSelected==t && !GameInput.touchReleased) {
                        if (!myCards[t].dragging) {
                            uideck.dragCardXOffset=(int)(GameInput.touchX-myCards[t].x);
                            uideck.dragCardYOffset=(int)(GameInput.touchY-myCards[t].y);
                            myCards[t].dragging=true;
                        }

                        if (!dragging) {
                            myCards[menuSelected].tapped++;
                            myCards[menuSelected].doubleTapCountdown=96;
                            doubleTapCardID=menuSelected;
                        }
                        dragging=true;
                        dragSelected=t;
                        if (myCards[t].y<dragTopTarget && myCards[t].y<=dragTop) {
                            draggingTargetReached=true;
                            myCards[t].rotate=0;
                            myCards[t].size=1f;
                            if (myCards[t].y<dragTop && dragTop>dragTopTarget-32) {
                                dragTop=myCards[t].y;
                            }
                        } else {
                            draggingTargetReached=(false);
                        }
                    }
                }
            }
        }

        // In landscape each card takes 86 pixels; a width of 480 with 3 cards gives 240-129 = 111.
        // In portrait each takes 52, but the width is worked out for one extra card; 3 cards give
        // 240-104 = 136.
        int cardsLeft = (Render.width >> 1) - ((myCards.length * 86)>>1);
        if (Render.isPortraitMode) {
            cardsLeft = (Render.width >> 1) - (((myCards.length + 1) * 52) >> 1);
        }

        mx = cardsLeft;

        if (Globals.isDesktop || Globals.isAndroidTV) {
            my=Render.height-128;
        } else {
            my=Render.height-(112);
        }

        // On desktop, a height of 600 puts the hand row at 472 and the drag target at 448.
        dragTopTarget=my-24;

        // selected or dragged card is drawn last, on top of the others
        int tmpSelected=menuSelected;

        // RENDER CARDS
        for (int t=0; t<myCards.length; t++) {
            // A card being dragged follows the pointer minus its grab offset instead of its slot,
            // and becomes tmpSelected so it is drawn on top.
            if (!myCards[t].dragging) {
                myCards[t].setTargetSpot(mx,my);
                myCards[t].update();

                // Cards that are not selected are drawn in this loop; the selected card is drawn
                // after it.
                if (t!=tmpSelected) {
                    myCards[t].drawMe(mx,my,(t==tmpSelected),t==tmpSelected,false);
                }
            } else {
                tmpSelected=t;

                if (GameInput.isMouse) {
                    myCards[t].setSpot((int)(GameInput.cursorX-uideck.dragCardXOffset),(int)(GameInput.cursorY-uideck.dragCardYOffset));
                } else {
                    myCards[t].setSpot((int)(GameInput.touchX-uideck.dragCardXOffset),(int)(GameInput.touchY-uideck.dragCardYOffset));
                }
                myCards[t].update();
            }

            if (Render.isPortraitMode) {
                // mx still advances for a dragged card, so the other cards keep their slots.
                mx += 52;
            } else {
                mx += 86;
            }
        }

        if (tmpSelected>=0) {
            // draggingTargetReached is passed so the top card can show whether a release would
            // select it.
            myCards[tmpSelected].drawMe(myCards[tmpSelected].x, myCards[tmpSelected].y,true,true, draggingTargetReached);
        }

        if (GameInput.anyBackPressed(true,true)) {
            uimenu.init();
        }
    }

    /**
     * Clears every card's drag flag and the shared uideck offsets, and sets dragTop to 9999. It
     * leaves draggingTargetReached and menuSelected unchanged.
     */
    public static final void resetDragging() {
        for (int t = 0; t < myCards.length; t++) {
            myCards[t].dragging = false;
        }

        uideck.dragCardXOffset = 0;
        uideck.dragCardYOffset = 0;
        dragging = false;
        dragSelected = -1;
        dragTop = 9999;
        uideck.touchFocusZoom = 0;
    }
}
