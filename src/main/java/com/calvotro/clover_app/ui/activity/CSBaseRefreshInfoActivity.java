/*
 * A one-time info page shown over a transparent window background. Subclasses fill its top and
 * bottom images through initImages, and tapping the confirm text finishes the activity. needToShow
 * reads a preferences flag and sets it on the first read, so it returns true only while the flag
 * is still unset.
 */
package com.calvotro.clover_app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;

public abstract class CSBaseRefreshInfoActivity extends Activity {

    private ImageView mImageTop, mImageBottom;
    private TextView mTextConfirm;

    //returns whether the page should be shown, and records it as shown once read.
    protected static boolean needToShow(Context context) {
        // The flag records that the page was shown, so its negation means it still has to be
        // shown.
        boolean needToShow = !CSAppSharedPreferencesHelper.getIShowdRefreshInfoPage(context);
        if (needToShow) {
            // Written during the check itself: a second call returns false even if the page was
            // never actually opened.
            CSAppSharedPreferencesHelper.setIShowdRefreshInfoPage(context, true);
        }
        return needToShow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_refresh_info);
        Window window = getWindow();
        // The transparent background lets whatever is behind the layout show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mImageTop = (ImageView) findViewById(R.id.image_top);
        mImageBottom = (ImageView) findViewById(R.id.image_bottom);
        mTextConfirm = (TextView) findViewById(R.id.text_confirm);
        // Runs after all three views are looked up, so subclasses receive views that are already
        // bound.
        initImages(mImageTop, mImageBottom);
        //set confirm listener
        mTextConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Template method.
     */
    protected abstract void initImages(ImageView topImage, ImageView bottomImage);
}
