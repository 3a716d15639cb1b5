/*
 * Sets up process-wide services when the app process starts: crash reporting, two image loaders
 * (Universal Image Loader with its own disk and memory caches, and Fresco with a large disk
 * cache), the default Realm database, and a bridge that CSAppImageLoader uses to load images. The
 * bridge fetches through Fresco's pipeline and hands callers copies of decoded bitmaps on the UI
 * thread, next to a small in-memory LRU cache that callers fill themselves. Fresco is initialized
 * before the bridge is installed, because every bridge fetch calls Fresco.getImagePipeline().
 * Device info and a channel analytics event are then sent from a worker thread, so onCreate does
 * not wait on the network.
 */
package com.calvotro.jewel.ui.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import com.calvotro.clover_app.helpers.CSAppImageLoader;
import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.net.NetController;
import com.calvotro.jewel.ui.utils.AnalyticsHelper;
import com.calvotro.jewel.ui.utils.LogHelper1;
import com.calvotro.jewel.ui.utils.ThreadpoolHelper;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AppApplication extends Application {

    public static boolean IS_DEV_ENVIRONMENT = false;
    public static String USER_TOKEN;

    /**
     * Created lazily by putImageToMemoryCache, so loadImageFromMemoryCache returns null for every
     * key until the first put.
     */
    LruCache<String, Bitmap> mImageCache;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started before any other setup, so crash reporting covers failures in the steps below.
        AppCenter.start(this, "APP_CENTER_APP_SECRET",
                Crashes.class);
        LogHelper1.stamp("AppApplication START111: ");
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and IN_SAMPLE_INT
        // downsamples by a whole-number factor toward the target size.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Five download threads, 10 s connect and 20 s read timeouts (given in milliseconds), a
        // weak-reference memory cache the garbage collector may clear, and 50 MiB (52,428,800
        // bytes) of disk cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPoolSize(5).defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this, 10 * 1000, 20 * 1000))
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(50 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);

        // Fresco's main disk cache lives in the app's cache directory with a cap of 1500 MiB
        // (1,572,864,000 bytes), and the system may clear that directory when storage runs low.
        DiskCacheConfig diskCacheConfig=   DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(this.getCacheDir())
                .setMaxCacheSize(1500L * 1024 * 1024)
                .build();
        ImagePipelineConfig pipelineConfig = (ImagePipelineConfig
                .newBuilder(this))
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();

        Fresco.initialize(this, pipelineConfig);

        Realm.init(this);
        // With deleteRealmIfMigrationNeeded, a schema change drops the stored Realm data instead
        // of needing a migration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        // init csapp image loader

        CSAppImageLoader.init(new CSAppImageLoader() {
            // Subscribing with UiThreadImmediateExecutorService runs the result callback on the UI
            // thread, which is where setImageBitmap must be called.
            @Override
            public void displayImage(final ImageView view, final String url) {
                // use fresco
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                DataSource<CloseableReference<CloseableImage>>
                        dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, AppApplication.this);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        // Fresco keeps the bitmap only during this call: the view gets its own copy.
                        view.setImageBitmap(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
                    }

                    // A failed fetch leaves the view showing whatever it had before.
                    @Override
                    public void onFailureImpl(DataSource dataSource) {

                    }
                }, UiThreadImmediateExecutorService.getInstance());

            }

            // Same fetch as displayImage, but the outcome goes to the listener on the UI thread: a
            // failure passes a null reason, and a success passes a copy of the bitmap, or null
            // when the decoded bitmap is null.
            @Override
            public void loadImageAsync(final String url, final ImageLoadingListener listener) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                DataSource<CloseableReference<CloseableImage>>
                        dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, AppApplication.this);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        listener.onLoadingFailed(url, null);
                    }

                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                            listener.onLoadingComplete(url, null, bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
                    }
                }, UiThreadImmediateExecutorService.getInstance());

            }

            // Returns null both before the first put and after the key has been evicted.
            @Override
            public Bitmap loadImageFromMemoryCache(final String cacheUidBitmap) {
                if(mImageCache!=null){
                    return mImageCache.get(cacheUidBitmap);
                }
                return null;
            }

            @Override
            public void putImageToMemoryCache(final String cacheUidBitmap, final Bitmap bitmap) {
                if(mImageCache == null){
                    // LruCache counts each entry as size 1 unless sizeOf is overridden, so this
                    // holds at most 3 bitmaps and evicts the least recently used one on the fourth
                    // distinct key.
                    int maxSize = 3;
                    mImageCache = new LruCache<String, Bitmap>(maxSize);
                }
                mImageCache.put(cacheUidBitmap, bitmap);
            }
        });

        // post phone info to server
        ThreadpoolHelper.getInstance().execute(new Runnable() {
            // Runs on a pool thread, so the phone-info post and the analytics event do not block
            // onCreate; the task is submitted only after every setup step above has run.
            @Override
            public void run() {
                LogHelper1.stamp("AppApplication START: ");
                NetController.getInstance(AppApplication.this).postPhoneInfo();
                AnalyticsHelper.sendEvent("Application", "Channel", CommonApi.getChannel(AppApplication.this));
                LogHelper1.stamp("AppApplication END: ");
            }
        });
        LogHelper1.stamp("AppApplication START222: ");
    }

}
