/*
 * Wraps a VideoView in a FrameLayout, with a spinner shown until the player is prepared and an
 * inflated controller bar holding a seek bar, time labels, and play, mute and full-screen buttons.
 * showVideo sets the source and starts playback. Its prepared callback stores the duration, sizes
 * the seek bar in whole seconds and starts a Handler loop that moves the seek bar every 100 ms and
 * hides the controls after five seconds. Taps on the view toggle the controls and, outside the
 * PART layout, the system bars. initController rebuilds the controller whenever the layout type
 * changes, whether from setLayoutType, showVideo or a rotation, and restores its state from the
 * stored duration and player position. Full-screen and close actions are reported to the
 * OnButtonClickListener; the view itself just flips its flag and icons.
 */
package com.calvotro.clover_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.calvotro.clover_app.helpers.DimenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频播放控件
 */
public class CSVideoView extends FrameLayout {
    /**
     * Tag put on the current controller so that a stale controller can be found and removed before
     * a new one is added.
     */
    private static final String CONTROL_VIEW_TAG = "CONTROLVIEWTAG";
    /**
     * Handler message that writes the player position into the seek bar and reposts itself every
     * 100 ms until it is removed.
     */
    public static final int UPDATE_UI = 1;
    /**
     * Handler message that hides the controller and close button and, outside PART, the system
     * bars; it is posted with HIDE_UI_DELAY.
     */
    public static final int HIDE_UI = 2;
    /**
     * Delay in milliseconds, 5 s, after which the controls hide themselves unless something
     * cancels the timer.
     */
    public static final int HIDE_UI_DELAY = 5 * 1000;

    /**
     * NONE has no controller. PART uses the horizontal controller with small icons, no time labels
     * and no system bar changes. FULL_VERTICAL uses the vertical controller plus a close button.
     * FULL_HORIZONTAL uses the horizontal controller with time labels.
     */
    public enum CSLayoutType {
        NONE,
        PART,
        FULL_VERTICAL,
        FULL_HORIZONTAL
    }

    /**
     * Receives the button actions that this view does not carry out itself.
     */
    public interface OnButtonClickListener {
        /**
         * Called from the full-screen button when leaving full screen, from the close button, and
         * when playback completes.
         */
        void onCloseClick();

        /**
         * Called when the full-screen button is pressed while not in full screen.
         */
        void onFullScreen();
    }

    VideoView mVideoView;


    /**
     * Current inflated controller. It is null for NONE and is replaced by initController each time
     * the layout type changes.
     */
    ViewGroup mControlView;
    /**
     * The time labels are nulled in the PART layout, so every use checks them for null.
     */
    TextView mCurrentTimeText;
    TextView mTotalTimeText;
    SeekBar mSeekBar;
    ImageView mImagePlay;
    ImageView mImageMute;
    ImageView mImageFull;
    ProgressBar mProgressBar;
    /**
     * Close button, created on the first FULL_VERTICAL layout and then reused, being added or
     * removed as the layout changes.
     */
    ImageView mImageClose;

    OnButtonClickListener mOnButtonClickListener;
    /**
     * Shared listeners built once in initView and attached to every newly inflated controller.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    View.OnClickListener mButtonOnClickListener;

    /**
     * Formats minutes and seconds only; formatTime adds the hour part.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("mm:ss");

    String mUrl;
    /**
     * Only records the state and picks the full-screen icon; the caller's listener does the actual
     * switch.
     */
    boolean mIsFullScreen;
    /**
     * Video length in ms, 0 until the first prepared callback. initController uses a positive
     * value to restore the seek bar and labels after a rebuild.
     */
    int mDuration = 0;
    /**
     * Starts as NONE so that the first initController call with any other type builds a
     * controller.
     */
    CSLayoutType mLayoutType = CSLayoutType.NONE;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    if (mSeekBar != null && mVideoView != null) {
                        // The seek bar works in whole seconds: a position of 12,750 ms gives
                        // progress 12.
                        mSeekBar.setProgress(mVideoView.getCurrentPosition() / 1000);
                    }
                    // Reposts itself, so the loop runs until UPDATE_UI messages are removed.
                    sendEmptyMessageDelayed(UPDATE_UI, 100);
                    break;
                case HIDE_UI:
                    // Acts only while the controls are visible, so a late message after a manual
                    // hide does nothing.
                    if (mControlView != null && mControlView.getVisibility() == VISIBLE) {
                        if (getContext() != null) {
                            mControlView.setVisibility(INVISIBLE);
                            if (mImageClose != null)
                                mImageClose.setVisibility(View.INVISIBLE);
                            // The context is cast to Activity, so the system bar helpers need this
                            // view to live in an Activity.
                            if (mLayoutType != CSLayoutType.PART)
                                hideSystemUI((Activity) getContext());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Drawable ids for the button icons, chosen per layout type by setImageId. They stay 0 until
     * the first controller is built.
     */
    private int mIdPlay;
    private int mIdPause;
    private int mIdMute;
    private int mIdUnMute;
    private int mIdFull;
    private int mIdUnFull;

    /**
     * All constructors share initView, which builds the player and spinner; the controller waits
     * for a layout type.
     */
    public CSVideoView(Context context) {
        super(context);
        initView(context);
    }

    public CSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the child views and the listeners that every controller will reuse; no controller
     * exists after this runs.
     */
    private void initView(Context context) {
        // UTC makes a Date built from a duration format as elapsed time rather than as local clock
        // time.
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mVideoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        videoParams.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(videoParams);
        // Moves the controller clear of the system bars: each side gets 16 dp plus the matching
        // inset. For example, where 16 dp is 42 px, a bottom inset of 126 px gives a 168 px bottom
        // margin. Consuming the insets keeps them from reaching the children.
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                insets.getSystemWindowInsetTop();
                int bottomInset = insets.getSystemWindowInsetBottom();
                int right = insets.getSystemWindowInsetRight();
                int left = insets.getSystemWindowInsetLeft();

                if (mControlView != null) {
                    LayoutParams layoutParams = (LayoutParams) mControlView.getLayoutParams();
                    int margin = DimenHelper.dp2px(16);
                    layoutParams.leftMargin = margin + left;
                    layoutParams.rightMargin = margin + right;
                    layoutParams.bottomMargin = margin + bottomInset;
                }
                return insets.consumeSystemWindowInsets();
            }
        });
        // A tap on the view toggles the controls. Showing them schedules an auto hide after 5 s;
        // hiding them by tap cancels the pending hide.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlView != null) {
                    if (mControlView.getVisibility() == VISIBLE) {
                        mControlView.setVisibility(INVISIBLE);
                        if (mImageClose != null)
                            mImageClose.setVisibility(View.INVISIBLE);
                        if (mLayoutType != CSLayoutType.PART)
                            hideSystemUI((Activity) getContext());
                        mHandler.removeMessages(HIDE_UI);
                    } else {
                        mControlView.setVisibility(VISIBLE);
                        if (mImageClose != null)
                            mImageClose.setVisibility(View.VISIBLE);
                        if (mLayoutType != CSLayoutType.PART)
                            showSystemUI((Activity) getContext());
                        mHandler.sendEmptyMessageDelayed(HIDE_UI, HIDE_UI_DELAY);
                    }
                }
            }
        });

        // One listener serves the three controller buttons, told apart by view id, since every
        // inflated controller uses the same ids.
        mButtonOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.cs_image_play) {
                    if (mVideoView.isPlaying()) {
                        pause();
                    } else {
                        resume();
                    }
                } else if (id == R.id.cs_image_mute) {
                    // Mute state is read from the STREAM_MUSIC volume, so a volume of 0 set
                    // elsewhere counts as muted and the next press unmutes.
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                            //音量为0 取消静音
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                            } else {
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                            }
                            mImageMute.setImageDrawable(getResources().getDrawable(mIdUnMute));
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                            } else {
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            }
                            mImageMute.setImageDrawable(getResources().getDrawable(mIdMute));
                        }
                    }
                } else if (id == R.id.cs_image_full) {
                    // Flips the flag and icon first, then tells the listener, which does the
                    // actual switch.
                    if (mIsFullScreen) {
                        mIsFullScreen = false;
                        mImageFull.setImageDrawable(getResources().getDrawable(mIdFull));
                        if (mOnButtonClickListener != null)
                            mOnButtonClickListener.onCloseClick();
                    } else {
                        mIsFullScreen = true;
                        mImageFull.setImageDrawable(getResources().getDrawable(mIdUnFull));
                        if (mOnButtonClickListener != null)
                            mOnButtonClickListener.onFullScreen();
                    }
                }
            }
        };
        // Seek bar progress is in seconds, while the labels and the player use milliseconds.
        mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCurrentTimeText != null) {
                    // Progress 75 gives 75,000 ms, shown as 01:15.
                    mCurrentTimeText.setText(formatTime(seekBar.getProgress() * 1000L));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the position loop during a drag so that it does not pull the thumb back,
                // and keeps the controls from hiding mid-drag.
                mHandler.removeMessages(UPDATE_UI);
                mHandler.removeMessages(HIDE_UI);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Converts seconds back to ms: progress 42 seeks to 42,000 ms.
                mVideoView.seekTo(progress * 1000);
                if (mVideoView.isPlaying()) {
                    mVideoView.start();
                }
                // Restarts the loop and the hide timer that onStartTrackingTouch removed.
                mHandler.sendEmptyMessage(UPDATE_UI);
                mHandler.sendEmptyMessageDelayed(HIDE_UI, HIDE_UI_DELAY);
            }
        };

        // Spinner centred over the video. It stays hidden until showVideo and is hidden again by
        // the prepared callback.
        mProgressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(progressParams);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);

        // Black shows around the video wherever its size leaves space.
        setBackgroundColor(Color.BLACK);
        // The spinner is added after the video so it draws on top; the controller, added later,
        // lies above both.
        addView(mVideoView);
        addView(mProgressBar);
    }

    /**
     * Rebuilds the controller only when the type differs from mLayoutType. For NONE the old
     * controller is removed and no new one is made.
     */
    private void initController(Context context, CSLayoutType type) {
        if (mLayoutType == type) {
            return;
        }
        mLayoutType = type;
        if (mControlView != null) {
            removeView(mControlView);
            mControlView = null;
        }
        switch (mLayoutType) {
            case PART:
            case FULL_HORIZONTAL:
                mControlView = (ViewGroup) LayoutInflater.from(context)
                        .inflate(R.layout.cs_video_controller_horizontal, null);
                break;
            case FULL_VERTICAL:
                mControlView = (ViewGroup) LayoutInflater.from(context)
                        .inflate(R.layout.cs_video_controller_vertical, null);
                break;
        }
        if (mControlView == null) {
            return;
        }

        // Icon ids are chosen before any setImageDrawable below reads them.
        setImageId(mLayoutType);
        mSeekBar = mControlView.findViewById(R.id.cs_seek_bar);
        mCurrentTimeText = mControlView.findViewById(R.id.cs_text_current);
        mTotalTimeText = mControlView.findViewById(R.id.cs_text_total);
        // PART hides the time labels and nulls their fields so that the handler and callbacks skip
        // them.
        if (mLayoutType == CSLayoutType.PART) {
            mCurrentTimeText.setVisibility(GONE);
            mTotalTimeText.setVisibility(GONE);
            mCurrentTimeText = null;
            mTotalTimeText = null;
        } else {
            mCurrentTimeText.setVisibility(VISIBLE);
            mTotalTimeText.setVisibility(VISIBLE);
        }
        mImagePlay = mControlView.findViewById(R.id.cs_image_play);
        mImageMute = mControlView.findViewById(R.id.cs_image_mute);
        mImageFull = mControlView.findViewById(R.id.cs_image_full);

        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // Restores the state of a controller built mid-playback, for example after a rotation: a
        // duration of 95,400 ms gives a max of 95.
        if (mDuration > 0) {
            mSeekBar.setProgress(mVideoView.getCurrentPosition() / 1000);
            mSeekBar.setMax(mDuration / 1000);
            if (mTotalTimeText != null)
                mTotalTimeText.setText(formatTime(mDuration));
        }
        // Shows pause while playing or before the first prepare, and play once a prepared video is
        // paused or finished.
        mImagePlay.setImageDrawable(getResources().getDrawable(
                mDuration > 0 && !mVideoView.isPlaying() ? mIdPlay : mIdPause));
        if (mIsFullScreen)
            mImageFull.setImageDrawable(getResources().getDrawable(mIdUnFull));
        else
            mImageFull.setImageDrawable(getResources().getDrawable(mIdFull));
        // The mute icon follows the current music volume, where 0 gives the muted icon.
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                mImageMute.setImageDrawable(getResources().getDrawable(mIdMute));
            } else {
                mImageMute.setImageDrawable(getResources().getDrawable(mIdUnMute));
            }
        }
        mImagePlay.setOnClickListener(mButtonOnClickListener);
        mImageMute.setOnClickListener(mButtonOnClickListener);
        mImageFull.setOnClickListener(mButtonOnClickListener);

        mControlView.setTag(CONTROL_VIEW_TAG);
        if (findViewWithTag(CONTROL_VIEW_TAG) != null) {
            removeView(findViewWithTag(CONTROL_VIEW_TAG));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starting margins; the insets listener adds the system bar insets to these on its next
        // pass.
        int margin = DimenHelper.dp2px(16);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        layoutParams.gravity = Gravity.BOTTOM;
        addView(mControlView, layoutParams);

        // Only the vertical layout has the close button, placed below the status bar through its
        // top margin.
        if (mLayoutType == CSLayoutType.FULL_VERTICAL) {
            if (mImageClose == null) {
                mImageClose = new ImageView(context);
                mImageClose.setImageDrawable(context.getResources().getDrawable(R.drawable.cs_ic_close));
                int padding = DimenHelper.dp2px(16);
                mImageClose.setPadding(padding, padding, padding, padding);
                mImageClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the close first, then clears the full-screen flag and icon so
                        // that a later press of the full-screen button enters full screen again.
                        if (mOnButtonClickListener != null)
                            mOnButtonClickListener.onCloseClick();
                        if (mIsFullScreen) {
                            mIsFullScreen = false;
                            mImageFull.setImageDrawable(getResources().getDrawable(mIdFull));
                        }
                    }
                });
                LayoutParams imageCloseParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                imageCloseParams.topMargin = DimenHelper.getStatusBarHeight((Activity) getContext());
                mImageClose.setLayoutParams(imageCloseParams);
            }
            addView(mImageClose);
        } else {
            if (mImageClose != null) {
                removeView(mImageClose);
            }
        }
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }


    /**
     * Starts playing url in the given layout. The full-screen flag is set before initController so
     * that a rebuilt controller shows the matching icon.
     */
    public void showVideo(CSLayoutType type, String url, boolean isFullScreen) {
        mUrl = url;
        mIsFullScreen = isFullScreen;

        if (mProgressBar != null) mProgressBar.setVisibility(VISIBLE);
        initController(getContext(), type);
        // A kept controller may still show the play icon of an earlier, finished video.
        if (mImagePlay != null)
            mImagePlay.setImageDrawable(getResources().getDrawable(mIdPause));
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping and mute are applied on each prepare, so setter calls take effect from
                // the next prepared video.
                mp.setLooping(mAutoRepeat);
                if (mForceMuteVideo) mp.setVolume(0f, 0f);
                int duration = mVideoView.getDuration();
                mDuration = duration;
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(GONE);
                }
                // Seek bar setup, the position loop and the auto hide start only when the duration
                // is not -1.
                if (duration != -1) {
                    if (mTotalTimeText != null) {
                        mTotalTimeText.setText(formatTime(duration));
                    }
                    mSeekBar.setMax(duration / 1000);
                    mHandler.sendEmptyMessage(UPDATE_UI);
                    mHandler.sendEmptyMessageDelayed(HIDE_UI, HIDE_UI_DELAY);
                }
            }
        });

        // At the end, shows the play icon and reports through onCloseClick, as the close button
        // does.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mImagePlay.setImageDrawable(getResources().getDrawable(mIdPlay));
                if (mOnButtonClickListener != null)
                    mOnButtonClickListener.onCloseClick();
            }
        });
    }

    /**
     * Stops the position loop so the seek bar stays still; resume restarts it.
     */
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
            mHandler.removeMessages(UPDATE_UI);
            mImagePlay.setImageDrawable(getResources().getDrawable(mIdPlay));
        }
    }

    public void resume() {
        if (mVideoView != null) {
            mVideoView.start();
            mHandler.sendEmptyMessage(UPDATE_UI);
            mImagePlay.setImageDrawable(getResources().getDrawable(mIdPause));
        }
    }

    /**
     * Picks the layout type from the orientation. In landscape the video fills the height and the
     * close button is hidden; in portrait it fills the width. The controller is then rebuilt for
     * that type.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration currentConfig = getResources().getConfiguration();//获取设置的配置信息
        int orientation = currentConfig.orientation;//获取屏幕方向
        CSLayoutType type;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            type = CSLayoutType.FULL_HORIZONTAL;
            mVideoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            mVideoView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            mVideoView.requestLayout();
            if (mImageClose != null)
                mImageClose.setVisibility(GONE);
        } else {
            type = CSLayoutType.FULL_VERTICAL;
            mVideoView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            mVideoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            mVideoView.requestLayout();
            if (mImageClose != null)
                mImageClose.setVisibility(VISIBLE);
        }

        initController(getContext(), type);
    }

    public CSLayoutType getLayoutType() {
        return mLayoutType;
    }

    public CSVideoView setLayoutType(CSLayoutType type) {
        // initController already stores the type, and it rebuilds only when the type differs.
        initController(getContext(), type);
        mLayoutType = type;
        return this;
    }

    /**
     * Stops playback and both Handler tasks; the 100 ms loop would otherwise keep reposting.
     */
    public void destory() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        mHandler.removeMessages(UPDATE_UI);
        mHandler.removeMessages(HIDE_UI);
    }

    public CSVideoView setFullScreen(boolean isFullScreen) {
        // Only sets the flag; the icon is read from it when a controller is next built.
        mIsFullScreen = isFullScreen;
        return this;
    }

    public CSVideoView setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
        return this;
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    /**
     * 隐藏状态栏和导航栏
     */
    public static void hideSystemUI(Activity activity) {
        // Immersive flags hide the status and navigation bars until the user swipes from an edge.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 显示状态栏和导航栏
     */
    public static void showSystemUI(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = activity.getWindow().getDecorView();
            // Keeps the layout flags and drops only the hiding flags, so content keeps its
            // full-screen layout when the bars reappear.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Hours are added in front only when nonzero: 3,725,000 ms gives hours 1 and "02:05", so
     * "1:02:05", while 65,000 ms gives "01:05".
     */
    private String formatTime(long millis) {
        long hours = millis / 3600000;
        String time = mSimpleDateFormat.format(new Date(millis));
        return hours > 0 ? hours + ":" + time : time;
    }

    private void setImageId(CSLayoutType type) {
        // PART gets the small icons; every other type gets the full-size ones.
        if (type == CSLayoutType.PART) {
            mIdPlay = R.drawable.cs_ic_play_small;
            mIdPause = R.drawable.cs_ic_pause_small;
            mIdUnMute = R.drawable.cs_ic_voice_unmute_small;
            mIdMute = R.drawable.cs_ic_voice_mute_small;
            mIdFull = R.drawable.cs_ic_fullscreen_small;
            mIdUnFull = R.drawable.cs_ic_unfull_small;
        } else {
            mIdPlay = R.drawable.cs_ic_play;
            mIdPause = R.drawable.cs_ic_pause;
            mIdUnMute = R.drawable.cs_ic_voice_unmute;
            mIdMute = R.drawable.cs_ic_voice_mute;
            mIdFull = R.drawable.cs_ic_fullscreen;
            mIdUnFull = R.drawable.cs_ic_unfull;
        }
    }

    public enum CSScaleType {
        CENTER_CLIP,
        FIT_XY,
        CENTER_INSIDE
    }

    /**
     * These flags are read later: force-hide by onViewAdded and performClick, mute and repeat by
     * the prepared callback.
     */
    private boolean mForceHideControlView;
    private boolean mForceMuteVideo;
    private boolean mAutoRepeat;

    /**
     * Keeps the controller hidden: it is hidden when added and taps no longer bring it back.
     */
    public CSVideoView setForceHideControlView(boolean forceHide) {
        mForceHideControlView = forceHide;
        // Applies at once to an existing controller; onViewAdded covers controllers built later.
        if (mControlView != null) mControlView.setVisibility(forceHide ? GONE : VISIBLE);
        return this;
    }

    /**
     * Plays without sound, set on the player when it is prepared.
     */
    public CSVideoView setForceMuteVideo(boolean forceMute) {
        mForceMuteVideo = forceMute;
        return this;
    }

    /**
     * Loops the video, set on the player when it is prepared.
     */
    public CSVideoView setAutoRepeat(boolean autoRepeat) {
        mAutoRepeat = autoRepeat;
        return this;
    }

    /**
     * FIT_XY and CENTER_CLIP give the video the whole view; CENTER_INSIDE (the default) keeps it
     * at its own height, centred.
     */
    public CSVideoView setScaleType(CSScaleType scaleType) {
        // Edits the existing params in place, so a later rotation overwrites the width and height
        // in onConfigurationChanged.
        LayoutParams videoParams = (LayoutParams) mVideoView.getLayoutParams();
        videoParams.width = LayoutParams.MATCH_PARENT;
        videoParams.height = scaleType == CSScaleType.CENTER_INSIDE ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(videoParams);
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Hides each new controller as it is added, since initController rebuilds the controller
        // on every layout change.
        if (mForceHideControlView && child == mControlView) child.setVisibility(GONE);
    }

    @Override
    public boolean performClick() {
        // Returning false skips the click listener, so taps no longer toggle the controls.
        if (mForceHideControlView) return false;
        return super.performClick();
    }
}
