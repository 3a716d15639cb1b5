/*
 * A WebView that reports scroll changes to an optional callback, tracks whether it is actively
 * scrolling, and runs vertical flings with its own OverScroller. Each touch event goes to a
 * GestureDetector. Its onFling starts the scroller and posts this view as a Runnable on the
 * animation clock. Each run step copies the scroller's Y into setScrollY until the fling ends.
 * While the scroller is running, touch events are consumed before the WebView handles them, and a
 * new press stops the fling.
 */
package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.OverScroller;

public class ObservableWebView extends WebView implements GestureDetector.OnGestureListener, Runnable {
    private OnScrollChangedCallback scrollCallback;
    OverScroller scroller;
    GestureDetector gestureDetector;
    int touchSlop;
    boolean scrolling;         // set while the vertical scroll offset changes by more than touchSlop
    long lastScrollTime;
    /**
     * When true, the next advanceFling call clears it and ends the posting loop without moving the
     * view.
     */
    boolean skipNextScroll = false;

    Runnable resetScrollingTask;
    public ObservableWebView(Context context) {
        super(context);
        initView(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context){

        // Compared with the raw change in scroll offset in pixels, not scaled by density.
        touchSlop = 3;

        scrolling = false;

        // Clears scrolling only if 200 ms have passed since the last large scroll. Each large
        // scroll posts another copy of this task. Example: scrolls at 0 and 150 ms. The task
        // posted at 0 runs at 200, sees only 50 ms elapsed, and keeps the flag. The task posted at
        // 150 runs at 350, sees 200 ms, and clears it.
        resetScrollingTask = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastScrollTime >= 200) {
                    scrolling = false;
                }
            }
        };

        gestureDetector = new GestureDetector(context, this);

        scroller = new OverScroller(getContext());
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new press stops a running fling. The following touch events then reach the WebView,
        // because computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scroller.forceFinished(true);
        }
        return true;
    }

    private static final int MAX_VY = 10000;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int height = getContentHeight();
        // Content height is scaled by display density to reach pixels, less the view height. For
        // example, 2000 × 3.0 with a 1800 px view gives a maxScrollY of 4200.
        int maxScrollY = Math.max(0, (int) (height * getResources().getDisplayMetrics().density) - getHeight());
        // Caps the speed at 10000 px/s and keeps the sign: -15000 becomes -10000.
        if (Math.abs(velocityY) > MAX_VY) {
            velocityY = (int) Math.signum(velocityY) * MAX_VY;
        }

        // The velocity is negated so that a downward finger fling, which has positive velocity,
        // lowers scrollY. The X bounds of 0..0 and the fact that advanceFling applies only Y keep
        // the horizontal position fixed.
        scroller.fling(getScrollX(), getScrollY(), (int) velocityX, -(int) velocityY,
                0, 0, 0, maxScrollY);
        postOnAnimation(this);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        if (scrollCallback != null) {
            scrollCallback.onScroll(horiz, vert, oldHoriz, oldVert);
        }
        // A change of 3 px or less clears scrolling at once, even during a gesture. A larger
        // change sets it and posts another 200 ms reset check.
        int deltaY = vert - oldVert;
        if (Math.abs(deltaY) > touchSlop) {
            scrolling = true;
            lastScrollTime = System.currentTimeMillis();
            postDelayed(resetScrollingTask, 200);
        } else {
            scrolling = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // While the fling is animating, the event stops here so the WebView does not also scroll
        // from it. The detector has already seen the event.
        if (scroller.computeScrollOffset()) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void run() {
        // Reposts itself every frame while the scroller reports more movement.
        if (advanceFling()) {
            postOnAnimation(this);
        }

    }

    private boolean advanceFling() {
        if (skipNextScroll) {
            skipNextScroll = false;
            return false;
        }
        // Returns false once the fling reaches its end or is force-finished, and that ends the run
        // loop.
        boolean more = scroller.computeScrollOffset();
        if (more) {
            setScrollY(scroller.getCurrY());
        }
        return more;
    }

    public ObservableWebView setOnScrollChangedCallback(final OnScrollChangedCallback callback) {
        this.scrollCallback = callback;
        return this;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
