/*
 * Touch handler for a rewind control: each down or move event takes one rewind step and sets
 * rewindHeld to 1, and lifting the finger sets it to 0. It returns true for every event, so the
 * view never passes them on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import dorranix.drawitlib.GameInfo;

class RewindTouchListener implements View.OnTouchListener {
    final DrawItActivity owner;

    RewindTouchListener(DrawItActivity owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // No rewind step while guessing; the held flag is still cleared on release.
                if (owner.gameInfo.turnState != GameInfo.TURN_STATE_GUESSING) {
                    owner.rewindStep();
                    owner.rewindHeld = 1;
                }
                break;

            case MotionEvent.ACTION_UP:
                owner.rewindHeld = 0;
                break;
        }
        return true;
    }
}
