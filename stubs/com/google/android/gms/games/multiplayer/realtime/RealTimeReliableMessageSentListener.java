// Stand-in for Google Play games services' reliable-message-sent callback.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeReliableMessageSentListener {
	void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
}
