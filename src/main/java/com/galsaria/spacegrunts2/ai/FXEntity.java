/*
 * Runs short-lived visual effect sprites, whose look, lifetime and motion come from one row of a
 * static properties table chosen by the effect type. init copies that row into the sprite fields,
 * then adjusts them per type, often copying frame, size, position or alpha from the parent sprite.
 * It ends by seeding the fixed-point position, stored as pixels shifted left by 4. updateAnimation
 * runs each frame in a set order: offscreen culling, alpha fade, frame stepping along the sprite
 * sheet row, generic movement, then a per-type step that can bounce, test tiles or spawn further
 * effects through FXEntityList.add. An effect ends itself only by setting died, and
 * World.slowmotion is saved before the generic movement and put back at the end.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class FXEntity extends EntitySprite {
	/**
	 * Effect type ids, which double as row indexes into properties, so each value must match the
	 * position of its row.
	 */
	public static final int FX_WHITEGUNFLASH = 0;
	public static final int FX_GIBS = 1;
	public static final int FX_PROJECTILE = 2;
	public static final int FX_RAILGUNBUBBLE = 3;
	public static final int FX_EXPLOSIONBIG = 4;
	public static final int FX_FLUNGALIEN = 5;
	public static final int FX_FLOORSIGNALBLUE = 6;
	public static final int FX_WHITEPUFFCIRCLE = 7;
	public static final int FX_EMPELECTRICTY = 8;
	public static final int FX_FLAME = 9;
	public static final int FX_TINYEXPLOSION = 10;
	public static final int FX_PODOOZE = 11;
	public static final int FX_ACIDBUBBLES = 12;
	public static final int FX_SMOKEBALLS = 13;
	public static final int FX_MODIFIEREFFECTS = 14;
	public static final int FX_BURNCARD = 15;
	public static final int FX_APPEAREFFECT = 16;
	public static final int FX_UPWARDSFLYINGOBJECT = 17;
	public static final int FX_INTERACTIONSIGN = 18;
	public static final int FX_SPARKLESTAR = 19;
	public static final int FX_FLAMETHROWER = 20;
	public static final int FX_ICE = 21;


	/**
	 * Values of the propMovement column: with 0, updateAnimation integrates speed and acceleration
	 * generically; with 1, only the type's own case in updateAnimation moves the sprite.
	 */
	private static final int autoMovement = 0;
	private static final int manMovement = 1;

	/**
	 * Column indexes into each properties row, in the same order as the row layout comment.
	 */
	public static final int propFrameX = 0;
	public static final int propFrameY = 1;
	public static final int propW = 2;
	public static final int propH = 3;
	public static final int propAlpha = 4;
	public static final int propAlphaDecrease = 5;
	public static final int propAnimSpeed = 6;
	public static final int propAnimRotate = 7;
	public static final int propDeleteOffScreen = 8;
	public static final int propFrameAdd = 9;
	public static final int propFrameMax = 10;
	public static final int propFrameLoop = 11;
	public static final int propFrameLastDelay = 12;
	public static final int propMovement = 13;
	public static final int propXSpeed = 14;
	public static final int propYSpeed = 15;
	public static final int propXSpeedAdd = 16;
	public static final int propYSpeedAdd = 17;
	public static final int propRenderpass = 18;

	/**
	 * aiState values checked by smoke balls: only an idle smoke ball may leave a trailing puff
	 * when it dies.
	 */
	final public static int aiIdle = 0;
	public static final int aiDelay = 1;

	/**
	 * Largest xOffset the animation may reach; stepping past it ends the effect or loops it.
	 */
	int myFrameMax;
	/**
	 * Alpha kept with 4 fractional bits so alphaDecrease can fade by sixteenths per frame.
	 */
	int alphaFloat;
	int alphaDecrease;
	/**
	 * One row per effect type, 22 rows for types 0 to 21, each with 19 columns in prop order;
	 * speeds are in sixteenths of a pixel per frame.
	 */
	private static final int[][] properties = {
			// X, Y, w, h, a, a-, speed, rotate, offscreen, FrameAdd, FrameMax, Loop, lastdelay, moveman, xspd, yspd,
			// xadd, yadd, renderpass
			{32, 0, 15, 15, 128, 64, 2, 0, 1, 6, 108, 0, 0, 0, 0, 0, 0, 0, 1},	// FX_WHITEGUNFLASH
			{0, 0, 5, 5, 255, 0, 64, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 3},	// FX_GIBS
			{23, 0, 4, 10, 255, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3},	// FX_PROJECTILE
			{32, 28, 4, 4, 255, 0, 4, 0, 0, 4, 44, 0, 0, 0, 0, 0, 0, 0, 3},	// FX_RAILGUNBUBBLE
			{0, 192, 32, 32, 255, 0, 4, 0, 0, 32, 192, 0, 0, 0, 0, 0, 0, 0, 3},	// FX_EXPLOSIONBIG
			{0, 0, 16, 16, 255, 0, 99, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 3},	// FX_FLUNGALIEN
			{44, 16, 3, 5, 255, 0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3},	// FX_FLOORSIGNALBLUE
			{33, 16, 4, 5, 255, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3},	// FX_WHITEPUFFCIRCLE
			{144, 0, 16, 8, 230, 0, 2, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7},	// FX_EMPELECTRICTY
			{64, 224, 8, 8, 240, 0, 2, 0, 1, 8, 96, 0, 0, 0, 0, -16, 0, 0, 7},	// FX_FLAME
			{0, 224, 8, 8, 240, 0, 2, 0, 1, 8, 48, 0, 0, 0, 0, 0, 0, -4, 3},	// FX_TINYEXPLOSION
			{0, 272, 12, 9, 255, 0, 8, 0, 1, 12, 24, 0, 0, 0, 0, 0, 0, 0, 3},	// FX_PODOOZE
			{48, 128, 4, 4, 255, 0, 4, 0, 1, 4, 56, 0, 0, 0, 0, 0, 0, -2, 7},	// FX_ACIDBUBBLES
			{0, 283, 19, 19, 255, 0, 4, 0, 1, 19, 95, 0, 0, 0, 0, 0, 0, -2, 3},	// FX_SMOKEBALLS
			{0, 304, 8, 8, 180, 0, 4, 0, 0, 8, 24, 0, 0, 0, 0, 0, 0, -1, 3},	// FX_MODIFIEREFFECTS
			{112, 176, 11, 14, 255, 0, 8, 0, 0, 11, 167, 0, 0, 0, 0, 0, 0, 0, 3},
			// FX_BURNCARD
			{112, 224, 16, 16, 240, 0, 4, 0, 0, 16, 208, 0, 0, 0, 0, 0, 0, 0, 10},	// FX_APPEAREFFECT
			{0, 0, 16, 16, 255, 0, 32, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 3},	// FX_UPWARDSFLYINGOBJECT
			{242, 64, 12, 14, 255, 0, 4, 0, 0, 12, 302, 1, 0, 0, 0, 0, 0, 0,
					7},    // FX_INTERACTIONSIGN
			{64, 232, 5, 7, 255, 8, 4, 0, 0, 5, 89, 1, 0, 0, 0, 0, 0, -1, 10},    // FX_SPARKLESTAR
			{64, 224, 8, 8, 240, 0, 16, 0, 1, 8, 64, 0, 0, 0, 0, 0, 0, 0,
					3},    // FX_FLAMETHROWER
			{160, 18, 8, 8, 240, 0, 2, 0, 1, 8, 64, 0, 0, 0, 0, 0, 0, 0,
					7},    // FX_ICE
	};

	@Override
	public final void init(int spawnX, int spawnY, int myType, int mySubType, EntitySprite parentSprite, World myWorld) {
		super.init(spawnX, spawnY, myType, mySubType, parentSprite, null);
		entityType = 4;
		alphaDecrease = 0;
		spriteSet = 0; // global

		// the type picks our position on the global spritemap and the movement rules from the properties table
		xOffset = properties[this.myType][propFrameX];
		yOffset = properties[this.myType][propFrameY];
		w = properties[this.myType][propW];
		h = properties[this.myType][propH];
		myFrameMax = properties[this.myType][propFrameMax];

		// A negative table size is turned into a random size based on its magnitude, plus one so
		// it cannot stay zero.
		if (w < 0) {
			w = -w;
			w = getMyRandomValue(w) + 1;
		}
		if (h < 0) {
			h = -h;
			h = getMyRandomValue(h) + 1;
		}


		alpha = properties[this.myType][propAlpha];
		// Example: alpha 128 becomes 2048, so the gun flash's decrease of 64 lowers visible alpha
		// by 4 per frame and empties it in 32 frames.
		alphaFloat = alpha << 4;
		alphaDecrease = properties[this.myType][propAlphaDecrease];
		animSpeed = properties[this.myType][propAnimSpeed];
		// The first frame step happens only after animSpeed frames.
		animDelay = animSpeed;

		xSpeed = properties[this.myType][propXSpeed];
		ySpeed = properties[this.myType][propYSpeed];
		xSpeedAdd = properties[this.myType][propXSpeedAdd];
		ySpeedAdd = properties[this.myType][propYSpeedAdd];
		renderPass = properties[this.myType][propRenderpass];

		switch (this.myType) {
			case FX_WHITEPUFFCIRCLE:
			case FX_FLOORSIGNALBLUE:
				// subType is an angle in degrees here; it is wrapped before the cos and sin
				// lookups.
				if (this.subType < 0) {
					this.subType += 359;
				}
				if (this.subType > 359) {
					this.subType -= 360;
				}

				// The x scale 24 and y scale 18 differ, so the puffs spread on a flattened ellipse
				// rather than a circle.
				xSpeed = (int) (Globals.getCos(this.subType) * 24);
				ySpeed = (int) (Globals.getSin(this.subType) * 18);
				this.getRotationBasedOnSpeed(xSpeed, ySpeed);
				break;
			case FX_UPWARDSFLYINGOBJECT:
				// Needs a non-null parent; the effect takes the parent's frame and rectangle so it
				// looks like the parent itself flying up, and targetY is the random line where it
				// explodes.
				xOffset = parentSprite.xOffset;
				yOffset = parentSprite.yOffset;
				this.x = parentSprite.x;
				this.y = parentSprite.y;
				this.w = parentSprite.w;
				this.h = parentSprite.h;
				ySpeed = -48;
				xSpeed = (getMyRandomValue(8) - 4) << 2;
				animDelay = 99;
				targetY = y + getMyRandomValue(16);
				break;
			case FX_ACIDBUBBLES:
				this.alpha = parentSprite.alpha;
				// Subtypes 1 and 2 pick the bubble frame rows 4 and 8 pixels below the table row.
				switch (this.subType) {
					case 1:
						yOffset = 132;
						break;
					case 2:
						yOffset = 136;
						break;
				}
				break;
			case FX_EMPELECTRICTY:
				// pick one of four frames
				switch (getMyRandomValue(4)) {
					case 1:
						xOffset += 16;
						break;
					case 2:
						yOffset += 8;
						break;
					case 3:
						xOffset += 16;
						yOffset += 8;
						break;
				}
				rotate = getMyRandomValue(350);
				break;
			case FX_PODOOZE:
				this.depth = 16;
				this.alpha = parentSprite.alpha;
				break;
			case FX_INTERACTIONSIGN:
				this.alpha = parentSprite.alpha;
				break;
			case FX_SMOKEBALLS:
				// A negative subType picks a random puff size; xOffset then starts that many
				// 19-pixel frames along the strip, so subType 0 steps through 0, 19 to 95 while
				// subType 4 starts at 76 and lives only two steps.
				if (this.subType < 0) {
					this.subType = getMyRandomValue(5);
				}

				xOffset = subType * w;

				// this is a parent for trails
				startX = x;
				startY = y;
				aiState = FXEntity.aiIdle;
				break;
			case FX_MODIFIEREFFECTS:
				if (parentSprite != null) {
					this.alpha = parentSprite.alpha;
				}
				// subType selects a row of 8-pixel-high frames below the table row.
				yOffset += (subType * h);
				break;
			case FX_GIBS:
				// Subtypes 100 to 104 pick one cell of a 2 by 2 block of 8 by 8 frames, or a fixed
				// 3 by 5 frame for 102; any other subType picks a 5-pixel row and one of four
				// columns.
				if (subType == 100) {
					xOffset = 32 + (getMyRandomValue(2) * 8);
					yOffset = 64 + (getMyRandomValue(2) * 8);
					w = h = 8;
				} else if (subType == 101) {
					xOffset = 32 + (getMyRandomValue(2) * 8);
					yOffset = 80 + (getMyRandomValue(2) * 8);
					w = h = 8;
				} else if (subType == 102) {
					xOffset = 44;
					yOffset = 16;
					w = 3;
					h = 5;
				} else if (subType == 103) {
					xOffset = 32 + (getMyRandomValue(2) * 8);
					yOffset = 96 + (getMyRandomValue(2) * 8);
					w = h = 8;
				} else if (subType == 104) {
					xOffset = 32 + (getMyRandomValue(2) * 8);
					yOffset = 112 + (getMyRandomValue(2) * 8);
					w = h = 8;
				} else {
					yOffset += (subType * 5);
					xOffset += (getMyRandomValue(4) * w);
				}

				// Starts with a random sideways speed and an upward speed, lands on a floor line
				// within 12 pixels of the spawn, and uses ySpeedAdd 48 as the first rebound speed,
				// not as acceleration, since gibs move manually.
				xSpeed = (Globals.getRandomForcedUnseeded(4) - 2) << 4;
				ySpeed = -(2 + Globals.getRandomForcedUnseeded(2)) << 4;
				targetY = y + (Globals.getRandomForcedUnseeded(24) - 12);
				ySpeedAdd = 48;
				rotate = getMyRandomValue(350);
				animSpeed = 999;
				depth = 0;
				break;
			case FX_FLUNGALIEN:
				// Needs a non-null parent; the copied frame is flung away from the direction the
				// parent faced.
				hasReflection = parentSprite.hasReflection;

				xOffset = parentSprite.xOffset;
				yOffset = parentSprite.yOffset;
				this.w = parentSprite.w;
				this.h = parentSprite.h;

				flipX = parentSprite.flipX;
				if (flipX) {
					xSpeed = 24;
				} else {
					xSpeed = -24;
				}

				// ySpeedAdd is read as the rebound speed on landing, not as per-frame
				// acceleration.
				ySpeed = -64;
				ySpeedAdd = -48;
				targetY = y;
				break;
			case FX_FLAME:
				depth = 8;
				break;
			case FX_FLAMETHROWER:
				// Starts hidden; subType 0 to 3 sends it up, right, down or left at 1 pixel per
				// frame. With animDelay 40 and frames stepping 8 from 64 past a maximum of 64, the
				// first frame step kills it, so it lasts at most 40 frames unless it meets a solid
				// tile.
				aiCountdown = 4;
				visible = false;
				animDelay = 40;

				switch (this.subType) {
					case 0:
						ySpeed = -16;
						break;
					case 1:
						xSpeed = 16;
						break;
					case 2:
						ySpeed = 16;
						break;
					case 3:
						xSpeed = -16;
						break;
				}
				break;
			case FX_PROJECTILE:
				// we have a parent, get its tile position
				targetX = parentSprite.tileX;
				targetY = parentSprite.tileY;

				this.tileX = ((x + (w >> 1)) >> 4);
				this.tileY = ((y + (h - 2)) >> 4);

				aiCountdown = 32;
				aiState = aiIdle;

				switch (this.subType) {
					case 1:
						xOffset = 27;

						ySpeed = -16;
						ySpeedAdd = 4;
						break;
					case 2:
						yOffset = 10;
						h = 6;
						w = 3;
						aiCountdown = (24 * 4);
						// Pushes the aim point 4 tiles further in each axis away from this
						// sprite's tile, so the shot flies past where the target stood, with
						// aiCountdown set to 96 frames.
						if (targetX < tileX) {
							targetX -= 4;
						} else if (targetX > tileX) {
							targetX += 4;
						}
						if (targetY < tileY) {
							targetY -= 4;
						} else if (targetY > tileY) {
							targetY += 4;
						}
						break;
					case 4: // rocket launcher
						aiState = 1;
						xOffset = 26;
						yOffset = 10;
						w = 6;
						h = 9;

						ySpeed = -16;
						ySpeedAdd = 4;

						if (targetX < tileX) {
							targetX -= 4;
						} else if (targetX > tileX) {
							targetX += 4;
						}

						if (targetY < tileY) {
							targetY -= 4;
						} else if (targetY > tileY) {
							targetY += 4;
						}

						Audio.playSoundPitched(Audio.FX_ROCKETLAUNCH);
						break;
					case 5:
						xOffset = 64;
						yOffset = 224;
						w = 8;
						h = 8;
						break;
					case 6:
						yOffset = 16;
						h = 6;
						w = 3;
						aiCountdown = (24 * 4);
						if (targetX < tileX) {
							targetX -= 4;
						} else if (targetX > tileX) {
							targetX += 4;
						}
						if (targetY < tileY) {
							targetY -= 4;
						} else if (targetY > tileY) {
							targetY += 4;
						}
						break;
				}

				this.depth = 16;
				// Speed is derived from the aim tile and aiCountdown, and rotation then follows
				// that speed, so the subtype changes above must come first.
				this.calculateSpeed(targetX, targetY, aiCountdown);
				this.getRotationBasedOnSpeed(xSpeed, ySpeed);


				// After aiming, the targets switch to the parent's pixel position, which
				// updateAnimation uses for the hit test.
				targetX = parentSprite.x;
				targetY = parentSprite.y;

				if (this.subType == 2) {
					// push the hit target further out along the flight direction
					if (targetX < x) {
						targetX -= 48;
					} else if (targetX > x) {
						targetX += 48;
					}

					if (targetY < y) {
						targetY -= 48;
					} else if (targetY > y) {
						targetY += 48;
					}
				}


				break;
			case FX_EXPLOSIONBIG:
				// A random start delay staggers explosions spawned together.
				animDelay = getMyRandomValue(12);
				break;
		}

		// Example: x = 10 gives floatX = 160; updateAnimation moves floatX and shifts it back
		// right by 4 to get the pixel.
		floatX = x << 4;
		floatY = y << 4;

		baseXOffset = xOffset;
		baseYOffset = yOffset;
	}

	@Override
	public final void updateAnimation(PlayerEntity player, World world) {
		super.updateAnimation(player, world);

		// delete ourselves after leaving the screen, only if allowed
		if ((this.renderPass != 11) && (properties[this.myType][propDeleteOffScreen] == 1)) {
			if ((x < World.offsetX - 128) || (y < World.offsetY - 128) || (x > World.offsetX + Render.width + 128) || (y > World.offsetY + Render.height + 128)) {
				died = true;
				return;
			}
		} else {
			if (this.renderPass == 11) {
				onScreen = true;
			}
		}

		// Fading to zero ends the effect before any animation or movement this frame.
		if (alphaDecrease > 0) {
			alphaFloat -= this.alphaDecrease;
			alpha = (alphaFloat >> 4);
			if (alpha <= 0) {
				alpha = 0;
				died = true;
				return;
			}
		}

		// count down the animation delay
		this.animDelay--;
		if (this.animDelay <= 0) {
			this.animDelay = properties[this.myType][propAnimSpeed];
			this.xOffset += properties[this.myType][propFrameAdd];

			// Types whose frameAdd is 0 die on their first frame step, so they live animSpeed
			// frames unless their own case keeps resetting animDelay.
			if (properties[this.myType][propFrameAdd] == 0) {
				this.died = true;
			}

			// Looping types restart at the table's first frame, not at the subtype-shifted base
			// offset.
			if (this.xOffset > this.myFrameMax) {
				if (properties[this.myType][propFrameLoop] == 0) {
					this.died = true;
				} else {
					this.xOffset = properties[this.myType][propFrameX];
				}
			} else {
				if (this.xOffset == this.myFrameMax) {
					this.animDelay += properties[this.myType][propFrameLastDelay];
				}
			}
		}

		// slowmotion is restored after the per-type step, so any change made during that step does
		// not outlast this update.
		int wasSlowmotion = World.slowmotion;

		// Speed is shifted right by slowmotion, so a value of 1 halves movement; acceleration is
		// added after the move.
		if (properties[this.myType][propMovement] == autoMovement) {
			this.rotate += properties[this.myType][propAnimRotate];
			if (rotate >= 360) {
				this.rotate -= 360;
			}
			if (this.rotate < 0) {
				this.rotate += 360;
			}

			this.floatX += this.xSpeed >> World.slowmotion;
			this.floatY += this.ySpeed >> World.slowmotion;

			this.x = floatX >> 4;
			this.y = floatY >> 4;

			xSpeed += xSpeedAdd;
			ySpeed += ySpeedAdd;
		}


		switch (this.myType) {
			case FX_WHITEGUNFLASH:
				Light.addLight(this.x + 8, this.y + 8, 24f, 5, 0.81f, 0.78f, 0.8f, 0.1f, true);
				break;
			case FX_GIBS:
				// bounce on the floor until settled
				if (aiState == aiIdle) {
					floatX += xSpeed;
					floatY += ySpeed;
					x = floatX >> 4;
					y = floatY >> 4;

					if (ySpeed < 208) {
						ySpeed += 8;
					}

					if (y >= targetY) {
						y = targetY;
						ySpeed = -ySpeedAdd;
						ySpeedAdd >>= 1;
						if (ySpeedAdd < 4) {
							aiState = 999;
						}

						// A gib that lands inside a solid tile is removed.
						if (World.isSolidTile(x >> 4, y >> 4)) {
							died = true;
						}
					}
				}

				// Keeps the frame step from firing, which would otherwise kill the gib because its
				// frameAdd is 0.
				animDelay = 999;

				// Fades by 1 every fourth world frame while bouncing and every frame once settled;
				// subtype 3 fades 24 more per step.
				if (World.worldAge % 4 == 0 || aiState == 999) {
					alpha--;
					if (this.subType == 3) {
						alpha -= 24;
					}
				}

				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				break;
			case FX_SPARKLESTAR:
				break;
			case FX_PROJECTILE:


				// A hit means this sprite's rectangle overlaps a 16 by 16 box at the parent's
				// position; rockets (subType 4) make the big explosion and stronger shake, others
				// a tiny one.
				if ((x <= targetX + 16) && (x + w >= targetX) && (y <= targetY + 16) && (y + h >= targetY)) {
					this.died = true;

					if (this.subType == 4) {
						FXEntityList.add(FX_EXPLOSIONBIG, x, y, 0, this);
						World.setScreenshake(3);

						Audio.playSound(Audio.FX_EXPLODE);
					} else {
						FXEntityList.add(FX_TINYEXPLOSION, x, y, 0, this);
						World.setScreenshake(2);
					}
				} else if (World.isSolidTile(x >> 4, y >> 4)) {
					this.died = true;

					if (this.subType == 4) {
						FXEntityList.add(FX_EXPLOSIONBIG, x, y, 0, this);
						World.setScreenshake(3);

						for (int bBlobs = 4; --bBlobs >= 0; ) {
							FXEntityList.add(FX_SMOKEBALLS, x + (getMyRandomValue(3)) - 2, y + (getMyRandomValue(3)) - 2, 0, this);
						}
						Audio.playSound(Audio.FX_EXPLODE);
					} else {
						FXEntityList.add(FX_TINYEXPLOSION, x, y, 0, this);
						World.setScreenshake(2);
					}

				} else {
					// Resetting the delay each frame keeps a projectile alive, since its frameAdd
					// of 0 would otherwise kill it at the frame step.
					animDelay = 64;
				}

				// The loop runs three times, since --c goes 2, 1, 0, and the trail is also spawned
				// on the frame the projectile dies.
				int c = 3;
				switch (this.subType) {
					case 2:
						// railgun bubbles
						while (--c >= 0) {
							FXEntityList.add(FX_RAILGUNBUBBLE, x + (getMyRandomValue(3)) - 2, y + (getMyRandomValue(3)) - 2, 0, this);
						}
						break;
					case 6:
						// small gib trail
						while (--c >= 0) {
							FXEntityList.add(FX_GIBS, x + (getMyRandomValue(3)) - 2, y + (getMyRandomValue(3)) - 2, 102, this);
						}
						break;
					case 4:
						// rocket launcher
						while (--c >= 0) {
							// A non-negative index means a slot was obtained; marking that smoke
							// aiDelay stops it from leaving its own trailing puff.
							int gotNew = FXEntityList.add(FX_SMOKEBALLS, x + (getMyRandomValue(3)) - 2, y + (getMyRandomValue(3)) - 2, 0, this);
							if (gotNew >= 0) {
								FXEntityList.myList[gotNew].aiState = aiDelay;
							}
						}
						break;
					case 3:
						// flames
						while (--c >= 0) {
							FXEntityList.add(FX_FLAME, x + (getMyRandomValue(3)) - 2, y + (getMyRandomValue(3)) - 2, 0, this);
						}
						break;
				}
				break;
			case FX_MODIFIEREFFECTS:
				rotate += 8;
				if (rotate > 359) {
					rotate -= 360;
				}
				break;
			case FX_SMOKEBALLS:
				// The chance is (5 - subType) * 30 percent: subType 0 gives 150 so a puff always
				// follows, subType 4 gives 30; the puff appears near the spawn point saved in
				// init.
				if (this.died && getMyRandomValue(100) < (5 - this.subType) * 30 && aiState == aiIdle) {
					// leave a smaller trailing puff behind
					FXEntityList.add(FX_SMOKEBALLS, startX + getMyRandomValue(8) - 4, startY + getMyRandomValue(3), -1, null);
				}
				break;
			case FX_PODOOZE:
				break;
			case FX_ICE:
				break;
			case FX_FLAMETHROWER:
				// Drops a flame every third world frame along the path.
				if (World.worldAge % 3 == 0) {
					FXEntityList.add(FX_FLAME, x + getMyRandomValue(4) - 2, y + getMyRandomValue(4) - 2, 0, this);
				}

				if (World.isSolidTile(x >> 4, y >> 4)) {
					this.died = true;
				}

				break;
			case FX_EXPLOSIONBIG:
				// Centres a 19-pixel smoke puff on the explosion once it has finished.
				if (this.died) {
					// leave a smoke puff when done
					FXEntityList.add(FX_SMOKEBALLS, this.x + (this.w >> 1) - 9, this.y + (this.h >> 1) - 9, -1, null);
				}
				break;
			case FX_TINYEXPLOSION:
				break;
			case FX_FLUNGALIEN:
				this.floatY += this.ySpeed;
				this.y = this.floatY >> 4;

				if (this.ySpeed < 64) {
					this.ySpeed += 8;
				}

				// bounce on the floor, losing height each time
				if (this.y >= this.targetY) {
					this.y = this.targetY;
					this.ySpeed = this.ySpeedAdd;
					this.ySpeedAdd -= 4;
					if (this.ySpeedAdd > -4 || Math.abs(this.xSpeed) < 2) {
						this.died = true;
					}
					// Each landing adds a shadow under the sprite.
					World.addShadow(this.x - 1, this.y + this.h - 2, this);
				}

				this.floatX += this.xSpeed;
				this.x = this.floatX >> 4;

				// bounce back off walls
				if (this.xSpeed > 0) {
					// A wall hit reverses and halves xSpeed, so 24 becomes -12 and then 6, and x
					// is snapped to a tile edge with floatX resynced so the next move starts from
					// the snapped pixel.
					if (World.isSolidTile(this.x >> 4, this.tileY)) {
						this.xSpeed = -this.xSpeed >> 1;
						this.x = ((this.x >> 4) << 4) + 16;
						this.floatX = this.x << 4;
					}
				} else if (this.xSpeed < 0 && World.isSolidTile(this.x + this.w >> 4, this.tileY)) {
					this.xSpeed = -this.xSpeed >> 1;
					this.x = ((this.x + this.w >> 4) << 4) - this.w;
					this.floatX = this.x << 4;
				}

				this.animDelay = 999;

				// Spin follows horizontal speed, wrapped back into 0 to 359 once per frame.
				this.rotate += this.xSpeed;
				if (rotate < 0) {
					rotate += 360;
				}
				if (rotate > 359) {
					rotate -= 360;
				}

				// Losing 4 alpha per frame ends the effect within 64 frames even if it keeps
				// bouncing.
				this.alpha -= 4;
				if (this.alpha <= 0) {
					this.died = true;
				}
				break;
			case FX_FLOORSIGNALBLUE:
				break;
			case FX_WHITEPUFFCIRCLE:
				break;
			case FX_EMPELECTRICTY:
				// A new random rotation every frame makes the sparks flicker.
				this.rotate = Globals.getRandomForcedUnseeded(350);

				Light.addLight(this.x + 8, this.y + 4, 24f, 5, 0f, 0.2f, 1.0f, 1f, false);
				break;
			case FX_FLAME:
				break;
			case FX_BURNCARD:
				break;
			case FX_UPWARDSFLYINGOBJECT:
				// The light dims along with the sprite's alpha.
				Light.addLight(this.x + 6, this.y + 4, 64f, 4, 0f, 0.3f, 1.0f, (((float) this.alpha / 128f) * 0.90f), false);

				this.floatY += this.ySpeed;
				this.y = this.floatY >> 4;

				if (this.ySpeed < 64) {
					this.ySpeed += 2;
				}

				// Reaching the random landing line chosen in init ends the effect with an
				// explosion and sound.
				if (this.y >= this.targetY) {
					this.died = true;
					FXEntityList.add(FX_EXPLOSIONBIG, this.x - 8, this.y - 8, 0, null);
					Audio.playSoundPitched(Audio.FX_EXPLODE);
				}

				this.depth++; // move us down in priority each frame

				this.floatX += this.xSpeed;
				this.x = this.floatX >> 4;

				this.rotate += (this.xSpeed >> 2);
				if (rotate > 359) {
					rotate -= 360;
				}
				if (rotate < 0) {
					rotate += 360;
				}
				break;
			case FX_ACIDBUBBLES:
				break;
			case FX_INTERACTIONSIGN:
				// The sign tracks its owner's horizontal centre and alpha only while the owner is
				// alive, its aiState is below 903 and its UID still matches parentUID; otherwise
				// the sign ends.
				if (!myOwnerEntity.died && (myOwnerEntity.aiState < 903)) {
					if (myOwnerEntity.getUID() == parentUID) {
						this.x = myOwnerEntity.x + (myOwnerEntity.w >> 1) - (this.w >> 1);

						this.alpha = myOwnerEntity.alpha;
					} else {
						this.died = true;
					}
				} else {
					this.died = true;
				}
				break;
			case FX_APPEAREFFECT:
				// About a 16 percent chance per frame of a sparkle somewhere inside the effect's
				// rectangle.
				if (getMyRandomValue(100) < 16) {
					FXEntityList.add(FX_SPARKLESTAR, this.x + getMyRandomValue(this.w) - 2, this.y + getMyRandomValue(this.h), 0, this);
				}
				break;
		}

		World.slowmotion = wasSlowmotion;
	}
}
