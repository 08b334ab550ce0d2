/*
 * Places monsters next to the player's row on a fresh level and checks the rules they obey: how
 * much room a mini alien takes, healing up to the maximum, a modifier card's single hit, and the
 * width of speech messages. add() picks the spot and runs the monster's pre-level pass, as for
 * monsters placed with the level. Each check runs inside a GameRun frame, so it acts on the game's
 * thread.
 */
package com.galsaria.spacegrunts2.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galsaria.spacegrunts2.GameRun;
import com.galsaria.spacegrunts2.World;
import com.galsaria.spacegrunts2.myCanvas;
import com.galsaria.spacegrunts2.ui.uicards;
import com.galsaria.spacegrunts2.ui.uimessages;
import com.galsaria.utils.GUI;
import org.junit.Test;

/** Rules of monsters and messages, on a level of the running game. */
public class MonsterRulesTest {
	/** Adds a monster two tiles from the player, where the three tiles around it are floor. */
	static MonsterEntity add(int type, int subType) {
		// Scans the player's row from x=3 to tileMapW-4 for a tile whose two neighbours are also
		// free floor, more than one tile away from the player.
		int y = myCanvas.myPlayer.tileY;
		for (int x = 3; x < World.tileMapW - 3; x++) {
			if (!World.isSolidTile(x - 1, y) && !World.isSolidTile(x, y) && !World.isSolidTile(x + 1, y)
					&& !World.isOccupied(x - 1, y) && !World.isOccupied(x, y) && !World.isOccupied(x + 1, y)
					&& Math.abs(x - myCanvas.myPlayer.tileX) > 1) {
				// MonsterEntityList.add returns an index into myList.
				MonsterEntity m = (MonsterEntity) MonsterEntityList.myList[MonsterEntityList.add(type, x, y, subType, null)];
				m.preLevelPass(myCanvas.myPlayer, myCanvas.myWorld);
				return m;
			}
		}
		throw new AssertionError("no room for a monster on the player's row");
	}

	@Test
	public void miniAliensOccupyTheTilesOfTheirSubType() {
		GameRun.newGame();
		GameRun.run(2, (game, frame) -> {
			MonsterEntity wide = add(30, 1);
			// Subtype 1 also occupies the tiles to its left and right, while subtype 2 takes only
			// its own tile.
			assertSame(wide, World.getOccupant(wide.tileX - 1, wide.tileY));
			assertSame(wide, World.getOccupant(wide.tileX + 1, wide.tileY));
			MonsterEntity narrow = add(30, 2);
			assertSame(narrow, World.getOccupant(narrow.tileX, narrow.tileY));
			assertTrue(World.getOccupant(narrow.tileX + 1, narrow.tileY) != narrow);
			return true;
		});
	}

	@Test
	public void healingLaidOnAnAliensTileRaisesItsEnergyUpToItsMaximum() {
		GameRun.newGame();
		final MonsterEntity[] alien = {null};
		GameRun.run(2, (game, frame) -> {
			alien[0] = add(1, 8);
			assertTrue(alien[0].maxEnergy > 2);
			// With energy 1, healing of maxEnergy-2 should bring it to maxEnergy-1. A max of 10,
			// for example, gives 1 + 8 = 9.
			alien[0].energy = 1;
			World.addHealingMonster(alien[0].tileX, alien[0].tileY, alien[0].maxEnergy - 2, myCanvas.myPlayer);
			return true;
		});
		// the game resolves the tile's healing on its next turn frame (a dialog may come first)
		GameRun.run(300, (game, frame) -> !GameRun.closeDialog(frame) && alien[0].energy == alien[0].maxEnergy - 1);
		GameRun.run(2, (game, frame) -> {
			// 9999 healing must stop at maxEnergy.
			World.addHealingMonster(alien[0].tileX, alien[0].tileY, 9999, myCanvas.myPlayer);
			return true;
		});
		GameRun.run(300, (game, frame) -> !GameRun.closeDialog(frame) && alien[0].energy == alien[0].maxEnergy);
	}

	@Test
	public void aModifierCardWithAttackPointsHitsItsTargetOnce() {
		GameRun.newGame();
		GameRun.run(2, (game, frame) -> {
			MonsterEntity alien = add(1, 8);
			// The damage already waiting on the alien's tile, which the card must raise by its
			// attack points exactly once.
			int before = World.getMonsterDamage(alien.tileX, alien.tileY);
			// power fist: a modifier with attack points
			uicards card = new uicards();
			card.setCard(17, false, myCanvas.myPlayer, alien);
			assertEquals(uicards.typeModifier, card.cardType);
			card.activate();
			assertEquals(before + card.cardAttackPoints, World.getMonsterDamage(alien.tileX, alien.tileY));
			return true;
		});
	}

	@Test
	public void aSpokenMessageIsAsWideAsItsTextUpTo156() {
		GameRun.newGame();
		GameRun.run(2, (game, frame) -> {
			uimessages message = new uimessages();
			message.init(uimessages.speech, "Hi", myCanvas.myPlayer);
			// A short line is exactly as wide as its text.
			assertEquals(GUI.calculateWidth("Hi", 0), message.w);
			assertTrue(message.w > 0);
			message.init(uimessages.speech, "A much longer line of speech than any message bubble could hold on one row", myCanvas.myPlayer);
			// A long line is capped at 156.
			assertEquals(156, message.w);
			return true;
		});
	}
}
