/*
 * Base libGDX application loop for a pixel-art game. The game is drawn at a low resolution into an
 * offscreen frame buffer, optionally multiplied by a light buffer, then stretched over the real
 * screen, and a status bar and console are drawn on top at a second, coarser resolution.
 * setPixelSize and setPixelSizePortrait pick that low resolution from the screen size and drop the
 * canvas buffer. render() rebuilds all three buffers when the canvas is missing, so create and
 * resize never build buffers themselves. Subclasses supply the per-frame hooks, and state is
 * shared through static fields and Render.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.MFIController;
import com.galsaria.plugins.NewsletterPopup;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.plugins.Social;
import com.galsaria.spacegrunts2.Globals;

/**
 * Lifecycle base class. Subclasses override GameLoop, LogicLoop, renderPostLights, renderStatusbar
 * and setConsoleInfo, and render() calls them in a fixed order inside the right buffer.
 */
public class ArcadeCanvas implements ApplicationListener {

    /**
     * Each OS flag is read once from the os.name system property when the class loads.
     */
    public static final boolean IS_MAC      = System.getProperty("os.name").toLowerCase().contains("mac");
    public static final boolean IS_WINDOWS  = System.getProperty("os.name").toLowerCase().contains("windows");
    public static final boolean IS_LINUX    = System.getProperty("os.name").toLowerCase().contains("linux");
    /**
     * Target pixel heights, or in portrait a target width, passed to setPixelSize and
     * setPixelSizePortrait. They are clamped there to Render.maxVertical or Render.maxHorizontal,
     * so the portrait value 640 ends up as at most 192.
     */
    public static final int     MOBILE_MAXP           = 160;
    public static final int     MOBILE_PORTRAIT_MAXP  = 640;
    public static final int     DESKTOP_MAXP          = 160;


    /**
     * GameState stays 0 until create sets ININIT; render() calls GameLoop only for INGAME and
     * LogicLoop for every other value.
     */
    public static int GameState = 0;
    public static final int ININIT = 1;
    public static final int INLOADER = 2;
    public static final int INSPLASH = 3;
    public static final int INSTARTSCREEN = 4;
    public static final int INMENU = 5;
    public static final int INPAUSE = 6;
    public static final int INGAME = 7;


////////////// arguments

    public static boolean argument_noController = false;
    /**
     * argument_forceWindowed makes setDisplayMode ignore fullscreen requests. argument_hasConsole
     * enables the console toggle key in render().
     */
    public static boolean argument_forceWindowed = false;
    public static boolean argument_hasConsole = false;



    public static boolean isFullScreen = false;

    /**
     * Each row is {id, width, height}, indexed by propWinID, propWinWidth and propWinHeight. The
     * final 999 row is what fetchWindowMode returns for an unknown id.
     */
    public static final int[][] windowedModes =   { {0, 1024, 640},
                                                    {1, 1024, 768},
                                                    {2, 1080, 720},
                                                    {3, 1152, 720},
                                                    {4, 1280, 720},
                                                    {5, 1280, 800},
                                                    {6, 1440, 900},
                                                    {7, 1600, 900},
                                                    {8, 1680, 1050},
                                                    {9, 1920, 1200},
                                                    {999, 9999, 9999}
    };


    /**
     * An id, not a row index; turn it into a row with fetchWindowMode.
     */
    public static int windowedModeID = 1;   //1024x768

    /**
     * Filled by setDisplayMode each time it changes mode; currentModeID and fallbackModeID index
     * into this array.
     */
    public static Graphics.DisplayMode[] modes;

    public static Social mySocial = null;
    public static ScriptConsole myConsole = null;
    public NewsletterPopup myNewsLetter = null;
    public MFIController myMFIController = null;

    /**
     * Buffers are allocated at power-of-two sizes, and the matching regions cut out only the used
     * Render.width x Render.height area.
     */
    private static FrameBuffer gameCanvasBuffer;
    private static FrameBuffer lightBuffer;
    private static FrameBuffer fullScreenBuffer;
    private static TextureRegion gameCanvasBufferRegion = null;
    private static TextureRegion lightBufferRegion = null;
    private static TextureRegion fullScreenBufferRegion = null;

    /**
     * When true, render() draws the light pass and multiplies it into the game canvas.
     */
    public static boolean isLightRendering = false;

    /**
     * Set true once a second by render(); nothing in this class clears it.
     */
    public static boolean secondPassed = false;

    /**
     * Frames counted since the last one-second mark, copied into Render.myFramerate.
     */
    private int fpsCount;

    public static Texture sprites[];
    /**
     * Stays -1 until setDisplayMode picks a fullscreen mode or its fallback.
     */
    public static int currentModeID = -1;
    private static int fallbackModeID;

    /**
     * switchFullScreenLocked stays true while Alt+Enter is held, so one press toggles fullscreen
     * only once.
     */
    public boolean switchFullScreen = false;
    public boolean switchFullScreenLocked = false;

    /**
     * loopEnd is the previous frame's end time, and loopPause and loopTickUpdate are the last
     * times the one-second and 300 ms marks fired.
     */
    private long loopEnd, loopPause, loopTickUpdate;
    public static boolean paused = false;

    /**
     * Counts frames from 0 to 1000 and wraps back to 0.
     */
    public static int worldTicks = 0;
    public static boolean worldTickUpdate = false;


    /**
     * Requests consumed by render(): askPixelSize fills newPixelSize and triggerPixelSizeSwitch,
     * and Alt+Enter sets triggerFullScreenSwitch.
     */
    public static int newPixelSize = 0;
    public static boolean triggerFullScreenSwitch = false;
    public static boolean triggerPixelSizeSwitch = false;








    /**
     * Smallest power of two at or above x, and 1 for x of 1 or less. For example 192 gives 256 and
     * 1000 gives 1024. x must not exceed 2^30, because r doubles as an int.
     */
    public static int PowerOf2(int x) {
        int r = 1;
        while ( r < x ) r*=2;
        return (int) r;
    }

    public static float clamp(float val, float min, float max) {
        if (val < min) return min;
        else if (val > max) return max;
        else return val;

    }

    /**
     * Defers the change to render(), which applies it and rebuilds the buffers before drawing the
     * same frame.
     */
    public static void askPixelSize(int mB) {
        triggerPixelSizeSwitch = true;
        newPixelSize = mB;
    }


    /**
     * Searches by the id in column 0, not by position. For example an id of 4 returns row 4, and
     * an unknown id returns the index of the last, catch-all row.
     */
    public static final int fetchWindowMode( int wm ) {
        for ( int i = 0; i < windowedModes.length; i++ ) {
            if ( windowedModes[i][0] == wm ) {
                return i;
            }
        }

        return windowedModes.length-1;
    }

    /**
     * Leaves gameCanvasBuffer bound, so the caller must end it. It needs the buffer to exist,
     * which render() ensures.
     */
    public static final void restoreCamera() {
        gameCanvasBuffer.begin();


        Render.camera.setToOrtho(true, gameCanvasBuffer.getWidth(), gameCanvasBuffer.getHeight());

        Render.camera.update();
    }



    /**
     * Does nothing when the window already has the requested size and fullscreen state. In
     * fullscreen, w and h are replaced by the current desktop mode. Among modes at least that big,
     * with an aspect ratio at least as wide and a bit depth not lower, it keeps the last one whose
     * refresh rate is not below the best so far. If none qualify, it uses the last other mode with
     * the same bit depth and refresh rate as the desktop. If neither exists, no mode is set, but
     * isFullScreen still changes.
     */
    public static void setDisplayMode(int w, int h, boolean isFull) {
        float actualAspect;
        int setHz = 0;
        Graphics.DisplayMode forceMode = null;
        Graphics.DisplayMode ifAllFails = null;
        float newDelta = 999;

        // The command-line flag overrides any fullscreen request.
        if (argument_forceWindowed) isFull = false;


        if ((Gdx.app.getGraphics().getWidth() != w)||(Gdx.app.getGraphics().getHeight() != h)||(Gdx.app.getGraphics().isFullscreen() != isFull)) {

            modes = Gdx.app.getGraphics().getDisplayModes();

            if ( isFull ) {
                w = Gdx.app.getGraphics().getDisplayMode().width;
                h = Gdx.app.getGraphics().getDisplayMode().height;
                actualAspect = (float) w / (float) h;

                for ( int i = 0; i < modes.length; i++ ) {
                    newDelta = (float)modes[i].width / (float)modes[i].height;

                    if ((modes[i].width >= w)&&(modes[i].height >= h)&&(newDelta >= actualAspect)) {
                        // With >= comparisons a later mode of equal rate replaces an earlier one,
                        // so ties go to the last match in the list.
                        if (modes[i].refreshRate >= setHz) { // keep the highest refresh rate found
                            if ( modes[i].bitsPerPixel >= Gdx.app.getGraphics().getDisplayMode().bitsPerPixel ) {
                                currentModeID = i;
                                setHz 	= modes[i].refreshRate;
                                forceMode = modes[i];
                            }
                        }
                    } else {
                        if (( modes[i].bitsPerPixel == Gdx.app.getGraphics().getDisplayMode().bitsPerPixel) &&
                                (modes[i].refreshRate == Gdx.app.getGraphics().getDisplayMode().refreshRate)) {
                            ifAllFails      = modes[i];
                            fallbackModeID  = i;
                        }
                    }
                }

                if ( forceMode != null ) {
                    Gdx.app.getGraphics().setFullscreenMode( forceMode );
                } else {

                    if ( ifAllFails != null ) {
                        Gdx.app.getGraphics().setFullscreenMode( ifAllFails );
                        currentModeID = fallbackModeID;
                    }
                }
            } else {

                // Windowed mode uses the w and h passed in.
                Gdx.app.getGraphics().setWindowedMode( w, h );
            }

            isFullScreen = isFull;

            if ( isFullScreen ) {
                Gdx.input.setCursorCatched( true );
            } else {
                Gdx.input.setCursorCatched( true );
            }

            // Clearing the count after a mode change.
            GameInput.controllersFound = 0;
        }
    }
    public static final int propWinID = 0, propWinWidth = 1, propWinHeight = 2;



    public ArcadeCanvas() {
        super();
    }

    public void GameLoop() {}
    public void renderStatusbar() {}
    public void LogicLoop() {}
    public void renderPostLights() {}

    /**
     * Picks a whole-number scale s = floor(fullScreenHeight / currentVertical) and sets
     * Render.height = fullScreenHeight / s, with Render.width divided by the same s. For example,
     * on 1024x768 with 160, s is 4 and the canvas is 256x192. currentVertical must not exceed
     * fullScreenHeight, or s is 0; create clamps maxVertical to the screen height for this.
     */
    public static void setPixelSize(int maxBuffer) {
        if (maxBuffer > Render.maxVertical) maxBuffer = Render.maxVertical;
        Render.currentVertical = maxBuffer;
        // integer division gives the whole-pixel scale factor
        Render.height = (int)((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / Render.currentVertical));
        // The nested divisions reduce to fullScreenWidth / floor(fullScreenHeight /
        // Render.height), so the width uses the same s as the height.
        Render.width = (int)((double)Render.fullScreenWidth / ((double)Render.fullScreenHeight / ((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / Render.height))));

        Globals.debug("__display:" + Render.fullScreenWidth + "x" + Render.fullScreenHeight + "  -  pixels:" + Render.width + "x" + Render.height);

        // Dropping the canvas makes render() call generateFrameBuffers at the new size on its next
        // pass.
        if ( gameCanvasBuffer != null ) gameCanvasBuffer.dispose();
        gameCanvasBuffer = null;
    }

    /**
     * Portrait counterpart that scales on the width. For example, on 720x1280 with the width
     * clamped to 192, s = floor(720/192) = 3, giving 240x426.
     */
    public static void setPixelSizePortrait(int maxBuffer) {
        if (maxBuffer > Render.maxHorizontal) maxBuffer = Render.maxHorizontal;
        Render.currentHorizontal = maxBuffer;
        // integer division gives the whole-pixel scale factor
        Render.width = (int)((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / Render.currentHorizontal));
        Render.height = (int)((double)Render.fullScreenHeight / ((double)Render.fullScreenWidth / ((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / Render.width))));

        Globals.debug("__display:" + Render.fullScreenWidth + "x" + Render.fullScreenHeight + "  -  pixels:" + Render.width + "x" + Render.height);
        if ( gameCanvasBuffer != null ) gameCanvasBuffer.dispose();
        gameCanvasBuffer = null;
    }

    /**
     * Cuts the used area from each power-of-two buffer, starting at the buffer height minus the
     * used height. A 256x192 canvas in a 256x256 buffer starts at y 64. It returns early while the
     * canvas is null and expects lightBuffer and fullScreenBuffer to exist whenever the canvas
     * does, as generateFrameBuffers ensures.
     */
    public static void setPixelFrameBuffers() {
        if (gameCanvasBuffer == null) return;
        gameCanvasBufferRegion = new TextureRegion(gameCanvasBuffer.getColorBufferTexture(),0,gameCanvasBuffer.getHeight() - Render.height, Render.width, Render.height);
        gameCanvasBufferRegion.flip(false,false);
        lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(),0,lightBuffer.getHeight() - Render.height, Render.width, Render.height);
        lightBufferRegion.flip(false,false);
        fullScreenBufferRegion = new TextureRegion(fullScreenBuffer.getColorBufferTexture(),0,fullScreenBuffer.getHeight() - Render.fullScreenHeight, Render.width, Render.height);
        fullScreenBufferRegion.flip(false,false);
    }



    public void setConsoleInfo() {   }

    @Override
    public void create() {
        // All three platform flags are cleared first, so exactly one is set by the switch below.
        Globals.isDesktop = false;
        Globals.isAndroid = false;
        Globals.isIOS = false;

        switch (Gdx.app.getType()) {
            case Android:
                Globals.isAndroid = true;
                GameInput.IS_ANDROID = true;
                GameInput.isTouchscreen = true;
                break;


            case iOS:
                Globals.isIOS = true;
                GameInput.IS_IOS = true;
                GameInput.isTouchscreen = true;
                break;


            default:
                GameInput.isDesktop = true;
                GameInput.isKeyboard = true;
                Globals.isDesktop = true;
                break;


        }

        setConsoleInfo();
        // Render is initialised before the screen size is stored; shaders are rebuilt only after
        // the size is known, as resize also does.
        Render.initRender();

        Render.fullScreenWidth = Gdx.graphics.getWidth();
        Render.fullScreenHeight = Gdx.graphics.getHeight();

        Render.reinitShaders();

        Render.maxVertical = 640;
        // Clamping to the screen height keeps the scale factor in setPixelSize at least 1.
        if ( Render.maxVertical > Render.fullScreenHeight) Render.maxVertical = Render.fullScreenHeight;
        Render.currentVertical = -1;

        Render.maxHorizontal = 192;
        if ( Render.maxHorizontal > Render.fullScreenWidth ) Render.maxHorizontal = Render.fullScreenWidth;

        if ( Globals.isDesktop ) {
            setPixelSize( DESKTOP_MAXP );

        } else {

            // Set before the portrait branch, which changes only currentHorizontal, so resize
            // still has a usable currentVertical to pass to setPixelSize.
            Render.currentVertical = MOBILE_MAXP;
            if ( Render.isPortraitMode ) {
                setPixelSizePortrait( MOBILE_PORTRAIT_MAXP );

            } else {

                if ( GameInput.IS_TABLET ) {
                    setPixelSize( 224 );
                } else {
                    setPixelSize( MOBILE_MAXP );
                }
            }
        }


        // No frame buffers are built here, because setPixelSize left the canvas null and the first
        // render() creates them.
        sprites = new Texture[32];
        Gdx.app.getInput().setInputProcessor( GameInput.myProcessor );
        Gdx.input.setCursorCatched(true);

        if ( argument_noController ) {
            GameInput.ARGUMENT_NOCONTROLLERS = true;
        }

        // Starts the one-second and 300 ms timers that render() measures against loopEnd.
        loopPause = System.currentTimeMillis();
        loopTickUpdate = System.currentTimeMillis();

        GameState = ININIT;
    }

    @Override
    public void resize(int w, int h) {
        Render.fullScreenWidth = w;
        Render.fullScreenHeight = h;

        Render.reinitShaders();

        // Recomputes the landscape size even if the orientation branch below recomputes it again.
        setPixelSize( Render.currentVertical );

        // setPixelSize above disposed the game canvas; the light buffer is disposed here, and both
        // are recreated by render() at the new size. fullScreenBuffer is disposed inside
        // generateFrameBuffers.
        if ( lightBuffer != null ) {
            lightBuffer.dispose();
            lightBuffer = null;
        }

        // A taller-than-wide window means portrait. changedOrientation is raised only when the
        // mode actually flips, and is never cleared here.
        if ( h > w ) {
            if ( Render.isPortraitMode == false ) Render.changedOrientation = true;
            Render.isPortraitMode = true;
            setPixelSizePortrait( MOBILE_PORTRAIT_MAXP );

        } else {
            if ( Render.isPortraitMode == true ) Render.changedOrientation = true;
            Render.isPortraitMode = false;
            setPixelSize( Render.currentVertical );

        }

        // Listeners are cleared only if controllers were found. The count is reset either way.
        if ( GameInput.controllersFound > 0 ) Controllers.clearListeners();
        GameInput.controllersFound = 0;

    }



    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        if ( mySocial != null ) mySocial.disposeSocial();

        // Render.batch is disposed here. The frame buffers are not disposed here.
        Render.batch.dispose();


        if ( myNewsLetter != null ) {
            // The newsletter popup runs from dispose, that is, as the application closes.
            myNewsLetter.handlePopup();
        }
    }

    /**
     * Uses the same whole-scale formulas as setPixelSize and setPixelSizePortrait, but reads the
     * current target directly. For example, 1024x768 with 160 gives a 256x192 canvas; the game and
     * light buffers are 256x256 and the full-screen buffer is 1024x1024. Nearest filtering keeps
     * pixel edges sharp when the canvas is stretched. setPixelFrameBuffers must run last, because
     * the regions point at the new textures.
     */
    public final void generateFrameBuffers() {
        int newFullWidth, newFullHeight;

        if (Render.isPortraitMode) {
            newFullWidth = (int)((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / Render.currentHorizontal));
            newFullHeight = (int)((double)Render.fullScreenHeight / ((double)Render.fullScreenWidth / ((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / Render.currentHorizontal))));
        } else {
            newFullHeight = (int)((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / Render.currentVertical));
            newFullWidth = (int)((double)Render.fullScreenWidth / ((double)Render.fullScreenHeight / ((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / Render.currentVertical))));
        }

        if ( gameCanvasBuffer != null  ) gameCanvasBuffer.dispose();
        if ( lightBuffer != null  ) lightBuffer.dispose();
        if ( fullScreenBuffer != null  ) fullScreenBuffer.dispose();

        gameCanvasBuffer = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(newFullWidth), PowerOf2(newFullHeight), false);
        gameCanvasBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        // The light buffer alone keeps an alpha channel; the game and full-screen buffers are RGB
        // only.
        lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, PowerOf2(newFullWidth), PowerOf2(newFullHeight), false);
        lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        fullScreenBuffer = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(Render.fullScreenWidth), PowerOf2(Render.fullScreenHeight), false);
        fullScreenBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        setPixelFrameBuffers();
    }

    @Override
    public void render() {
        // Builds the buffers lazily after create, resize or setPixelSize dropped the canvas.
        if (gameCanvasBuffer == null) {
            generateFrameBuffers();
        }

        // Alt+Enter raises triggerFullScreenSwitch only on the first frame it is held; the lock
        // resets once either key is released. The GUI select key is marked locked every frame the
        // combination is held.
        if (Gdx.input.isKeyPressed(Keys.ENTER) && ((Gdx.input.isKeyPressed(Keys.ALT_LEFT)==true)||(Gdx.input.isKeyPressed(Keys.ALT_RIGHT)==true))) {
            if (switchFullScreenLocked == false) {
                switchFullScreen = true;
                switchFullScreenLocked = true;
                triggerFullScreenSwitch = true;
            }
            GameInput.keyboardLocked[GameInput.kbGUISelect] = true;
        } else {
            switchFullScreen = false;
            switchFullScreenLocked = false;
        }

        if (triggerPixelSizeSwitch) {
            setPixelSize(newPixelSize);
            triggerPixelSizeSwitch = false;
            // setPixelSize dropped the canvas, so it is rebuilt now, before this frame draws into
            // it.
            if (gameCanvasBuffer == null) generateFrameBuffers();
        }

        if ( triggerFullScreenSwitch ) {
            // Toggles the current state; 1080x720 is used only when switching to windowed.
            setDisplayMode(1080, 720, !isFullScreen);
            triggerFullScreenSwitch = false;
        }

        if ( Gdx.app.getGraphics().isFullscreen() == false && GameInput.isMouse ) {
            GameInput.catchCursor = false;
        } else {
            GameInput.catchCursor = true;
        }

        worldTicks++;
        if ( worldTicks > 1000 ) worldTicks = 0;

        GameInput.convertMouseToScreenCoords();
        GameInput.convertTouchToScreenCoords();

        gameCanvasBuffer.begin();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        // On the start screen the canvas is not cleared, so the previous frame's contents stay
        // under the new drawing.
        if ( GameState != INSTARTSCREEN ) {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        Render.camera.setToOrtho(true, gameCanvasBuffer.getWidth(), gameCanvasBuffer.getHeight());
        Render.camera.update();

        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Render.setAlpha(255);


        if ( GameState == INGAME ) {
            GameLoop();
        } else {

            LogicLoop();
        }

        // A non-null globalTexture means a hook left the batch open; it is ended here so the
        // buffer can be closed. The same check follows each later hook.
        if ( Render.globalTexture != null ) {
            Render.batch.end();
            Render.globalTexture = null;
        }

        Light.render(true);

        gameCanvasBuffer.end();

        if (isLightRendering) {

            lightBuffer.begin();
                // The light map starts as the ambient colour plus gamma on each channel, and
                // lights are drawn over it.
                Gdx.gl.glClearColor( (float)Light.ambientColor.r + Light.gamma,
                                     (float)Light.ambientColor.g + Light.gamma,
                                     (float)Light.ambientColor.b + Light.gamma,
                                     (float)Light.ambientColor.a + Light.gamma);



                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                Light.render(false);
            lightBuffer.end();

            gameCanvasBuffer.begin();
                Render.batch.begin();
                // DST_COLOR with ZERO multiplies each canvas pixel by the light map. For example,
                // a canvas value of 0.8 under a light value of 0.5 becomes 0.4.
                Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
                Render.batch.setColor(1, 1, 1, 1);
                Render.batch.draw( lightBufferRegion, 0, 0, Render.width, Render.height);
                Render.batch.end();
            gameCanvasBuffer.end();
        }

        gameCanvasBuffer.begin();
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        renderPostLights();
        if ( Render.globalTexture != null ) {
            Render.batch.end();
            Render.globalTexture = null;
        }

        Light.renderFlares();
        gameCanvasBuffer.end();

        // Second stage: the back buffer is cleared, and the canvas is stretched over the full
        // screen with optional tilt and zoom.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Render.camera.setToOrtho(true, Render.fullScreenWidth, Render.fullScreenHeight);

        if ( Render.tiltedCamera ) Render.camera.rotate( Render.cameraTilt );

        Render.camera.zoom = Render.zoom;
        Render.camera.update();
        Render.batch.setProjectionMatrix(Render.camera.combined);

        Render.batch.begin();
            Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Render.batch.setColor(1, 1, 1, 1);
            Render.batch.draw(gameCanvasBufferRegion, 0, 0, Render.fullScreenWidth, Render.fullScreenHeight );
        Render.batch.end();

        // Zoom goes back to 1 so the status bar below is not scaled.
        Render.camera.zoom = 1;
        Render.camera.update();

        // keep the game render size, restored after the statusbar is drawn
        int oldRenderHeight = Render.height;
        int oldRenderWidth = Render.width;

        // calculate current screen size for statusbar

        if (( Globals.isDesktop ) || (Globals.isAndroidTV)) {
            // The status bar gets its own whole-scale size with a target of 320 here. For example,
            // on 1024x768, s = floor(768/320) = 2, giving 512x384. Non-tablet phones use 260 in
            // portrait and 240 in landscape.
            Render.height = (int)((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / 320.0F));
            Render.width = (int)((double)Render.fullScreenWidth / ((double)Render.fullScreenHeight / ((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / 320.0F))));
        } else {
            if ( GameInput.IS_TABLET ) {
                if (Render.isPortraitMode) {
                    Render.width = (int)((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / 320.0F));
                    Render.height = (int)((double)Render.fullScreenHeight / ((double)Render.fullScreenWidth / ((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / 320.0F))));
                } else {
                    Render.height = (int)((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / 320.0F));
                    Render.width = (int)((double)Render.fullScreenWidth / ((double)Render.fullScreenHeight / ((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / 320.0F))));
                }
            } else {
                if (Render.isPortraitMode) {
                    Render.width = (int)((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / 260.0F));
                    Render.height = (int)((double)Render.fullScreenHeight / ((double)Render.fullScreenWidth / ((double)Render.fullScreenWidth / Math.floor(Render.fullScreenWidth / 260.0F))));
                } else {

                    Render.height = (int)((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / 240.0F));
                    Render.width = (int)((double)Render.fullScreenWidth / ((double)Render.fullScreenHeight / ((double)Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / 240.0F))));
                }
            }
        }

        Render.camera.setToOrtho(true, Render.width, Render.height);
        Render.batch.setProjectionMatrix(Render.camera.combined);


        // Run again after Render.width and Render.height were swapped to the status-bar size, as
        // at the start of the frame.
        GameInput.convertMouseToScreenCoords();
        GameInput.convertTouchToScreenCoords();
        renderStatusbar();

        if ( Render.globalTexture != null ) {
            Render.batch.end();
            Render.globalTexture = null;
        }

        if ( argument_hasConsole ) {
            if (myConsole != null ) {
                boolean keyDown = false;
                // keyDown is true only on a frame where apostrophe or grave is the last key and
                // lastKeyLocked is false. Setting the lock stops repeats until GameInput clears
                // it.
                if ((GameInput.lastKeyCode == Keys.APOSTROPHE) || (GameInput.lastKeyCode == Keys.GRAVE)) {
                    if (GameInput.lastKeyLocked == false) {
                        keyDown = true;
                    }
                }

                if (keyDown) {GameInput.lastKeyLocked = true;}
                myConsole.update(keyDown, Render.myFramerate);

                if ( Render.globalTexture != null ) {
                    Render.batch.end();
                    Render.globalTexture = null;
                }
            }
        }

        // Restores the game canvas size so the next frame's hooks and setPixelFrameBuffers see the
        // right values.
        Render.height   = oldRenderHeight;
        Render.width    = oldRenderWidth;


        fpsCount++;
        // loopEnd is still the previous frame's time here, because it is updated only after these
        // checks. After more than 1000 ms the frame count becomes the framerate.
        if (loopEnd - loopPause > 1000) {
            secondPassed = true;
            loopPause = loopEnd;
            Render.myFramerate = fpsCount;
            fpsCount = 0;
        }

        // worldTickUpdate is raised after more than 300 ms; nothing in this class clears it.
        if (loopEnd - loopTickUpdate > 300) {
            worldTickUpdate = true;
            loopTickUpdate = loopEnd;
        }

        loopEnd = System.currentTimeMillis();


        // When no mouse is in use and hideMouse is 999, a countdown starts at 128 and runs down to
        // 0, one step per frame. The value 999 is skipped by the countdown.
        if (( GameInput.isMouse == false ) && (GameInput.hideMouse == 999)) GameInput.hideMouse = 128;
        if ((GameInput.hideMouse > 0)&&(GameInput.hideMouse != 999)) GameInput.hideMouse--;

        if ( mySocial != null )     mySocial.processInfo();
        Audio.processTriggersTick();
    }
}
