/*
 * Keeps fixed pools of preallocated Sprite slots, one pool per group of render passes, and draws
 * them. addSprite sends a sprite by its renderPass into the floor, depth-sorted, post or catch-all
 * pool, copying it into a slot marked deleted. renderList then draws one group, offset by the
 * world scroll, and renderSpritelistShining draws mirrored copies of sorted sprites. initList must
 * run first to allocate the pools, and resetList empties them by flagging every slot deleted. All
 * state is static and shared by every caller.
 */
package com.galsaria.utils;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;

public class SpriteList {
	/**
	 * Set by initList; until then addSprite refuses to add and returns -1, because the pools are
	 * still null.
	 */
	private static boolean isInitiliased = false;
	/**
	 * Filled by initList with the screen centre and a fixed z; this file only writes it.
	 */
	public static Vector3i eye;
	public static Vector3i Plane;

	/**
	 * Each pool holds Sprite objects created once in initList. Adding copies data into a slot and
	 * removing is only the deleted flag, so slot objects are reused, not replaced.
	 */
	public static Sprite[] floorList;
	/**
	 * Kept in ascending order of bottom within its live prefix, so renderList pass 3 draws sprites
	 * with a larger bottom later, over those with a smaller one.
	 */
	public static Sprite[] sortedList;
	public static Sprite[] unsortedList;
	public static Sprite[] postList;

	public static class Vector2i {
		public int x, y;
	}

	public static class Vector3i {
		public int x, y, z;
	}

	/**
	 * Inserts into sortedList by bottom, assuming live entries are packed before the first deleted
	 * slot. The scan stops at the first deleted slot i and remembers the first live entry whose
	 * bottom is strictly greater; entries from there to i-1 move up one slot and the new sprite
	 * fills the gap. Example: bottoms 10, 30, 50 then a free slot, new bottom 40: nearestFit is 2,
	 * slot 3 takes the 50 and slot 2 gets the new sprite. Equal bottoms go after existing ones.
	 * Returns the slot index, or -1 when no slot is free.
	 */
	public static final int addEntity(Sprite m) {
		int i;
		int nearestFit = -1;

		// Sort key: the sprite's lower edge plus its depth, written onto the caller's sprite
		// before it is copied.
		m.bottom = m.y + m.h + m.depth;
		// search for an empty or dead sprite
		for (i = 0; i < sortedList.length; i++) {
			if (sortedList[i].deleted)
				break;
			// Only the first larger entry is kept, so the sprite lands as early as the order
			// allows.
			if ((sortedList[i].bottom > m.bottom) && (nearestFit < 0))
				nearestFit = i;
		}
		
		// if we've got a free spot, lets add
		if (i < sortedList.length) {
			// if we have a better position to be added at that only minimal movement is needed
			if ((i > nearestFit) && (nearestFit >= 0)) {
				// Walks downward so each entry is copied before its own slot is overwritten;
				// walking upward would repeat one entry across the whole range.
				while (i > nearestFit) {
					sortedList[i].clone(sortedList[i - 1]);
					
					i--;
				}
			}
			
			sortedList[i].clone(m);
			
			return i;
		}

		return -1;
	}

	/**
	 * Takes the first deleted slot with no ordering, so floors draw in slot order; returns that
	 * index, or -1 when the pool is full.
	 */
	public static final int addEntityFloor(Sprite m) {
		int i;

		// search for an empty or dead sprite
		for (i = 0; i < floorList.length; i++) {
			if (floorList[i].deleted)
				break;
		}

		// if we've got a free spot, lets add
		if (i < floorList.length) {
			floorList[i].clone(m);
			return i;
		}

		return -1;
	}

	/**
	 * Same first-free-slot placement as addEntityFloor, on the 512-slot post pool.
	 */
	public static final int addEntityPost(Sprite m) {
		int i;

		// search for an empty or dead sprite
		for (i = 0; i < postList.length; i++) {
			if (postList[i].deleted)
				break;
		}

		// if we've got a free spot, lets add
		if (i < postList.length) {
			
			postList[i].clone(m);
			return i;
		}

		return -1;
	}

	/**
	 * Same first-free-slot placement, used for every renderPass other than 1, 3 and 10; renderList
	 * later picks these out by their own renderPass value.
	 */
	public static final int addEntityUnsorted(Sprite np) {
		int i;

		// search for an empty or dead sprite
		for (i = 0; i < unsortedList.length; i++) {
			if (unsortedList[i].deleted)
				break;
		}

		// if we've got a free spot, lets add
		if (i < unsortedList.length) {
			unsortedList[i].clone(np);
			return i;
		}

		return -1;

	}

	/**
	 * The result is a slot index within the chosen pool, not across pools; -1 means either the
	 * pools are not initialised or that pool is full.
	 */
	public static final int addSprite(Sprite np) {
		if (isInitiliased == false) {
			Globals.debug("list not initialised");
			return -1;
		}

		switch (np.renderPass) {
		case 1:
			return addEntityFloor(np);

		case 3:
			return addEntity(np);

		case 10:
			return addEntityPost(np);

		default:
			return addEntityUnsorted(np);
		}
	}

	/**
	 * Allocates the pools (1024 floor, 2048 sorted, 1024 unsorted, 512 post), fills every slot
	 * with a new Sprite and marks all of them deleted. Calling it again replaces the pools and
	 * drops every sprite they held.
	 */
	public static final void initList() {
		int i;

		isInitiliased = true;

		floorList = new Sprite[1024];
		sortedList = new Sprite[2048];
		unsortedList = new Sprite[1024];
		postList = new Sprite[512];

		for (i = (floorList.length - 1); i >= 0; i--) {
			floorList[i] = new Sprite();
		}
		for (i = (sortedList.length - 1); i >= 0; i--) {
			sortedList[i] = new Sprite();
		}
		for (i = (unsortedList.length - 1); i >= 0; i--) {
			unsortedList[i] = new Sprite();
		}
		for (i = (postList.length - 1); i >= 0; i--) {
			postList[i] = new Sprite();
		}
		
		// New slots must be flagged deleted before any add, since the add methods only fill
		// deleted slots.
		resetList();
		

		eye = new Vector3i();
		// Reads Render's size at this call, so eye holds half the width and height at that moment,
		// e.g. 400 and 240 for an 800 by 480 screen.
		eye.x = (Render.width >> 1);
		eye.y = (Render.height >> 1);
		eye.z = 800;
		
		Plane = new Vector3i();
		Plane.x = 600;
		Plane.y = 200;
		Plane.z = 1000;

	}

	/**
	 * Draws the group chosen by which: 1 floors, 3 sorted, 10 post, anything else the unsorted
	 * sprites whose renderPass equals which. Each live sprite's destination is its position minus
	 * the world offset, and its source is the w by h area at xOffset, yOffset in
	 * textures[spriteSet]. A nonzero rotate takes precedence over scaling, a size other than 1
	 * scales, otherwise a plain draw; a custom pivot is used only when neither pivotX nor pivotY
	 * is -1.
	 */
	public static final void renderList(int which, World w, Texture[] textures) {
		int i, x, y;

		switch (which) {

		// floors are easy, just blit 'em all
		case 1:
			// make sure we blit background tiles in their proper order
			for (i = 0; i < floorList.length; i++) {
				if (floorList[i].deleted == false) {
					x = floorList[i].x - World.offsetX;
					y = floorList[i].y - World.offsetY;
					Render.setAlpha(floorList[i].alpha);
					Render.dest.set(x, y, x + floorList[i].w,y + floorList[i].h);						
					Render.src.set(floorList[i].xOffset, floorList[i].yOffset, floorList[i].xOffset + floorList[i].w, floorList[i].yOffset+ floorList[i].h);
					// draw
					if (floorList[i].rotate != 0){
						if ((floorList[i].pivotX!=-1)&&(floorList[i].pivotY!=-1)) Render.drawBitmapRotated(textures[floorList[i].spriteSet], Render.src, Render.dest, floorList[i].rotate, floorList[i].pivotX, floorList[i].pivotY, floorList[i].flipX);
						else Render.drawBitmapRotated(textures[floorList[i].spriteSet], Render.src, Render.dest, floorList[i].rotate, floorList[i].flipX);
					}  else if (floorList[i].size != 1){
						Render.drawBitmapScaled(textures[floorList[i].spriteSet], Render.src, Render.dest, floorList[i].size, floorList[i].flipX);
					} else Render.drawBitmap(textures[floorList[i].spriteSet], floorList[i].flipX);
					
				}
			}
			break;

		// more complicated, these need to be sorted
		case 3:

			// just draw over the floor
			for (i = 0; i < sortedList.length; i++) {
				if (sortedList[i].deleted == false) {
						x = sortedList[i].x - World.offsetX;
						y = sortedList[i].y - World.offsetY;
	
						Render.setAlpha(sortedList[i].alpha);
						Render.dest.set(x, y, x + sortedList[i].w, y + sortedList[i].h);						
						Render.src.set(sortedList[i].xOffset, sortedList[i].yOffset, sortedList[i].xOffset + sortedList[i].w, sortedList[i].yOffset+ sortedList[i].h);
						
						// Sorted sprites with a negative size keep their slot and order but are
						// not drawn.
						if (sortedList[i].size >= 0) {
							if (sortedList[i].rotate != 0) {
								if ((sortedList[i].pivotX!=-1)&&(sortedList[i].pivotY!=-1)) Render.drawBitmapRotated(textures[sortedList[i].spriteSet], Render.src,Render.dest, sortedList[i].rotate, sortedList[i].pivotX, sortedList[i].pivotY, sortedList[i].flipX);
								else Render.drawBitmapRotated(textures[sortedList[i].spriteSet], Render.src,Render.dest, sortedList[i].rotate, sortedList[i].flipX);
							} else if (sortedList[i].size != 1){
								Render.drawBitmapScaled(textures[sortedList[i].spriteSet], Render.src, Render.dest, sortedList[i].size, sortedList[i].flipX);
							} else Render.drawBitmap(textures[sortedList[i].spriteSet], sortedList[i].flipX);
						}
					}
			}
			break;

		// post processing, all rendered over the main screen, with animations
		// etc
		case 10:

			for (i = 0; i < postList.length; i++) {
				if (postList[i].deleted == false) {
					// Both coordinates at -9999 place the sprite by screen size, ignoring the
					// world offset: centred horizontally and 48 pixels above the vertical centre.
					// Example: width 800 and w 200 give x 300.
					if ((postList[i].x == -9999) && (postList[i].y == -9999)) {
						x = (Render.width >> 1) - (postList[i].w >> 1);
						y = (Render.height >> 1) - 48;
					} else{
						 x = postList[i].x - World.offsetX; 
						 y = postList[i].y - World.offsetY;
					}
					
					Render.setAlpha(postList[i].alpha);
					Render.dest.set(x, y, x + postList[i].w, y + postList[i].h);						
					Render.src.set(postList[i].xOffset, postList[i].yOffset, postList[i].xOffset + postList[i].w, postList[i].yOffset+ postList[i].h);
					
					if (postList[i].rotate != 0){
						if ((postList[i].pivotX!=-1)&&(postList[i].pivotY!=-1)) Render.drawBitmapRotated(textures[postList[i].spriteSet],Render.src, Render.dest, postList[i].rotate, postList[i].pivotX, postList[i].pivotY, postList[i].flipX);
						else Render.drawBitmapRotated(textures[postList[i].spriteSet],Render.src, Render.dest, postList[i].rotate, postList[i].flipX);
					}  else if (postList[i].size != 1){
						Render.drawBitmapScaled(textures[postList[i].spriteSet], Render.src, Render.dest, postList[i].size, postList[i].flipX);
					} else Render.drawBitmap(textures[postList[i].spriteSet], postList[i].flipX);
				}
			}
			break;

		default:
			// generic renderer, simple blit. Done at the end when we blit HUD's
			// etc
			for (i = 0; i < unsortedList.length; i++) {
				// Several passes share this pool, so each call filters by renderPass and a sprite
				// is drawn only in its own pass.
				if ((unsortedList[i].deleted == false) && (unsortedList[i].renderPass == which)) {

					// pass 11 draws in screen coordinates, without the world offset
					if (which != 11) {
						x = unsortedList[i].x - World.offsetX;
						y = unsortedList[i].y - World.offsetY;
					} else {
						x = unsortedList[i].x;
						y = unsortedList[i].y;
					}

					Render.setAlpha(unsortedList[i].alpha);
					Render.dest.set(x, y, x + unsortedList[i].w, y + unsortedList[i].h);						
					Render.src.set(unsortedList[i].xOffset, unsortedList[i].yOffset, unsortedList[i].xOffset + unsortedList[i].w, unsortedList[i].yOffset+ unsortedList[i].h);
					
					if (unsortedList[i].rotate != 0){
						if ((unsortedList[i].pivotX!=-1)&&(unsortedList[i].pivotY!=-1)) Render.drawBitmapRotated(textures[unsortedList[i].spriteSet],Render.src, Render.dest, unsortedList[i].rotate, unsortedList[i].pivotX, unsortedList[i].pivotY, unsortedList[i].flipX);
						else Render.drawBitmapRotated(textures[unsortedList[i].spriteSet],Render.src, Render.dest, unsortedList[i].rotate, unsortedList[i].flipX);
					}  else if (unsortedList[i].size != 1){
						Render.drawBitmapScaled(textures[unsortedList[i].spriteSet], Render.src, Render.dest, unsortedList[i].size, unsortedList[i].flipX);
					}  else Render.drawBitmap(textures[unsortedList[i].spriteSet], unsortedList[i].flipX);
				}
			}

			break;

		}
	}
	/**
	 * Draws a vertically mirrored copy of each live sorted sprite with hasReflection set, at a
	 * quarter of its alpha (255 becomes 63).
	 */
	public static final void renderSpritelistShining(Texture[] textures) {
		
		for (int i = 0; i < sortedList.length; i++) {
			if (sortedList[i].deleted == false) {
				if (sortedList[i].hasReflection){
					Render.setAlpha(sortedList[i].alpha >> 2);

					int x = sortedList[i].x - World.offsetX;
					int y = sortedList[i].y - World.offsetY;
					
					Render.dest.set(x, y, sortedList[i].x + sortedList[i].w - World.offsetX, sortedList[i].y + sortedList[i].h - World.offsetY);						
					
					int theHeight=Render.dest.height;
					// Top moves down by twice the height less 2, then the height is negated.
					// Example: y 100 and h 32 give top 162 and height -32.
					Render.dest.top = (Render.dest.top + (Render.dest.height<<1)) - 2;
					Render.dest.height = -(Render.dest.height);
				
					Render.src.set(sortedList[i].xOffset, sortedList[i].yOffset, sortedList[i].xOffset + sortedList[i].w, sortedList[i].yOffset+ sortedList[i].h);
					// Always uses the rotated draw, with the pivot moved down by the same amount
					// as top so rotation follows the mirrored rectangle.
					Render.drawBitmapRotated(textures[sortedList[i].spriteSet], Render.src,Render.dest, sortedList[i].rotate, sortedList[i].pivotX, sortedList[i].pivotY+(theHeight<<1)-2, sortedList[i].flipX);
				}
			}
		}
	}
	
	
	/**
	 * Only flags slots deleted; their contents stay until overwritten. Emptying sortedList this
	 * way also restores the packed live prefix that addEntity relies on.
	 */
	public static final void resetList() {
		for (int i = 0; i < floorList.length; i++) {
			floorList[i].deleted = true;
		}

		for (int i = 0; i < unsortedList.length; i++) {
			unsortedList[i].deleted = true;
		}

		for (int i = 0; i < sortedList.length; i++) {
			sortedList[i].deleted = true;
		}

		for (int i = 0; i < postList.length; i++) {
			postList[i].deleted = true;
		}
	}
}
