/*
 * Keeps a process-wide pool of WebView instances in two static queues, so callers can reuse views
 * instead of building new ones. getWebView moves a view from the available queue to the in-use
 * queue, or creates one through WebViewPagerAdapter when none is free. restoreWebView resets a
 * view and moves it back. initLoad pre-fills the available queue, and forceRestoreAllWebView
 * returns in-use views in bulk. Only getWebView and the two restore methods are synchronized.
 */
package com.calvotro.jewel.ui.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvotro.jewel.ui.adapter.WebViewPagerAdapter;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class WebViewPool {
    private static final String LOG_TAG = "WebViewPool";
    private static Queue<WebView> availableQueue = new ArrayDeque<>();
    private static Queue<WebView> usingQueue = new ArrayDeque<>();
    private static final int POOL_SIZE = 6;
    private static final int INIT_COUNT = 3;

    public WebViewPool() {

    }

    public static void clearPool() {
        availableQueue.clear();
        usingQueue.clear();
    }

    public static void forceRestoreAllWebView() {
        LogHelper1.d(LOG_TAG, "forceRestoreAllWebView : availableQueue size :" + availableQueue.size() + " usingQueue size: " + usingQueue.size());
        // Restores in-use views until the in-use queue is empty or the available queue holds more
        // than POOL_SIZE views; with six available, one more is restored and the loop stops at
        // seven.
        while (usingQueue.peek() != null && availableQueue.size() <= POOL_SIZE) {
            restoreWebView(usingQueue.poll());
        }

        // Views left over once that cap is reached are dropped from tracking rather than returned
        // to the pool.
        usingQueue.clear();
    }

    public static synchronized WebView getWebView(Context ctx) {
        if (ctx == null) {
            return null;
        }

        LogHelper1.d(LOG_TAG, "getWebView : availableQueue size :" + availableQueue.size() + " usingQueue size: " + usingQueue.size());

        // Reuses the oldest available view. Both branches record the returned view as in use, so a
        // later restore can untrack it.
        if (availableQueue.size() > 0) {
            WebView view = availableQueue.remove();
            usingQueue.add(view);
            return view;
        } else {
            // Creates a new view from the application context rather than the caller's context.
            WebView view = WebViewPagerAdapter.getWebView(ctx.getApplicationContext(),null, null);
            usingQueue.add(view);
            return view;
        }
    }

    public static void initLoad(Context context) {
        // Pre-fills only when nothing is available, so each call adds at most INIT_COUNT views.
        if(availableQueue.size() == 0)
        {
            for(int i = 0 ; i < INIT_COUNT; i ++) {
                WebView webView = WebViewPagerAdapter.getWebView(context.getApplicationContext(),null, null);
                availableQueue.add(webView);
            }
        }
        LogHelper1.d(LOG_TAG, "initLoaded : availableQueue size :" + availableQueue.size() + " usingQueue size: " + usingQueue.size());
    }

    public static synchronized void restoreWebView(WebView view) {
        if(view == null)
        {
            return;
        }
        LogHelper1.d(LOG_TAG, "restoreWebView : availableQueue size :" + availableQueue.size() + " usingQueue size: " + usingQueue.size());

        view.scrollTo(0, 0);
        // Replaces the loaded page with an empty document, so the view's old content does not show
        // when it is handed out again.
        view.loadUrl("javascript:document.open();document.close();");

        // Detaches the view so it can be added to a new parent later, since a view that still has
        // a parent cannot be attached elsewhere.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        if (usingQueue.contains(view)){
            usingQueue.remove(view);
        }

        view.stopLoading();

        //remove cache
        view.clearCache(true);
        view.clearHistory();

        view.removeAllViews();

        availableQueue.add(view);
    }

    public static synchronized void restoreWebViewList(List<WebView> views) {
        if(views != null && views.size() > 0)
        {
            for(WebView view : views)
            {
                restoreWebView(view);
            }
        }
    }
}
