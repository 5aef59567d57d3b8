/*
 * Binds the bridge object to one activity and one web view. Both are set once in the constructor
 * and kept for its lifetime.
 */
package com.velnotix.bubu.components;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The object that the web page reaches as "android".
 */
public final class WebViewJS {
    private final Activity activity;
    private final WebView webView;

    public WebViewJS(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
