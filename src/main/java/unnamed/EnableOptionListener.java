package unnamed;

import android.view.View;

/**
 * Always reports true to the dialog's callback, whatever the current selection.
 */
class EnableOptionListener implements View.OnClickListener {
    final ChatDialog dialog;

    EnableOptionListener(ChatDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void onClick(View source) {
        this.dialog.callback.onSelected(true);
    }
}
