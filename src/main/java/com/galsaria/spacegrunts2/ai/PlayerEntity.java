/*
 * Runs the player's character. Each turn, updateTurn turns a held direction key into a one-tile
 * (16 pixel) move. If the target tile has an occupant, the move becomes an interaction or an
 * attack through the card UIs instead. updateTurnRespond then reads the healing and damage stored
 * on the player's tile, applies item, trinket, unlock and world-event modifiers, and may kill or
 * revive the player. Cards played by or against the player change energy, sickness, blindness,
 * invisibility and position, while XP levelling and a static three-slot inventory hold progress.
 * initNewGame must run before any inventory method, because it creates the slot objects those
 * methods dereference.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.PlayerProfile;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.ui.uideck;
import com.galsaria.spacegrunts2.ui.uiplaycard;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class PlayerEntity extends EntitySprite {
    public final static int aiDefault = 0;
    public final static int aiControlled = 7;
    /**
     * Forced into aiState on every animation frame while inOperating is set.
     */
    public final static int aiOperating = 8;

    public final static int animationBreath = 0;

    /**
     * Of these input flags, updateTurn reads only the four direction flags, checking left, right,
     * up and down in that order.
     */
    public boolean downPressed;
    public boolean upPressed;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean altActionPressed;
    public boolean altActionLocked;
    public boolean actionPressed;
    public boolean hideLocked;
    public boolean weaponSwapPressed;
    public boolean weaponSwapLocked;
    public boolean actionLocked;
    public boolean upLocked;
    public boolean isPushing;
    public int pushCountdown;
    public int lastTeleporterX;    // tile of the teleporter we arrived at
    public int lastTeleporterY;


    public boolean mouseAim;
    public boolean twinStick;
    public boolean autoAim;
    public int blockMovementCountDown;

    /**
     * Input pause counted in updateTurn calls: each move attempt or skipped turn adds 2, and each
     * call takes 1 off, so the next two calls are ignored.
     */
    public int turnDelay;
    public int stickOffsetX;
    public int stickOffsetY;
    public int stick2OffsetX;
    public int stick2OffsetY;

    /**
     * Path step index, reset to -1 when a new level starts and whenever damage lands.
     */
    public int pathIDX;
    /**
     * Static; it is counted down once per selected move in updateTurn, and isBlinded clears on the
     * first move after it reaches zero.
     */
    public static int blindedCountdown;    // the player can be timed blinded
    public EntitySprite lastAttacker;

    /**
     * Static trinket id, -1 for none. Trinket 0 widens the player light in unlit worlds, and
     * trinket 2 gives a 15% chance to cut incoming damage.
     */
    public static int hasTrinket;

    public static int activeInventoryCards;
    /**
     * Static, so every instance shares it; each constructor call replaces it with three null
     * slots, which initNewGame fills.
     */
    public static uicards[] inventory;

    public double fpsRotate;


    public PlayerEntity() {
        isPlayer = true;
        // Starts at the screen centre; initNewLevel later moves the player onto the arrival
        // teleporter.
        x = Render.width >> 1;
        y = Render.height >> 1;

        w = 12;
        h = 13;
        spriteSet = 0;
        alpha = 255;
        depth = 5;
        renderPass = 3;

        // holds some extra sprites, shadow, guns, etc etc

        extraSprites = new Sprite[4];

        animationFrames = new int[][]{
                {2, 16, 1, 0, 1},
        };

        // various offsets
        myType = 1;

        inventory = new uicards[3];

        hasTrinket = -1;

    }

    /**
     * Sets targetXP to the first value of a per-type growth series, starting from 50, that is at
     * least currentXP. With currentXP 0, as initNewGame calls it, the loop never runs and targetXP
     * stays 50. One step from 50 gives 50 + 50 + 25 + 6 = 131 for the default types, 121 for type
     * 2 and 133 for type 3.
     */
    private void calculateTargetXP() {
        // scale the XP needed for the next level until it exceeds our current XP
        targetXP = 50;

        while (targetXP < currentXP) {
            switch (myType) {
                case 2:
                    targetXP += targetXP + 15 + (targetXP >> 3);
                    break;
                case 3:
                    targetXP += targetXP + 30 + (targetXP >> 4);
                    break;
                default:
                    targetXP += targetXP + 25 + (targetXP >> 3);
            }
        }
    }

    /**
     * Picks the sprite-sheet origin: type 3 uses a fixed region at 480,144. Other types sit 39
     * pixels apart down the sheet, which is three rows of the 13-pixel height that faceDirection
     * steps through. The base offsets are kept so that faceDirection can add to them.
     */
    private final void setOurLooks() {
        if (myType == 3) {
            yOffset = 18 << 3;
            baseYOffset = 18 << 3;
            xOffset = 60 << 3;
            baseXOffset = 60 << 3;
        } else {
            yOffset = myType * 39;
            baseYOffset = yOffset;
            xOffset = 48;
            baseXOffset = 48;
        }

    }

    /**
     * Cards with 999 turns are never stored. Otherwise the card goes into the first slot holding
     * the same cardType and myCardIdx, or else the first free slot. When all three slots hold
     * other cards, the new card is dropped.
     */
    public void addInventory(uicards card) {
        // infinite items
        if (card.cardTurns == 999) {
            return;
        }
        World.flashInventoryCount = 255;
        int slot = 0;
        boolean stackAble = false;
        if (card.myCardIdx >= 0) {
            // Column 14 of the item table marks stackable items; a card with a negative index is
            // never stacked.
            if (Globals.itemProperties[card.myCardIdx][14] == 1) {
                stackAble = true;
            }
        }
        // find a slot holding the same card, or the first empty one
        while (slot < inventory.length && inventory[slot].inUse && (inventory[slot].cardType != card.cardType || inventory[slot].myCardIdx != card.myCardIdx)) {
            // Stops at the first free slot or at the first slot matching both type and index.
            slot++;
        }

        if (slot < inventory.length) {
            // An empty slot takes a copy of the card. A matching slot with 3 turns left, given 5
            // more, ends at 8 if stackable and at 5 if not.
            if (!inventory[slot].inUse || inventory[slot].myCardIdx != card.myCardIdx) {
                inventory[slot].clone(card);
                inventory[slot].inUse = true;
            } else if (inventory[slot].inUse && inventory[slot].myCardIdx == card.myCardIdx) {
                // stackable
                if (stackAble) {
                    inventory[slot].cardTurns += card.cardTurns;
                } else {
                    inventory[slot].cardTurns = card.cardTurns;
                }
            }
        }
    }

    @Override
    public void decreaseEnergy(int damageDone) {
        // Energy is clamped at zero, but no death is triggered here; updateTurnRespond handles
        // death.
        energy -= damageDone;
        if (damageDone != 0) {
            World.addMessage(0, -damageDone, this, false);
        }
        if (energy <= 0) {
            energy = 0;
        }
    }

    /**
     * Shifts every later slot one place left and disables the last one. Deleting slot 0 copies
     * slot 1 into 0 and slot 2 into 1, then disables slot 2, so any index a caller holds now
     * points at a different card.
     */
    public void deleteInventoryByIDX(int idx) {
        for (int c = idx + 1; c < inventory.length; c++) {
            inventory[c - 1].clone(inventory[c]);
        }
        inventory[inventory.length - 1].disable();
    }

    @Override
    public final void die() {
        // The guard makes repeat calls do nothing; die only hides the sprite and leaves energy
        // untouched.
        if (died) {
            return;
        }

        died = true;
        visible = false;

    }

    /**
     * Direction codes match updateTurn: 0 up, 1 right, 2 down, 3 left. Up uses the third row
     * (baseYOffset + 26 with h 13) and down uses the second row. Left and right share the base
     * row, with flipX mirroring it for left.
     */
    public void faceDirection(int direction) {
        myDirection = direction;

        switch (myDirection) {
            case 0:
                yOffset = baseYOffset + h * 2;
                break;
            case 2:
                myDirection = 2;
                yOffset = baseYOffset + h;
                break;
            case 1:
                yOffset = baseYOffset;
                flipX = false;
                break;
            case 3:
                yOffset = baseYOffset;
                flipX = true;
                break;
        }
    }

    /**
     * Returns the first in-use slot holding cardIdx, or -1 when there is none; the damage code
     * uses it to test for equipped items.
     */
    public int findInventory(int cardIdx) {
        for (int c = 0; c < inventory.length; c++) {
            if (inventory[c].inUse && inventory[c].myCardIdx == cardIdx) {
                return c;
            }
        }
        return -1;
    }

    @Override
    public boolean handleCard(uicards card) {
        // Returns true only for cards 4, 14, 16 and 20, which finish their work here; every other
        // path returns false. The player-owned and opponent-owned branches exclude each other.
        // Against an opponent of myType 3, only subType 0 lets cards 5 and 34 cure sickness.
        int spotX = 0;
        int spotY = 0;
        int cardUsed = -1;
        // cards played by the player
        if (card.cardOwner.isPlayer) {
            // regular cards
            if (card.cardOpponent.myType != 3) {
                switch (card.myCardIdx) {
                    case 4: // robust immunity
                        // Raises the cap by 4 and refills, so a 24 cap becomes 28 with full
                        // energy.
                        maxEnergy += 4;
                        energy = maxEnergy;
                        if (isSick) {
                            isSick = false;
                            Globals.triggerTut(26, true);
                        }
                        Audio.playSoundPitched(Audio.FX_REGEN);
                        return true;
                    case 5:
                    case 34:
                        if (isSick) {
                            Globals.triggerTut(26, true);
                        }
                        isSick = false;
                        isBlinded = false;
                        break;
                    case 14:
                    case 16:
                        // spawn a helper on our tile
                        MonsterEntityList.add(6, tileX, tileY, card.cardHiddenPoints, this);
                        uiplaycard.close();
                        return true;
                    case 20 :
                        // walk up to three free tiles in our facing direction and spawn there
                        spotX = tileX;
                        spotY = tileY;
                        // cardUsed serves as a budget of up to three steps, one per free and
                        // unoccupied tile ahead. Facing right with two free tiles and then a wall
                        // leaves spotX at tileX + 2. A blocked first tile spawns on the player's
                        // own tile.
                        cardUsed = 3;
                        switch (myDirection) {
                            case 0 :
                                while (cardUsed > 0 && !World.isSolidTile(spotX, spotY - 1) && !World.isOccupied(spotX, spotY - 1)) {
                                    spotY--;
                                    cardUsed--;
                                }
                                break;
                            case 2 :
                                while (cardUsed > 0 && !World.isSolidTile(spotX, spotY + 1) && !World.isOccupied(spotX, spotY + 1)) {
                                    spotY++;
                                    cardUsed--;
                                }
                                break;
                            case 1 :
                                while (cardUsed > 0 && !World.isSolidTile(spotX + 1, spotY) && !World.isOccupied(spotX + 1, spotY)) {
                                    spotX++;
                                    cardUsed--;
                                }
                                break;
                            case 3 :
                                while (cardUsed > 0 && !World.isSolidTile(spotX - 1, spotY) && !World.isOccupied(spotX - 1, spotY)) {
                                    spotX--;
                                    cardUsed--;
                                }
                                break;
                        }
                        MonsterEntityList.add(7, spotX, spotY, card.cardHiddenPoints, this);
                        uiplaycard.close();
                        return true;
                    case 59:    // betray card
                        // record the opponent's monster type
                        if (card.cardOpponent != null) {
                            // Only an opponent of myType 1 records its subType as
                            // World.genocidedSpecies.
                            if (card.cardOpponent.myType == 1) {
                                World.genocidedSpecies = card.cardOpponent.subType;
                            }
                        }
                        break;
                    case 70: // vampire kiss
                    case 55:
                        // The flag is consumed by the next updateTurnRespond, which turns that
                        // turn's damage into healing.
                        isSuccubus = true;
                        break;
                    case 74:    // double max energy and fully heal
                        // Doubles the cap with a shift, so 24 becomes 48, and then refills energy
                        // to it.
                        maxEnergy <<= 1;
                        energy = maxEnergy;
                        break;
                    case 100: // halve the damage pending on our tile
                        // Rewrites the tile's pending damage with the same dealer and type, halved
                        // and rounded down, so 7 becomes 3 before updateTurnRespond reads it.
                        World.setDamagePlayer(tileX, tileY, World.getPlayerDamage(tileX, tileY) >> 1, World.getDamageDealer(tileX, tileY), World.getPlayerDamageType(tileX, tileY));
                        break;
                    case 51://invisibility
                        // This invisibility lasts until useModifierInventory expires card 51 and
                        // resets invisibleItem.
                        setInvisible(card.cardTurns, card.myCardIdx);
                        break;
                    case 93 :    // dump your hand
                        World.discardCurrentHand(5, false);
                        break;
                    case 29    ://    heal
                        // Adds cardHiddenPoints clamped to maxEnergy; unlike increaseEnergy, it
                        // shows no message and plays no sound.
                        energy += card.cardHiddenPoints;
                        if (energy > maxEnergy) {
                            energy = maxEnergy;
                        }
                        break;
                    case 28    ://    teleport
                        // The teleport effect is spawned at the old position and again at the new
                        // one.
                        FXEntityList.add(16, x, y, 0, this);
                        spotX = tileX + getMyRandomValue(6) - 3;
                        spotY = tileY + getMyRandomValue(6) - 3;
                        // Rerolls until the tile is neither solid nor occupied. setPosition then
                        // subtracts 2 as initNewLevel does, so that tileY maps back to spotY:
                        // (spotY*16 - 2 + 11) >> 4 = spotY.
                        while (World.isSolidTile(spotX, spotY) || World.isOccupied(spotX, spotY)) {
                            spotX = tileX + getMyRandomValue(6) - 3;
                            spotY = tileY + getMyRandomValue(6) - 3;
                        }
                        setPosition(spotX << 4, (spotY << 4) - 2);
                        FXEntityList.add(16, x, y, 0, this);
                        Audio.playSoundPitched(Audio.FX_APPEAR);
                        break;

                }
            } else if (card.cardOwner.isPlayer && card.cardOpponent.myType == 3 && card.cardOpponent.subType == 0) {
                switch (card.myCardIdx) {
                    case 5:
                    case 34:
                        if (isSick) {
                            Globals.triggerTut(26, true);
                        }
                        isSick = false;
                        break;
                }
            }
        }
        // cards played by an opponent
        if (!card.cardOwner.isPlayer) {
            switch (card.myCardIdx) {
                case 52 : // viral outbreak
                    // Rolls on the attacker's random source for a 50% chance. It is skipped when
                    // the player is already sick or unlocked item 97 is set.
                    if (card.cardOwner.getMyRandomValue(100) < 50 && !isSick && !World.unlockedItems[97]) {
                        isSick = true;
                        Globals.triggerTut(25, true);
                    }
                    break;    // sick
                case 98 :    // flashbang effect
                    isBlinded = true;
                    // Blindness lasts 24 of the player's selected moves, counted down in
                    // updateTurn.
                    blindedCountdown = 24;
                    Globals.triggerTut(49, true);
                    break;
            }
        }
        return false;


    }

    @Override
    public void increaseEnergy(int damageDone) {
        // The floating number shows only when there was room to heal and the amount is positive.
        // The hero card and sound update on every call, even a zero heal.
        if (energy < maxEnergy && damageDone > 0) {
            World.addMessage(0, damageDone, this, false);
        }
        energy += damageDone;
        if (energy > maxEnergy) {
            energy = maxEnergy;
        }

        myCanvas.heroCard.damageDoneCountdown = 255;
        myCanvas.heroCard.damageDone = damageDone;
        Audio.playSoundPitched(Audio.FX_REGEN);
    }

    public void increaseXP(int xp) {

        currentXP += xp;

        // Unlocked item 88 adds one bonus XP per call, not per point gained.
        if (World.unlockedItems[88]) {
            currentXP++;
        }

        boolean newSkill = false;

        // Each level consumes targetXP and grows it by a factor of 1.25. With a target of 50,
        // gaining 60 leaves 10 XP at level 2 with a target of 112 (50 + 50 + 12). One large gain
        // can pass several levels in a single call.
        while (currentXP >= targetXP) {
            currentXP -= targetXP;
            levelXP++;

            targetXP += (targetXP + (targetXP >> 2));

            skillAttack++;
            skillDefend++;
            skillTech++;
            skillAttackAlpha = 255;
            skillDefendAlpha = 255;
            skillTechAlpha = 255;

            skillPoints++;
            newSkill = true;
        }

        // The reward is given once per call, however many levels passed: 4 energy clamped to the
        // cap, a message, an effect and a sound.
        if (newSkill) {
            World.addMessage(4, "[YELLOW]Level up![]", this);
            Globals.triggerTut(8, false);
            energy += 4;
            if (energy >= maxEnergy) {
                energy = maxEnergy;
            }
            World.addMessage(0, 4, this, false);
            FXEntityList.add(16, x, y, 0, this);
            Audio.playSoundPitched(Audio.FX_APPEAR);
            // Fires only when the call ends at exactly level 5, and only for types 0, 1 and 2.
            if (levelXP == 5) {
                switch (myType) {
                    case 1:
                        myCanvas.unlockAchievement(1);
                        break;
                    case 2:
                        myCanvas.unlockAchievement(2);
                        break;
                    case 0:
                        myCanvas.unlockAchievement(0);
                        break;
                }

            }
        }

    }

    public void initNewGame(int pType) {
        this.fpsRotate = 0.9424777960769379;
        // initialize persistent player stats
        myType = pType;
        // myType must be set before this lookup and before setOurLooks, since both index by it.
        name = Globals.characterNames[myType];
        setOurLooks();

        hasTrinket = -1;
        energy = 1000;

        aiState = 0;
        died = false;
        invisible = false;
        blindedCountdown = 0;
        isBlinded = false;
        mouseAim = false;
        autoAim = true;
        twinStick = false;
        blockMovementCountDown = 0;
        leftPressed = false;
        rightPressed = false;
        downPressed = false;
        upPressed = false;
        altActionPressed = false;
        actionPressed = false;
        hideLocked = false;
        weaponSwapPressed = false;
        weaponSwapLocked = false;
        turnDelay = 0;
        stickOffsetX = 0;
        stickOffsetY = 0;
        stick2OffsetX = 0;
        stick2OffsetY = 0;


        // The default cap of 12 survives only for a type outside 0 to 3. Unlocked item 85 then
        // adds 8 (type 1: 24 + 8 = 32), and item 89 adds 3 to each skill.
        maxEnergy = 12;
        switch (myType) {
            case 0 :
                skillAttack = 3;            // how much damage you do per attack
                skillDefend = 2;            // energy block per hit
                skillTech = 1;                // card base damage
                maxEnergy = 24;
                break;
            case 1 :
                skillAttack = 2;            // how much damage you do per attack
                skillDefend = 2;            // energy block per hit
                skillTech = 2;                // card base damage
                maxEnergy = 24;
                break;
            case 2 :
                skillAttack = 2;            // how much damage you do per attack
                skillDefend = 1;            // energy block per hit
                skillTech = 3;                // card base damage
                maxEnergy = 24;
                break;
            case 3:
                skillAttack = 3;            // how much damage you do per attack
                skillDefend = 1;            // energy block per hit
                skillTech = 3;                // card base damage
                maxEnergy = 18;
                break;
        }
        if (World.unlockedItems[85]) {
            maxEnergy += 8;
        }
        if (World.unlockedItems[89]) {
            skillAttack += 3;
            skillDefend += 3;
            skillTech += 3;
        }

        energy = maxEnergy;        // current energy
        rotate = 0;
        nearBy = 65535;
        nearByDangerLevel = -1;
        nearMonsterX = -1;
        nearMonsterY = -1;

        setAnimation(animationBreath);

        // everything starts with zero XP, and level = 1
        currentXP = 0;
        levelXP = 1;
        skillPoints = 0;

        // Runs after currentXP is zeroed, so targetXP becomes 50.
        calculateTargetXP();
        // initialize inventory (empty)
        for (int c = 0; c < inventory.length; c++) {
            // Fresh slot objects replace the old ones each new game; addInventory, findInventory
            // and the deletion methods all dereference these.
            inventory[c] = new uicards();
            inventory[c].init();
        }
    }

    public final void initNewLevel(int lastTeleporterX, int lastTeleporterY) {
        // Centres the 12-pixel sprite on the teleporter tile (tile*16 + 8 - 6) and lifts it 2
        // pixels. tileY, taken from y + h - 2, then lands on the teleporter row: (ty*16 - 2 + 11)
        // >> 4 = ty.
        setPosition((lastTeleporterX << 4) + 8 - (w >> 1), (lastTeleporterY << 4) - 2);

        this.lastTeleporterX = lastTeleporterX;
        this.lastTeleporterY = lastTeleporterY;
        collisionBoxWidthOffset = 0;
        collisionBoxTopOffset = 0;

        isPushing = false;
        // Facing right matches the base row that setOurLooks sets just below, with flipX left as
        // it was.
        myDirection = 1;

        setOurLooks();

        myOwnerEntity = null;
        inOperating = false;
        setAnimation(animationBreath);


        xSpeed = 64;
        ySpeed = 64;


        aiState = 0;

        visible = true;
        isSick = false;


        fireDelay = 0;


        pathIDX = -1;


        // and set tileX and tileY
        tileX = x >> 4;
        // Tiles are taken from the feet: y + h - 2 lies 2 pixels above the bottom of the 13-pixel
        // sprite.
        tileY = ((y + h - 2) >> 4);

    }

    /**
     * Unlocked item 82 is consumed on death: energy refills, died is cleared and the flag is
     * switched off, so the revival works once.
     */
    public void setDied() {
        died = true;
        if (World.unlockedItems[82]) {
            energy = maxEnergy;
            died = false;
            World.unlockedItems[82] = false;
            World.addMessage(4, "[YELLOW]Web of time[] used", this);
            Globals.triggerTut(24, true);
            myCanvas.unlockAchievement(11);
        }
    }

    @Override
    public void setInvisible(int numberOfTurns, int originItem) {
        // Any invisibility dims the sprite to alpha 64; updateTurn resets alpha from the invisible
        // flag on every call.
        invisibleTurnCount = numberOfTurns;
        invisibleItem = originItem;
        invisible = true;
        alpha = 64;
        // for now, show a single cape effect
        if (invisibleItem == 40) {
            // Item 40 gets a 16x16 sprite cut at the item table's columns 0 and 1 and placed at
            // the player's current feet. Selecting a move ends item 40 invisibility in updateTurn,
            // so the sprite is not moved afterwards.
            extraSprites[0] = new Sprite();
            extraSprites[0].xOffset = Globals.itemProperties[invisibleItem][0];
            extraSprites[0].yOffset = Globals.itemProperties[invisibleItem][1];
            extraSprites[0].w = 16;
            extraSprites[0].h = 16;
            extraSprites[0].x = x;
            extraSprites[0].y = y + h - 16;    // place at ground height
            extraSprites[0].renderPass = renderPass;
        }

    }

    public final void setPosition(int x, int y) {
        this.x = x;
        // Matching the targets to the new position keeps updateAnimation from playing footsteps
        // for the jump.
        this.targetX = x;
        this.y = y;
        this.targetY = y;
        tileX = this.x >> 4;        // where are we?
        tileY = ((this.y + h - 2) >> 4);

    }

    @Override
    public void updateAnimation(PlayerEntity player, World world) {
        // Runs every frame, unlike updateTurn, which handles input turns.
        super.updateAnimation(player, world);
        hasReflection = true;    // just in case
        onScreen = true;
        doneAnimation = true;

        // keep the operating state while operating something
        if (inOperating) {
            aiState = aiOperating;
        }

        // Footsteps play on every frame while the position still differs from the target set in
        // updateTurn.
        if (x != targetX || y != targetY) {
            Audio.playSoundPitched(Audio.FX_FOOTSTEPS);
        }

        handleWalkMovement();


        // flickering
        if (hitCountdown > 0) {
            hitCountdown--;
        }

        if (!died) {

            tileX = x >> 4;
            tileY = ((y + h - 2) >> 4);
            // light around the player
            if (hasTrinket == 0 && !World.hasLight) {
                // The light is centred on the sprite 12 pixels down. Trinket 0 in a world without
                // light uses radii 96 and 48 instead of 32 and 16.
                Light.addLight(x + (w >> 1), y + 12, 96, 4, 0.86f, 0.9f, 0.34f, 0.7f, false);
                Light.addLight(x + (w >> 1), y + 12, 48, 4, 0.86f, 0.9f, 0.34f, 1.0f, false);
            } else {
                Light.addLight(x + (w >> 1), y + 12, 32, 4, 0.86f, 0.9f, 0.34f, 0.7f, false);
                Light.addLight(x + (w >> 1), y + 12, 16, 4, 0.86f, 0.9f, 0.34f, 1.0f, false);
            }


            animateMe();

            // Counts down from 16, so while sick a particle spawns once every 17 frames.
            if (showModifierEffect > 0) {
                showModifierEffect--;
            } else {

                if (isSick) {
                    FXEntityList.add(14, x + getMyRandomValue(w) - 4, y, 1, this);
                }
                showModifierEffect = 16;
            }

            // finally add render temporary sprites
            if (invisible && invisibleItem == 40) {
                // add the cape instead
                World.addShadow(x - 1, y + h - 2, this);
                // With the cape, only the cape sprite is drawn, not the player.
                SpriteList.addSprite(extraSprites[0]);
            } else if (visible) {
                World.addShadow(x - 1, y + h - 2, this);
                SpriteList.addSprite(this);
            }
        }

    }


    @Override
    public void updateTurn(PlayerEntity player, World world) {
        // start with the target on our current position
        targetX = x;
        // The target starts on the current position, so any path that picks no move leaves nothing
        // to walk.
        targetY = y;
        boolean move = false;

        alpha = 255;
        if (invisible) {
            alpha = 64;
        }

        if (turnDelay > 0) {
            turnDelay--;
        } else {

            // Turn-counted invisibility with no item (invisibleItem below 0) ticks down here; once
            // the count reaches 0 it ends and alpha is restored.
            if (invisibleTurnCount > 0 && invisibleItem < 0) {
                invisibleTurnCount--;
                invisible = true;
            } else if (invisibleItem < 0) {
                invisible = false;
                alpha = 255;
            }
            // A skipped turn still advances the world turn and adds the same two-call pause as a
            // move.
            if (skipTurn > 0) {
                skipTurn--;
                World.GameStateTurn++;
                turnDelay += 2;
                return;
            }


            // here we ask for player input
            if (leftPressed) {
                // Each move is exactly one 16-pixel tile; only the first held direction in this
                // order is used.
                targetX -= 16;
                faceDirection(3);
                move = true;
            } else if (rightPressed) {
                targetX += 16;
                faceDirection(1);
                move = true;
            } else if (upPressed) {
                targetY -= 16;
                faceDirection(0);
                move = true;
            } else if (downPressed) {
                targetY += 16;
                faceDirection(2);
                move = true;
            } else {    // no movement key pressed, update invisibility cape
                // Standing still with the cape (item 40) counts from 16 down to 0 over idle calls.
                // The next idle call resets the count and advances the world turn, so waiting
                // passes one world turn every 17 idle calls.
                if (invisible && (invisibleItem >= 0)) {
                    if (invisibleItem == 40) {
                        if (invisibleTurnCount <= 0) {
                            invisibleTurnCount = 16;
                            World.GameStateTurn++;

                            return;
                        } else {
                            invisibleTurnCount--;
                        }
                    }
                }
            }

            // now if a move was selected, check for occupation
            if (move) {
                // Any chosen move drops cape invisibility at once, even when the move is then
                // blocked.
                if (invisibleItem == 40) {
                    invisible = false;
                    invisibleTurnCount = 0;
                    invisibleItem = -1;
                }
                // check if blindness is still in effect
                if (blindedCountdown > 0) {
                    blindedCountdown--;
                } else {
                    isBlinded = false;
                }

                // The pause and the FOV recalculation also apply to blocked moves, so bumping into
                // something costs the same pause.
                turnDelay += 2;
                World.recalculateFOV = true;


                // Probes the tile under the target's horizontal centre at its bottom edge (targetY
                // + h).
                if (World.isOccupied((targetX + (w >> 1)) >> 4, (targetY + h) >> 4)) {
                    EntitySprite target = World.getOccupant((targetX + (w >> 1)) >> 4, (targetY + h) >> 4);

                    if (target != null) {
                        // Occupants with aiState 903 or above are not interacted with but still
                        // block. With settings[12] of 0, triggerInteraction runs when the occupant
                        // has neither allowed actions nor items, and otherwise the play-card UI
                        // opens. Any other value opens the deck with the occupant's actions and
                        // starts an attack from our tile to theirs.
                        if (target.aiState < 903) {
                            if (target.settings[12] == 0) {
                                if (target.allowedActions == null && target.allowedItems == null) {
                                    target.triggerInteraction();
                                } else {
                                    uiplaycard.init(target, true);
                                }

                            } else {
                                uideck.init(target, target.allowedActions);
                                uideck.attackAlien((targetX + (w >> 1)) >> 4, (targetY + h) >> 4, tileX, tileY);

                            }
                        }
                    }
                    // occupied, so don't move
                    targetX = x;
                    targetY = y;
                    move = false;

                } else if (World.isSolidTile((targetX + (w >> 1)) >> 4, (targetY + h) >> 4)) {
                    // occupied, so don't move
                    targetX = x;
                    targetY = y;
                    move = false;
                }

                // if move is true (could be changed if colliding with something) then update turngameplay
                if (move) {
                    // Only a move that actually happens ticks modifier cards and advances the
                    // world turn.
                    useModifierInventory();
                    World.GameStateTurn++;

                    // Sickness takes 1 energy on turns where WorldTurnTicks is a multiple of 60,
                    // and never when energy is 1 or less, so it cannot kill.
                    if (World.WorldTurnTicks % 60 == 0 && isSick) {
                        if (energy > 1) {
                            decreaseEnergy(1);
                            lastAttacker = this;
                        }
                    }

                }
            }
        }
        // Rooms are 14 tiles square, so tile 30,5 marks room 2,0; this runs on every call,
        // including calls spent in the pause.
        World.setRoomVisited(tileX / 14, tileY / 14);

    }

    @Override
    public void updateTurnRespond() {
        // check if there was healing on this tile..if so, give health
        int healing = 0;

        // Healing is applied before damage, clamped at the cap, and the damage is then taken from
        // that value.
        healing = World.getPlayerHealing(tileX, tileY);
        if (healing > 0) {
            increaseEnergy(healing);
        }

        int damage = 0;
        int damageType = 0;

        damage = World.getPlayerDamage(tileX, tileY);
        damageType = World.getPlayerDamageType(tileX, tileY);

        if (damage > 0) {
            // Trinket 2 gives a 15% chance to subtract a random part of the damage; the clamp
            // keeps the result from going below 0.
            if (hasTrinket == 2 && getMyRandomValue(100) < 15) {
                damage -= getMyRandomValue(damage);
                if (damage <= 0) {
                    damage = 0;
                }
            }
        }

        EntitySprite oldAttacker = World.getDamageDealer(tileX, tileY);

        // A pending succubus effect turns this turn's raw damage into healing and is consumed, so
        // the later reductions work on 0.
        if (isSuccubus) {
            increaseEnergy(damage);
            isSuccubus = false;
            damage = 0;
        }
        // Item 27 in the inventory cancels damage of types 1 and 2 from a known dealer, except
        // during world event 8.
        int idx = findInventory(27);

        if (oldAttacker != null) {
            if (damageType == 1 || damageType == 2) {
                if (idx >= 0 && World.worldEvent != 8) {
                    damage = 0;
                }
            }

            // Unlocked item 76 cancels damage from a dealer flagged isPlayer.
            if (World.unlockedItems[76] && oldAttacker.isPlayer) {
                damage=0;
            }
        }


        // Quadrupling comes before the halving items, so 3 type-1 damage becomes 12 and then 6
        // with item 36.
        if (damageType == 1 && World.worldEvent == 8) {
            damage <<= 2;
        }

        // equipped items that halve damage of a given type
        if (damageType == 1) {
            // Items 36, 37 and 38 halve damage of types 1, 6 and 9, rounding down, so 7 becomes 3
            // and 1 becomes 0.
            idx = findInventory(36);
            if (idx >= 0) {
                if (damage == 1) {
                    damage = 0;
                } else {
                    damage >>= 1;
                }
            }
        }
        if (damageType == 6) {
            idx = findInventory(37);
            if (idx >= 0) {
                if (damage == 1) {
                    damage = 0;
                } else {
                    damage >>= 1;
                }
            }
        }

        if (damageType == 9) {
            idx = findInventory(38);
            if (idx >= 0) {
                if (damage == 1) {
                    damage = 0;
                } else {
                    damage >>= 1;
                }
            }
        }

        if (invisible) {
            // Invisibility blocks all damage except on tiles whose floor is a hazard.
            if (!World.getTile(tileX, tileY).hasFloorHazard) {

                damage = 0;
            }

        }

        // a sick attacker can make us sick
        if (oldAttacker != null) {
            // A sick dealer always infects with type 9 damage, and otherwise with 20% on its own
            // random source. This runs even when the damage was cancelled.
            if (oldAttacker.isSick && !isSick && !World.unlockedItems[97]) {
                if (damageType == 9 || oldAttacker.getMyRandomValue(100) < 20) {
                    isSick = true;
                    Globals.triggerTut(25, true);
                }
            }
        }


        if (damage > 0) {
            energy -= damage;
            // Taking damage also drops the current path.
            pathIDX = -1;
            World.addMessage(0, -damage, this, true);
            Audio.playSoundPitched(Audio.FX_GRUNTHURT1);

            myCanvas.heroCard.damageDoneCountdown = 255;
            myCanvas.heroCard.damageDone = -damage;
            hitCountdown = 8;
        }

        // At zero energy, a monster killer of myType 1 is counted by subType, and then setDied may
        // revive the player through unlocked item 82.
        if (energy <= 0) {
            lastAttacker = World.getDamageDealer(tileX, tileY);
            energy = 0;
            if (lastAttacker != null) {
                if (lastAttacker.myType == 1) {
                    PlayerProfile.killedByStats[lastAttacker.subType]++;
                }
            }
            setDied();
        }


    }

    public void useInventoryByIdx(int idx) {
        // Spends one turn of the slot's card and removes it at 0; the removal shifts later slots
        // left.
        inventory[idx].cardTurns--;
        if (inventory[idx].cardTurns <= 0) {
            deleteInventoryByIDX(idx);
        }
    }

    public void useModifierInventory() {
        // Ticks only cardType 5 cards, once per completed move. When one expires, the shift
        // refills its slot, so the index steps back to check the card now there. An expiring card
        // 51 also ends its invisibility by clearing invisibleItem.
        for (int inventoryIDX = 0; inventoryIDX < inventory.length; inventoryIDX++) {
            if (inventory[inventoryIDX].inUse && inventory[inventoryIDX].cardType == 5) {
                inventory[inventoryIDX].cardTurns--;
                if (inventory[inventoryIDX].cardTurns <= 0) {
                    if (inventory[inventoryIDX].myCardIdx == 51) {
                        invisibleItem = -1;
                    }
                    deleteInventoryByIDX(inventoryIDX);
                    inventoryIDX--;    // try again
                }
            }

        }

    }

}
