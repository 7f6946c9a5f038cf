/*
 * Tests chunked real-time messaging and the Facebook session callback of the MultiplayerFragment a
 * BaseLinkActivity holds. Each test signs in and creates an auto-match room with p_2 and p_3.
 * Serialized MsgChunk bytes go in through onRealTimeMessageReceived and deliverQueuedMessages.
 * Outgoing bytes are read per player id from the games client. Host turns each delivered object
 * into a "sender:hashCode" string, so the assertions compare lists of those.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import dorranix.gamelinklibrary.MsgChunk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 5's message rules and Facebook session, through the MultiplayerFragment a BaseLinkActivity holds. */
@RunWith(RobolectricTestRunner.class)
public class RoomMessagesTest {
	/**
	 * Keeps delivered objects as "sender:hashCode", or "sender:null" for a null object, and each
	 * Facebook session state, in arrival order.
	 */
	public static class Host extends BaseLinkActivity {
		final List<String> got = new ArrayList<String>();
		final List<SessionState> states = new ArrayList<SessionState>();

		@Override
		public void onMessageReceived(String sender, Serializable obj, long time) {
			got.add(sender + ":" + (obj == null ? null : obj.hashCode()));
		}

		@Override
		public void onFacebookSessionStateChanged(Session s, SessionState st, Exception e) {
			states.add(st);
		}
	}

	ActivityController<Host> controller;
	Host host;
	MultiplayerFragment session;
	GamesClient games;
	static final String BIG = new String(new char[3000]).replace('\0', 'x'); // three chunks

	@Before
	public void start() {
		controller = Robolectric.buildActivity(Host.class).setup();
		host = controller.get();
		session = host.roomSession;
		session.signIn();
		session.createAutoMatchRoom(2, 2); // me, p_2 and p_3
		idle();
		games = session.getGamesClient();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A peer's chunks of obj, counted from counter. */
	static List<byte[]> chunks(Serializable obj, int counter) {
		byte[] b = MessageCodec.serialize(obj);
		List<byte[]> out = new ArrayList<byte[]>();
		for (int at = 0, part = 1; at < b.length; at += 1368, part++) {
			int n = Math.min(1368, b.length - at);
			out.add(MessageCodec.serialize(new MsgChunk(at + n == b.length ? -part : part, MessageCodec.copyRange(b, at, n), counter++)));
		}
		return out;
	}

	void receive(String sender, byte[]... messages) {
		for (byte[] m : messages)
			session.onRealTimeMessageReceived(new RealTimeMessage(sender, m));
		// Chunks are only queued on arrival; the host sees a whole object once
		// deliverQueuedMessages runs.
		session.deliverQueuedMessages();
	}

	/** What the send thread has handed to the stand-in for a player, once it holds n messages. */
	List<byte[]> sentTo(String id, int n) throws InterruptedException {
		// Polls up to 100 times at 50 ms (five seconds) for n messages, then waits 200 ms more, so
		// a late extra message fails the size check.
		for (int i = 0; i < 100 && games.getSentMessages(id).size() < n; i++)
			Thread.sleep(50);
		Thread.sleep(200);
		List<byte[]> sent = games.getSentMessages(id);
		assertEquals(n, sent.size());
		return sent;
	}

	@Test
	public void objectOverOneChunkIsSentInPartsToAllAndArrivesWhole() throws Exception {
		// A null recipient sends to every other participant: p_2 and p_3 each get three chunks
		// equal byte for byte to chunks(BIG, 0), so sending starts at counter 0.
		session.sendObject(null, BIG);
		List<byte[]> sent = sentTo("p_2", 3);
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(chunks(BIG, 0).get(i), sent.get(i));
			assertArrayEquals(sent.get(i), sentTo("p_3", 3).get(i));
		}
		receive("p_2", sent.toArray(new byte[0][]));
		assertEquals(Arrays.asList("p_2:" + BIG.hashCode()), host.got);
	}

	@Test
	public void outOfOrderAsksOneResendThenUsesChunksInOrderAndDropsRepeats() throws Exception {
		List<byte[]> c = chunks(BIG, 0);
		// Parts 3 and 2 arriving before part 1 deliver nothing and send one request back: a chunk
		// with null data, counter 0 and part 2.
		receive("p_2", c.get(2), c.get(1));
		assertTrue(host.got.isEmpty());
		MsgChunk request = (MsgChunk) MessageCodec.deserialize(sentTo("p_2", 1).get(0));
		assertNull(request.data);
		assertEquals(0, request.counter);
		assertEquals(2, request.part);
		receive("p_2", c.get(0));
		assertEquals(Arrays.asList("p_2:" + BIG.hashCode()), host.got);
		// Once part 1 completes the message, repeats of counters 0 and 1 are dropped, and "next"
		// at counter 3 is delivered. The single message seen at the end shows no second request
		// went out.
		receive("p_2", c.get(0), c.get(1));
		receive("p_2", chunks("next", 3).get(0));
		assertEquals(Arrays.asList("p_2:" + BIG.hashCode(), "p_2:" + "next".hashCode()), host.got);
		sentTo("p_2", 1);

		// the request, played back to its sender, resends what was asked for
		session.sendObject(null, BIG);
		sentTo("p_2", 4);
		// After the request and BIG's three chunks, p_2 has four messages. Playing the request
		// back makes the fragment send two more, equal to the chunks with counters 0 and 1.
		session.onRealTimeMessageReceived(new RealTimeMessage("p_2", MessageCodec.serialize(request)));
		List<byte[]> sent = sentTo("p_2", 6);
		assertArrayEquals(c.get(0), sent.get(4));
		assertArrayEquals(c.get(1), sent.get(5));
	}

	@Test
	public void sendersInterleaveAndOnePartFollowsMultiPart() {
		// Both senders use counters 0 to 2, interleaved, and both arrive whole, so reassembly and
		// counters are kept per sender; "one" at counter 3 then arrives as a single part.
		List<byte[]> a = chunks(BIG, 0), b = chunks(BIG + "b", 0);
		for (int i = 0; i < 3; i++) {
			receive("p_2", a.get(i));
			receive("p_3", b.get(i));
		}
		receive("p_2", chunks("one", 3).get(0));
		assertEquals(Arrays.asList("p_2:" + BIG.hashCode(), "p_3:" + (BIG + "b").hashCode(), "p_2:" + "one".hashCode()), host.got);

		// with p_3's message unfinished, p_2 starts over, then sends a last part that misses part 2
		receive("p_3", chunks(BIG, 3).get(0));
		receive("p_2", chunks(BIG, 4).get(0));
		List<byte[]> c = chunks(BIG + "c", 5);
		receive("p_2", c.get(0), c.get(1), c.get(2));
		receive("p_2", chunks(BIG, 8).get(0), MessageCodec.serialize(new MsgChunk(-3, new byte[1], 9)));
		receive("p_2", chunks("two", 10).get(0));
		assertEquals(Arrays.asList("p_2:" + (BIG + "c").hashCode(), "p_2:" + "two".hashCode()), host.got.subList(3, host.got.size()));
	}

	@Test
	public void aNewRoomForgetsTheResendRequestsAndQueuedChunksOfTheLast() throws Exception {
		List<byte[]> c = chunks(BIG, 0);
		receive("p_2", c.get(2));
		sentTo("p_2", 1);
		// After the room is made again, p_3's chunk at counter 1 sends p_3 a request with counter
		// 0, and delivery waits for p_3's own chunks 0 and 2.
		session.createAutoMatchRoom(2, 2);
		idle();
		receive("p_3", c.get(1));
		assertEquals(0, ((MsgChunk) MessageCodec.deserialize(sentTo("p_3", 1).get(0))).counter);
		receive("p_3", c.get(0), c.get(2));
		assertEquals(Arrays.asList("p_3:" + BIG.hashCode()), host.got);
	}

	@Test
	public void bytesThatAreNoChunkOrHoldOtherClassesAreDropped() {
		receive("p_2", MessageCodec.serialize("no chunk"));
		receive("p_2", chunks(new java.util.Date(1), 0).get(0));
		// Of the two inputs, only one call reaches the host, and it carries a null object.
		assertEquals(Arrays.asList("p_2:null"), host.got);
	}

	@Test
	public void theSendThreadEndsWithTheActivity() throws Exception {
		// Taking the activity through pause, stop and destroy must let the send thread finish
		// within two seconds.
		controller.pause().stop().destroy();
		session.sendThread.join(2000);
		assertFalse(session.sendThread.isAlive());
	}

	@Test
	public void facebookSessionChangesReachTheActivity() {
		Session s = Session.openActiveSession(host, true, session.sessionCallback);
		session.requestPublishPermissions(Arrays.asList("publish_actions"));
		assertTrue(s.getPermissions().contains("publish_actions"));
		// Opening the session gives OPENED, and the publish request then gives
		// OPENED_TOKEN_UPDATED, in that order.
		assertEquals(Arrays.asList(SessionState.OPENED, SessionState.OPENED_TOKEN_UPDATED), host.states);
	}
}
