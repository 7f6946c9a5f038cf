package unnamed;

import android.util.Log;

//Thread for pacing the messages
public class MessageSendThread implements Runnable {
	final MultiplayerFragment fragment;
	
	public MessageSendThread(MultiplayerFragment fragment) {
		this.fragment = fragment;
 	}

	@Override
	public void run() {
		Log.d("LinkFragment","Starting SendMessageThread");
		
 		// Runs until interrupted; sleepMillis restores the caught flag, so an interrupt during a
 		// pause still ends the loop. An empty queue is polled every 200 ms, and sends are spaced
 		// 50 ms apart.
 		while (!Thread.currentThread().isInterrupted()) {
 			
 			// Check if there is something to send
 			if (fragment.outgoingQueue.size() > 0) {
				PendingMessage msg = fragment.outgoingQueue.remove(0);
				if (msg != null) {
					fragment.sendReliableMessage(msg.participantId, msg.data);
				}
			}
 			else {
 				sleepMillis(200);
 				continue;
 			}
 			
 			// Pause between sends
 			sleepMillis(50);
 		}
	}

	private void sleepMillis(long msWait) {
		try 
		{
			Thread.sleep(msWait);
		}
		catch (InterruptedException e) 
		{
			// the owner stops the thread; keep the flag for the loop
			Thread.currentThread().interrupt();
		}
	}
}
