/*
 * Unpacks one packed score integer into the reached level, the remaining time as hours, minutes
 * and seconds, and the class digit, storing each in public fields.
 */
package com.galsaria.spacegrunts2;

public class HighscoreEntry {
	public String playerName;
	public int classUsed;

	public int time;
	public int hours;
	public int minutes;
	public int seconds;
	public int levelReached;
	public int totalKills;

	public final void decode (int highscore, String playername) {
		this.playerName = playername;

		// For example, 3017502 gives level 3 and remainder 17502; the time left is
		// 18000-1750=16250 s, which is 4 h 30 m 50 s, and the class is 2.
		levelReached = (highscore / 1000000);
		highscore -= (1000000 * levelReached);
		int timeLeft = (18000 - (highscore / 10));

		minutes	= (timeLeft / 60);
		seconds	= timeLeft - (minutes * 60);
		hours	= 0;
		if (minutes > 59) {
			hours = (int)(minutes / 60);
			minutes -= (hours * 60);
		}

		classUsed = highscore % 10;

	}
}
