package unnamed;

import android.util.Log;

class PendingMessage {
	public String senderId;
	public int partIndex;
	public long timestamp;
	public byte[] data;
	final MultiplayerFragment owner;
	
	public PendingMessage(MultiplayerFragment owner, String senderId, byte[] data) {
		this.owner = owner;
		
		this.senderId = senderId;
		this.data = data;
		this.partIndex = 1;
		this.timestamp = System.currentTimeMillis();
	}
	
	public boolean appendPart(String senderId, byte[] data, int index) {
		boolean ok = false;
		
		if (this.senderId.equalsIgnoreCase(senderId) && this.partIndex + 1 == index) {
			
			Log.d("LinkFragment", "Msg part " + Integer.toString(index));
			this.partIndex = index;
			
			this.data = MessageCodec.concat(this.data, data);
			this.timestamp = System.currentTimeMillis();
			
			ok = true;
		}
				
		return ok;
	}
}
