/*
 * Empty by default; subclasses override onDone to react.
 */
package com.galsaria.utils;

/**
 * Told by Fader when a fade reaches its target.
 */
public class FaderListener {
	public void onDone() {
	}
}
