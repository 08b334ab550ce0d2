/*
 * Shows the game's modal dialogs: tricorder scans, one-shot tutorials, news infoboxes, NPC talk
 * and the transporter menu. Each init method saves the current game state, switches to state 26,
 * picks a speaker sprite and text, and fills the shared static fields. renderPostlight then draws
 * from those fields each frame until the dialog closes. On close it restores the saved state and,
 * for NPCs, runs the follow-up action. Only one dialog can be active, because every field is
 * static and each init call overwrites the previous one.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.FXEntityList;
import com.galsaria.spacegrunts2.ai.MonsterEntity;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uidialog {
    /**
     * Values for dialogType; renderPostlight switches on them, and tutorial, NPC and infobox share
     * one drawing path.
     */
    public static final int dialogTricorder = 0;
    public static final int dialogTutorial = 1;
    public static final int dialogInfobox = 2;
    public static final int dialogTransporter = 3;
    public static final int dialogNPC = 4;
    /**
     * Largest rarity and strength values across all alien base types, set by initRarity;
     * renderAlienInfo divides by them to rate a scanned alien.
     */
    static int maxAlienRarity;
    static int maxAlienStrength;
    /**
     * State to return to when the dialog closes; each init saves it only when not already in state
     * 26, so a dialog opened over another does not make closing return to 26 again.
     */
    public static int oldGameState;
    public static int dialogType;
    private static int dialogTutorialID;
    /**
     * Opening slide offset; renderPostlight halves it each frame and moves the box up by
     * dialogYGlide >> 4, which gives 4, 2, 1, then 0 pixels.
     */
    static int dialogYGlide;

    static uicards entityCard;
    /**
     * Cleared at the start of every renderPostlight call and set by any close input or transporter
     * option in that same frame.
     */
    static boolean doneDialog;
    static String dialogInformation;
    /**
     * Number of renderPostlight frames before the close prompt appears; tutorial and infobox set
     * it to 32 so a held button does not dismiss the text at once.
     */
    private static int dialogCountdownBeforeClose;
    static EntitySprite source;
    /**
     * Frames left until the speaker sprite switches to its other animation frame.
     */
    static int avatarAnimation;

    /**
     * Opens only from state 5; the text is the gamenews entry at itemIndex, and unlike tutorials
     * nothing is marked as seen.
     */
    public static final void initInfobox(EntitySprite caller, int itemIndex) {
        if (myCanvas.GameState != 5) {
            return;
        }
        dialogTutorialID = itemIndex;
        if (myCanvas.GameState!=26){
            oldGameState = myCanvas.GameState;}
        myCanvas.GameState = 26;
        dialogType = dialogInfobox;
        source = caller;
        entityCard = new uicards();
        // The player is drawn through a fresh 24x27 sprite whose column is 554 + myType * 48
        // (myType 2 gives 650), because renderPostlight toggles xOffset on source and this leaves
        // the real player's offsets untouched.
        if (source.isPlayer) {
            source = new EntitySprite();
            source.xOffset = source.baseXOffset = 554 + (caller.myType * 48);
            source.baseYOffset = source.yOffset = 48;
            source.w = 24;
            source.h = 27;
            entityCard.setCard(-4, false, source, null);
        } else {
            entityCard.setCard(-4, false, source, null);
        }
        dialogYGlide = 64;
        dialogInformation = Globals.gamenews[itemIndex];
        avatarAnimation = source.getMyRandomValue(8);
        Audio.playSoundPitched(Audio.FX_LEVELSTART);
        dialogCountdownBeforeClose = 32;
    }

    /**
     * Creates no new entityCard, unlike the other init methods. It also does not reset
     * dialogCountdownBeforeClose, so the close prompt appears once any count left from an earlier
     * dialog runs out.
     */
    public static final void initNPC(EntitySprite caller) {
        if (myCanvas.GameState!=26){
            oldGameState = myCanvas.GameState;}
        myCanvas.GameState = 26;
        source = caller;
        dialogYGlide = 64;
        dialogInformation = Globals.npctext[source.subType];
        // For subtype 4 the '%' placeholder in the NPC text is replaced with the alien base name
        // indexed by the NPC's invisibleItem.
        if (source.subType == 4) {
            dialogInformation = dialogInformation.replace("%", MonsterEntity.alienBaseNames[source.invisibleItem]);
        }
        avatarAnimation = source.getMyRandomValue(8);
        dialogType = dialogNPC;
    }


    /**
     * Scans column 4 (rarity) and column 5 (strength) of every alien base type for their maxima;
     * an empty table leaves both at 0.
     */
    public static final void initRarity() {
        maxAlienRarity = 0;
        for (int i = 0; i < MonsterEntity.alienBaseTypes.length; i++) {
            if (MonsterEntity.alienBaseTypes[i][4] > maxAlienRarity) {
                maxAlienRarity = MonsterEntity.alienBaseTypes[i][4];
            }
        }
        maxAlienStrength = 0;
        for (int i = 0; i < MonsterEntity.alienBaseTypes.length; i++) {
            if (MonsterEntity.alienBaseTypes[i][5] > maxAlienStrength) {
                maxAlienStrength = MonsterEntity.alienBaseTypes[i][5];
            }
        }
    }

    /**
     * Sets no text or close countdown, because the transporter branch of renderPostlight draws its
     * own menu and returns before the close prompt.
     */
    public static final void initTransporter(EntitySprite caller) {
        if (myCanvas.GameState!=26){
            oldGameState = myCanvas.GameState;}
        myCanvas.GameState = 26;
        source = caller;
        entityCard = new uicards();
        if (source.isPlayer) {
            source = new EntitySprite();
            source.xOffset = source.baseXOffset = 554 + (caller.myType * 48);
            source.baseYOffset = source.yOffset = 48;
            source.w = 24;
            source.h = 27;
            entityCard.setCard(-4, false, source, null);
        } else {
            entityCard.setCard(-4, false, source, null);
        }
        dialogYGlide = 64;
        dialogType = dialogTransporter;
    }

    /**
     * The card index is -4 for the player and -6 for others; renderPostlight draws the scan
     * details only for index -6, so scanning yourself shows just the card.
     */
    public static final void initTricorder(EntitySprite caller) {
        if (myCanvas.GameState!=26){
            oldGameState = myCanvas.GameState;}
        myCanvas.GameState = 26;
        dialogType = dialogTricorder;
        source = caller;
        entityCard = new uicards();
        if (source.isPlayer) {
            entityCard.setCard(-4, false, source, null);
        } else {
            entityCard.setCard(-6, false, source, null);
        }
        // register codex or record what was found
        if (source.myType == 1) {
            World.unlockedCodexForAlien[source.subType] = true;
        } else if (source.myType == 3) {
            World.unlockedCodexStation[source.subType] = true;
        } else if (source.entityType == 2) {
            World.unlockedCodexForEntities[source.myType] = true;
        }

        // Runs before the first renderPostlight so the rarity and strength maxima are ready for
        // renderAlienInfo.
        initRarity();
        dialogYGlide = 64;
    }

    /**
     * Opens only in states 7, 22 or 26.
     */
    public static final void initTutorial(EntitySprite caller, int itemIndex) {
        if (myCanvas.GameState != 7 && myCanvas.GameState != 26 && myCanvas.GameState != 22)
            return;
        // Written before the seen check, so this ID changes even when the call returns without
        // opening a dialog.
        dialogTutorialID = itemIndex;
        if (Globals.tutorialSeen[itemIndex]) {
            return;
        }
        // Marking the entry seen and clearing its trigger before display means the same index does
        // not open again while tutorialSeen stays true.
        Globals.tutorialSeen[itemIndex] = true;
        Globals.needTutorialTrigger[itemIndex] = false;
        if (myCanvas.GameState!=26){
            oldGameState = myCanvas.GameState;}
        myCanvas.GameState = 26;

        dialogType = dialogTutorial;
        // these tutorials are always told by the player avatar
        if (!caller.isPlayer && (itemIndex == 6 || itemIndex == 8
                || itemIndex == 7 || itemIndex == 12 || itemIndex == 23
                || itemIndex == 24 || itemIndex == 25 || itemIndex == 26 ||
                itemIndex == 49 || itemIndex == 51)) {
            caller = myCanvas.myPlayer;
        }
        source = caller;
        entityCard = new uicards();
        if (source.isPlayer) {
            source = new EntitySprite();
            source.xOffset = source.baseXOffset = 554 + (caller.myType * 48);
            source.baseYOffset = source.yOffset = 48;
            source.w = 24;
            source.h = 27;
            entityCard.setCard(-4, false, source, null);
        } else {
            entityCard.setCard(-4, false, source, null);
        }
        dialogYGlide = 64;
        dialogInformation = Globals.tutorial[itemIndex];
        avatarAnimation = source.getMyRandomValue(8);
        Audio.playSoundPitched(Audio.FX_LEVELSTART);
        dialogCountdownBeforeClose = 32;
    }

    public static final void render() {

    }

    /**
     * Writes one line per stat down a column starting 60 pixels right of xx, with each line
     * advancing yy by the height of the text just drawn.
     */
    public static final void renderAlienInfo(int xx, int yy, EntitySprite dat) {
        float pc;

        xx += 60;

        GUI.renderText("" + MonsterEntity.alienBaseNames[dat.subType], 0, xx, yy, 140, 1);
        yy += GUI.getLastTextHeight();

        GUI.renderText("Type: [YELLOW]" + Globals.species[dat.settings[25]] + "[].", 0, xx, yy, 140, 0);
        yy += GUI.getLastTextHeight();

        // Rarity as a percentage of the largest rarity: with a max of 20 and settings[4] of 10, pc
        // is 50, which gives "Normal". 70 and above reads very common, below 15 very rare.
        pc = 100.0F / maxAlienRarity * dat.settings[4];
        if (pc >= 70) {
            GUI.renderText("Rarity: Very common.", 0, xx, yy, 140, 0);
        } else {
            if (pc >= 50) {
                GUI.renderText("Rarity: Normal.", 0, xx, yy, 140, 0);
            } else {
                if (pc >= 15) {
                    GUI.renderText("Rarity: [YELLOW]Rare[].", 0, xx, yy, 140, 0);
                } else {
                    GUI.renderText("Rarity: [RED]Very rare[].", 0, xx, yy, 140, 0);
                }
            }
        }
        yy += GUI.getLastTextHeight();

        // Strength uses the same scaling against maxAlienStrength: below 30 percent is weak, 30 up
        // to 60 is normal, and 60 and above is strong.
        pc = 100.0F / maxAlienStrength * dat.settings[5];
        if (pc < 30) {
            GUI.renderText("Strength: [GREEN]Weak[].", 0, xx, yy, 140, 0);
        } else  {
            if (pc < 60) {
                GUI.renderText("Strength: [YELLOW]Normal[].", 0, xx, yy, 140, 0);
            } else  {
                GUI.renderText("Strength: [RED]Strong[].", 0, xx, yy, 140, 0);
            }
        }
        yy += GUI.getLastTextHeight();

        // Aggression reads settings[15] directly: 0 to 2 low, 3 to 4 normal, 5 or more high.
        if (dat.settings[15] < 3) {
            GUI.renderText("Aggression: [GREEN]low[].", 0, xx, yy, 140, 0);
        } else  {
            if (dat.settings[15] < 5) {
                GUI.renderText("Aggression: [YELLOW]normal[].", 0, xx, yy, 140, 0);
            } else  {
                GUI.renderText("Aggression: [RED]high[].", 0, xx, yy, 140, 0);
            }
        }
        yy += GUI.getLastTextHeight();

        // Extra turns are shown as settings[27] minus one, so 3 gives "+2 turns". yy advances even
        // when this line is skipped.
        if (dat.settings[27]>1) {
            GUI.renderText("Speed: [YELLOW]+" + (dat.settings[27]-1) + "[] turns." , 0, xx, yy, 140, 0);
        }
        yy += GUI.getLastTextHeight();


        if (dat.settings[8] == 1) {
            GUI.renderText("Special weakness: [YELLOW]EMP[].", 0, xx, yy, 140, 0);
        }

        if (dat.subType==12){
        GUI.renderText("Special: drops [YELLOW]mini bombs[].", 0, xx, yy, 140, 0);
        }
        yy += GUI.getLastTextHeight();
    }


    /**
     * Called once per frame while a dialog is open. It centres a 200-wide, 128-tall box, draws the
     * active dialog type, and then checks every input method for closing.
     */
    public static final void renderPostlight() {
        // Centring: xx is half the screen width minus 100 and yy is half the height minus 64,
        // raised by the glide offset.
        int xx = (Render.width >> 1) - (200 >> 1);
        int yy = (Render.height >> 1) - (128 >> 1) - (dialogYGlide >> 4);


        // The transporter draws no background box and skips the glide decay, so its offset stays
        // at 64 >> 4 = 4 pixels.
        if (dialogType!=dialogTransporter) {
            myCanvas.renderDialog(xx, yy, 128, false);
            if (dialogYGlide > 0) {
                dialogYGlide -= (dialogYGlide >> 1);
            }
        }

        doneDialog = false;
        int item;
        switch (dialogType) {
            case dialogTricorder:
                entityCard.update();
                entityCard.renderPostLight(xx - 32, yy - 32, true, false);

                GUI.setWrap(true);
                // myCardIdx is -6 only when initTricorder was given a non-player caller.
                if (entityCard.myCardIdx == -6) {
                    if (source.myType == 1) {
                        renderAlienInfo(xx, yy, source);
                    } else if (source.myType == 3) {
                        GUI.renderText(Globals.stationInfo[source.subType], 0, (xx + 52) + 2, yy, 140, 0);
                    } else if (source.entityType == 2) {
                        GUI.renderText(Globals.entityInfo[source.myType], 0, (xx + 52) + 2, yy, 140, 0);
                    }
                }


                break;

            case dialogTutorial:
            case dialogNPC:
            case dialogInfobox:

                // A 52x56 frame is drawn at the top left of the box as a backdrop for the speaker.
                Render.dest.set(xx + 2, yy + 2, xx + 2 + 52, yy + 2 + 56);
                Render.src.set(480, 48, 506, 76);
                Render.drawBitmap(myCanvas.sprites[0], false);

                // The destination is centred on (xx + 28, yy + 30) with half-extents w and h, so
                // the sprite is drawn at twice its size: a 24x27 avatar fills 48x54.
                Render.dest.set((xx + 2 + 26) - source.w, (yy + 2 + 28) - source.h, (xx + 2 + 26) + source.w, (yy + 2 + 28) + source.h);
                Render.src.set(source.xOffset, source.yOffset, source.xOffset + source.w, source.yOffset + source.h);
                Render.drawBitmap(myCanvas.sprites[0], false);

                if (avatarAnimation > 0) {
                    avatarAnimation--;
                } else {
                    // When the counter runs out it is reloaded from the random value, and xOffset
                    // flips between baseXOffset and the frame w pixels to its right, giving a
                    // two-frame talking loop.
                    avatarAnimation = (4 * source.getMyRandomValue(4)) + 8;
                    if (source.xOffset == source.baseXOffset) {
                        source.xOffset = source.xOffset + source.w;
                    } else {
                        source.xOffset = source.baseXOffset;
                    }
                }


                // The text column starts to the right of the 52-pixel avatar frame.
                xx += 56;
                GUI.setWrap(true);
                GUI.renderText(dialogInformation, 0, xx, yy, 140, 0);
                break;

            case dialogTransporter:
                // In portrait mode the whole transporter panel moves 25 pixels left.
                if (Render.isPortraitMode){
                    xx-=25;}


                Render.dest.set(xx + 2, yy + 2, xx + 2 + 52, yy + 2 + 56);
                Render.src.set(480, 48, 506, 76);
                Render.drawBitmap(myCanvas.sprites[0], false);

                Render.dest.set((xx + 2 + 26) - source.w, (yy + 2 + 28) - source.h, (xx + 2 + 26) + source.w, (yy + 2 + 28) + source.h);
                Render.src.set(source.xOffset, source.yOffset, source.xOffset + source.w, source.yOffset + source.h);
                Render.drawBitmap(myCanvas.sprites[0], false);

                if (avatarAnimation > 0) {
                    avatarAnimation--;
                } else {
                    avatarAnimation = (4 * source.getMyRandomValue(4)) + 8;
                    if (source.xOffset == source.baseXOffset) {
                        source.xOffset = source.xOffset + source.w;
                    } else {
                        source.xOffset = source.baseXOffset;
                    }
                }
                xx += 64;
                // Resets the menu highlight before the three options, which are laid out 24 pixels
                // apart; GUI.handleMenuSelection then fires whichever one is chosen.
                GUI.menuSelectedItem2 = 0;
                GUI.renderMenuOptionThin("Set as safe spot", xx, yy, new GUIListener() {
                    @Override
                    public void onSelected() {
                        // The radar mark at the previous safe spot is cleared only when one was
                        // stored; negative coordinates are treated as none.
                        if (myCanvas.myPlayer.lastTeleporterX >= 0 && myCanvas.myPlayer.lastTeleporterY >= 0) {
                            World.setRadar(myCanvas.myPlayer.lastTeleporterX, myCanvas.myPlayer.lastTeleporterY, 0);
                        }
                        myCanvas.myPlayer.lastTeleporterX = myCanvas.myPlayer.tileX;
                        myCanvas.myPlayer.lastTeleporterY = myCanvas.myPlayer.tileY;
                        World.setRadar(myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, 5);
                        Audio.playSoundPitched(Audio.FX_TELEPORTSPOT);
                        World.addMessage(4, "Teleporter activated", myCanvas.myPlayer);
                        doneDialog = true;
                    }
                });
                GUI.renderMenuOptionThin("Beam to last safe spot", xx, yy + 24, new GUIListener() {
                    @Override
                    public void onSelected() {
                        FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
                        // Tile coordinates are shifted left by 4 to get pixels, and y is lifted 2
                        // more: tile (3, 5) becomes (48, 78). A teleport effect is spawned at both
                        // the old and the new position.
                        myCanvas.myPlayer.setPosition(myCanvas.myPlayer.lastTeleporterX << 4, (myCanvas.myPlayer.lastTeleporterY << 4) - 2);
                        FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
                        Audio.playSoundPitched(Audio.FX_APPEAR);
                        World.focusCameraOnPlayer(myCanvas.myPlayer);
                        // The camera and field of view are refreshed because the player moved
                        // without walking.
                        World.recalculateFOV = true;
                        doneDialog = true;
                    }
                });
                GUI.renderMenuOptionThin("Leave spot", xx, yy + 48, new GUIListener() {
                    @Override
                    public void onSelected() {
                        GUI.setDefaultSelected(0);
                        doneDialog = true;
                    }
                });
                GUI.handleMenuSelection();

                // The transporter closes only through its own options and returns here, so the
                // shared close prompt and NPC actions below never run for it.
                if (doneDialog) {
                    myCanvas.GameState = oldGameState;
                }
                return;
        }
        // The close prompt stays hidden until the countdown reaches zero.
        if (dialogCountdownBeforeClose > 0) {
            dialogCountdownBeforeClose--;
        } else {
            // The prompt bar is drawn 129 pixels below the box top, just under the 128-pixel
            // dialog.
            yy += 128 + 1;
            myCanvas.renderDialog(xx, yy, 24, false);
            if (GameInput.isKeyboard) {
                GUI.renderText("~4 to close", 0, xx + 16, yy, 200, 0);
                if (GameInput.anyButtonX(true, true)) {
                    Audio.playUISelect();
                    doneDialog = true;
                }
            } else if (GameInput.isGamepad) {
                // The label shows how the first gamepad's mapping displays its A button.
                GUI.renderText(GameInput.gamepads[0].mapping.visualKeyMapping[GameInput.gamepads[0].mapping.BUTTON_A] + " to close", 0, xx + 16, yy, 200, 0);
                if (GameInput.anyButtonX(true, true)) {
                    Audio.playUISelect();
                    doneDialog = true;
                }
            } else {
                GUI.setCentered(true);
                GUI.renderText("Ok", 0, xx, yy, 200, 1);
                // The mouse hit area covers the 200-pixel bar from 8 pixels above it to 32 below.
                if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                    if (GameInput.cursorX >= xx && GameInput.cursorX <= xx + 200) {
                        if (GameInput.cursorY >= (yy - 8) && GameInput.cursorY <= (yy + 32)) {
                            Audio.playUISelect();
                            doneDialog = true;
                        }
                    }
                }
                // The touch area reaches 50 pixels further left than the mouse area. touchReleased
                // is cleared so the same release is not handled again by other UI in this frame.
                if (GameInput.touchReleased && GameInput.isTouchscreen) {
                    if (GameInput.touchX >= xx - 50 && GameInput.touchX <= xx + 200) {
                        if (GameInput.touchY >= (yy - 8)) {
                            if (GameInput.touchY <= (yy + 32)) {
                                GameInput.touchReleased = false;
                                Audio.playUISelect();
                                doneDialog = true;
                            }
                        }
                    }
                }

                GUI.setCentered(false);
            }
            // A back press closes the dialog on every device except touchscreens.
            if (!GameInput.isTouchscreen) {
                if (GameInput.anyBackPressed(true, true)) {
                    doneDialog = true;
                }
            }
            if (doneDialog) {
                myCanvas.GameState = oldGameState;
                // Closing tutorial 30 opens the game-over screen with true.
                if (dialogType == dialogTutorial && dialogTutorialID == 30) {
                    uigameover.init(true);
                }
                if (dialogType == dialogNPC) {
                    // NPC subtypes 1 to 3 spawn an entity of kind 2 at the NPC's tile, launched
                    // upward with both speeds set to -32. Subtype 1 uses value 11, subtype 2 a
                    // random value from Globals.getRandomItem, and subtype 3 uses 90. Each of the
                    // three then plays the appear effect and sets the NPC's aiState to 800.
                    // Subtypes 4 and 5 set it to 903 instead.
                    switch (source.subType) {
                        case 1:
                            item = MonsterEntityList.add(2, source.tileX, source.tileY, 11, source);
                            // MonsterEntityList.add can return a negative index, in which case the
                            // speeds are skipped but the NPC still changes state.
                            if (item >= 0) {
                                MonsterEntityList.myList[item].ySpeed = -32;
                                MonsterEntityList.myList[item].ySpeedAdd = -32;
                            }
                            Audio.playSoundPitched(Audio.FX_APPEAR);
                            FXEntityList.add(16, source.x, source.y, 0, source);
                            source.aiState = 800;
                            break;
                        case 2:
                            item = MonsterEntityList.add(2, source.tileX, source.tileY, Globals.getRandomItem(source, -1, -1, 200), source);
                            if (item >= 0) {
                                MonsterEntityList.myList[item].ySpeed = -32;
                                MonsterEntityList.myList[item].ySpeedAdd = -32;
                            }
                            Audio.playSoundPitched(Audio.FX_APPEAR);
                            FXEntityList.add(16, source.x, source.y, 0, source);
                            source.aiState = 800;
                            break;
                        case 3:
                            item = MonsterEntityList.add(2, source.tileX, source.tileY, 90, source);
                            if (item >= 0) {
                                MonsterEntityList.myList[item].ySpeed = -32;
                                MonsterEntityList.myList[item].ySpeedAdd = -32;
                            }
                            Audio.playSoundPitched(Audio.FX_APPEAR);
                            FXEntityList.add(16, source.x, source.y, 0, source);
                            source.aiState = 800;
                            break;
                        case 4:
                        case 5:
                            source.aiState = 903;
                            break;
                    }
                }
            }
        }
    }

}
