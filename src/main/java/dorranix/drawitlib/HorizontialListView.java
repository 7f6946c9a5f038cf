/*
 * Scrolling works on one number, scrollPos, which gestures and the Scroller move; each layout pass
 * turns the change since the last pass into a shift dx. Item positions come from prefix sums of
 * the measured widths. The edge fills set the index range and maxScrollX. layoutChildren then
 * places, creates or recycles each child. While a fling runs, each layout posts layoutRunnable, so
 * further passes follow until the Scroller ends. Public static accessors expose the private state
 * to other classes.
 */
package dorranix.drawitlib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.LayoutRunnable;
import unnamed.ListDataObserver;
import unnamed.ListGestureListener;

/**
 * Horizontal adapter view. It measures every item once per adapter or data change, places the items
 * by running offsets, and recycles views that scroll fully out. All touches go to the gesture
 * detector.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

    public boolean scrollable = true;

    /**
     * Must be set through setAdapter, which also registers the data observer.
     */
    public ListAdapter adapter;

    /**
     * Height of the first measured item; every child is laid out from top 0 to this height.
     */
    private int itemHeight;

    private AdapterView.OnItemSelectedListener itemSelectedListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public HorizontialListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        resetState();
        layoutRunnable = new LayoutRunnable(this);
    }

    private int firstIndex = -1;
    /**
     * One past the last index that fillRight has reached; firstIndex starts at -1.
     */
    private int lastIndex = 0;
    /**
     * Stays Integer.MAX_VALUE until fillRight reaches the last item, so scrolling is unbounded on
     * the right until then.
     */
    private int maxScrollX = Integer.MAX_VALUE;
    /**
     * scrollPos as of the previous layout pass; the difference between the two is the shift to
     * apply.
     */
    protected int lastScrollPos;
    public int scrollPos;
    /**
     * Added to an item's start to get its on-screen left edge.
     */
    private int viewOffset = 0;
    protected Scroller scroller;
    private GestureDetector gestureDetector;
    private Queue<View> recycledViews = new LinkedList<View>();
    private boolean needsReset = false;

    /**
     * itemStarts doubles as the measured flag: null means measureItems must measure every item
     * again.
     */
    private int[] itemStarts = null;
    private int[] itemWidths = null;
    private View[] itemViews = null;

    private DataSetObserver dataObserver = new ListDataObserver(this);
    private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);

    public static int getFirstIndex(HorizontialListView hlv)
    {
        return hlv.firstIndex;
    }

    public static int getViewOffset(HorizontialListView hlv)
    {
        return hlv.viewOffset;
    }

    public static AdapterView.OnItemSelectedListener getItemSelectedListener(HorizontialListView hlv)
    {
        return hlv.itemSelectedListener;
    }

    public static AdapterView.OnItemClickListener getItemClickListener(HorizontialListView hlv)
    {
        return hlv.itemClickListener;
    }

    public static void setNeedsReset(HorizontialListView hlv, boolean needsReset)
    {
        hlv.needsReset = needsReset;
    }

    public static int[] getItemStarts(HorizontialListView hlv)
    {
        return hlv.itemStarts;
    }

    public static int[] getItemWidths(HorizontialListView hlv)
    {
        return hlv.itemWidths;
    }

    public static View[] getItemViews(HorizontialListView hlv)
    {
        return hlv.itemViews;
    }

    /**
     * A new Scroller and GestureDetector are made, so any fling in progress is dropped.
     */
    private synchronized void resetState()
    {
        firstIndex = -1;
        lastIndex = 0;
        viewOffset = 0;
        lastScrollPos = 0;
        scrollPos = 0;
        maxScrollX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        this.itemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public View getSelectedView()
    {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // A null adapter fails at registerDataSetObserver below.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataObserver);
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        // The old adapter's views and measurements go, so the new items are measured again.
        removeAllViewsInLayout();
        itemStarts = null;
        refreshLayout();
    }

    public static void invalidateList(HorizontialListView hlv)
    {
        hlv.refreshLayout();
    }

    /**
     * Clears scroll state and asks for a new layout pass.
     */
    private synchronized void refreshLayout()
    {
        resetState();
        requestLayout();
    }

    private void measureItems()
    {
        if (itemStarts == null)
        {
            // Starts are prefix sums of widths. For example, widths 100, 150 and 200 give starts
            // 0, 100 and 250. An empty adapter gives empty arrays, and itemHeight stays -1.
            itemStarts = new int[adapter.getCount()];
            itemWidths = new int[adapter.getCount()];
            itemViews = new View[adapter.getCount()];
            int last = 0;

            itemHeight = -1;
            for (int i = 0; i < adapter.getCount(); i++)
            {
                itemStarts[i] = last;
                // Every item view is created, attached and kept in itemViews, so it is measured
                // only once until the next reset.
                View view = adapter.getView(i, recycledViews.poll(), this);
                attachAndMeasure(view, -1);
                last += view.getMeasuredWidth();
                itemWidths[i] = view.getMeasuredWidth();
                itemViews[i] = view;

                if (itemHeight < 0)
                    itemHeight = view.getMeasuredHeight();

            }

            // After measuring, the scroll state goes back to the start and a layout is requested.
            refreshLayout();
        }
    }

    @Override
    public void setSelection(int pos)
    {
        measureItems();
        synchronized (this)
        {
            // Scrolls so the item's start meets the left edge. A pos outside 0..count-1 throws
            // ArrayIndexOutOfBoundsException.
            scrollPos = itemStarts[pos];
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height follows the first child when there is one, resolved against the parent's height
        // spec.
        int height = getChildCount() > 0 ? getChildAt(0).getHeight() : heightMeasureSpec;
        setMeasuredDimension(widthMeasureSpec, resolveSize(height, heightMeasureSpec));
    }

    private void attachAndMeasure(View view, int pos)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Views without layout params get WRAP_CONTENT for both sides.
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addViewInLayout(view, pos, params, true);
        // Width is unspecified, so each item takes its natural width; height is limited to this
        // view's height.
        view.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST));
        this.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null)
            return;

        // resetting list on item reload:
        if (needsReset)
        {
            // The position is kept across the reset, so a data change does not jump back to the
            // start.
            int temp = lastScrollPos;
            resetState();
            removeAllViewsInLayout();
            itemStarts = null;
            measureItems();
            scrollPos = temp;
            needsReset = false;
        }

        // While a fling runs, the Scroller supplies the current position.
        if (scroller.computeScrollOffset())
            scrollPos = scroller.getCurrX();

        // The position is kept within 0..maxScrollX, and any fling stops on hitting either bound.
        if (scrollPos < 0)
        {
            scrollPos = 0;
            scroller.forceFinished(true);
        }

        if (scrollPos > maxScrollX)
        {
            scrollPos = maxScrollX;
            scroller.forceFinished(true);
        }

        // Scrolling right gives a negative shift. For example, lastScrollPos 100 and scrollPos 160
        // give dx -60, so children move 60 pixels left.
        int dx = lastScrollPos - scrollPos;

        fillEdges(dx);
        layoutChildren(dx);

        lastScrollPos = scrollPos;

        // While the fling is unfinished, another layout pass is scheduled to continue the
        // animation.
        if (!scroller.isFinished())
            post(layoutRunnable);
    }

    private Runnable layoutRunnable;

    private void fillEdges(int dx)
    {
        // right edge of the last filled item, from its measured start and width:
        fillRight(viewOffset + ((lastIndex > 0) ? itemStarts[lastIndex - 1] + itemWidths[lastIndex - 1] : 0), dx);

        // first child:
        View view = getChildAt(0);
        fillLeft((view != null) ? view.getLeft() : 0, dx);
    }

    /**
     * Advances lastIndex while the right edge after the shift is still inside the view, or until
     * every item is counted.
     */
    private void fillRight(int itemRight, int dx)
    {
        measureItems();

        // When the last item is reached, maxScrollX is set so that its right edge meets the view's
        // right edge. For example, lastScrollPos 0, itemRight 900 and width 600 give 300. Items
        // narrower than the view in all give 0.
        while ((itemRight + dx) < getWidth() && lastIndex < adapter.getCount())
        {
            itemRight += itemWidths[lastIndex];

            if (lastIndex == adapter.getCount() - 1)
                maxScrollX = Math.max(0, lastScrollPos + itemRight - getWidth());

            lastIndex++;
        }

    }

    // step back over items positioned before the first view:
    private void fillLeft(int itemLeft, int dx)
    {
        measureItems();

        // Steps back while the first child's left edge after the shift is still inside the view;
        // it stops once firstIndex drops below 0.
        while ((itemLeft + dx) > 0 && firstIndex >= 0)
        {

            itemLeft -= itemWidths[firstIndex];
            viewOffset -= itemWidths[firstIndex];
            firstIndex--;
        }
    }

    /**
     * Does nothing until at least one child is attached, which happens while items are measured.
     */
    private void layoutChildren(int dx)
    {
        int count = getChildCount();
        if (count > 0)
        {
            int prevOffset = viewOffset;
            viewOffset += dx;

            for (int i = 0; i < itemWidths.length; i++)
            {
                int width = itemWidths[i];
                int start = itemStarts[i];

                // Only items visible before or after the shift are examined; items off-screen in
                // both are left untouched.
                if (((start + width + prevOffset > 0 && start + prevOffset < getWidth()) || (start + width + viewOffset > 0 && viewOffset + start < getWidth())))
                {
                    // Items visible after the shift are laid out, reusing a kept view or taking
                    // one from the recycle queue.
                    if (viewOffset + start <= getWidth() && viewOffset + start + width >= 0)
                    {
                        View v = null;

                        if (itemViews[i] != null)
                        {
                            v = itemViews[i];

                        } else
                        {
                            v = adapter.getView(i, recycledViews.poll(), this);
                            attachAndMeasure(v, -1);
                            itemViews[i] = v;
                        }

                        int l = (start + viewOffset);
                        int t = 0;
                        int r = start + width + viewOffset;
                        int b = itemHeight;

                        v.layout(l, t, r, b);
                    } else
                    {
                        // Items that have just left the view are detached and queued for reuse by
                        // later getView calls.
                        if (itemViews[i] != null)
                        {
                            recycledViews.offer(itemViews[i]);
                            removeViewInLayout(itemViews[i]);
                            itemViews[i] = null;
                        }
                    }
                }
            }
        }

    }

    /**
     * Every touch goes to the gesture detector, so children never receive touches directly.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return gestureDetector.onTouchEvent(ev);
    }

    public boolean fling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {

        synchronized (this)
        {
            // The velocity is negated because content moves against the finger; the fling is
            // bounded to 0..maxScrollX.
            scroller.fling(scrollPos, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }

        // The new layout pass reads the Scroller, and onLayout keeps posting passes until the
        // fling ends.
        requestLayout();

        return true;
    }

    /**
     * Stops the fling; the next layout pass then posts no further passes.
     */
    public boolean stopFling(MotionEvent ev)
    {
        scroller.forceFinished(true);
        return true;
    }
}
