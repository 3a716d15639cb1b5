/*
 * Detects the soft keyboard showing or hiding by watching the window's visible height on every
 * global layout pass of the activity's decor view. The first pass records a baseline height. Each
 * later change of more than 200 pixels reports show or hide and becomes the new baseline. clear
 * unregisters the layout listener and drops the callback.
 */
package com.calvotro.clover_cloud.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    final View rootView;
    private int rootViewVisibleHeight;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    //监听回调
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Constructs the listener, which registers itself on the view tree at once, and attaches the
     * callback.
     */
    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
        return softKeyBoardListener;
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public SoftKeyBoardListener(final Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        onGlobalLayoutListener = () -> {

            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int visibleHeight = r.height();
            // The first layout pass only records the starting height and reports nothing.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根视图显示高度没有变化，可以不用进行层键盘的显示或隐藏的判断
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }

            //根视图显示高度变小超过200，可以是看作为显示了软件盘
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                // Only reported changes move the baseline, so smaller changes add up. For example,
                // going 1920 to 1800 reports nothing, then 1700 is 220 below 1920 and calls
                // keyBoardShow(220).
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            //根视图显示高度变大超过200，可以看作为隐藏了软键盘
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    // Passes the old height minus the new one, which is negative here. For
                    // example, going from 1100 back to 1920 calls keyBoardHide(-820).
                    onSoftKeyBoardChangeListener.keyBoardHide(rootViewVisibleHeight - visibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Unregisters from the view tree and drops the callback, so no further show or hide calls are
     * made.
     */
    public void clear() {
        removeGlobalLayoutListener();
        onSoftKeyBoardChangeListener = null;
    }

    public void removeGlobalLayoutListener() {
        if (rootView != null && onGlobalLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }
}
