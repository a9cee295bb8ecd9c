/*
 * Shows either a web page from the "url" extra or an HTML string from the "httpData" extra in an
 * XWebView. The url is used when both are given, and with neither the screen shows a toast and
 * closes. The title comes from the "title" extra, or from the page's own title when that extra is
 * empty. The back key moves back through the page history before it closes the screen.
 */
package com.gallarel.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.view.XWebView;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.utils.StringUtil;

/**
 * 网页显示界面
 */

public class WebViewActivity extends BaseActivity {

    private String mTitle;
    private String mUrl;
    private String mHttpData;

    private XWebView mWebView;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_terms_service;
    }

    protected void init(Bundle savedInstanceState) {
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        mHttpData = getIntent().getStringExtra("httpData");

        // Both extras must be empty for the screen to close here; either one alone is enough to
        // load content.
        if (!StringUtil.checkStringNoNull(mUrl) && !StringUtil.checkStringNoNull(mHttpData)) {
            toast(R.string.string_10139);
            finish();
        } else {
            setTitle(mTitle);
            mWebView = v.getView(R.id.webView);
            mWebView.setWebChromeClient(new WebChromeClient());

            if (StringUtil.checkStringNoNull(mUrl)) {
                mWebView.loadUrl(mUrl);
            } else if (StringUtil.checkStringNoNull(mHttpData)) {
                // With a base URL the data is taken as it is, not as URL-encoded text.
                mWebView.loadDataWithBaseURL(null, mHttpData, "text/html", "UTF-8", null);
            }
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always handled here: it goes back one page while there is history, and
        // otherwise it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

        @Override
        public void onReceivedTitle(WebView webView, String webTitle) {
            super.onReceivedTitle(webView, webTitle);
            // A title passed in the intent takes priority; the page title is used only when none
            // was given.
            if (!StringUtil.checkStringNoNull(mTitle)) {
                setTitle(webTitle);
            }
        }
    }
}
