/*
 * One straight segment with endpoints in view-width units (DrawingSurface divides pixels by the
 * view width), plus an optional style and a time.
 */
package dorranix.drawitlib;

import java.io.Serializable;

public class LineInfo implements Serializable {
    public int i; // line index in the list
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public int color = -1; // -1 means default color
    public float width = -1; // -1 means default line width
    public long time = 0;

    /**
     * Sum of the horizontal and vertical extents. For example, (0,0) to (0.3,0.4) gives 0.7.
     */
    public float size() {
        return Math.abs(x2 - x1) + Math.abs(y2 - y1);
    }

    @Override
    public LineInfo clone() {
        LineInfo line = new LineInfo();
        line.i = this.i;
        line.x1 = this.x1;
        line.x2 = this.x2;
        line.y1 = this.y1;
        line.y2 = this.y2;
        // sync with line:
        line.color = this.color;
        line.width = this.width;
        line.time = this.time;
        return line;
    }

    private static final long serialVersionUID = -5125152541287811854L;
}
