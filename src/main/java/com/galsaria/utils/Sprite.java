/*
 * Per-sprite drawing record holding position, size, offsets, flip, alpha, rotation pivot, depth
 * and a render pass number chosen from the constants below. A new Sprite starts reset and marked
 * deleted, and clone copies another sprite's drawing fields and marks this one live.
 */
package com.galsaria.utils;

public class Sprite {

	/**
	 * Render pass values, in ascending order, with 2, 8 and 9 unused.
	 */
	public static final int renderFirst = 0;
	public static final int renderFloor = 1;
	public static final int renderSorted = 3;
	public static final int renderScenery = 4;
	public static final int renderNormalBack = 5;
	public static final int renderNormal = 6;
	public static final int renderSceneryTop = 7;
	public static final int renderPostLight = 10;
	public static final int renderStatusResolution = 11;

	// some sprites have a reflection below them
	public boolean hasReflection = false;

	public int spriteSet;
	public int x;
	public int y;
	public int w;
	public int h;
	public int xOffset;
	public int yOffset;
	public int uimessagesOffsetY;

	public int bottom;
	public boolean flipX;
	public int alpha;
	public int rotate;
	public int pivotX;
	public int pivotY;
	public int depth;
	public boolean deleted;
	public int renderPass;
	public float size;

	/**
	 * init runs first, then deleted is set, so a fresh instance counts as unused until clone fills
	 * it.
	 */
	public Sprite() {
		init();
		deleted = true;
	}

	public void clone(Sprite clone) {
		x = clone.x;
		y = clone.y;
		w = clone.w;
		h = clone.h;
		flipX = clone.flipX;
		xOffset = clone.xOffset;
		yOffset = clone.yOffset;
		spriteSet = clone.spriteSet;
		renderPass = clone.renderPass;
		alpha = clone.alpha;
		rotate = clone.rotate;
		pivotX = clone.pivotX;
		pivotY = clone.pivotY;
		depth = clone.depth;
		// Derived rather than copied: y 10, h 20 and depth 5 give a bottom of 35.
		bottom = clone.y + clone.h + clone.depth;
		size = clone.size;

		hasReflection = clone.hasReflection;

		deleted = false;

	}

	/**
	 * Resets only the appearance defaults listed here; position, size, offsets, rotation and
	 * deleted keep their current values.
	 */
	public void init() {
		depth = 0;
		size = 1.0f;
		alpha = 255;
		renderPass = renderSorted;
		pivotX = -1;
		pivotY = -1;
		flipX = false;
		hasReflection = false;
	}
}
