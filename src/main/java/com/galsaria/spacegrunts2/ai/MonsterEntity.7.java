package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uideck;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;

/**
 * Turn logic shared by every monster kind; myType picks the behaviour, and aiState, aiCountdown
 * and subType are read differently by each kind.
 */
public class MonsterEntity extends EntitySprite {
	/**
	 * Turns in a row that an alerted monster found no move target; once this exceeds settings[19]
	 * it drops back to idle.
	 */
	public int lostPlayerFromSightCount = 0;
	/**
	 * When true, this monster keeps taking turns even on unseen tiles or off screen.
	 */
	public boolean selfHandleOffScreen = false;

	@Override
	public final void updateTurn(PlayerEntity p, World world) {
		// The base turn runs first, so everything below sees its results.
		super.updateTurn(p, world);

	    // Unless the monster handles this itself, it acts only on a tile the player has seen and
	    // only while on screen; otherwise turnCount resets and the turn ends.
	    if (!selfHandleOffScreen) {
			if (!World.getTile(tileX, tileY).seenByPlayer) {
				turnCount = 0;
				return;
			}

			if (!onScreen) {
				turnCount = 0;
				return;
			}
		}

		switch (myType) {
        case 0: {
            if (aiState == 4 && isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
                Globals.triggerTut(4, false);
			}

			if (aiState == 4 && isPlayerSurroundingUs(p, tileX, tileY, 1, true) && PlayerEntity.hasTrinket == 4) {
				triggerInteraction();
			}

        } break;
		
        case 1: {
		    // While frozen, the whole turn is skipped, including the spawning at the end of this
		    // case, until the countdown runs out.
		    if (isFrozen) {
			    isFronzeCountdown--;
			    if (isFronzeCountdown <= 0) {
					isFrozen = false;
				    Audio.playSoundPitched(Audio.FX_ICEBREAK);
					// Runs four times, for m = 3 down to 0.
					for (int m = 4; --m>=0;) {
						FXEntityList.add(1, x+getMyRandomValue(w), y+getMyRandomValue(h), 102, this);
					}					
			    }
			    return;
		    }

            switch (aiState) {
				case 0: {
				    World.setTileOccupied(tileX, tileY, this);

				    moveToTileX = -1;
				    moveToTileY = -1;
				    // When settings[23] is 1, an adjacent player (no diagonals) is attacked with a
				    // settings[12]% chance. Otherwise the player's tile becomes the move target,
				    // which switches to the chase state below.
				    if (settings[23] == 1) {
					    if (isPlayerSurroundingUsNonDiagonally(p, tileX, tileY, 1)) {
						    // yes, try if we can attack him
						    if (getMyRandomValue(100) <= settings[12]) {
							    uideck.init(this, allowedActions);
							    uideck.attackPlayer(this);
						    } else {
							    moveToTileX = myCanvas.myPlayer.tileX;
							    moveToTileY = myCanvas.myPlayer.tileY;
						    }
					    } else if (!isSleepy) {
						    // wander around
						    World.setUnoccupiedTile(tileX, tileY);

						    // A blocked direction turns the monster for the next turn: up to left,
						    // right to up, down to right, left to down. The target stays unchanged
						    // this turn.
						    switch (myDirection) {
							    case 0: { // up?
								    if (!World.isSolidTile(tileX, tileY - 1) && !World.isOccupied(tileX, tileY-1)) {
									    targetX = x;
									    targetY = y - 16;
								    } else {
									    myDirection = 3;
								    }
								    break;
							    }
							    case 1: { // right?
								    if (!World.isSolidTile(tileX + 1, tileY) && !World.isOccupied(tileX + 1, tileY)) {
									    targetX = x + 16;
									    targetY = y;
									    flipX = false;
								    } else {
									    myDirection = 0;
								    }
								    break;
							    }
							    case 2: { // down?
								    if (!World.isSolidTile(tileX, tileY + 1) && !World.isOccupied(tileX, tileY+1)) {
									    targetX = x;
									    targetY = y + 16;
								    } else {
									    myDirection = 1;
								    }
								    break;
							    }
							    case 3: { // left?
								    if (!World.isSolidTile(tileX - 1, tileY) && !World.isOccupied(tileX - 1, tileY)) {
									    targetX = x - 16;
									    targetY = y;
									    flipX = true;
								    } else {
									    myDirection = 2;
								    }
								    break;
							    }
						    }
						    // Reserves the tile under the target's horizontal centre and feet.
						    // Example: targetX 32, w 16 gives (32+8)>>4 = 2.
						    World.setTileOccupied((targetX + (w>>1)) >> 4, (targetY + (h-2)) >> 4, this);
					    }
				    } else {
					    checkOurTriggers();
				    }

				    if (isAngry && !Globals.tutorialSeen[17] && isPlayerSurroundingUs(p, tileX, tileY, 6, false)) {
					    Globals.triggerTut(17, false);
				    }

				    // found a spot to move to, start seeking
				    if (moveToTileX != -1) {
					    // Any move target chosen above starts the chase with a fresh lost-sight
					    // count.
					    aiState = 4;
					    lostPlayerFromSightCount = 0;
				    }
				} break;
				
				case 4: {
				    // Each turn, the chase continues only on a settings[11]% roll or when angry.
				    // Otherwise the monster keeps its target, and lostPlayerFromSightCount is left
				    // as is.
				    if (getMyRandomValue(100) < settings[11] || isAngry) { // our self alert chance.
				    		World.setUnoccupiedTile(tileX, tileY);
						    moveToTileX = -1;
						    moveToTileY = -1;

						    checkOurTriggers();

						    // Nothing was found by the triggers this turn, which counts towards
						    // losing the player.
						    if (moveToTileX < 0) {
							    lostPlayerFromSightCount++;
						    } else {
							    lostPlayerFromSightCount = 0;

							    int toX = moveToTileX<<4;
							    int toY = moveToTileY<<4;
								// set direction to 'no direction' , like when we spawn.
								myDirection = -1;

								targetPlayer(toX, toY, world, false);
							    // check if we invade the player spot
							    if (invadingPlayerSpot(p)) {
								    targetY = y;
									targetX = x;
								    if (!p.invisible && getMyRandomValue(100) <= settings[12]) {
									    uideck.init(this, allowedActions);
									    uideck.attackPlayer(this);
									}
							    } else if (isAngry && World.unlockedItems[79] && isPlayerSurroundingUs(p, x, y, 4, false)) {
									isAngry = false;
							    }
						    }

						    World.setTileOccupied( ((targetX + (w>>1)) >> 4), ((targetY+(h-2)) >> 4), this);
						}

				    if (targetX < x) {
					    flipX = true;
				    } else if (targetX > x) {
					    flipX = false;
				    }

				    // && binds tighter than ||. Losing sight always returns to idle; with
				    // unlockedItems[80] set, there is also an 80% chance each turn.
				    if (lostPlayerFromSightCount > settings[19] || (World.unlockedItems[80]) && getMyRandomValue(100) < 80) {
					    aiState = 0;
				    }
				} break;
				
				// A hidden spawn appears only when the player is within 3, visible, and its tile
				// is free.
				case 5: { // once spawned in, we need this.
				    if (isPlayerSurroundingUs(p, tileX, tileY, 3, false) && !World.isOccupied(tileX, tileY) && !p.invisible) {
					    World.setTileOccupied(tileX, tileY, this);
					    FXEntityList.add(16, this.x, this.y, 0, this);
						if (subType == 18) {
							Audio.playSoundPitched(Audio.FX_BIGROAR);
							if (World.isFirstHunter) {
								Globals.triggerTut(27, true);
								World.isFirstHunter = false;
							}
						} else {
					    	Audio.playSoundPitched(Audio.FX_APPEAR);
						}
					    visible = true;
						aiState = 0;
				    }
				} break;
				
				case 6: { // mimic.
					if (isPlayerSurroundingUsNonDiagonally(p, tileX, tileY, 1) && !p.invisible) {
						// reveal our real shape
						baseXOffset = xOffset = alienBaseTypes[subType][0];
						baseYOffset = yOffset = alienBaseTypes[subType][1];
						w = alienBaseTypes[subType][2];
						h = alienBaseTypes[subType][3];
						
						aiState = 0;
						Audio.playSoundPitched(Audio.FX_MIMIC);
						uideck.init(this, allowedActions);
						uideck.attackPlayer(this);
					}
				} break;
				
				case 7: {
					if (isPlayerSurroundingUsNonDiagonally(p, tileX, tileY, 1) && !p.invisible) {
						if (p.x < x) {
							flipX = true;
						} else {
							flipX = false;
						}
						aiState = 8;
						setAnimation(3);
						for (int i = 3; i >= 0; i--) {
							FXEntityList.add(1, x + getMyRandomValue(8), y + getMyRandomValue(8), 103, this);
						}
						Audio.playSoundPitched(Audio.FX_DEBRISTONES);
						visible = true;
					}
				} break;
				
				// Counts aiCountdown down to 0, then one more turn before returning to idle.
				case 800: {
				    // momentary stun
				    if (aiCountdown > 0) {
					    aiCountdown--;
					} else {
					    aiState = 0;
				    }
				} break;
            }

			if (subType == 7 && getMyRandomValue(100) < 10) {
				MonsterEntityList.add(15, tileX, tileY, 0, this);
			} else if (subType == 12 && getMyRandomValue(100) < 18) {
				MonsterEntityList.add(21, tileX, tileY, 1, this);
			}
        } break;
		
        case 3: {
			if (aiState == 2 && !isPlayerSurroundingUs(p, tileX, tileY, 1, true)) {
			    aiState = 0;
			}
		
			// Only subType 5 runs the rotating beam below.
			if (subType != 5) break;

		    // The beam flips between vertical (0) and horizontal (1) every third turn, because
		    // aiCountdown is reset to 2. The old line's hazard is cleared before the flip.
		    if (aiCountdown > 0) {
			    aiCountdown--;
		    } else {
				if (!World.hasFiremanApp) {
					// clear the hazard line of the previous direction
					switch (myDirection) {
					case 0: {
					    // Each arm covers up to 3 tiles and stops at the first solid tile.
					    // startX/startY and targetX/targetY keep the pixel ends of the beam.
					    for (int ty = tileY - 1; !World.isSolidTile(tileX, ty) && ty > tileY - 4; ty--) {
						    World.setFloorHazard(tileX, ty, false);
						    startY = ty<<4;
						}
					    for (int ty = tileY + 1; !World.isSolidTile(tileX, ty) && ty < tileY + 4; ty++) {
						    World.setFloorHazard(tileX, ty, false);
						    targetY = ty<<4;
						}
					} break;
					case 1: {
					    for (int tx = tileX - 1; !World.isSolidTile(tx, tileY) && tx > tileX - 4; tx--) {
						    World.setFloorHazard(tx, tileY, false);
						    startX = tx<<4;
						}
					    for (int tx = tileX + 1; !World.isSolidTile(tx, tileY) && tx < tileX + 4; tx++) {
						    World.setFloorHazard(tx, tileY, false);
						    targetX = tx<<4;
						}
					} break;
					}
				}

			    if (myDirection == 0) {
				    myDirection = 1;
				} else {
				    myDirection = 0;
			    }
			    aiCountdown = 2;
		    }

			// With trinket 3, the beam still rotates but deals no damage and marks no tiles.
			if (PlayerEntity.hasTrinket == 3) return;
				
			// set damage, floorHazard and highlight on tiles
			switch (myDirection) {
			case 0: {
			    for (int ty = tileY - 1; !World.isSolidTile(tileX, ty) && ty > tileY - 4; ty--) {
				    World.addDamagePlayer(tileX, ty, 4, this, 2);
				    World.addDamageMonsters(tileX, ty, 4, this, 2);
				    World.setFloorHazard(tileX, ty, true);
				    World.highLightMap(tileX, ty, 255);
				    startY = ty<<4;
				}
			    for (int ty = tileY + 1; !World.isSolidTile(tileX, ty) && ty < tileY + 4; ty++) {
				    World.addDamagePlayer(tileX, ty, 4, this, 2);
				    World.addDamageMonsters(tileX, ty, 4, this, 2);
				    World.setFloorHazard(tileX, ty, true);
				    World.highLightMap(tileX, ty, 255);
				    targetY = ty<<4;
				}
			} break;
			case 1: {
			    for (int tx = tileX - 1; !World.isSolidTile(tx, tileY) && tx > tileX - 4; tx--) {
				    World.addDamagePlayer(tx, tileY, 4, this, 2);
				    World.addDamageMonsters(tx, tileY, 4, this, 2);
				    World.setFloorHazard(tx, tileY, true);
				    World.highLightMap(tx, tileY, 255);
				    startX = tx<<4;
				}
			    for (int tx = tileX + 1; !World.isSolidTile(tx, tileY) && tx < tileX + 4; tx++) {
				    World.addDamagePlayer(tx, tileY, 4, this, 2);
				    World.addDamageMonsters(tx, tileY, 4, this, 2);
				    World.setFloorHazard(tx, tileY, true);
				    World.highLightMap(tx, tileY, 255);
				    targetX = tx<<4;
				}
			} break;
			}
		} break;
		
        case 6: {
			energy--;
			if (energy == 0) {
				die();
				died = true;
			}
        } break;
		
        case 7: {
			energy--;
			if (energy == 0) {
				die();
				died = true;
			}
	            // 45 particles, one every 8 degrees from 0 to 352.
	            for (int j = 0; j < 360; j += 8) {
		            FXEntityList.add(6, x + (w>>1), y + (h>>1), j, this);
		        }

	            if (fireDelay > 0) {
		            fireDelay--;
		        } else {
	                Audio.playSoundPitched(Audio.FX_SIGNALBOMB);
	                // The signal sound then repeats every 49 turns.
	                fireDelay = 48;
				}				
        } break;
		
        case 8: {
			if (World.world != 12) {
				// About a 1 in 400 chance per turn.
				if (getMyRandomValue(400) < 1) {
					MonsterEntityList.add(36, tileX, tileY, 0, this);
				}
			}			
        } break;
		
        case 9: {
			if (isPlayerSurroundingUs(p, tileX, tileY, 1, true)) {
				World.setRadar(tileX, tileY, 2);
				// Without exit power, a subType of 0 or below shows the tutorial and stays shut.
				if (!WorldGenerator.exitHasPower && subType <= 0) {
					Globals.triggerTut(46, true);
					break;
				}
				
				if (aiState != 2) {
					Audio.playSoundPitched(Audio.FX_OPENDOOR);
				}
				aiState = 2;
				
				if (subType == 1) {
					Globals.triggerTut(32, true);
				} else {
					Globals.triggerTut(5, false);
				}
			} else {
				// The door closes only once the player is more than 3 tiles away, and only if
				// powered or subType 1.
				if (!isPlayerSurroundingUs(p, tileX, tileY, 3, true) && (WorldGenerator.exitHasPower || subType == 1)) {
					aiState = 0;
				}
			}
        } break;
		
        case 10: {
			// Cycles through 0, 1, 2. Damage happens only in state 1. Trinket 3 or the fireman app
			// holds the state at 2, so it never damages.
			aiState++;
			if (aiState == 3) {
				aiState = 0;
			}
			if (PlayerEntity.hasTrinket == 3 || World.hasFiremanApp) {
				aiState = 2;
			}

			if (aiState == 1) {
				World.addDamagePlayer(tileX, tileY, 1, this, 2);
				World.addDamageMonsters(tileX, tileY, 1, this, 2);
			}
        } break; 
		
        case 12: {
			if (getMyRandomValue(100) <= settings[11] && aiState < 903 && isPlayerSurroundingUs(p, tileX, tileY, 1, false)) {
			    if (getMyRandomValue(100) < 25) {
				    die();
			    }
		    }
        } break;
        // No break here, so subType 13 also runs the countdown and explosion of case 14. The
        // myType checks inside pick damage and spawns for each type.
        case 13: {
			if (aiState < 903 && getMyRandomValue(100) <= settings[11] && fireAmmoCount > 0) {
				spawnAroundUs(7, 25);
				fireAmmoCount--;
			}
		}
        case 14: {
			if (aiState == 903) {
			    aiCountdown--;

			    if (aiCountdown < 0) {
				    World.setUnoccupiedTile(tileX, tileY);

					Audio.playSoundPitched(Audio.FX_EXPLODE);
					FXEntityList.add(17, x, y, 0, this);
					MonsterEntityList.add(23, tileX, tileY, 999, null);

				    int spawnChance = 100;
			
				    // loop in a 2 square radius
				    for (int bx = tileX - 2; bx <= tileX + 2; bx++) {
					    for (int by = tileY - 2; by <= tileY + 2; by++) {
                            if (World.getTile(bx, by).tile != 1) {
                                World.destroyTile(bx, by);
                                if (!World.isSolidTile(bx, by)) {
                                    if (myType == 14) {
							            World.addDamageMonsters(bx, by, 10, this, 6);
							            World.addDamagePlayer(bx, by, 10, this, 6);
							        } else {
							            World.addDamageMonsters(bx, by, 3, this, 1);
							            World.addDamagePlayer(bx, by, 3, this, 1);
								    } 
								    // Each spawn lowers the chance for later tiles by 10: 100, 90,
								    // 80...
								    if (myType == 13 && !World.isOccupied(bx, by) && getMyRandomValue(100) <= spawnChance) {
								        MonsterEntityList.add(15, bx, by, 0, this);
										// lower spawn chance.
										spawnChance -= 10;
							        }
				                }
							}
					    }
				    }

				    if (myType == 14) {
			            for (int j = 0; j < 360; j += 8) {
						    FXEntityList.add(6, x + 8, y + h-3, j, this);
						}

					    MonsterEntityList.add(36, tileX, tileY, 0, this);
				    }
				    World.setScreenshake(4);
				    died = true;
			    }
		    }
		} break;
		
        case 15: {
			World.addDamagePlayer(tileX, tileY, 1, this, 1);
			World.addDamageMonsters(tileX, tileY, 1, this, 1);
			aiCountdown--;
			if (aiCountdown <= 0) {
				died = true;
			}
		} break;

        case 16: {
			World.setDamagePlayer(tileX, tileY, 1, this, 2);
			World.setDamageMonsters(tileX, tileY, 1, this, 2);

			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
			    int attempts = 3;
			    // Up to 3 random neighbours, which may repeat. Each non-solid tile whose floor is
			    // not destroyed gets a new copy, then this one dies and clears its hazard.
			    while (--attempts>=0) {
				    targetX = tileX;
				    targetY = tileY;
				    switch (getMyRandomValue(4)) {
					    case 0: {
						    targetY = tileY - 1;
						} break;
					case 1: {
					    targetX = tileX + 1;
					} break;
					case 2: {
					    targetY = tileY + 1;
					} break;
					case 3: {
					    targetX = tileX - 1;
					} break;
				    }
				    if (!World.isSolidTile(targetX, targetY) && !World.isFloorDestroyed(targetX, targetY)) {
					    MonsterEntityList.add(16, targetX, targetY, 0, this);
					}
				}
			    died = true;
			    World.setFloorHazard(tileX, tileY, false);
			}			
		} break;

        case 19: {
			switch (World.sporeTypes[subType]) {
				case 1: {
					World.addHealingPlayer(tileX, tileY, 1, this);
				} break;
				case 2: {
					World.addDamagePlayer(tileX, tileY, 1, this, 3);
					World.addDamageMonsters(tileX, tileY, 1, this, 3);
				} break;
				case 3: {
					World.addSignal(tileX, tileY, 200, 0);
					World.addDamageMonsters(tileX, tileY, 1, this, 10);
				} break;
			}

			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
				died = true;
			}
		
        } break;
        case 21: {
			aiCountdown--;
			if (aiCountdown <= 0) {
				die();
			}
		} break;
        case 22: {
			if (getMyRandomValue(100) <= settings[11] && aiState < 903 && isPlayerSurroundingUs(p, tileX, tileY, 1, false)) {
			    if (getMyRandomValue(100) < 25) {
				    uideck.init(this, allowedActions);
					uideck.attackPlayer(this);
				}
			}
		} break;
		
        case 24: {
			if (aiCountdown > 0) {
				aiCountdown--;
			}
			if (aiState == 1) {
			    if (aiCountdown <= 0) {
					visible = true;
				    aiState = 2;
				}
			}
		} break;
		
        case 25: {
			if (isPlayerSurroundingUs(p, tileX, tileY, 6, false) && PlayerEntity.hasTrinket != 3) {
				// States: 0 uncharged, 2 charged and waiting 2 turns, then it fires and enters 3
				// for 4 turns before returning to 0. The countdown only advances while the player
				// is within 6.
				if (aiState == 0) { // not charged
					aiState = 2; // charged
					aiCountdown = 2; // delay till shoot
				} else {
					if (aiCountdown > 0) {
						aiCountdown--;
						if (aiCountdown == 0) {
							// shoot
							if (aiState == 2) {
								int fxIndex = FXEntityList.add(2, x + (w>>1)-4, y + h + 2, 4, p);
								if (fxIndex >= 0) {
									FXEntityList.myList[fxIndex].xSpeed = 0;
									FXEntityList.myList[fxIndex].rotate = 180;
									FXEntityList.myList[fxIndex].aiState = 4;
								}
								// The shot hits this tile and the 5 tiles below it.
								for (int i = tileY; i < tileY+6; i++) {
									World.addDamageMonsters(tileX, i , 4, this, 7);
									World.addDamagePlayer(tileX, i , 4, this, 7);
								}
								aiState = 3;
								aiCountdown = 4;
							} else {
								aiState = 0; // reload
							}
						}
					}
				}
			} else {
				if (aiState < 4) { // if in reloading stage, dont change
					aiState = 0;
				}
			}
		
        } break;
		
        case 27: {
			switch (subType) {
				case 0: {
					if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
						Globals.triggerTut(21, true);
						if (World.worldEvent == 0) {
							World.worldEvent = 5;
						}
					}
				} break;
			case 5: {
				if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
					Globals.triggerTut(28, true);
				}
			} break;
			case 6: {
				if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
					Globals.triggerTut(51, true);
				}
			} break;
			}
		
        } break;
		
        case 28: {
			if (fireAmmoCount > 0 && isPlayerSurroundingUs(p, tileX, tileY, 2, false)) {
				// The countdown here advances only on turns that pass the 32% roll with the player
				// within 2.
				if (getMyRandomValue(100) < 32) {
					if (aiState == 0) {
						aiState = 2;
						aiCountdown = 1;
						Audio.playSoundPitched(Audio.FX_DEBRISTONES);
						FXEntityList.add(1, x + getMyRandomValue(w)-2, y + h + getMyRandomValue(4), 103, this);			
						FXEntityList.add(1, x + getMyRandomValue(w)-2, y + h + getMyRandomValue(4), 4, this);			
						FXEntityList.add(1, x + getMyRandomValue(w)-2, y + h + getMyRandomValue(4), 4, this);			
					} else {
						if (aiCountdown > 0) {
							aiCountdown--;
							if (aiCountdown == 0) {
								if (aiState == 2) {
									// A spawn happens only on a free, non-solid tile below. Ammo
									// is used only then, though the 4-turn wait restarts either
									// way.
									if (!World.isSolidTile(tileX, tileY+1) && !World.isOccupied(tileX, tileY+1)) {
										int monsterIndex = MonsterEntityList.add(1, tileX, tileY+1, 17, this);
										MonsterEntityList.myList[monsterIndex].preLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
									    Audio.playSoundPitched(Audio.FX_MIMIC);
										fireAmmoCount--;
									}
									aiCountdown = 4;
								}
							}
						}
					}
				}
			}
		
        } break;
		
        case 30: {
			World.setTileOccupied(tileX, tileY, this);
		} break;
		
        case 32: {
            switch (aiState) {
			case 0: {
				// tileMap rows are 228 tiles wide, and startY is used as the row. Example: tileX
				// 5, startY 3 gives index 689.
				World.tileMap[tileX + (startY) * 228].tile = 0;
				
				if (animDelay > 0) {
					animDelay--;
				} else {
					if (!World.isOccupied(tileX, tileY) && !(subType >= 2 && isPlayerSurroundingUs(p, tileX, tileY, 2, false))) {
						aiState = 1;
						animDelay = 3;
						
						World.tileMap[tileX + (startY) * 228].tile = 2;
						
						if (isPlayerSurroundingUs(p, tileX, tileY, 8, false)) {
							Audio.playSoundPitched(Audio.FX_STONEDOOR);
						}
					}
				}
				
			} break;
			case 2: { // open door
				
				World.tileMap[tileX + (startY) * 228].tile = 2;
				
				if (subType == 2) { // stay open
					aiState = 4;
				}
			
				if (animDelay > 0) {
					animDelay--;
				} else {
					aiState = 3;
					if (isPlayerSurroundingUs(p, tileX, tileY, 8, false))
						Audio.playSoundPitched(Audio.FX_STONEDOOR);
				}
			} break;
		
			case 4: {
				World.tileMap[tileX + (startY) * 228].tile = 2;
				if (animDelay > 0) {
					animDelay--;
				}
			
			} break;
			
			}
		} break;
		
        case 33: {
			// try up to 8 random directions until a free one is found
			int found = 0;
			// A solid neighbour skips found = 1, so another direction is tried, up to 8 times. The
			// target moves relative to its current value.
			for (int tries = 8; found == 0 && tries > 0; tries--) {
				myDirection = getMyRandomValue(4);
				switch (myDirection) {
					case 0: {
						if (World.isSolidTile(tileX, tileY-1)) {
							continue;
						}
						targetY -= 16;
					} break;
				
					case 1: {
						if (World.isSolidTile(tileX+1, tileY)) {
							continue;
						}
						targetX += 16;
					} break;
				
					case 2: {
						if (World.isSolidTile(tileX, tileY+1)) {
							continue;
						}
						targetY += 16;
					} break;
				
					case 3: {
						if (World.isSolidTile(tileX-1, tileY)) {
							continue;
						}
						targetX -= 16;
					} break;
				}
				found = 1;
			}

			if (isPlayerSurroundingUs(p, tileX, tileY, 6, true)) {
                Globals.triggerTut(41, false);
			}

		} break;
		
		case 35: {
			if (isPlayerSurroundingUs(p, tileX, tileY, 1, true)) {
				Globals.triggerTut(48, false);
				World.setRadar(tileX, tileY, 6);
			}
		} break;
		
        case 36: {
			World.setDamagePlayer(tileX, tileY, 1, this, 5);
			World.setDamageMonsters(tileX, tileY, 1, this, 5);
			
			if (aiCountdown > 0) {
				aiCountdown--;
			} else {
			    int attempts = 2;
			    while (--attempts>=0) {
				    targetX = tileX;
				    targetY = tileY;
				    switch (getMyRandomValue(4)) {
					    case 0: {
						    targetY = tileY - 1;
						} break;
					case 1: {
					    targetX = tileX + 1;
					} break;
					case 2: {
					    targetY = tileY + 1;
					} break;
					case 3: {
					    targetX = tileX - 1;
					} break;
				    }
				    // Tiles that already carry a floor hazard are skipped, so the spread does not
				    // double up on burning tiles.
				    if (!World.isSolidTile(targetX, targetY) && !World.getFloorHazard(targetX, targetY)) {
					    MonsterEntityList.add(36, targetX, targetY, 0, this);
					}
				}
			    died = true;
			    World.setFloorHazard(tileX, tileY, false);
			}
		
        } break;
        }
	}
}
