// Stand-in for Google Play games services' GamesClient (sign-in and the room server are not rebuilt): one local
// player, rooms filled with connected stand-in players, sent messages kept per recipient.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GamesClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Player me;
	private boolean connected;
	private Room room;
	private RoomStatusUpdateListener roomStatusListener;
	private OnInvitationReceivedListener invitationListener;
	private int rooms, tokens;
	private final Map<String, List<byte[]>> sent = new HashMap<String, List<byte[]>>();
	private final Set<String> unlocked = new LinkedHashSet<String>();

	public GamesClient(Context context, String accountName) {
		me = new Player("player_" + accountName, accountName);
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
		room = null;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentPlayerId() {
		return connected ? me.getPlayerId() : null;
	}

	public void registerInvitationListener(OnInvitationReceivedListener listener) {
		invitationListener = listener;
	}

	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SHOW_SELECT_PLAYERS").putExtra("min_players", minPlayers)
				.putExtra("max_players", maxPlayers);
	}

	public Intent getInvitationInboxIntent() {
		return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
		return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM").putExtra("room_id", room.getRoomId())
				.putExtra("min_participants_to_start", minParticipantsToStart);
	}

	/** A room with me, the invited players and the fewest auto-matched players the criteria allow. */
	public void createRoom(RoomConfig config) {
		List<Player> others = new ArrayList<Player>();
		for (String id : config.getInvitedPlayerIds())
			others.add(new Player(id, id));
		Bundle criteria = config.getAutoMatchCriteria();
		int auto = criteria == null ? 0 : criteria.getInt("min_automatch_players");
		for (int k = 1; k <= auto; k++)
			others.add(new Player("automatch_" + (rooms + 1) + "_" + k, "Player " + (others.size() + 2)));
		open(config, others, true);
	}

	/** Accepts an invitation: a room with me and whoever sent it. */
	public void joinRoom(RoomConfig config) {
		List<Player> others = new ArrayList<Player>();
		others.add(new Player("inviter_" + config.getInvitationId(), "Inviter"));
		open(config, others, false);
	}

	private void open(RoomConfig config, List<Player> others, final boolean created) {
		final RoomUpdateListener rl = config.getRoomUpdateListener();
		final RoomStatusUpdateListener sl = config.getRoomStatusUpdateListener();
		if (!connected) {
			main.post(() -> {
				if (created)
					rl.onRoomCreated(2, null);
				else
					rl.onJoinedRoom(2, null);
			});
			return;
		}
		List<Participant> ps = new ArrayList<Participant>();
		ps.add(new Participant("p_1", me, true));
		for (Player p : others)
			ps.add(new Participant("p_" + (ps.size() + 1), p, true));
		final Room r = new Room("room_" + (++rooms), ps);
		final List<String> peers = r.getParticipantIds();
		peers.remove(0);
		synchronized (this) {
			room = r;
			roomStatusListener = sl;
		}
		// The service reports these steps as separate events; here they all run in one posted
		// task, in this order: created or joined, connected to the room, peers connected, then
		// room connected.
		main.post(() -> {
			if (created)
				rl.onRoomCreated(0, r);
			else
				rl.onJoinedRoom(0, r);
			if (sl != null) {
				sl.onConnectedToRoom(r);
				sl.onPeersConnected(r, peers);
			}
			rl.onRoomConnected(0, r);
		});
	}

	public synchronized void leaveRoom(final RoomUpdateListener listener, final String roomId) {
		final Room r = room;
		final RoomStatusUpdateListener sl = roomStatusListener;
		if (r == null || !r.getRoomId().equals(roomId))
			return;
		room = null;
		main.post(() -> {
			if (sl != null)
				sl.onDisconnectedFromRoom(r);
			listener.onLeftRoom(0, roomId);
		});
	}

	/** Keeps the message for the recipient and reports it sent (7004 when not in that room). */
	public synchronized int sendReliableRealTimeMessage(final RealTimeReliableMessageSentListener listener,
			byte[] data, String roomId, final String recipientParticipantId) {
		if (!connected)
			return -1;
		final int token = ++tokens;
		final int status = room != null && room.getRoomId().equals(roomId)
				&& room.getParticipantIds().contains(recipientParticipantId) ? 0 : 7004;
		// The service would deliver the message to the recipient's device; here a copy is only
		// kept for getSentMessages.
		if (status == 0) {
			if (!sent.containsKey(recipientParticipantId))
				sent.put(recipientParticipantId, new ArrayList<byte[]>());
			sent.get(recipientParticipantId).add(data.clone());
		}
		if (listener != null)
			main.post(() -> listener.onRealTimeMessageSent(status, token, recipientParticipantId));
		return token;
	}

	/** What has been sent to a participant, oldest first. */
	public synchronized List<byte[]> getSentMessages(String participantId) {
		List<byte[]> l = sent.get(participantId);
		return l == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(l);
	}

	public void unlockAchievement(String id) {
		if (connected)
			unlocked.add(id);
	}

	/** Answers with the achievements this service has recorded as unlocked. */
	public void loadAchievements(final OnAchievementsLoadedListener listener, boolean forceReload) {
		// Unlike the service, which lists every achievement of the game with its state, this lists
		// only the ids unlocked through this client.
		final List<Achievement> list = new ArrayList<Achievement>();
		for (String id : unlocked)
			list.add(new Achievement(id, Achievement.STATE_UNLOCKED));
		final int status = connected ? 0 : 2;
		main.post(() -> listener.onAchievementsLoaded(status, new AchievementBuffer(list)));
	}
}
