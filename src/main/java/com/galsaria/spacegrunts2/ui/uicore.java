/*
 * Holds the shared menu alpha and the logo texture that init loads from an internal asset path.
 * renderLogo draws a 302 by 76 region of the GUI image near the top, scaled by 0.8 in portrait
 * mode, then faint footer text at alpha 64, and restores alpha 255.
 */
package com.galsaria.spacegrunts2.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicore {
	static public int				menuAlpha;
	static public Texture 			uilogo;

	final static public void init(String id) {
		uilogo = new Texture(Gdx.files.internal(id));
	}


	
	
	final static public void renderLogo() {
		
		
		int w;

			
			// 151 is half of the 302-pixel width, so the region is centred.
			w=(Render.width >> 1)-151;
			
			Render.setAlpha(255);
			
						
			// border 
			Render.dest.set(w,16,w+302,(16+76));
			Render.src.set(1,179,303,(179+76));
			
			if (Render.isPortraitMode) {
				Render.drawBitmapScaled(GUI.guiImage,Render.src,Render.dest,0.8f,false);
			} else {
				Render.drawBitmap(GUI.guiImage,false);
			}
			
		
		Render.setAlpha(64);
		GUI.renderText("v1.23.0 - community chat: http://chat.example/invite ", 0, 22, (Render.height-16), Render.width, 1, 0);


		Render.setAlpha(255);
	}
}
