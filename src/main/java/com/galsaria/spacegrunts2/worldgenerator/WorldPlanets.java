/*
 * Holds one planet's type code, x/y position and its own random seed.
 */
package com.galsaria.spacegrunts2.worldgenerator;

public class WorldPlanets {
	public static final int typeBigPlanet=0;
	public static final int typeTinyPlanet=1;
	public static final int typeSpacestation=2;
	public int planetType;
	public int x,y;
	public int myRandomSeed;
}
