// Stand-in for me.relex.photodraweeview.Attacher (the PhotoDraweeView library is not served): the
// zoom and pan state of one PhotoDraweeView, a Matrix applied when the view draws, driven by its
// touches: a pinch zooms between the minimum and maximum scale, a double tap steps through the
// medium and maximum scale and back, a drag pans a zoomed image, a tap is reported to the photo or
// view tap listener and a long press to the view's OnLongClickListener.
package me.relex.photodraweeview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

public class Attacher extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {
    private final PhotoDraweeView view;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private float minimumScale = 1.0f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    Attacher(PhotoDraweeView view) {
        this.view = view;
        gestures = new GestureDetector(view.getContext(), this);
        scaleGestures = new ScaleGestureDetector(view.getContext(), this);
    }

    // ----- scales: minimum < medium < maximum must hold after each call

    public void setMinimumScale(float minimumScale) {
        checkScales(minimumScale, this.mediumScale, this.maximumScale);
        this.minimumScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        checkScales(this.minimumScale, mediumScale, this.maximumScale);
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        checkScales(this.minimumScale, this.mediumScale, maximumScale);
        this.maximumScale = maximumScale;
    }

    private static void checkScales(float minimum, float medium, float maximum) {
        if (!(minimum < medium && medium < maximum)) {
            throw new IllegalArgumentException("Scales must satisfy minimum < medium < maximum: "
                    + minimum + ", " + medium + ", " + maximum);
        }
    }

    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to scale around the view's centre. */
    public void setScale(float scale) {
        setScale(scale, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private void setScale(float scale, float focusX, float focusY) {
        float target = Math.max(minimumScale, Math.min(maximumScale, scale));
        float factor = target / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        checkBounds();
    }

    void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        checkBounds();
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    Matrix getDrawMatrix() {
        return matrix;
    }

    /**
     * Where the image shows on the view: the unzoomed image fits the view's content box with its
     * aspect ratio kept and centred (as the hierarchy's FIT_CENTER draws it), then the matrix moves it.
     */
    RectF getDisplayRect() {
        float left = view.getPaddingLeft();
        float top = view.getPaddingTop();
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        RectF rect = new RectF(left, top, left + width, top + height);
        if (imageWidth > 0 && imageHeight > 0 && width > 0 && height > 0) {
            float fit = Math.min(width / imageWidth, height / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set(left + (width - w) / 2, top + (height - h) / 2, left + (width + w) / 2, top + (height + h) / 2);
        }
        matrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image over the view: centred on an axis where it is smaller, edge to edge where larger. */
    void checkBounds() {
        RectF rect = getDisplayRect();
        matrix.postTranslate(correction(rect.left, rect.right, view.getWidth()),
                correction(rect.top, rect.bottom, view.getHeight()));
        view.invalidate();
    }

    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A zoomed image takes the drags; at its edge onScroll hands them back to the parent
            // (for example a ViewPager turning pages).
            disallowParentIntercept(getScale() > minimumScale);
        }
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    // ----- gestures

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scaleGestures.isInProgress()) {
            return false;
        }
        matrix.postTranslate(-distanceX, -distanceY);
        checkBounds();
        RectF rect = getDisplayRect();
        boolean atLeftEdge = rect.left >= 0 && distanceX < 0;
        boolean atRightEdge = rect.right <= view.getWidth() && distanceX > 0;
        if (atLeftEdge || atRightEdge) {
            disallowParentIntercept(false);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        RectF rect = getDisplayRect();
        if (rect.contains(x, y) && rect.width() > 0 && rect.height() > 0) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(view, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                return true;
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(view, x, y);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = getScale();
        float target;
        if (scale < mediumScale) {
            target = mediumScale;
        } else if (scale < maximumScale) {
            target = maximumScale;
        } else {
            target = minimumScale;
        }
        setScale(target, e.getX(), e.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.performLongClick();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        setScale(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
