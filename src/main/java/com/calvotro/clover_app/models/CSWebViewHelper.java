/*
 * Builds a configured WebView for an activity, plus a helper that shrinks a chosen container while
 * the soft keyboard is up. generateWebView first attaches KeyboardResizeWorkaround when the
 * context is an AppCompatActivity. It then creates the WebView, enables JavaScript, DOM storage
 * and file access, routes downloads to an external viewer, and installs either the caller's
 * WebViewClient or a built-in one. The built-in client reports titles and URL decisions through
 * WebViewListener, asks the user about certificate errors, and may finish the activity.
 * KeyboardResizeWorkaround watches global layouts of that container and rewrites its layout height
 * as the visible window height changes.
 */
package com.calvotro.clover_app.models;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.CSUrlControllerKt;

public class CSWebViewHelper {

    public static WebView generateWebView(final Context activity, int assistContentView, WebViewClient client, final WebViewListener webViewListener) {
        // Returns null for a null context, so callers must check the result before adding the
        // view.
        if (activity == null) return null;

        if (activity instanceof AppCompatActivity) {
            // Runs before the WebView exists; assistContentView must already be in the activity's
            // content view, or the helper does nothing.
            KeyboardResizeWorkaround.assistActivity((AppCompatActivity) activity, assistContentView);
        }

        WebView webView;
        try {
            // WebView 可能由于不一样配置导致不兼容，所以这里崩溃的话，尝试重新创建；
            webView = new WebView(activity);
        } catch (Exception e) {
            // The retry builds its context from an empty Configuration applied to the given
            // context.
            webView = new WebView(activity.createConfigurationContext(new Configuration()));
        }

        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, a secure page is not allowed to load insecure HTTP
            // subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are never handled inside the WebView; the URL is handed to an activity
                // that can view it as a browsable link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });

        // A caller-supplied client replaces all of the behaviour below, including the title
        // updates and the listener's URL hook.
        if (client != null) {
            webView.setWebViewClient(client);

        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (webViewListener != null) {
                        webViewListener.setTitle(view.getTitle());
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    if (webViewListener != null) {
                        // While a page loads, the title shows this fixed string resource;
                        // onPageFinished replaces it with the page's own title.
                        webViewListener.setTitle(activity.getString(R.string.cs_title_webview));
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    if (webViewListener != null) {
                        webViewListener.setTitle(view.getTitle());
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);

                    if (webViewListener != null) {
                        webViewListener.setTitle(view.getTitle());
                    }

                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // Loading waits on the handler until the user chooses: the positive button
                    // calls proceed, and the negative one cancels and finishes the hosting
                    // activity when the context is one.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("该网页的安全证书无效或不受信任，连接可能不安全。是否仍要继续？");
                    builder.setPositiveButton("仍然继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            if (activity instanceof Activity) {
                                ((Activity)activity).finish();
                            }
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }

                // This overload is only called on API 21 and later.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri uri = request.getUrl();

                    if (uri != null) {
                        if (webViewListener != null) {
                            String url = uri.toString();
                            // The listener is consulted first; when it returns true, all further
                            // checks are skipped and the WebView does not load the URL.
                            if (webViewListener.shouldOverrideUrlLoading(view, url)) return true;
                        }

                        // Computed before the dismiss check but used only after it.
                        boolean appDeepLink = CSUrlControllerKt.shouldOpenUrlInApp(view.getContext(), uri.toString());

                        // A URL that matches shouldDismissWebView closes the hosting activity
                        // instead of loading; true is returned even when the context is not an
                        // Activity.
                        if (CSUrlControllerKt.shouldDismissWebView(uri)) {
                            if (activity instanceof Activity) {
                                ((Activity)activity).finish();
                            }

                            return true;
                        }

                        // Only URLs that shouldOpenUrlInApp accepts reach the superclass call,
                        // which lets the WebView load them; every other URL is swallowed here.
                        if (!appDeepLink) {
                            return true;
                        }
                    }

                    // Also reached when request.getUrl() is null.
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
        }

        return webView;
    }

    public interface WebViewListener {

        /**
         * Called with a placeholder title when a page starts, and with view.getTitle() when it
         * finishes or a load error occurs; the returned boolean is ignored here.
         */
        boolean setTitle(String title);

        // return true means don't deal with it;
        boolean shouldOverrideUrlLoading(WebView view, String url);

    }

    public static class KeyboardResizeWorkaround {

        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

        private View mParentView;
        private ViewTreeObserver.OnGlobalLayoutListener mListener;
        /**
         * Measured height of the container at the first global layout; it is 0 until then and is
         * the base every resize is computed from.
         */
        private int usableHeightInit;
        /**
         * Visible window height seen at the previous resize check; 0 means none has been recorded
         * yet.
         */
        private int rootViewVisibleHeightPrevious;
        /**
         * The container's own LayoutParams object; its height is edited in place and applied
         * through requestLayout.
         */
        private ViewGroup.LayoutParams parentLayoutParams;

        public static void assistActivity(AppCompatActivity activity, int assistViewId) {
            // The instance is not stored; it stays reachable through the layout listener and
            // lifecycle observer it registers.
            new KeyboardResizeWorkaround(activity, assistViewId);
        }

        private KeyboardResizeWorkaround(final AppCompatActivity activity, int assistViewId) {
            mParentView = activity.findViewById(assistViewId);
            if (mParentView == null) return;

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

            // Registration is deferred with post, so the listener attaches on a later pass of the
            // view's message queue rather than inside the constructor.
            mParentView.post(new Runnable() {
                @Override
                public void run() {
                    mParentView.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
                }
            });

            activity.getLifecycle().addObserver(new LifecycleObserver() {
                // Removes the listener when the activity is destroyed so it stops firing on the
                // view tree; mListener is cleared either way.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void onDestroy() {
                    if (mParentView != null && mListener != null) {
                        mParentView.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
                    }

                    mListener = null;
                }
            });
        }

        private int computeUsableHeight() {
            Rect rect = new Rect();
            // The window's visible frame excludes the area covered by the soft keyboard, so its
            // height drops when the keyboard opens.
            mParentView.getWindowVisibleDisplayFrame(rect);
            return rect.height();
        }

        private void possiblyResizeChildOfContent() {
            int visibleHeight = computeUsableHeight();

            if (rootViewVisibleHeightPrevious == 0) {
                // record the height of the visible area of app the first time
                rootViewVisibleHeightPrevious = visibleHeight;
                return;
            }

            // An unchanged visible height needs no work, and no layout is requested.
            if (rootViewVisibleHeightPrevious == visibleHeight) return;

            // 键盘弹出的时候页面被遮盖住的高度
            int difference = rootViewVisibleHeightPrevious - visibleHeight;
            // Only a change larger than a quarter of the initial height counts as the keyboard
            // opening or closing. Example: usableHeightInit 2000 gives step 500. If the visible
            // height falls from 2200 to 1400, the difference is 800 and the height becomes 1200.
            // If it rises back from 1400 to 2200, the difference is -800 and the height returns to
            // 2000.
            int step = usableHeightInit / 4;
            if (difference > step) {
                parentLayoutParams.height = usableHeightInit - difference;

            }

            if (difference < -step) {
                parentLayoutParams.height = usableHeightInit;
            }

            // Smaller changes still request layout and update the previous height, without
            // altering the container's height.
            mParentView.requestLayout();
            rootViewVisibleHeightPrevious = visibleHeight;
        }
    }
}
