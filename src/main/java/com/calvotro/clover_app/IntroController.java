/*
 * Shows a full-screen intro over a given root view, either a timed, animated intro described by
 * JSON or a fallback local intro. saveIntro stores that JSON in shared preferences and asks the
 * download listener to fetch any listed file that is not yet in the app's files directory.
 * showIntro later reads the stored JSON and picks the first item whose time window contains now.
 * If that item's file exists and its per-item delay has passed, it overlays a view that fades in
 * one image per animation entry and fades itself out after the last one. Images come from the
 * loader's memory cache first, else from the stored archive through ZipHelper. The static
 * showLocalIntro overloads add a prepared view, hold it for a delay, then fade it out and remove
 * it.
 */
package com.calvotro.clover_app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvotro.clover_app.helpers.CSAppImageLoader;
import com.calvotro.clover_app.helpers.CSAppSharedPreferencesHelper;
import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.clover_app.helpers.ZipHelper;
import com.calvotro.clover_app.models.IntroModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IntroController {

    Context mContext;
    OnIntroListener mOnIntroListener;
    OnDownLoadFileListener mOnDownLoadFileListener;
    /**
     * Time in ms at which showIntro last added the splash. It starts at 0, so the first qualifying
     * call on a new instance always passes the delay check.
     */
    long mLastShowTime;

    public IntroController(Context context) {
        mContext = context;
    }

    public IntroController(Context context, OnIntroListener onIntroListener) {
        mContext = context;
        mOnIntroListener = onIntroListener;
    }

    /**
     * Takes the last path segment of the URL, so a URL whose path is /a/intro.zip yields
     * intro.zip. The same name is used for the stored file in both saveIntro and showIntro.
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Opens the named file in the files directory and reads it into a buffer sized by
     * file.length(). A missing file prints the stack trace and returns.
     */
    public static void getIntroFile(Context context, String model) {
        File files = context.getFilesDir();
        File file = new File(files, model);
        FileInputStream ofStream;
        try {
            ofStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        byte[] bytes = new byte[(int) file.length()];
        try {
            ofStream.read(bytes);
            ofStream.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * MODE_PRIVATE without append replaces any existing file of that name. The stream is closed in
     * finally even when the write fails.
     */
    public static void saveIntroFile(Context context, String model, byte[] bytes) {
        FileOutputStream outputStream;
        try {
            outputStream = context.openFileOutput(model, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLocalIntro(ViewGroup rootView, View localIntro, final OnIntroFinishListener onIntroFinishListener) {
        // Uses a 2000 ms hold before the fade-out.
        showLocalIntro(rootView, localIntro, 2000, onIntroFinishListener);
    }

    /**
     * Null root or view returns at once, and the finish listener is never called. Otherwise the
     * view stays fully visible for duration ms and then fades for 300 ms, so the default total is
     * 2000 + 300 = 2300 ms before removal and the callback.
     */
    public static void showLocalIntro(final ViewGroup rootView, final View localIntro,
                                      int duration, final OnIntroFinishListener onIntroFinishListener) {
        if (rootView == null || localIntro == null) {
            return;
        }
        rootView.addView(localIntro);
        // With one target value the animator fades alpha from its current value down to 0.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(localIntro, "alpha", 0f);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootView.removeView(localIntro);
                if (onIntroFinishListener != null) {
                    onIntroFinishListener.onIntroFinish();
                }

            }
        });
        objectAnimator.setStartDelay(duration);
        objectAnimator.start();
    }

    /**
     * Builds the local intro from a layout and hands it to the two-argument overload, so it gets
     * the default 2000 ms hold.
     */
    public static void showLocalIntro(Context context, ViewGroup rootView, Drawable bottomLogo, Drawable background, Drawable hint,
                                      final OnIntroFinishListener onIntroFinishListener) {

        FrameLayout localIntro = (FrameLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.cs_view_splash_local, null);
        // A clickable overlay consumes touches, so views beneath it do not react while it is
        // shown.
        localIntro.setClickable(true);
        View content = localIntro.findViewById(R.id.content);
        ImageView appLogo = (ImageView) localIntro.findViewById(R.id.image_logo);
        ImageView hintLogo = (ImageView) localIntro.findViewById(R.id.image_hint);
        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) appLogo.getLayoutParams();
        // The logo sits 20% down the screen, e.g. 384 px on a 1920 px tall screen.
        logoParams.topMargin = (int) (DimenHelper.getScreenHeight(context) * 0.2);
        FrameLayout.LayoutParams hintParams = (FrameLayout.LayoutParams) hintLogo.getLayoutParams();
        // Keeps the hint 32 dp above the navigation bar rather than behind it.
        hintParams.bottomMargin = DimenHelper.dp2px(32) + DimenHelper.getNavigationBarHeight(context);

        // The layout's own background stays when no drawable is given.
        if (background != null) {
            content.setBackground(background);
        }

        appLogo.setImageDrawable(bottomLogo);
        hintLogo.setImageDrawable(hint);
        showLocalIntro(rootView, localIntro, onIntroFinishListener);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the cached bitmap keyed by image name when present. Otherwise it extracts the image
     * from the stored file only if that file exists, and returns null when neither source is
     * available.
     */
    public Bitmap getIntroImage(String file, String image) {
        CSAppImageLoader appImageLoader = CSAppImageLoader.getInstance();
        if (appImageLoader != null) {
            Bitmap bitmap = appImageLoader.loadImageFromMemoryCache(image);
            if (bitmap != null) {
                return bitmap;
            }
        }
        File saveFile = new File(mContext.getFilesDir() + "/" + file);
        if (!saveFile.exists()) {
            return null;
        }
        return ZipHelper.getBitmapFromZip(mContext, file, image);
    }

    public OnDownLoadFileListener getOnDownLoadFileListener() {
        return mOnDownLoadFileListener;
    }

    public OnIntroListener getOnIntroListener() {
        return mOnIntroListener;
    }

    /**
     * The JSON is stored before the null check, so passing null also overwrites the stored value.
     */
    public void saveIntro(String introJson, boolean isDownLoadImage) {
        CSAppSharedPreferencesHelper.setIntroJson(mContext, introJson);
        if (introJson == null) {
            return;
        }
        Gson gson = new Gson();
        IntroModel introModel = null;
        try {
            // A parse failure leaves introModel null, and the method then returns without
            // downloading.
            introModel = gson.fromJson(introJson, IntroModel.class);
        } catch (Exception e) {
            // malformed json is ignored
        }

        if (introModel == null || introModel.getFiles() == null) {
            return;
        }
        File saveFile;

        File dir = mContext.getFilesDir();
        // 下载所有文件
        for (String file : introModel.getFiles()) {
            // A file counts as downloaded when a file named by its URL's last segment exists in
            // the files directory. Without a download listener nothing is fetched.
            saveFile = new File(dir + "/" + getFileName(file));
            if (!saveFile.exists()) {
                if (mOnDownLoadFileListener != null) {
                    mOnDownLoadFileListener.downloadFileByUrl(file, dir, getFileName(file));
                }
            }
            //只下载一张图片
            if (!isDownLoadImage){
                // Returning inside the loop means only the first listed file is checked when
                // isDownLoadImage is false.
                return;
            }
        }

    }

    /**
     * The setters return this so calls can be chained after construction.
     */
    public IntroController setContext(Context context) {
        mContext = context;
        return this;
    }

    public IntroController setOnDownLoadFileListener(OnDownLoadFileListener onDownLoadFileListener) {
        mOnDownLoadFileListener = onDownLoadFileListener;
        return this;
    }

    public IntroController setOnIntroListener(OnIntroListener onIntroListener) {
        mOnIntroListener = onIntroListener;
        return this;
    }

    /**
     * Falls back to the listener's local intro only when the caller allows it and a listener is
     * set.
     */
    private void showLocal(boolean isShowLocal) {
        if (isShowLocal && mOnIntroListener != null) {
            mOnIntroListener.showLocalIntro();
        }
    }

    /**
     * A splashBackGroundColor of 0 keeps the layout's background. A missing or unparsable stored
     * JSON, no items, or no item in its time window all lead to the local fallback.
     */
    public void showIntro(final ViewGroup rootView, final boolean isShowLocal, int splashBackGroundColor) {
        if (rootView == null) {
            return;
        }

        // Stays true until an item is shown. After that, later items are skipped and the fallback
        // at the end is suppressed.
        boolean isUseLocalData = true;

        final FrameLayout viewSplash = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.cs_view_splash, null);
        viewSplash.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ImageView image = (ImageView) viewSplash.findViewById(R.id.image_splash);

        if (splashBackGroundColor != 0) {
            viewSplash.setBackgroundColor(splashBackGroundColor);
        }

        // 获取本地开机画面json
        String introJson = CSAppSharedPreferencesHelper.getIntroJson(mContext);

        if (introJson != null) {
            Gson gson = new Gson();
            IntroModel introModel = null;
            try {
                introModel = gson.fromJson(introJson, IntroModel.class);
            } catch (Exception e) {
                // malformed json is ignored
            }

            if (introModel != null && introModel.getItems() != null) {
                for (final IntroModel.ItemsEntity item : introModel.getItems()) {
                    // Start and end are stored as seconds and converted to ms, e.g. "100" becomes
                    // 100000. Both ends of the window are inclusive.
                    long start_date = Long.valueOf(item.getStart_date()) * 1000;
                    long end_date = Long.valueOf(item.getEnd_date()) * 1000;
                    long currentTime = System.currentTimeMillis();
                    if (isUseLocalData && start_date <= currentTime && end_date >= currentTime) {
                        String file = getFileName(item.getFile());
                        File saveFile = new File(mContext.getFilesDir() + "/" + file);
                        // The first in-window item decides the outcome. If its file is missing,
                        // the local intro is shown and no later item is tried.
                        if (!saveFile.exists()) {
                            showLocal(isShowLocal);
                            return;
                        }
                        long nowTime = System.currentTimeMillis();
                        // The item's delay is a minimum gap in seconds between shows. With a delay
                        // of 60 and a last show 30 s ago, 30000 < 60000, so nothing is shown at
                        // all, not even the local intro.
                        if (nowTime - mLastShowTime < item.getDelay() * 1000) {
                            return;
                        }
                        mLastShowTime = nowTime;

                        rootView.addView(viewSplash);
                        isUseLocalData = false;
                        // A tap passes the item's website to the listener. It does not remove the
                        // splash.
                        viewSplash.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mOnIntroListener != null) {
                                    mOnIntroListener.onIntroClick(item.getWebsite());
                                }
                            }
                        });
                        Bitmap bmp = null;
                        ObjectAnimator objectAnimator = null;

                        String lastImage = null;
                        int index = 0;
                        for (IntroModel.ItemsEntity.AnimationEntity it : item.getAnimation()) {
                            bmp = getIntroImage(file, it.getPortrait_2x_568h());
                            if (bmp != null) {
                                // The first entry, or an entry repeating the previous image,
                                // reuses the base ImageView. A different image gets a new
                                // transparent ImageView stacked on top, so it fades in over the
                                // earlier one.
                                if (lastImage == null || lastImage.equals(it.getPortrait_2x_568h())) {
                                    objectAnimator = ObjectAnimator.ofFloat(image, "alpha", 1f);
                                    image.setImageBitmap(bmp);
                                    objectAnimator.setDuration((long) (it.getDuration() * 1000));
                                    // Entry timings are in seconds plus a fixed 300 ms, e.g. delay
                                    // 1.5 and duration 0.5 give an 1800 ms start delay and a 500
                                    // ms fade.
                                    objectAnimator.setStartDelay((long) (it.getDelay() * 1000) + 300);
                                    objectAnimator.start();
                                } else {
                                    ImageView newImage = new ImageView(mContext);
                                    newImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    newImage.setAlpha(0);
                                    viewSplash.addView(newImage);
                                    objectAnimator = ObjectAnimator.ofFloat(newImage, "alpha", 1f);
                                    newImage.setImageBitmap(bmp);
                                    objectAnimator.setDuration((long) (it.getDuration() * 1000));
                                    objectAnimator.setStartDelay((long) (it.getDelay() * 1000) + 300);
                                    objectAnimator.start();
                                }
                            } else {
                                // When no bitmap is found for the entry, the whole splash
                                // container's alpha is animated instead.
                                objectAnimator = ObjectAnimator.ofFloat(viewSplash, "alpha", 1f);
                                objectAnimator.setDuration((long) (it.getDuration() * 1000));
                                objectAnimator.setStartDelay((long) (it.getDelay() * 1000) + 300);
                                objectAnimator.start();
                            }
                            // Records the name even when its bitmap was missing, so the next entry
                            // compares against it.
                            lastImage = it.getPortrait_2x_568h();
                            index++;
                            //最后一张图像添加listener
                            if (index == item.getAnimation().size() && objectAnimator != null) {
                                // Only the last entry's animator is watched. The splash leaves
                                // when that one ends, even if an earlier entry is still running.
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        animation.cancel();
                                        // Fades the whole splash out over 300 ms and then detaches
                                        // it from the root view.
                                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewSplash, "alpha", 0);
                                        objectAnimator.setDuration(300);
                                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                rootView.removeView(viewSplash);
                                            }
                                        });
                                        objectAnimator.start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        // Reached when no item was shown and none of the early returns above fired.
        if (isUseLocalData) {
            showLocal(isShowLocal);
        }

    }

    public interface OnDownLoadFileListener {
        /**
         * Called once per missing file with the source URL, the files directory and the target
         * file name.
         */
        void downloadFileByUrl(String url, File dir, String fileName);
    }

    public interface OnIntroListener {
        /**
         * showLocalIntro is invoked when no remote intro can be shown. onIntroClick receives the
         * tapped item's website.
         */
        void showLocalIntro();

        void onIntroClick(String url);
    }

    public interface OnIntroFinishListener {
        /**
         * Called after a local intro has faded out and been removed.
         */
        void onIntroFinish();
    }

}
