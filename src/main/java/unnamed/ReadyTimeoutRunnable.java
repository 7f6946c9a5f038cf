/*
 * Handles a ready-wait timeout: it cancels the wait, zeroes readyCount, leaves the room, resets
 * the game and shows a long Timeout! toast, in that order.
 */
package unnamed;

import android.widget.Toast;

class ReadyTimeoutRunnable implements Runnable {
    final DrawItActivity owner;

    ReadyTimeoutRunnable(DrawItActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.cancelReadyWait();
        owner.readyCount = 0;

        owner.roomSession.leaveRoom();

        owner.resetGame();

        owner.showToast("Timeout!", Toast.LENGTH_LONG);
    }
}
