/*
 * Holds one participant's message bytes and extends them one chunk at a time, keeping a part
 * number and the time of the last change.
 */
package unnamed;

import android.util.Log;

class PendingMessage {
	public String participantId;
	public int partIndex;
	public long timestamp;
	public byte[] data;
	final MultiplayerFragment owner;
	
	public PendingMessage(MultiplayerFragment owner, String participantId, byte[] data) {
		this.owner = owner;
		
		this.participantId = participantId;
		this.data = data;
		this.partIndex = 1;
		this.timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Appends only when the sender matches, ignoring case, and index is exactly partIndex + 1. For
	 * example, partIndex 1 accepts 2 but rejects 3, and a rejected call leaves the message
	 * unchanged and returns false.
	 */
	public boolean appendPart(String senderId, byte[] data, int index) {
		boolean ok = false;
		
		if (this.participantId.equalsIgnoreCase(senderId) && this.partIndex + 1 == index) {
			
			Log.d("LinkFragment", "Msg part " + Integer.toString(index));
			this.partIndex = index;
			
			this.data = MessageCodec.concat(this.data, data);
			this.timestamp = System.currentTimeMillis();
			
			ok = true;
		}
				
		return ok;
	}
}
