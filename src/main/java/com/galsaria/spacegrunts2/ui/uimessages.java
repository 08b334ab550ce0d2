/*
 * Holds one floating text message tied to an entity sprite. The unused flag marks the object as
 * free, init fills it from a numeric value or a string, and update moves it each frame. When the
 * delay runs out, update frees the object and parks it at -1000.
 */
package com.galsaria.spacegrunts2.ui;

import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;

public class uimessages {
	public static final int hitPoints=0;
	public static final int damageDone=1;
	public static final int countdown=2;
	public static final int pickup=3;
	public static final int speech=4;
	
	/**
	 * w and h are pixel sizes from GUI measurement. itemDelay is the remaining lifetime in update
	 * calls.
	 */
	public int x,y,w,h;
	public String myText;
	public int messageType;
	public int messageValue;
	public boolean unused=true;
	public int itemDelay, ySpeed;
	public EntitySprite mySource;

	public final void generateText() {
		itemDelay=64;
		ySpeed=-60;
		if (messageType==hitPoints) {
			if (messageValue<0) {
				// A negative value gets the [RED] prefix and keeps its own minus sign. Any other
				// value is written with a plus.
				myText="[RED]"+messageValue;
			} else {
				myText="+"+messageValue;
			}
		} else if (messageType==countdown) {
			// Countdown messages last only 4 updates, rise more slowly and start 24 pixels higher.
			myText=""+messageValue;
			itemDelay=4;
			ySpeed=-20;
			y-=24;
		} else {
			myText="+"+messageValue;
		}
		
		
		w=GUI.calculateWidth(myText, 0);
	}
	
	public final void init(int type, int value, EntitySprite src) {
		if (type==pickup) {
			// Pickups become speech messages reading "Found" plus the item name.
			init(speech,"Found "+Globals.itemNames[value],src);
		} else {
			this.unused=false;
			this.messageType=type;
			this.messageValue=value;
			this.mySource=src;
			this.x=mySource.x;
			this.y=mySource.y+10;
			this.generateText();
		}
	}

	public final void init(int type, String value, EntitySprite src) {
		this.messageType=type;
		this.unused=false;
		this.myText=value;
		this.mySource=src;
		this.x=mySource.x;
		this.y=mySource.y;
		if (messageType!=pickup) {
			Audio.playSound(Audio.FX_UICHAT);
		}
		itemDelay=256;
		this.w=GUI.calculateWidth(this.myText, 0);
		// The width is capped at 156 pixels, and the height is measured with text wrapped at that
		// same width.
		if (this.w>156) this.w=156;
		this.h=GUI.calculateHeight(this.myText, 156, 0);
		
		this.h+=GUI.getLastTextHeight();
	}
	
	public final void update() {
		if (messageType==speech) {
			// stack speech messages above their source
			this.y=mySource.uimessagesOffsetY;
			this.x=mySource.x-(this.w>>1);
			// Each speech message advances the source's offset by its height, so the next message
			// for that source is placed below it.
			mySource.uimessagesOffsetY+=this.h;
		} else {
			// ySpeed counts sixteenths of a pixel. -60>>4 moves the message up 4 pixels, and
			// adding 6 per update brings the speed to 0 after 10 updates.
			this.y+=(this.ySpeed>>4);
			if (this.ySpeed<0) {
				this.ySpeed+=6;
			}
			if (this.ySpeed>0) this.ySpeed=0;
		}
		itemDelay--;
		if (itemDelay<=0) {
			this.unused=true;
			this.x=-1000;
			this.y=-1000;
		}
	}
}
