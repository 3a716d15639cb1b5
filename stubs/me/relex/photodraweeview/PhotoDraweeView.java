// Stand-in for me.relex.photodraweeview.PhotoDraweeView (the library is not served): a Fresco
// GenericDraweeView whose image its Attacher zooms (pinch, double tap) and pans (drag), and which
// reports taps to its tap listeners and long presses to its OnLongClickListener.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

public class PhotoDraweeView extends GenericDraweeView {
    private final Attacher attacher;

    public PhotoDraweeView(Context context) {
        super(context);
        attacher = new Attacher(this);
    }

    public Attacher getAttacher() {
        return attacher;
    }

    /** Tells the attacher the size of the image now shown, and resets the zoom. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        attacher.update(imageInfoWidth, imageInfoHeight);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The controller takes the touch only to retry a failed load (tap to retry).
        DraweeController controller = getController();
        if (controller != null && controller.onTouchEvent(event)) {
            return true;
        }
        return attacher.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.checkBounds();
    }
}
