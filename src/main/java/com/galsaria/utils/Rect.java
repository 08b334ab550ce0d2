/*
 * Integer rectangle with cached width and height and an inUse flag: either set marks it in use,
 * and unset clears only the flag and keeps the coordinates.
 */
package com.galsaria.utils;

public class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    
    public int width;
    public int height;
    
    public boolean inUse;
    public boolean debug;
    public int myType;
    
    public int sourceUID;
    public boolean doubled = false;
    
    public final void set(int left, int top, int right, int bottom) {
    	inUse=true;
    	this.left=left;
    	this.top=top;

        this.right=right;
        this.bottom=bottom;
        // Width and height are derived, so set(10, 20, 50, 80) gives 40 by 60.
        this.width=this.right-this.left;
        this.height=this.bottom-this.top;
        this.debug=false;
    }

    public final void set(Rect r) {
    	inUse=true;
    	this.left=r.left;
    	this.top=r.top;

        this.right=r.right;
        this.bottom=r.bottom;
        // Copies the source's cached size rather than recomputing it.
        this.width=r.width;
        this.height=r.height;
        this.debug=false;
    }
    
    public final void unset() {
    	this.inUse=false;
    }
}
