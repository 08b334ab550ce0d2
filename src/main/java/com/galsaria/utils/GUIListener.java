/*
 * Base callback with empty handlers for navigation and button events; subclasses override only
 * those they need, optionally holding an int or a nested listener.
 */
package com.galsaria.utils;

public class GUIListener {
	public GUIListener subListener;

	public int myParams;

	public GUIListener() {

	}

	public GUIListener(GUIListener gl) {
		subListener = gl;
	}

	public GUIListener(int params) {
		myParams=params;
	}

	public void onNext() {

	}

	public void onCancel() {

	}

	public void onPrevious() {

	}

	public void onSelected() {

	}

	public void onButtonLeft() {

	}

	public void onButtonMid() {

	}

	public void onButtonRight() {

	}

}
