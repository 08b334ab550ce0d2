/*
 * Plays a startup splash. initSplash loads the sprite sheet and resets the counters; tickSplash is
 * then called each frame. It fades the drawing in over a white screen and steps a 16-pixel icon
 * through six frames, every fourth tick, until it marks itself done. The icon bounces and is drawn
 * above a fixed title strip.
 */
package com.galsaria.spacegrunts2.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.Render;

public class uisplash {
	public static int splashFrame, splashAlpha,splashY,splashYSpeed;
	public static boolean splashDone;
	public static Texture splashImage;
	
	public static final void initSplash(){
		splashImage = new Texture(Gdx.files.internal("spl2.png"),true);
		splashFrame=0;
		splashDone=false;
		splashAlpha=0;
		splashY=0;
		splashYSpeed=-8;
	}
	
	public static final void tickSplash(int ticks){
		int y,x;
		
		Render.drawPaint(255, 255, 255, 255);
		
		Render.setAlpha(splashAlpha);
		
		if (!splashDone  || splashAlpha < 255){
			splashAlpha+=32;
			if (splashAlpha>255){splashAlpha=255;}
		}
		
		if (!splashDone){
			if (ticks % 4 ==0){
				splashFrame+=16;
				if (splashFrame == 96){
					splashFrame=0;
					splashDone=true;
				}
			}
		}

		// Gravity: the upward start speed of -8 grows by one every second tick, up to 6.
		if (splashYSpeed < 6){
			if (ticks % 2 ==0){splashYSpeed++;}
		}
		
		splashY+=splashYSpeed;
		if (splashY >= 0){
			splashY=0;
			// On reaching rest height the speed is halved and reversed, for example 6 becomes -3,
			// so each bounce is lower.
			splashYSpeed=-(splashYSpeed>>1);
		}
		
		
		x = (Render.width>>1)-32;
		y = (Render.height>>1)-48+splashY;
		
		
		Render.dest.set(x,y, x+64,y+64);
		// Frame x runs 0..80 in 16-pixel steps, scaled up to 64x64.
		Render.src.set(splashFrame, 0, splashFrame+16, 16);
		Render.drawBitmap(splashImage, false);
		
		x = (Render.width>>1)-61;
		y = (Render.height>>1)+30;
		
		Render.dest.set(x,y, x+122,y+26);
		Render.src.set(0, 16, 122, 42);
		Render.drawBitmap(splashImage, false);
	}
	
	
	
}
