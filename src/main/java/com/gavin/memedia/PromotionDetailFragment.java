/*
 * Shows a server promotion page in a WebView and lets that page call back into the app.
 * newInstance stores the promotion id and source in arguments, and onCreate reads them.
 * onCreateView finds the views and wires the retry tap. onActivityCreated configures the WebView
 * and starts loading the URL built by buildUrl. The WebView client keeps links on the server host
 * inside the view and sends others to the system. It switches between the loading view, the page
 * and the failure view using the shared loadFailed flag. JSKit is the object that the page's
 * script reaches as appJsObject.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

public class PromotionDetailFragment extends BaseFragment {

    public static final String PROMOTION_ID_KEY = "promotion_id";
    public static final String PROMOTION_SOURCE_KEY = "promotion_source";
    public static final int DEFAULT_PROMOTION_ID = -1;
    private static final String BASE_URL = ServerUrls.getBaseUrl() + "activity/index.do?";
    private static Handler uiHandler = new Handler();
    WebView webView;
    LoadingView loadingView;
    /**
     * Set by onReceivedError and cleared on retry; onPageFinished reveals the WebView only while
     * it is false.
     */
    boolean loadFailed;
    View loadFailView;
    int promotionId = DEFAULT_PROMOTION_ID;
    String promotionSource;

    public static PromotionDetailFragment newInstance(int promotionId, String promotionSource) {
        PromotionDetailFragment fragment = new PromotionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PROMOTION_ID_KEY, promotionId);
        bundle.putString(PROMOTION_SOURCE_KEY, promotionSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, the fields keep their defaults: id -1 and a null source.
            promotionId = bundle.getInt(PROMOTION_ID_KEY);
            promotionSource = bundle.getString(PROMOTION_SOURCE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_detail_promotion, container, false);
        webView = (WebView) view.findViewById(R.id.wv_promotion);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadFailView = view.findViewById(R.id.load_fail_view);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the failure view and the WebView, shows the loading view and
                // reloads; loadFailed is reset so the next onPageFinished can make the page
                // visible again.
                loadFailView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                loadingView.show();

                webView.reload();
                loadFailed = false;
            }
        });
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setWebChromeClient(new PromotionDetailChromeClient(this));
        webView.setWebViewClient(new PromotionWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script calls these methods as appJsObject.<method>(...), which needs JavaScript
        // enabled above.
        webView.addJavascriptInterface(new JSKit(), "appJsObject");
        String url = buildUrl();
        // Example: id 12 appends "&redirectActivityId=12" after the jumpType parameter; the
        // default -1 appends nothing.
        if (promotionId != DEFAULT_PROMOTION_ID) {
            url += ("&redirectActivityId=" + promotionId);
        }
        Logger.debug("url: " + url);
        webView.loadUrl(url);
        loadingView.show();
    }

    private String buildUrl() {
        // BASE_URL already ends in "?", so the first parameter is added without "&". The CHANAL
        // meta-data value supplies sourceId.
        StringBuilder sb = new StringBuilder(BASE_URL);
        sb.append("usersKey=").append(AppUtils.getToken2(context));
        sb.append("&clientId=").append(CommonUtils.getClientId());
        sb.append("&clientCode=").append(AppUtils.getClientCode(context));
        sb.append("&appversion=").append(CommonUtils.getVersionName(context));
        sb.append("&platform=android");
        sb.append("&sourceId=").append(CommonUtils.getMetaDataValue(context, "CHANAL"));
        sb.append("&jumpType=").append(promotionSource);
        return sb.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingView != null) {
            loadingView.hide();
        }
        // The WebView is destroyed along with the view, and every cookie in the process-wide
        // CookieManager is removed, not only this page's cookies.
        webView.destroy();
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.hasCookies()) {
            cookieManager.removeAllCookie();
        }
    }

    public class JSKit {
        /**
         * Lets objects handed this JSKit, such as the posted runnables, reach the enclosing
         * fragment.
         */
        final PromotionDetailFragment fragment = PromotionDetailFragment.this;

        @JavascriptInterface
        public void callAppRewardPage(int rewardKey) {
            Logger.debug("rewardKey:" + rewardKey);
            Navigator.getNavigator(getActivity()).openRewardDetail((Context) getActivity(), rewardKey);
        }

        @JavascriptInterface
        public void callAppSharePage(String url, String imageUrl, String title, String content) {
            Logger.debug("url:" + url + ",imageUrl:" + imageUrl + ",title:" + title + ",content:" + content);
            ShareHelper.createUrlShare(getActivity(), url, imageUrl, title, content).open();
        }

        /**
         * Bridge methods run on a WebView background thread, so this work is posted to uiHandler.
         */
        @JavascriptInterface
        public void callAppLoginWithPromotionID(String redirectActivityId) {
            uiHandler.post(new PromotionDetailLoginRunnable(this));
        }

        @JavascriptInterface
        public void callAppToPromotionRecord() {
            uiHandler.post(new PromotionDetailRecordRunnable(this));
        }

        @JavascriptInterface
        public void callAppToPromotionDetail() {

        }
    }

    private class PromotionWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true below stops the WebView's own handling. Server-host http(s) links
            // load in this view; anything else goes to the system as ACTION_VIEW and is only
            // logged if no app can handle it.
            if (isServerUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Logger.debug("no activity for url: " + url);
                }
            }
            return true;
        }

        private boolean isServerUrl(String url) {
            if (url == null) {
                return false;
            }
            Uri target = Uri.parse(url);
            Uri server = Uri.parse(ServerUrls.getBaseUrl());
            String scheme = target.getScheme();
            String host = target.getHost();
            return scheme != null && host != null
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && host.equalsIgnoreCase(server.getHost());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // loadFailed is set because onPageFinished can still fire after an error and would
            // otherwise show the broken page.
            webView.setVisibility(View.GONE);
            loadFailed = true;
            loadingView.hide();
            loadFailView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading view is hidden on every finish, whether the load succeeded or failed.
            if (loadingView != null) {
                loadingView.hide();
            }
            if (!loadFailed) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }
}
