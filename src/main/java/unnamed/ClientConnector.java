package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

/**
 * Signs in to the games client (flag 1) and the plus client (flag 2) and tells the listener how it went.
 */
class ClientConnector {
	private SignInCallbacks listener;
	private int flags;
	private GamesClient gamesClient;
	private PlusClient plusClient;
	private boolean debugLog, wantSignIn;
	private String tag = "ClientConnector";

	/**
	 * The activity is not kept; init is given it again.
	 */
	ClientConnector(Activity activity) {
	}

	void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		this.tag = tag;
	}

	/**
	 * scopes are not used. Only the listener and the flag bits are kept.
	 */
	void setup(SignInCallbacks listener, int flags, String... scopes) {
		this.listener = listener;
		this.flags = flags;
	}

	/** Creates the clients for the local account. */
	void init(Activity activity) {
		// The account name is the user.name system property, or "me" when that is empty.
		String account = System.getProperty("user.name", "");
		if (account.length() == 0)
			account = "me";
		if ((flags & 1) != 0)
			gamesClient = new GamesClient(activity, account);
		if ((flags & 2) != 0)
			plusClient = new PlusClient(activity, account);
	}

	/** A player who signed in and did not sign out is connected again. */
	void onStart(Activity activity) {
		// Reconnects only when beginSignIn was called with no signOut since.
		if (wantSignIn && gamesClient != null && !gamesClient.isConnected())
			connect();
	}

	void release() {
		if (gamesClient != null)
			gamesClient.disconnect();
		if (plusClient != null)
			plusClient.disconnect();
	}

	GamesClient getGamesClient() {
		return gamesClient;
	}

	PlusClient getPlusClient() {
		return plusClient;
	}

	void beginSignIn() {
		wantSignIn = true;
		connect();
	}

	private void connect() {
		if (gamesClient != null)
			gamesClient.connect();
		if (plusClient != null)
			plusClient.connect();
		// Success is judged right after the connect calls return. A client that flags left null
		// counts as connected.
		boolean ok = (gamesClient == null || gamesClient.isConnected()) && (plusClient == null || plusClient.isConnected());
		if (debugLog)
			Log.d(tag, "sign-in " + (ok ? "succeeded" : "failed"));
		if (ok)
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
	}

	void signOut() {
		// wantSignIn is cleared first, so onStart does not connect again.
		wantSignIn = false;
		release();
	}

	String getAccountName() {
		return plusClient == null ? null : plusClient.getAccountName();
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no sign-in screen is shown by these clients, so no result is theirs
	}
}
