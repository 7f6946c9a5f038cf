/*
 * Copies the dialog's edits into the shared GameInfo and saves them. The nickname and turn time
 * are copied directly. The activity's quick-play locale changes only when the checkbox differs
 * from the stored flag. Settings are then saved through DrawSession and the dialog is dismissed.
 */
package unnamed;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final GameSettingsDialog dialog;

    OkClickListener(GameSettingsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void onClick(View source) {
        this.dialog.game.nick = this.dialog.nickEdit.getText().toString();
        // Seconds back to milliseconds, e.g. "45" becomes 45000.
        try {
            this.dialog.game.turnTime = Long.parseLong(this.dialog.playerTimeEdit.getText().toString()) * 1000L;
        } catch (NumberFormatException e) {
            // empty or non-numeric text keeps the turn time as it was
        }
        // A stored value other than 0 or 1 never equals either side, so it always counts as
        // changed.
        if (this.dialog.game.quickPlayLocale != (this.dialog.quickPlayCheckBox.isChecked()?1:0)) {
            // Checked passes the localeNumber string resource parsed as an int, unchecked passes
            // -1; parseInt throws if that string is not a number.
            this.dialog.activity.setQuickPlayLocale(this.dialog.quickPlayCheckBox.isChecked()?Integer.parseInt(this.dialog.activity.getString(StringIds.localeNumber)):-1);
            this.dialog.game.quickPlayLocale = this.dialog.quickPlayCheckBox.isChecked()?1:0;
        }

        DrawSession.saveSettings();
        this.dialog.dismiss();
    }
}
