/*
 * Builds paths from straight segments only: moveTo also adds a zero-length line so the path holds
 * a segment at the start point, and quadTo draws a straight line to its point.
 */
package unnamed;

import android.graphics.Path;

public class LinePathDrawer extends PathDrawer {
    public void moveTo(Path p, float x, float y) {
        p.moveTo(x, y);
        p.lineTo(x, y);
    }

    public void lineTo(Path p, float x, float y) {
        p.lineTo(x, y);
    }

    @Override
    public void quadTo(Path p, float x, float y) {
        p.lineTo(x, y);
    }
}
