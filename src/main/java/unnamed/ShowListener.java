/*
 * Runs when the drawing dialog appears: chooses which drawing to show, loads it, sets up the +1
 * button, and may start a share.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.plus.PlusClient;

import dorranix.drawitlib.GameInfo;

class ShowListener implements DialogInterface.OnShowListener {
	final DrawingDialog dialog;

	ShowListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(final DialogInterface dialogInterface) {

        // With sharing on, the drawing named in gameInfo is shown; otherwise the newest saved one.
        if(dialog.gameInfo.sharingOn > 0)
        	dialog.currentDrawing = dialog.gameInfo.drawingIdx;
        else
        	dialog.currentDrawing = dialog.gameInfo.lastSavedDrawing;
        
        // An index of 0 or below means there is nothing to show, so the load and +1 setup are
        // skipped.
        if(dialog.currentDrawing > 0) {
        	dialog.loadDrawing(dialog.currentDrawing);
	        PlusClient plusClient = dialog.activity.getPlusClient();
	        if(plusClient != null) {
	        	// The +1 button is initialized only while the Plus client is connected; with no
	        	// client it is left untouched.
	        	if(plusClient.isConnected()) {
			        dialog.plusOneButton.setEnabled(true);
			        dialog.plusOneButton.initialize(plusClient, dialog.activity.proWebUrl, dialog.plusOneListener);
	        	}
	        	else {
					dialog.plusOneButton.setEnabled(false);
				}
	        }
        }
        
        // Facebook sharing also starts the text share as soon as the dialog appears.
        if(dialog.gameInfo.sharingOn == GameInfo.SHARING_ON_FACEBOOK)
        	dialog.activity.shareDrawingText();
	}
}
