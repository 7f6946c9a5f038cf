/*
 * Google+ icon handler: asks the owning activity to share the drawing's image with text.
 */
package unnamed;

import android.view.View;

class GPlusClickListener implements View.OnClickListener {
	final DrawingDialog dialog;

	GPlusClickListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.activity.shareImageAndText();
	}
}
