/*
 * Stand-in for the support library's ViewPager, under the obfuscated names the app calls: a small
 * working pager. Its pages come from the adapter, side by side with the page margin between them,
 * and those beyond the offscreen limit of the current page are destroyed. A horizontal swipe of a
 * third of its width moves one page and tells the listener.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    /**
     * Page change listener: a(int) page selected, a(int, float, int) scrolled, b(int) scroll state.
     */
    public interface f {
        void a(int position);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private n adapter;
    private f listener;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private int pageMargin;
    private final SparseArray<Object> pages = new SparseArray<>();
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(n adapter) {
        this.adapter = adapter;
        currentItem = 0;
        populate();
    }

    public n getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The limit is stored as given, whereas the library's pager raises any value below 1 to 1.
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
        populate();
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    private int pageLeft(int position) {
        return position * (getWidth() + pageMargin);
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (Math.abs(pages.keyAt(i) - currentItem) > offscreenPageLimit) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (int position = Math.max(0, currentItem - offscreenPageLimit); position <= last; position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        requestLayout();
    }

    private void setCurrentItem(int item) {
        if (item != currentItem && item >= 0 && item < adapter.getCount()) {
            currentItem = item;
            populate();
            if (listener != null) {
                listener.a(item);
            }
        }
        scrollTo(pageLeft(currentItem), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (int j = 0; j < pages.size(); j++) {
                if (adapter.isViewFromObject(child, pages.valueAt(j))) {
                    int left = pageLeft(pages.keyAt(j));
                    child.layout(left, 0, left + (r - l), b - t);
                }
            }
        }
        scrollTo(pageLeft(currentItem), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (listener != null) {
                    // Dragging is reported as soon as the finger touches down, whereas the
                    // library's pager waits until the finger has moved past the touch slop.
                    listener.b(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int scroll = pageLeft(currentItem) - (int) dx;
                scrollTo(scroll, 0);
                int pageWidth = getWidth() + pageMargin;
                if (listener != null && pageWidth > 0) {
                    int position = Math.floorDiv(scroll, pageWidth);
                    int offsetPixels = scroll - position * pageWidth;
                    listener.a(position, (float) offsetPixels / pageWidth, offsetPixels);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the distance decides a page change here, whereas the library's pager also
                // uses fling velocity. The page also jumps without animation and the state goes
                // straight to idle, with no settling state in between.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                    setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
                } else {
                    scrollTo(pageLeft(currentItem), 0);
                }
                if (listener != null) {
                    listener.b(SCROLL_STATE_IDLE);
                }
                break;
        }
        return true;
    }
}
