// Stand-in for Google Play games services' room participant.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {
	private final String participantId;
	private final Player player;
	private final boolean connected;

	public Participant(String participantId, Player player, boolean connected) {
		this.participantId = participantId;
		this.player = player;
		this.connected = connected;
	}

	public String getParticipantId() {
		return participantId;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * A participant without a player throws here, unlike Play games services, which still gives
	 * such a participant a display name.
	 */
	public String getDisplayName() {
		return player.getDisplayName();
	}

	public boolean isConnectedToRoom() {
		return connected;
	}
}
