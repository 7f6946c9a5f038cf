package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import dorranix.drawitlib.HorizontialListView;

/**
 * Routes gestures to the horizontal list view: down and fling are delegated, scrolls move its
 * offset, taps pick a child.
 */
public class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontialListView listView;

    public ListGestureListener(HorizontialListView listView) {
        super();
        this.listView = listView;
    }

    public boolean onDown(MotionEvent e) {
        return this.listView.onDown(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return this.listView.onFling(e1, e2, velocityX, velocityY);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized(this.listView) {
            // Scroll distance accumulates under the list view's lock; the layout pass applies it.
            this.listView.mNextX += (int)distanceX;
        }

        this.listView.requestLayout();
        return true;
    }

    /**
     * Always consumes the tap, even when no child is hit.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Find the child whose horizontal bounds contain the tap
        for(int i = 0; i < this.listView.mChildMinX.length; ++i) {
            // Both bounds are strict, so a tap exactly on a child's edge selects nothing.
            if ((int)e.getX() > this.listView.mChildMinX[i] + this.listView.mChildX && (int)e.getX() < this.listView.mChildMinX[i] + this.listView.mChildViewCount[i] + this.listView.mChildX) {
                if (this.listView.mOnItemClicked != null) {
                    // Adapter position is one past mCurrentInternalPos plus the child index, e.g.
                    // internal position 4 and child 2 give position 7.
                    this.listView.mOnItemClicked.onItemClick(this.listView, this.listView.mViewCount[i], this.listView.mCurrentInternalPos + 1 + i, this.listView.mAdapter.getItemId(this.listView.mCurrentInternalPos + 1 + i));
                }

                if (this.listView.mOnItemSelected != null) {
                    this.listView.mOnItemSelected.onItemSelected(this.listView, this.listView.mViewCount[i], this.listView.mCurrentInternalPos + 1 + i, this.listView.mAdapter.getItemId(this.listView.mCurrentInternalPos + 1 + i));
                }
                // Stops at the first matching child so one tap triggers at most one item.
                break;
            }
        }

        return true;
    }
}
