/*
 * Manages a fixed pool of 3200 reusable Light objects in a static array plus one shared sprite
 * sheet. initLights must run first: it fills every slot and loads the texture, and the add methods
 * call isActive on each slot they scan. The add methods claim the first inactive slot and
 * resetLights frees them all. render draws non-flare lights in an additive or a volumetric pass,
 * and renderFlares draws flare lights on their own.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;

public class Light {
	public static final int LightType_Up=0;
	public static final int LightType_Right=1;
	public static final int LightType_Down=2;
	public static final int LightType_Left=3;
	public static final int LightType_SphereTense=4;
	public static final int LightType_Sphere=5;
	public static final int LightType_SUN=6;
	public static final int LightType_BEAM=7;
	public static final int LightType_ROTATE=8;
	public static final int LightType_LIGHTBEAM=9;
	public static final int LightType_CLOUD1=10;
	public static final int LightType_FLARE=11;

	/**
	 * distance is a percentage of this size, so distance 50 gives a 128-pixel sprite.
	 */
	public static final int lightSize = 256;

	boolean active = false;
	float x;
	float y;
	int lightType;
	float distance;
	float red, green, blue, alpha;
	public static Texture mySprite;
	/**
	 * Only addLight adds this to each colour channel, after clamping, so channels can end above 1;
	 * setGamma(25) makes it 0.5.
	 */
	public static float gamma = 0;
	float rotate, unusedW, unusedH;
	public static Light[] myLights = new Light[3200];
	boolean volumetric;
	public static Color ambientColor = new Color();

	public final static void addLight(int x, int y, float distance, int type, float red, float green, float blue, float alpha, boolean volumetric) {
		// Only values above 1 are clamped; negative channels pass through.
		if (red > 1) {
			red = 1;
		}

		if (green > 1) {
			green = 1;
		}

		if (blue > 1) {
			blue = 1;
		}

		int open = 0;
		// Linear scan for the first free slot; when all 3200 are active the light is silently
		// dropped.
		while (open < myLights.length && myLights[open].isActive()) {
			open++;
		}

		if (open < myLights.length) {
			myLights[open].setLightType(type);
			myLights[open].setPosition(x, y);
			myLights[open].setColor(red + gamma, green + gamma, blue + gamma, alpha);
			myLights[open].setDistance(distance);
			myLights[open].setActive(true);
			myLights[open].volumetric = volumetric;
		}
	}

	public final static void addLightRotate(int x, int y, float distance, float rotate, float red, float green, float blue, float alpha, boolean volumetric) {
		if (red > 1) {
			red = 1;
		}

		if (green > 1) {
			green = 1;
		}

		if (blue > 1) {
			blue = 1;
		}

		int open = 0;
		while (open < myLights.length && myLights[open].isActive()) {
			open++;
		}

		if (open < myLights.length) {
			myLights[open].setLightType(Light.LightType_ROTATE);
			myLights[open].rotate = rotate;
			myLights[open].setPosition(x, y);
			myLights[open].setColor(red, green, blue, alpha);
			myLights[open].setDistance(distance);
			myLights[open].setActive(true);
			myLights[open].volumetric = volumetric;
		}
	}

	public final static void addLightBeam(int x, int y, float distance, float rotate, float red, float green, float blue, float alpha) {
		if (red > 1) {
			red = 1;
		}

		if (green > 1) {
			green = 1;
		}

		if (blue > 1) {
			blue = 1;
		}

		int open = 0;
		while (open < myLights.length && myLights[open].isActive()) {
			open++;
		}

		if (open < myLights.length) {
			myLights[open].setLightType(Light.LightType_LIGHTBEAM);
			myLights[open].rotate = rotate;
			myLights[open].setPosition(x, y);
			myLights[open].setColor(red, green, blue, alpha);
			myLights[open].setDistance(distance);
			myLights[open].setActive(true);
			// Light beams are always marked volumetric, so they appear in both render passes.
			myLights[open].volumetric = true;
		}
	}

	public final static void initLights(String fname) {
		// Creates a new object in every slot so later scans never meet null; the texture is loaded
		// with mipmaps.
		int i = myLights.length - 1;

		while (i >= 0) {
			myLights[i] = new Light();
			myLights[i].setActive(false);
			i--;
		}

		mySprite = new Texture(Gdx.files.internal(fname), true);
		gamma = 0;

		Globals.debug("Lights initialised");
	}

	public final static void render(boolean isVolumetric) {
		Render.batch.begin();
		// The normal pass blends additively (source alpha, one) and draws every active non-flare
		// light; the volumetric pass uses ordinary alpha blending and draws only lights flagged
		// volumetric.
		if (!isVolumetric) {
			Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		}
		else {
			Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			Render.setAlpha(160);
		}
		int cnt = 0;
		while (cnt < myLights.length) {
			// The second half of the condition lets the non-volumetric pass include volumetric
			// lights too.
			if (myLights[cnt].isActive() && myLights[cnt].lightType != Light.LightType_FLARE && (myLights[cnt].volumetric == isVolumetric || !isVolumetric)) {

				Render.batch.setColor(myLights[cnt].getColor(isVolumetric));

				float m_x = myLights[cnt].getX() - (float) World.offsetX;
				float m_y = myLights[cnt].getY() - (float) World.offsetY;
				float m_size = myLights[cnt].getDistance() * (lightSize / 100f);

				switch (myLights[cnt].getLightType()) {
					// Directional cones use the 256x256 region at (256, 0), centred horizontally
					// and spanning one full size on one side of the light vertically.
					case LightType_Up: {
						m_x = m_x - myLights[cnt].getDistance() * (lightSize / 100f) / 2;
						m_y = m_y - myLights[cnt].getDistance() * (lightSize / 100f);
						Render.batch.draw(mySprite, m_x, m_y, m_size, m_size, 256, 0, 256, 256, false, true);
						break;
					}

					case LightType_Right: {
						m_x = m_x - myLights[cnt].getDistance() * (lightSize / 100f) / 2;
						m_y = m_y - myLights[cnt].getDistance() * (lightSize / 100f);
						// The origin (size/2, size) lies exactly on the light point, so the cone
						// pivots there by 90 degrees; Left and ROTATE use the same pivot.
						Render.batch.draw(mySprite, m_x, m_y, m_size / 2, m_size, m_size, m_size, 1, 1, 90, 256, 0, 256, 256, false, true);
						break;
					}

					case LightType_Down: {
						m_x = m_x - myLights[cnt].getDistance() * (lightSize / 100f) / 2;
						// Moved one size past the point, then turned 180 degrees about its edge at
						// y + size, so it covers the span from y to y + size.
						m_y = m_y + myLights[cnt].getDistance() * (lightSize / 100f);
						Render.batch.draw(mySprite, m_x, m_y, m_size / 2, 0, m_size, m_size, 1, 1, 180, 256, 0, 256, 256, false, true);
						break;
					}

					case LightType_Left: {
						m_x = m_x - myLights[cnt].getDistance() * (lightSize / 100f) / 2;
						m_y = m_y - myLights[cnt].getDistance() * (lightSize / 100f);
						Render.batch.draw(mySprite, m_x, m_y, m_size / 2, m_size, m_size, m_size, 1, 1, 270, 256, 0, 256, 256, false, true);
						break;
					}

					case LightType_SphereTense: {
						// Radial types are centred on the point and each picks its own region of
						// the sheet; for example, distance 50 gives a 128-pixel box from x-64 to
						// x+64.
						m_x = m_x - m_size / 2;
						m_y = m_y - m_size / 2;
						Render.batch.draw(mySprite, m_x, m_y, m_size, m_size, 512, 0, 256, 256, false, true);
						break;
					}

					case LightType_SUN: {
						m_x = m_x - m_size / 2;
						m_y = m_y - m_size / 2;
						Render.batch.draw(mySprite, m_x, m_y, m_size, m_size, 256, 256, 256, 256, false, true);
						break;
					}

					case LightType_BEAM: {
						m_x = m_x - m_size / 2;
						m_y = m_y - m_size / 2;
						Render.batch.draw(mySprite, m_x, m_y, m_size, m_size, 0, 256, 256, 256, false, true);
						break;
					}

					case LightType_ROTATE: {
						m_x = m_x - myLights[cnt].getDistance() * (lightSize / 100f) / 2;
						m_y = m_y - myLights[cnt].getDistance() * (lightSize / 100f);

						Render.batch.draw(mySprite, m_x, m_y, m_size / 2, m_size, m_size, m_size, 1, 1, myLights[cnt].rotate, 256, 0, 256, 256, false, true);
						break;
					}

					case LightType_LIGHTBEAM: {
						// The region is drawn twice as wide and scaled to half horizontally, and y
						// is not shifted, so the pivot sits one size from the light point along y.
						m_x = m_x - myLights[cnt].getDistance() * (lightSize / 100f) / 2;
						Render.batch.draw(mySprite, m_x, m_y, m_size / 2, m_size, m_size * 2, m_size, 0.5f, 1, myLights[cnt].rotate, 0, 256, 256, 256, false, true);
						break;
					}
					case LightType_CLOUD1: {
						m_x = m_x - m_size / 2;
						m_y = m_y - m_size / 2;
						Render.batch.draw(mySprite, m_x, m_y, m_size, m_size, 512, 256, 256, 256, false, true);
						break;
					}

					// Sphere and any unknown type fall here and use the region at (0, 0).
					default: {
						m_x = m_x - m_size / 2;
						m_y = m_y - m_size / 2;
						Render.batch.draw(mySprite, m_x, m_y, m_size, m_size, 0, 0, 256, 256, false, true);
						break;
					}
				}
			}

			cnt++;
		}
		Render.batch.end();
	}

	public final static void renderFlares() {
		Render.batch.begin();
		int cnt = 0;
		while (cnt < myLights.length) {
			if (myLights[cnt].isActive() && myLights[cnt].lightType == LightType_FLARE) {
				float m_x = myLights[cnt].getX() - (float) World.offsetX;
				float m_y = myLights[cnt].getY() - (float) World.offsetY;
				float m_size = myLights[cnt].getDistance() * (lightSize / 100f);

				Render.batch.setColor(myLights[cnt].getColor(false));

				switch (myLights[cnt].getLightType()) {

					default: {
						m_x = m_x - m_size / 2;
						// Flares are drawn at half height; subtracting a quarter of the size
						// centres that box, so size 128 gives 128 by 64 starting at y-32.
						m_y = m_y - m_size / 4;
						Render.batch.draw(mySprite, m_x, m_y, m_size, m_size / 2, 768, 256, 256, 256, false, true);
						break;
					}
				}
			}

			cnt++;
		}

		Render.batch.end();
	}

	public final static void resetLights() {
		int cnt = 0;
		while (cnt < myLights.length) {
			// Only flags slots free; the objects and their old fields stay until the next add
			// overwrites them.
			myLights[cnt].setActive(false);
			cnt++;
		}
	}

	public final static void setAmbientLight(float r, float g, float b, float a) {
		ambientColor.set(r, g, b, a);
	}

	public final static void setAmbientLightDimmed(float r, float g, float b, float a) {
		// Divides the colour channels by 6 but keeps alpha, so 0.6 becomes 0.1.
		ambientColor.set(r / 6, g / 6, b / 6, a);
	}

	public final static void setGamma(int i) {
		gamma = (float) i / 50;
	}

	public Color getColor(boolean isVolume) {
		if (isVolume) {
			// The volumetric pass uses a fixed alpha of 0.4, while the additive pass halves a
			// volumetric light's alpha, so 0.8 becomes 0.4. Each call allocates a new Color.
			return new Color(red, green, blue, 0.4f);
		}

		if (volumetric) {
			return new Color(red, green, blue, alpha / 2);
		}

		return new Color(red, green, blue, alpha);
	}

	public float getDistance() {
		return distance;
	}

	public int getLightType() {
		return lightType;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setLightType(int lightType) {
		this.lightType = lightType;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

}
