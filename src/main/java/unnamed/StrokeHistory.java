package unnamed;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of the current page, oldest first. The drawing thread draws them while the UI
 * thread adds and takes them back, so every method holds the lock.
 */
public class StrokeHistory {
	private final List<PathStroke> strokes = new ArrayList<PathStroke>();

	public synchronized void addStroke(PathStroke stroke) {
		strokes.add(stroke);
	}

	public synchronized void clear() {
		strokes.clear();
	}

	public synchronized int size() {
		return strokes.size();
	}

	public synchronized boolean hasStrokes() {
		return !strokes.isEmpty();
	}

	/**
	 * Throws on an empty history, so check hasStrokes first.
	 */
	public synchronized void undo() {
		strokes.remove(strokes.size() - 1);
	}

	/**
	 * Takes strokes back until only count are left.
	 */
	public synchronized void undoTo(int count) {
		// A negative count acts as 0 and empties the list without throwing. A count at or above
		// size does nothing.
		while (strokes.size() > Math.max(count, 0)) {
			undo();
		}
	}

	/**
	 * Draws oldest first, so later strokes paint over earlier ones.
	 */
	public synchronized void draw(Canvas c) {
		for (PathStroke stroke : strokes) {
			stroke.draw(c);
		}
	}
}
