/*
 * Pairs a Path with the Paint used to draw it; both must be set before draw, and reset does
 * nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PathStroke {
	
	public Path path;
	public Paint paint;
	
	public void draw(Canvas c) {
		c.drawPath(path, paint);
	}
	
	public void reset() {
		
	}

}
