/*
 * Tests the sign-in panel, room creation, invitations, the waiting room and achievements through
 * the main activity on a 360 by 640 dp screen. Tests click views, advance the main looper, take
 * the next activity started for a result, and answer it with receiveResult.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;

import dorranix.drawit.DrawItMainActivity;
import dorranix.drawit.SurfaceShadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Issue 5 through the app: sign-in panel, rooms, invitations and the waiting room. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class, qualifiers = "w360dp-h640dp")
public class RoomSessionTest {
	DrawItMainActivity a;
	ShadowActivity sa;

	@Before
	public void start() {
		a = App.start();
		sa = shadowOf(a);
	}

	void click(int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted to the main looper before the caller asserts.
		App.idle(0);
	}

	boolean panelSignedIn() {
		boolean in = a.findViewById(ViewIds.linkOptionsLayout).getVisibility() == View.VISIBLE;
		// The options layout and the sign-in button must show in turn: exactly one of them is
		// visible.
		assertEquals(in, a.findViewById(ViewIds.signInButton).getVisibility() != View.VISIBLE);
		return in;
	}

	boolean screenKeptOn() {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/** The waiting room opened for the room the session holds. */
	Room waitingRoom() {
		// Takes the next activity started for a result, so each call needs a new waiting room,
		// with RC_WAITING_ROOM and the session room's id.
		ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
		assertEquals(BaseLinkActivity.RC_WAITING_ROOM, started.requestCode);
		assertEquals(a.roomSession.room.getRoomId(), started.intent.getStringExtra("room_id"));
		return a.roomSession.room;
	}

	@Test
	public void signInShowsOptionsAndSignOutOrFailureShowsSignIn() {
		assertFalse(panelSignedIn());
		click(ViewIds.signInButton);
		assertTrue(a.isSignedIn());
		assertTrue(panelSignedIn());
		assertTrue(a.getPlusClient().isConnected());
		// A sign-in failure after a sign-in puts the panel back to the sign-in button.
		a.roomSession.onSignInFailed();
		assertFalse(panelSignedIn());
		click(ViewIds.signInButton);
		click(ViewIds.signOutButton);
		assertFalse(a.isSignedIn());
		assertFalse(panelSignedIn());
	}

	@Test
	public void quickGameOpensWaitingRoomAndCancelLeaves() {
		click(ViewIds.signInButton);
		click(ViewIds.quickGameButton);
		Room room = waitingRoom();
		assertTrue(screenKeptOn());
		// The quick-game room holds minPlayers participants, and the local participant id is the
		// one the room maps to the current player id.
		assertEquals(a.minPlayers, room.getParticipants().size());
		assertEquals(room.getParticipantId(a.roomSession.getGamesClient().getCurrentPlayerId()),
				a.roomSession.findLocalParticipantId());
		// Cancelling the waiting room clears the room and drops the keep-screen-on flag.
		sa.receiveResult(a.roomSession.getWaitingRoomIntent(room), Activity.RESULT_CANCELED, null);
		App.idle(0);
		assertNull(a.roomSession.room);
		assertFalse(screenKeptOn());
	}

	@Test
	public void invitedPlayersAndAcceptedInvitationMakeRooms() {
		click(ViewIds.signInButton);
		click(ViewIds.invitePlayersButton);
		ShadowActivity.IntentForResult select = sa.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_SELECT_PLAYERS", select.intent.getAction());
		// One invited player, at least one auto-match player and this device give three
		// participants.
		sa.receiveResult(select.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList("friend")))
				.putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 2));
		App.idle(0);
		Room room = waitingRoom();
		assertEquals(3, room.getParticipants().size());
		assertNotNull(room.getParticipantId("friend"));

		// An invitation opens the inbox; accepting inv1 makes a new room that holds
		// "inviter_inv1".
		a.roomSession.onInvitationReceived(new Invitation("inv1"));
		ShadowActivity.IntentForResult inbox = sa.getNextStartedActivityForResult();
		assertEquals(BaseLinkActivity.RC_INVITATION_INBOX, inbox.requestCode);
		sa.receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra("invitation", new Invitation("inv1")));
		App.idle(0);
		assertNotSame(room, waitingRoom());
		assertNotNull(a.roomSession.room.getParticipantId("inviter_inv1"));
	}

	@Test
	public void signInUnlocksTheEarnedAchievements() {
		// One saved drawing earns the first-drawing achievement, which sign-in unlocks; the load
		// callback runs only when the looper idles.
		a.gameInfo.lastSavedDrawing = 1;
		click(ViewIds.signInButton);
		List<String> unlocked = new ArrayList<String>();
		a.roomSession.getGamesClient().loadAchievements((status, buffer) -> {
			for (int i = 0; i < buffer.getCount(); i++)
				unlocked.add(buffer.get(i).getAchievementId());
		}, false);
		App.idle(0);
		assertEquals(Arrays.asList(a.getString(com.unnamed.R.string.achievement_first_drawing)), unlocked);
		click(ViewIds.showAchievementsButton);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", sa.getNextStartedActivityForResult().intent.getAction());
	}
}
