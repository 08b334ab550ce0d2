/*
 * Draws and runs one frame of the settings screen on each call to tickSettings, while
 * myCanvas.GameState is 11 as set by initSettings. The static settingsPage picks which of five
 * pages is drawn: main, graphics, input, audio or codex. Each page registers its entries with GUI
 * through anonymous GUIListener callbacks, and GUI.handleMenuSelection is called once every entry
 * for the page is in place. The callbacks change shared static state in myCanvas, Audio,
 * GameInput, Light and the active player's profile directly, or switch GameState to another screen
 * with a return state of 11. A cancel press saves the profile and either goes back to page 0 or,
 * from page 0 or 4, leaves the screen.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

/**
 * Page IDs 0 to 4 match the literal case labels used in both switch statements of tickSettings.
 */
public class uisettings {
    public static final int settingsMain = 0;
    public static final int settingsGraphics = 1;
    public static final int settingsInput = 2;
    public static final int settingsAudio = 3;
    public static final int settingsCodex = 4;
    /**
     * Lasts between ticks and is changed by initSettings, by menu callbacks and by the cancel
     * handling; a value outside 0 to 4 draws no title and no entries.
     */
    private static int settingsPage;

    /**
     * Puts the canvas in settings state 11 and opens the page given by the argument, so passing
     * settingsCodex opens the codex page directly.
     */
    public static final void initSettings(int previousState) {
        myCanvas.GameState = 11;
        settingsPage = previousState;
    }

    /**
     * Each call draws the input hint and back control, the page title, the dialog and the page's
     * entries, and then handles cancel input. The order matters: touchReturn is found before the
     * entries are drawn and is only acted on after GUI.handleMenuSelection.
     */
    public static final void tickSettings(int ticks) {
        // The two locals hold the back control's x and y first, then are reused as the menu
        // column's x and the running y of the next entry.
        int buttonWidth = 0;
        int buttonHeight = 0;
        boolean touchReturn = false;
        // Only one branch runs, checked in this order: gamepad, keyboard or mouse, touchscreen.
        // Only the last two create a clickable back control; with a gamepad, back comes from
        // button B further down.
        if (GameInput.isGamepad) {
            GUI.renderText("~d:select", 0, 16, Render.height - 24, 160, 0, 0);
            GUI.renderText("~1:back", 0, Render.width - 48, Render.height - 24, 64, 0, 0);
        } else if (GameInput.isKeyboard || GameInput.isMouse) {
            GUI.renderText("~d:select", 0, 16, Render.height - 24, 160, 0, 0);
            buttonWidth = Render.width - 58;
            buttonHeight = Render.height - 24;
            GUI.renderText("~6:back", 0, buttonWidth, buttonHeight, 64, 0, 0);
            // Hit test on the "back" text: x from width-58 to width+6, y from height-24 to the
            // bottom edge; with Render.width 320 that is x 262 to 326. Locking the left button
            // stops the same press from firing again on the next tick.
            if (GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX >= buttonWidth && GameInput.cursorX <= buttonWidth + 64 && GameInput.cursorY >= buttonHeight && GameInput.cursorY <= Render.height) {
                touchReturn = true;
                GameInput.mbLeftLocked = true;
                Audio.playUISelect();
            }
        } else {
            if (GameInput.isTouchscreen) {
                // Right-aligns the back label 16 px from the edge, using the label's measured
                // width, and places it 32 px above the bottom.
                buttonWidth = Render.width - (GUI.calculateWidth(Globals.gameUIText[8], 1) + 16);
                buttonHeight = Render.height - 32;
                GUI.renderText(Globals.gameUIText[8], 0, buttonWidth, buttonHeight, 200, 1);
                // The touch box is 200 px wide and 20 px tall from the label's top-left corner.
                // Clearing touchReleased consumes the release so it is not handled twice.
                if (GameInput.touchReleased && GameInput.touchX >= ((float) buttonWidth) && GameInput.touchX <= ((float) (buttonWidth + 200)) && GameInput.touchY >= ((float) buttonHeight) && GameInput.touchY < ((float) (buttonHeight + 20))) {
                    touchReturn = true;
                    GameInput.touchReleased = false;
                    Audio.playUISelect();
                }
                Render.setAlpha(255);
            }
        }
        GUI.menuSelectedItem2 = 0;
        Render.setAlpha(uicore.menuAlpha);
        // Centering is turned on only for the title and turned off straight after, so the menu
        // entries below are drawn left-aligned.
        GUI.setCentered(true);
        switch (settingsPage) {
            case 0:
                GUI.renderText("Options", 0, 0, 24, Render.width, 1, 1);
                break;
            case 1:
                GUI.renderText("Graphics", 0, 0, 24, Render.width, 1, 1);
                break;
            case 2:
                GUI.renderText("Input", 0, 0, 24, Render.width, 1, 1);
                break;
            case 3:
                GUI.renderText("Sounds", 0, 0, 24, Render.width, 1, 1);
                break;
            case 4:
                GUI.renderText("Codex", 0, 0, 24, Render.width, 1, 1);
                break;
        }
        GUI.setCentered(false);
        // The menu column starts 90 px left and 74 px above the screen centre, and the dialog
        // frame begins 10 px further up and left. On a 320x240 screen the column is at 70,46 and
        // the dialog at 60,36.
        buttonWidth = (Render.width >> 1) - 90;
        buttonHeight = (Render.height >> 1) - 74;
        myCanvas.renderDialog(buttonWidth - 10, buttonHeight - 10, 184, false);
        switch (settingsPage) {
            case 0:
                GUI.renderMenuOptionThin("Credits", buttonWidth, buttonHeight, new GUIListener() {
                    @Override
                    public void onSelected() {
                        uicredits.init();
                    }
                });
                // Rows on the main page are 20 px apart on desktop and 32 px on other platforms.
                if (Globals.isDesktop) {
                    buttonHeight += 20;
                } else {
                    buttonHeight += 32;
                }
                GUI.renderMenuOptionThin("Graphics", buttonWidth, buttonHeight, new GUIListener() {
                    @Override
                    public void onSelected() {
                        uisettings.settingsPage = 1;
                    }
                });
                if (Globals.isDesktop) {
                    buttonHeight += 20;
                } else {
                    buttonHeight += 32;
                }
                // The input entry depends on the current device. Keyboard or mouse opens state 12,
                // a touchscreen opens state 16, and any other device opens page 2 here, unless
                // touch is active at the moment of selection.
                if (GameInput.isKeyboard || GameInput.isMouse) {
                    GUI.renderMenuOptionThin("Keyboard setup", buttonWidth, buttonHeight, new GUIListener() {
                        @Override
                        public void onSelected() {
                            // With pointer input, the selected menu index is set to -1 before the
                            // screen changes.
                            if (GameInput.isTouchscreen || GameInput.isMouse) {
                                GUI.menuSelectedItem = -1;
                            }
                            // returnState is set before the state changes so that the setup screen
                            // comes back to settings state 11.
                            uicontrollersetup.returnState = 11;
                            myCanvas.GameState = 12;
                        }
                    });
                } else if (GameInput.isTouchscreen) {
                    GUI.renderMenuOptionThin("Touchbutton setup", buttonWidth, buttonHeight, new GUIListener() {
                        @Override
                        public void onSelected() {
                            if (GameInput.isTouchscreen || GameInput.isMouse) {
                                GUI.menuSelectedItem = -1;
                            }
                            uitouchsetup.returnState = 11;
                            myCanvas.GameState = 16;
                        }
                    });
                } else {
                    GUI.renderMenuOptionThin("Input", buttonWidth, buttonHeight, new GUIListener() {
                        @Override
                        public void onSelected() {
                            if (GameInput.isTouchscreen) {
                                uitouchsetup.returnState = 11;
                                myCanvas.GameState = 16;
                                return;
                            }
                            uisettings.settingsPage = 2;
                        }
                    });
                }
                if (Globals.isDesktop) {
                    buttonHeight += 20;
                } else {
                    buttonHeight += 32;
                }
                GUI.renderMenuOptionThin("Audio", buttonWidth, buttonHeight, new GUIListener() {
                    @Override
                    public void onSelected() {
                        uisettings.settingsPage = 3;
                    }
                });
                // only offer a reset once at least one tutorial has been seen
                int alcount=0;
                // alcount becomes 1 if any tutorial flag is set. Its row spacing is added only
                // together with the entry, so no empty gap is left when the entry is hidden.
                for (int i=0; i<Globals.tutorialSeen.length; i++) {
                    if (Globals.tutorialSeen[i]) {
                        alcount=1;
                    }
                }
                if (alcount!=0) {
                    if (Globals.isDesktop) {
                        buttonHeight+=20;
                    } else {
                        buttonHeight+=32;
                    }
                    GUI.renderMenuOptionThin("Reset Tutorials", buttonWidth,buttonHeight, new GUIListener() {
                        @Override
                        public void onSelected() {
                            // Clears every tutorial flag and saves the profile at once. On the
                            // next tick no flag is set, so the entry is no longer drawn.
                            for (int i=0; i<Globals.tutorialSeen.length; i++) {
                                Globals.tutorialSeen[i]=false;
                            }
                            myCanvas.activePlayer.saveSettings();
                        }
                    });
                }
                break;
            case 1:
                if (Globals.isDesktop) {
                    buttonHeight += 20;
                    // The box shows as ticked when the canvas is fullscreen or the last windowed
                    // mode is chosen, so both cases count as fullscreen.
                    GUI.renderCheckboxOption("fullscreen", buttonWidth, buttonHeight, myCanvas.isFullScreen || myCanvas.windowedModeID == myCanvas.windowedModes.length - 1, new GUIListener() {
                        @Override
                        public void onSelected() {
                            super.onSelected();
                            // When the last mode is chosen, unticking steps back one mode index
                            // instead of requesting a fullscreen switch. In both cases the
                            // profile's useFullscreen flag is flipped.
                            if (myCanvas.windowedModeID == myCanvas.windowedModes.length - 1) {
                                myCanvas.windowedModeID--;
                            } else {
                                myCanvas.triggerFullScreenSwitch = true;
                            }
                            myCanvas.activePlayer.useFullscreen = !myCanvas.activePlayer.useFullscreen;
                        }
                    });
                    // The resolution selector is hidden whenever the box shows ticked. Its title
                    // is "WxH", taken from columns 1 and 2 of the current windowedModes row.
                    if (!myCanvas.isFullScreen && myCanvas.windowedModeID != myCanvas.windowedModes.length - 1) {
                        buttonHeight += 20;
                        GUI.menuSelectionTitle = "" + myCanvas.windowedModes[myCanvas.windowedModeID][1] + "x" + myCanvas.windowedModes[myCanvas.windowedModeID][2];
                        GUI.renderMenuOptionSelector("Windowed", buttonWidth, buttonHeight, new GUIListener() {
                            @Override
                            public void onNext() {
                                // Stops at the last index. With 5 modes and ID 3, next moves to 4,
                                // so on the next tick the checkbox shows ticked and this selector
                                // is gone.
                                if (myCanvas.windowedModeID < myCanvas.windowedModes.length - 1) {
                                    myCanvas.windowedModeID++;
                                }
                                // A mode is applied and stored only when the ID differs from the
                                // stored one, so pressing next at the cap does not reapply the
                                // same mode. The row index is mapped through fetchWindowMode
                                // before its width and height are read.
                                if (myCanvas.windowedModeID != myCanvas.activePlayer.storedWindowedModeID) {
                                    myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;
                                    int mids = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
                                    myCanvas.setDisplayMode(myCanvas.windowedModes[mids][1], myCanvas.windowedModes[mids][2], myCanvas.activePlayer.useFullscreen);
                                }
                            }

                            @Override
                            public void onPrevious() {
                                // Stops at index 0. The stored-ID check below likewise skips
                                // setDisplayMode when the ID did not change.
                                if (myCanvas.windowedModeID > 0) {
                                    myCanvas.windowedModeID--;
                                }
                                if (myCanvas.windowedModeID != myCanvas.activePlayer.storedWindowedModeID) {
                                    myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;
                                    int mids = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
                                    myCanvas.setDisplayMode(myCanvas.windowedModes[mids][1], myCanvas.windowedModes[mids][2], myCanvas.activePlayer.useFullscreen);
                                }
                            }
                        });
                    }
                }
                buttonHeight += 20;
                // Gamma moves in steps of 4 inside 0 to 20 and is clamped, so 18+4 becomes 20 and
                // 2-4 becomes 0. Light.setGamma applies every change at once.
                GUI.renderMenuOptionProgress("Gamma", buttonWidth, buttonHeight, myCanvas.activePlayer.gamma, 0, 20, new GUIListener() {
                    @Override
                    public void onNext() {
                        myCanvas.activePlayer.gamma += 4;
                        if (myCanvas.activePlayer.gamma > 20) {
                            myCanvas.activePlayer.gamma = 20;
                        }
                        Light.setGamma(myCanvas.activePlayer.gamma);
                    }

                    @Override
                    public void onPrevious() {
                        myCanvas.activePlayer.gamma -= 4;
                        if (myCanvas.activePlayer.gamma < 0) {
                            myCanvas.activePlayer.gamma = 0;
                        }
                        Light.setGamma(myCanvas.activePlayer.gamma);
                    }
                });

                break;
            case 2:
                // On desktop, the keyboard setup entry is always the first row here; the rows that
                // follow move down 20 px.
                if (Globals.isDesktop) {
                    GUI.renderMenuOptionThin("Keyboard setup", buttonWidth, buttonHeight, new GUIListener() {
                        @Override
                        public void onSelected() {
                            if (GameInput.isTouchscreen || GameInput.isMouse) {
                                GUI.menuSelectedItem = -1;
                            }
                            uicontrollersetup.returnState = 11;
                            myCanvas.GameState = 12;
                        }
                    });
                    buttonHeight += 20;
                }
                // Gamepad setup (state 14) is not offered on iOS. When it is skipped, the deadzone
                // row moves up into its place.
                if (GameInput.isGamepad) {
                    if (!Globals.isIOS) {
                        GUI.renderMenuOptionThin("Gamepad setup", buttonWidth, buttonHeight, new GUIListener() {
                            @Override
                            public void onSelected() {
                                if (GameInput.isTouchscreen || GameInput.isMouse) {
                                    GUI.menuSelectedItem = -1;
                                }
                                uicontrollersetup.returnState = 11;
                                myCanvas.GameState = 14;
                            }
                        });
                        buttonHeight += 20;
                    }
                    GUI.renderMenuOptionProgress("Gamepad deadzone", buttonWidth, buttonHeight, myCanvas.activePlayer.gamepadDeadzone, 0, 10, new GUIListener() {
                        @Override
                        public void onNext() {
                            // The deadzone stays within 0 to 10, and the input threshold is ten
                            // times that value, so a setting of 3 gives deadzone1 30.
                            if (myCanvas.activePlayer.gamepadDeadzone < 10) {
                                myCanvas.activePlayer.gamepadDeadzone += 1;
                                GameInput.deadzone1 = myCanvas.activePlayer.gamepadDeadzone * 10;
                            }
                        }

                        @Override
                        public void onPrevious() {
                            if (myCanvas.activePlayer.gamepadDeadzone > 0) {
                                myCanvas.activePlayer.gamepadDeadzone -= 1;
                                GameInput.deadzone1 = myCanvas.activePlayer.gamepadDeadzone * 10;
                            }
                        }
                    });
                    buttonHeight += 20;
                }
                if (GameInput.isTouchscreen) {
                    GUI.renderMenuOptionThin("Touchbutton setup", buttonWidth, buttonHeight, new GUIListener() {
                        @Override
                        public void onSelected() {
                            if (GameInput.isTouchscreen || GameInput.isMouse) {
                                GUI.menuSelectedItem = -1;
                            }
                            uitouchsetup.returnState = 11;
                            myCanvas.GameState = 16;
                        }
                    });
                    break;
                }
                break;
            case 3:
                // Each music step changes the volume by one within 0 to 10, and the profile copy
                // is updated after every press, even at a limit.
                GUI.renderMenuOptionProgress("Music volume", buttonWidth, buttonHeight, Audio.MusicVolume, 0, 10, new GUIListener() {
                    @Override
                    public void onNext() {
                        if (Audio.MusicVolume < 10) {
                            float fade;
                            // Raising from 0, or while music is off, switches music on in both the
                            // profile and Audio. Both branches come to MusicVolume+1, so 0 becomes
                            // 1 with music enabled.
                            if (Audio.MusicVolume < 1 || !Audio.useMusic) {
                                myCanvas.activePlayer.useMusic = true;
                                Audio.useMusic = true;
                                fade = (float) (Audio.MusicVolume + 1);
                            } else {
                                fade = Audio.MusicVolume + 1;
                                // A raise also re-enables music if only the profile flag was off.
                                if (!myCanvas.activePlayer.useMusic) {
                                    myCanvas.activePlayer.useMusic = true;
                                    Audio.useMusic = true;
                                }
                            }
                            Audio.MusicVolume = (int) fade;
                        }
                        myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
                    }

                    @Override
                    public void onPrevious() {
                        float fade;
                        // Going down to 0, for example from 1, stops the background track and
                        // switches music off in both places. At 0 nothing changes.
                        if (Audio.MusicVolume > 0) {
                            fade = Audio.MusicVolume - 1;
                            Audio.MusicVolume = (int) fade;
                            if (fade == 0.0f) {
                                Audio.MusicVolume = 0;
                                Audio.stopBackgroundMusic();
                                myCanvas.activePlayer.useMusic = false;
                                Audio.useMusic = false;
                            }
                        }
                        myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
                    }
                });
                buttonHeight += 20;
                GUI.renderMenuOptionProgress("Ambient", buttonWidth, buttonHeight, Audio.AmbientVolume, 0, 10, new GUIListener() {
                    @Override
                    public void onNext() {
                        if (Audio.AmbientVolume < 10) {
                            // Raising from 0, or while ambient sound is off, switches ambient on,
                            // raises the volume and starts the ambient track with Audio.getAmbient
                            // and Audio.playAmbient. Other raises only change the volume.
                            if (Audio.AmbientVolume < 1 || !Audio.useAmbient) {
                                myCanvas.activePlayer.useAmbient = true;
                                Audio.useAmbient = true;
                                Audio.AmbientVolume++;
                                Audio.getAmbient(1);
                                Audio.playAmbient(100);
                            } else {
                                Audio.AmbientVolume++;
                                if (!myCanvas.activePlayer.useAmbient) {
                                    myCanvas.activePlayer.useAmbient = true;
                                    Audio.useAmbient = true;
                                }
                            }
                        }
                        myCanvas.activePlayer.ambientVolume = Audio.AmbientVolume;
                    }

                    @Override
                    public void onPrevious() {
                        // A lower press at 0 does nothing but copy the volume to the profile.
                        if (Audio.AmbientVolume > 0) {
                            Audio.AmbientVolume--;
                            // At 0, the ambient track stops and ambient is switched off both in the
                            // profile and in Audio.
                            if (Audio.AmbientVolume == 0) {
                                Audio.AmbientVolume = 0;
                                if (Audio.ambientMusic != null) {
                                    Audio.ambientMusic.stop();
                                }
                                myCanvas.activePlayer.useAmbient = false;
                                Audio.useAmbient = false;
                            }
                        }
                        myCanvas.activePlayer.ambientVolume = Audio.AmbientVolume;
                    }
                });
                buttonHeight += 20;
                GUI.renderMenuOptionProgress("Sound volume", buttonWidth, buttonHeight, Audio.SoundVolume, 0, 10, new GUIListener() {
                    @Override
                    public void onNext() {
                        // Sound effects are switched on only when rising from exactly 0, and
                        // switched off in both the profile and Audio when lowered to 0. The volume
                        // stays within 0 to 10.
                        if (Audio.SoundVolume < 10) {
                            if (Audio.SoundVolume == 0) {
                                myCanvas.activePlayer.useSFX = true;
                                Audio.SoundVolume++;
                                Audio.useSFX = true;
                            } else {
                                Audio.SoundVolume++;
                            }
                        }
                        myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
                    }

                    @Override
                    public void onPrevious() {
                        if (Audio.SoundVolume > 0) {
                            Audio.SoundVolume--;
                            if (Audio.SoundVolume == 0) {
                                Audio.SoundVolume = 0;
                                myCanvas.activePlayer.useSFX = false;
                                Audio.useSFX = false;
                            }
                        }
                        myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
                    }
                });
                // Drawn 20 px below the sound row without advancing buttonHeight, since it is the
                // last row on the page.
                GUI.renderCheckboxOption("Mute Captain voice", buttonWidth, buttonHeight + 20, myCanvas.activePlayer.muteCaptain, new GUIListener() {
                    @Override
                    public void onSelected() {
                        super.onSelected();
                        myCanvas.activePlayer.muteCaptain = !myCanvas.activePlayer.muteCaptain;
                    }
                });
                break;
            case 4:
                // The codex page opens statistics and three codex sections, passing section
                // indexes 0, 1 and 2 to uicodex.init.
                GUI.renderMenuOptionThin("Statistics", buttonWidth, buttonHeight, new GUIListener() {
                    @Override
                    public void onSelected() {
                        uistatistics.init();
                    }
                });
                buttonHeight += 20;
                GUI.renderMenuOptionThin("Deck of Cards", buttonWidth, buttonHeight, new GUIListener() {
                    @Override
                    public void onSelected() {
                        uicodex.init(0);
                    }
                });
                buttonHeight += 20;
                GUI.renderMenuOptionThin("Alien Research", buttonWidth, buttonHeight, new GUIListener() {
                    @Override
                    public void onSelected() {
                        uicodex.init(1);
                    }
                });
                buttonHeight += 20;
                GUI.renderMenuOptionThin("Entity information", buttonWidth, buttonHeight, new GUIListener() {
                    @Override
                    public void onSelected() {
                        uicodex.init(2);
                    }
                });
                // Leaderboards appear only when a social service object exists. Achievements also
                // need a platform other than desktop.
                if (myCanvas.mySocial != null) {
                    buttonHeight += 20;
                    GUI.renderMenuOptionThin("Leaderboards", buttonWidth, buttonHeight, new GUIListener() {
                        @Override
                        public void onSelected() {
                            uileaderboards.init(0);
                        }
                    });
                    if (!Globals.isDesktop) {
                        buttonHeight += 20;
                        GUI.renderMenuOptionThin("Achievements", buttonWidth, buttonHeight, new GUIListener() {
                            @Override
                            public void onSelected() {
                                myCanvas.mySocial.showAchievements();
                            }
                        });
                        break;
                    }
                }
                break;
        }
        // Called after every entry for this page has been registered in this tick.
        GUI.handleMenuSelection();
        // Back comes from the keyboard cancel key, button B on gamepad 0, or the on-screen back
        // control. gamepads[0] is read on every tick, so that array must hold at least one entry.
        if ((GameInput.keyboardPressed[GameInput.kbGUICancel] && !GameInput.keyboardLocked[GameInput.kbGUICancel]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]) || touchReturn) {
            // Only one input is locked: B if it is held, otherwise the keyboard cancel key, and
            // that includes the touch and click cases.
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) {
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
            } else {
                GameInput.keyboardLocked[GameInput.kbGUICancel] = true;
            }
            GUI.setDefaultSelected(0);
            // Every back press saves the profile, so changes on any page are kept.
            myCanvas.activePlayer.saveSettings();
            // The main and codex pages leave the screen, to state 6 if the game is paused and to
            // state 5 otherwise. The other three pages go back to page 0 and stay in state 11.
            if (settingsPage == 0 || settingsPage == 4) {
                if (myCanvas.paused) {
                    myCanvas.GameState = 6;
                    return;
                }
                GUI.setDefaultSelected(0);
                myCanvas.GameState = 5;
                return;
            }
            settingsPage = 0;
        }
    }
}
