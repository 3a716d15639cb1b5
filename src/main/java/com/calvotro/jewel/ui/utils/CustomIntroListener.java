/*
 * Handles intro callbacks for an activity. It builds a local intro layout with three rotating
 * images and hands it to IntroController to show over the activity's content view. When the intro
 * finishes, it stops the animations, shows the privacy dialog and starts web view preloading.
 * Clicks on the intro open a given link in WebViewActivity.
 */
package com.calvotro.jewel.ui.utils;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotro.clover_app.IntroController;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.watch.R;

public class CustomIntroListener implements IntroController.OnIntroListener {
    /**
     * Host activity, used for inflation, the content container, the privacy dialog, preloading and
     * opening links.
     */
    AppCompatActivity activity;

    public CustomIntroListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showLocalIntro() {
        // Inflated without a parent; the view is attached only through
        // IntroController.showLocalIntro below.
        ViewGroup introView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.intro_local, null);

        final ImageView bgRotateView = (ImageView) introView.findViewById(R.id.image_bg_rotate);
        final ImageView longerPointerView = (ImageView) introView.findViewById(R.id.image_pointer_long);
        final ImageView shorterPointerView = (ImageView) introView.findViewById(R.id.image_pointer_short);

        // The background turns only 12 degrees over 2500 ms at a constant rate, pivoting on its
        // horizontal centre at a third of its height.
        final RotateAnimation bgAni = new RotateAnimation(0, 12, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.33F);
        bgAni.setDuration(2500);
        bgAni.setInterpolator(new LinearInterpolator());
        bgRotateView.setAnimation(bgAni);
        bgRotateView.startAnimation(bgAni);

        // The long pointer makes a full 360-degree turn in 2500 ms around a point 82% down its
        // height; no interpolator is set, so the platform's default easing applies.
        final RotateAnimation longerPointerAni = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.82F);
        longerPointerAni.setDuration(2500);
        longerPointerView.setAnimation(longerPointerAni);
        longerPointerView.startAnimation(longerPointerAni);

        // The short pointer covers 30 degrees in the same time, one twelfth of the long pointer's
        // sweep, around the same relative pivot.
        final RotateAnimation shorterPointerAni = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.82F);
        shorterPointerAni.setDuration(2500);
        shorterPointerView.setAnimation(shorterPointerAni);
        shorterPointerView.startAnimation(shorterPointerAni);

        // The animations are final locals so the finish callback below can cancel them; 2000 is
        // passed to IntroController along with the content root and the intro view.
        IntroController.showLocalIntro(
                (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content),
                introView, 2000,
                new IntroController.OnIntroFinishListener() {
                    @Override
                    public void onIntroFinish() {
                        // The animations are cancelled first, then the privacy dialog is shown,
                        // then the web view pool starts loading, in that order.
                        bgAni.cancel();
                        longerPointerAni.cancel();
                        shorterPointerAni.cancel();

                        Presenter.showPrivacyDialog(activity);
                        WebViewPool.initLoad(activity);
                    }
                });
    }

    @Override
    public void onIntroClick(String link) {
        // A null link is ignored, so clicks with no target do nothing.
        if(link != null) {
            WebViewActivity.start(activity, link);
        }
    }
}
