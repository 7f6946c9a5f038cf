/*
 * Dismisses the HowToDialog it was built with when its view is clicked.
 */
package unnamed;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HowToDialog dialog;

    BackClickListener(HowToDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void onClick(View source) {
        this.dialog.dismiss();
    }
}
