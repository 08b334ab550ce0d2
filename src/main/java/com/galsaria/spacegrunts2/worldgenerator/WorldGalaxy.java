/*
 * Builds a fixed galaxy layout: a seeded generator fills the planet array in order, placing each
 * planet at an unused coordinate near the previous parent planet's column, and some parents are
 * followed by moons in the next slots. All of the state is static and shared between the methods.
 */
package com.galsaria.spacegrunts2.worldgenerator;

public class WorldGalaxy {

	public static final int GALAXYSEED = 1781;
	public static int myRandom;
	public static int myRandomStartSeed;
	
	
	public static WorldPlanets[] myPlanets;

	
	public final static void GenerateGalaxy(){
		// Reseeding here makes every call produce the same layout.
		myRandom = GALAXYSEED;
		
		int mxx, myy, gx, gy, i;
		
		mxx = getMyRandomValue(8*8);
		myy = getMyRandomValue(16*8);
		myPlanets = new WorldPlanets[8*8*100];
		
		myPlanets[0] = new WorldPlanets();
		myPlanets[0].x = mxx;
		myPlanets[0].y = myy;
		
		gx = mxx;
		for (i = 0; i < myPlanets.length; i++) {
			myPlanets[i] = new WorldPlanets();
			while(isLocationFree(mxx, myy) == false) {
				// The offsets follow gx, the last parent planet's x, so planets drift across
				// columns rather than scatter.
				mxx = getMyRandomValue(16) + gx - 6;
				myy = getMyRandomValue(32);
			}
			myPlanets[i].x = mxx;
			myPlanets[i].y = myy;
			myPlanets[i].planetType = 0;
			myPlanets[i].myRandomSeed = getMyRandomValue(100);
			
			
			gx = myPlanets[i].x;
			gy = myPlanets[i].y;
			
			// some planets get a few moons placed close by
			if (getMyRandomValue(100) < 40) {
				int moons = getMyRandomValue(4);
				int ii;
				
				for (ii = 0; ii < moons; ii++) {
					
					// The i++ below uses up a slot, so this bound keeps the index inside the
					// array.
					if (i < myPlanets.length-2) {
						i++;
						myPlanets[i] = new WorldPlanets();
						
						while(isLocationFree(mxx, myy) == false) {
							mxx = getMyRandomValue(8) + gx - 4;
							myy = getMyRandomValue(32);
						}
						myPlanets[i].x = mxx;
						myPlanets[i].y = myy;
						
						myPlanets[i].planetType = 1;
						
						myPlanets[i].myRandomSeed = getMyRandomValue(100);
					}
					
				}
			}
		}
		
	}
	
	
	public final static boolean isLocationFree(int mxi, int myi) {
int i = 0;
		
		// Every slot is scanned, so placing all the planets costs quadratic time.
		for (i = 0; i < myPlanets.length; i++) 
			if (myPlanets[i] != null) {
				if (myPlanets[i].x == mxi && myPlanets[i].y == myi) return false;
			}
		
		return true;
	}
		
	
	
	public final static int 	getMyRandomValue(int th) {
		int r;
		int t;
		
		// retrieve value
		r = myRandom % th;
		// create next random seed
		t = (myRandom << 11 ^ myRandom) + 1;
		myRandom = (myRandom ^ (myRandom >> 19)) ^ (t ^ (t >> 8));
				
		return r;
	}

}
