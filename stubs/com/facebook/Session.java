// Stand-in for Facebook SDK's Session (Facebook sign-in is a service not rebuilt here): opens at once, keeps the
// permissions asked for and tells its callbacks of each change.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;
		StatusCallback callback;
		SessionLoginBehavior behavior = SessionLoginBehavior.SSO_WITH_FALLBACK;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior b) {
			behavior = b;
			return this;
		}

		public NewPermissionsRequest setCallback(StatusCallback c) {
			callback = c;
			return this;
		}
	}

	private static Session active;
	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public static Session getActiveSession() {
		return active;
	}

	static void setActiveSession(Session s) {
		active = s;
	}

	/**
	 * Unlike the Facebook SDK, which may show a login screen and report later, this stub ignores
	 * activity and allowLoginUI, opens the session at once and calls the callbacks before
	 * returning.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (active == null || active.isClosed())
			active = new Session();
		if (callback != null && !active.callbacks.contains(callback))
			active.callbacks.add(callback);
		if (!active.isOpened())
			active.change(SessionState.OPENED);
		return active;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString("fb_session_state", session.state.name());
			bundle.putStringArrayList("fb_session_permissions", new ArrayList<String>(session.permissions));
		}
	}

	static Session restoreSession(Bundle bundle) {
		if (bundle == null || bundle.getString("fb_session_state") == null)
			return null;
		Session s = new Session();
		s.state = SessionState.valueOf(bundle.getString("fb_session_state"));
		s.permissions.addAll(bundle.getStringArrayList("fb_session_permissions"));
		return s;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/**
	 * Permissions are added at once with no dialog, and the request's login behaviour is never
	 * read.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened())
			throw new UnsupportedOperationException("session not open");
		for (String p : request.permissions)
			if (!permissions.contains(p))
				permissions.add(p);
		if (request.callback != null && !callbacks.contains(request.callback))
			callbacks.add(request.callback);
		change(SessionState.OPENED_TOKEN_UPDATED);
	}

	private void change(SessionState s) {
		state = s;
		for (StatusCallback c : new ArrayList<StatusCallback>(callbacks))
			c.call(this, s, null);
	}
}
