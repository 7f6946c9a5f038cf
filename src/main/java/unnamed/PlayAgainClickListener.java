package unnamed;

import android.view.View;

/**
 * Play again: starts a new game in the same room.
 */
class PlayAgainClickListener implements View.OnClickListener {
    final ChatDialog dialog;

    PlayAgainClickListener(ChatDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Unlike leaving, the dialog is not dismissed here.
     */
    public void onClick(View source) {
        this.dialog.game.startGame();
    }
}
