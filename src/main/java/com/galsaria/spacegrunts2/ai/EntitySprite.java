/*
 * Base class for game entities, built on Sprite, that carries position, animation, status flags,
 * skills, a private random stream and a list of integer settings. The constructor gives each
 * instance an id from a static counter. init then resets the entity with a type, a position and an
 * optional spawner, whose id becomes parentUID. Each frame, updateAnimation refreshes the tile
 * position and the onScreen flag that the bullet collision checks depend on, and animateMe steps
 * through the animationFrames row chosen by setAnimation. Turn-based code uses updateTurn,
 * handleWalkMovement and calculateSpeed, and several hooks are left empty in this class.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.spacegrunts2.worldgenerator.singletile;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;

public class EntitySprite extends Sprite {
    /**
     * Sentinel that init writes into nearBy to mean that no nearby thing has been recorded.
     */
    public static final int NOTHINGNEARBY = 0xffff;
    /**
     * UID comes from the static counter in the constructor. parentUID holds the spawner's UID, or
     * -1, and the bullet checks compare it against UID to skip an entity's own bullets.
     */
    public int UID = -1, parentUID, childUID;
    /**
     * Values for entityType. setHead checks for entityPlayer, and collisionDetectionBulletsIgnore
     * treats entityBullet as "match any owner".
     */
    public static final int entityUnset = 0;
    public static final int entityPlayer = 1;
    public static final int entityMonster = 2;
    public static final int entityBullet = 3;
    public static final int entityFX = 4;

    /**
     * Starting value that init gives gravityMax.
     */
    public static final int GRAVITYDEFAULT = 64;

    public int myType;
    public int myDirection;
    public int subType;

    public int fireDelay, fireAmmoCount;
    /**
     * tileX and tileY are pixel positions shifted right by 4 (16-pixel tiles). targetX and targetY
     * are the pixel goal that handleWalkMovement walks toward.
     */
    public int startX, startY, tileX, tileY, targetX, targetY, floatX, floatY, turnCount, skipTurn;
    public boolean onScreen;
    public boolean isElectrocuted;
    public int energy;
    public int maxEnergy;

    public int [] allowedItems, allowedActions;

    public String name;

    public int dangerLevel;


    public int gravitySpeed;
    public int gravityMax;
    public int aiState, aiCountdown;
    public int animationFrameAdd;
    public int animationFrame;
    public int animSpeed;
    public int animDelay;
    public int animationCycle;
    /**
     * Each row is one animation. Column 0 is its frame count, column 1 the delay between steps,
     * column 2 the playstyle, and columns from 3 onward list sheet frame numbers, as the
     * animationInfo constants index them.
     */
    public int[][] animationFrames;
    public boolean visible;
    public boolean invisible;
    public boolean activated;
    public boolean isSuccubus;
    public EntitySprite lastCollidedWith;
    public EntitySprite myOwnerEntity;


    public static final int animationInfoLength = 0;        // info on how big an animation set is
    public static final int animationInfoSpeed = 1;
    public static final int animationInfoPlaystyle = 2;
    public static final int animationInfoFirstFrame = 3;


    /**
     * Playstyles that animateMe reads from a row's animationInfoPlaystyle column once the frame
     * index runs past the last frame.
     */
    public static final int animOnce = 0;
    public static final int animLoop = 1;
    public static final int animLoopBack = 2;               // go back and forth
    public static final int animHaltAtEnd = 3;              // will stay at the end of the animation


    public boolean isFirstFrame;                            // used to detect the first frame after init
    public boolean justGotHit;
    public int hitCountdown;

    public singletile lastTileHit;

    public int baseXOffset, baseYOffset;
    public int collisionBoxWidthOffset;
    public int collisionBoxTopOffset;
    public int collisionBoxBottomOffset;

    public boolean doneAnimation;


    public int xSpeed, ySpeed;
    public int xSpeedAdd, ySpeedAdd;

    public boolean died;
    public boolean disabled;


    public int myOwner;
    public int myWeaponID;

    public int skillAttack;
    public int skillDefend;
    public int skillTech;

    public int cummulativeAttack;
    public int cummulativeDefend;

    public int skillAttackAlpha;
    public int skillDefendAlpha;
    public int skillTechAlpha;


    public boolean atACliff;

    public int moveToTileX, moveToTileY;

    public Sprite[] extraSprites;


    /**
     * Growable list of integer flags used by addSetting, removeSetting and hasSetting. Removal
     * marks an entry -1 and never shrinks the array.
     */
    public int[] settings;


    /**
     * myRandom is the current state of the entity's own pseudo-random stream, and
     * myRandomStartSeed is where it began, so resetRandomValue can replay the same sequence.
     */
    public int myRandom;
    public int myRandomStartSeed;

    public int currentXP;
    public int targetXP;
    public int levelXP;

    public int invisibleItem;
    public int invisibleTurnCount;

    public int skillPoints;

    public int sleepTurnCountdown;

    /**
     * Shared id counter. showCurrentUID returns the id the next constructed entity will receive.
     */
    private static int mUID = 0;

    public int showModifierEffect;
    public boolean isSick;
    public boolean isAngry;
    public boolean isConfused;
    public boolean isSleepy;
    public boolean isBlinded;
    public boolean isInfected;
    public boolean isOmegaInfected;
    public boolean isFrozen;
    public int isFronzeCountdown;

    public int weaponX, weaponY, weaponTargetX, weaponTargetY;

    public boolean isPlayer;
    public int entityType;

    public int nearByDangerLevel;
    public int nearBy;
    public int nearMonsterX;
    public int nearMonsterY;

    public boolean inOperating, inHiding;

    // a list that can hold forced cards
    public int[] forcedCards;

    /**
     * Takes the next UID and leaves animationCycle at -1, so the first setAnimation call with any
     * non-negative row always applies its frame and delay.
     */
    public EntitySprite() {
        UID = mUID;
        mUID++;
        animationCycle = -1;
        regenerateMyRandomSeed();
    }


    public static int showCurrentUID() {
        return mUID;
    }


    // initializes the entity
    // @param type: indicates the type of entity
    // @param posX: the x coordinate
    // @param posY: the y coordinate
    // @param whoSpawnedMe: stored as subType
    // @param spawner: the owning entity, can be null
    public void init(int type, int posX, int posY, int whoSpawnedMe, EntitySprite spawner, World world) {
        // Returns the fields set here to their start values. Fields it does not touch, such as
        // energy, maxEnergy, skills, settings and animationFrames, keep whatever they held before.
        super.init();

        invisibleItem = -1;

        skipTurn = 0;
        turnCount = 1;

        showModifierEffect = 0;
        isSick = false;
        isAngry = false;
        isSleepy = false;
        isConfused = false;
        isInfected = false;
        isOmegaInfected = false;
        isFrozen = false;
        isBlinded = false;
        isElectrocuted = false;

        allowedItems = null;
        allowedActions = null;


        regenerateMyRandomSeed();

        entityType = entityUnset;

        nearMonsterX = -1;
        nearBy = NOTHINGNEARBY;
        nearMonsterY = -1;

        justGotHit = false;
        isFirstFrame = true;
        isPlayer = false;

        x = posX;
        y = posY;

        targetX = x;
        targetY = y;

        gravityMax = GRAVITYDEFAULT;
        gravitySpeed = 4;
        dangerLevel = 2;

        animationCycle = -1;
        childUID = -1;
        parentUID = -1;
        myOwnerEntity = null;

        doneAnimation = true;
        // With a spawner, its UID becomes parentUID, which the bullet checks use to ignore the
        // spawner's own bullets, and the spawner itself is kept as myOwnerEntity for the
        // reference-based checks.
        if (spawner != null) {
            parentUID = spawner.UID;
            myOwnerEntity = spawner;
        }

        pivotX = -1;
        pivotY = -1;

        flipX = false;

        cummulativeDefend = 0;
        cummulativeAttack = 0;

        xSpeed = 0;
        ySpeed = 0;
        collisionBoxWidthOffset = 0;
        collisionBoxTopOffset = 0;
        collisionBoxBottomOffset = 0;


        isSuccubus = false;

        deleted = false;
        died = false;
        disabled = false;

        visible = true;
        alpha = 255;
        rotate = 0;


        myType = type;
        subType = whoSpawnedMe;

        depth = 0;


        aiState = 0;
        aiCountdown = 0;


        skillAttackAlpha = 0;
        skillDefendAlpha = 0;
        skillTechAlpha = 0;
    }


    /**
     * This overload only reseeds the random stream, sets doneAnimation true, justGotHit false and
     * skipTurn 0. It does not call Sprite.init or set position, type or owner.
     */
    public void init(int type, int posX, int posY, int who, int which, int value, EntitySprite spawner, World world) {
        regenerateMyRandomSeed();
        doneAnimation = true;
        justGotHit = false;

        skipTurn = 0;
    }




    // copies all state from another entity
    public void clone(EntitySprite which) {
        // UID is copied as well, so after the call both objects report the same id and every UID
        // comparison treats them as one entity.
        super.clone(which);
        UID = which.UID;

        name = which.name;

        myRandom = which.myRandom;
        myRandomStartSeed = which.myRandomStartSeed;

        isElectrocuted = which.isElectrocuted;
        isFirstFrame = which.isFirstFrame;
        isSick = which.isSick;
        isAngry = which.isAngry;
        isSleepy = which.isSleepy;
        isConfused = which.isConfused;
        showModifierEffect = which.showModifierEffect;
        isInfected = which.isInfected;
        isOmegaInfected = which.isOmegaInfected;
        isFrozen = which.isFrozen;
        isBlinded = which.isBlinded;

        deleted = which.deleted;
        tileX = which.tileX;
        tileY = which.tileY;
        startX = which.startX;
        startY = which.startY;
        targetX = which.targetX;
        targetY = which.targetY;

        xSpeed = which.xSpeed;
        ySpeed = which.ySpeed;
        xSpeedAdd = which.xSpeedAdd;
        ySpeedAdd = which.ySpeedAdd;

        lastTileHit = which.lastTileHit;

        doneAnimation = which.doneAnimation;
        skipTurn = which.skipTurn;
        turnCount = which.turnCount;

        collisionBoxWidthOffset = which.collisionBoxWidthOffset;
        collisionBoxTopOffset = which.collisionBoxTopOffset;
        collisionBoxBottomOffset = which.collisionBoxBottomOffset;

        parentUID = which.parentUID;

        gravityMax = which.gravityMax;
        gravitySpeed = which.gravitySpeed;

        onScreen = which.onScreen;
        visible = which.visible;

        myDirection = which.myDirection;

        animDelay = which.animDelay;
        animSpeed = which.animSpeed;
        hitCountdown = which.hitCountdown;

        baseXOffset = which.baseXOffset;
        baseYOffset = which.baseYOffset;

        aiState = which.aiState;
        aiCountdown = which.aiCountdown;

        activated = which.activated;
        isSuccubus = which.isSuccubus;

        energy = which.energy;
        fireDelay = which.fireDelay;
        dangerLevel = which.dangerLevel;

        myType = which.myType;
        subType = which.subType;
        myOwner = which.myOwner;
        myWeaponID = which.myWeaponID;

        // lastTileHit, lastCollidedWith and myOwnerEntity are shared references, not copies.
        lastCollidedWith = which.lastCollidedWith;
        myOwnerEntity = which.myOwnerEntity;

        skillAttack = which.skillAttack;
        skillDefend = which.skillDefend;
        cummulativeAttack = which.cummulativeAttack;
        cummulativeDefend = which.cummulativeDefend;


        skillAttackAlpha = which.skillAttackAlpha;
        skillDefendAlpha = which.skillDefendAlpha;
        skillTechAlpha = which.skillTechAlpha;

        died = which.died;
        disabled = which.disabled;

        // Arrays are copied element by element, so later edits to one object's settings, frames or
        // allowed lists do not reach the other. A null array in the source leaves this object's
        // existing array in place rather than clearing it.
        if (which.settings != null) {
            settings = new int [which.settings.length];
            for (int c = 0; c < which.settings.length; c++) {
                settings[c] = which.settings[c];
            }
        }

        if (which.animationFrames != null) {
            animationFrames = new int[which.animationFrames.length][];
            for (int h = 0; h < which.animationFrames.length; h++) {
                animationFrames[h] = new int[which.animationFrames[h].length];
                for (int c = 0; c < which.animationFrames[h].length; c++) {
                    animationFrames[h][c] = which.animationFrames[h][c];
                }
            }
        }

        if (which.allowedItems != null) {
            allowedItems = new int[which.allowedItems.length];
            for (int c = 0; c < which.allowedItems.length; c++) {
                allowedItems[c] = which.allowedItems[c];
            }
        }

        if (which.allowedActions != null) {
            allowedActions = new int[which.allowedActions.length];
            for (int c = 0; c < which.allowedActions.length; c++) {
                allowedActions[c] = which.allowedActions[c];
            }
        }



        maxEnergy = which.maxEnergy;

        // Each non-null extra sprite gets a fresh Sprite filled by Sprite.clone, and null slots
        // stay null in the new array.
        if (which.extraSprites != null) {
            extraSprites = new Sprite[which.extraSprites.length];
            for (int e = 0; e < extraSprites.length; e++) {
                if (which.extraSprites[e]!=null) {
                    extraSprites[e] = new Sprite();
                    extraSprites[e].clone(which.extraSprites[e]);
                }
            }
        }


        animationCycle = which.animationCycle;
        animationFrame = which.animationFrame;
        animationFrameAdd = which.animationFrameAdd;

        myRandom = which.myRandom;
        myRandomStartSeed = which.myRandomStartSeed;
    }


    public int getUID() {
        return UID;
    }


    /**
     * Gives the head a fixed 12 by 11 frame whose x offset moves 12 pixels per size step. By
     * default the head pivots on this entity's horizontal centre and full height; for players it
     * pivots on the head's own centre, (6, 5).
     */
    public void setHead(Sprite head, int size) {
        head.xOffset = size * 12;
        head.yOffset = 457;
        head.w = 12;
        head.h = 11;

        head.pivotX = w >> 1;
        head.pivotY = h;

        if (this.entityType == entityPlayer) {
            head.pivotY = head.h >> 1;
            head.pivotX = head.w >> 1;
        }

    }



    /**
     * Called by the constructor and both init overloads, so every (re)initialised entity draws a
     * new seed from WorldGenerator and records it as the replay point.
     */
    public void regenerateMyRandomSeed() {
        myRandom = WorldGenerator.getMyRandomValueContent(2048);
        myRandomStartSeed = myRandom;
    }

    public void setMyRandomSeed(int what) {
        myRandom = what;
        myRandomStartSeed = myRandom;
    }

    public final void resetRandomValue() {
        myRandom = myRandomStartSeed;
    }

    /**
     * Returns the old state modulo changeTo, then advances the state. With myRandom 100 and
     * changeTo 7 it returns 2 and moves the state to 205601. A changeTo of 0 returns 0 without
     * advancing, which avoids a division by zero.
     */
    public int getMyRandomValue(int changeTo) {
        if (changeTo == 0) {
            return 0;
        }
        int rndValue;
        int tempValue;
        int result;
        rndValue = myRandom;

        result = rndValue % changeTo;
        // The xor-and-shift steps mix the old state into the next one, so the values depend only
        // on the seed and the number of calls made since the seed or the last reset.
        tempValue = (rndValue ^ (rndValue << 11)) + 1;
        tempValue = (tempValue ^ (tempValue >> 8));
        rndValue = (rndValue ^ (rndValue >> 19) ^ tempValue);
        myRandom = rndValue;

        return result;
    }



    // per-frame update: tile position, on-screen state and fading skill alphas
    public void updateAnimation(PlayerEntity playerEntity, World world) {
        uimessagesOffsetY = 10;

        // generate tileX
        tileX = x + (w>>1) >> 4;
        // tileX uses the horizontal centre and tileY a point two pixels above the bottom edge,
        // each divided by 16 through the shift, since + binds tighter than >>. With x 100 and w
        // 16, tileX is 108 >> 4 = 6; with y 30 and h 16, tileY is 44 >> 4 = 2.
        tileY = y + (h - 2) >> 4;

        // generate whether or not I'm on screen
        if (x + w > World.offsetX - 64 - w && x < World.offsetX + Render.width + 64 && y + h > World.offsetY - 64 - h && y < World.offsetY + Render.height + 64) {
            onScreen = true;
        } else {
            onScreen = false;
        }


        // Each skill alpha fades by one per call and stops at 0.
        if (skillAttackAlpha > 0) {
            skillAttackAlpha--;
        }

        if (skillDefendAlpha > 0) {
            skillDefendAlpha--;
        }

        if (skillTechAlpha > 0) {
            skillTechAlpha--;
        }

        // doneAnimation is set true on every call. handleWalkMovement sets it false on any call
        // that still moves, so its value depends on which of the two ran last.
        doneAnimation = true;
    }



    // this is used for turn based stuff
    public void updateTurn(PlayerEntity playerEntity, World world) {
        // generate tileX
        tileX = x + (w>>1) >> 4;
        tileY = y + (h - 2) >> 4;
        // turnCount drops by one per turn; resetTurnCount and init put it back to 1.
        turnCount--;
    }




    public void forceDeath() {
    }



    public void decreaseEnergy(int which) {
    }


    public void increaseEnergy(int which) {
    }

    public void setInvisible(int fromWhom, int turnCountdown) {
    }


    /**
     * Strict bounds around the given point: with posX 100 and offX 16, x must lie between 85 and
     * 115. Dead entities never count as near.
     */
    public boolean nearPosition(int posX, int posY, int offX, int offY) {
        if (died) {
            return false;
        }
        return (this.x > posX - offX && this.x < posX + offX && this.y > posY - offY && this.y < posY + offY);
    }






    // this is used to give a sprite a direction, after updating x or y
    public final void getRotationBasedOnSpeed(int xAdd, int yAdd) {
        // Only the deltas matter, since y and x cancel out. The 90-degree shift makes 0 point up
        // the screen, so (5, 0) gives 90 and (0, -5) gives 0, and negative results wrap, so (-5,
        // -5) gives 315.
        rotate = (int) Math.toDegrees(Math.atan2((y + yAdd) - y, (x + xAdd) - x) + Math.PI/2);
        if (rotate<0) {
            rotate+=360;
        }
    }



    // points the sprite along its current speed
    public void calculateMyRotation() {
        // Unlike getRotationBasedOnSpeed, there is no 90-degree shift, so 0 points along +x. A
        // speed of (0, 4) gives 90 and (-4, -4) gives 225.
        rotate = (int) Math.toDegrees(Math.atan2(ySpeed, xSpeed));
        if (rotate<0) {
            rotate+=360;
        }
    }



    /**
     * Projects distance pixels from weaponX and weaponY along the weapon's angle, so
     * calculateWeaponXY must run first for the start point to be current.
     */
    public final void calculateTargetXY(Sprite weapon, int distance) {
        int angle = weapon.rotate;
        // Angles above 359 return early, leaving weaponTargetX and weaponTargetY unchanged.
        if (angle > 359) {
            return;
        }
        // Negative angles are raised by 359 before the tables are indexed.
        if (angle < 0) {
            angle += 359;
        }
        weaponTargetX = (int) (weaponX + (Globals.cosTable[angle] * distance));
        weaponTargetY = (int) (weaponY + (Globals.sinTable[angle] * distance));
    }



    // rotates the weapon tip (front edge, 13 pixels down) around the sprite's pivot
    public final void calculateWeaponXY(Sprite weapon) {
        // The centre is the weapon's pivot in world space, and the angle checks below match those
        // in calculateTargetXY.
        int centerX = weapon.x + weapon.pivotX;
        int centerY = weapon.y + weapon.pivotY;
        int angle = weapon.rotate;
        int tipOffset = weapon.w;
        if (weapon.flipX) {
            tipOffset = 0;
        }
        if (angle > 359) {
            return;
        }
        if (angle < 0) {
            angle += 359;
        }
        // The tip is taken at the weapon's right edge, or its left edge when flipX is set, and is
        // rotated about the centre with the usual 2D rotation built from the table values for the
        // angle.
        double dx = weapon.x + tipOffset - centerX;
        double dy = weapon.y + 13 - centerY;
        weaponX = (int) (dx * Globals.cosTable[angle] - dy * Globals.sinTable[angle] + centerX);
        weaponY = (int) (dy * Globals.cosTable[angle] + dx * Globals.sinTable[angle] + centerY);
    }



    public final boolean collidingWith(Sprite Sprite) {
        // Edges are inclusive, so boxes that only touch count as colliding. Neither side's size is
        // applied here.
        return (x <= Sprite.x+Sprite.w && x + w >= Sprite.x && y <= Sprite.y + Sprite.h && y + h >= Sprite.y);
    }



    /**
     * The other entity's box is scaled by its size and shrunk by margin on every side, while this
     * box is used as is. With entity.x 10, w 8, size 2 and margin 2, the horizontal span tested is
     * 12 to 24.
     */
    public final boolean collidingWith(EntitySprite entity, int margin) {
        // define all bounds based on size of sprite..
        return (x <= entity.x + entity.w*entity.size - margin && x + w >= entity.x + margin && y <= entity.y + entity.h*entity.size - margin && y + h >= entity.y + margin);
    }


    /**
     * Inclusive on all four edges, like the Sprite overload.
     */
    public final boolean collidingWith(Rect Rect) {
        return (x <= Rect.right && x + w >= Rect.left && y <= Rect.bottom && y + h >= Rect.top);
    }




    /**
     * Finds a bullet touching this entity that was not spawned by it. Unless what is entityBullet,
     * bullets whose myOwner equals what are also skipped.
     */
    public final boolean collisionDetectionBulletsIgnore(int what) {
        // When off screen it returns false without clearing lastCollidedWith, which then still
        // holds the result of an earlier call.
        if (!onScreen) {
            return false;
        }
        lastCollidedWith = null;
        // Scans up to myListMax inclusive and returns at the first hit, so at most one bullet is
        // reported per call.
        for (int a = 0; a <= BulletEntityList.myListMax; a++) {
            EntitySprite ent = BulletEntityList.myList[a];
            if (ent.parentUID != this.UID) {
                if (what == EntitySprite.entityBullet || ent.myOwner != what) {
                    if (!ent.died && !ent.deleted && !ent.disabled) {
                        if (ent.collidingWith(this)) {
                            // hitMe runs only for bullet types whose properties row holds 1 in
                            // column 7. Other types still count as a collision and are stored in
                            // lastCollidedWith.
                            if (BulletEntity.properties[ent.myType][7] ==1) {
                                ent.hitMe(this);
                            }
                            lastCollidedWith = ent;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }



    /**
     * Matches bullets of one type, or any type when who is negative, and always calls hitMe on the
     * bullet it finds.
     */
    public final boolean collisionDetectionBulletsType(int who) {
        if (!onScreen) {
            return false;
        }
        lastCollidedWith = null;

        for (int a = 0; a <= BulletEntityList.myListMax; a++) {
            EntitySprite ent = BulletEntityList.myList[a];
            // Own bullets are skipped here by comparing myOwnerEntity with this object, not by
            // parentUID.
            if (ent.myOwnerEntity != this) {
                if ((ent.myType == who || who < 0)) {
                    if (!ent.died && !ent.deleted && !ent.disabled) {
                        if (ent.collidingWith(this)) {
                            lastCollidedWith = ent;
                            ent.hitMe(this);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }



    /**
     * The reverse of the Ignore check: only bullets whose myOwner equals what are considered.
     */
    public final boolean collisionDetectionBulletsFromOwner(int what) {
        if (!onScreen) {
            return false;
        }
        lastCollidedWith = null;
        for (int a = 0; a <= BulletEntityList.myListMax; a++) {
            EntitySprite ent = BulletEntityList.myList[a];
            if (ent.parentUID != this.UID) {
                if (ent.myOwner == what) {
                    if (!ent.died && !ent.deleted && !ent.disabled) {
                        if (ent.collidingWith(this)) {
                            if (BulletEntity.properties[ent.myType][7] == 1) {
                                ent.hitMe(this);
                            }
                            lastCollidedWith = ent;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }



    // this is used to remove all enemy bullets that currently collide with us
    public final void collisionRemoveAllBulletsThatHitMe(int who) {
        // Unlike the detection methods, it has no on-screen check and no early exit, and it calls
        // hitMe on every colliding bullet whatever its properties row says.
        for (int a = 0; a <= BulletEntityList.myListMax; a++) {
            EntitySprite ent = BulletEntityList.myList[a];
            if (ent.parentUID != this.UID) {
                if (ent.myOwner != who) {
                    if (!ent.died && !ent.deleted && !ent.disabled) {
                        if (ent.collidingWith(this)) {
                            ent.hitMe(this);
                        }
                    }
                }
            }
        }
    }


    /**
     * Ignores bullets fired by me.
     */
    public final boolean collisionDetection(MonsterEntity me) {
        if (!onScreen) {
            return false;
        }
        lastCollidedWith = null;
        for (int a = 0; a <= BulletEntityList.myListMax; a++) {
            EntitySprite ent = BulletEntityList.myList[a];
            if (ent.parentUID != this.UID) {
                EntitySprite ent2 = ent.myOwnerEntity;
                // Bullets with no owner entity pass this filter; bullets whose owner shares me's
                // UID are skipped.
                if (ent2 == null || ent2.getUID() != me.getUID()) {
                    if (!ent.died && !ent.deleted && !ent.disabled) {
                        if (ent.collidingWith(this)) {
                            if (BulletEntity.properties[ent.myType][7] == 1) {
                                ent.hitMe(this);
                            }
                            lastCollidedWith = ent;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }




    public void initCardScreen() {
    }



    /**
     * Grows the array by one slot and appends what. Entries marked -1 by removeSetting are not
     * copied and become 0 in the new array, so {5, -1} plus 7 gives {5, 0, 7}.
     */
    public final void addSetting(int what) {
        int oldsize = 0;
        if (settings!=null) {
            oldsize = settings.length;
        }
        int [] newSize = new int[oldsize+1];

        // do I already have it?
        for (int c = 0; c < oldsize; c++) {
            if (settings!=null) {
                if (settings[c] != -1) {
                    newSize[c] = settings[c];
                }
                // If what is already present, the method returns before assigning, so duplicates
                // are never added and the half-filled copy is dropped.
                if (settings[c] == what) {
                    return;
                }
            }
        }
        newSize[newSize.length-1] = what;
        settings = newSize;
    }



    /**
     * Marks only the first matching entry as -1; the length stays the same.
     */
    public final void removeSetting(int what) {
        if (settings==null) {
            return;
        }
        for (int c = 0; c < settings.length; c++) {
            if (settings[c] == what) {
                settings[c] = -1;
                return;
            }
        }
    }



    public final boolean hasSetting(int what) {
        if (settings==null || settings.length==0) {
            return false;
        }
        for (int c = 0; c < settings.length; c++) {
            if (settings[c] == what) {
                return true;
            }
        }
        return false;
    }



    /**
     * Uses animFrame directly as a sheet column, not through a row of animationFrames.
     * animationFrame is unchanged, and the delay is forced to 4.
     */
    public void setAnimationFrame(int animFrame) {
        xOffset = (short) (baseXOffset + (animFrame * w));
        animDelay = 4;
    }



    /**
     * Restarts only when the row changes, so calling it every frame with the same row does not
     * reset playback. A row {4, 3, 1, 2, 3, 4, 5} with base 0 and w 16 starts at sheet frame 2, so
     * xOffset is 32 and the delay is 3.
     */
    public void setAnimation(int what) {
        if (animationCycle!=what) {
            animationCycle = what;
            animationFrame = 0;

            animationFrameAdd = 1;
            animDelay = animationFrames[animationCycle][animationInfoSpeed];
            xOffset = (short) (baseXOffset + (animationFrames[animationCycle][animationFrame + animationInfoFirstFrame] * w));
        }
    }



    /**
     * A step happens once animDelay has counted down to 0, so a delay of 3 means one step every
     * fourth call. In animLoopBack with three frames, the indices run 0, 1, 2, 2, 1, 0, 0, 1;
     * animLoop runs 0, 1, 2, 0; animOnce stays on 2.
     */
    public final void animateMe() {
        if (animDelay > 0) {
            animDelay--;
        } else {
            animationFrame+=animationFrameAdd;
            // Once the index passes the last frame, the row's playstyle decides what happens.
            // animLoop restarts at 0. animLoopBack parks on the last frame and walks backwards.
            // animOnce and animHaltAtEnd park on the last frame and stop stepping.
            if (animationFrame > animationFrames[animationCycle][animationInfoLength] - 1) {
                switch (animationFrames[animationCycle][animationInfoPlaystyle]) {
                    case animLoop:
                        animationFrame = 0;
                        break;
                    case animLoopBack:
                        animationFrame = animationFrames[animationCycle][animationInfoLength] - 1;
                        animationFrameAdd = -1;
                        break;
                    case animOnce:
                    case animHaltAtEnd:
                        animationFrame = animationFrames[animationCycle][animationInfoLength] - 1;
                        animationFrameAdd = 0;
                        break;
                }
            } else if (animationFrame < 0) {
                // Reached when stepping backwards past frame 0, as animLoopBack does. The index
                // returns to 0, the direction turns forward and the animateCycleLoop hook runs.
                animationFrame = 0;
                animationFrameAdd = 1;
                animateCycleLoop();
            }
            // The delay is reloaded from the row, and animateCycleEnd runs after every step, not
            // only when a cycle finishes.
            animDelay = animationFrames[animationCycle][animationInfoSpeed];
            animateCycleEnd();
        }
        // xOffset is recomputed on every call, even while the delay is still counting down.
        xOffset = (short)(baseXOffset + (animationFrames[animationCycle][animationFrame+animationInfoFirstFrame] * w));
    }



    public void animateCycleEnd() {

    }



    public void animateCycleLoop() {

    }



    public void resetTurnCount() {
        turnCount = 1;
    }



    public final void resetMyXY(int x, int y) {
        this.x = x;
        this.y = y;
    }


    public void attack() {

    }

    // recalculates the tile position
    public void updateTurnRespond() {
        // generate tileX
        tileX = x + (w>>1) >> 4;
        tileY = y + (h - 2) >> 4;
    }


    public void preLevelPass(PlayerEntity who, World world) {
    }



    /**
     * The base answer is true for every bullet.
     */
    public boolean beHitBy(BulletEntity bullet) {
        return true;
    }



    public void hitMe(EntitySprite whoHitMe) {
    }



    public void useItem(uicards card) {
    }

    public boolean handleCard(uicards card) {
        return false;
    }

    public final void setX(int what) {
        x = what;
    }


    public final void setY(int what) {
        y=what;
    }


    /**
     * Once died is set, nearPosition returns false, and for entities in the bullet list it also
     * excludes them from every collision check.
     */
    public void die() {
        died = true;
    }

    public void turnSleepy() {

    }




    public void triggerInteraction() {

    }




    /**
     * Compares against myOwnerEntity, so the owner link is cleared only when the given entity is
     * the current owner. isChild makes the same comparison.
     */
    public final void unChild(EntitySprite child) {
        if (child == myOwnerEntity) {
            myOwnerEntity = null;
        }
    }

    public final boolean isChild(EntitySprite child) {
        return (child == myOwnerEntity);
    }



    // used to calculate speed values to the target
    // @param, int targetX: target x to target
    // @param, int targetY: target y to target
    // @param, int speed: the speed that the returned values should be based of
    public final void calculateSpeed(int targetX, int targetY, int speed) {
        // The tile position is refreshed first so the direction is measured from the current tile.
        tileX = x + (w>>1) >> 4;
        tileY = y + (h - 2) >> 4;


        // The tile difference is shifted left by 4 to get pixels, so targetX and targetY here are
        // tile coordinates.
        int vx = (targetX - tileX) << 4;
        int vy = (targetY - tileY) << 4;

        // The vector is normalised to length speed: a tile difference of (3, 4) gives (48, 64),
        // magnitude 80, and with speed 10 the result is xSpeed 6 and ySpeed 8. On the same tile,
        // 0/0 is NaN, and Java casts that to 0.
        double magnitude = Math.sqrt((vx * vx) + (vy * vy));
        xSpeed = (int) ((vx * 1.f / magnitude) * speed);
        ySpeed = (int) ((vy * 1.f / magnitude) * speed);
    }



    // pushes the entity out of solid tiles, first sideways then upwards
    public void unStuckMe() {
        // Acts only when the tile under the right edge, three pixels above the bottom, lies
        // between 2 and 226 on both axes; outside that range nothing moves.
        int checkX = x + w >> 4;
        int checkY = y + h - 3 >> 4;
        if (checkY >= 2 && checkY <= 226 && checkX >= 2 && checkX <= 226) {
            // First it steps left a pixel at a time while the right-edge tile is solid, then right
            // while the left-edge tile is solid, then up while the tile under the bottom centre is
            // solid. Each loop also stops at its bound.
            while (World.isSolidTile(checkX, checkY) && checkX > 0) {
                x--;
                checkX = x + w >> 4;
            }

            checkX = x >> 4;
            while (World.isSolidTile(checkX, checkY) && checkX < 228) {
                x++;
                checkX = x >> 4;
            }

            checkX = x + (w >> 1) >> 4;
            int checkBottom = y + h >> 4;
            while (World.isSolidTile(checkX, checkBottom) && checkBottom > 0) {
                y--;
                checkBottom = y + h >> 4;
            }
        }
    }




    /**
     * Moves each axis independently by up to 8 pixels per call and snaps to the target when a step
     * would pass it, so x going from 100 toward 117 goes 108, 116, 117. Any movement sets
     * doneAnimation false.
     */
    public final void handleWalkMovement() {
        boolean isPlayerEntity = isPlayer;
        if (x < targetX) {
            doneAnimation = false;
            x += 8;
            if (x >= targetX) {
                x = targetX;
            }
        } else if (x > targetX) {
            doneAnimation = false;
            x -= 8;
            if (x <= targetX) {
                x = targetX;
            }
        }

        if (y < targetY) {
            doneAnimation = false;
            y += 8;
            if (y >= targetY) {
                y = targetY;
            }
        } else if (y > targetY) {
            doneAnimation = false;
            y -= 8;
            if (y <= targetY) {
                y = targetY;
            }
         }
    }
}
