/*
 * A pull-to-refresh frame layout that can tell, for each gesture, whether the touch stream is
 * horizontal or vertical and route it to match. disableWhenHorizontalMove records the flag and
 * loads the paging touch slop. dispatchTouchEvent then tracks the down point, and once a move
 * passes the slop it locks the direction until up or cancel. Horizontal gestures go to the
 * inherited dispatchTouchEventSupper, and vertical ones go to the parent layout's
 * dispatchTouchEvent.
 */
package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MPtrClassicFrameLayout extends PtrCustomFrameLayout {
    private float downY;
    private float downX;
    private boolean horizontalMoveDisabled;
    /**
     * When dispatchToSuper is true the event goes through dispatchTouchEventSupper.
     * directionDecided freezes that choice for the rest of the gesture.
     */
    private boolean dispatchToSuper;
    private boolean directionDecided;
    private int pagingTouchSlop;

    public MPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void disableWhenHorizontalMove(boolean disable) {
        super.disableWhenHorizontalMove(disable);
        horizontalMoveDisabled = disable;
        if (!horizontalMoveDisabled) {
            return;
        }
        // The slop is only read when disabling is on. dispatchTouchEvent returns early in the
        // other mode, so the default of zero is never compared.
        pagingTouchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!horizontalMoveDisabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                dispatchToSuper = false;
                directionDecided = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!directionDecided) {
                    // Until a direction is locked, each move takes the dispatchTouchEventSupper
                    // path, so small jitters below the slop don't reach the layout's own dispatch.
                    dispatchToSuper = true;
                    float y = ev.getY();
                    float x = ev.getX();
                    float diffX = Math.abs(x - downX);
                    float diffY = Math.abs(y - downY);
                    // Equal offsets, such as a move back onto the down point, give no direction.
                    // This move still takes the dispatchTouchEventSupper path.
                    if (diffX == diffY) {
                        break;
                    }
                    // Example with a slop of 16: diffX 20 and diffY 5 lock horizontal. diffX 20
                    // and diffY 30 lock vertical. diffX 10 and diffY 12 stay undecided, because
                    // neither passes 16.
                    if (diffX > pagingTouchSlop && diffX > diffY) {
                        //横向
                        dispatchToSuper = true;
                        directionDecided = true;
                    } else if (diffY > pagingTouchSlop) {
                        //纵向
                        dispatchToSuper = false;
                        directionDecided = true;
                    }
                }
                break;
            }
            // Up and cancel send their event through the parent layout's own dispatch and clear
            // the lock for the next gesture.
            case MotionEvent.ACTION_UP:
                dispatchToSuper = false;
                directionDecided = false;
                break;
            case MotionEvent.ACTION_CANCEL: {
                dispatchToSuper = false;
                directionDecided = false;
            }
        }
        return dispatchToSuper ? dispatchTouchEventSupper(ev) : super.dispatchTouchEvent(ev);
    }

}
