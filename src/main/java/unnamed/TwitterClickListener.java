/*
 * Twitter icon handler: passes the click to the dialog activity's shareOnTwitter method.
 */
package unnamed;

import android.view.View;

class TwitterClickListener implements View.OnClickListener {
	final DrawingDialog dialog;

	TwitterClickListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.activity.shareOnTwitter();
	}
}
