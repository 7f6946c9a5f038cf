// Stand-in for Google Play games services' room configuration (+Builder).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers room listeners, an invitation id, invitees and auto-match criteria in a Builder. The
 * built config keeps that builder, so later builder calls still show through its getters.
 */
public class RoomConfig {
	private final Builder b;

	private RoomConfig(Builder b) {
		this.b = b;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public RoomUpdateListener getRoomUpdateListener() {
		return b.roomListener;
	}

	public RoomStatusUpdateListener getRoomStatusUpdateListener() {
		return b.statusListener;
	}

	public RealTimeMessageReceivedListener getMessageReceivedListener() {
		return b.messageListener;
	}

	public String getInvitationId() {
		return b.invitationId;
	}

	public List<String> getInvitedPlayerIds() {
		return b.invitees;
	}

	public Bundle getAutoMatchCriteria() {
		return b.criteria;
	}

	public static class Builder {
		final RoomUpdateListener roomListener;
		RoomStatusUpdateListener statusListener;
		RealTimeMessageReceivedListener messageListener;
		String invitationId;
		final List<String> invitees = new ArrayList<String>();
		Bundle criteria;
		int variant = -1;

		Builder(RoomUpdateListener listener) {
			roomListener = listener;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			statusListener = listener;
			return this;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			messageListener = listener;
			return this;
		}

		public Builder setInvitationIdToAccept(String id) {
			invitationId = id;
			return this;
		}

		public Builder addPlayersToInvite(ArrayList<String> playerIds) {
			if (playerIds != null)
				invitees.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			criteria = autoMatchCriteria;
			return this;
		}

		/**
		 * This stub accepts any value, unlike the library, which rejects values other than -1 (any
		 * variant) or a positive number.
		 */
		public Builder setVariant(int v) {
			variant = v;
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
