package unnamed;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final DrawingDialog dialog;

	EditClickListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	

	@Override
	public void onClick(View v) {
		// Same action as the Facebook icon: shares the drawing text.
		dialog.activity.shareDrawingText();
	}
}
