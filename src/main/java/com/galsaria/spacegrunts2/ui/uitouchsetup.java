/*
 * Runs the touch controls setup screen, called as tickTouchsetup each frame. It turns dpadScale
 * into a drawing scale, draws the on-screen buttons so they can be dragged to new positions, and
 * offers reset defaults, a cycling button size, a transparency slider and a slide-to-move
 * checkbox. Button positions live in activePlayer.stickX and stickY, and buttonSelected is shared
 * by every button's drag handling. The back tap restores returnState, which a caller must set
 * first, and saves the player settings.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uitouchsetup{
    public static int returnState;
    /**
     * Id of the button being dragged, or -1; only one button can be held at a time because the
     * others ignore input while it is set.
     */
    private static int buttonSelected = -1;
    /**
     * Touch position minus the button's position when grabbed, so the button keeps its place under
     * the finger instead of jumping.
     */
    private static int buttonXOffset,buttonYOffset;
    /**
     * Set only by tickTouchsetup, so a new button size takes effect on the next tick.
     */
    private static float scale;

    /**
     * A release inside a button's box picks it up; after that the button follows the touch until
     * the next release drops it.
     */
    public static final void handleDragging(final int button){
        // The hit box is 48*scale square and starts 9 pixels up and left of the stick position; at
        // scale 1 a button at (100,200) is hit from 91..139 by 191..239.
        final int bss=(int)(48f*scale);
        int sx=myCanvas.activePlayer.stickX[button]-9;
        int sy=myCanvas.activePlayer.stickY[button]-9;
        if(buttonSelected==-1){
            if(GameInput.touchReleased){
                if(GameInput.touchX>=sx && GameInput.touchY>=sy && GameInput.touchX<=sx+bss && GameInput.touchY<=sy+bss){
                    // grab!
                    buttonSelected=button;
                    buttonXOffset=(int) (GameInput.touchX-myCanvas.activePlayer.stickX[button]);
                    buttonYOffset=(int)(GameInput.touchY-myCanvas.activePlayer.stickY[button]);
                    // Consuming the release stops the reset, size and back checks later in the
                    // same tick from also acting on it.
                    GameInput.touchReleased=false;
                }
            }
        }else if(buttonSelected==button) {
            // While no release arrives the button moves with the touch; a release sets
            // buttonSelected back to -1.
            if (!GameInput.touchReleased){
                myCanvas.activePlayer.stickX[button]=(int)((GameInput.touchX)-buttonXOffset);
                myCanvas.activePlayer.stickY[button]=(int)((GameInput.touchY)-buttonYOffset);
            }else{
                buttonSelected=-1;
            }

        }
    }

    /**
     * Draws buttons 0..3 with controlsAlpha; nothing is drawn when slide-to-move is on.
     */
    public static final void handlePlatformSettings() {
        if(myCanvas.activePlayer.touchSlidetoMove){
            return;
        }
        Render.setAlpha(myCanvas.activePlayer.controlsAlpha);
        uitouchsetup.renderLeftButton(0);
        uitouchsetup.renderRightButton(1);
        uitouchsetup.renderSHOOTButton(2);
        uitouchsetup.renderXButton(3);
        // Restoring full alpha keeps the menu drawn after this call from being faded.
        Render.setAlpha(255);
    }
    public static final void renderAButton(int id){
        // The position is read before handleDragging moves the button, so a drag shows on the next
        // frame.
        int sx=myCanvas.activePlayer.stickX[id];
        int sy=myCanvas.activePlayer.stickY[id];
        uitouchsetup.handleDragging(id);
        {
            Render.dest.set(sx, sy, sx + (int)(30f*scale), sy + (int)(30f*scale));
            Render.src.set(55, 113, 85, 143);
            Render.drawBitmap(GUI.guiImage, false);
        }
    }
    public static final void renderDownButton(int id){
        int sx=myCanvas.activePlayer.stickX[id];
        int sy=myCanvas.activePlayer.stickY[id];
        uitouchsetup.handleDragging(id);
        {
            Render.dest.set(sx, sy, sx + (int)(30f*scale), sy + (int)(30f*scale));
            Render.src.set(55, 113, 85, 143);
            Render.drawBitmap(GUI.guiImage, false);
        }
        {
            // Overlays a 10 by 6 icon at offset (10,12) inside the 30 by 30 base, both scaled.
            Render.dest.set((int)(10f*scale)+sx, (int)(12f*scale)+sy, (int)(10f*scale) + sx + (int)(10f*scale), (int)(6f*scale) + sy + (int)(12f*scale));
            Render.src.set(346, 163, 356, 169);
            Render.drawBitmap(GUI.guiImage, false);
        }
    }
    public static final void renderLeftButton(int id){
        int sx=myCanvas.activePlayer.stickX[id];
        int sy=myCanvas.activePlayer.stickY[id];
        uitouchsetup.handleDragging(id);
        {
            Render.dest.set(sx, sy, sx + (int)(30f*scale), sy + (int)(30f*scale));
            Render.src.set(55, 113, 85, 143);
            Render.drawBitmap(GUI.guiImage, false);
        }
        {
            Render.dest.set((int)(12f*scale)+sx, (int)(10f*scale)+sy, (int) (12f*scale) + sx + (int) (6f*scale), (int)(10f*scale) + sy + (int)(10f*scale));
            Render.src.set(86, 113, 92, 123);
            Render.drawBitmap(GUI.guiImage, false);
        }
    }
    public static final void renderRightButton(int id){
        int sx=myCanvas.activePlayer.stickX[id];
        int sy=myCanvas.activePlayer.stickY[id];
        uitouchsetup.handleDragging(id);
        {
            Render.dest.set(sx, sy, sx + (int)(30f*scale), sy + (int)(30f*scale));
            Render.src.set(55, 113, 85, 143);
            Render.drawBitmap(GUI.guiImage, false);
        }
        {
            Render.dest.set((int)(12f*scale)+sx, (int)(10f*scale)+sy, (int) (12f*scale) + sx + (int) (6f*scale), (int)(10f*scale) + sy + (int)(10f*scale));
            Render.src.set(86, 113, 92, 123);
            // Same base and arrow as the left button; only the last drawBitmap argument differs.
            Render.drawBitmap(GUI.guiImage, true);
        }
    }
    public static final void renderSHOOTButton(int id){
        int sx=myCanvas.activePlayer.stickX[id];
        int sy=myCanvas.activePlayer.stickY[id];
        uitouchsetup.handleDragging(id);
        {
            Render.dest.set(sx, sy, sx + (int)(30f*scale), sy + (int)(30f*scale));
            Render.src.set(55, 113, 85, 143);
            Render.drawBitmap(GUI.guiImage, false);
        }
        {
            Render.dest.set((int)(12f*scale)+sx, (int)(10f*scale)+sy, (int)(12f*scale) + sx + (int)(10f*scale), (int)(10f*scale)+sy + (int)(6f*scale));
            Render.src.set(86, 131, 96, 137);
            Render.drawBitmap(GUI.guiImage, false);
        }
    }
    public static final void renderXButton(int id){
        int sx=myCanvas.activePlayer.stickX[id];
        int sy=myCanvas.activePlayer.stickY[id];
        uitouchsetup.handleDragging(id);
        {
            Render.dest.set(sx, sy, sx + (int)(30f*scale), sy + (int)(30f*scale));
            Render.src.set(55, 113, 85, 143);
            Render.drawBitmap(GUI.guiImage, false);
        }

        {
            Render.dest.set((int)(12f*scale)+sx, (int)(10f*scale)+sy, (int)(12f*scale) + sx + (int)(10f*scale), (int)(10f*scale)+sy + (int)(6f*scale));
            Render.src.set(86, 124, 96, 130);
            Render.drawBitmap(GUI.guiImage, false);
        }
    }
    public static final void renderYButton(int id){
        int sx=myCanvas.activePlayer.stickX[id];
        int sy=myCanvas.activePlayer.stickY[id];
        uitouchsetup.handleDragging(id);
        {
            Render.dest.set(sx, sy, sx + (int)(30f*scale), sy + (int)(30f*scale));
            Render.src.set(55, 113, 85, 143);
            Render.drawBitmap(GUI.guiImage, false);
        }
    }

    public static final void tickTouchsetup(){
        // 0 gives 0.7, 2 gives 1.3 and any other value 1.
        switch(myCanvas.activePlayer.dpadScale){
            case 0:
                scale=0.7f;
                break;
            default:
            case 1:
                scale=1f;
                break;
            case 2:
                scale=1.3f;
                break;
        }
        int mMenuY = 24;
        int menu_width=192;
        int mMenuX=(Render.width>>1)-(menu_width>>1);

        // headline
        GUI.setCentered(true);
        if(!myCanvas.activePlayer.touchSlidetoMove) {
            GUI.renderText("drag and drop the buttons", 0, 0, 8,Render.width, 0, 0);
        }
        int menuRows = 2;
        // Two rows of the last text height form both the dialog height and the touch hit height.
        int menuHeight=menuRows*GUI.getLastTextHeight();

        if(!myCanvas.activePlayer.touchSlidetoMove) {
            uitouchsetup.handlePlatformSettings();
        }
        // reset button location
        myCanvas.renderDialog(mMenuX,mMenuY+8,menuHeight,false);
        GUI.renderText("reset defaults",0,0,mMenuY,Render.width, 0, 0);

        // Touch and mouse use different boxes: touch runs from mMenuY-9 to mMenuY+menuHeight-8,
        // the mouse from mMenuY-9 to mMenuY+24.
        if(((GameInput.touchReleased && GameInput.touchX>=mMenuX && GameInput.touchX<=mMenuX+menu_width)
                && (GameInput.touchY>=mMenuY-9 && GameInput.touchY<=mMenuY+menuHeight-8))
                || ((GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX>=mMenuX && GameInput.cursorX<=mMenuX+menu_width)
                && (GameInput.cursorY>=mMenuY-9 && GameInput.cursorY<=mMenuY+24))
                ){
            // Locks whichever input triggered it so one press does not fire again next tick.
            if(GameInput.mbLeft){
                GameInput.mbLeftLocked=true;
            }else{
                GameInput.touchReleased=false;
            }
            // Default positions are computed from the current screen size.
            myCanvas.activePlayer.resetControls(Render.width,Render.height);
            Audio.playUISelect();
        }

        // buttons for dpad-size
        if(!myCanvas.activePlayer.touchSlidetoMove) {
            mMenuY += 24;
            menuRows = 2;
            myCanvas.renderDialog(mMenuX, mMenuY + 8, menuRows * GUI.getLastTextHeight(), false);
            GUI.renderText("change button size", 0, 0, mMenuY, Render.width, 0, 0);

            if (((GameInput.touchReleased && GameInput.touchX >= mMenuX && GameInput.touchX <= mMenuX + menu_width)
                    && (GameInput.touchY >= mMenuY-9 && GameInput.touchY <= mMenuY + menuHeight - 8))
                    || ((GameInput.mbLeft && !GameInput.mbLeftLocked && GameInput.cursorX >= mMenuX && GameInput.cursorX <= (Render.width - 64))
                    && (GameInput.cursorY >= mMenuY-9 && GameInput.cursorY <= mMenuY + 18))) {
                if (GameInput.mbLeft) {
                    GameInput.mbLeftLocked = true;
                } else {
                    GameInput.touchReleased = false;
                }
                // Cycles 0, 1, 2, then back to 0; the new scale is read at the top of the next
                // tick.
                myCanvas.activePlayer.dpadScale++;
                if (myCanvas.activePlayer.dpadScale == 3) {
                    myCanvas.activePlayer.dpadScale = 0;
                }
                Audio.playUISelect();
            }
        }
        GUI.menuSelectedItem2=0;
        mMenuY += 24;
        GUI.setCentered(false);
        // The bar shows 255 minus controlsAlpha, so a fuller bar means more transparent buttons.
        GUI.renderMenuOptionProgress("Transparency",mMenuX+6,mMenuY,255-myCanvas.activePlayer.controlsAlpha,0,255,new GUIListener(){
            @Override
            public void onNext(){
                // Steps of 8 clamped to 0..255; an alpha of 4 goes to -4 and is clamped to 0.
                myCanvas.activePlayer.controlsAlpha-=8;
                if(myCanvas.activePlayer.controlsAlpha<0){
                    myCanvas.activePlayer.controlsAlpha=0;
                }
            }
            @Override
            public void onPrevious(){
                myCanvas.activePlayer.controlsAlpha+=8;
                if(myCanvas.activePlayer.controlsAlpha>255){
                    myCanvas.activePlayer.controlsAlpha=255;
                }
            }
        });
        GUI.setCentered(false);
        GUI.renderCheckboxOption("Slide+Tap to move",mMenuX+6,mMenuY+=24,myCanvas.activePlayer.touchSlidetoMove,new GUIListener(){
            @Override
            public void onSelected(){
                super.onSelected();
                // When on, handlePlatformSettings draws no buttons and the drag hint and size
                // option are hidden.
                myCanvas.activePlayer.touchSlidetoMove = !myCanvas.activePlayer.touchSlidetoMove;
            }
        });
        GUI.handleMenuSelection();
        // render back-button to accept/continue
        final int lw = 200;
        final int maxX = Render.width-(16+GUI.calculateWidth(Globals.gameUIText[8],1));
        final int minY = (Render.height-32);
        GUI.renderText(Globals.gameUIText[8], 0, maxX, minY, lw, 1);
        // Same tap box as the statistics back hint: from maxX, 200 wide and 20 high.
        if(GameInput.touchReleased){
            if(GameInput.touchX>=maxX && GameInput.touchX<=maxX+lw && GameInput.touchY>=minY && GameInput.touchY<minY+20){
                GameInput.touchReleased=false;
                // Settings are saved only on this exit, so changes made here are not saved until
                // the back tap.
                myCanvas.GameState=returnState;
                myCanvas.activePlayer.saveSettings();
                Audio.playUISelect();
            }
        }
    }
}
