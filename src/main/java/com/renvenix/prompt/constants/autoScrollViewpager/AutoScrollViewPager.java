/*
 * One Runnable drives the paging: attaching to a window posts it, each run turns one page and
 * posts itself again, and detaching or a touch removes it.
 */
package com.renvenix.prompt.constants.autoScrollViewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every INTERVAL ms while it is shown. Without cycle it
 * stops at the last page; with stopScrollWhenTouch a touch stops it.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;

    /**
     * Returning without reposting ends the chain, so with no adapter, fewer than two pages, or the
     * last page without cycle, paging stays stopped until the view is attached again.
     */
    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() == null || getAdapter().getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            // With 4 pages and the current item 3, next is 4, which equals the count, so it wraps
            // to 0.
            if (next == getAdapter().getCount()) {
                if (!cycle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(scrollNext, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run so no page turns while the view is detached.
        removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the press stops it, and nothing here posts scrollNext again, so after a touch
            // paging resumes only on the next attach.
            removeCallbacks(scrollNext);
        }
        return super.dispatchTouchEvent(ev);
    }
}
