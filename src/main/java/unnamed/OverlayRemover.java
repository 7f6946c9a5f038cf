/*
 * Closes an overlay by removing the frame with id 101 from the web view's root and showing the web
 * view again; dismiss does the same, and onShown does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ormma.view.OrmmaView;

public class OverlayRemover implements OverlayCallback {

	final OrmmaView view;
	
	public OverlayRemover(OrmmaView view) {
		this.view = view;
	}
	
	@Override
	public void onShown() {
		
	}

	@Override
	public void dismiss() {
		removeOverlay();
	}

	@Override
	public void removeOverlay() {
		// A FrameLayout with id 101 must be attached under the root view, with a parent, or the
		// next line throws.
		FrameLayout frame = (FrameLayout)view.getRootView().findViewById(101);
		((ViewGroup)frame.getParent()).removeView(frame);
		view.setVisibility(View.VISIBLE);
	}

}
