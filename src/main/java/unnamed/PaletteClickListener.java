/*
 * Click handler that calls the activity's requestTwitterAuth on every click and ignores the
 * clicked view.
 */
package unnamed;

import android.view.View;

class PaletteClickListener implements View.OnClickListener {
    final DrawItActivity owner;

    PaletteClickListener(DrawItActivity owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.requestTwitterAuth();
    }
}
