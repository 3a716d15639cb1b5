package com.calvotro.clover_cloud.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;

import com.calvotro.clover_app.helpers.DimenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers of the cloud screens: cache files, crop, debounced clicks, sizes and the checks
 * of the sign-up form.
 */
public class CSCloudHelper {

    private static final long DEFAULT_CLICK_INTERVAL = 500;

    /**
     * A file in the app's cache dir, which the FileProvider's cache-path covers.
     */
    public static File getCacheFileByName(String name, Context context) {
        return new File(context.getCacheDir(), name);
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a crop activity for a square crop of src, written to dst; the result comes back to
     * the activity under requestCode. Nothing happens when no crop activity is installed.
     */
    public static void startCrop(Activity activity, Uri src, Uri dst, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.setClipData(ClipData.newRawUri(null, dst));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setOnClickListenerWithoutDuplicate(View view, View.OnClickListener listener) {
        setOnClickListenerWithoutDuplicate(view, listener, DEFAULT_CLICK_INTERVAL);
    }

    /**
     * Clicks that come within intervalMs of the last handled one are dropped.
     */
    public static void setOnClickListenerWithoutDuplicate(View view, View.OnClickListener listener, long intervalMs) {
        view.setOnClickListener(new View.OnClickListener() {
            private long mLastClickTime = -intervalMs;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - mLastClickTime < intervalMs) return;
                mLastClickTime = now;
                listener.onClick(v);
            }
        });
    }

    public static int dp2px(float dpValue) {
        return DimenHelper.dp2px(dpValue);
    }

    public static int getStatusBarHeight(Activity activity) {
        return DimenHelper.getStatusBarHeight(activity);
    }

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A user name: no blanks, no "@", and not starting with a digit (the sign-up rule).
     */
    public static boolean checkUserName(String userName) {
        return userName != null && userName.matches("[^\\d\\s@][^\\s@]*");
    }
}
