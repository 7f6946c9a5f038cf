/*
 * Share-text handler: asks the dialog's activity to share the drawing as text.
 */
package unnamed;

import android.view.View;

class ShareTextClickListener implements View.OnClickListener {
	final DrawingDialog dialog;

	ShareTextClickListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	

	@Override
	public void onClick(View v) {
		dialog.activity.shareDrawingText();
	}
}
