/*
 * Base drawing strategy whose three path methods do nothing until a subclass overrides them.
 */
package unnamed;

import android.graphics.Path;

public class PathDrawer {
    public void moveTo(Path p, float x, float y) {
    }

    public void lineTo(Path p, float x, float y) {
    }

    public void quadTo(Path p, float x, float y) {
    }
}
