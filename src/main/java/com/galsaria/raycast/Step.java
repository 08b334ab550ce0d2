/*
 * Plain value holder. The constructor copies every measure, but it does not set wallid, which
 * stays 0 until a caller assigns it.
 */
package com.galsaria.raycast;

/**
 * One grid crossing of a Ray: where it is, the wall found there and how far along the ray.
 */
public class Step {
    public double x, y, height, distance, length2, shading, offset;
    public int wallid;

    public Step(double x, double y, double height, double distance, double length2, double shading, double offset) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.distance = distance;
        this.length2 = length2;
        this.shading = shading;
        this.offset = offset;
    }
}
