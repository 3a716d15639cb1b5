/*
 * Builds a configured WebView for an activity, and resizes a root view when the soft keyboard
 * opens or closes. generateWebView first attaches the keyboard workaround, then creates the view,
 * enables scripts and DOM storage, and sends downloads to an external viewer. Unless a client is
 * given, it also installs a default client. That client reports titles and URL decisions to a
 * WebViewListener and finishes the activity for URLs whose _close parameter is true.
 * KeyboardResizeWorkaround registers a layout listener on a later pass and removes it when the
 * activity is destroyed.
 */
package com.calvotro.clover_common;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

@Deprecated
public class WebViewHelper {

    /**
     * Returns null only when activity is null. rootViewId is looked up at once, so the keyboard
     * workaround acts only if that view is already in the activity's content.
     */
    public static WebView generateWebView(final AppCompatActivity activity, int rootViewId, WebViewClient webViewClient, final WebViewListener webViewListener) {
        if (activity == null) {
            return null;
        }

        // 避免 SoftInput 遮挡
        KeyboardResizeWorkaround.assistActivity(activity, rootViewId);

        WebView webView;

        try {
            webView = new WebView(activity);
        }
        catch (Exception e) {
            // If creating the view with the activity throws, a context built from an empty
            // Configuration is tried; a second failure is not caught.
            webView = new WebView(activity.createConfigurationContext(new Configuration()));
        }

        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        // Mixed content mode exists only from API 21; older versions keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Each download is handed to another app as a browsable VIEW intent for its URL;
                // the other download details are ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(s));
                activity.startActivity(intent);
            }
        });

        // 处理web回调接口
        if (webViewClient != null) {
            // A supplied client replaces all the default handling below: title updates, the _close
            // check and the certificate prompt.
            webView.setWebViewClient(webViewClient);
        }
        else {
            // 默认 WebViewClient
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    if (webViewListener != null) {
                        webViewListener.setTitle(webView.getTitle());
                    }
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    // While a page loads, a fixed title from resources is shown; onPageFinished
                    // later replaces it with the page's own title.
                    if (webViewListener != null) {
                        webViewListener.setTitle(activity.getString(R.string.title_webview));
                    }
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    // Errors also report the current page title, replacing the loading title set
                    // in onPageStarted.
                    if (webViewListener != null) {
                        webViewListener.setTitle(webView.getTitle());
                    }
                }

                @Override
                public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                    if (webViewListener != null) {
                        webViewListener.setTitle(webView.getTitle());
                    }
                }

                @Override
                public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                    // let the user decide whether to continue despite the certificate error
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setMessage("该网页的安全证书无效或不受信任，连接可能不安全。是否仍要继续？");
                    alertDialog.setPositiveButton("仍然继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslErrorHandler.proceed();
                        }
                    });
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslErrorHandler.cancel();
                            // Cancelling also finishes the activity, so declining the certificate
                            // closes the whole screen.
                            activity.finish();
                        }
                    });

                    final AlertDialog dialog = alertDialog.create();
                    dialog.show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // 检测url是否需要关闭
                    if (s != null) {
                        // For example, a URL ending in ?_close=true sets needClose.
                        // Non-hierarchical URIs such as mailto: throw
                        // UnsupportedOperationException here and are treated as not closing.
                        Uri uri = Uri.parse(s);
                        boolean needClose = false;
                        try {
                            needClose = uri.getBooleanQueryParameter("_close", false);
                        }
                        catch (UnsupportedOperationException e) {
                        }
                        if (needClose) {
                            activity.finish();
                            // Returning true stops the WebView from loading the URL while the
                            // screen closes.
                            return true;
                        }

                        if (webViewListener != null) {
                            // When a listener exists, its answer decides whether to load; the
                            // superclass decides only without a listener or for a null URL.
                            return webViewListener.shouldOverrideUrlLoading(webView, s);
                        }
                    }
                    return super.shouldOverrideUrlLoading(webView, s);
                }

                // The API 21 variant applies the same rules to the URL taken from the request.
                @TargetApi(21)
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    // 检测url是否需要关闭
                    Uri uri = webResourceRequest.getUrl();
                    if (uri != null) {
                        boolean needClose = false;
                        try {
                            needClose = uri.getBooleanQueryParameter("_close", false);
                        }
                        catch (UnsupportedOperationException e) {
                        }
                        if (needClose) {
                            activity.finish();
                            return true;
                        }

                        if (webViewListener != null) {
                            String url = uri.toString();
                            return webViewListener.shouldOverrideUrlLoading(webView, url);
                        }
                    }
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                }
            });
        }

        return webView;
    }

    /**
     * Sets the root view's height to match the visible window while the keyboard is shown, and
     * restores its initial height when the keyboard hides. It does this by comparing visible-frame
     * heights across layout passes.
     */
    public static class KeyboardResizeWorkaround {

        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

        public static void assistActivity(AppCompatActivity activity, int rootViewId) {
            // The instance is not stored; it stays alive through the listeners it registers on the
            // view and on the lifecycle.
            new KeyboardResizeWorkaround(activity, rootViewId);
        }

        private View mParentView;
        private ViewTreeObserver.OnGlobalLayoutListener mListener;
        /**
         * Measured root height at the first layout pass; it serves as the full height and as the
         * base for the threshold.
         */
        private int usableHeightInit;
        private ViewGroup.LayoutParams parentLayoutParams;
        /**
         * Visible frame height from the previous pass; zero means no pass has been recorded yet.
         */
        private int rootViewVisibleHeightPrevious;

        private KeyboardResizeWorkaround(final AppCompatActivity activity, int rootViewId) {
            mParentView = activity.findViewById(rootViewId);
            // 检测view是否存在于当前activity
            if (mParentView == null) {
                // Without the view nothing is registered, so the helper has no effect.
                return;
            }

            mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (usableHeightInit == 0) {
                        usableHeightInit = mParentView.getMeasuredHeight();
                    }
                    possiblyResizeChildOfContent();
                }
            };

            parentLayoutParams = mParentView.getLayoutParams();
            // Registration is posted rather than done at once, so the listener first runs on a
            // later layout pass.
            mParentView.post(new Runnable() {
                @Override
                public void run() {
                    mParentView.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
                }
            });

            // Removing the listener on ON_DESTROY stops the view tree from calling into this
            // helper after the activity is gone.
            activity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void onDestroy() {
                    if (mParentView!=null && mListener!=null) {
                        mParentView.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
                    }
                    mListener = null;
                }
            });
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            // The visible display frame excludes the area the keyboard covers, so its height
            // shrinks when the keyboard opens.
            mParentView.getWindowVisibleDisplayFrame(r);
            return (r.height());
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // The first pass only records a baseline.
            if (rootViewVisibleHeightPrevious == 0) {
                rootViewVisibleHeightPrevious = usableHeightNow;
                return;
            }
            if (rootViewVisibleHeightPrevious == usableHeightNow) {
                //key board doesn't show or hide
                return;
            }

            int diff = rootViewVisibleHeightPrevious - usableHeightNow;
            // Only changes larger than a quarter of the initial height count as the keyboard. For
            // example, an initial height of 2000 gives a threshold of 500. A drop from 2000 to
            // 1200 (diff 800) sets the height to 1200, and the rise back (diff -800) restores
            // 2000.
            int heightThreshold = usableHeightInit / 4;

            if  (diff > heightThreshold) {
                // show all
                parentLayoutParams.height = usableHeightInit - diff;
            }
            if (diff < -heightThreshold) {
                // hide all
                parentLayoutParams.height = usableHeightInit;  // <=> diff = 0
            }

            // Layout is requested and the baseline updated even when a small change set no height,
            // so the next comparison starts from the current frame.
            mParentView.requestLayout();
            rootViewVisibleHeightPrevious = usableHeightNow;
        }
    }

    public interface WebViewListener {

        boolean shouldOverrideUrlLoading(WebView view, String url);

        boolean setTitle(String title);
    }
}
