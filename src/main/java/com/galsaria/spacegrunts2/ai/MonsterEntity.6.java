package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uideck;
import com.galsaria.spacegrunts2.ui.uidialog;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

/**
 * Map object or creature whose per-frame behaviour is chosen by myType, with subType, aiState and
 * the countdown fields as per-type state. aiState 903 is the shared "remove" state that most types
 * answer by freeing their tile and setting died.
 */
public class MonsterEntity extends EntitySprite {

	public boolean hasShadow;
	public boolean selfHandleOffScreen;

	@Override
	public final void updateAnimation(PlayerEntity myPlayer, World myWorld) {
		super.updateAnimation(myPlayer, myWorld);
		// Taken from the tile before the visibility check, so alpha is refreshed even when the
		// rest of the update is skipped.
		alpha = World.getTile(tileX, tileY).alphaVisibility;

		hasReflection = true;
		// With selfHandleOffScreen unset, nothing below runs while the entity is off screen or on
		// a tile the player has not seen. That includes the hitCountdown decrement and clearing
		// isFirstFrame, so both stay frozen until it is in view again.
		if (selfHandleOffScreen || (onScreen && World.getTile(tileX, tileY).seenByPlayer)) {

			yOffset = baseYOffset;
			// While hit, the frame row below the base one is shown.
			if (hitCountdown > 0) {
				yOffset = baseYOffset + h;
			}

			isElectrocuted = false;

			if (aiState == 800) {
				isElectrocuted = true;
				FXEntityList.add(8, x + (getMyRandomValue(w)) - 8, y + getMyRandomValue(h), 0, this);
				if (World.getTile(tileX, tileY).visibleByPlayer) {
					World.doVoltageSound = true;
				}
			}


			if (isFrozen) {
				FXEntityList.add(21, x + (w >> 1) - 4, y + 2, 0, this);
			}

			// Status effects are emitted every 17 frames. Only one shows, in the order angry,
			// sick, confused, sleepy.
			if (showModifierEffect >0) {
				showModifierEffect--;
			} else {

				showModifierEffect = 16;

				if (visible) {
					if (isAngry) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 0, this);
					} else if (isSick) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 1, this);
					} else if (isConfused) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 2, this);
					} else if (isSleepy) {
						FXEntityList.add(14, x + (getMyRandomValue(w)) - 4, y, 3, this);
					}
				}
			}

			switch (myType) {
				case 0:
					// opening door
					if (extraSprites != null) {
						extraSprites[0].hasReflection = hasReflection;
					}
					visible = World.getTile(tileX, tileY).seenByPlayer;

					switch (subType) {
						case 0:
						case 2:
							if (subType >= 30) {
								Light.addLight(x + 16, y + 16, 48, 4, 0f, 0.4f, 1f, alpha / 255f * 1f, false);
								Light.addLight(x + 16, y + 16, 24, 5, 0.9f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 16, y + 16, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else if (subType >= 20) {
								Light.addLight(x + 16, y + 16, 48, 4, 1f, 0.6f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 16, y + 16, 24, 5, 1f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 16, y + 16, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else {
								Light.addLight(x + 16, y + 16, 48, 4, 0.6f, 1f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 16, y + 16, 24, 5, 0.1f, 0.9f, 0.4f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 16, y + 16, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							}
							break;

						case 1:
						case 3:
							if (subType >= 30) {
								Light.addLight(x + 9, y + 13, 48, 4, 0f, 0.4f, 1f, alpha / 255f * 1f, false);
								Light.addLight(x + 9, y + 13, 24, 5, 0.9f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 9, y + 13, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else if (subType >= 20) {
								Light.addLight(x + 9, y + 13, 48, 4, 1f, 0.6f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 9, y + 13, 24, 5, 1f, 0.4f, 0f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 9, y + 13, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							} else {
								Light.addLight(x + 9, y + 13, 48, 4, 0.6f, 1f, 0.1f, alpha / 255f * 1f, false);
								Light.addLight(x + 9, y + 13, 24, 5, 0.1f, 0.9f, 0.4f, alpha / 255f * 0.9f, false);
								Light.addLight(x + 9, y + 13, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
							}
							break;
					}

					if (aiState == 2) {
						Audio.playSoundPitched(Audio.FX_OPENDOOR);
						// The door sound plays only on the frame that enters the sliding state
						// 903.
						aiState = 903;
					} else if (aiState == 903) {
						doneAnimation = false;
						// Both door halves shrink one pixel per frame. When the width hits 0, the
						// two tiles the door covered are cleared in the map, occupancy and radar,
						// and FOV is recomputed.
						if (subType == 0) {
							// horizontal door slides away
							extraSprites[0].xOffset++;
							extraSprites[0].w--;
							extraSprites[0].x++;
							xOffset++;
							w--;
							if (w <= 0) {
								died = true;
								World.putTile(startX, startY, 0);
								World.putTile(startX + 1, startY, 0);
								World.setUnoccupiedTile(startX, startY);
								World.setUnoccupiedTile(startX + 1, startY);
								World.processTileXY(startX, startY);
								World.processTileXY(startX + 1, startY);
								World.setRadar(startX, startY, 0);
								World.setRadar(startX + 1, startY, 0);
								World.recalculateFOV = true;
							}
						} else if (subType == 1) {
							// vertical door slides away
							extraSprites[0].h--;
							extraSprites[0].y++;
							h--;
							if (h <= 0) {
								died = true;
								World.putTile(startX, startY, 0);
								World.putTile(startX, startY + 1, 0);
								World.setUnoccupiedTile(startX, startY);
								World.setUnoccupiedTile(startX, startY + 1);
								World.processTileXY(startX, startY);
								World.processTileXY(startX, startY + 1);
								World.setRadar(startX, startY, 0);
								World.setRadar(startX, startY + 1, 0);
								World.recalculateFOV = true;
							}
						}
					}

					if (visible) {
						SpriteList.addSprite(extraSprites[0]);
					}
					break;

				case 1:
				case 22:

					if (!isFrozen) {
						switch (aiState) {
							case 8:
								// sidestep 1
								doneAnimation = false;
								animateMe();
								if (animationFrameAdd == 0) {
									// This chained assignment moves baseXOffset as well, so the
									// sidestep frames become the new base. With w = 16 the base
									// shifts 80 pixels.
									xOffset = baseXOffset += (w * 5);
									setAnimation(0);
									aiState = 0;
									// After the sidestep, an orthogonally adjacent player is
									// attacked straight away.
									if (isPlayerSurroundingUsNonDiagonally(myPlayer, tileX, tileY, 1)) {
										uideck.init(this, allowedActions);
										uideck.attackPlayer(this);
									}
								}
								break;

							// Returns before the shadow and hitCountdown steps at the end of the
							// method.
							case 903:
								World.setUnoccupiedTile(tileX, tileY);
								died = true;
								return;

						}
						if (aiState < 7) {
							animateMe();
							if (animationFrameAdd == 0) {
								if (animationCycle == 1) {
									setAnimation(0);
								}
							}
						}

						handleWalkMovement();

					}
					break;

				case 2:
					// card pickup
					floatY += ySpeed;
					// floatY is fixed point with 4 fractional bits: floatY 160 gives y 10, and a
					// ySpeed of 16 moves one pixel per frame.
					y = floatY >> 4;

					// Gravity adds 4 per frame only while above the rest line, and only while
					// ySpeed is below 64.
					if (ySpeed<64) {
						if (y < startY) {
							ySpeed += 4;
						}
					}
					// On landing, the stored bounce speed becomes the upward speed and is halved
					// for the next bounce. Starting at -24, the bounces are -24, -12, -6, -3, -2
					// (arithmetic shift), then -1 is cleared to 0 and the pickup rests.
					if (y >= startY) {
						y = startY;
						floatY = y << 4;
						ySpeed = ySpeedAdd;
						ySpeedAdd = ySpeedAdd>>1;
						if (ySpeedAdd > -2) {
							ySpeedAdd = 0;
						}
					}

					targetX = x;
					targetY = y;

					if (aiCountdown > 0) {
						aiCountdown--;
					} else {

						if (invadingPlayerSpot(myPlayer)) {

							boolean grabbed = false;

							// Items whose property column 3 is 4 are unlocked directly and always
							// count as grabbed. Other cards go through addCardToDeck, and when it
							// refuses, the pickup stays in the world.
							if (Globals.itemProperties[subType][3] == 4) {
								World.unlockedItems[subType] = true;
								World.unlockedCodexCard[subType] = true;
								grabbed = true;
							} else {
								grabbed = World.addCardToDeck(subType, (energy==0), (aiState==1));
							}

							if (grabbed) {
								World.addMessage(3, subType, myPlayer, true);

								Audio.playSoundPitched(Audio.FX_GRAB);

								if (energy==0) {
									Globals.triggerTut(12, false);
								} else {
									Globals.triggerTut(11, false);
								}

								myCanvas.myPlayer.increaseXP(1);

								died = true;
								return;
							}
						}
					}

					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}

					if (alpha>200) {
						doShine();
					}

					if (World.isSolidTile(tileX, tileY + 1)) {
						if (ySpeedAdd == 0) {
							if (World.worldAge % 32 == 0) {
								// While resting on a solid tile, a fresh bounce of -24 starts on
								// every 32nd world tick.
								ySpeedAdd = -24;
							}
						}
					}

					if (energy <= 0) {
						if (World.worldAge % 4 == 0) {
							FXEntityList.add(8, x, y + getMyRandomValue(h - 3), 0, this);
							if (World.getTile(tileX, tileY).visibleByPlayer) {
								World.doVoltageSound = true;
							}
						}
					}

					World.addShadow(x - 1, targetY + h - 2, this);
					break;


				case 3:
					switch (subType) {
						case 2:
							if (World.worldAge % 2 == 0) {
								int pFX = FXEntityList.add(9, x + (getMyRandomValue(8)), y + (getMyRandomValue(4)), 0, this);
								// add may return a negative index, so the returned slot is checked
								// before use.
								if (pFX>=0) {
									FXEntityList.myList[pFX].alpha = alpha;
									FXEntityList.myList[pFX].depth = h;
									FXEntityList.myList[pFX].renderPass = 7;
								}
							}
							break;

						case 3:
							// transporter pad
							if (aiState == 0) {
								if (isPlayerOnTile(myPlayer, tileX, tileY)) {
									// The pad the player last arrived on does not reopen the
									// dialog. State 4 holds until the player steps off, so the
									// dialog opens once per visit.
									if ((myPlayer.lastTeleporterX != tileX) || (myPlayer.lastTeleporterY != tileY)) {
										uidialog.initTransporter(myPlayer);
										aiState = 4;
									}
								}
							} else if (isPlayerOnTile(myPlayer, tileX, tileY) == false) {
								aiState = 0;
							}

							xOffset = baseXOffset;
							if ((myCanvas.myPlayer.lastTeleporterX == tileX) && (myCanvas.myPlayer.lastTeleporterY == tileY)) {
								Light.addLight(x + 8, y + 16, 32, 0, 0.9f, 0.88f, 0.92f, 1f, true);
								xOffset = baseXOffset + w;
							}
							break;

						case 4:
							if (World.worldAge % 2 == 0 && onScreen) {
								int pFX = FXEntityList.add(8, x + (getMyRandomValue(8)), y + (getMyRandomValue(4)), 0, this);
								if (pFX>=0) {
									FXEntityList.myList[pFX].alpha = alpha;
									FXEntityList.myList[pFX].depth = h;
									FXEntityList.myList[pFX].renderPass = 7;
								}
								if (World.getTile(tileX, tileY).visibleByPlayer) {
									World.doVoltageSound = true;
								}
							}
							break;

						case 5:
							// fire beam
							if (PlayerEntity.hasTrinket == 3 || World.hasFiremanApp) {
								return;
							}
							Light.addLight(x + (w >> 1), y + (h), 64, 5, 0.9f, 0.3f, 0.04f, 1f, false);
							// Nonzero myDirection is a horizontal beam spanning startX to targetX;
							// otherwise the beam is vertical, spanning startY to targetY.
							if (myDirection != 0) {
								for (int i=0;i<5;i++) {
									FXEntityList.add(9, x - (getMyRandomValue(x - startX) + 4), y + 14 + (getMyRandomValue(6) - 3), 0, this);
									FXEntityList.add(9, x + 14 + getMyRandomValue(targetX - x), y + 14 + (getMyRandomValue(6) - 3), 0, this);
								}
								for (int i = x >> 4; i >= startX >> 4; i--) {
									World.highLightMap(i, (y + 14) >> 4, 255);
								}
								for (int i = x >> 4; i <= targetX >> 4; i++) {
									World.highLightMap(i, (y + 14) >> 4, 255);
								}
							} else {
								for (int i=0;i<5;i++) {
									FXEntityList.add(9, x + 5 + (getMyRandomValue(6) - 3), y + 14 - getMyRandomValue(y + 14 - startY), 0, this);
									FXEntityList.add(9, x + 5 + (getMyRandomValue(6) - 3), y + 17 + getMyRandomValue(targetY - (y + 17)), 0, this);
								}
								for (int i = y >> 4; i >= startY >> 4; i--) {
									World.highLightMap(x >> 4, i, 255);
								}
								for (int i = y >> 4; i <= targetY >> 4; i++) {
									World.highLightMap(x >> 4, i, 255);
								}
							}
							break;
					}
					break;

				case 4:
					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}
					break;

				case 5:
					if (xOffset == 224) {
						Light.addLight(x + 8, y + 9, 64, 4, 1f, 0.1f, 0f, 1f, false);
						Light.addLight(x + 8, y + 9, 32, 5, 1f, 0.5f, 0.3f, 1f, false);
						Light.addLight(x + 8, y + 9, 32, 11, 1f, 0.2f, 0.1f, 1f, false);
					} else {
						Light.addLight(x + 8, y + 9, 64, 4, 0f, 0.1f, 1f, 1f, false);
						Light.addLight(x + 8, y + 9, 32, 5, 1f, 0.01f, 0.16f, 0.7f, false);
						Light.addLight(x + 8, y + 9, 32, 11, 0.1f, 0.2f, 1f, 1f, false);
					}
					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}
					break;

				case 6:
					World.addMessage(2, energy, this, true);
					// Highlights a square of side 2 * subType + 1: subType 2 lights 5x5 tiles.
					for (int tx = tileX - subType; tx <= tileX + subType; tx++) {
						for (int ty = tileY - subType; ty <= tileY + subType; ty++) {
							World.highLightMap(tx, ty, 255);
						}
					}
					break;

				case 7:
					for (int tx = tileX - 1; tx <= tileX + 1; tx++) {
						for (int ty = tileY - 1; ty <= tileY + 1; ty++) {
							World.addSignal(tx, ty, 75, 0);
							World.highLightMap(tx, ty, 255);
						}
					}
					World.addMessage(2, energy, this, true);
					World.addSignal(tileX, tileY, 100, 0);
					break;

				case 8:
					if (World.world == 12) {
						Light.addLight(x + 3, y + 9, 24, 4, 1f, 0.4f, 0f, alpha / 255f * 1f, false);
						Light.addLight(x + 3, y + 9, 12, 5, 0.9f, 0.4f, 0f, alpha / 255f * 0.9f, false);
						if (World.worldAge % 2 == 0) {
							FXEntityList.add(9, x + getMyRandomValue(2) - 1, y, 0, this);
						}
					} else {
						Light.addLight(x + 3, y + 9, 48, 4, 0f, 0.4f, 1f, alpha / 255f * 1f, false);
						Light.addLight(x + 3, y + 9, 24, 5, 0f, 0.4f, 0.9f, alpha / 255f * 0.9f, false);
						Light.addLight(x + 3, y + 9, 16, 11, 0.94f, 0.95f, 1f, alpha / 255f * 1f, false);
					}
					break;

				case 9:
					World.setFloorTile(tileX, tileY, 0);
					World.setTileOccupied(tileX, tileY, this);
					if (subType == 0) {
						// Without exit power the terminal offers nothing. With power it offers
						// item 23, and the effect spawns only on the frame that list is created.
						if (WorldGenerator.exitHasPower == false) {
							allowedItems = null;
						} else {
							if (allowedItems == null) {
								FXEntityList.add(18, x + (w >> 1) - 7, y - 16, 0, this);
								allowedItems = new int[1];
								allowedItems[0] = 23;
							}
						}
					}
					switch (aiState) {
						case 0:
							// Every third tick each half grows or shrinks by one pixel, between
							// widths 1 and 7: 6 steps over 18 ticks.
							if (World.worldAge % 3 == 0) {
								if (extraSprites[0].w < 7) {
									extraSprites[0].w++;
									extraSprites[0].xOffset--;
								}
								if (extraSprites[1].w < 7) {
									extraSprites[1].w++;
									extraSprites[1].x--;
								}
							}
							break;

						case 2:
						case 3:
							if (World.worldAge % 3 == 0) {
								if (extraSprites[0].w > 1) {
									extraSprites[0].w--;
									extraSprites[0].xOffset++;
								}
								if (extraSprites[1].w > 1) {
									extraSprites[1].w--;
									extraSprites[1].x++;
								}
							}
							break;

					}

					extraSprites[0].depth = 4;
					extraSprites[1].depth = 4;
					extraSprites[0].alpha = alpha;
					extraSprites[1].alpha = alpha;

					SpriteList.addSprite(extraSprites[0]);
					SpriteList.addSprite(extraSprites[1]);
					break;

				case 10:
					visible = true;
					switch (aiState) {
						case 0:
							yOffset = baseYOffset + h;
							break;

						case 1:
							yOffset = baseYOffset + h;
							if (World.getTile(tileX, tileY).seenByPlayer) {
								FXEntityList.add(9, x + (getMyRandomValue(8)), y + (getMyRandomValue(4)), 0, this);
							}
							Light.addLight(x + (w >> 1), y + (h), 32, 5, 0.9f, 0.3f, 0.04f, 1f, false);
							break;

						case 2:
							yOffset = baseYOffset;
							break;
					}
					break;

				case 12:
					if (!World.hasLight) {
						// alpha / 128 lets the light exceed full strength: alpha 255 gives about
						// 1.79 before the 0.9 factor.
						Light.addLight(x + 6, y + 4, 24, 5, 0.7f, 0.2f, 1f, alpha / 128f * 0.9f, false);
					} else {
						Light.addLight(x + 6, y + 4, 32, 4, 0.7f, 0.2f, 1f, alpha / 128f * 0.9f, false);
					}
					if (aiState != 903) {
						animateMe();
					} else if (fireDelay > 0) {
						fireDelay--;
					} else {
						FXEntityList.add(11, x + 4, y + 7, 0, this);
						fireDelay = 32;
					}
					break;

				case 13:
					Light.addLight(x + 6, y + 4, 64, 4, 0.4f, 1f, 0.1f, alpha / 128f * 0.9f, false);
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						if (onScreen) {
							FXEntityList.add(12, x + 3 + getMyRandomValue(6), y + getMyRandomValue(4), 0, this);
						}
						// Next effect after (r + 2) * 8 frames: r = 0 waits 16 frames, r = 7 waits
						// 72.
						fireDelay = (getMyRandomValue(8) + 2) * 8;
					}
					if (aiState == 903) {
						if (aiCountdown >= 0) {
							World.addMessage(2, aiCountdown, this, true);
						}
						for (int tx = tileX - 2; tx <= tileX + 2; tx++) {
							for (int ty = tileY - 2; ty <= tileY + 2; ty++) {
								World.highLightMap(tx, ty, 255);
							}
						}
						// fade in while counting down
						extraSprites[0].alpha = (int) ((animDelay - aiCountdown - 1) * (255f / animDelay));
						extraSprites[0].depth = 2;
						SpriteList.addSprite(extraSprites[0]);
					}
					break;

				case 14:
					Light.addLight(x + 6, y + 4, 64, 4, 0f, 0.3f, 1f, alpha / 128f * 0.9f, false);
					if (aiState == 903) {
						for (int tx = tileX - 2; tx <= tileX + 2; tx++) {
							for (int ty = tileY - 2; ty <= tileY + 2; ty++) {
								World.addSignal(x, y, 100, 7);
								World.highLightMap(tx, ty, 255);
							}
						}
						if (aiCountdown >= 0) {
							World.addMessage(2, aiCountdown, this, true);
						}
						// fade in while counting down
						extraSprites[0].alpha = (int) ((animDelay - aiCountdown - 1) * (255f / animDelay));
						extraSprites[0].depth = 2;
						SpriteList.addSprite(extraSprites[0]);
					}
					break;

				case 15:
					Light.addLight(x + 8, y + 8, 32, 5, 0.7f, 1f, 0.2f, alpha / 255f * 0.9f, false);
					World.setFloorHazard(tileX, tileY, true);
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						if (onScreen) {
							FXEntityList.add(12, x + getMyRandomValue(12), y + getMyRandomValue(12), 0, this);
						}
						fireDelay = (getMyRandomValue(8) + 2) * 8;
					}
					break;

				case 16:
					Light.addLight(x + 8, y + 8, 32, 5, 1f, 0.7f, 0f, alpha / 255f * 0.9f, false);
					World.setFloorHazard(tileX, tileY, true);
					World.setFloorTile(tileX, tileY, 160);
					FXEntityList.add(9, x + getMyRandomValue(12), y + getMyRandomValue(12), 0, this);
					World.addSignal(x, y, 25, 2);
					// This type removes itself once off screen. That can only happen here when
					// selfHandleOffScreen is set.
					if (!onScreen) {
						died = true;
					}
					break;

				case 17:
					if (subType == 3 && alpha > 200) {
						doShine();
					}
					if (subType == 6 || subType == 7) {
						World.addSignal(tileX, tileY, 100, 0);
					}
					break;

				case 18:
					if (aiState < 903) {
						Light.addLight(x + 16, y + 7, 32, 5, 1f, 0.6f, 0f, alpha / 255f * 0.9f, false);
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 8;
							// Toggles between two frames every 9 ticks (8 countdown ticks plus the
							// swap tick).
							if (xOffset == baseXOffset) {
								xOffset = baseXOffset + w;
							} else {
								xOffset = baseXOffset;
							}
						}
					}
					break;

				case 19:
					if (fireDelay > 0) {
						fireDelay--;
					} else {
						if (onScreen) {
							FXEntityList.add(12, x + getMyRandomValue(12), y + getMyRandomValue(12), subType + 1, this);
						}
						fireDelay = (getMyRandomValue(8) + 2) * 8;
					}
					break;

				case 20:
					switch (aiState) {
						case 0:
						case 4:
							World.setTileOccupied(tileX, tileY, this);
							break;

						// Electrocution removes this type immediately.
						case 800:
							World.setUnoccupiedTile(tileX, tileY);
							died = true;
							return;

						case 903:
							// Frees the tile once and moves on to 904, so this branch runs only a
							// single frame.
							World.setUnoccupiedTile(tileX, tileY);
							aiState++;
							return;
					}
					if (myPlayer.tileX < tileX) {
						flipX = true;
					} else if (myPlayer.tileX > tileX) {
						flipX = false;
					}
					animateMe();
					if (animationFrameAdd == 0 && animationCycle == 1) {
						setAnimation(0);
					}
					handleWalkMovement();
					break;

				case 21:
					for (int tx = tileX - 1; tx <= tileX + 1; tx++) {
						for (int ty = tileY - 1; ty <= tileY + 1; ty++) {
							World.highLightMap(tx, ty, 255);
						}
					}
					if (animDelay > 0) {
						animDelay--;
					} else {
						animDelay = 8;
						if (xOffset != baseXOffset) {
							xOffset = baseXOffset;
						} else {
							xOffset = baseXOffset + w;
						}
					}
					break;

				case 23:
					if (subType == 999) {
						// subType 999 follows tile visibility but is capped at 200; all others are
						// drawn at half the tile's visibility.
						alpha = World.getTile(tileX, tileY).alphaVisibility;
						if (alpha > 200) {
							alpha = 200;
						}
					} else {
						alpha = World.getTile(tileX, tileY).alphaVisibility / 2;
					}
					break;

				case 24:
					// falling object coming in diagonally from off screen
					if (aiState == 0) {
						targetX = x;
						targetY = y;
						startX = x >> 4;
						startY = y >> 4;
						xSpeed = -32;
						ySpeed = 32;
						// Rewinds the object along its own velocity until it sits past the right
						// screen edge or above the view, so it can fly back in diagonally (2 px
						// left, 2 px down per frame) to targetX/targetY.
						while (x < Render.width || y > World.offsetY - 16) {
							floatX -= xSpeed;
							floatY -= ySpeed;
							x = floatX >> 4;
							y = floatY >> 4;
						}
						aiState = 1;
						aiCountdown = 4;
						floatX = x << 4;
						floatY = y << 4;
					} else if (aiState == 2) {
						floatX += xSpeed;
						floatY += ySpeed;
						x = floatX >> 4;
						y = floatY >> 4;
						int pFX = FXEntityList.add(9, x + 8 + getMyRandomValue(8), y + getMyRandomValue(8), 0, this);
						if (pFX >= 0) {
							FXEntityList.myList[pFX].renderPass = 7;
						}
						// Whichever axis reaches the target first ends the fall, and the position
						// snaps exactly onto the target.
						if (x <= targetX || y >= targetY) {
							x = targetX;
							y = targetY;
							floatX = x << 4;
							floatY = y << 4;
							aiState = 4;
							World.setScreenshake(2);
							subType = 1;
							die();
						}
					}
					if (aiState >= 1) {
						extraSprites[0].x = targetX;
						extraSprites[0].y = targetY;
						extraSprites[0].alpha = 128;
						// The landing marker blinks, shown for 16 ticks out of every 32.
						if (World.worldAge % 32 < 16) {
							SpriteList.addSprite(extraSprites[0]);
						}
						for (int tx = startX - 1; tx <= startX + 1; tx++) {
							for (int ty = startY - 1; ty <= startY + 1; ty++) {
								World.highLightMap(tx, ty, 255);
							}
						}
					}
					break;

				case 25:
				case 28:
					switch (aiState) {
						case 0:
							xOffset = baseXOffset;
							break;

						case 2:
							if (myType == 25 && aiCountdown == 1) {
								// Traces down from the tile below its bottom edge, highlighting
								// each open tile. startY is left on the first solid tile, so the
								// loop depends on one existing in this column.
								startY = ((y + h) >> 4) + 1;
								startX = (x + (w >> 1)) >> 4;
								while (!World.isSolidTile(startX, startY)) {
									World.highLightMap(startX, startY, 255);
									startY++;
								}
							}
							if (aiCountdown == 1) {
								xOffset = baseXOffset + (w << 1);
							} else {
								xOffset = baseXOffset + w;
							}
							break;

						case 3:
							xOffset = baseXOffset + w;
							break;
					}
					break;

				case 26:
					hasShadow = false;
					if (animDelay > 0) {
						animDelay--;
					} else {
						if (xOffset == baseXOffset) {
							xOffset += w;
						} else {
							xOffset = baseXOffset;
						}
						// Next frame swap after 12 to 14 ticks.
						animDelay = getMyRandomValue(3) + 12;
					}
					if (aiState != 903) {
						if (aiCountdown > 0) {
							aiCountdown--;
						} else {
							extraSprites[0].xOffset = getMyRandomValue(6) * 16 + 576;
							aiCountdown = getMyRandomValue(8) + 16;
						}
					} else {
						// dying
						World.setScreenshake(2);
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), getMyRandomValue(3) + 2, this);
						// While dying, gore effects come on every even countdown value and the
						// splat sound on every sixth. The final burst comes when the countdown
						// reaches 0.
						if (aiCountdown % 2 == 0) {
							if (aiCountdown % 6 == 0) {
								Audio.playSoundPitched(Audio.FX_GORESPLAT);
							}
							FXEntityList.add(10, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
						}
						if (aiCountdown > 0) {
							aiCountdown--;
						} else {
							Audio.playSoundPitched(Audio.FX_EXPLODE);
							Audio.playSoundPitched(Audio.FX_GORESPLAT);
							for (int i = 0; i < 48; i++) {
								FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 101, this);
							}
							for (int i = 0; i < 24; i++) {
								FXEntityList.add(13, x + getMyRandomValue(w), y + getMyRandomValue(h), -1, this);
								if (i % 3 == 0) {
									FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), 104, this);
								}
							}
							Audio.playSoundPitched(Audio.FX_THEBLOBDIE);
							died = true;
							Globals.triggerTut(30, true);
						}
					}
					Light.addLight(x + 48, y + 29, 48, 4, 0.4f, 1f, 0.1f, alpha / 128f * 0.9f, false);
					Light.addLight(x + 90, y + 22, 24, 4, 0.4f, 1f, 0.1f, alpha / 128f * 0.9f, false);
					Light.addLight(x + (w >> 1), y + h - 8, 48, 2, 0f, 0.08f, 1f, alpha / 128f * 0.9f, false);
					extraSprites[0].x = x + 64;
					extraSprites[0].y = y + 67;
					// The sprite leans 4 pixels toward the player once the player is more than 24
					// pixels from the centre.
					if (myPlayer.x < x + (w >> 1) - 24) {
						extraSprites[0].x -= 4;
					} else if (myPlayer.x > x + (w >> 1) + 24) {
						extraSprites[0].x += 4;
					}
					extraSprites[0].depth = 5;
					SpriteList.addSprite(extraSprites[0]);
					break;

				case 27:
					if (subType == 8) {
						Light.addLight(x + 16, y + 14, 80, 5, 1f, 0.6f, 0f, 1f, false);
						Light.addLight(x + 30, y + 16, 80, 5, 0f, 0.6f, 1f, 1f, false);
					} else if (subType == 9) {
						extraSprites[0].x = x + 1;
						extraSprites[0].y = y + 9;
						// Three quarters of the entity's alpha: 200 gives 150.
						extraSprites[0].alpha = alpha - (alpha >> 2);
						if (animDelay > 0) {
							animDelay--;
						} else {
							animDelay = 7;
							// Frames step 710, 740, 770. The next step, 800, exceeds 770 and wraps
							// back to 710.
							extraSprites[0].xOffset += 30;
							if (extraSprites[0].xOffset > 770) {
								extraSprites[0].xOffset = 710;
							}
						}
						SpriteList.addSprite(extraSprites[0]);
						Light.addLight(x + 16, y + 26, 80, 5, 0f, 1f, 0.7f, 1f, false);
						Light.addLight(x + 16, y + 44, 32, 5, 0f, 0.4f, 1f, 1f, false);
					}
					break;

				case 29:
					World.setFloorTile(tileX, tileY, 64);
					if (aiState == 0) {
						// State 1 holds until the player leaves the tile, so the three skipped
						// turns are applied once per visit. Trinket 1 makes the tile harmless.
						if (isPlayerOnTile(myPlayer, tileX, tileY) && PlayerEntity.hasTrinket != 1) {
							aiState = 1;
							myPlayer.skipTurn = 3;
						}
					} else if (aiState == 1 && !isPlayerOnTile(myPlayer, tileX, tileY)) {
						aiState = 0;
					}
					break;

				case 30:
					if (myPlayer.tileX < tileX) {
						flipX = true;
					} else if (myPlayer.tileX > tileX) {
						flipX = false;
					}
					animateMe();
					if (animationFrameAdd == 0) {
						setAnimation(0);
					}
					break;

				case 31:
					// trinket pickup, swaps with the trinket the player is carrying
					if (aiState == 0) {
						if (invadingPlayerSpot(myPlayer)) {
							if (PlayerEntity.hasTrinket >= 0) {
								// The carried trinket is dropped on the player's tile before the
								// new one is taken.
								int dropped = MonsterEntityList.add(31, myPlayer.tileX, myPlayer.tileY, PlayerEntity.hasTrinket, null);
								MonsterEntityList.myList[dropped].preLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
							}
							PlayerEntity.hasTrinket = subType;
							Audio.playSoundPitched(Audio.FX_GRAB);
							Globals.triggerTut(subType + 33, true);
							aiState = 2;
							died = true;
							return;
						}
					} else if (aiState == 2 && !invadingPlayerSpot(myPlayer)) {
						aiState = 0;
					}
					extraSprites[0].x = x + (w >> 1) - (extraSprites[0].w >> 1);
					extraSprites[0].y = y + 14 - extraSprites[0].h;
					extraSprites[0].depth = 7;
					SpriteList.addSprite(extraSprites[0]);
					break;

				case 32:
					World.setFloorTile(tileX, startY, 0);
					World.setRadar(tileX, tileY, 4);
					switch (aiState) {
						case 0:
							// tileMap is row-major with 228 columns, so this addresses column
							// tileX in row startY.
							World.tileMap[tileX + startY * 228].tile = 0;
							break;

						case 1:
							// Rises one pixel per frame, keeping its bottom edge in place, until
							// it is 32 pixels tall.
							if (h < 32) {
								h++;
								y--;
							} else {
								aiState = 2;
								animDelay = 3;
							}
							break;

						case 2:
							World.tileMap[tileX + startY * 228].tile = 2;
							break;

						case 3:
							if (h > 0) {
								h--;
								y++;
							} else {
								aiState = 0;
								animDelay = 3;
							}
							break;

						case 4:
							World.tileMap[tileX + startY * 228].tile = 2;
							// A raised block waits for the player to come within one tile of row
							// startY before lowering again.
							if (isPlayerSurroundingUs(myPlayer, tileX, startY, 1, true)) {
								aiState = 3;
								Audio.playSoundPitched(Audio.FX_STONEDOOR);
							}
							break;
					}
					break;

				case 33:
					if (animDelay > 0) {
						animDelay--;
					} else {
						xOffset += w;
						// Cycles through three frames, mirroring the sprite at each wrap.
						if (xOffset >= baseXOffset + w * 3) {
							flipX ^= true;
							xOffset = baseXOffset;
						}
						FXEntityList.add(1, x + getMyRandomValue(w), y + getMyRandomValue(h), getMyRandomValue(2), this);
						animDelay = 3;
					}
					handleWalkMovement();
					// Two independent 50% rolls, so the player is teleported on about 25% of the
					// frames they stand here. The reshuffle alone happens on about half.
					if (isPlayerOnTile(myPlayer, tileX, tileY) && getMyRandomValue(100) < 50) {
						World.reshuffle();
						if (isPlayerOnTile(myPlayer, tileX, tileY) && getMyRandomValue(100) < 50) {
							// look for a free spot to teleport the player to, widening the range after each 16 failed tries
							int destX = tileX + getMyRandomValue(12) - 6;
							int destY = tileY + getMyRandomValue(12) - 6;
							int range = 6;
							int tries = 16;
							// Each failed candidate draws a new random spot. After tries runs out,
							// range grows by one and tries refills. Once range reaches 16 the
							// search stops and the player is not moved.
							while (range < 16 && (World.isSolidTile(destX, destY) || World.isOccupied(destX, destY)
									|| !hasEnoughEmptyRoom(destX, destY, 2) || World.roomAt(destX, destY).isHiddenRoom
									|| World.roomAt(destX, destY).hasLockedDoor)) {
								destX = tileX + getMyRandomValue(range * 2) - range;
								destY = tileY + getMyRandomValue(range * 2) - range;
								if (tries <= 0) {
									range++;
									tries = 16;
								} else {
									tries--;
								}
							}
							if (range < 16) {
								// Tile to pixels: tile 10 gives x 160, and y is lifted 2 pixels
								// above the tile's top.
								myCanvas.myPlayer.setPosition(destX << 4, (destY << 4) - 2);
								World.focusCameraOnPlayer(myCanvas.myPlayer);
								World.recalculateFOV = true;
								FXEntityList.add(16, myCanvas.myPlayer.x, myCanvas.myPlayer.y, 0, myCanvas.myPlayer);
								Audio.playSoundPitched(Audio.FX_APPEAR);
							}
							// Energy is spent on every teleport attempt, even when no free spot
							// was found.
							energy--;
							if (energy == 0) {
								died = true;
							}
						}
					}
					World.setFloorHazard(tileX, tileY, true);
					break;

				case 34:
					// fruit pickup
					floatY += ySpeed;
					y = floatY >> 4;

					if (ySpeed<64) {
						if (y < startY) {
							ySpeed += 4;
						}
					}
					if (y >= startY) {
						y = startY;
						floatY = y << 4;
						ySpeed = ySpeedAdd;
						ySpeedAdd = ySpeedAdd>>1;
						if (ySpeedAdd > -2) {
							ySpeedAdd = 0;
						}
					}

					targetX = x;
					targetY = y;

					if (aiCountdown > 0) {
						aiCountdown--;
					} else if (invadingPlayerSpot(myPlayer)) {
						Audio.playSoundPitched(Audio.FX_EAT);
						// Item 96 forces every fruit to the energy effect and also removes the 10%
						// chance of losing energy.
						if (World.unlockedItems[96]) {
							World.fruitEffects[subType] = 0;
						}
						switch (World.fruitEffects[subType]) {
							case 0:
								if (getMyRandomValue(100) < 10 && !World.unlockedItems[96]) {
									// The seen flag is reset so this tutorial shows on every bad
									// fruit, not just the first.
									Globals.tutorialSeen[44] = false;
									Globals.triggerTut(44, true);
									// Width 8 marks the small fruit: 1 energy, otherwise 3.
									if (w == 8) {
										myPlayer.decreaseEnergy(1);
									} else {
										myPlayer.decreaseEnergy(3);
									}
								} else {
									Globals.triggerTut(43, true);
									if (w == 8) {
										myPlayer.increaseEnergy(1);
									} else {
										myPlayer.increaseEnergy(3);
									}
								}
								break;

							case 1:
								if (!myPlayer.isSick) {
									Globals.triggerTut(45, true);
								}
								if (!World.unlockedItems[97]) {
									myPlayer.isSick = true;
								}
								break;
						}
						died = true;
						return;
					}

					if (aiState == 903) {
						World.setUnoccupiedTile(tileX, tileY);
						died = true;
					}

					if (alpha>200) {
						doShine();
					}

					World.addShadow(x - 1, targetY + h - 2, this);
					break;

				case 35:
					World.setTileOccupied(tileX, tileY, this);
					break;

				case 36:
					// The blue channel flickers between 0.8 and just under 1.0.
					Light.addLight(x + 8, y + 8, 32, 5, 0f, 0.3f, getMyRandomValue(20) / 100f + 0.8f, alpha / 255f * 0.9f, false);
					if (animDelay > 0) {
						animDelay--;
					} else {
						flipX ^= true;
						xOffset = baseXOffset + getMyRandomValue(3) * w;
						animDelay = 2;
						World.doVoltageSound = true;
					}
					World.setFloorHazard(tileX, tileY, true);
					FXEntityList.add(8, x + getMyRandomValue(12), y + getMyRandomValue(12), 0, this);
					World.addSignal(x, y, 25, 5);
					if (!onScreen) {
						died = true;
					}
					break;
			}

			// Drawn only when visible and more than a quarter opaque.
			if (visible && alpha > 64 && hasShadow) {
				World.addShadow(x - 1, y + h - 2, this);
			}

			if (hitCountdown > 0) {
				hitCountdown--;
			}

			// Cleared only after a full update has run on screen.
			isFirstFrame = false;
		}
	}

}
