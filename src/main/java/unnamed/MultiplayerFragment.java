package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import dorranix.gamelinklibrary.MsgChunk;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.PlusClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that handles the Google Play Games real-time multiplayer connection
 * and the Facebook session for its hosting activity.
 */
public class MultiplayerFragment extends Fragment implements SignInCallbacks, OnInvitationReceivedListener,
RealTimeMessageReceivedListener, RealTimeReliableMessageSentListener,
RoomStatusUpdateListener, RoomUpdateListener {

	/**
	 * Call activity, if it currently is at foreground.
	 */
	protected BaseLinkActivity gameListener;

	/**
	 * Helper for the Google Play Games connection.
	 */
	protected ClientConnector clientConnector;

	/**
	 * If I haven't received a chunk, ask for a chunk resend.
	 */
	static List<Integer> expectedCounters;
	/**
	 * expectedCounters, resendRequested and senderIds are parallel lists. Index j holds one
	 * sender's next expected counter and whether a resend was already asked for. Every onCreate
	 * replaces these static lists.
	 */
	static List<Boolean> resendRequested;

	/**
	 * Received a chunk but can't use it just at this moment.
	 */
	static List<MsgChunk> receivedQueue;
	/**
	 * Parallel to receivedQueue: entry i is the participant that sent chunk i there, so both lists
	 * are always added to and removed from at the same index.
	 */
	static List<String> receivedSenders;

	/**
	 * Sent chunk copies for possible resend.
	 */
	static List<MsgChunk> sentChunks;
	/**
	 * Counter for the next sent chunk. The resend path reads sentChunks by counter, so both
	 * restart together in resetRoomState, as do the peers' expected counters.
	 */
	static int chunkCounter = 0;

	/**
	 * The sender ID's for the above chunk arrays.
	 */
	static List<String> senderIds;

	/**
	 * Multipart messages from several sender ID's can interleave.
	 */
	protected List<PendingMessage> partialMessages;

	/**
	 * When all message sub parts are ok, store them here.
	 */
	protected List<PendingMessage> completedMessages;

	/**
	 * Objects waiting for the calling activity.
	 */
	public List<Object> pendingObjects;

	/**
	 * Messages waiting to be sent by the sender thread.
	 */
	protected List<PendingMessage> outgoingQueue;

	/**
	 * The sender thread, stopped when the fragment is destroyed.
	 */
	Thread sendThread;

	/**
	 * Own participant id and display name in the current room.
	 */
	protected String myParticipantId, myDisplayName;

	/**
	 * Extra scopes passed to the client setup.
	 */
	private String[] scopes;

	/**
	 * Current room, or null.
	 */
	protected Room room;

	public int minPlayers = 1, maxPlayers = 1, variant = -1;
	protected int clientFlags = 3;

	protected String logTag = "GameHelper";
	protected boolean debugLogEnabled = true;

	/**
	 * Facebook Ui Lifecycle
	 */
	UiLifecycleHelper lifecycleHelper;

	/**
	 * Current state of sign in progress: 0 none, 1 signing in, 2 signed in,
	 * 4 match in progress.
	 */
	protected int signInState = 0;

	public Session.StatusCallback sessionCallback = new SessionStatusForwarder(this);
	boolean permissionRequestPending = false;
	String title, subtitle;
	Uri imageUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment is retained across activity recreation, so onCreate and onDestroy run once
		// and the send thread and queues survive configuration changes.
		setRetainInstance(true);

		clientConnector = new ClientConnector(getActivity());
		if (debugLogEnabled)
			clientConnector.enableDebugLog(debugLogEnabled, logTag);

		clientConnector.setup(this, clientFlags, scopes);
		partialMessages = new ArrayList<PendingMessage>();
		completedMessages = new ArrayList<PendingMessage>();
		// Only this list is shared with the sender thread, which removes from it while callers
		// add, hence the synchronized wrapper.
		outgoingQueue = Collections.synchronizedList(new ArrayList<PendingMessage>());
		sentChunks = new ArrayList<MsgChunk>();
		receivedQueue = new ArrayList<MsgChunk>();
		receivedSenders = new ArrayList<String>();
		senderIds = new ArrayList<String>();
		expectedCounters = new ArrayList<Integer>();
		resendRequested = new ArrayList<Boolean>();
		pendingObjects = new ArrayList<Object>();

		clientConnector.init(getActivity());

		lifecycleHelper = new UiLifecycleHelper(getActivity(), sessionCallback);
		lifecycleHelper.onCreate(savedInstanceState);

		// There is one sender thread per fragment instance, ended by the interrupt in onDestroy.
		// Messages still queued at that point are not sent.
		sendThread = new Thread(new MessageSendThread(MultiplayerFragment.this));
		sendThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();

		// An already opened or closed session is reported to the activity on each resume.
		// gameListener was set in onStart, which always precedes onResume.
		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			gameListener.onFacebookSessionStateChanged(session, session.getState(), null);
		}

		lifecycleHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session.saveSession(Session.getActiveSession(), outState);

		lifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clientConnector.release();
		sendThread.interrupt();

		lifecycleHelper.onDestroy();
	}

	/**
	 * The fragment has no view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		android.util.Log.d("LinkFragment", this + ": onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		android.util.Log.d("mab", this + ": onAttach(" + activity + ")");
		super.onAttach(activity);
		gameListener = (BaseLinkActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set again here because onStop clears it; the activity is needed for the player limits
		// below.
		gameListener = (BaseLinkActivity) getActivity();

		this.minPlayers = gameListener.minPlayers;
		this.maxPlayers = gameListener.maxPlayers;

		clientConnector.onStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		// While the fragment is stopped, callbacks skip the activity, and deliverQueuedMessages
		// keeps completed messages until this is set again.
		gameListener = null;
	}

	@Override
	public void onPause(){
		super.onPause();
		lifecycleHelper.onPause();
	}

	/**
	 * Get the Google play services game client for your game code to use.
	 */
	protected GamesClient getGamesClient() {
		return clientConnector.getGamesClient();
	}

	/**
	 * Get Google play services plus client, or null if it is not available.
	 */
	protected PlusClient getPlusClient() {
		PlusClient plusClient = null;
		try {
			plusClient = clientConnector.getPlusClient();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return plusClient;
	}

	/**
	 * Tries to connect to Google Play Games client.
	 */
	protected void connectGameClient() {
		clientConnector.beginSignIn();
	}

	/**
	 * Disconnects game client from Google Play Games.
	 */
	protected void disconnectGameClient() {
		clientConnector.signOut();
	}

	/**
	 * Get Google play services Google account name.
	 * 
	 * @return Google account name
	 */
	protected String getAccountName() {
		return clientConnector.getAccountName();
	}

	/**
	 * Passes activity results to the game client helper and to Facebook.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		clientConnector.onActivityResult(requestCode, resultCode, data);

		lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts signing in.
	 */
	public void signIn() {
		signInState = 1;

		connectGameClient();
	}

	public void signOut() {
		disconnectGameClient();

		signInState = 0;
	}

	/**
	 * Sign-in was successful, start listening for invitations.
	 */
	@Override
	public void onSignInSucceeded() {
		Log.d("LinkFragment", "onSignInSucceeded");
		signInState = 2;

		// Listen for invites
		getGamesClient().registerInvitationListener(this);

		if (gameListener != null)
			gameListener.onSignInSucceeded();
		else
			Log.d("LinkFragment", ".. but activity is stopped.");
	}

	@Override
	public void onSignInFailed() {
		Log.d("LinkFragment", "onSignInFailed");
		signInState = 0;
		if (gameListener != null)
			gameListener.onSignInFinished();
	}

	private RoomConfig.Builder newRoomConfigBuilder() {
		// RoomConfig.builder takes this fragment as the room update listener. It is also set as
		// the message and room status listener, so all room callbacks arrive here.
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		Log.d("LinkFragment", "Listening to RTM");
		return rtmConfigBuilder;
	}

	// Join by invite
	void joinInvitation(Intent intent) {
		// A missing extras bundle or invitation throws inside this block and ends in the toast
		// below, so joinRoom is not called.
		try {
			// get the invitation from the intent extras
			Invitation invitation = intent.getExtras().getParcelable("invitation");

			// accept invitation
			RoomConfig roomConfig = newRoomConfigBuilder()
					.setInvitationIdToAccept(invitation.getInvitationId()).build();

			getGamesClient().joinRoom(roomConfig);

			// prevent screen from sleeping during handshake
			if (gameListener != null)
				gameListener.keepScreenOn();
		}
		catch (Exception e) {
			e.printStackTrace();

			if (gameListener != null)
				gameListener.showToast("Something went wrong with Google Service, please try again.",
						Toast.LENGTH_LONG);
		}
	}

	/**
	 * Uses the variant field, -1 unless changed. The third criteria argument, 0, sets no exclusive
	 * role mask.
	 */
	public void createAutoMatchRoom(int minAutoPlayers, int maxAutoPlayers) {
		// create the automatch criteria
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoPlayers, maxAutoPlayers, 0);

		// create the room
		RoomConfig.Builder builder = newRoomConfigBuilder();
		builder.setVariant(variant);
		builder.setAutoMatchCriteria(autoMatchCriteria);
		RoomConfig roomConfig = builder.build();
		getGamesClient().createRoom(roomConfig);
	}

	public void createRoomWithVariant(int minAutoPlayers, int maxAutoPlayers, int variant) {
		// create the automatch criteria
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoPlayers, maxAutoPlayers, 0);

		// create the room
		RoomConfig.Builder builder = newRoomConfigBuilder();
		builder.setVariant(variant);
		builder.setAutoMatchCriteria(autoMatchCriteria);
		RoomConfig roomConfig = builder.build();

		try {
			getGamesClient().createRoom(roomConfig);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	void createRoomFromIntent(Intent data) {
		ArrayList<String> invitees = data.getStringArrayListExtra("players");
		int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
		int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

		// get automatch criteria
		Bundle autoMatchCriteria = null;
		// Auto-match criteria are added only when at least one auto-matched player was asked for;
		// both extras default to 0.
		if (minAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		}

		// create the room
		RoomConfig.Builder roomConfigBuilder = newRoomConfigBuilder();
		roomConfigBuilder.addPlayersToInvite(invitees);
		if (autoMatchCriteria != null) {
			roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		RoomConfig roomConfig = roomConfigBuilder.build();
		getGamesClient().createRoom(roomConfig);

		// prevent screen from sleeping during handshake
		if (gameListener != null)
			gameListener.keepScreenOn();
	}

	// An invitation arrived; let the activity show the invitation inbox.
	@Override
	public void onInvitationReceived(Invitation invitation) {
		Log.d("LinkFragment", "onInvitationReceived");
		
		if (gameListener != null)
			gameListener.showInvitationInboxIfSignedIn();
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		if (statusCode != 0) {
			Log.d("LinkFragment", "onJoinedRoom error");

			if (gameListener != null)
				gameListener.showToast("onJoinedRoom error statusCode " + Integer.toString(statusCode),
						Toast.LENGTH_LONG);
		}
		else {
			Log.d("LinkFragment", "onJoinedRoom ok");
			this.room = room;
			// A new room starts from counter 0 on both sides, so all chunk bookkeeping from
			// earlier rooms is dropped.
			resetRoomState();

			if (gameListener != null)
				gameListener.onJoinedRoom(statusCode, room);
		}
	}

	// returns whether there are enough players to start the game
	protected boolean hasEnoughPeers(Room room) {
		// Counts every participant connected to the room, own one included, against minPlayers;
		// maxPlayers is not checked.
		boolean allSet = false;
		int playerCount = 0;
		
		List<Participant> participants = room.getParticipants();
		for (Participant p : participants) {
			if (p.isConnectedToRoom())
				playerCount++;
		}
		if (playerCount >= minPlayers)
			allSet = true;

		return allSet;
	}

	public void queueMessage(String target, byte[] data) {
		outgoingQueue.add(new PendingMessage(MultiplayerFragment.this, target, data));

		Log.d("LinkFragment", "Out message queued.");
	}

	/**
	 * Sends a reliable message to the target, or to all other participants when
	 * the target is null. Failed sends are retried.
	 */
	public void sendReliableMessage(String target, byte[] data) {
		try {
			// A target equal to the own id, compared ignoring case, sends nothing.
			if (target != null) {
				if (!target.equalsIgnoreCase(myParticipantId)) {
					int rt = -1;
					int c = 0;
					Log.d("LinkFragment", "Sent RTM to " + target);
					// At most three calls. -1 is the failed-send return; any other value is a
					// token later reported to onRealTimeMessageSent.
					while (rt == -1 && c++ < 3) {
						rt = getGamesClient().sendReliableRealTimeMessage(MultiplayerFragment.this,
								data, room.getRoomId(),
								target);
					}
				}
			}
			else {
				int rt = 0;
				
				List<Participant> participants = room.getParticipants();
				
				for (Participant p : participants) {
					if (!p.getParticipantId().equalsIgnoreCase(myParticipantId)) {
						
						Log.d("LinkFragment", "Sent RTM to " + p.getParticipantId());
						
						// each participant gets its own three tries
						int c = 0;
						do {
							try {
								rt = getGamesClient().sendReliableRealTimeMessage(MultiplayerFragment.this,
										data, room.getRoomId(),
										p.getParticipantId());
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							
							// An exception counts as one of the three tries.
							if (rt != -1)
								break;
						} while (++c < 3);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Discovers my participant Id.
	public String findLocalParticipantId() {
		
		// A participant whose Player is null cannot match. When none matches, the previous
		// myParticipantId is kept and returned.
		for (Participant p : room.getParticipants()) {
			
			Log.d("LinkFragment", "Playing " + p.getParticipantId());
			
			if (p.getPlayer() != null) {
				if (p.getPlayer().getPlayerId().equals(getGamesClient().getCurrentPlayerId())) {
					myParticipantId = p.getParticipantId();
					myDisplayName = p.getDisplayName();
				}
			}
		}
		Log.d("LinkFragment", "My Id is " + myParticipantId);
		return myParticipantId;
	}

	public boolean isInRoom() {
		return room != null;
	}

	public void sendObject(String participantId, Serializable value) {
		// Nothing is sent before the own participant id is known, nor to oneself. The serialized
		// bytes are cut into 1368-byte chunks on consecutive counters. For example, 3000 bytes
		// give parts 1 and 2 of 1368 bytes and part -3 of 264 bytes. A payload of 1368 bytes or
		// fewer gives one chunk, part -1.
		if (myParticipantId != null) {
			if (!myParticipantId.equalsIgnoreCase(participantId)) {

				byte[] tmp = MessageCodec.serialize(value);
				int c = 1;

				while (tmp != null) {
					byte[] part;

					if (tmp.length > 1368) {
						Log.d("LinkFragment", "Sending msg part " + Integer.toString(c));
						part = MessageCodec.copyRange(tmp, 0, 1368);

						MsgChunk chunk = new MsgChunk(c++, part, chunkCounter++);
						part = MessageCodec.serialize(chunk);

						tmp = MessageCodec.copyRange(tmp, 1368, tmp.length
								- 1368);
						try {
							queueMessage(participantId, part);
							// Kept by counter so a resend request can be answered from sentChunks.
							sentChunks.add(chunk);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						Log.d("LinkFragment", "Sending last msg part " + Integer.toString(c));
						part = MessageCodec.copyRange(tmp, 0, tmp.length);

						// the last part carries a negative part number
						MsgChunk chunk = new MsgChunk(-c++, part, chunkCounter++);
						part = MessageCodec.serialize(chunk);

						tmp = null;
						try {
							queueMessage(participantId, part);
							sentChunks.add(chunk);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Message received. Chunks carry a counter; they are put in order per
	 * sender before the message parts are joined. A chunk without data is a
	 * request to resend chunks.
	 * 
	 * @param message The stream of bytes that arrived as a one message
	 */
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		if (message == null)
			return;

		String sender = message.getSenderParticipantId();

		Log.d("LinkFragment", "Received RTM from " + sender);

		byte[] data = message.getMessageData();
		if (data == null)
			return;

		Object received = MessageCodec.deserialize(data);
		if (!(received instanceof MsgChunk))
			return;
		MsgChunk chunk = (MsgChunk) received;

		// Check if received a chunk requests
		if (chunk.data == null) {
			// In a resend request, counter is the first missing counter and part is the counter
			// that arrived early. For example, expecting 5 but getting 8 gives counter 5 and part
			// 8, so chunks 5, 6 and 7 are queued again to the requester.
			int c = chunk.counter;
			// a request to send chunks again
			while (c < chunk.part) {
				Log.d("LinkFragment", "Asked resent chunks from #" + chunk.counter);

				byte[] tmp = MessageCodec.serialize(sentChunks.get(c++));
				queueMessage(sender, tmp);
			}
		}
		else {

			// Find if this is a message from a new sender.
			int j = senderIds.indexOf(sender);

			// If new sender, add to list.
			if (j == -1) {
				// The three sender lists grow together, so j indexes all of them.
				senderIds.add(sender);
				expectedCounters.add(0);
				resendRequested.add(false);
				j = expectedCounters.size() - 1;
			}

			// Check if the sequence is correct
			if (acceptChunk(chunk, sender, j)) {
				// chunk accepted so use this sender's queued chunks now due; repeated ones are dropped
				for (int i = 0; i < receivedQueue.size(); i++) {
					// Takes only this sender's queued chunks at or below the new expected counter.
					// acceptChunk uses the one equal to it and drops older ones, so nothing is
					// queued again during the scan.
					if (receivedSenders.get(i).equals(sender) && receivedQueue.get(i).counter <= expectedCounters.get(j)) {
						Log.d("LinkFragment", "Checking received queue");
						// Removed from both parallel lists at index i before use. Setting i to -1
						// restarts the scan, because removal shifts indexes and each accepted
						// chunk can make another queued one due.
						receivedSenders.remove(i);
						acceptChunk(receivedQueue.remove(i), sender, j);
						i = -1;
					}
				}
			}
		}
	}

	/**
	 * Use the chunk if sequence number is correct.
	 * 
	 * @param chunk Chunk received--but correct order should not be assumed.
	 * @param senderId Participant id of the sender.
	 * @param j Index of the sender in the sender lists.
	 * @return true if the chunk was handled
	 */
	protected boolean acceptChunk(MsgChunk chunk, String senderId, int j) {
		// Exactly one of three outcomes: an older chunk is dropped; a later one is queued, with
		// one resend request per gap; the expected one is handled. Only the last returns true.
		int expectedCounter = expectedCounters.get(j);

		// Discard chunks that were already handled
		if (chunk.counter < expectedCounter) {
			Log.d("LinkFragment", "Received repeated chunk #" + Long.toString(chunk.counter) + ", expected was #"
					+ expectedCounter + " thus is discarded");

		}
		else if (chunk.counter > expectedCounter) {
			boolean repeatedRequest = resendRequested.get(j);

			if (repeatedRequest) {
				Log.d("LinkFragment", "Received unexpected chunk #" + Long.toString(chunk.counter)
						+ ", already asked for missing chunks from #" + expectedCounter);
			}
			else {
				Log.d("LinkFragment", "Received unexpected chunk #" + Long.toString(chunk.counter)
						+ ", ask for missing chunks from #" + expectedCounter);
				resendRequested.set(j, true);

				// Send a request for a resend from expectedCounter
				MsgChunk reqChunk = new MsgChunk(chunk.counter, null, expectedCounter);
				byte[] tmp = MessageCodec.serialize(reqChunk);

				queueMessage(senderId, tmp);
			}

			Log.d("LinkFragment", "Sent to received queue");

			// Received a chunk out-of-order so store it.
			receivedQueue.add(chunk);
			receivedSenders.add(senderId);

		}
		else {

			// Clearing the flag lets the next gap from this sender send a new request.
			resendRequested.set(j, false); // clear the flag

			// Increase the counter for valid chunks from this sender.
			expectedCounters.set(j, chunk.counter + 1);

			handleChunk(chunk, senderId);
			return true;
		}

		return false;
	}

	/**
	 * Handle one chunk.
	 * 
	 * @param chunk Chunk in the expected order
	 * @param senderId Participant id of the sender
	 */
	protected void handleChunk(MsgChunk chunk, String senderId) {
		// Concatenate message chunks from this sender for the one message
		byte[] data = chunk.data;

		// part is 1 for a first chunk and above 1 for a middle one. The last chunk carries its
		// number negated, so a single-chunk message has part -1.
		int part = chunk.part;
		if (part <= 0) {

			// Without a partial message from this sender, the chunk is the whole message. With
			// one, the last part must directly follow the previous part or the message is dropped.
			// Either way the partial is removed.
			boolean ok = true;
			byte[] bytes = data;
			for (Iterator<PendingMessage> it = partialMessages.iterator(); it.hasNext();) {
				PendingMessage msg = it.next();
				if (msg.participantId.equalsIgnoreCase(senderId)) {
					ok = msg.appendPart(senderId, data, -part);
					// finished or corrupted, the partial is done with
					it.remove();
					if (ok)
						bytes = msg.data;
					else {
						Log.d("LinkFragment", "Message corrupted from " + senderId + " removed");
					}
				}
			}

			if (ok) {
				Log.d("LinkFragment", "Message completed from " + senderId + " size " + Integer.toString(bytes.length));
				// The timestamp is the completion time, set by the PendingMessage constructor.
				completedMessages.add(new PendingMessage(MultiplayerFragment.this, senderId, bytes));
			}
		}
		else if (part == 1) {

			// A new message from this sender starts, so remove unfinished ones
			for (Iterator<PendingMessage> it = partialMessages.iterator(); it.hasNext();) {
				if (it.next().participantId.equalsIgnoreCase(senderId)) {
					it.remove();
				}
			}

			// Add a partial message that could be completed later
			PendingMessage msg = new PendingMessage(this, senderId, data);
			partialMessages.add(msg);
		}
		else {
			// Append message from chunks
			for (PendingMessage msg : partialMessages) {
				if (msg.participantId.equalsIgnoreCase(senderId)) {
					// appendPart ignores a part that is not the next number. The last part then
					// fails to append and the whole message is dropped.
					msg.appendPart(senderId, data, part);
				}
			}
		}
	}

	/**
	 * Hands the completed messages to the calling activity.
	 */
	public void deliverQueuedMessages() {
		// Delivers in arrival order and stops while the activity is stopped; undelivered messages
		// stay for a later call.
		while (gameListener != null && completedMessages.size() > 0) {
			PendingMessage msg = completedMessages.remove(0);

			if (msg != null)
				try {
					gameListener.onMessageReceived(msg.participantId, (Serializable) MessageCodec.deserialize(msg.data), msg.timestamp);
				}
				catch (ClassCastException e) {
					// a message whose data is not of the class its type needs is dropped
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
		if (statusCode == 0)
			Log.d("LinkFragment", "RTM " + Integer.toString(tokenId) + " to " + recipientParticipantId + " sent");
		else if (statusCode == 7001)
			Log.d("LinkFragment", "RTM " + Integer.toString(tokenId) + " to " + recipientParticipantId + " failed");
		else if (statusCode == 7004)
			Log.d("LinkFragment", "RTM " + Integer.toString(tokenId) + " to " + recipientParticipantId
					+ " failed because room not joined");
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Log.d("LinkFragment", "LeftRoom " + roomId + " statusCode " + Integer.toString(statusCode));
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		if (statusCode != 0) {
			Log.d("LinkFragment", "onRoomConnected error statusCode " + Integer.toString(statusCode));

			if (gameListener != null)
				gameListener.allowScreenOff();
			return;
		}
		else {
			this.room = room;
			resetRoomState();

			if (gameListener != null)
				gameListener.showToast("Room connected ok", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		this.room = room;

		if (gameListener != null)
			gameListener.onRoomCreated(statusCode, room);
	}

	@Override
	public void onConnectedToRoom(Room room) {
		Log.d("LinkFragment", "onConnectedToRoom");

		// store the room and my participant ID
		this.room = room;

		// The own id is taken from the room here, while findLocalParticipantId searches the
		// participants instead.
		myParticipantId = room.getParticipantId(getGamesClient().getCurrentPlayerId());
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		// After this, isInRoom returns false, and later sends fail on the null room inside
		// sendReliableMessage and are only logged.
		this.room = null;

		if (gameListener != null)
			gameListener.onDisconnectedFromRoom();
	}

	@Override
	public void onP2PConnected(String p) {
		Log.d("LinkFragment", "onP2PConnected");
	}

	@Override
	public void onP2PDisconnected(String p) {
		Log.d("LinkFragment", "onP2PDisconnected");
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
		Log.d("LinkFragment", "onPeerDeclined");
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
		Log.d("LinkFragment", "onPeerInvitedToRoom");
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
		Log.d("LinkFragment", "onPeerJoined");
	}

	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {
		Log.d("LinkFragment", "onPeerLeft");
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		Log.d("LinkFragment", "onPeersConnected");

		if (signInState != 4)
			hasEnoughPeers(room);
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		Log.d("LinkFragment", "onPeersDisconnected");
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		Log.d("LinkFragment", "onRoomAutoMatching");
	}

	@Override
	public void onRoomConnecting(Room room) {
		Log.d("LinkFragment", "onRoomConnecting");
	}

	public void leaveRoom() {
		if (room != null) {
			getGamesClient().leaveRoom(this, room.getRoomId());
		}
	}

	public Intent getWaitingRoomIntent(Room room) {
		// Integer.MAX_VALUE as the minimum to start means the waiting room never starts the game
		// by itself.
		return getGamesClient().getRealTimeWaitingRoomIntent(room, Integer.MAX_VALUE);
	}

	public String getFacebookVersion() {
		// Stays at its initial value when the Facebook app package is not installed.
		String version = "";

		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.facebook.katana", 0);

			version = pi.versionName;

		}
		catch (PackageManager.NameNotFoundException e) {
			// not installed
		}

		return version;
	}

	public boolean isFacebookInstalled() {
		boolean out = false;

		try {
			@SuppressWarnings("unused")
			ApplicationInfo apinfo = getActivity().getPackageManager()
					.getApplicationInfo(
							"com.facebook.katana", 0);

			out = true;

		}
		catch (PackageManager.NameNotFoundException e) {
			// ok, it is not installed
		}

		return out;
	}

	public void requestPublishPermissions(List<String> permissions) {
		if (!permissionRequestPending) {
			permissionRequestPending = true;

			Session session = Session.getActiveSession();

			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(gameListener, permissions);

			// Without the Facebook app, single sign-on is suppressed, so the request goes through
			// the web login dialog.
			if (!isFacebookInstalled()) {
				newPermissionsRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
			}

			newPermissionsRequest.setCallback(sessionCallback);
			session.requestNewPublishPermissions(newPermissionsRequest);

			permissionRequestPending = false;
		}
	}
	
	/**
	 * This static state is cleared for each joined or connected room. chunkCounter and sentChunks
	 * restart together so counters stay valid list indexes for resends.
	 */
	public void resetRoomState() {
		// Forget all comms, reset the counters
		chunkCounter = 0;
		
		expectedCounters.clear();
		senderIds.clear();
		sentChunks.clear();
		resendRequested.clear();
		receivedQueue.clear();
		receivedSenders.clear();
	}
}
