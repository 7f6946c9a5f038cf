/*
 * Forwards every Facebook session status callback, with its session, state and exception
 * unchanged, to the activity the fragment holds as gameListener.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusForwarder implements Session.StatusCallback {
	final MultiplayerFragment fragment;
	
	SessionStatusForwarder(MultiplayerFragment fragment) {
		this.fragment = fragment;
 	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		fragment.gameListener.onFacebookSessionStateChanged(session, state, exception);
	}
}
