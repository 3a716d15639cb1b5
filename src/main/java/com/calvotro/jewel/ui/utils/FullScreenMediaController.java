/*
 * Media controller that adds a full-screen toggle button to its bar when it is anchored. The
 * initial state comes from the hosting activity's intent. Each click passes the current state to
 * the registered listener, then flips the state and the icon.
 */
package com.calvotro.jewel.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.watch.R;

public class FullScreenMediaController extends MediaController {

    private ImageView fullScreenButton;
    private OnFullScrenListener listener;
    /**
     * True while the player is shown full screen; it decides which icon is displayed.
     */
    private boolean fullScreen;

    public FullScreenMediaController(Context context) {
        super(context);
    }

    public OnFullScrenListener getOnFullScrenListener() {
        return listener;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        fullScreenButton = new ImageView(super.getContext());
        fullScreenButton.setBackground(null);
        // The button is 24 dp square, placed at the right with 18 dp right and top margins.
        int px = DimenHelper.dp2px(24);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(px, px);
        frameParams.gravity = Gravity.RIGHT;
        frameParams.rightMargin = DimenHelper.dp2px(18);
        frameParams.topMargin = DimenHelper.dp2px(18);
        addView(fullScreenButton, frameParams);

        // Requires the controller's context to be an Activity; any non-null fullScreenInd extra
        // means the player starts full screen.
        fullScreen = ((Activity)getContext()).getIntent().getStringExtra("fullScreenInd") != null;
        if(fullScreen) {
            fullScreenButton.setImageResource(R.drawable.ic_unfull);
        } else {
            fullScreenButton.setImageResource(R.drawable.ic_full);
        }
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click changes nothing, neither the state nor the icon.
                if(listener != null) {
                    // The listener gets the state before the toggle, so true means the player is
                    // leaving full screen.
                    listener.onFullScreen(fullScreen);
                    fullScreen = ! fullScreen ;
                    if(fullScreen) {
                        fullScreenButton.setImageResource(R.drawable.ic_unfull);
                    } else {
                        fullScreenButton.setImageResource(R.drawable.ic_full);
                    }
                }
            }
        });
    }

    /**
     * Returns this so creating the controller and setting its listener can be chained.
     */
    public FullScreenMediaController setOnFullScrenListener(OnFullScrenListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnFullScrenListener {
        void onFullScreen(boolean fullScreen);
    }
}
