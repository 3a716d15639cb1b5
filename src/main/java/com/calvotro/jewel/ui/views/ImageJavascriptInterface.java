package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calvotro.jewel.ui.activity.ImageListActivity;

import java.util.ArrayList;

/**
 * The "imagelistener" JavaScript bridge of the article pages: the page script hands over the image
 * links, and a tap on one opens them in ImageListActivity unless the touch was a scroll or a long
 * press (setNotShow(true)).
 */
public class ImageJavascriptInterface {

    private final Context context;
    private final WebView webView;
    private final ArrayList<String> images = new ArrayList<>();
    private volatile boolean notShow;

    public ImageJavascriptInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public void setNotShow(boolean notShow) {
        this.notShow = notShow;
    }

    @JavascriptInterface
    public void clearImages() {
        synchronized (images) {
            images.clear();
        }
    }

    @JavascriptInterface
    public void addImage(String url) {
        synchronized (images) {
            images.add(url);
        }
    }

    @JavascriptInterface
    public void openImagz(final String url) {
        if (notShow) {
            return;
        }
        final ArrayList<String> list;
        synchronized (images) {
            list = new ArrayList<>(images);
        }
        // The bridge is called on the WebView's JavaScript thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                ImageListActivity.start(context, list, url);
            }
        });
    }
}
