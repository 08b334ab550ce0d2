/*
 * Keeps one static full-screen fade: initFadeIn or initFadeOut sets start alpha, target and
 * listener, updateFade steps alpha toward the target each call and fires onDone on arrival, and
 * renderFader paints a black or white overlay at the current alpha.
 */
package com.galsaria.utils;

public class Fader {
	public static boolean fadeToWhite = false;
	static boolean fadeSlow=false;
	static int fadeAlpha = 0;
	static int fadeAlphaTarget = 0;
	private static FaderListener myFadeListener;

	public final static boolean blackedOut() {
		// True only once a fade-out has fully reached 255.
		if (fadeAlpha == fadeAlphaTarget && fadeAlphaTarget == 255) {
			return true;
		}

		return false;
	}

	public final static boolean inFade() {
		if (fadeAlpha != fadeAlphaTarget)
			return true;

		return false;
	}

	public final static void initFadeIn(FaderListener f) {
		fadeAlphaTarget=0;
		fadeAlpha=255;
		myFadeListener = f;
	}

	public final static void initFadeOut(FaderListener f) {
		fadeAlphaTarget = 255;
		fadeAlpha = 0;
		myFadeListener = f;
		fadeSlow = false;
		fadeToWhite = false;
	}

	public final static void setFadeOff() {
		fadeAlpha = 0;
		fadeAlphaTarget = 0;
	}

	public final void renderFader() {
		if (fadeAlpha != 0) {
			if (fadeToWhite) {
				Render.drawPaint(fadeAlpha, 0xff, 0xff, 0xff);
			}
			else {
				Render.drawPaint(fadeAlpha, 0x00, 0x00, 0x00);
			}
		}
	}

	public final void updateFade() {
		if (fadeAlpha < fadeAlphaTarget) {
			if (fadeSlow) {
				fadeAlpha++;
			}
			else {
				fadeAlpha+=8;
			}

			// From 0 at 8 per call, the 32nd call yields 256, which is clamped to 255; onDone
			// fires once, because alpha then equals the target and neither branch runs again.
			if (fadeAlpha >= fadeAlphaTarget) {
				fadeAlpha = fadeAlphaTarget;
				if (myFadeListener != null) {
					myFadeListener.onDone();
				}
			}
		}
		else if (fadeAlpha > fadeAlphaTarget) {
			if (fadeSlow) {
				fadeAlpha--;
			}
			else {
				fadeAlpha-=8;
			}

			if (fadeAlpha <= fadeAlphaTarget) {
				fadeAlpha = fadeAlphaTarget;
				if (myFadeListener != null) {
					myFadeListener.onDone();
				}
			}
		}
	}
}
