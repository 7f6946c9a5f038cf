/*
 * Back-button handler: tells the owning activity the drawings were dismissed, then closes the
 * dialog.
 */
package unnamed;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final DrawingDialog dialog;

	DismissClickListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.activity.onDrawingsDismissed();
		dialog.dismiss();
	}
}
