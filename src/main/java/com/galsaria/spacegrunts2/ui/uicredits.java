/*
 * Runs the credits screen, which shows the credits in timed blocks and also checks for three
 * hidden inputs that set the player's opNewsChar flag. init saves the screen to return to,
 * switches to state 29 and resets all counters. renderPostlight is then called once per frame: it
 * draws the logo, starfield and an animated sprite, fades the current credits block in and out,
 * handles back input, and feeds taps, typed keys and gamepad directions into the secret checks.
 * Each secret ends in unlockChar, which plays a jingle, starts a white flash and saves the
 * settings.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicredits {

    /**
     * Toggles between 0 and 1 to pick one of two 24-pixel-wide sprite frames; animDelay counts
     * down the frames until the next toggle.
     */
    private static int animFrame;
    private static int animDelay;

    /**
     * Runs from 0 to 4 and picks the sprite column; it moves on by one each time a credits block
     * finishes fading out.
     */
    private static int currentCharacter;

    /**
     * Fade state for the credits text: alpha steps by 2 toward the target, and the delay holds it
     * at full or zero alpha between fades.
     */
    private static int currentAlpha;
    private static int currentAlphaDelay;
    private static int currentAlphaTarget;

    /**
     * Index into credits of the heading of the block now on screen.
     */
    private static int currentStartLine;
    public static int flashUnlockAlpha;

    private static int oldGameState;
    /**
     * Not reset by init, so a direction repeated since the last visit is still ignored.
     */
    private static int lastDirection=-1;

    public static int unlockDudeTouchCount;
    public static int unlockDudeTouchCountLast;
    /**
     * When the typed text contains this string, unlockChar runs.
     */
    public static String generalText="frontier";

    public static String inputText;

    /**
     * Blocks are separated by empty strings, and the render loop reads lines until it hits one, so
     * every block, the last included, must end with "".
     */
    public static final String[] credits ={
            "Code + Graphics:",
            "Alex Carver",
            "social.example/alexcarver",
            "",
            "Music:",
            "Robin Hale",
            "",
            "Sound effects:",
            "Sonic Works Ltd",
            "Audio Forge",
            "Alex Carver",
            "",
            "Fonts:",
            "Gravity - Sam Porter",
            "Pixelize - pixelmaker9",
            "",
            "Special Thanks:",
            "Jamie Lorne",
            "Chris Dalton",
            "Kit-Lee",
            "Dana Moreau",
            "SirWidget",
            "LibGDX",
            "MobiVM",
            "",
            "Patrons",
            "Brenn",
            "Evan Stroud",
            "Morgan",
            "Lee Fairbank",
            "Quinn",
            "Terry Wells",
            "Sketchy Studio",
            "Jordan Pike",
            "Casey Rowe",
            "Drew Kessler",
            "Riley Stone",
            "Sasha Verne",
            "",
            "Example Studio 2019",
            "www.studio.example",
            "social/examplestudio",
            "chat.example/examplestudio",
            ""
    };

    public static final String[] creditsNoLinks ={
            "Code + Graphics:",
            "Alex Carver",
            "",
            "Music:",
            "Robin Hale",
            "",
            "Sound effects:",
            "Sonic Works Ltd",
            "Audio Forge",
            "Alex Carver",
            "",
            "Fonts:",
            "Gravity - Sam Porter",
            "Pixelize - pixelmaker9",
            "",
            "Special Thanks:",
            "Jamie Lorne",
            "Chris Dalton",
            "Kit-Lee",
            "Dana Moreau",
            "SirWidget",
            "LibGDX",
            "MobiVM",
            "",
            "Example Studio 2019",
            ""
    };

    public static final void init(){
        // The check stops a second init while already in state 29 from overwriting the saved
        // return state with 29 itself.
        if (myCanvas.GameState != 29) {
            oldGameState = myCanvas.GameState;
        }

        myCanvas.GameState = 29;
        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();

        currentStartLine = 0;

        currentAlpha = 0;
        currentAlphaTarget = 255;

        currentCharacter = 0;

        animFrame=0;
        animDelay=8;

        unlockDudeTouchCount=0;
        unlockDudeTouchCountLast=-1;

        // A new all-zero buffer of the same length as gamepadSequence, so earlier presses never
        // count toward a match.
        inputGamepadSequence = new int[gamepadSequence.length];
        inputText="";
        flashUnlockAlpha=0;
    }

    /**
     * Works as a sliding window. Each new direction shifts the buffer left and goes in the last
     * slot, and the whole buffer is then compared with gamepadSequence. For example, after the
     * inputs 3,1,2,0,3,1 the buffer equals the sequence and unlockChar runs. Calling again with
     * the same direction is ignored, so holding a direction adds it only once.
     */
    public static final void addGamePadSequence(int d) {
        if (d==lastDirection) {
            return;
        }

        lastDirection=d;

        for (int i = 1; i<inputGamepadSequence.length; i++) {
            inputGamepadSequence[i-1]=inputGamepadSequence[i];
        }

        inputGamepadSequence[inputGamepadSequence.length-1]=d;

        boolean match=true;
        for (int i=0; i<inputGamepadSequence.length; i++) {
            if (inputGamepadSequence[i]!=uicredits.gamepadSequence[i]) {
                match=false;
            }
        }

        if (match) {
            unlockChar();
        }
    }

    // directions: 0=up, 1=right, 2=down, 3=left
    public static int[] gamepadSequence = new int[] {
            3,
            1,
            2,
            0,
            3,
            1
    };

    public static int[] inputGamepadSequence;

    public static void renderPostlight(){
        int cl=currentStartLine;
        Render.drawPaint(255, 0,0,0);

        // Centres the 512x256 logo; it is then darkened by a translucent black fill before the
        // starfield is drawn.
        int xe = (Render.width>>1)-(256);
        int ye = (Render.height>>1)-128;

        Render.dest.set(xe, ye, xe+512, ye+256);
        Render.src.set(0, 0, 512, 256);
        Render.drawBitmap(uicore.uilogo, false);


        Render.drawPaint(96, 0,0,0);

        myCanvas.renderStarfield();

        GUI.setCentered(true);
        GUI.renderText("Who made this?", 0, 0, 24, Render.width, 5);

        int fc=currentCharacter;

        // Puts the sprite 200 pixels left of centre; on screens narrower than 400 pixels it moves
        // to x=8.
        int cx = (Render.width>>1)-200;
        if (cx<0) {
            cx=8;
        }
        int wingFrame=27;

        // draw dude.
        Render.dest.set(cx-4, 64, (cx-4)+104, 64+112);
        // A 26x28 source area scaled four times to 104x112, drawn before the animated sprite so it
        // sits behind it.
        Render.src.set(586, 20, 586+26, 20+28);
        Render.drawBitmap(myCanvas.sprites[0], false);

        // draw dude.
        Render.dest.set(cx, 64, cx+(48*2), 64+(wingFrame*4));
        // The source x is 506 + fc*48 + animFrame*24. For example, fc=2 and animFrame=1 give
        // 506+96+24=626, a 24x27 area drawn at four times its size.
        Render.src.set(506+(fc*48+(animFrame*24)), 48, 506+(fc*48+(animFrame*24))+24, 48+wingFrame);
        Render.drawBitmap(myCanvas.sprites[0], false);

        // A tap only counts if the shown character differs from the one last tapped, so each block
        // adds at most one. On the fourth counted tap (count > 3), unlockChar runs.
        if (GameInput.touchReleased && GameInput.touchX>=cx && GameInput.touchX<=cx+104 && GameInput.touchY>=64 && GameInput.touchY<=64+112) {
            GameInput.touchReleased = false;
            if (currentCharacter!=unlockDudeTouchCountLast) {
                Audio.playSoundPitched(Audio.FX_FOOTSTEPS);
                unlockDudeTouchCount++;
                unlockDudeTouchCountLast = currentCharacter;
                if (unlockDudeTouchCount>3) {
                    unlockChar();
                }
            }
        }

        cx+=144;
        String txt;
        GUI.setCentered(false);
        Render.setAlpha(currentAlpha);
        // The text column starts 144 pixels right of the sprite, and the whole block is drawn at
        // currentAlpha.
        txt=credits[cl];
        int ty=80;
        int fy=80;
        while (txt.length()>0) {
            // The block's first line is its heading: it is drawn in font 1 with 8 pixels of
            // spacing, and fy marks where the name rows begin.
            if (cl==currentStartLine) {
                GUI.renderText(txt, 0, cx, ty, Render.width, 1);
                ty+=GUI.getLastTextHeight()+8;
                fy=ty;
            } else {
                GUI.renderText(txt, 0, cx, ty, Render.width, 0);
                ty+=GUI.getLastTextHeight()+3;
            }

            // Once a column grows more than 80 pixels below the heading, the next lines wrap to a
            // new column 92 pixels to the right, starting at the same height.
            if (ty>fy+80) {
                cx+=92;
                ty=fy;
            }
            cl++;
            txt=credits[cl];
        }
        Render.setAlpha(255);

        if (animDelay>0) {
            animDelay--;
        } else {
            // The next frame toggle comes after 8 frames plus a random extra from Globals.
            animDelay=8+Globals.getRandomForcedUnseeded(8);
            animFrame=1-animFrame;
        }

        // One cycle: fade in by 2 per frame (128 frames from 0, clamped to 255), hold 80 frames,
        // fade out to 0 (128 frames), then move to the next block and wait 16 frames.
        if (currentAlphaDelay>0) {
            currentAlphaDelay--;
        } else {
            if (currentAlpha<currentAlphaTarget) {
                currentAlpha+=2;
                if (currentAlpha>=currentAlphaTarget) {
                    currentAlpha=currentAlphaTarget;
                    currentAlphaDelay=80;
                    currentAlphaTarget=0;
                }
            } else {
                if (currentAlpha>currentAlphaTarget) {
                    currentAlpha-=2;
                    if (currentAlpha<=currentAlphaTarget) {
                        currentAlpha=currentAlphaTarget;
                        currentAlphaTarget=255;
                        currentAlphaDelay=16;
                        // cl is on the empty terminator of the block just drawn, so cl+1 is the
                        // next heading. After the last block it equals credits.length and wraps to
                        // 0.
                        currentStartLine=cl+1;
                        currentCharacter++;
                        if (currentCharacter>4) {
                            currentCharacter=0;
                        }
                        if (currentStartLine>=credits.length) {
                            currentStartLine=0;
                        }
                    }
                }
            }
        }
        boolean go=false;


        GUI.setCentered(false);
        if (GameInput.isGamepad) {
            GUI.renderText("~1:back", 0, Render.width-48, Render.height-24, 64, 0, 0);
        } else if ((GameInput.isKeyboard) || (GameInput.isMouse)) {
            // render mouse buttons
            int tx = Render.width-(GUI.calculateWidth("~6:back", 0));
            tx-=16;
            ty = Render.height-24;
            GUI.renderText("~6:back", 0, tx, ty, 128, 0, 0);

            // A click counts only if the mouse-button lock is not set, and the lock is then set so
            // the same click does not trigger twice.
            if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+(64) && GameInput.cursorY>=ty && GameInput.cursorY<=Render.height) {
                    GameInput.mbLeftLocked=true;
                    Audio.playUISelect();
                    go=true;
                }
            }
        } else if (GameInput.isTouchscreen) {
            // render touch buttons
            int tx = Render.width-(GUI.calculateWidth(Globals.gameUIText[8], 1));
            tx-=16;
            ty = Render.height-32;
            GUI.renderText(Globals.gameUIText[8], 0, tx, ty, 200, 1);

            if (GameInput.touchReleased) {
                if (GameInput.touchX>=tx && GameInput.touchX<=tx+(200) && GameInput.touchY>=ty && GameInput.touchY<ty+(20)) {
                    GameInput.touchReleased=false;
                    go=true;
                    Audio.playUISelect();
                }
            }

            Render.setAlpha(255);
        }

        // Back comes from the cancel key, gamepad B or the on-screen button. The key or button
        // that triggered it is locked so the previous screen does not also act on it, and the
        // state saved by init is restored.
        if ((GameInput.keyboardPressed[GameInput.kbGUICancel] && !GameInput.keyboardLocked[GameInput.kbGUICancel]) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]) || go) {

            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) {
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
            } else {
                GameInput.keyboardLocked[GameInput.kbGUICancel] = true;
            }
            myCanvas.GameState = oldGameState;
        }

        // The secret inputs are only checked while the flag is unset, so once unlocked the screen
        // stops gathering input for it.
        if (!myCanvas.activePlayer.opNewsChar) {
            if (GameInput.keyTypedNew) {
                GameInput.keyTypedNew = false;
                // Typed characters build up for the whole visit, so the string matches wherever it
                // appears within what was typed.
                inputText = inputText + Character.toLowerCase(GameInput.keyTyped);

                if (inputText.toLowerCase().indexOf(generalText) >= 0) {
                    unlockChar();
                }
            }

            if (GameInput.isGamepad) {
                if (GameInput.anyUpPressed(true, false)) {
                    addGamePadSequence(0);
                }
                if (GameInput.anyDownPressed(true, false)) {
                    addGamePadSequence(2);
                }

                if (GameInput.anyLeftPressed(true, false)) {
                    addGamePadSequence(3);
                }

                if (GameInput.anyRightPressed(true, false)) {
                    addGamePadSequence(1);
                }
            }
        }

        // The flash started by unlockChar loses 8 alpha per frame and fades over about 32 frames.
        if (flashUnlockAlpha>0) {
            flashUnlockAlpha-=8;
            Render.drawPaint(flashUnlockAlpha, 255, 248, 232);
        }
    }

    /**
     * Sets the flag and saves right away, so the unlock is kept even if the player leaves at once.
     */
    private static final void unlockChar() {
        Audio.playSoundPitched(Audio.FX_JINGLESECRET);
        flashUnlockAlpha = 255;
        myCanvas.activePlayer.opNewsChar=true;
        myCanvas.activePlayer.saveSettings();
    }


}
