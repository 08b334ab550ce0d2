/*
 * Stand-in for Google Play services (not served): a client session, connected while its player
 * is signed in.
 */
package com.google.android.gms.common.api;

/**
 * The library's class is abstract, built by a Builder, and connects in the background.
 */
public class GoogleApiClient {
	private final String playerName;
	private boolean connected;

	public GoogleApiClient(String playerName) {
		this.playerName = playerName;
	}

	public String getPlayerName() {
		return playerName;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
