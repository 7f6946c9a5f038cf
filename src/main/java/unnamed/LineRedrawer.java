/*
 * Replays every stored line of a DrawingSurface through its drawLine method, in list order.
 */
package unnamed;

import dorranix.drawitlib.DrawingSurface;
import dorranix.drawitlib.LineInfo;

public class LineRedrawer implements Runnable {
	final DrawingSurface surface;

	public LineRedrawer(DrawingSurface surface) {
		this.surface = surface;
	}

	@Override
	public void run() {
		// The size is read again on each pass, so lines added during the replay are drawn as well.
		for (int i=0;i<DrawingSurface.getLines(surface).size();i++) {
			surface.drawLine((LineInfo) DrawingSurface.getLines(surface).get(i));
		}
	}
}
