/*
 * Pools 2000 preallocated bullets in one static array. Live bullets occupy indices 0..myListMax,
 * and recycled objects sit above. add reuses the next free object, and update advances each live
 * bullet, swapping dead ones to the end. initList must run before add or update.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.World;
import com.galsaria.utils.SpriteList;

public class BulletEntityList {

	public static boolean doneAnimations;

	public static EntitySprite[] myList;
	public static int myListMax;
	private static boolean isInitiliased=false;



	public final static int add(int x, int y, int myType, int gfxSet, int myRecipePixel, int myFlags, EntitySprite myOwnerEntity) {

		// Full when myListMax is already the last index (1999); the caller gets -1 and no bullet
		// is created.
		if (myListMax>=myList.length-1) {
			return -1;
		}
		myListMax++;
		myList[myListMax].spriteSet=1;
		myList[myListMax].init(x,y,myType,gfxSet,myRecipePixel,myFlags,myOwnerEntity,null);

		return myListMax;
	}

	public final static void initList() {
		myList=new BulletEntity[2000];
		for (int i=myList.length-1; i>=0; i--) {
			myList[i]=new BulletEntity();
		}
		resetList();
	}

	public final static void resetList() {

		for (int i=0; i<myList.length; i++) {
			myList[i].deleted=true;
		}

		myListMax=-1;
	}


	public final static void update(PlayerEntity myPlayer, World myWorld) {
		EntitySprite tmp;


		// Stays true only if every visible, on-screen live bullet reports doneAnimation.
		doneAnimations=true;

		int i=0;
		while (i<=myListMax) {

			// update animation and movement
			tmp=myList[i];
			tmp.updateAnimation(myPlayer,myWorld);

			// sprite died ? mark it for removal and place it until last available item in the list
			if (tmp.died) {

				tmp.deleted=true;
				// The dead bullet swaps with the last live one, and i-- makes the loop re-check
				// the moved bullet at this index. Removal costs nothing extra but does not keep
				// list order.
				myList[i]=myList[myListMax];
				myList[myListMax]=tmp;
				myListMax--;
				i--;

			} else {

				// otherwise, add sprite to renderlist and keep going
				if ((tmp.visible) && (tmp.onScreen)) {

					if (!tmp.doneAnimation) {
						doneAnimations=false;
					}
					SpriteList.addSprite(tmp);
				}
			}
			i++;
		}
	}



}
