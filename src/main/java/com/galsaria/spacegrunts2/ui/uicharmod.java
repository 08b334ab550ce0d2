/*
 * Runs the pre-game skill point screen, game state 37, where the player spreads 30 points over
 * strength, defense, tech and life. init sets starting skills from the player type, and
 * renderPostlight, called every frame, recomputes the points left, draws the portrait and four
 * progress options whose listeners add or remove a point, and offers PLAY to start the run. The
 * four public skill fields hold the chosen values after this screen.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uicharmod {
	static private int oldGameState;
	
	/**
	 * Derived again at the start of every frame as 30 minus the four skills, so listener changes
	 * only affect the rest of that frame.
	 */
	static private int totalPointsAvailable;
	
	public static int skillAttack;
	public static int skillDefend;
	public static int skillEnergy;
	public static int skillTech;

	/**
	 * Option counter value of the last skill changed; its description is shown at the bottom of
	 * the screen, and -1 shows none.
	 */
	static private int lastItemSelected;
	
	public static final void init() {
		if (myCanvas.GameState != 37) {
			oldGameState = myCanvas.GameState;
		}
		
		myCanvas.GameState=37;
		GameInput.resetButtonpressed();
		GameInput.resetKeypressed();
		
		// starting skill points per character type
		switch (myCanvas.myPlayer.myType){
		case 3:
			skillAttack=3;
			skillDefend=1;
			skillTech=3;
			skillEnergy=18;
		break;
	
		case 2:
			skillAttack=2;
			skillDefend=1;
			skillTech=3;
			skillEnergy=24;
		break;
			
				
		case 0:
			skillAttack=3;
			skillDefend=2;
			skillTech=1;
			skillEnergy=24;
		break;
		
		case 1:
			skillAttack=2;
			skillDefend=2;
			skillTech=2;
			skillEnergy=24;
		break;
		}
		lastItemSelected=-1;
		GUI.menuSelectedItem=4;
	}
	
	
	public static final void render(){
		
	}
	
	
	
	public static void renderPostlight() {
		int h=48;
		int xxx=0;
		int yyy=64;
		
		totalPointsAvailable=30;
		
		totalPointsAvailable=totalPointsAvailable-skillAttack;
		totalPointsAvailable=totalPointsAvailable-skillDefend;
		totalPointsAvailable=totalPointsAvailable-skillTech;
		totalPointsAvailable=totalPointsAvailable-skillEnergy;
		
		
		// draw our stats
		xxx=(Render.width>>1)-200;
		if (xxx<0){
			xxx=8;
		}
		
		// icon
		
		Render.dest.set(xxx-4,yyy,xxx+104-4,yyy+(h*2)+16);
		// The frame is scaled from 26x28 to 104x112, and the portrait below it from 24x27 to
		// 96x108; each player type's portrait sits 48 pixels further right on the sheet.
		Render.src.set(586, 20, 586+26, 20+28);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		Render.dest.set(xxx, yyy, xxx+96, yyy+(h*2)+12);
		Render.src.set(554 + (48 * myCanvas.myPlayer.myType), 48, 554 + (48 * myCanvas.myPlayer.myType)+24, 48+27);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		xxx+=128;
		
		
		GUI.menuSelectedItem2=0;
		
		if (Render.isPortraitMode==true){
			yyy=180;
			xxx=(Render.width>>1)-90;
		}else{
			yyy=40;
		}
		
		GUI.renderText("Points available: [YELLOW]"+totalPointsAvailable+"[]",0,xxx,yyy,200,0);
		
		
		yyy+=GUI.getLastTextHeight()+10;
		
		// Compares against the option counter just before the matching option is drawn, so the
		// description of the most recently changed skill is shown.
		if (lastItemSelected==GUI.menuSelectedItem2){
			GUI.setCentered(true);
			GUI.renderText("Increases drop rate on attack cards, and more attack points",0,0,Render.height-32,Render.width,0);
			GUI.setCentered(false);
		}
		
		GUI.renderMenuOptionProgress("Strength:"+skillAttack,xxx,yyy,skillAttack,0,10,new GUIListener() {
			@Override
			public void onNext() {
				lastItemSelected=GUI.menuSelectedItem2;
				// Raising a skill needs a free point and stops at 10; lowering stops at 0 and
				// returns the point.
				if (skillAttack<10 && totalPointsAvailable>0){
					skillAttack+=1;
					totalPointsAvailable-=1;
				}
			}
			@Override
			public void onPrevious() {
				lastItemSelected=GUI.menuSelectedItem2;
				if (skillAttack>0){
					skillAttack-=1;
					totalPointsAvailable+=1;
				}
			}
		});
		
		if (Globals.isDesktop==true) {
			yyy += 20;
		} else {
			yyy += 26;
		}
		if (lastItemSelected==GUI.menuSelectedItem2){
			GUI.setCentered(true);
			GUI.renderText("Increases your defensive skills and higher defense points on cards",0,0,Render.height-32,Render.width,0);
			GUI.setCentered(false);
		}
		
		GUI.renderMenuOptionProgress("Defense:"+skillDefend,xxx,yyy,skillDefend,0,10,new GUIListener() {
			@Override
			public void onNext() {
				lastItemSelected=GUI.menuSelectedItem2;
				if (skillDefend<10 && totalPointsAvailable>0){
					skillDefend+=1;
					totalPointsAvailable-=1;
				}
			}
			@Override
			public void onPrevious() {
				lastItemSelected=GUI.menuSelectedItem2;
				if (skillDefend>0){
					skillDefend-=1;
					totalPointsAvailable+=1;
				}
			}
		});
		
		if (Globals.isDesktop==true) {
			yyy += 20;
		} else {
			yyy += 26;
		}
		if (lastItemSelected==GUI.menuSelectedItem2){
			GUI.setCentered(true);
			GUI.renderText("Increases drop rate on Tech cards and more usage from tech cards",0,0,Render.height-32,Render.width,0);
			GUI.setCentered(false);
		}
		
		GUI.renderMenuOptionProgress("Tech:"+skillTech,xxx,yyy,skillTech,0,10,new GUIListener() {
			@Override
			public void onNext() {
				lastItemSelected=GUI.menuSelectedItem2;
				if (skillTech<10 && totalPointsAvailable>0){
					skillTech+=1;
					totalPointsAvailable-=1;
				}
			}
			@Override
			public void onPrevious() {
				lastItemSelected=GUI.menuSelectedItem2;
				if (skillTech>0){
					skillTech-=1;
					totalPointsAvailable+=1;
				}
			}
		});
		
		if (Globals.isDesktop==true) {
			yyy += 20;
		} else {
			yyy += 26;
		}
		
		if (lastItemSelected==GUI.menuSelectedItem2){
			GUI.setCentered(true);
			GUI.renderText("Your starting HP.",0,0,Render.height-32,Render.width,0);
			GUI.setCentered(false);
		}
		
		
		// Life has its own cap of 30, so a type 0 player with 24 life and 0 free points must lower
		// another skill first.
		GUI.renderMenuOptionProgress("Life:"+skillEnergy,xxx,yyy,skillEnergy,0,30,new GUIListener() {
			@Override
			public void onNext() {
				lastItemSelected=GUI.menuSelectedItem2;
				if (skillEnergy<30 && totalPointsAvailable>0){
					skillEnergy+=1;
					totalPointsAvailable-=1;
				}
			}
			@Override
			public void onPrevious() {
				lastItemSelected=GUI.menuSelectedItem2;
				if (skillEnergy>0){
					skillEnergy-=1;
					totalPointsAvailable+=1;
				}
			}
		});
		
		if (Globals.isDesktop==true) {
			yyy += h-16;
		} else {
			yyy += h;
		}


		GUI.renderMenuOptionThin("PLAY",xxx,yyy,new GUIListener() {
			@Override
			public void onSelected() {
				GUI.setDefaultSelected(0);
				// Only a normal run, neither daily nor a challenge, goes through
				// uipermacards.init; the game is started here unless the state is 35 after that
				// call.
				if (myCanvas.runDailyGame==false && World.challengeID<0){
					uipermacards.init(myCanvas.myPlayer,myCanvas.myPlayer.myType,false);
				}
				
				if (myCanvas.GameState != 35) {
					myCanvas.startNewGame(myCanvas.myPlayer.myType);
				}
			}
		});
		
		GUI.handleMenuSelection();

	}


	
}
