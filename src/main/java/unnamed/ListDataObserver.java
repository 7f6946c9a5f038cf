/*
 * Reacts to adapter changes for one HorizontialListView. onChanged sets the list's reset flag
 * while holding the list's lock, the same lock ListGestureListener takes to change scrollPos.
 * onInvalidated calls invalidateList instead, and both then redraw and request a layout.
 */
package unnamed;

import android.database.DataSetObserver;

import dorranix.drawitlib.HorizontialListView;

public class ListDataObserver extends DataSetObserver {
    final HorizontialListView listView;

    public ListDataObserver(HorizontialListView listView) {
        super();
        this.listView = listView;
    }

    public void onChanged() {
        synchronized(this.listView) {
            HorizontialListView.setNeedsReset(this.listView, true);
        }

        this.listView.invalidate();
        this.listView.requestLayout();
    }

    public void onInvalidated() {
        HorizontialListView.invalidateList(this.listView);
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
