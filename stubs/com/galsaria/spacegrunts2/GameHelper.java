/*
 * Stand-in for Google's Play Games sign-in helper (outside code): signs the player in with the
 * device's Google account (or as "Player" when it has none) wherever Play services are installed,
 * and tells its listener either way. Stopping signs the player out.
 */
package com.galsaria.spacegrunts2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Unlike the helper it imitates, which connects to Play services in the background and may show a
 * sign-in screen, signIn here finishes and tells the listener before returning.
 */
public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final Activity activity;
	private GameHelperListener listener;
	private GoogleApiClient client;

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		signIn();
	}

	public void onStop() {
		if (client != null) client.setConnected(false);
	}

	public void beginUserInitiatedSignIn() {
		signIn();
	}

	/** A sign-in screen that ended well lets the sign-in be tried again. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (responseCode == Activity.RESULT_OK && !isSignedIn()) signIn();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public boolean isSignedIn() {
		return client != null && client.isConnected();
	}

	private void signIn() {
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
			if (listener != null) listener.onSignInFailed();
			return;
		}
		Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
		client = new GoogleApiClient(accounts.length > 0 ? accounts[0].name : "Player");
		client.setConnected(true);
		if (listener != null) listener.onSignInSucceeded();
	}
}
