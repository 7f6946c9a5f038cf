/*
 * Handles the chat dialog's leave button by leaving the game room and then closing the dialog.
 */
package unnamed;

import android.view.View;

class LeaveRoomClickListener implements View.OnClickListener {
	final ChatDialog dialog;

	LeaveRoomClickListener(final ChatDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.game.leaveRoom();
		dialog.dismiss();
	}
}
