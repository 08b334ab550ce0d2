/*
 * Plays the running game through GameRun's scripts, mainly by tapping keys, with some set-ups made
 * directly on the game's thread. The tests cover walking into walls, a card fight, the level exit
 * and the saved game, the skill pick, and dying. step() holds a direction key until the player's
 * tile changes. freeDirection() finds an open side next to the player, using the shared KEYS and
 * DELTA tables. die() deals a deadly hit and waits until the game-over menu shows.
 */
package com.galsaria.spacegrunts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.spacegrunts2.ai.EntitySprite;
import com.galsaria.spacegrunts2.ai.MonsterEntityList;
import com.galsaria.spacegrunts2.ui.uigameover;
import com.galsaria.spacegrunts2.ui.uiskills;
import com.galsaria.utils.Fader;
import org.junit.Test;

/** Games played from the main menu by key presses, in the running program. */
public class GamePlayTest {




	/** Holds a direction key until the player stands on another tile or frames run out; true if it moved. */
	static boolean step(final int key, final int frames) {
		// One-element arrays carry values out of the lambda, which can capture only effectively
		// final locals.
		final int[] from = new int[2];
		final boolean[] moved = {false};
		GameRun.run(frames + 1, (game, frame) -> {
			if (frame == 1) {
				from[0] = myCanvas.myPlayer.tileX;
				from[1] = myCanvas.myPlayer.tileY;
				// tap with 0 presses the key, and tap with 1 releases it. The key stays down until
				// the tile changes or the frames run out.
				GameRun.tap(key, 0);
			}
			moved[0] = myCanvas.myPlayer.tileX != from[0] || myCanvas.myPlayer.tileY != from[1];
			if (moved[0] || frame == frames) GameRun.tap(key, 1);
			return moved[0] || frame == frames;
		});
		return moved[0];
	}

	@Test
	public void aNewGameReachesItsLevelAndWallsStopMovesThatFloorAllows() {
		GameRun.newGame();
		final int[] keys = {Keys.LEFT, Keys.RIGHT, Keys.UP, Keys.DOWN};
		final int[][] delta = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
		// a direction with clear floor up to a wall: its length and the direction
		final int[] path = {-1, -1};
		GameRun.run(2, (game, frame) -> {
			int x0 = myCanvas.myPlayer.tileX, y0 = myCanvas.myPlayer.tileY;
			assertEquals(World.playerStartX, x0);
			assertEquals(World.playerStartY, y0);
			assertFalse(World.isSolidTile(x0, y0));
			// The search stops at the first direction that gives a path.
			for (int d = 0; d < 4 && path[1] < 0; d++) {
				for (int n = 1; n < 10; n++) {
					int x = x0 + n * delta[d][0], y = y0 + n * delta[d][1];
					// An occupied tile, such as one holding a monster, ends that direction with no
					// result.
					if (World.isOccupied(x, y)) break;
					if (World.isSolidTile(x, y)) {
						// At least one floor tile must lie before the wall. For example, floor at
						// n=1 and n=2 with a wall at n=3 gives path {2, d}.
						if (n > 1) {
							path[0] = n - 1;
							path[1] = d;
						}
						break;
					}
				}
			}
			return true;
		});
		assertTrue("floor up to a wall somewhere from the start", path[1] >= 0);
		for (int n = 0; n < path[0]; n++) assertTrue("onto floor", step(keys[path[1]], 60));
		assertFalse("into the wall", step(keys[path[1]], 60));
		// This script ends only if the tile ahead is still solid. Otherwise run fails, because the
		// script did not finish within its frames.
		GameRun.run(2, (game, frame) -> World.isSolidTile(myCanvas.myPlayer.tileX + delta[path[1]][0], myCanvas.myPlayer.tileY + delta[path[1]][1]));
	}

	/** A free floor direction beside the player, or -1. */
	static int freeDirection() {
		// Directions are tried left, right, up, down, and the first open one wins.
		for (int d = 0; d < 4; d++) {
			int x = myCanvas.myPlayer.tileX + DELTA[d][0], y = myCanvas.myPlayer.tileY + DELTA[d][1];
			if (!World.isOccupied(x, y) && !World.isSolidTile(x, y)) return d;
		}
		return -1;
	}

	/**
	 * Same order as the tables in the first test: a key and its tile offset share an index.
	 */
	static final int[] KEYS = {Keys.LEFT, Keys.RIGHT, Keys.UP, Keys.DOWN};
	static final int[][] DELTA = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

	@Test
	public void walkingIntoAnAlienStartsACardFightThatEndsWithAWinner() {
		GameRun.newGame();
		final EntitySprite[] alien = {null};
		final int[] dir = {-1};
		GameRun.run(2, (game, frame) -> {
			dir[0] = freeDirection();
			// The alien goes on the free side found just before. A result of -1 would index DELTA
			// out of range, so the test needs an open side.
			int added = MonsterEntityList.add(1, myCanvas.myPlayer.tileX + DELTA[dir[0]][0], myCanvas.myPlayer.tileY + DELTA[dir[0]][1], 0, null);
			alien[0] = MonsterEntityList.myList[added];
			alien[0].preLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
			return true;
		});
		final boolean[] fought = {false};
		GameRun.run(20000, (game, frame) -> {
			// State 21 is what this test counts as the card fight having begun.
			if (myCanvas.GameState == 21) fought[0] = true;
			if (alien[0].died || myCanvas.myPlayer.died) return true;
			if (GameRun.closeDialog(frame)) return false;
			// frame % 12 < 2 gives one press on frame 12k and a release on 12k+1. In state 7 the
			// player walks toward the alien. In state 21 the script alternates between RIGHT and
			// ENTER blocks.
			if (myCanvas.GameState == 7 && frame % 12 < 2) GameRun.tap(KEYS[dir[0]], frame);
			if (myCanvas.GameState == 21 && frame % 12 < 2) GameRun.tap((frame / 12) % 2 == 0 ? Keys.RIGHT : Keys.ENTER, frame);
			return false;
		});
		assertTrue("a card fight was held", fought[0]);
	}


	@Test
	public void theLevelExitSavesAndTheSavedGameContinuesThere() {
		GameRun.newGame();
		final int[] before = new int[4];
		GameRun.run(2, (game, frame) -> {
			// The level counter before the exit is kept, so the next level can be recognized as
			// +1.
			before[0] = World.continuesLevel;
			for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
				EntitySprite e = MonsterEntityList.myList[i];
				// the exit console, as the player's bump into it works it
				if (e.myType == 9 && !e.died) {
					e.triggerInteraction();
					return true;
				}
			}
			return false;
		});
		GameRun.run(6000, (game, frame) -> {
			GameRun.closeDialog(frame);
			// Waits until play resumes on the next level with the fade finished, closing any
			// dialogs on the way.
			return myCanvas.GameState == 7 && World.continuesLevel == before[0] + 1 && !Fader.inFade();
		});
		GameRun.run(2, (game, frame) -> {
			// Reaching the new level must have set the save flag in the save preferences.
			assertTrue(com.badlogic.gdx.Gdx.app.getPreferences("SpaceGrunts2svg1").getBoolean("svgame"));
			before[1] = myCanvas.myPlayer.myType;
			before[2] = myCanvas.myPlayer.maxEnergy;
			before[3] = World.world;
			return true;
		});

		// pause, "Abort! - Beam me up", then Start on the main menu offers the saved game
		GameRun.keys(5, Keys.ESCAPE, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		// Presses Enter every 12 frames, closing dialogs first, until state 32.
		GameRun.run(3000, (game, frame) -> {
			if (myCanvas.GameState == 32) return true;
			if (!GameRun.closeDialog(frame) && frame % 12 < 2) GameRun.tap(Keys.ENTER, frame);
			return false;
		});
		// The final Enter has to land in play (state 7) with the player's class, maximum energy
		// and world as they were saved.
		GameRun.keys(7, Keys.ENTER);
		GameRun.run(2, (game, frame) -> {
			assertEquals(before[0] + 1, World.continuesLevel);
			assertEquals(before[1], myCanvas.myPlayer.myType);
			assertEquals(before[2], myCanvas.myPlayer.maxEnergy);
			assertEquals(before[3], World.world);
			return true;
		});
	}

	@Test
	public void theSkillPickClosesWhenNoCardIsLeftToPick() {
		GameRun.newGame();
		GameRun.run(2, (game, frame) -> {
			// every modifier card but one is unlocked, and two points are to be handed out
			int left = -1;
			for (int card : Globals.passiveCards) {
				// Cards whose property 3 equals 3 are the modifiers. The first one found stays
				// locked and is left over as the only pick, and all later ones are unlocked.
				if (Globals.itemProperties[card][3] == 3) {
					World.unlockedItems[card] = left >= 0;
					if (left < 0) left = card;
				}
			}
			// Two points with only one card to pick, so the pick must close with a point still
			// unspent.
			myCanvas.myPlayer.skillPoints = 2;
			uiskills.init(myCanvas.myPlayer);
			assertEquals(24, myCanvas.GameState);
			return true;
		});
		// One Enter takes the remaining card, and the screen then has to reach state 7.
		GameRun.keys(7, Keys.ENTER);
	}

	/** Deals the player a deadly blow on its tile and waits for the game-over screen's menu. */
	static void die() {
		GameRun.run(2, (game, frame) -> {
			// 9999 damage on the player's own tile.
			World.addDamagePlayer(myCanvas.myPlayer.tileX, myCanvas.myPlayer.tileY, 9999, null, 0);
			return true;
		});
		GameRun.run(6000, (game, frame) -> myCanvas.GameState == 33 && uigameover.slowLine > 5);
	}

	@Test
	public void dyingShowsGameOverKeepsTheScoreAndIsNoWinAfterAWonRun() {
		GameRun.newGame();
		// the last level's win, as the game calls it
		GameRun.run(2, (game, frame) -> {
			// Calls the game-over screen as the win at the end of a run.
			uigameover.init(true);
			return true;
		});
		GameRun.run(3000, (game, frame) -> uigameover.slowLine > 5);
		assertTrue(uigameover.completedGame);

		GameRun.newGame();
		GameRun.run(2, (game, frame) -> {
			// Five hours played, so the time bonus is used up.
			myCanvas.mySaveGame.hoursPlayed = 5;
			return true;
		});
		die();
		assertFalse("a death after a won run is no win", uigameover.completedGame);
		final int score = myCanvas.score_lastRun;
		assertTrue(score > 0);
		// The bonus sits in the digits from tens to hundred-thousands. For example, 12000003 %
		// 1000000 = 3, and 3 / 10 = 0.
		assertEquals("no time bonus left after five hours", 0, score % 1000000 / 10);
		// "exit" leads to the main menu, not to the winner's buff pick
		GameRun.keys(5, Keys.DOWN, Keys.ENTER);
		GameRun.run(2, (game, frame) -> {
			// After leaving, the class's local best must be at least this score, and the save flag
			// must be cleared.
			assertTrue(com.badlogic.gdx.Gdx.app.getPreferences(myCanvas.PROFILEID).getInteger("local_class0") >= score);
			assertFalse(com.badlogic.gdx.Gdx.app.getPreferences("SpaceGrunts2svg1").getBoolean("svgame"));
			return true;
		});
	}
}
