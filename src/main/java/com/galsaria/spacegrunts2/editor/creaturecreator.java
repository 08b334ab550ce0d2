/*
 * Edits creature templates in game and saves them as Java source. init must run before any
 * drawing, because it copies MonsterEntity.alienBaseTypes into creatureProperties and loads the
 * texture that edUI draws with. renderStatusbar draws an animated preview of the chosen creature
 * and lets left/right pick a creature. Down moves focus into a list of property rows, whose
 * widgets are chosen from each row's record in properties. It ends by drawing the button bar,
 * where Save calls saveTemplates and Exit switches GameState to 7. All state is static and shared
 * by these methods.
 */
package com.galsaria.spacegrunts2.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ai.MonsterEntity;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class creaturecreator {
    /**
     * One editable row per base creature; the count follows MonsterEntity.alienBaseTypes.
     */
    public final static int maxEnemy = MonsterEntity.alienBaseTypes.length;
    /**
     * Flat table of five-string records: name, description, minimum (or the tag AUDIO, ITEMS or
     * LIFETYPE for values picked from a list), maximum and step. A record's start index divided by
     * 5 is its column in creatureProperties and the constant saveTemplates writes; for example
     * propEnergy starts at index 25, so it is column 5. The length must stay a multiple of five.
     */
    public final static String properties[] = {
            "propFrameX", "first frame X offset", "0", "0", "0",
            "propFrameY", "first frame Y offset", "0", "0", "0",

            "propW", "width of image", "0", "0", "0",
            "propH", "height of image", "0", "0", "0",

            "propSpawnRate", "spawn rate in a level", "0", "100", "1",
            "propEnergy", "base energy", "0", "64", "1",
            "propMinimumDamageAt", "doesn't register damage below this value", "1", "32", "1",
            "propInCodex", "1 if this item can show up in the codex/tricorder", "0", "1", "1",

            "propWeakEMP", "weakness for EMP's", "0", "1", "0",
            "propLateAppear", "only appear if player is 'near'", "0", "1", "0",
            "propSpawnItemChance", "chance of spawning item when dying", "0", "100", "5",
            "propWalkChance", "chance of walking on a turn", "0", "100", "5",

            "propAttackChance", "chance of attacking on a turn", "0", "100", "5",
            "propAttackChanceAfterHit", "after being hit, chance of it attacking back", "0", "100", "5",
            "propDefenceChance", "chance to play defence card when attacked", "0", "100", "5",
            "propSkillAttack", "used in calculation for card-points", "0", "100", "5",

            "propSkillDefend", "used in calculation for card-points", "0", "100", "5",
            "propEarlyLevel", "first level this creature shows up in", "0", "10", "1",
            "propMaxLevel", "won't spawn after this level", "2", "30", "1",
            "propSmellSense", "Higher number, bigger chance of chasing player (by smell)", "0", "100", "5",

            "propAudioOnDie", "Sound played when dying", "AUDIO", "100", "1",
            "propAudioOnInitiate", "Sound played when entering battle", "AUDIO", "100", "1",
            "propAttackItem", "Item used when attacking player", "ITEMS", Integer.toString(103), "1",
            "propAttackWhenAttacked", "only attack player when we got attacked first.. else ignore", "0", "1", "0",

            "propTargetMainSignal", "most aliens have 100; lower numbers means more random direction steps", "0", "100", "100",
            "propAlienType", "lifeCreature, lifeHumanoid, lifeCyber", "LIFETYPE", "3", "0",
            "propBaseWorld", "will increase their spawn rate in that world by 500 (-1 for now world)", "-1", Integer.toString(14), "11",

            "propTurnsPerRound", "how many turns can we take while walking?", "1", "4", "1",
    };

    
    /**
     * Working copy of every creature's values, indexed [creature][column]; a -1 in column 0 marks
     * a row that saveTemplates leaves out.
     */
    public static int[][] creatureProperties = new int[maxEnemy][properties.length/5];
    /**
     * Creature shown and edited; an index into both creatureProperties and
     * MonsterEntity.alienBaseNames.
     */
    public static int creatureID;
    
    public static Texture creatureSprite;
    /**
     * Preview frame: 0 and 1 alternate as the idle cycle, 2 is the attack frame.
     */
    public static int animFrame;
    /**
     * Calls left before the preview advances a frame.
     */
    public static int animDelay;
    /**
     * Frame advances left before the attack frame is shown.
     */
    public static int animAttackFrameDelay;

    /**
     * Indices into edUI.icons, which init fills with each icon's source position.
     */
    private final static int iconExit=0;
    private final static int iconSave=1;

    
    /**
     * spriteID picks the sheet in myCanvas.sprites that the preview cuts its frames from.
     */
    public static final void init(int spriteID) {
        creatureID = 0;
        creatureSprite = myCanvas.sprites[spriteID];
        
        animDelay=0;
        animAttackFrameDelay=4;
        animFrame=0;
        
        // Marks every row as empty; the copy below replaces column 0 for each creature whose base
        // row has at least one entry.
        for (int i=0;i<creatureProperties.length;i++) {
            creatureProperties[i][0]=-1;
        }

        for (int t=0;t<maxEnemy;t++) {
            for (int i=0;i<properties.length/5;i++) {
                // Base rows shorter than the property list are padded with 0, so a new property
                // starts at zero for existing creatures.
                if (i<MonsterEntity.alienBaseTypes[t].length) {
                    creatureProperties[t][i]=MonsterEntity.alienBaseTypes[t][i];
                } else {
                    creatureProperties[t][i]=0;
                }
            }
        }
        
        // Mipmapped editor skin; edUI takes its button, filler and dialog tiles from fixed
        // positions in this image.
        edUI.edImage = new Texture(Gdx.files.internal("uieditor.png"), true);
        // Source x,y of each 16x16 icon, indexed by iconExit (0) and iconSave (1).
        edUI.icons = new int[][]{
                {32,16},
                {64,16},
        };
        
        // Start with no button selected and with the creature picker, not the property list,
        // holding input focus.
        mainButtonSelected=-1;
        menuSelected=0;
        myCanvas.GameState = 101;
    }
    
    
    /**
     * Only zeroes the World offsets; the editor itself is drawn by renderStatusbar.
     */
    public static final void render() {
        World.offsetX=0;
        World.offsetY=0;
    }
    
    /**
     * Counter for the bar's buttons; a listener runs inside renderButton before the increment, so
     * Save records 0 and Exit records 1 in mainButtonSelected.
     */
    static int buttonID;
    /**
     * -1 means no button selected.
     */
    private static int mainButtonSelected;
    /**
     * 0: left/right choose the creature; 1: the property list has focus.
     */
    private static int menuSelected;

    public static final void renderButtonBar() {
        buttonID=0;
        // Cleared so that renderButton sets it again only if the pointer is over a button in this
        // frame.
        edUI.inButtonHover=false;
        edUI.renderButton(iconSave, 0, 0, "Save", new edUIListener(){
            @Override
            public void onSelected() {
                super.onSelected();
                mainButtonSelected=buttonID;
                saveTemplates();
            }
        });
        buttonID++;
        edUI.renderButton(iconExit, 0, 16, "Exit editor", new edUIListener(){
            @Override
            public void onSelected() {
                super.onSelected();
                mainButtonSelected=buttonID;
                // Turns light rendering back on, since update switches it off on each call, before
                // handing over to game state 7.
                myCanvas.isLightRendering=true;
                myCanvas.GameState=7;
            }
        });
        buttonID++;
        edUI.renderButtonBarRemainder(0, 32);
        
        
        // Counts calls without hover; once more than 64 pass in a row the selected button is
        // forgotten, and any hover restarts the count.
        if (edUI.inButtonHover==false) {
            edUI.inButtonHoverCountdown++;
            if (edUI.inButtonHoverCountdown>64) {
                mainButtonSelected=-1;
            }
        } else {
            edUI.inButtonHoverCountdown=0;
        }
        
        // renderButton sets the hint whenever a button is hovered; it is drawn at the screen
        // bottom and cleared, so it disappears in the first frame with no hover.
        if (edUI.hintTip!=null) {
            Render.setAlpha(255);
            GUI.renderText(edUI.hintTip, 0, 24, Render.height-16, 200, 0, 0);
            Render.setAlpha(255);
            
            edUI.hintTip=null;
        }
    }


    /**
     * Draws the whole editor for one frame: preview box, creature name, property list, input for
     * both focus levels and finally the button bar.
     */
    public static final void renderStatusbar() {
        edUI.renderDialog((Render.width>>1)-80, 16, 160, 40);
        // Frames sit side by side from the creature's first-frame offset, so frame n starts n
        // widths to the right; e.g. offset 64, width 32 and frame 2 give sx=128.
        int sx=creatureProperties[creatureID][0]+(animFrame*creatureProperties[creatureID][2]);
        int sy=creatureProperties[creatureID][1];
        int sw=creatureProperties[creatureID][2];
        int sh=creatureProperties[creatureID][3];
        int wx=(Render.width>>1)-64;
        // Aligns the preview's bottom edge to y=48 whatever its height.
        int wy=48-sh;
        
        Render.dest.set(wx, wy, wx+sw,wy+sh);
        Render.src.set(sx,sy, sx+sw,sy+sh);

        Render.drawBitmapScaled(creatureSprite, Render.src,Render.dest, 2.f, false);
        
        if (animDelay>0) {              // looping through the frames
            animDelay--;
        } else {
            // A frame advance happens every 9 calls: animDelay counts from 8 down to 0 and the
            // next call advances. Every 17th advance (the first is the 5th) shows frame 2, and the
            // advance after it wraps 3 back to 0.
            animDelay=8;
            animFrame++;
            if (animFrame>1) {
                animFrame=0;
            }
            // attack animation
            if (animAttackFrameDelay>0) {
                animAttackFrameDelay--;
            } else {
                animFrame=2;        // attack frame
                animAttackFrameDelay=16;
            }
        }
        
        GUI.renderText(MonsterEntity.alienBaseNames[creatureID], 0, wx+40,   28, 200, 0);
    
        if (menuSelected==0) {
            // Picker focus: left stops at creature 0, right at the last row, and down hands focus
            // to the property list at its first item.
            if (GameInput.anyLeftPressed(true,true) && creatureID>0) {
                creatureID--;
            } else if (GameInput.anyRightPressed(true,true)) {
                if (creatureID<creatureProperties.length-1) {
                    creatureID++;
                }
            }
            if (GameInput.anyDownPressed(true, true)) {
                menuSelected++;
                GUI.menuSelectedItem=0;
            }
        }
        
        wx=(Render.width>>1)-160;
        edUI.renderDialog(wx, 72, 340, properties.length*GUI.getLastTextHeight());

        int x=wx+14;
        int y=76;
        // skip the frame/size properties, they aren't editable here
        int extended=20;
        
        // Record stride in properties; a record's start index divided by it gives the column, so
        // i=20 is column 4 (propSpawnRate).
        int oy=5;
        
        if (menuSelected==1) { // we're in the properties menu
            GUI.menuSelectedItem2=0;

            if (GameInput.anyBackPressed(true,true)) {
                menuSelected=0;
            }
        } else {
            // While the picker has focus no property row is highlighted.
            GUI.menuSelectedItem=-1;
        }
        
        // Each row picks its widget by the record's minimum field; the tag checks come before any
        // parseInt, which would throw on AUDIO, ITEMS or LIFETYPE.
        for (int i=extended;i<properties.length;i+=5) {
            int id=(i/oy);
            // Row label is the property name without its "prop" prefix.
            GUI.renderText(properties[i].substring(4), 0, x, y, 160, 0);
            if (properties[i+2].toUpperCase().equals("AUDIO")) {
                // Selector titles show the chosen sound file, item name or life type; the arrows
                // step the stored index and stop at the ends of that list.
                GUI.menuSelectionTitle = Audio.soundEffectFile[creatureProperties[creatureID][id]];
                GUI.renderMenuOptionSelector("", x+130, y, new GUIListener(id){
                    @Override
                    public void onNext() {
                        if (creatureProperties[creatureID][myParams]<Audio.soundEffectFile.length-1) {
                            creatureProperties[creatureID][myParams]++;
                        }
                    }

                    @Override
                    public void onPrevious() {
                        if (creatureProperties[creatureID][myParams]>0) {
                            creatureProperties[creatureID][myParams]--;
                        }
                    }
                });
            } else if (properties[i+2].toUpperCase().equals("ITEMS")) {
                // Item index runs from 0 to 102.
                GUI.menuSelectionTitle = Globals.itemNames[creatureProperties[creatureID][id]];
                GUI.renderMenuOptionSelector("", x+130, y, new GUIListener(id){
                    @Override
                    public void onNext() {
                        if (creatureProperties[creatureID][myParams]<102) {
                            creatureProperties[creatureID][myParams]++;
                        }
                    }

                    @Override
                    public void onPrevious() {
                        if (creatureProperties[creatureID][myParams]>0) {
                            creatureProperties[creatureID][myParams]--;
                        }
                    }
                });
            } else if (properties[i+2].toUpperCase().equals("LIFETYPE")) {
                GUI.menuSelectionTitle = MonsterEntity.lifeTypeNames[creatureProperties[creatureID][id]];
                GUI.renderMenuOptionSelector("", x+130, y, new GUIListener(id){
                    @Override
                    public void onNext() {
                        if (creatureProperties[creatureID][myParams]<MonsterEntity.lifeTypeNames.length-1) {
                            creatureProperties[creatureID][myParams]++;
                        }
                    }

                    @Override
                    public void onPrevious() {
                        if (creatureProperties[creatureID][myParams]>0) {
                            creatureProperties[creatureID][myParams]--;
                        }
                    }
                });
            } else if (Integer.parseInt(properties[i+2])==0 && Integer.parseInt(properties[i+3])==1) {
                // Rows ranging 0 to 1 become checkboxes whose click flips between 0 and 1; this
                // branch also takes every step-0 row from column 4 on, so none of them reaches the
                // division by step below.
                GUI.renderCheckboxOption("", x+130, y, (creatureProperties[creatureID][id]==1), new GUIListener(id){
                    @Override
                    public void onSelected() {
                        super.onSelected();
                        creatureProperties[creatureID][myParams]=1-creatureProperties[creatureID][myParams];
                    }
                });
            } else if (Integer.parseInt(properties[i+2])<0) {   // its a negative
                // A negative minimum (only propBaseWorld, -1) shows the raw value and moves it by
                // 1 per arrow.
                GUI.renderMenuOptionProgress(Integer.toString(creatureProperties[creatureID][id]), x+130, y, -1, Integer.parseInt(properties[i+2]),  Integer.parseInt(properties[i+4]), new GUIListener(id){
                    @Override
                    public void onNext() {
                        super.onNext();
                        creatureProperties[creatureID][myParams]++;
                    }

                    @Override
                    public void onPrevious() {
                        super.onPrevious();
                        creatureProperties[creatureID][myParams]--;
                    }
                });
            } else {
                // Other rows show value/step against (max-min)/step, so propSpawnItemChance at 25
                // with step 5 and range 0 to 100 reads "5 / 20". The arrows add or subtract one
                // step, read from properties[myParams*5+4] using the row's column.
                GUI.renderMenuOptionProgress((creatureProperties[creatureID][id]/Integer.parseInt(properties[i+4]))+" / "+((Integer.parseInt(properties[i+3])-Integer.parseInt(properties[i+2]))/Integer.parseInt(properties[i+4])), x+130, y, (creatureProperties[creatureID][id]/Integer.parseInt(properties[i+4])),Integer.parseInt(properties[i+2]),  Integer.parseInt(properties[i+3])/Integer.parseInt(properties[i+4]), new GUIListener(id){
                    @Override
                    public void onNext() {
                        super.onNext();
                        creatureProperties[creatureID][myParams]+=Integer.parseInt(properties[(myParams*oy)+4]);
                    }

                    @Override
                    public void onPrevious() {
                        super.onPrevious();
                        creatureProperties[creatureID][myParams]-=Integer.parseInt(properties[(myParams*oy)+4]);
                    }
                });
            }
            
            // Menu item 0 is column 4, the first editable one, so the highlighted item's
            // description is shown above the list; item 1 shows propEnergy's.
            if (GUI.menuSelectedItem==id-4) {
                GUI.setCentered(true);
                    GUI.renderText(properties[i+1], 0, x, 58, 320, 0);
                GUI.setCentered(false);
            }
            
            y+=GUI.getLastTextHeight();
        }
        
        // Menu navigation runs only while the property list has focus.
        if (menuSelected==1) {
            GUI.handleMenuSelection();
        }
        
        // The button bar, its clicks and its hint are handled at the end of each frame.
        renderButtonBar();
    }
    
    
    /**
     * Writes Java source to creatures.txt in external storage: one int constant per property, then
     * an alienBaseTypes array literal with a row per creature.
     */
    public static final void saveTemplates() {
        FileHandle fhOutFile;

        fhOutFile = Gdx.files.external("creatures.txt");
        // Every write below appends, so an existing file is removed first.
        if (fhOutFile.exists()) {
            fhOutFile.delete();
        }

        for (int i=0;i<properties.length/5;i++) {
            // All constants form one declaration: the first line opens with the type and the last
            // ends with a semicolon, e.g. "propFrameX=0," through "propTurnsPerRound=27;".
            if (i==0) {
                fhOutFile.writeString("public final static int\t\t"+properties[i*5]+"="+i+", \t\t\t// "+properties[(i*5)+1]+"\n", true);
            } else if (i==(properties.length/5)-1) {
                fhOutFile.writeString("\t\t\t\t\t\t\t"+properties[i*5]+"="+i+"; \t\t\t// "+properties[(i*5)+1]+"\n", true);
            } else {
                fhOutFile.writeString("\t\t\t\t\t\t\t"+properties[i*5]+"="+i+", \t\t\t// "+properties[(i*5)+1]+"\n", true);
            }
        }
        
        fhOutFile.writeString("\n\n\n", true);
        fhOutFile.writeString("\tpublic final static int[][] alienBaseTypes = new int[][]\n", true);
        fhOutFile.writeString("\t{\n", true);
        for (int i=0;i<creatureProperties.length;i++) {
            // Rows whose column 0 is -1 are left out.
            if (creatureProperties[i][0]!=-1) {
                fhOutFile.writeString("\t\t{", true);
                for (int t=0;t<properties.length/5;t++) {
                    // List-valued columns are written as symbolic names built from the list entry;
                    // item and life type names lose non-alphanumerics, so an item named "Med-Kit
                    // 2" becomes Globals.itemMedKit2.
                    if (properties[(t*5)+2].toUpperCase().equals("AUDIO")) {
                        fhOutFile.writeString("Audio."+Audio.soundEffectFile[creatureProperties[i][t]].toUpperCase(), true);

                    } else if (properties[(t*5)+2].toUpperCase().equals("ITEMS")) {
                        fhOutFile.writeString("Globals.item"+Globals.itemNames[creatureProperties[i][t]].replaceAll("[^a-zA-Z0-9]", ""), true);
                        
                    } else if (properties[(t*5)+2].toUpperCase().equals("LIFETYPE")) {
                        fhOutFile.writeString("MonsterEntity.life"+MonsterEntity.lifeTypeNames[creatureProperties[i][t]].replaceAll("[^a-zA-Z0-9]", ""), true);

                    } else {
                        fhOutFile.writeString(""+creatureProperties[i][t], true);
                    }
                    if (t<(properties.length/5)-1) {
                        fhOutFile.writeString(",", true);
                    }
                    // A tab follows the comma after columns 4, 8, 12 and so on, grouping the
                    // output.
                    if (t%4==0 && t>0) {
                        fhOutFile.writeString("\t", true);
                    }
                }
                fhOutFile.writeString("},\t\t\t//"+MonsterEntity.alienBaseNames[i]+"\n", true);
            }
        }

        fhOutFile.writeString("\t};\n\n", true);

    }
    

    /**
     * Frees the cursor and switches light rendering off; the Exit button turns it back on.
     */
    public static final void update() {
        GameInput.catchCursor=false;
        myCanvas.isLightRendering=false;
    }
}
