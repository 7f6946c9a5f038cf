/*
 * Keeps a MultiplayerFragment for the activity and drives the sign-in and room panel through it.
 * Button taps go to the fragment, which signs in, creates or joins rooms, or opens the games
 * screens with a request code. Results for those codes come back in onActivityResult. There a
 * finished waiting room calls startGame, a cancelled one leaves the room, and any other code goes
 * back to the fragment. Subclasses override the empty hooks (startGame, onMessageReceived,
 * onDisconnectedFromRoom) to play the game, and they must call initLinkPanel after setContentView.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.plus.PlusClient;

import java.io.Serializable;

/**
 * Hosts the retained MultiplayerFragment and the link panel (sign in/out, rooms, invitations, achievements).
 */
public class BaseLinkActivity extends FragmentActivity {
	/**
	 * The four request codes that onActivityResult handles itself; a result with any other code is
	 * passed to roomSession.
	 */
	public static final int RC_SELECT_PLAYERS = 10000, RC_INVITATION_INBOX = 10001, RC_WAITING_ROOM = 10002,
			RC_ACHIEVEMENTS = 10003;

	/**
	 * Set in onCreate before any subclass code runs, so later methods use it without a null check.
	 */
	public MultiplayerFragment roomSession;

	/** Total players, me included. */
	public int minPlayers = 2, maxPlayers = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// Looking the fragment up by tag first means a recreated activity reuses the one the
		// fragment manager restored instead of adding a second.
		roomSession = (MultiplayerFragment) fm.findFragmentByTag("roomSession");
		if (roomSession == null) {
			roomSession = new MultiplayerFragment();
			fm.beginTransaction().add(roomSession, "roomSession").commit();
			// Runs the add at once, so the fragment is attached before a subclass's onCreate goes
			// on to use roomSession.
			fm.executePendingTransactions();
		}
	}

	/** Wires the buttons of game_link_abstract; call after setContentView. */
	protected void initLinkPanel() {
		// Only these seven ids get the listener, which is why its final else can treat every other
		// id as the achievements button.
		for (int id : new int[] { ViewIds.signInButton, ViewIds.signOutButton, ViewIds.quickGameButton,
				ViewIds.quickGamePrivateButton, ViewIds.invitePlayersButton, ViewIds.showInvitationsButton,
				ViewIds.showAchievementsButton })
			findViewById(id).setOnClickListener(linkClickListener);
		// Sets the panel to match the state the fragment already has, e.g. after the activity is
		// recreated while signed in.
		showLinkPanel(isSignedIn());
	}

	View.OnClickListener linkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == ViewIds.signInButton) {
				roomSession.signIn();
			} else if (id == ViewIds.signOutButton) {
				roomSession.signOut();
				// Signing out hides the options at once instead of waiting for a callback.
				onSignInFinished();
			} else if (id == ViewIds.quickGameButton) {
				keepScreenOn();
				// The games calls count opponents only, so one is taken off each total: with 2 and
				// 4 the room asks for 1 to 3 other players.
				roomSession.createAutoMatchRoom(minPlayers - 1, maxPlayers - 1);
			} else if (id == ViewIds.quickGamePrivateButton) {
				keepScreenOn();
				roomSession.createRoomWithVariant(minPlayers - 1, maxPlayers - 1, roomSession.variant);
			} else if (id == ViewIds.invitePlayersButton) {
				startActivityForResult(roomSession.getGamesClient().getSelectPlayersIntent(minPlayers - 1, maxPlayers - 1), RC_SELECT_PLAYERS);
			} else if (id == ViewIds.showInvitationsButton) {
				startActivityForResult(roomSession.getGamesClient().getInvitationInboxIntent(), RC_INVITATION_INBOX);
			} else {
				startActivityForResult(roomSession.getGamesClient().getAchievementsIntent(), RC_ACHIEVEMENTS);
			}
		}
	};

	private void showLinkPanel(boolean signedIn) {
		View signIn = findViewById(ViewIds.signInButton);
		// A layout without the link panel has no sign-in button; this return keeps the other
		// lookup from running on a missing view.
		if (signIn == null)
			return;
		signIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
		findViewById(ViewIds.linkOptionsLayout).setVisibility(signedIn ? View.VISIBLE : View.GONE);
	}

	public boolean isSignedIn() {
		// Only signInState values 2 and 4 count as signed in; every other value shows the sign-in
		// button.
		return roomSession.signInState == 2 || roomSession.signInState == 4;
	}

	public PlusClient getPlusClient() {
		return roomSession.getPlusClient();
	}

	public void onFacebookSessionStateChanged(Session session, SessionState state, Exception exception) {
	}

	public void onSignInSucceeded() {
		showLinkPanel(true);
	}

	public void onSignInFinished() {
		showLinkPanel(false);
	}

	public void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void allowScreenOff() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public void showInvitationInboxIfSignedIn() {
		if (isSignedIn())
			startActivityForResult(roomSession.getGamesClient().getInvitationInboxIntent(), RC_INVITATION_INBOX);
	}

	public void onJoinedRoom(int statusCode, Room room) {
		openWaitingRoom(statusCode, room);
	}

	public void onRoomCreated(int statusCode, Room room) {
		openWaitingRoom(statusCode, room);
	}

	private void openWaitingRoom(int statusCode, Room room) {
		// Status 0 opens the games waiting room; any other status reports the code and lets the
		// screen sleep again, undoing the keepScreenOn the room buttons set.
		if (statusCode == 0) {
			startActivityForResult(roomSession.getWaitingRoomIntent(room), RC_WAITING_ROOM);
		}
		else {
			showToast("Could not open the room (status " + statusCode + ")", Toast.LENGTH_LONG);
			allowScreenOff();
		}
	}

	public void onDisconnectedFromRoom() {
	}

	/** A message from another player has arrived whole. */
	public void onMessageReceived(String sender, Serializable obj, long time) {
	}

	/** The waiting room is done: the subclass starts the round. */
	protected void startGame() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SELECT_PLAYERS) {
			if (resultCode == Activity.RESULT_OK)
				roomSession.createRoomFromIntent(data);
		}
		else if (requestCode == RC_INVITATION_INBOX) {
			if (resultCode == Activity.RESULT_OK)
				roomSession.joinInvitation(data);
		}
		else if (requestCode == RC_WAITING_ROOM) {
			// The screen stays on through the waiting room and is released once the game starts or
			// the room is left.
			if (resultCode == Activity.RESULT_OK) {
				allowScreenOff();
				startGame();
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				roomSession.leaveRoom();
				allowScreenOff();
			}
		}
		else if (requestCode != RC_ACHIEVEMENTS)
			roomSession.onActivityResult(requestCode, resultCode, data);
	}
}
