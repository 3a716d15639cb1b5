// Stand-in for me.relex.photodraweeview.OnPhotoTapListener (the PhotoDraweeView library is not
// served): a tap on the shown photo, with x and y as fractions (0..1) of the photo's width and height.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
