/*
 * Prepares and runs the main menu. init resets the entity lists, builds a new game and level, runs
 * one update pass of the world and the entity lists, then fades in and sets state 5. After that it
 * saves settings, loads the saved game and may open a single info box. renderPostLight draws the
 * backdrop, the logo and a dialog holding the menu options, and each option's listener starts the
 * next screen. handleMenuSelection is called after every option has been rendered for the frame.
 */
package com.galsaria.spacegrunts2.ui;

import com.badlogic.gdx.Gdx;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.PlayerSavegame;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.BulletEntityList;
import com.galsaria.spacegrunts2.ai.FXEntityList;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uimenu {
	static int uiBackY, uiBackY2, uiBackX, uiBackX2;
	
	public static final void init() {
		myCanvas.paused=false;
		Render.tiltedCamera=false;
		// intro/title music
		Audio.getAmbient(4);

		// The bullet, monster and FX lists are cleared before the world and player are
		// reinitialised, so no entities from an earlier game carry over.
		BulletEntityList.resetList();
		MonsterEntityList.resetList();
		FXEntityList.resetList();
		
		myCanvas.myWorld.initNewGame();
		myCanvas.myPlayer.initNewGame(1);
		
		// Order matters here. Tiles are generated and processed before the monster pre-level pass,
		// and the player is placed only after GenerateWorld has set playerStartX and playerStartY.
		myCanvas.myWorld.initNewLevel();
		WorldGenerator.GenerateEpisode(0,false);		//init the frontier map for this scenario
		WorldGenerator.GenerateWorld(false);			//create the world
		World.processTiles();
		MonsterEntityList.doPreLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
		myCanvas.myPlayer.initNewLevel(World.playerStartX,World.playerStartY);
		
		World.focusCameraOnPlayer(myCanvas.myPlayer);
		// Forces field of view to be recomputed so that the single update pass below sees the new
		// player position.
		World.recalculateFOV=true;
		myCanvas.myWorld.update(myCanvas.myPlayer);
		FXEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
		MonsterEntityList.update(myCanvas.myPlayer, myCanvas.myWorld);
		BulletEntityList.update(myCanvas.myPlayer,myCanvas.myWorld);
		Fader.initFadeIn(null);
		if (Globals.isDesktop) {
			if (!Gdx.graphics.isFullscreen()) {
				Gdx.input.setCursorCatched(false);
			}
		}
		myCanvas.GameState=5;

		// save settings
		myCanvas.activePlayer.saveSettings();

		myCanvas.LoadGame();
		// Starting values for the uiBack fields; nothing else in this class reads them.
		uiBackY=Render.height>>1;
		uiBackY2=8;
		uiBackX=0;
		uiBackX2=4;

		GUI.menuSelectedItem=0;

		Audio.playAmbient(100);

		// -------------------
		// check if there are any stats that could prompt the player to try something new.

		if (myCanvas.activePlayer.lastVersionInfo<1220) {
			myCanvas.activePlayer.lastVersionInfo=1220;
			uidialog.initInfobox(myCanvas.tutorialAvatar,2);
		} else if (PlayerProfile.getStat(0)>5 && myCanvas.activePlayer.gameInfo[0]==false) {
			// The flag is set before the box opens, so this branch is skipped on later inits for
			// as long as the flag stays set.
			myCanvas.activePlayer.gameInfo[0]=true;
			uidialog.initInfobox(myCanvas.tutorialAvatar,0);
		} else 	if (PlayerProfile.getStat(0)>10 && myCanvas.activePlayer.gameInfo[1]==false) {
			myCanvas.activePlayer.gameInfo[1]=true;
			uidialog.initInfobox(myCanvas.tutorialAvatar,1);
		}
		
			
	}
	
	public static final void render(int keyCheck) {
		Render.setAlpha(0xff);
	}
	
	public static final void renderBackdrop() {
		Render.drawPaint(255, 0, 0, 0);
		
		// Centres the 512 by 256 region taken from the lower half of the 512-pixel-tall uilogo
		// source.
		int x = (Render.width>>1)-256;
		int y=(Render.height>>1)-128;
		Render.dest.set(x, y, x+512, y+256);
		Render.src.set(0,256,512,512);
		Render.drawBitmap(uicore.uilogo, false);
		
	}

	public static final void renderPostLight(final PlayerSavegame myGame, int keyCheck) {
		renderBackdrop();
		uicore.renderLogo();
		
		// Cleared on every frame before the options are rendered.
		GUI.menuSelectedItem2=0;
	
		int xPos=(Render.width>>1)-90;
		int yPos=Render.height-24-100;

		
		if (!Globals.isIOS) {
			// The dialog is shorter on iOS because the exit option below is not added there. That
			// leaves three rows of 24 pixels instead of four.
			myCanvas.renderDialog(xPos-10, yPos-10, 106, false);
		} else {
			myCanvas.renderDialog(xPos-10, yPos-10, 82, false);
		}

		GUI.renderMenuOptionThin(Globals.gameUIText[12],xPos,yPos,new GUIListener()	{
			public void onSelected() {
				GUI.setDefaultSelected(0);
				World.challengeID=-1;
				myCanvas.runDailyGame=false;
				// continue the savegame if there is one, otherwise start fresh
				if (myGame!=null && myGame.hasSavegame) {
					uicontinuegame.init();
				} else if (myCanvas.mySocial!=null && (myCanvas.mySocial.isLoggedIn())) {
					myCanvas.DeleteGame();
					uidailygame.init();
				} else {
					myCanvas.DeleteGame();
					uidailygame.init();
				}
			}
		});
		yPos+=24;
			
		// The label is a literal string, while the other options take their labels from
		// Globals.gameUIText.
		GUI.renderMenuOptionThin("Stats+Data",xPos,yPos,new GUIListener()	{
			public void onSelected() {
				GUI.setDefaultSelected(0);
				uisettings.initSettings(4);
			}
		});
		yPos+=24;

		GUI.renderMenuOptionThin(Globals.gameUIText[3],xPos,yPos,new GUIListener()	{
			public void onSelected() {
				GUI.setDefaultSelected(0);
				uisettings.initSettings(0);
			}
		});
		
		if (!Globals.isIOS) {
			yPos+=24;
			GUI.renderMenuOptionThin(Globals.gameUIText[4],xPos,yPos,new GUIListener()	{
				public void onSelected() {
					GUI.setDefaultSelected(0);
					Gdx.app.exit();
				}
			});
		}
		
		// Processes input for the options rendered above, so it must come after all
		// renderMenuOptionThin calls.
		GUI.handleMenuSelection();
		
	}
	
	public static final void renderStartscreen(int keyCheck) {
	}
}
