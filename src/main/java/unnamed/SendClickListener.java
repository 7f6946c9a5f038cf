/*
 * Sends the chat dialog's typed text: a non-empty message is shown in the dialog as the user's
 * own, cleared from the input and passed to the game.
 */
package unnamed;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final ChatDialog dialog;

	SendClickListener(final ChatDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Without pro, a further message is refused once one has been sent
		if (!DrawItActivity.isPro && dialog.game.paused)
			dialog.game.showProDialog(R.string.chat_is_pro);
		else {
			final String m = dialog.chatEdit.getText().toString();
			if (!m.equalsIgnoreCase("")) {
				dialog.addMessage(m, true);
				dialog.chatEdit.setText("");
				// Setting paused here is what makes the check above refuse any later send for
				// users without pro.
				dialog.game.paused = true;
				dialog.game.sendChat(m);
			}
		}
	}
}
