package com.calvotro.clover_common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares text, or text with an image, through the system chooser.
 */
public class CSShareHelper {

    private static final String SHARE_IMAGE_FILE = "share_image.png";

    /**
     * The bitmap is written to a cache file at once (the caller may recycle it after the call) and
     * handed on through the FileProvider of the given authority. Without a usable image the text
     * is shared alone.
     */
    public static void shareTextImage(Context context, String subject, String text, String chooserTitle, Bitmap image, String fileProviderAuthority) {
        Uri uri = null;
        if (image != null) {
            File file = new File(context.getCacheDir(), SHARE_IMAGE_FILE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (uri == null) {
            shareText(context, subject, text, chooserTitle);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setClipData(ClipData.newRawUri(null, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, chooserTitle);
    }

    public static void shareText(Context context, String subject, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent, chooserTitle);
    }

    private static void startChooser(Context context, Intent intent, String chooserTitle) {
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
