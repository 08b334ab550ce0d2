/*
 * Defines the projectile sprite. It is configured from one row of the properties table chosen by
 * its type. init sets size, energy, lifetime, render pass, facing and horizontal speed, deriving
 * the last two from the owning entity. updateAnimation marks the bullet died when it leaves the
 * padded view, runs out of lifetime, or fades to zero alpha. BulletEntityList recycles these
 * objects.
 */
package com.galsaria.spacegrunts2.ai;

import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;

public class BulletEntity extends EntitySprite {

	public static final int OWNER_PLAYER=0;
	public static final int OWNER_MONSTERS=1;
	public static final int OWNER_ANYONE=2;
	public static final int OWNER_NOIGNORES=3;


	// Properties
	public static final int propFrameX=0;
	public static final int propFrameY=1;
	public static final int propW=2;
	public static final int propH=3;
	public static final int propEnergy=4;
	public static final int propDeleteOffScreen=5;
	public static final int propBaseSpeed=6;
	public static final int propExplodeOnTouch=7;
	public static final int propLifetime=8;
	public static final int propRenderpass=9;

	/**
	 * One row per bullet type, indexed by the prop constants. Only type m_BASEBULLET (row 0)
	 * exists.
	 */
	public static final int[][] properties={
			{80,92,9,4,4,0,64,1,24,6}
	};

	public static final int m_BASEBULLET=0;

	public static final int aiIdle=0;
	public static final int aiDefault=1;
	public static final int aiActive=2;
	public static final int aiDeactivate=3;


	int alphaDecrease;
	/**
	 * Fixed-point alpha with 4 fractional bits: alpha is alphaFloat>>4, so 4080 gives 255. Fading
	 * only runs while alphaDecrease is above 0, and init sets it to 0.
	 */
	int alphaFloat;
	private Sprite[] extraSprites;
	public int lifeTime;


	@Override
	public final void init(int x, int y, int myType, int gfxSet, int myRecipePixel, int myFlags, EntitySprite myOwnerEntity, World myWorld) {
		super.init(x,y,myType,myFlags,myOwnerEntity,null);

		entityType=3;
		alphaDecrease=0;
		this.myOwnerEntity=myOwnerEntity;

		// Ownership is decided by UID, so only bullets fired by myCanvas.myPlayer count as
		// OWNER_PLAYER; a null owner counts as OWNER_MONSTERS.
		if ((myOwnerEntity!=null) && (myOwnerEntity.UID==myCanvas.myPlayer.UID)) {
			myOwner=OWNER_PLAYER;
		} else {
			myOwner=OWNER_MONSTERS;
		}

		spriteSet=0;

		xOffset=properties[this.myType][propFrameX];
		yOffset=properties[this.myType][propFrameY];
		w=properties[this.myType][propW];
		h=properties[this.myType][propH];
		energy=properties[this.myType][propEnergy];

		// negative sizes mean a random size up to that value
		if (w<0) {
			w=-w;
			w=getMyRandomValue(w)+1;
		}
		if (h<0) {
			h=-h;
			h=getMyRandomValue(h)+1;
		}

		alpha=255;
		renderPass=properties[this.myType][propRenderpass];
		lifeTime=properties[this.myType][propLifetime];

		if (myOwner!=OWNER_PLAYER) {
			// Non-player bullets live twice as long; the base bullet's 24 becomes 48.
			lifeTime=lifeTime<<1;
		}

		// if the owner faces left, we flip the sprite and multiply speed by -1
		if ((myOwnerEntity!=null) && (myOwnerEntity.myDirection==1)) {
			flipX=false;
			xSpeed=properties[this.myType][propBaseSpeed];
			myDirection=1;
		} else if (myOwnerEntity!=null) {
			flipX=true;
			xSpeed=-properties[this.myType][propBaseSpeed];
			myDirection=3;
		}

		switch (this.myType) {

			case m_BASEBULLET:
				break;

		}

		baseYOffset=yOffset;
		baseXOffset=xOffset;

	}



	@Override
	public final void updateAnimation(PlayerEntity player, World myWorld) {
		super.updateAnimation(player,myWorld);

		if (properties[myType][propDeleteOffScreen]==1) {
			// The view is padded by 128 on each side, with the bullet's width added on the left so
			// it is fully out of view before removal.
			if ((x<World.offsetX-128-w) || (y<World.offsetY-128) || (x>World.offsetX+Render.width+128) || (y>World.offsetY+Render.height+128)) {
				died=true;
				return;
			}
		}

		// Counts down once per update and sets died on the update after it reaches 0. A lifetime
		// of 24 therefore lasts 25 updates.
		if (lifeTime>0) {
			lifeTime--;
		} else {
			died=true;
		}

		if (alphaDecrease>0) {
			alphaFloat-=alphaDecrease;
			alpha=alphaFloat>>4;
			if (alpha<=0) {
				alpha=0;
				died=true;
				return;
			}
		}
	}



	@Override
	public final void die() {
		switch (myType) {
			case m_BASEBULLET:
				break;
		}

		// Zeroing lifeTime makes the next updateAnimation set died.
		lifeTime=0;
	}


	/**
	 * Adds 4 to ySpeed per call until ySpeed reaches at least 64. Once y reaches targetY, both
	 * speeds are zeroed.
	 */
	public final void dropToFloor() {
		if (ySpeed<64) {
			ySpeed+=4;
		}

		if (y>=targetY) {
			ySpeed=0;
			xSpeed=0;
		}
	}




}
