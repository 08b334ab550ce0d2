package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Sprite;

/**
 * Entity for monsters, stations, items, plants and scenery. Each instance is set up by init from
 * its type number and subtype.
 */
public class MonsterEntity extends EntitySprite {

    /**
     * Each row is {xOffset, yOffset, w, h} and is picked by subType in type 17. Rows 0-2 are only
     * used when world feature 9 is present.
     */
    public static final int[][] randomScenery = {{32, 163, 13, 12}, {45, 163, 11, 14}, {56, 166, 14, 11}, {256, 192, 13, 12}, {269, 192, 11, 14}, {280, 195, 14, 11}, {272, 240, 10, 8}, {320, 224, 16, 10}
    };

    /**
     * Each row is {xOffset, yOffset, w, h}, indexed by subType in type 27. It is indexed together
     * with bigSceneryNames, so the two arrays must keep the same length and order.
     */
    public static final int[][] bigScenery = {{574, 433, 76, 48}, {545, 433, 29, 20}, {545, 453, 16, 14}, {545, 467, 28, 14}, {192, 240, 16, 16}, {658, 433, 51, 69}, {545, 483, 19, 19}, {0, 0, 0, 0}, {353, 224, 48, 35}, {710, 429, 32, 53}
    };

    public static final String[] bigSceneryNames = {"Crashed ship", "Debris", "Debris", "Debris", "Spiderweb", "Statue",
            "Crawlspace", "", "Turbine", "Incubator"};

    public boolean hasShadow;
    public boolean selfHandleOffScreen;

    /**
     * Converts tile to pixel coordinates and loads defaults from properties[myType]. The switch
     * then overrides them per type. Cases that set died and return skip the shared tail, so their
     * float and start positions are never set.
     */
    @Override
    public final void init(int monsterType, int tileX, int tileY, int mySubType, EntitySprite sprite, final World world) {
        // Tiles are 16 pixels, so tile 3 becomes pixel 48.
        int pixelX = tileX << 4;
        int pixelY = tileY << 4;
        super.init(monsterType, pixelX, pixelY, mySubType, sprite, null);

        PlayerEntity myPlayer = myCanvas.myPlayer;
        selfHandleOffScreen = false;
        name = Globals.entityNames[myType];
        entityType = 2;
        dangerLevel = 0;

        hasShadow = true;
        // Copies the shared row so later per-instance edits to settings never change properties
        // itself.
        settings = new int[properties[myType].length];
        for (int i = 0; i < properties[myType].length; i++) {
            settings[i] = properties[myType][i];
        }
        spriteSet = 0;
        xOffset = properties[myType][0];
        baseXOffset = xOffset;
        yOffset = properties[myType][1];
        baseYOffset = yOffset;
        w = properties[myType][2];
        h = properties[myType][3];
        energy = properties[myType][5];
        maxEnergy = energy;
        // negative sizes mean a random size up to that value
        if (w < 0) {
            w = -w;
            w = getMyRandomValue(w);
            w = w + 1;
        }
        if (h < 0) {
            h = -h;
            h = getMyRandomValue(h);
            h = h + 1;
        }
        // Places the bottom edge 12 pixels below the tile top. For example, h=8 moves y down by 4,
        // and h=20 moves it up by 8.
        y = y + (12 - h);

        alpha = 255;
        hitCountdown = 0;

        renderPass = 3; /// until set by another rule
        skillAttack = 0;
        skillDefend = 0;
        aiState = 0;

        switch (myType) {

            case 0:
                spriteSet = 1;
                hasShadow = false;

                // Checked on the full value before the tens are stripped below, so 11, 21 and 31
                // all get the alternate look.
                if (subType % 10 == 1) {
                    xOffset = 16;
                    yOffset = 82;
                    w = 16;
                    h = 15;
                }

                // Tens are tested from highest down, so 35 matches only the armory branch. Only 30
                // is then subtracted, which leaves 5.
                if (subType >= 30) { /// armory
                    allowedActions = null;
                    allowedItems = new int[]{12, 14, 16};

                    // Added after the alternate look may have set xOffset to 16, so the armory
                    // shift applies to either look.
                    xOffset = xOffset + 64;
                    aiState = 4;
                    subType = subType - 30;
                    name = "Armory";

                } else if (subType >= 20) { /// exit
                    allowedActions = null;
                    allowedItems = new int[]{11, 14, 16};

                    xOffset = xOffset + 32;
                    aiState = 4;
                    subType = subType - 20;
                    name = "Exit";

                } else if (subType >= 10) {
                    allowedActions = null;
                    allowedItems = new int[]{10, 14, 16};

                    aiState = 4;
                    subType = subType - 10;
                }

                // subType now holds only the units digit left after the subtraction above.
                switch (subType) {
                    case 1:
                        extraSprites = new Sprite[1];
                        extraSprites[0] = new Sprite();
                        // clone copies the already-adjusted look and position, so it must run
                        // after the offsets above are set.
                        extraSprites[0].clone(this);
                        extraSprites[0].yOffset = 97;
                        extraSprites[0].y = extraSprites[0].y + 15;
                        break;

                    case 0: // mirrored copy on the right
                        extraSprites = new Sprite[1];
                        extraSprites[0] = new Sprite();
                        extraSprites[0].clone(this);
                        extraSprites[0].flipX = true;
                        extraSprites[0].x = extraSprites[0].x + 16;

                        break;
                }
                break;

            case 1:
                allowedActions = new int[]{0, 1, 2};

                if (subType < 0) { /// random alien
                    if (World.challengeID == 1) {
                        subType = getMyRandomValue(3);
                        if (subType == 0) {
                            subType = 6;
                        } else if (subType == 1) {
                            subType = 17;
                        } else {
                            subType = 16;
                        }
                    } else if (World.challengeID == 4) {
                        subType = 10;
                    } else if (World.challengeID == 6) {
                        subType = 11;
                    } else {
                        subType = getRandomAlien(this);
                    }
                }
                // A genocided species is removed immediately, including ones just picked at random
                // above.
                if (subType == World.genocidedSpecies) {
                    died = true;
                    return;
                }
                if (subType == 7 || subType == 23) {
                    allowedItems = new int[]{23, 27};
                }
                // Sized from row 0, so every alienBaseTypes row must be at least that long.
                settings = new int[alienBaseTypes[0].length];
                for (int i = 0; i < alienBaseTypes[0].length; i++) {
                    this.settings[i] = alienBaseTypes[subType][i];

                }
                name = alienBaseNames[subType];

                xOffset = alienBaseTypes[subType][0];
                baseXOffset = xOffset;
                yOffset = alienBaseTypes[subType][1];
                baseYOffset = yOffset;
                w = alienBaseTypes[subType][2];
                h = alienBaseTypes[subType][3];
                energy = alienBaseTypes[subType][5];
                // Worked example: base 6, minus a roll of 1 gives 5. At continuesLevel 2 the bonus
                // roll is over 2; a roll of 1 gives 6. Column 17 is 5, which is above level 2, so
                // subtracting 3 gives 3. Finished research subtracts 2 more, giving 1.
                energy = energy - getMyRandomValue(2);/// Add some randomness to all monsters.. we dont want all lurking horrors to have the same health, right?
                energy = energy + getMyRandomValue((World.continuesLevel >> 1) + 1);
                if (alienBaseTypes[subType][17] > World.continuesLevel) {// below their base level, monsters get lowered health
                    energy = energy - (alienBaseTypes[subType][17] - World.continuesLevel);
                }
                if (World.unlockedResearchForAlien[subType] >= 100) {// completed research reduces the health
                    energy = energy - 2;
                }
                // The penalties above can push energy to zero or below, so it is clamped to 1.
                if (energy < 1) {// and make sure, they always have at least 1 healthpoint
                    energy = 1;
                }
                maxEnergy = energy;
                // Grows with half the continue level, so level 5 adds 2.
                skillAttack = alienBaseTypes[subType][15] + (World.continuesLevel >> 1);
                skillDefend = alienBaseTypes[subType][16];

                // Adds 8 per continue level to this instance's copy only. Level 3 adds 24.
                settings[12] = settings[12] + (World.continuesLevel * 8);
                if (World.unlockedResearchForAlien[subType] >= 100) {// completed research reduces the skills
                    skillAttack--;
                    skillDefend--;
                }
                // Must run after the skills and the research penalty are final.
                setMyStats();
                animationFrames = new int[][]{{2, 16, 1, 0, 1}
                        , {1, 32, 3, 2}
                        , {1, 99, 3, 0}
                        , {6, 8, 3, 0, 1, 2, 3, 4, 5}
                };

                // Centres the sprite in its 16-pixel tile: w=10 moves x right by 3. The bottom
                // edge then sits 14 pixels below the tile top.
                x = x + (8 - (w >> 1));
                y = y + (14 - h);
                setAnimation(0);

                if (settings[23] == 1) {// random rotate at start
                    myDirection = getMyRandomValue(4);
                }
                aiState = 0;

                // Overrides the alien-table look with properties row 4 and puts y back at the tile
                // top, undoing the placement above.
                if (subType == 14) {
                    xOffset = properties[4][0];
                    baseXOffset = xOffset;
                    yOffset = properties[4][1];
                    baseYOffset = yOffset;
                    w = properties[4][2];
                    h = properties[4][3];
                    setAnimation(2);

                    y = pixelY;

                    aiState = 6;
                }
                // Starts invisible one tile above its own tile.
                if (subType == 15) {

                    y = pixelY - 16;

                    aiState = 7;

                    hasShadow = false;
                    setAnimation(2);
                    visible = false;
                }
                // Runs last, so hiding replaces aiState 6 or 7 set above. Only subType 14 stays
                // visible while hiding.
                if (settings[9] == 1) { /// hiding

                    aiState = 5;
                    isSleepy = false;
                    if (subType != 14) {
                        visible = false;
                    }
                }
                break;


            case 2:
                hasShadow = false;
                // -2 and the other negative values pass a different second argument to
                // getRandomItem. Any non-negative subType is used as given.
                if (subType == -2) {
                    subType = Globals.getRandomItem(this, 1, -1, 1000);
                } else if (subType < 0) {
                    subType = Globals.getRandomItem(this, -1, -1, 1000);
                }
                xOffset = Globals.itemProperties[subType][0];
                yOffset = Globals.itemProperties[subType][1];
                w = 16;
                h = 16;
                startY = y;
                ySpeed = 0;
                ySpeedAdd = 0;
                setupShine();
                aiState = 0;
                aiCountdown = 16;
                break;

            case 3:
                aiState = 0;
                renderPass = 3;
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                // Cloned before the switch, so the extra sprite keeps the pre-switch look and
                // position unless a case changes it. Only subType 3 does.
                extraSprites[0].clone(this);

                name = Globals.stationNames[subType];

                switch (subType) {
                    case 1:
                        xOffset = 128;
                        yOffset = 80;
                        w = 16;
                        h = 32;
                        // With h=32, y becomes pixelY-20, so the tall station rises above its tile
                        // and its base sits 12 pixels down.
                        y = pixelY + (12 - h);
                        allowedActions = new int[]{1, 0, 2};
                        break;

                    case 2:
                        xOffset = 144;
                        yOffset = 80;
                        w = 16;
                        h = 32;
                        y = pixelY + (12 - h);

                        allowedActions = null;
                        fireDelay = 0;
                        break;

                    case 3:
                        allowedItems = null;
                        allowedActions = null;
                        xOffset = 80;
                        yOffset = 128;
                        w = 16;
                        h = 16;
                        y = pixelY;
                        renderPass = 1;
                        extraSprites[0].xOffset = 32;
                        extraSprites[0].yOffset = 32;
                        extraSprites[0].w = 16;
                        extraSprites[0].h = 32;
                        extraSprites[0].y = y - 16;
                        fireAmmoCount = 1;
                        aiState = 903;
                        break;

                    case 4:
                        xOffset = 160;
                        yOffset = 80;
                        w = 16;
                        h = 32;
                        y = pixelY + (12 - h);

                        allowedActions = null;
                        fireDelay = 0;
                        break;

                    case 5:
                        // Creating this station unlocks its codex entry, even if the station is
                        // never used.
                        World.unlockedCodexStation[subType] = true;
                        xOffset = 464;
                        yOffset = 154;
                        w = 16;
                        h = 22;
                        y = pixelY + (12 - h);

                        allowedActions = null;
                        fireDelay = 0;
                        startX = x;
                        startY = y;
                        targetX = x;
                        targetY = y;
                        break;

                    default:
                        xOffset = 112;
                        yOffset = 88;
                        w = 16;
                        h = 24;
                        y = pixelY + (12 - h);

                        allowedActions = new int[]{2};

                        break;
                }

                hasShadow = true;

                break;

            case 4:

                allowedActions = new int[]{0, 1, 2};
                allowedItems = new int[]{23};

                // Shifts by 0 or w, so the sheet holds both looks side by side at the same size.
                xOffset = xOffset + (getMyRandomValue(2) * w);// one of two looks
                break;

            case 5:
                // Any subType passed in is replaced by a random item.
                subType = Globals.getRandomItem(this, -1, -1, 80);

                maxEnergy = maxEnergy + getMyRandomValue(3);
                energy = maxEnergy;

                allowedActions = new int[]{0, 1, 2};

                xOffset = xOffset + (getMyRandomValue(2) * w);// one of two looks
                break;

            case 6:
                hasShadow = false;

                // Health grows with subType: subType 2 gives 8.
                energy = 6 + this.subType;

                break;

            case 7:
                energy = 5 + this.subType;

                break;

            case 8:
                if (World.world == 12) {
                    xOffset = 21;
                    w = 7;
                }
                x = x + 5;
                y = y - 2;
                break;

            case 9:
                allowedActions = null;
                allowedItems = new int[]{23};
                extraSprites = new Sprite[2];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);
                extraSprites[0].xOffset = 16;
                extraSprites[0].yOffset = 112;
                extraSprites[0].w = 7;
                extraSprites[0].h = 12;
                extraSprites[0].x = x + 1;
                extraSprites[0].y = y + 19;
                extraSprites[0].depth = 1;

                extraSprites[1] = new Sprite();
                extraSprites[1].clone(this);
                extraSprites[1].xOffset = 23;
                extraSprites[1].yOffset = 112;
                extraSprites[1].w = 7;
                extraSprites[1].h = 12;
                extraSprites[1].x = x + 8;
                extraSprites[1].y = y + 19;
                extraSprites[1].depth = 1;
                if (subType == 1) {
                    xOffset = 304;
                    yOffset = 224;
                } else if (subType == 2) {
                    xOffset = 337;
                    yOffset = 224;
                }
                break;

            case 10:
                x = x + (8 - (w >> 1));
                aiState = 0;
                hasShadow = false;
                hasReflection = false;
                renderPass = 0;
                break;

            case 11:
                allowedActions = null;
                allowedItems = new int[]{14, 16};

                spriteSet = 1;
                hasShadow = false;
                switch (subType) {

                    case 0: // up
                        y = y - 32;
                        break;

                    case 1: // right
                        x = x + 32;
                        break;

                    case 2: //down
                        y = y + 32;
                        break;

                    case 3: // left
                        x = x - 32;
                        break;

                }
                break;

            case 12:
                allowedActions = new int[]{0, 1, 2};

                animationFrames = new int[][]{{2, 16, 1, 0, 1}};

                x = x + (8 - (w >> 1));
                y = y + (14 - h);
                setAnimation(0);

                break;

            // Falls through into case 14 on purpose. The myType check below replaces allowedItems
            // only for type 14, so type 13 keeps {23, 27}.
            case 13:
                allowedItems = new int[]{23, 27};

            case 14:

                allowedActions = new int[]{0, 1, 2};
                if (myType == 14) {
                    allowedItems = new int[]{23};
                }
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);
                // The extra sprite reads from two sprite heights further down the sheet: h=16 adds
                // 32.
                extraSprites[0].yOffset = extraSprites[0].yOffset + (h << 1);
                // Always a multiple of 8, starting from 16, so shots are staggered between
                // instances.
                fireDelay = (2 + getMyRandomValue(8)) * 8;
                fireAmmoCount = 3;
                break;

            case 15:
                renderPass = 1;
                hasShadow = false;
                hasReflection = false;
                fireDelay = (2 + getMyRandomValue(8)) * 8;

                aiCountdown = 64;
                break;

            case 16:
                renderPass = 1;
                hasShadow = false;

                hasReflection = false;

                fireDelay = (2 + getMyRandomValue(8)) * 2;

                aiCountdown = 1 + getMyRandomValue(4);

                selfHandleOffScreen = true;
                break;

            case 17:
                if (subType < 0) {
                    subType = getMyRandomValue(6);
                }
                // Without world feature 9, subtypes 0-2 move to 3-5, so 1 becomes 4. The subType 3
                // test below sees the shifted value.
                if (subType < 3 && !World.WorldHasFeature(9)) {
                    subType = subType + 3;
                }
                allowedActions = new int[]{0, 1, 2};
                allowedItems = new int[]{23};
                xOffset = randomScenery[subType][0];
                yOffset = randomScenery[subType][1];
                w = randomScenery[subType][2];
                h = randomScenery[subType][3];
                if (subType == 3) {
                    allowedItems = new int[]{23, 42};
                    setupShine();
                } else if (subType == 6 || subType == 7) {
                    isSick = true;
                }
                break;

            case 18: /// random alien plants here
                if (getMyRandomValue(100) < 50) {
                    flipX = true;
                }
                if (subType < 0) {
                    subType = Globals.getRandomPlant(this);
                }
                if (World.plantTypes[subType] == false && World.world != 13) { // always show all plants in world 13
                    died = true;
                    return;
                }
                allowedActions = new int[]{0, 1, 2};

                // aiCountdown briefly holds the look variant: 0 for the large plant, 1 for the
                // small one, which also allows item 23. It is replaced by a real countdown after
                // the switch.
                aiCountdown = getMyRandomValue(2);
                if (aiCountdown == 1) {
                    allowedItems = new int[]{23};
                }

                switch (subType) {

                    case 1:
                        switch (aiCountdown) {
                            case 0:

                                xOffset = 192;
                                yOffset = 123;
                                w = 19;
                                h = 20;
                                break;

                            case 1:
                                xOffset = 250;
                                yOffset = 123;
                                w = 10;
                                h = 11;
                                break;
                        }
                        break;

                    case 2:
                        switch (aiCountdown) {
                            case 0:
                                xOffset = 271;
                                yOffset = 123;
                                w = 19;
                                h = 19;
                                break;

                            case 1:
                                xOffset = 329;
                                yOffset = 123;
                                w = 10;
                                h = 11;
                                break;
                        }
                        break;

                    case 3:
                        switch (aiCountdown) {
                            case 0:

                                xOffset = 349;
                                yOffset = 124;
                                w = 16;
                                h = 18;

                                break;

                            case 1:
                                xOffset = 397;
                                yOffset = 123;
                                w = 9;
                                h = 11;
                                break;
                        }
                        break;

                    case 0:
                        switch (aiCountdown) {
                            case 0:
                                xOffset = 112;
                                yOffset = 123;
                                w = 20;
                                h = 21;
                                break;

                            case 1:
                                xOffset = 172;
                                yOffset = 124;
                                w = 10;
                                h = 11;
                                break;
                        }
                        break;

                }

                // The large variant gets 60 and the small one 25.
                if (aiCountdown == 0) {
                    aiCountdown = 60;
                } else {
                    aiCountdown = 25;
                }
                // Uses the h of the chosen variant, so the plant's base stays 12 pixels below the
                // tile top for both sizes.
                y = pixelY + (12 - h);

                animDelay = getMyRandomValue(8);
                break;

            case 19:
                visible = true;

                renderPass = 1;
                hasShadow = false;
                hasReflection = false;

                fireDelay = (2 + getMyRandomValue(8)) * 8;

                switch (subType) {
                    case 1:
                        xOffset = 64;
                        break;
                    case 3:
                        xOffset = 32;
                        yOffset = 304;
                        break;
                }
                // sprite may be null here, and then the longer countdown of 24 is used.
                if (sprite != null && sprite.w < 16) {
                    aiCountdown = 8;
                } else {
                    aiCountdown = 24;
                }
                break;

            case 20:
                allowedActions = null;
                allowedItems = null;

                // Picks one of four rows, each h pixels tall.
                yOffset = getMyRandomValue(4) * h;
                name = alienBaseNames[subType];

                animationFrames = new int[][]{{2, 16, 1, 0, 1}};

                x = x + (8 - (w >> 1));
                y = y + (14 - h);
                setAnimation(0);

                aiState = 0;
                if (settings[9] == 1) { /// hiding
                    aiState = 5;
                    visible = false;
                }
                break;

            case 21:
                xOffset = xOffset + (getMyRandomValue(2) * w);// one of two looks
                aiCountdown = 6;
                break;

            case 22:
                if (getMyRandomValue(100) < 50) {
                    flipX = true;
                }
                if (subType < 0) {
                    subType = Globals.getRandomPlant(this);
                }
                // Unlike type 18, there is no world 13 exception, so a disabled plant type is
                // always removed.
                if (World.plantTypes[subType] == false) {
                    died = true;
                    return;
                }
                allowedActions = new int[]{0, 1, 2};

                aiCountdown = getMyRandomValue(2);

                switch (subType) {
                    case 0:
                        xOffset = 112;
                        yOffset = 123;
                        w = 20;
                        h = 21;
                        break;

                    case 1:
                        xOffset = 192;
                        yOffset = 123;
                        w = 19;
                        h = 20;
                        break;

                    case 2:
                        xOffset = 271;
                        yOffset = 123;
                        w = 19;
                        h = 19;
                        break;
                }

                aiCountdown = 5;
                baseXOffset = xOffset;
                baseYOffset = yOffset;
                animationFrames = new int[][]{{2, 16, 1, 0, 1}, {1, 32, 3, 2}};
                setAnimation(0);
                y = pixelY + (12 - h);

                animDelay = getMyRandomValue(8);
                break;

            case 23:

                if (this.subType == 999) {
                    xOffset = 184;
                    yOffset = 0;
                    w = 24;
                    h = 20;
                    y = pixelY - 2;
                    x = pixelX - 4;

                    alpha = 200;
                    renderPass = 1;
                } else {
                    renderPass = 0;
                    xOffset = xOffset + (getMyRandomValue(3) * 32);
                    spriteSet = 1;
                }
                alpha = 196;
                hasReflection = false;
                hasShadow = false;
                break;

            case 24:
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].xOffset = 192;// bubbles
                extraSprites[0].yOffset = 32;
                extraSprites[0].w = 15;
                extraSprites[0].h = 15;
                extraSprites[0].renderPass = 1;

                y = pixelY;
                selfHandleOffScreen = true;

                aiState = 0;
                renderPass = 7;
                visible = false;
                break;

            case 25:
                y = pixelY + h - 1;
                depth = 2;
                x = x + 3;
                hasShadow = false;
                break;

            case 26: // stats based on the player's
                allowedActions = new int[]{0, 1, 2};

                // One and a half times the player's max energy, clamped to 32..86. Player 40 gives
                // 60, player 20 gives 32, and player 64 gives 86.
                energy = myPlayer.maxEnergy + (myPlayer.maxEnergy >> 1);

                if (energy < 32) {
                    energy = 32;
                }
                if (energy > 86) {
                    energy = 86;
                }
                // Half the player's skills, capped at 24 for attack and 42 for defence.
                skillAttack = myPlayer.skillAttack >> 1;
                if (skillAttack > 24) {
                    skillAttack = 24;
                }
                skillDefend = myPlayer.skillDefend >> 1;
                if (skillDefend > 42) {
                    skillDefend = 42;
                }
                maxEnergy = energy;

                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();

                extraSprites[0].xOffset = 576;
                extraSprites[0].yOffset = 420;
                extraSprites[0].w = 16;
                extraSprites[0].h = 12;

                // Set before x is recentred below, so these offsets are measured from the
                // tile-aligned x.
                extraSprites[0].x = x + 65;
                extraSprites[0].y = y + 68;
                extraSprites[0].renderPass = renderPass;
                extraSprites[0].depth = 3;

                // Centres the sprite horizontally on the tile's left edge.
                x = pixelX - (w >> 1);
                hasShadow = false;
                hasReflection = false;

                break;

            case 27: // big scenery
                if (subType < 0) {
                    subType = getMyRandomValue(bigScenery.length);
                }
                xOffset = bigScenery[subType][0];
                yOffset = bigScenery[subType][1];
                w = bigScenery[subType][2];
                h = bigScenery[subType][3];
                name = bigSceneryNames[subType];
                if (subType == 0) { // crashed ship, with its debris around it
                    allowedActions = null;
                    allowedItems = new int[]{23};

                    // These calls pass pixel positions into the tileX and tileY parameters. The
                    // debris branch below therefore copies them without shifting.
                    MonsterEntityList.add(27, x - 29, y, 1, this);
                    MonsterEntityList.add(27, x + 62, y + 4, 2, this);
                    MonsterEntityList.add(27, x - 29, y + 35, 3, this);
                } else if (subType > 0 && subType < 4) { // debris, placed at the given coordinates as they are
                    // Undoes the tile-to-pixel shift done at the top of init. A ship at x=160 puts
                    // its first debris at x=131.
                    x = tileX;
                    y = tileY;
                } else if (subType == 4) { // spiderweb
                    allowedActions = null;
                    allowedItems = new int[]{23};
                } else if (subType == 5) { // statue
                    allowedActions = null;
                    allowedItems = new int[]{23};
                } else if (subType == 6) { // crawlspace
                    x = x + 3;
                    y = y - 16;
                    allowedActions = null;
                    allowedItems = new int[]{23};
                    renderPass = 1;
                } else if (subType == 9) { // incubator
                    extraSprites = new Sprite[1];
                    extraSprites[0] = new Sprite();
                    extraSprites[0].clone(this);

                    extraSprites[0].xOffset = 710 + (getMyRandomValue(3) * 30);
                    extraSprites[0].yOffset = 482;
                    extraSprites[0].w = 30;
                    extraSprites[0].h = 30;

                    extraSprites[0].x = x + 1;
                    extraSprites[0].y = y + 9;
                    extraSprites[0].alpha = 128;
                    animDelay = 4;
                }
                switch (subType) {
                    case 0:
                        hasShadow = false;

                        break;
                    case 8:
                    case 9:
                        // removed when it overlaps a solid tile
                        for (int bigx = (x >> 4) - 1; bigx < ((x + w) >> 4) + 1; bigx++) {
                            for (int bigy = (y >> 4) - 1; bigy < ((y + h) >> 4) + 1; bigy++) {
                                if (World.isSolidTile(bigx, bigy)) {
                                    died = true;
                                    // Return skips the shared position setup at the end, since the
                                    // entity is gone.
                                    Globals.debug("removed m_bigscenery");
                                    return;
                                }
                            }
                        }
                    // Cases 8 and 9 fall through to here when no solid tile was found, so they
                    // also lose their shadow.
                    default:
                        hasShadow = false;
                        break;
                }
                break;

            case 28:
                fireAmmoCount = getMyRandomValue(4) + 1;
                y = pixelY + h - 1;
                depth = 2;
                x = x + 3;
                hasShadow = false;
                break;

            case 29:
                renderPass = 1;
                hasShadow = false;

                hasReflection = false;
                aiState = 0;
                visible = false;
                break;

            case 30: // mini aliens
                allowedActions = new int[]{0, 1, 2};

                energy = myPlayer.maxEnergy + (myPlayer.maxEnergy >> 1);
                if (energy < 32) {
                    energy = 32;
                }
                skillAttack = myPlayer.skillAttack;
                skillDefend = myPlayer.skillDefend >> 1;
                maxEnergy = energy;

                // Mini aliens take their look from miniBaseTypes, while their health and skills
                // come from the player. Every row must be at least as long as row 0.
                settings = new int[miniBaseTypes[0].length];
                for (int i = 0; i < miniBaseTypes[0].length; i++) {
                    settings[i] = miniBaseTypes[subType][i];
                }
                xOffset = settings[0];
                baseXOffset = xOffset;
                yOffset = settings[1];
                baseYOffset = yOffset;
                w = settings[2];
                h = settings[3];

                switch (subType) {
                    case 1:
                        animationFrames = new int[][]{{3, 8, 1, 0, 1, 2} // walking
                                , {2, 16, 3, 3, 4}
                        };
                        break;
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationFrames = new int[][]{{3, 8, 1, 0, 1, 2} // walking
                                , {1, 32, 3, 3}
                        };
                        break;
                }

                // Recomputed from pixelX, so any x change from the shared setup is ignored. The
                // bottom edge sits 6 pixels above the tile top.
                x = pixelX + (8 - (w >> 1));
                y = pixelY - 6 - h;
                setAnimation(0);
                hasShadow = false;
                break;

            case 31:
                extraSprites = new Sprite[1];
                extraSprites[0] = new Sprite();
                extraSprites[0].clone(this);
                extraSprites[0].xOffset = Globals.trinketProperties[subType][0];
                extraSprites[0].yOffset = Globals.trinketProperties[subType][1];
                extraSprites[0].w = Globals.trinketProperties[subType][2];
                extraSprites[0].h = Globals.trinketProperties[subType][3];
                aiState = 2;
                break;

            case 32:
                spriteSet = 1;
                y = pixelY;
                animDelay = 3;
                switch (subType) {
                    case 0:
                        // subType 0 starts with zero height, 32 pixels lower, in aiState 0.
                        // Subtypes 1 and 2 start at full 32-pixel height in aiStates 2 and 4.
                        h = 0;
                        y = y + 32;
                        aiState = 0;
                        break;
                    case 1:
                        h = 32;
                        aiState = 2;
                        break;
                    case 2:
                        h = 32;
                        aiState = 4;
                        break;
                }
                hasShadow = false;
                break;

            case 33:
                energy = 3;
                break;

            case 34: // fruits
                hasShadow = false;

                if (subType < 0) {
                    subType = Globals.getRandomFruit(this);
                }
                // A 60 percent chance of the small 8x8 fruit. Otherwise the default size is kept.
                // For subType 2, xOffset is 103 when small or 74 when large.
                if (getMyRandomValue(100) < 60) {
                    w = 8;
                    h = 8;
                    xOffset = 87 + (subType * 8);
                } else {
                    xOffset = 48 + (subType * 13);
                }
                startY = y;
                ySpeed = 0;
                ySpeedAdd = 0;
                setupShine();
                aiCountdown = 16;
                break;

            case 35:
                allowedActions = null;
                // A fresh array filled from dataCards, so changing allowedItems later leaves
                // Globals.dataCards unchanged.
                allowedItems = new int[Globals.dataCards.length];
                for (int i = 0; i < allowedItems.length; i++) {
                    allowedItems[i] = Globals.dataCards[i];
                }
                aiState = 2;
                x = x + 2;
                y = y + 4;
                depth = 4;
                hasShadow = false;
                break;

            case 36:
                renderPass = 1;
                hasShadow = false;
                hasReflection = false;

                fireDelay = (2 + getMyRandomValue(8)) * 2;

                aiCountdown = 2 + getMyRandomValue(2);
                xOffset = xOffset + (getMyRandomValue(3) * 11);

                selfHandleOffScreen = true;
                break;

            default:
                break;

        }

        // Float positions are x and y times 16. This runs after every case, so it uses the final
        // position: x=48 gives 768.
        floatY = y << 4;
        floatX = x << 4;
        startX = x;
        startY = y;

        targetY = startY;
        targetX = startX;

        // These overwrite any earlier maxEnergy and base offsets with the final values. Any
        // per-type change to energy or xOffset must therefore happen before this point.
        maxEnergy = energy;
        baseXOffset = xOffset;
        baseYOffset = yOffset;
    }

}
