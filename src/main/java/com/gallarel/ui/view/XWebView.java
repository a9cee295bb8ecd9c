/*
 * A Tencent X5 WebView that configures itself when built: it enables JavaScript, DOM storage, zoom
 * and file access, allows mixed content in compatibility mode, and turns on an app cache in the
 * app's cache directory. It also installs a client that opens every navigated URL in this same
 * view. Only the two-argument constructor used for layout inflation is provided.
 */
package com.gallarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯浏览器包装类
 */
public class XWebView extends WebView {

    public XWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        this.setWebViewClient(new WebViewClient());
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setDomStorageEnabled(true);
        // The mode constant comes from android.webkit and is passed to the Tencent settings
        // object.
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAppCacheEnabled(true);
    }

    class WebViewClient extends com.tencent.smtt.sdk.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            // Loading the URL here and returning true keeps link navigation inside this view.
            view.loadUrl(url);
            return true;
        }
    }

}
