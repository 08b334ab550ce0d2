/*
 * Runs the statistics screen. init saves the game state to return to, switches GameState to 30,
 * picks the most used class and builds an index list of enemy types ordered by descending
 * killedByStats count. It must run before renderPostlight, which is called every frame to draw the
 * headline, the stat lines via renderStat, up to four enemy sprites with kill counts, and a back
 * hint. A gamepad B press, the GUI cancel key, a mouse click or a tap on that hint restores the
 * saved state.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.ai.MonsterEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uistatistics {
    public static final void init(){
        // Saving only when not already in state 30 means a repeated init cannot make the back
        // action return to the statistics screen itself.
        if (myCanvas.GameState != 30) {
            oldGameState = myCanvas.GameState;
        }
        myCanvas.GameState = 30;

        GameInput.resetButtonpressed();
        GameInput.resetKeypressed();

        // class usage counts are stats 3..6, keep the most used one
        calc_favoChar = 1;
        // Each later class replaces the current pick only if its count is strictly greater, so
        // ties keep the earlier class; e.g. counts 5,9,9,2 for stats 3..6 give 2, because 9 does
        // not beat the other 9.
        if(PlayerProfile.getStat(4) > PlayerProfile.getStat(3)){
            calc_favoChar = 2;
        }
        if(PlayerProfile.getStat(5) > PlayerProfile.getStat(calc_favoChar+2)){
            calc_favoChar = 3;
        }
        if(PlayerProfile.getStat(6) > PlayerProfile.getStat(calc_favoChar+2)){
            calc_favoChar = 4;
        }


        // Sorting indices instead of counts keeps each position tied to its enemy type, which the
        // sprite lookup in alienBaseTypes needs.
        calc_topEnemies=new int[PlayerProfile.killedByStats.length];
        for(int i=0;i<calc_topEnemies.length;i++){
            calc_topEnemies[i]=i;
        }
        // just sort stats...
        for(int i=0;i<calc_topEnemies.length;i++){
            boolean hasSorted = true;
            for(int j=1;j<calc_topEnemies.length;j++){
                // Bubble sort, descending; only a strictly smaller left count swaps, so equal
                // counts keep index order, e.g. counts 3,7,1 become indices 1,0,2.
                if(PlayerProfile.killedByStats[calc_topEnemies[j-1]]<PlayerProfile.killedByStats[calc_topEnemies[j]]){
                    final int temp = calc_topEnemies[j-1];
                    calc_topEnemies[j-1] = calc_topEnemies[j];
                    calc_topEnemies[j]  = temp;
                    hasSorted = false;
                }
            }
            // A pass without swaps means the list is already ordered, so the outer loop stops
            // early.
            if(hasSorted){
                break;
            }
        }

    }
    /**
     * State restored by the back action; written only by init.
     */
    private static int oldGameState;
    /**
     * Pseudo-stat ids start at 100 so renderStat can send them to computed branches instead of
     * indexing statisticNames.
     */
    private static final int stat_FavoriteCharacter = 100;
    private static final int stat_TotalPlayTime = 101;
    private static final int stat_AveragePlayTime = 102;
    /**
     * Class number 1..4, where class n is read from stat n+2; renderStat uses it to pick the
     * sprite row.
     */
    public static int calc_favoChar;
    /**
     * Enemy type indices, most kills first; null until init runs.
     */
    public static int[] calc_topEnemies;

    public static void renderPostlight(){
        Render.drawPaint(255, 0, 0,0);
        Render.dest.set((Render.width>>1)-256, (Render.height>>1)-128, (Render.width>>1)+256, (Render.height>>1)+128);
        Render.src.set(0,0,512,256);
        Render.drawBitmap(uicore.uilogo,false);
        Render.drawPaint(96, 0, 0,0);
        myCanvas.renderStarfield();
        Render.setAlpha(255);
        GUI.setCentered(true);
        GUI.renderText("Statistics",0,0,(Globals.isDesktop || Globals.isAndroidTV)?24:16,Render.width, 1);


        // no data yet?
        if(PlayerProfile.getStat(0)==0){
            GUI.setCentered(true);
            GUI.renderText("Play a few games first :)",0,0,(Render.height>>1),Render.width, 0);
            GUI.setCentered(false);
        }else{
            // Two columns at one eighth and one half of the screen width; each row moves down by
            // the last text height plus 2, and the row for stat 13 gets a double gap.
            int renderLine = 42;

            renderStat(0,Render.width>>3,renderLine+=6);
            renderStat(stat_FavoriteCharacter,Render.width>>1,renderLine);
            renderStat(1,Render.width>>3,renderLine+=(2+GUI.getLastTextHeight()));
            renderStat(12,Render.width>>1,renderLine);
            renderStat(2,Render.width>>3,renderLine+=(2+GUI.getLastTextHeight()));
            renderStat(7,Render.width>>1,renderLine);
            renderStat(13,Render.width>>3,renderLine+=((GUI.getLastTextHeight()<<1)+2));
            renderStat(stat_TotalPlayTime,Render.width>>3,renderLine+=(2+GUI.getLastTextHeight()));
            renderStat(stat_AveragePlayTime,Render.width>>3,renderLine+=(2+GUI.getLastTextHeight()));
            GUI.setCentered(true);

            renderLine+=GUI.getLastTextHeight()<<1;
            GUI.renderText("Most killed by:",0,0,renderLine,Render.width, 0);
            renderLine+=GUI.getLastTextHeight();
            // Four slots 64 pixels wide, so 256 pixels in all, centered by starting 128 left of
            // the middle; this assumes killedByStats has at least four entries.
            int startX = (Render.width>>1)-128;
            for(int i=0;i<4;i++){
                if(calc_topEnemies[i]>=0) {
                    // Draws the sprite's source region at twice its width and height, horizontally
                    // centered in its 64-pixel slot and with its bottom edge at renderLine+48,
                    // where the kill count text goes.
                    Render.dest.set((startX+32)-MonsterEntity.alienBaseTypes[calc_topEnemies[i]][2],renderLine+48-(MonsterEntity.alienBaseTypes[calc_topEnemies[i]][3]<<1),(startX+32)+MonsterEntity.alienBaseTypes[calc_topEnemies[i]][2],renderLine+48);
                    Render.src.set(MonsterEntity.alienBaseTypes[calc_topEnemies[i]][0], MonsterEntity.alienBaseTypes[calc_topEnemies[i]][1], MonsterEntity.alienBaseTypes[calc_topEnemies[i]][0] + MonsterEntity.alienBaseTypes[calc_topEnemies[i]][2], MonsterEntity.alienBaseTypes[calc_topEnemies[i]][1] + MonsterEntity.alienBaseTypes[calc_topEnemies[i]][3]);
                    Render.drawBitmap(myCanvas.sprites[0], false);

                    GUI.setCentered(true);
                    GUI.renderText("x"+PlayerProfile.killedByStats[calc_topEnemies[i]], 0, startX, renderLine+48, 64, 0);
                    GUI.setCentered(false);
                    startX+=64;
                }
            }
        }


        // render continue text
        boolean continuePressed = false;
        // Only one back hint is drawn, chosen by the current input type; the gamepad hint draws no
        // hit area.
        if(GameInput.isGamepad) {
            GUI.renderText("~1:back", 0, Render.width - 48, (Render.height - 24),64, 0, 0);
        }else if(GameInput.isKeyboard || GameInput.isMouse) {
            final int maxX = Render.width-(16+GUI.calculateWidth("~6:back",0));
            final int minY = (Render.height-24);
            GUI.renderText("~6:back", 0, maxX, minY,128, 0, 0);
            if(GameInput.mbLeft) {
                if(!GameInput.mbLeftLocked) {
                    // The mouse hit box runs 64 pixels right of the hint's left edge and from minY
                    // to the bottom of the screen; locking mbLeft stops the same click being read
                    // again.
                    if (GameInput.cursorX >= maxX && GameInput.cursorX <= maxX + 64) {
                        if (GameInput.cursorY >= minY && GameInput.cursorY <= Render.height) {
                            GameInput.mbLeftLocked = true;
                            continuePressed = true;
                            Audio.playUISelect();
                        }
                    }
                }
            }
        }else if(GameInput.isTouchscreen) {
            final int lw = 200;
            final int maxX = Render.width-(16+GUI.calculateWidth(Globals.gameUIText[8],1));
            final int minY = (Render.height-32);
            GUI.renderText(Globals.gameUIText[8], 0, maxX, minY, lw, 1);
            if(GameInput.touchReleased){
                // Clearing touchReleased consumes the tap so other handlers do not also act on it.
                if(GameInput.touchX>=maxX && GameInput.touchX<=maxX+lw && GameInput.touchY>=minY && GameInput.touchY<minY+20){
                    GameInput.touchReleased=false;
                    Audio.playUISelect();
                    continuePressed = true;
                }
            }
            Render.setAlpha(255);
        }
        if((GameInput.keyboardPressed[GameInput.kbGUICancel] && !GameInput.keyboardLocked[GameInput.kbGUICancel])
        ||(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB])
                || continuePressed) {
            // The B button is locked if it is held; every other way in locks the keyboard cancel
            // key, so the press does not carry into the restored state.
            if(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) {
                GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
            }else{
                GameInput.keyboardLocked[GameInput.kbGUICancel] = true;
            }
            myCanvas.GameState = oldGameState;
        }
    }
    /**
     * The label is right aligned in a column a quarter of the screen wide ending at x+width/4, and
     * the value is left aligned from there, starting with a colon.
     */
    public static final void renderStat(int stat,int x,int y){
        GUI.setCentered(false);
        GUI.setRightAligned(true);
        // Ids 100 and up are computed values; lower ids are plain stats named by
        // Globals.statisticNames.
        if(stat>=stat_FavoriteCharacter) {
            switch (stat) {
                case stat_FavoriteCharacter:
                    GUI.renderText("Favorite class", 0, x, y,Render.width>>2, 0);
                    GUI.setRightAligned(false);
                    x+=(Render.width>>2);
                    GUI.renderText(":", 0, x, y,Render.width>>2, 0);
                    x+=4+GUI.getLastTextWidth();
                    Render.dest.set(x, y, x + 12, y + 13);
                    // Class sprites are stacked 39 pixels apart in column 48, each 12 by 13; class
                    // 3 starts at row 78.
                    Render.src.set(48, (calc_favoChar - 1) * 39, 60, ((calc_favoChar - 1) * 39) + 13);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    break;
                case stat_TotalPlayTime:
                    // Days show only when above zero, as does stat 9 followed by a colon; stats
                    // 8..11 of 0,2,15,4 give "2:15 minutes 4 seconds.".
                    String sTime = "";
                    if(PlayerProfile.getStat(8)>0){
                        sTime = PlayerProfile.getStat(8)+" days, ";
                    }
                    if(PlayerProfile.getStat(9)>0){
                        sTime = sTime + PlayerProfile.getStat(9)+":";
                    }
                    sTime = sTime + PlayerProfile.getStat(10)+" minutes "+PlayerProfile.getStat(11)+" seconds.";
                    GUI.renderText("Total playtime", 0, x, y,Render.width>>2, 0);
                    GUI.setRightAligned(false);
                    x+=(Render.width>>2);
                    GUI.renderText(":"+sTime, 0, x, y,Render.width>>2, 0);
                    break;
                case stat_AveragePlayTime:
                    int totalTimePlayed = 0;
                    if(PlayerProfile.getStat(0)>0){
                        // Treats stats 8, 9 and 10 as days, hours and minutes, ignoring seconds; 1
                        // day, 2 hours, 30 minutes over 10 games gives (24+2)*60+30 = 1590, then
                        // 159 minutes after integer division.
                        totalTimePlayed = (PlayerProfile.getStat(8)*24+PlayerProfile.getStat(9))*60+PlayerProfile.getStat(10);
                        totalTimePlayed /= PlayerProfile.getStat(0);
                    }
                    GUI.renderText("Average playtime", 0, x, y,Render.width>>2, 0);
                    GUI.setRightAligned(false);
                    x+=(Render.width>>2);
                    GUI.renderText(":"+totalTimePlayed+" minutes", 0, x, y,Render.width>>2, 0);
                    break;
            }
        }else {
            GUI.renderText(Globals.statisticNames[stat], 0, x, y,Render.width>>2, 0);
            GUI.setRightAligned(false);
            x+=(Render.width>>2);
            GUI.renderText(":"+PlayerProfile.getStat(stat), 0, x, y,Render.width>>2, 0);
        }



    }
}
