/*
 * An abstract image loader shared by the whole process: the app installs one implementation with
 * init and other code reaches it with getInstance, which returns null until then. Subclasses
 * supply the memory cache and asynchronous loading, and getImageFromCacheOrDownload combines the
 * two.
 */
package com.calvotro.clover_app.helpers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class CSAppImageLoader {

    public interface ImageLoadingListener {

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
        void onLoadingFailed(String imageUri, View view);
    }
    /**
     * A later init call replaces the instance for all callers.
     */
    private static CSAppImageLoader INSTANCE = null;

    public static void init(CSAppImageLoader appImageLoader) {
        INSTANCE = appImageLoader;
    }

    public static CSAppImageLoader getInstance() {
        return INSTANCE;
    }

    public abstract Bitmap loadImageFromMemoryCache(String uri);

    public abstract void putImageToMemoryCache(String uri, Bitmap bitmap);

    public abstract void displayImage(ImageView imageView, String uri);

    public abstract void loadImageAsync(String uri, CSAppImageLoader.ImageLoadingListener imageLoadingListener);

    /**
     * The bitmap from the memory cache, or null after starting a download that puts it there, so
     * a later call finds it.
     */
    public Bitmap getImageFromCacheOrDownload(String uri) {
        Bitmap bitmap = loadImageFromMemoryCache(uri);
        if (bitmap == null) {
            // Failures are ignored and a null bitmap is not cached, so the next call starts
            // another load.
            loadImageAsync(uri, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        putImageToMemoryCache(uri, loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                }
            });
        }
        return bitmap;
    }
}
