/*
 * Touch listener that returns true for every event, so touches stop at the view it is set on and
 * its own touch handling never runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ormma.view.OrmmaView;

public class ViewTouchConsumer implements View.OnTouchListener {
	
	final OrmmaView view;

	public ViewTouchConsumer(OrmmaView view) {
		this.view = view;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return true;
	}

}
