/*
 * Holds the screen top and pixel height of one projected wall slice.
 */
package com.galsaria.raycast;

public class Projection {

    protected double top;
    protected double height;

    public Projection(double top, double height) {
        this.top = top;
        this.height = height;
    }

}
