/*
 * Checks that a fade-out begun by Fader.initFadeOut calls onDone exactly once: not in the first 31
 * updates, then on the 32nd, which leaves it blacked out, and not on a later update.
 */
package com.galsaria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FaderTest {
	@Test
	public void fadeOutCallsOnDoneOnceOnTheUpdateThatCompletesIt() {
		final int[] done = {0};
		Fader fader = new Fader();
		Fader.initFadeOut(new FaderListener() {
			@Override
			public void onDone() {
				done[0]++;
			}
		});
		// 8 a step: 31 steps reach 248, the 32nd reaches 255
		for (int i = 0; i < 31; i++) fader.updateFade();
		assertEquals(0, done[0]);
		fader.updateFade();
		assertEquals(1, done[0]);
		assertTrue(Fader.blackedOut());
		fader.updateFade();
		assertEquals(1, done[0]);
	}
}
