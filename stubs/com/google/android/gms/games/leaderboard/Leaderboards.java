/*
 * Stand-in for Google Play Games services (not served): leaderboards that keep each player's best
 * submitted score per board and load them back ranked, best first. The daily span holds only the
 * scores submitted since midnight.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
	public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_LEADERBOARDS";

	public interface LoadScoresResult extends Result {
		Iterable<LeaderboardScore> getScores();
	}

	private final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<String, Map<String, LeaderboardScore>>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_VIEW);
	}

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (!client.isConnected()) return;
		if (!boards.containsKey(leaderboardId)) boards.put(leaderboardId, new HashMap<String, LeaderboardScore>());
		LeaderboardScore best = boards.get(leaderboardId).get(client.getPlayerName());
		// Here a best from before today yields to any new score, even a lower one, for every span;
		// the service keeps a separate best per span.
		if (best == null || score > best.getRawScore() || !today(best)) {
			boards.get(leaderboardId).put(client.getPlayerName(), new LeaderboardScore(client.getPlayerName(), score, System.currentTimeMillis()));
		}
	}

	public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
		final List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		if (boards.containsKey(leaderboardId)) {
			for (LeaderboardScore score : boards.get(leaderboardId).values()) {
				// Only daily is filtered, so weekly equals all-time here, unlike the service's own
				// weekly board; the collection is ignored.
				if (span != LeaderboardVariant.TIME_SPAN_DAILY || today(score)) scores.add(score);
			}
		}
		scores.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
		while (scores.size() > maxResults) scores.remove(scores.size() - 1);
		final Status status = new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
		return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
			@Override
			public Status getStatus() {
				return status;
			}

			@Override
			public Iterable<LeaderboardScore> getScores() {
				return scores;
			}
		});
	}

	private static boolean today(LeaderboardScore score) {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		return score.timestamp >= midnight.getTimeInMillis();
	}
}
