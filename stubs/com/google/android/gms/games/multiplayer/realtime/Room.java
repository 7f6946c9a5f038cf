// Stand-in for Google Play games services' real-time room.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class Room {
	private final String roomId;
	private final List<Participant> participants;

	public Room(String roomId, List<Participant> participants) {
		this.roomId = roomId;
		this.participants = new ArrayList<Participant>(participants);
	}

	public String getRoomId() {
		return roomId;
	}

	public List<Participant> getParticipants() {
		return new ArrayList<Participant>(participants);
	}

	public ArrayList<String> getParticipantIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (Participant p : participants)
			ids.add(p.getParticipantId());
		return ids;
	}

	/** The participant id of a player in this room, or null. */
	public String getParticipantId(String playerId) {
		for (Participant p : participants)
			if (p.getPlayer() != null && p.getPlayer().getPlayerId().equals(playerId))
				return p.getParticipantId();
		return null;
	}
}
