/*
 * Draws a 3x3 pattern-lock grid inside a centered square, turns a touch drag into an ordered list
 * of touched points, and reports each finished drawing as comma-joined indices. Touch events drive
 * the state: a touch down starts a drawing and first clears any finished one, moves add points
 * still in their normal state, and a lift or cancel freezes the selection and calls
 * onDrawComplete. Each point's state holds its look, which onDraw reads for colors and which
 * markError and reset change. clearPassword posts a delayed runnable that clears the grid; reset
 * and detaching remove it. getPassword and resetPassWord read and write the stored pattern in
 * private shared preferences.
 */
package com.calvotro.clover_app.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvotro.clover_app.lockUtils.CSLockPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock view: a 3x3 grid of points (indices 0-8, row by row) joined by dragging. A finished
 * drawing is reported as its point indices joined by commas ("0,1,2"), the form stored in the
 * preferences file named after this class under the key "password" (or a custom key), which
 * CSDefaultGesturePasswordVerifyController reads too.
 */
public class CSLocusPassWordView extends View {
    private static final String KEY_PASSWORD = "password";
    /**
     * Milliseconds clearPassword() waits before resetting, so a marked pattern stays visible for a
     * moment.
     */
    private static final long CLEAR_DELAY = 800;
    private static final int COLOR_NORMAL = Color.parseColor("#FF9E9E9E");
    private static final int COLOR_CHECK = Color.parseColor("#FF2F80ED");
    private static final int COLOR_ERROR = Color.parseColor("#FFE53935");

    /**
     * Index i sits at row i / 3 and column i % 3; onSizeChanged sets the positions.
     */
    private final CSLockPoint[] mPoints = new CSLockPoint[9];
    /**
     * Points in the order they were touched; selectAt only adds points still in STATE_NORMAL, so
     * each appears at most once.
     */
    private final List<CSLockPoint> mSelected = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mMoveX;
    private float mMoveY;
    private boolean mDrawing;
    /**
     * True from the lift that ended a drawing until reset(); the next touch down clears the old
     * pattern first.
     */
    private boolean mFinished;
    private String mPasswordKey = KEY_PASSWORD;
    private OnCompleteListener mCompleteListener;
    private final Runnable mClearTask = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public CSLocusPassWordView(Context context) {
        this(context, null);
    }

    public CSLocusPassWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CSLocusPassWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i] = new CSLockPoint();
            mPoints[i].index = i;
        }
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height the width is used, so the view becomes square; for example, a
        // width of 900 gives a side of 900.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        float cell = side / 3f;
        // Centers the square grid along the longer side: w=1080 and h=1200 give side 1080, cell
        // 360 and top offset 60, so point 4 lands at (540, 600).
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        // The radius is both the drawn ring size and the touch hit area, 0.28 of a cell, for
        // example 100.8 px for a 360 px cell.
        mRadius = cell * 0.28f;
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i].x = left + cell * (i % 3) + cell / 2f;
            mPoints[i].y = top + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lines take the error color when the first selected point is in the error state,
        // which markError gives to every selected point.
        boolean error = !mSelected.isEmpty() && mSelected.get(0).state == CSLockPoint.STATE_CHECK_ERROR;
        mPaint.setColor(error ? COLOR_ERROR : COLOR_CHECK);
        mPaint.setStrokeWidth(mRadius * 0.2f);
        for (int i = 1; i < mSelected.size(); i++) {
            CSLockPoint a = mSelected.get(i - 1);
            CSLockPoint b = mSelected.get(i);
            canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
        }
        // While the finger is down, one more segment joins the last selected point to the current
        // touch position.
        if (mDrawing && !mSelected.isEmpty()) {
            CSLockPoint last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(last.x, last.y, mMoveX, mMoveY, mPaint);
        }
        for (CSLockPoint point : mPoints) {
            int color = point.state == CSLockPoint.STATE_CHECK ? COLOR_CHECK
                    : point.state == CSLockPoint.STATE_CHECK_ERROR ? COLOR_ERROR : COLOR_NORMAL;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mRadius * 0.08f);
            canvas.drawCircle(point.x, point.y, mRadius, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Unselected points get a small dot, while selected or error points get a larger one.
            canvas.drawCircle(point.x, point.y, mRadius * (point.state == CSLockPoint.STATE_NORMAL ? 0.15f : 0.35f), mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns the first point whose circle contains the touch; two radii add up to 0.56 of a cell,
     * less than the cell spacing, so at most one circle can match.
     */
    private CSLockPoint hitPoint(float x, float y) {
        for (CSLockPoint point : mPoints) {
            float dx = point.x - x;
            float dy = point.y - y;
            if (dx * dx + dy * dy <= mRadius * mRadius) {
                return point;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not consume the gesture.
        if (!isEnabled()) {
            return false;
        }
        // Stored for every action so that onDraw's trailing segment follows the finger.
        mMoveX = event.getX();
        mMoveY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on a finished pattern clears it at once, and reset() also drops any
                // pending delayed clear.
                if (mFinished) {
                    reset();
                }
                mDrawing = true;
                selectAt(mMoveX, mMoveY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    selectAt(mMoveX, mMoveY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrawing) {
                    mDrawing = false;
                    // A drag that hit no point ends without calling onDrawComplete and without
                    // setting mFinished.
                    if (mSelected.isEmpty()) {
                        break;
                    }
                    mFinished = true;
                    // Indices are collected in drawing order for onDrawComplete, which subclasses
                    // may override.
                    List<Integer> indices = new ArrayList<>();
                    for (CSLockPoint point : mSelected) {
                        indices.add(point.index);
                    }
                    invalidate();
                    onDrawComplete(indices);
                }
                break;
        }
        invalidate();
        return true;
    }

    private void selectAt(float x, float y) {
        CSLockPoint point = hitPoint(x, y);
        // Points already in the pattern are skipped, so passing back over one adds nothing; a
        // point crossed between two touch samples without being hit is not added.
        if (point != null && point.state == CSLockPoint.STATE_NORMAL) {
            point.state = CSLockPoint.STATE_CHECK;
            mSelected.add(point);
        }
    }

    /**
     * Called once per finished drawing with the point indices in drawing order.
     */
    protected void onDrawComplete(List<Integer> indices) {
        if (mCompleteListener != null) {
            StringBuilder sb = new StringBuilder();
            for (Integer index : indices) {
                // Separators go only between indices, so [0, 4, 8] becomes "0,4,8" with no
                // trailing comma.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(index);
            }
            mCompleteListener.onComplete(sb.toString());
        }
    }

    private void reset() {
        // Removing the pending task stops a delayed clear from wiping a pattern drawn after this
        // reset.
        removeCallbacks(mClearTask);
        for (CSLockPoint point : mPoints) {
            point.state = CSLockPoint.STATE_NORMAL;
        }
        mSelected.clear();
        mFinished = false;
        mDrawing = false;
        invalidate();
    }

    /**
     * Shows the drawn pattern as wrong until it is cleared.
     */
    public void markError() {
        // Only selected points change; the error state lasts until reset().
        for (CSLockPoint point : mSelected) {
            point.state = CSLockPoint.STATE_CHECK_ERROR;
        }
        invalidate();
    }

    /**
     * Clears the drawn pattern after a short pause, so a marked error stays readable.
     */
    public void clearPassword() {
        clearPassword(CLEAR_DELAY);
    }

    public void clearPassword(long delayMillis) {
        removeCallbacks(mClearTask);
        // A zero or negative delay resets at once; in both cases an earlier pending clear is
        // dropped first.
        if (delayMillis <= 0) {
            reset();
        } else {
            postDelayed(mClearTask, delayMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending clear from running after the view leaves the window.
        removeCallbacks(mClearTask);
        super.onDetachedFromWindow();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mCompleteListener = listener;
    }

    /**
     * The preferences key the pattern is stored under; null restores the default "password".
     */
    public void setPasswordKey(String key) {
        mPasswordKey = key == null ? KEY_PASSWORD : key;
    }

    private SharedPreferences getPreferences() {
        // One private preferences file named after this class's full name, shared by every
        // instance; keys set with setPasswordKey keep different patterns apart.
        return getContext().getSharedPreferences(CSLocusPassWordView.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * The stored pattern, "" when none is stored.
     */
    public String getPassword() {
        return getPreferences().getString(mPasswordKey, "");
    }

    public void resetPassWord(String password) {
        // commit() writes synchronously on the calling thread, and its result is ignored.
        getPreferences().edit().putString(mPasswordKey, password).commit();
    }

    public interface OnCompleteListener {
        /**
         * Receives the pattern as comma-joined indices; it is called only when a listener is set.
         */
        void onComplete(String password);
    }
}
