/*
 * Forwards the intent from the +1 button to the dialog's activity, started for a result with
 * request code 0.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

class PlusOneListener implements PlusOneButton.OnPlusOneClickListener {
	final DrawingDialog dialog;

	PlusOneListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onPlusOneClick(Intent intent) {
		dialog.activity.startActivityForResult(intent, 0);
	}
}
