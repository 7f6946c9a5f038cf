// Stand-in for Google Play games services' player (sign-in is a service not rebuilt here).
package com.google.android.gms.games;

public class Player {
	private final String playerId, displayName;

	public Player(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
