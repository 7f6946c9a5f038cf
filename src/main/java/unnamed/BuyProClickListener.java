/*
 * On click, asks the settings dialog's activity to open the store page; GameSettingsDialog
 * attaches it to its Buy Pro button.
 */
package unnamed;

import android.view.View;

class BuyProClickListener implements View.OnClickListener {
    final GameSettingsDialog dialog;

    BuyProClickListener(GameSettingsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void onClick(View source) {
        this.dialog.activity.openStorePage();
    }
}
