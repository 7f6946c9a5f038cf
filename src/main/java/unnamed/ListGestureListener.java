/*
 * Turns gestures on a HorizontialListView into list actions. Down stops any fling and a fling is
 * handed to the list. A scroll adds the horizontal distance to scrollPos under the list's lock and
 * requests a layout. A confirmed tap is matched against the visible children to tell the click and
 * selection listeners; the static accessors on HorizontialListView expose the item arrays.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import dorranix.drawitlib.HorizontialListView;

public class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontialListView listView;

    public ListGestureListener(HorizontialListView listView) {
        super();
        this.listView = listView;
    }

    public boolean onDown(MotionEvent e) {
        return this.listView.stopFling(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return this.listView.fling(e1, e2, velocityX, velocityY);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized(this.listView) {
            // The cast drops the fraction, so a distance of 3.7 adds 3; distanceX is positive when
            // the finger moves left.
            this.listView.scrollPos += (int)distanceX;
        }

        this.listView.requestLayout();
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Find the child whose horizontal bounds contain the tap
        for(int i = 0; i < HorizontialListView.getItemStarts(this.listView).length; ++i) {
            // Both bounds are exclusive and shifted by the view offset: with start 100, width 50
            // and offset -20 the item takes x from 81 to 129, and a tap exactly on an edge matches
            // nothing.
            if ((int)e.getX() > HorizontialListView.getItemStarts(this.listView)[i] + HorizontialListView.getViewOffset(this.listView) && (int)e.getX() < HorizontialListView.getItemStarts(this.listView)[i] + HorizontialListView.getItemWidths(this.listView)[i] + HorizontialListView.getViewOffset(this.listView)) {
                if (HorizontialListView.getItemClickListener(this.listView) != null) {
                    // Adapter position is one past firstIndex plus the child index, e.g.
                    // internal position 4 and child 2 give position 7.
                    HorizontialListView.getItemClickListener(this.listView).onItemClick(this.listView, HorizontialListView.getItemViews(this.listView)[i], HorizontialListView.getFirstIndex(this.listView) + 1 + i, this.listView.adapter.getItemId(HorizontialListView.getFirstIndex(this.listView) + 1 + i));
                }

                if (HorizontialListView.getItemSelectedListener(this.listView) != null) {
                    HorizontialListView.getItemSelectedListener(this.listView).onItemSelected(this.listView, HorizontialListView.getItemViews(this.listView)[i], HorizontialListView.getFirstIndex(this.listView) + 1 + i, this.listView.adapter.getItemId(HorizontialListView.getFirstIndex(this.listView) + 1 + i));
                }
                // Stops after the first match, so one tap reports at most one item.
                break;
            }
        }

        // Returns true even when no item matched, so the tap is always consumed.
        return true;
    }
}
