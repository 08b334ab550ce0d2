/* Stand-in for Google Play Games services (not served): one player's score on a board. */
package com.google.android.gms.games.leaderboard;

/**
 * The library's score is an interface that also gives rank and formatted score.
 */
public class LeaderboardScore {
	private final String displayName;
	private final long rawScore;
	final long timestamp;

	LeaderboardScore(String displayName, long rawScore, long timestamp) {
		this.displayName = displayName;
		this.rawScore = rawScore;
		this.timestamp = timestamp;
	}

	public String getScoreHolderDisplayName() {
		return displayName;
	}

	public long getRawScore() {
		return rawScore;
	}
}
