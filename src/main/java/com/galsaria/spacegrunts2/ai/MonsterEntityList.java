/*
 * Keeps a fixed pool of 2000 preallocated MonsterEntity objects, packed in slots 0..myListMax, and
 * drives their turn-based play. update runs per frame: depending on World.GameStateTurn it has
 * monsters respond (phase 2) or take turns (phase 3), then animates them, counts live monsters by
 * type, removes dead ones and queues visible ones for drawing. In phase 4, once no monster has
 * turns left, it resets every turn count. The static flags and CountPerType are shared results
 * that callers read after update. initList must run first.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.worldgenerator.WorldGenerator;
import com.galsaria.utils.SpriteList;

public class MonsterEntityList {
	public static EntitySprite myList[];
	public static int myListMax;
	private static boolean isInitiliased;
	
	public static boolean turnDone;
	public static boolean turnsLeft;
	public static boolean respondDone;
	public static boolean doneAnimations;
	
	/**
	 * Live monster counts indexed by myType, 64 entries; update and updateCount rebuild it,
	 * doPreLevelPass only zeroes it.
	 */
	static int[] CountPerType;
	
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
	
	/**
	 * Lets each live entry prepare for a new level and compacts the ones that died, but leaves
	 * every count at zero until the next recount.
	 */
	public static final void doPreLevelPass(PlayerEntity player, World w) {
		
		for (int i=0; i<CountPerType.length; i++) {
			CountPerType[i]=0;
		}
		
		for (int i=0; i<=myListMax; i++) {
			EntitySprite tmp=myList[i];
			
			tmp.preLevelPass(player,w);

			if (tmp.died) {
				if (!tmp.deleted) {
					tmp.deleted=true;
					myList[i]=myList[myListMax];
					myList[myListMax]=tmp;
					
					myListMax--;
					i--;
				}
			}
		}
	}
	/**
	 * Returns the figure from the last recount; type must be in 0..63.
	 */
	public static final int getCountOfType(int type) {
		return CountPerType[type];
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

	/**
	 * Returns the lowest slot in the live range holding an entry with that type that is neither
	 * deleted nor dead, else -1.
	 */
	public static final int getFirstIDXOf(int objectType) {
		
		for (int i=0; i<=myListMax; i++) {
			if (myList[i].deleted==false && myList[i].died==false) {
				if (myList[i].myType==objectType) {
					return i;
				}
			}
		}
		
		return -1;
	}
	public static final int getRandomIDX(int objectType, int sub) {
		int count=0;
		// The start slot comes from WorldGenerator's random value, so repeated calls can return
		// different matches.
		int idx=WorldGenerator.getMyRandomValue(myListMax-2);
		
		// Scans at most myListMax+1 entries, wrapping to 0, and returns -1 if no live match turns
		// up.
		while (count<=myListMax) {
			if (myList[idx].deleted==false && myList[idx].died==false) {
				if (myList[idx].myType==objectType && myList[idx].subType==sub) {
					return idx;
				}
			}
			
			count++;
			idx++;
			
			if (idx>myListMax) {
				idx=0;
			}
		}
		
		return -1;
	}
	public static final void initList() {
		myList=new MonsterEntity[2000];
		
		for (int i=myList.length-1; i>=0; i--) {
			myList[i]=new MonsterEntity();
		}
		
		resetList();

		CountPerType=new int[64];
	}
	
	/**
	 * Edges count as touching: an entity at x=10 with w=5 spans 10..15, so a box with fx=15 is
	 * reported as occupied. Entries whose UID equals uid are ignored, so a monster can test its
	 * own spot.
	 */
	public static final boolean isSpotEmpty(int fx, int fy, int mw, int mh, int uid) {
		for (int i=0; i<myList.length; i++) {
			if (!myList[i].deleted && myList[i].getUID()!=uid) {
				if (myList[i].x<=fx+mw && myList[i].x+myList[i].w>=fx && myList[i].y<=fy+mh && myList[i].y+myList[i].h>=fy) {
					return false;
				}
			}
		}
		
		return true;
	}
	public static final void resetList() {
		for (int i=0; i<myList.length; i++) {
			myList[i].deleted=true;
		}
		
		myListMax=-1;
	}
	
	public static final void update(PlayerEntity player, World w) {
		EntitySprite tmp;
		
		for (int i=0; i<CountPerType.length; i++) {
			CountPerType[i]=0;
		}
		
		// In phase 3 turnsLeft starts false and is set again by any monster that still has
		// turnCount after acting.
		if (World.GameStateTurn==3) {
			turnsLeft=false;
		}
		// Stays true only if no visible on-screen monster is still mid-animation.
		doneAnimations=true;
		for (int i=0; i<=myListMax; i++) {
			tmp=myList[i];
			// check for this entity to get baddies to respond.
			if (!tmp.died) {
				if (!tmp.deleted) {
					// it's not, so this one can act.
					if (myCanvas.GameState==7) {
						if (World.GameStateTurn==2) {
							// A monster with skipTurn above zero uses this phase to count it down
							// by one instead of responding.
							if (tmp.skipTurn==0) {
								tmp.updateTurnRespond();
							} else {
								tmp.skipTurn--;
							}
						}
						
						if (World.GameStateTurn==3) {
							if (tmp.turnCount>0) {						
								tmp.updateTurn(player, w);
								if (tmp.turnCount>0) {
									turnsLeft=true;
								}
							}
						}
					}
					
					tmp.updateAnimation(player, w);
				}
			}
			
			
			if (!tmp.died) {
				CountPerType[tmp.myType]++;
			
				if (tmp.visible && tmp.onScreen) {
					SpriteList.addSprite(tmp);
					if (tmp.doneAnimation==false) {
						doneAnimations=false;
					}
				}
			} else {
				// Same swap-to-end removal as elsewhere; i-- re-examines the entry moved into this
				// slot.
				tmp.deleted=true;
				myList[i]=myList[myListMax];
				myList[myListMax]=tmp;
				myListMax--;
				i--;
			}
		}
		if (turnsLeft==false) {
			// Turn counts are refilled only when phase 4 arrives after a pass in which no monster
			// had turns left.
			if (World.GameStateTurn==4) {
				for (int i=0; i<=myListMax; i++) {
					tmp=myList[i];
					if (!tmp.died && !tmp.deleted) {
						tmp.resetTurnCount();
					}
				}
			}
		}
	}
	/**
	 * Rebuilds CountPerType from the live range without running any updates.
	 */
	public static final void updateCount() {
		for (int i=0; i<CountPerType.length; i++) {
			CountPerType[i]=0;
		}
		
		for (int i=0; i<=myListMax; i++) {
			if (!myList[i].deleted && !myList[i].died) {
				CountPerType[myList[i].myType]++;
			}
		}
	}
	/**
	 * Unlike update, this ignores skipTurn and has every live monster respond.
	 */
	public static final void updateRespondTurn() {
		EntitySprite tmp;
		
		for (int i=0; i<=myListMax; i++) {
			tmp=myList[i];
			
			if (!tmp.died && !tmp.deleted) {
				tmp.updateTurnRespond();
				
			}
		}
	}
}
