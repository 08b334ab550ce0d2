/*
 * Keeps a fixed pool of 2000 preallocated FXEntity objects whose live entries are packed in slots
 * 0..myListMax. add hands out the next free slot, and update animates each live entry, removes
 * dead ones and queues visible on-screen ones to SpriteList. initList must run first, since it
 * creates the array.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.World;
import com.galsaria.utils.SpriteList;

public class FXEntityList {
	public static EntitySprite myList[];
	public static int myListMax;
	
	/**
	 * Returns the slot used, or -1 when the pool is full; with 2000 slots, a call when myListMax
	 * is 1999 fails.
	 */
	public static final int add(int fx, int fy, int mw, int mh, EntitySprite objType) {
		int emptySpot=-1;
		
		if (myListMax < myList.length-1) {
			myListMax++;
			myList[myListMax].spriteSet=1;
			myList[myListMax].init(fx,fy,  mw, mh, objType, null);
			emptySpot=myListMax;
		}
		return emptySpot;
	}
	
	public static final EntitySprite getEntityByUID(int uidIndex) {
		for (int i=0; i<myList.length; i++) {
			if (myList[i].UID==uidIndex) {
				return myList[i];
			}
		}
		
		return null;
	}
	public static final int getEntityListIDX(int uidIndex) {
		for (int i=0; i<myList.length; i++) {
			if (myList[i].UID==uidIndex) {
				return i;
			}
		}
		
		return -1;
	}

	
	public static final void initList() {
		myList=new FXEntity[2000];
		
		// Every slot is filled once here, so later code can reuse objects instead of allocating
		// them.
		for (int i=myList.length-1; i>=0; i--) {
			myList[i]=new FXEntity();
		}
		
		resetList();
	}
	
	public static final void resetList() {
		for (int i=0; i<myList.length; i++) {
			myList[i].deleted=true;
		}
		
		myListMax=-1;
	}
	
	public static final void update(PlayerEntity player, World w) {
		EntitySprite tmp;
		
		for (int i=0; i<=myListMax; i++) {
			tmp=myList[i];
			tmp.updateAnimation(player, w);
			
			if (tmp.died) {
				tmp.deleted=true;
				// Swaps the dead entry with the last live one so live slots stay packed; i-- makes
				// the moved entry get updated in this pass. E.g. live 0..4 with slot 1 dead: slot
				// 4 moves to 1 and myListMax becomes 3.
				myList[i]=myList[myListMax];
				myList[myListMax]=tmp;
				
				myListMax--;
				i--;
			} else {
				if (tmp.visible && tmp.onScreen) {
					SpriteList.addSprite(tmp);
				}
			}
		}
	}
}
