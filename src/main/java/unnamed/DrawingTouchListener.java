package unnamed;

import android.view.MotionEvent;
import android.view.View;

class DrawingTouchListener implements View.OnTouchListener {
	final DrawingDialog dialog;

	DrawingTouchListener(DrawingDialog dialog){
		this.dialog = dialog;
	}
	
	// A swipe steps to the next or previous saved drawing, wrapping around at the ends
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch is consumed while loading, so no swipe can start a second load.
		if(dialog.loading) return true;
		
	    if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
	    	dialog.touchStartX = event.getX();
	    	dialog.touchStartY = event.getY();
	    }
	    else if(event.getActionMasked() == MotionEvent.ACTION_UP) {
	    	float dX = event.getX() - dialog.touchStartX;
	    	float dY = event.getY() - dialog.touchStartY;
	    	
	    	// The longer axis decides direction; down or right moves forward, up or left moves
	    	// back.
	    	float delta = Math.abs(dY) > Math.abs(dX) ? dY : dX;
	    	if(Math.abs(delta) > 0) {
	    		// Only the sign counts, so any length of swipe moves one step; a swipe under half
	    		// a pixel rounds to 0 and does nothing.
	    		int currentDrawingTemp = Integer.signum(Math.round(delta)) + dialog.currentDrawing;
	        	if(currentDrawingTemp != dialog.currentDrawing) {
	        		// Past either end of the kept range, the index wraps to the other end;
	        		// firstSavedDrawing is the empty slot just before it.
	        		if(currentDrawingTemp > dialog.gameInfo.lastSavedDrawing)
	        			currentDrawingTemp = dialog.gameInfo.firstSavedDrawing + 1;
	        		else if(currentDrawingTemp <= dialog.gameInfo.firstSavedDrawing)
	        			currentDrawingTemp = dialog.gameInfo.lastSavedDrawing;
	        		
	        		dialog.currentDrawing = currentDrawingTemp;
	        		
	        		dialog.activity.showMessage("Loading drawing");
	        		dialog.loadDrawing(dialog.currentDrawing);

					dialog.activity.onDrawingLoaded();
	        	}
	    	}
	    }

	    return true;
	}
}
