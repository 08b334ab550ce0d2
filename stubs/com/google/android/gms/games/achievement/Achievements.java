/* Stand-in for Google Play Games services (not served): the achievements each player unlocked. */
package com.google.android.gms.games.achievement;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {
	public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	private final Map<String, Set<String>> unlocked = new HashMap<String, Set<String>>();

	/**
	 * Here only a bare action; the library's intent opens the Play Games achievements screen.
	 */
	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_VIEW);
	}

	public synchronized void unlock(GoogleApiClient client, String id) {
		if (!client.isConnected()) return;
		if (!unlocked.containsKey(client.getPlayerName())) unlocked.put(client.getPlayerName(), new HashSet<String>());
		unlocked.get(client.getPlayerName()).add(id);
	}
}
