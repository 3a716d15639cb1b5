/*
 * A WebViewClient that shows load state in an optional title TextView, logs each page start as an
 * analytics event, and serves .jpg requests through Fresco's image pipeline. When the network is
 * available, image URLs are prefetched into Fresco's disk cache and the WebView loads them itself.
 * Offline, the encoded image is read from Fresco and returned as the response stream. Link
 * navigation opens a new WebViewActivity instead of this WebView, and the string and request
 * variants of shouldOverrideUrlLoading use different rules for this.
 */
package com.calvotro.jewel.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.utils.AnalyticsHelper;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class MyWebViewClient extends WebViewClient {
    Context context;
    TextView titleView;
    /**
     * Set by onPageFinished and never cleared here. After the first page finishes, the string
     * variant of shouldOverrideUrlLoading sends every non-image link to a new activity.
     */
    boolean pageFinished = false;
    OnPageFinishedListener pageFinishedListener;

    /**
     * The WebView argument is not stored.
     */
    public MyWebViewClient(Context context, TextView titleView, WebView view) {
        this.context = context;
        this.titleView = titleView;
    }

    /**
     * Any URL containing .jpg matches, even in the middle of a path or query. .jpeg and .png URLs
     * do not match.
     */
    private boolean isImageUrl(String url) {
        return url != null && url.contains(".jpg");
    }

    private WebResourceResponse fetchImageResponse(String url) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest request = ImageRequest.fromUri(url);
        if (Presenter.isNetworkAvailable(context)) {
            // Returning null lets the WebView fetch the image itself. The prefetch puts it in the
            // disk cache, where the offline branch's fetchEncodedImage can find it later.
            imagePipeline.prefetchToDiskCache(request, null);
            return null;
        } else {
            DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(request, null);
            // These holders are local to each intercepted request, so concurrent requests on this
            // client do not share them.
            final AtomicReference<InputStream> streamRef = new AtomicReference<InputStream>();
            final AtomicBoolean loaded = new AtomicBoolean(false);
            // CallerThreadExecutor runs these callbacks on whichever thread delivers the result,
            // not on the thread waiting below.
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // Intermediate results are skipped, and only the finished result becomes the
                    // stream.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        // The clone keeps the pooled buffer alive after imageReference is closed
                        // in the finally block. The stream reads from that buffer and closes the
                        // clone when the stream itself is closed.
                        final CloseableReference<PooledByteBuffer> closeableReference = imageReference.clone();
                        try {
                            PooledByteBuffer result = closeableReference.get();
                            streamRef.set(new FilterInputStream(new PooledByteBufferInputStream(result)) {
                                @Override
                                public void close() throws IOException {
                                    try {
                                        super.close();
                                    } finally {
                                        closeableReference.close();
                                    }
                                }
                            });
                        } finally {
                            imageReference.close();
                        }
                    }
                    // Set even when the result is null, so the wait ends and the method returns
                    // null.
                    loaded.set(true);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // On failure the wait also ends, and null is returned, so the WebView tries
                    // its own load.
                    loaded.set(true);
                }
            }, CallerThreadExecutor.getInstance());
            //wait to load image
            while (!loaded.get()) {
            }
            InputStream responseStream = streamRef.get();
            if (responseStream != null) {
                // Every matched URL is declared image/jpeg. Closing this stream also closes the
                // cloned buffer reference.
                return new WebResourceResponse("image/jpeg", "utf-8", responseStream);
            } else {
                return null;
            }
        }
    }

    public OnPageFinishedListener getOnPageFinishedListener() {
        return pageFinishedListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Set before the listener runs, so the listener already sees the page as finished.
        pageFinished = true;
        super.onPageFinished(view, url);
        if (pageFinishedListener != null) {
            pageFinishedListener.onPageFinish(view, url);
        }
        if (titleView != null) {
            // Shows the WebView's current title in place of the loading text. The two error
            // handlers below do the same.
            titleView.setText(view.getTitle());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (titleView != null) {
            // Shows a loading message until onPageFinished or an error handler replaces it with
            // the page title.
            titleView.setText("正在载入...");
        }
        AnalyticsHelper.sendEvent(MyWebViewClient.class.getName(), "APP", "WEB", url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (titleView != null) {
            titleView.setText(view.getTitle());
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (titleView != null) {
            titleView.setText(view.getTitle());
        }
    }

    @Override

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public MyWebViewClient setOnPageFinishedListener(OnPageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
        return this;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (isImageUrl(url)) {
            return fetchImageResponse(url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Uses the same image routing as the string variant, but takes the URL from the request
     * object.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (isImageUrl(url)) {
            return fetchImageResponse(request.getUrl().toString());
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Before the first page finishes, false lets the WebView load URLs in place. After that,
        // non-image links open a new WebViewActivity and this WebView stays put. Image links
        // always load in place.
        if (!isImageUrl(url) && pageFinished) {
            WebViewActivity.start(context, url);
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Redirects stay in this WebView. Every other navigation returns true: a non-image link
        // opens a new WebViewActivity, and an image link starts nothing.
        if (request.isRedirect()) {
            return false;
        } else {
            String url = request.getUrl().toString();
            if (!isImageUrl(url)) {
                WebViewActivity.start(context, url);
            }
            return true;
        }
    }

    public interface OnPageFinishedListener {
        void onPageFinish(WebView view, String url);
    }
}
