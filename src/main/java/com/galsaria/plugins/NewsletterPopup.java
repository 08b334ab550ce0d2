/*
 * Declares one call that takes nothing and returns nothing.
 */
package com.galsaria.plugins;

/**
 * A popup shown when the program closes; handed in by a platform launcher.
 */
public interface NewsletterPopup {
	void handlePopup();
}
