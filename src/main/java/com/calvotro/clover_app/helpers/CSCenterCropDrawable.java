package com.calvotro.clover_app.helpers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that wraps a single target drawable and lays it out with a
 * center crop scaling inside its own bounds, clipping whatever falls outside.
 */
public class CSCenterCropDrawable extends Drawable {
    private final Drawable target;

    /**
     * Construct a drawable which wraps the given target, scaling it up so
     * that it centrally fills the given bounds whilst maintaining its original
     * aspect ratio.
     *
     * @param target The target drawable which will be scaled to center-crop fill the available area
     */
    public CSCenterCropDrawable(Drawable target) {
        this.target = target;
    }

    @Override
    public void setBounds(Rect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        RectF intrinsicBounds = new RectF(0, 0, target.getIntrinsicWidth(), target.getIntrinsicHeight());
        RectF requestedBounds = new RectF(left, top, right, bottom);

        Matrix centerCrop = new Matrix();
        // Fits the requested rect, centred, inside the image rect. Inverted, it scales the image
        // out to cover the requested rect, which is the crop.
        centerCrop.setRectToRect(requestedBounds, intrinsicBounds, Matrix.ScaleToFit.CENTER);
        Matrix inverse = new Matrix();
        centerCrop.invert(inverse);
        // Example: a 100x50 image in 0,0,200,200 scales by 4 and lands at -100,0,300,200. If the
        // matrix cannot be inverted, inverse stays identity and the image keeps its intrinsic
        // rect.
        inverse.mapRect(intrinsicBounds);

        target.setBounds(
                Math.round(intrinsicBounds.left),
                Math.round(intrinsicBounds.top),
                Math.round(intrinsicBounds.right),
                Math.round(intrinsicBounds.bottom)
        );

        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The target overhangs these bounds after the crop, so clip to show only the covered part.
        // Restore so the clip ends with this draw.
        canvas.clipRect(getBounds());
        target.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        target.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        target.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return target.getOpacity();
    }

    public Drawable getTarget() {
        return target;
    }

}
