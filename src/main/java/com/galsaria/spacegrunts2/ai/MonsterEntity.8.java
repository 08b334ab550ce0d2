package com.galsaria.spacegrunts2.ai;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Audio;

public class MonsterEntity extends EntitySprite {

    @Override
    public final void updateTurnRespond() {
        super.updateTurnRespond();
        // States 903 and above skip all tile handling, so no tile damage or EMP is ever applied to
        // them here.
        if (aiState >= 903) {
            return;
        }
        if (myType == 1) {
            // For type 1 the tile is recomputed from the target position, using the horizontal
            // centre and a point 2 pixels above the bottom. With targetX=40, w=16 this gives 48>>4
            // = tile 3; with targetY=30, h=16 it gives 44>>4 = tile 2.
            int tempCenterX = targetX + (w >> 1);
            int tempCenterY = targetY + h - 2;
            tileX = tempCenterX >> 4;
            tileY = tempCenterY >> 4;
        }
        // Check tile damage
        int monsterDamage = World.getMonsterDamage(tileX, tileY);
        int monsterDamageType = World.getMonsterDamageType(tileX, tileY);
        EntitySprite damageDealer = World.getDamageDealer(tileX, tileY);

        // a genocided species takes its full energy as damage
        if (myType == 1 && subType == World.genocidedSpecies) {
            // This still has to pass the settings[6] threshold below, so it only lands if
            // maxEnergy is at least that value.
            monsterDamage = maxEnergy;
            monsterDamageType = 4;
        }
        // the first hit heals instead of doing damage
        if (isSuccubus) {
            // The flag is cleared on the first update even when the tile deals 0, so a later real
            // hit is never absorbed.
            increaseEnergy(monsterDamage);
            isSuccubus = false;
            monsterDamage = 0;
        }
        // MAIN TILE DAMAGE
        if (monsterDamage > 0 && monsterDamage >= settings[6]) {
            // non-player damage of type 1 is ignored when settings[22] is 21
            if (!((damageDealer != null && !damageDealer.isPlayer && monsterDamageType == 1 && settings.length >= 22) && (settings[22] == 21))) {
                // subtype 12 of type 1 ignores damage dealt by type 21
                if (!(myType == 1 && subType == 12 && damageDealer != null && damageDealer.myType == 21)) {
                    // Damage type 10 only angers the monster; with damage zeroed, the per-type
                    // branches that require damage above 0 deal nothing.
                    if (monsterDamageType == 10) {
                        isAngry = true;
                        monsterDamage = 0;
                    }
                    // Cleared before the switch; only types 12, 13, 14 and the default branch set
                    // it again.
                    justGotHit = false;

                    switch (myType) {
                        case 2:
                            if (subType == 12 || subType == 10 || subType == 11)    // these subtypes are invulnerable
                            {
                                // These subtypes are reset to 999 on each hit rather than losing
                                // energy.
                                energy = 999;
                            } else {
                                energy -= monsterDamage;
                                if (energy <= 0) {
                                    // Energy is clamped to 0 only when the damage type is not 3, 1
                                    // or 9; those types leave it negative.
                                    if (monsterDamageType != 3) {
                                        if (monsterDamageType != 1) {
                                            if (monsterDamageType != 9) {
                                                energy = 0;
                                            }
                                        }
                                    }
                                }
                            }
                            break;

                        // These types take no tile damage here, but the EMP check after the switch
                        // still runs for them.
                        case 3:
                        case 6:
                        case 9:
                        case 20:
                        case 27:
                        case 29:
                        case 35:
                        case 36:
                            break;

                        case 12:
                            if (monsterDamage > 0 && monsterDamage >= settings[6]) {
                                hitCountdown = 3;
                                energy -= monsterDamage;
                                int damage = -monsterDamage;
                                World.addMessage(0, damage, this, true);
                                // The alien card only records the damage when its owner is this
                                // same entity, matched by UID.
                                if (myCanvas.alienCard.cardOwner != null) {
                                    if (myCanvas.alienCard.cardOwner.getUID() == getUID()) {
                                        myCanvas.alienCard.damageDoneCountdown = 255;
                                        myCanvas.alienCard.damageDone = damage;
                                    }

                                }
                            }
                            justGotHit = true;
                            if (energy <= 0) {
                                energy = 0;
                                if (aiState == 903) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
                                    }
                                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                                    died = true;
                                    allowedActions = null;
                                    World.setUnoccupiedTile(tileX, tileY);
                                } else {
                                    die();
                                }
                            }
                            break;

                        case 13:
                        case 14:
                            if (monsterDamage > 0 && (monsterDamage >= settings[6] || monsterDamageType == 2)) {
                                hitCountdown = 3;
                                energy -= monsterDamage;
                            }
                            justGotHit = true;
                            if (energy <= 0) {
                                // The tile is freed before die() so the cell is unoccupied in the
                                // same turn.
                                World.setUnoccupiedTile(tileX, tileY);
                                die();
                            }
                            break;

                        case 15:
                        case 16:
                            break;

                        default:
                            if (monsterDamage > 0 && monsterDamage >= settings[6]) {
                                hitCountdown = 3;
                                int damage = -monsterDamage;
                                // The number shown is capped at the energy that was left: with
                                // energy 5 and damage 12, the message shows -5 while energy
                                // becomes -7.
                                if (monsterDamage > energy) {
                                    damage = -energy;
                                }
                                energy -= monsterDamage;
                                World.addMessage(0, damage, this, true);
                                if (myCanvas.alienCard.cardOwner != null) {
                                    if (myCanvas.alienCard.cardOwner.getUID() == getUID()) {
                                        myCanvas.alienCard.damageDoneCountdown = 255;
                                        myCanvas.alienCard.damageDone = damage;
                                    }
                                }
                                // Each type family gets its own hit effect: 10 particles plus one
                                // marker effect, or a sound.
                                if (myType == 4) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 1, this);
                                    }
                                    FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 100, this);
                                } else if (myType == 5 || myType == 0 || myType == 11) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 4, this);
                                    }
                                    FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 103, this);
                                } else if (myType == 18 || myType == 22) {
                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 3, this);
                                    }
                                    Audio.playSoundPitched(Audio.FX_GORESPLAT);
                                } else if (myType == 17) {
                                    if (subType == 3) {
                                        Audio.playSoundPitched(Audio.FX_GLASS);
                                    } else {
                                        Audio.playSoundPitched(Audio.FX_DEBRISTONES);
                                    }
                                } else {

                                    for (int j = 0; j <= 9; j++) {
                                        FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
                                    }
                                    FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 101, this);
                                    if (myType == 1 && w >= 16 || h >= 16) {
                                        for (int j = 0; j < 3; j++) {
                                            FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 104, this);
                                        }

                                    }
                                    Audio.playSoundPitched(Audio.FX_MONSTERHURT1 + getMyRandomValue(2));
                                }
                                if (myType == 1) {
                                    // A hit wakes an idle type 1 monster from state 0 into state
                                    // 4; other states are kept.
                                    if (aiState == 0) {
                                        aiState = 4;
                                    }

                                }
                            }

                            justGotHit = true;

                            // Energy is clamped to 0 only here, right before death, so it is never
                            // negative afterwards for these types.
                            if (energy <= 0 && aiState < 903) {
                                energy = 0;
                                turnCount = 0;
                                die();
                            }
                            break;
                    }

                    // EMP only applies when this tile's damage got past every check above. It puts
                    // a living monster into state 800 for 16 countdown steps.
                    if (settings[8] == 1) // check emp damage
                    {
                        if (aiState < 903) {
                            if (!died) {
                                if (World.getEMPDamage(tileX, tileY) > 0) {
                                    aiState = 800;
                                    aiCountdown = 16;
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    public void useItem(int itemID, int power) {
        // Item 4 restores full energy. Item 5 adds power with no cap at maxEnergy. Other ids do
        // nothing.
        if (itemID == 4) {
            energy = maxEnergy;
        } else if (itemID == 5) {
            energy += power;

        }
    }

}
