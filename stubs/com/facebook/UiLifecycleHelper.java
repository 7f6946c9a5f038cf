// Stand-in for Facebook SDK's UiLifecycleHelper: keeps the active session across the activity's lifecycle and
// gives it the status callback while resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session s = Session.getActiveSession();
		if (s == null) {
			s = Session.restoreSession(savedInstanceState);
			Session.setActiveSession(s != null ? s : new Session());
		}
	}

	public void onResume() {
		Session s = Session.getActiveSession();
		if (s != null && callback != null && !s.callbacks.contains(callback))
			s.callbacks.add(callback);
	}

	public void onPause() {
		Session s = Session.getActiveSession();
		if (s != null)
			s.callbacks.remove(callback);
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no login screen is shown, so no result belongs to the session
	}

	public void onDestroy() {
	}
}
