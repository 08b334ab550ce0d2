package com.galsaria.spacegrunts2.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.spacegrunts2.Globals;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

// whole screen that lists all cards currently available to the player


public class uicardview {
	/**
	 * Game state to restore when the back button closes this screen.
	 */
	static private int oldGameState;
	static public int cardsAvailable;	// number of different cards
	static public int[] cardsInInventory;	// array of unique cards
	static public boolean[] cardInDeck;	// simple boolean array of all cards available. time saver
	static public int[] cardInDeckCount;	// number of this particular card in the deck
	static public int[] cardInDeckRefIDX;	// reference to the unique card index in the player's deck
	static public int[] cardsInInventoryCount;		// number of copies of each unique card

	static public int cardModifierStartIdx,cardBuffStartIdx;	// after sorting, these are the first modifier and first buff card. before that are basic cards


	public static final void init() {
		// The previous state is stored only when coming from another screen, so re-entering state
		// 23 keeps the original return state.
		if (myCanvas.GameState!=23) {
			oldGameState=myCanvas.GameState;
		}
		myCanvas.GameState=23;
		// Indexed by card index, so every card index used below must be under 103.
		cardInDeck=new boolean[103];
		cardInDeckCount=new int[103];
		cardInDeckRefIDX=new int[103];
		int i=0;
		
		for (i=0;i<cardInDeck.length;i++){
			cardInDeck[i]=false;
			cardInDeckCount[i]=0;
			cardInDeckRefIDX[i]=0;
		}
		
		// tag all cards user already has
		cardsAvailable=0;
		int tt=0;
		int mi=0;
		
		// Deck slots run from 1 to playerDeckMax inclusive; slot 0 is not read. A repeated card
		// only raises its count.
		for (i=1;i<=World.playerDeckMax;i++){
			tt=World.playerDeck[i].myCardIdx;
			if (cardInDeck[tt]==false){
				cardInDeck[tt]=true;
				cardInDeckCount[tt]=1;
				// Deck slot of the first copy, used by renderPostlight to look the card up in
				// World.playerDeck.
				cardInDeckRefIDX[tt]=i;
				cardsAvailable+=1;
			}else{
				cardInDeckCount[tt]=cardInDeckCount[tt]+1;
			}
		}
		
		// now add any unlocked passive cards, if not already there
		for (i=0;i<Globals.passiveCards.length;i++){
			tt=Globals.passiveCards[i];
			if (World.unlockedItems[tt]==true){
				// add this card to the deck if allowed
				if (Globals.itemProperties[tt][3]==3 || Globals.itemProperties[tt][3]==4){
					if (cardInDeck[tt]==false){
						cardInDeck[tt]=true;
						cardInDeckCount[tt]=1;
						cardInDeckRefIDX[tt]=0;
						cardsAvailable+=1;
					}
				}
			}
		}
		
		// now add any unlocked buff cards
		for (i=0;i<Globals.buffcards.length;i++){
			tt=Globals.buffcards[i];
			if (World.unlockedItems[tt]==true){
				cardInDeck[tt]=true;
				cardInDeckCount[tt]=1;
				cardInDeckRefIDX[tt]=0;
				cardsAvailable+=1;
			}
		}
		
		
		// create an destination array with JUST the unique cards
		cardsInInventory=new int[cardsAvailable];
		cardsInInventoryCount=new int[cardsAvailable];
		
		
		// Three passes fill the array grouped by itemProperties[i][3]: basic cards (below 3), then
		// modifiers (3 or 4), then buffs (5). Each group is in ascending card index.
		mi=0;
		for (i=0;i<cardInDeck.length;i++){
			if (cardInDeck[i]==true){
				if (Globals.itemProperties[i][3]<3){
					// only allow basic cards
					cardsInInventory[mi]=i;
					cardsInInventoryCount[mi]=cardInDeckCount[i];
					mi+=1;
				}
			}
		}
		
		// Stays -1 when no modifier card is present. The same holds for cardBuffStartIdx with
		// buffs.
		cardModifierStartIdx=-1;
		
		for (i=0;i<cardInDeck.length;i++){
			if (cardInDeck[i]==true){
				if (
					Globals.itemProperties[i][3]>=3 && 
					Globals.itemProperties[i][3]<5
				){	// only allow modifiers
					if (cardModifierStartIdx<0){
						cardModifierStartIdx=mi;
					}
					cardsInInventory[mi]=i;
					cardsInInventoryCount[mi]=cardInDeckCount[i];
					mi+=1;
				}
			}
		}
		
		cardBuffStartIdx=-1;
		
		for (i=0;i<cardInDeck.length;i++){
			if (cardInDeck[i]==true){
				if (
					Globals.itemProperties[i][3]==5
				){	// only allow buffs
					if (cardBuffStartIdx<0){
						cardBuffStartIdx=mi;
					}
					cardsInInventory[mi]=i;
					cardsInInventoryCount[mi]=cardInDeckCount[i];
					mi+=1;
				}
			}
		}

		
	}
	
	
	
	
	
	
	public static final void render(){
		
	}
	
	
	public static final void renderPostlight() {
		int x=16;
		int y=8;
		int i=0;
		int crd=0;
		
		// Walks the cards by card index, not in the grouped order of cardsInInventory.
		for (i=0;i<cardInDeck.length;i++){
			if (cardInDeck[i]==true){
				crd=cardInDeckRefIDX[i];
				if (crd>0) crd=World.playerDeck[crd].myCardIdx; else crd=i;
				
				// card
				Render.dest.set(x,y,x+(18),y+21);
				Render.src.set(144,27,144+18,27+21);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				// icon
				Render.dest.set(x+1,y+2,x+1+16,y+2+16);
				Render.src.set(Globals.itemProperties[crd][0],Globals.itemProperties[crd][1],Globals.itemProperties[crd][0]+16,Globals.itemProperties[crd][1]+16);
				Render.drawBitmap(myCanvas.sprites[0], false);
				
				// count
				GUI.setCentered(true);
				GUI.renderText(""+cardInDeckCount[i],0,x,(y+8),20,0);
				GUI.setCentered(false);
				
				x+=20;
				// Cards are spaced 20 px apart and wrap to a new row 72 px lower before passing a
				// 16 px right margin.
				if (x+20>Render.width-16){
					y+=72;
					x=16;
				}
			}
		}
		
		if (GameInput.anyBackPressed(true,true)==true) {
			myCanvas.GameState=oldGameState;
		}
		
	}
	

	
	
	
}
