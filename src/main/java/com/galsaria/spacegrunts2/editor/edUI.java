/*
 * Draws editor widgets from tiles of one texture, edImage, which must be set together with the
 * icons table before any draw call; creaturecreator.init does both. renderButton combines drawing,
 * hover detection and click dispatch to an edUIListener. It leaves inButtonHover and hintTip for
 * the caller to read and clear each frame. renderDialog builds a translucent box from 8x8 tiles.
 */
package com.galsaria.spacegrunts2.editor;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.Render;

public class edUI {
    static Texture edImage;
    /**
     * Set by renderButton while a button is hovered; the caller draws and clears it.
     */
    static String hintTip;
    /**
     * Hint position, 24 pixels right of and 8 below the hovered button's corner.
     */
    static int hintX;
    static int hintY;
    static int icons[][];
    
    /**
     * True if any button drawn this frame is under the pointer; the caller resets it before
     * drawing the bar.
     */
    static boolean inButtonHover;
    static int inButtonHoverCountdown;

    
    /**
     * Draws the shared 16x16 background, then icons[iconID] over it. The hover test includes both
     * edges, so it spans 17 pixels. A click fires execute once and sets mbLeftLocked, so a held
     * button does not fire again until the lock is cleared.
     */
    public final static void renderButton(int iconID, int x, int y, String hintString, edUIListener execute) {
        Render.dest.set(x,y,x+16,y+16);
        Render.src.set(0,0,16,16);
        Render.drawBitmap(edImage, false);
        
        Render.dest.set(x+(8-8),y+8-8,x+(8-8)+16,y+8-8+16);
        Render.src.set(icons[iconID][0],icons[iconID][1],icons[iconID][0]+16,icons[iconID][1]+16);
        Render.drawBitmap(edImage, false);
        
        if (GameInput.cursorX>=x && GameInput.cursorX<=x+16) {
            if (GameInput.cursorY>=y && GameInput.cursorY<=y+16) {
                inButtonHover=true;
                Render.setARGB(64,255,255,255);
                Render.fillRect(x,y,16,16);
                Render.setAlpha(255);

                hintX=x+32-8;
                hintY=y+8;
                hintTip=hintString;
                
                if (GameInput.mbLeft) {
                    if (!GameInput.mbLeftLocked) {
                        GameInput.mbLeftLocked=true;
                        if (execute!=null) {
                            execute.onSelected();
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Fills the bar below the buttons down to the screen bottom with the filler tile, one every 16
     * pixels.
     */
    public final static void renderButtonBarRemainder(int x, int y) {
        for (int ry=y;ry<Render.height;ry+=16) {
            Render.dest.set(x,ry,x+16,ry+16);
            Render.src.set(32,0,48,16);
            Render.drawBitmap(edImage, false);
        }
    }
    
    
    
    /**
     * Source columns 0, 8 and 16 are the left, middle and right tiles, and rows 208, 216 and 224
     * are top, middle and bottom. Edge tiles are placed only where a tile lands exactly on x+w-8
     * or y+h-8, which needs w and h to be multiples of 8; e.g. w=160 puts the right edge at x+152.
     */
    public final static void renderDialog(int x, int y, int w, int h) {
        Render.setAlpha(220);
        
        for (int rx=x;rx<x+w-4;rx+=8) {
            for (int ry=y;ry<y+h;ry+=8) {
                if (rx==x && ry==y) {       // top left
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(0,208,8,216);
                    Render.drawBitmap(edImage, false);
                } else if (rx==x && ry==(y+h)-8) {
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(0,224,8,232);
                    Render.drawBitmap(edImage, false);
                } else if (rx==x) {
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(0,216,8,224);
                    Render.drawBitmap(edImage, false);
                } else if (rx==(x+w)-8 && ry==y) {
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(16,208,24,216);
                    Render.drawBitmap(edImage, false);
                } else if (rx==(x+w)-8 && ry==(y+h)-8) {
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(16,224,24,232);
                    Render.drawBitmap(edImage, false);
                } else if (rx==(x+w)-8) {
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(16,216,24,224);
                    Render.drawBitmap(edImage, false);
                } else if (ry==y) {     // top
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(8,208,16,216);
                    Render.drawBitmap(edImage, false);
                } else if (ry==(y+h)-8) {     // bottom
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(8,224,16,232);
                    Render.drawBitmap(edImage, false);
                } else {                // middle
                    Render.dest.set(rx,ry,rx+8,ry+8);
                    Render.src.set(8,216,16,224);
                    Render.drawBitmap(edImage, false);
                }
            }
        }
        
        Render.setAlpha(255);
    }

    
    /**
     * Thin 16x2 divider strip from the editor texture.
     */
    public final static void renderDivider(int x, int y) {
        Render.dest.set(x,y,x+16,y+2);
        Render.src.set(16,0,32,2);
        Render.drawBitmap(edImage, false);
    }
}
