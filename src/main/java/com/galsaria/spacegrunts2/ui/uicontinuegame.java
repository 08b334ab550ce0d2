/*
 * Shows the continue-game screen in state 32. init restores the saved state into myPlayer,
 * increases World.continuesLevel and builds a status card for the player. Each frame
 * renderPostlight draws the logo, title, optional challenge name, status card with energy bar,
 * world progress, deck count and playtime, inventory items and unlocked modifiers. It then offers
 * two options: resume the save and start its level, or delete the save and start a new game. Back
 * returns to uimenu.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.PlayerEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uicontinuegame {
    private static uicards myStatus;

    private static int oldGameState;

	public static final void init() {
        if (myCanvas.GameState!=32) {
            oldGameState=myCanvas.GameState;
        }
        myCanvas.mySaveGame.restoreGameState(myCanvas.myPlayer);
        // The counter goes up on every init call, including a repeat call while already in state
        // 32.
        World.continuesLevel++;

        myStatus=new uicards();
        myStatus.setCard(-4,false,myCanvas.myPlayer,null);

        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();

        myCanvas.GameState=32;
    }


    public static void renderPostlight() {
        Render.drawPaint(255,0,0,0);


        int mx = (Render.width >> 1)-256; // 256 is half of the logo width
        int my = (Render.height >> 1)-128; // 128 is half of the logo height

        Render.dest.set(mx,my,mx+512, my+256);
        Render.src.set(0,0,512,256);
        Render.drawBitmap(uicore.uilogo,false);
        Render.setAlpha(255);

        GUI.setCentered(true);
        if (Globals.isDesktop || Globals.isAndroidTV) {
            my = 24;
        } else {
            my=16;
        }

        GUI.renderText("Continue game?",0, 0, my, Render.width,1);

        // With a challenge, the title gap becomes its height plus 4, then the challenge line and
        // 16 more; without one it is the title height plus 32.
        if (myCanvas.mySaveGame.challengeID>=0) {
            my += GUI.getLastTextHeight()+4;
            GUI.renderText("Challenge:"+Globals.challengeNames[myCanvas.mySaveGame.challengeID],0, 0, my, Render.width,0);
            my += GUI.getLastTextHeight()+16;
        } else {
            my += GUI.getLastTextHeight()+32;
        }
        GUI.setCentered(false);

        // Puts the status card 200 left of centre, or at 8 on narrow screens; for example, a width
        // of 300 gives -50, which becomes 8.
        mx = (Render.width >> 1) - 200;
        if (mx < 0) {
            mx = 8;
        }


        if (myStatus!=null) {
            myStatus.update();
            myStatus.renderPostLight(mx,my,true,false);
            // The bar is placed from the card's own x and y after update, not from mx and my.
            uideck.renderBar(myStatus.x+9,myStatus.y+70,myCanvas.myPlayer.maxEnergy,myCanvas.myPlayer.energy);
        }
        if (Render.isPortraitMode) {
            mx+= 86;
        } else {
            mx+=120;
        }
        my+=16;

        String tmp;

        myCanvas.renderWorldProgress(mx,my);

        mx-=3;
        my+=16;

        tmp="Playtime:";
        // Hours appear only when above zero: 0 hours and 5 minutes gives "Playtime:5 minutes", and
        // 2 hours gives "Playtime:2 hours 5 minutes".
        if (myCanvas.mySaveGame.hoursPlayed>0) {
            tmp+=myCanvas.mySaveGame.hoursPlayed+" hours ";
        }

        tmp+=myCanvas.mySaveGame.minutesPlayed+" minutes";

        Render.dest.set(mx,my,mx+24,my+27);
        Render.src.set(160,469,184,496);
        Render.drawBitmap(myCanvas.sprites[0],false);
        Render.setAlpha(180);
        GUI.renderText(World.playerDeckMax+"/"+ (World.playerDeck.length-1)+"  -  "+tmp,0,mx+26, my+19,200,2);
        Render.setAlpha(255);

        my+=32;

        Render.setAlpha(220);
        Render.dest.set(mx,my,mx+71,my+30);
        Render.src.set(391,306,462,336);
        Render.drawBitmap(myCanvas.sprites[0],false);
        Render.setAlpha(255);
        GUI.setCentered(true);
        GUI.renderText("Inventory",0,mx, my,71,2);
        GUI.setCentered(false);

        // render items collected...
        int itemY = my+5;
        int itemX = mx+3;

        // Items are packed 18 pixels apart, skipping null or unused slots, so the icons stay
        // contiguous.
        for (int e=0; e<PlayerEntity.inventory.length; e++) {
            if (PlayerEntity.inventory[e]!=null && PlayerEntity.inventory[e].inUse) {

                Render.dest.set(itemX,itemY,itemX+16,itemY+16);
                Render.src.set(PlayerEntity.inventory[e].xOffset,PlayerEntity.inventory[e].yOffset,PlayerEntity.inventory[e].xOffset+16,PlayerEntity.inventory[e].yOffset+16);
                Render.drawBitmap(myCanvas.sprites[0],false);

                GUI.setCentered(true);
                GUI.renderText(""+myCanvas.myPlayer.inventory[e].cardTurns,0,itemX,itemY+8,20,0);
                GUI.setCentered(false);
                itemX += 18;
            }
        }

        mx+=96;

        Render.setAlpha(220);
        Render.dest.set(mx,my,mx+71,my+30);
        Render.src.set(391,306,462,336);
        Render.drawBitmap(myCanvas.sprites[0],false);
        Render.setAlpha(255);

        GUI.setCentered(true);
        GUI.renderText("Modifiers",0,mx, my,71,2);
        GUI.setCentered(false);

        my+=6;

        // render unlocked modifiers...
        mx+=3;

        for (int e=0; e<World.unlockedItems.length; e++) {
            // Only modifier types 3, 4 and 5 are shown. Character select locks these at the start,
            // so only modifiers unlocked later appear here.
            if (World.unlockedItems[e] && (Globals.itemProperties[e][3]==3 || Globals.itemProperties[e][3]==4 || Globals.itemProperties[e][3]==5)) {
                Render.dest.set(mx,my,mx+16,my+16);

                Render.src.set(Globals.itemProperties[e][0],Globals.itemProperties[e][1],Globals.itemProperties[e][0]+16,Globals.itemProperties[e][1]+16);
                Render.drawBitmap(myCanvas.sprites[0],false);
                mx += 18;
            }
        }

        GUI.menuSelectedItem2=0;

        mx = (Render.width >> 1)-90;
        my = (Render.height >> 1)-0+32;

        // Loads the save after startNewGame(0) and restores it into myPlayer, then rebuilds the
        // hero card from the restored player before starting the level.
        GUI.renderMenuOptionThin(Globals.gameUIText[2]+" saved game.",mx,my, new GUIListener() {
            @Override
            public void onSelected() {
                GUI.setDefaultSelected(0);
                myCanvas.startNewGame(0);
                myCanvas.LoadGame();
                myCanvas.mySaveGame.restoreGameState(myCanvas.myPlayer);
                myCanvas.heroCard.setCard(-4, false, myCanvas.myPlayer, null);
                myCanvas.initNewLevel();
            }
        });

        GUI.renderMenuOptionThin("Start new game",mx,my+24, new GUIListener() {
            @Override
            public void onSelected() {
                GUI.setDefaultSelected(0);

                myCanvas.runDailyGame = false;
                // The save is deleted before either new-game screen opens.
                myCanvas.DeleteGame();
                if (myCanvas.mySocial != null && myCanvas.mySocial.isLoggedIn()) {
                    uidailygame.init();
                } else {
                    // charselect is the regular game start
                    uicharselect.init();
                }
            }
        });

        // Runs after both options have been registered this frame.
        GUI.handleMenuSelection();

        if (GameInput.anyBackPressed(true,true)) {
            uimenu.init();
        }
    }
}
