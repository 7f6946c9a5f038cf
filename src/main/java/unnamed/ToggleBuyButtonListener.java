package unnamed;

import android.view.View;

/**
 * Passes the dialog's current selection to its callback on click.
 */
class ToggleBuyButtonListener implements View.OnClickListener {
    final ChatDialog dialog;

    ToggleBuyButtonListener(ChatDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void onClick(View source) {
        this.dialog.callback.onSelected(this.dialog.selected);
    }
}
