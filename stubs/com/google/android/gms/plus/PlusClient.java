// Stand-in for Google+ sign-in's PlusClient (a service not rebuilt here): connects at once for the local account.
package com.google.android.gms.plus;

import android.content.Context;

public class PlusClient {
	private final String accountName;
	private boolean connected;

	public PlusClient(Context context, String accountName) {
		this.accountName = accountName;
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getAccountName() {
		return connected ? accountName : null;
	}
}
