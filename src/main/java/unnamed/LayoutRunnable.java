/*
 * Calls requestLayout on the list view given at construction each time it is run.
 */
package unnamed;

import dorranix.drawitlib.HorizontialListView;

public class LayoutRunnable implements Runnable {
    final HorizontialListView listView;

    public LayoutRunnable(HorizontialListView listView) {
        super();
        this.listView = listView;
    }

    public void run() {
        this.listView.requestLayout();
    }
}
