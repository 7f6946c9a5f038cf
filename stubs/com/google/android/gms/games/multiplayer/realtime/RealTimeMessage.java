// Stand-in for Google Play games services' real-time message.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
	private final String sender;
	private final byte[] data;

	public RealTimeMessage(String senderParticipantId, byte[] data) {
		this.sender = senderParticipantId;
		this.data = data;
	}

	public String getSenderParticipantId() {
		return sender;
	}

	public byte[] getMessageData() {
		return data;
	}
}
