/*
 * Shows one web page inside the app. The URL and optional title come from a WebBrowserExtra;
 * without a URL the user sees an error toast and the activity finishes. Otherwise the layout is
 * bound, the back, close and load-failure views share one WebNavClickListener, and the WebView is
 * configured and loaded. Progress and load errors go to WebProgressClient and WebErrorClient,
 * which receive this activity.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gavin.memedia.params.WebBrowserExtra;
import com.gavin.memedia.util.ToastUtils;

/**
 * 应用内网页跳转Activity
 *
 */
public class WebBrowserActivity extends TrackedActivity {
    String pageTitle;
    /**
     * Starts false for each page shown by this activity; the classes given this activity can read
     * and change it.
     */
    boolean hasError = false;
    TextView titleView;
    WebView webView;
    ProgressBar progressBar;

    private final View.OnClickListener clickListener = new WebNavClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            WebBrowserExtra extra = (WebBrowserExtra) intent.getSerializableExtra("web_browser_extra");
            if (extra != null) {
                pageTitle = extra.getTitle();
                url = extra.getUrl();
            }
        }

        // Finishing without a layout leaves webView null, which onDestroy and onBackPressed both
        // allow for.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(this, "页面加载出错...");
            finish();
        } else {
            setContentView(R.layout.activity_web_browser);
            titleView = (TextView) findViewById(R.id.web_page_title);
            findViewById(R.id.web_back_button).setOnClickListener(clickListener);
            findViewById(R.id.web_close_button).setOnClickListener(clickListener);
            findViewById(R.id.load_fail_view).setOnClickListener(clickListener);
            webView = (WebView) findViewById(R.id.web_view);
            progressBar = (ProgressBar) findViewById(R.id.web_page_loading_progress);
            if (!TextUtils.isEmpty(pageTitle)) {
                titleView.setText(pageTitle);
            }
            setupWebView();
            webView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setBackgroundColor(0xFFFFFFFF);
        // Mixed-content mode exists from API 21. Compatibility mode lets an https page show http
        // images and media but not load http scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // The mixed-content setting exists from API 21. Compatibility mode lets an https page show
        // http images and media but keeps it from loading http scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // From API 16, pages loaded from file URLs may reach neither other file URLs nor any other
        // origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.setWebViewClient(new WebErrorClient(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView's resources; the null check covers the path that finished
            // before the layout was set.
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history, and only leaves the activity when there is no
        // page to return to.
        if (webView == null || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

}
