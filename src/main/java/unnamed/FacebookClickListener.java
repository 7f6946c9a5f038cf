package unnamed;

import android.view.View;

class FacebookClickListener implements View.OnClickListener {
	final DrawingDialog dialog;

	FacebookClickListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Shares text only, the same call as the share text listener.
		dialog.activity.shareDrawingText();
	}
}
