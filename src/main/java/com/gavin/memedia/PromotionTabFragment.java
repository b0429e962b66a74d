/*
 * Tab version of the server promotion WebView page, with a close button and a title-bar link to
 * the prize record. onAttach keeps the context that buildUrl needs, and onCreate reads the
 * promotion id. onActivityCreated wires the host's action button, configures the WebView and
 * starts the load. When a specific promotion id is given, the close button is shown and also takes
 * over the back key through consumesBack. Load failures go to the host's failure view through
 * showHostLoadFailView, and onRetry reloads the page. JSKit is what page script reaches as
 * appJsObject.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

public class PromotionTabFragment extends BaseFragment {

    public static final String PROMOTION_ID_KEY = "promotion_id";
    public static final int DEFAULT_PROMOTION_ID = -1;
    private static final String BASE_URL = ServerUrls.getBaseUrl() + "activity/index.do?";
    private static Handler uiHandler = new Handler();
    WebView webView;
    LoadingView loadingView;
    ImageButton closeButton;
    /**
     * Set in onAttach and read by buildUrl, which runs later, in onActivityCreated.
     */
    Context context;
    private int promotionId = DEFAULT_PROMOTION_ID;
    /**
     * Set on a load error and cleared by onRetry; onPageFinished shows the WebView only while it
     * is false.
     */
    private boolean loadFailed;

    public static PromotionTabFragment newInstance(int promotionId) {
        PromotionTabFragment fragment = new PromotionTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PROMOTION_ID_KEY, promotionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, promotionId stays -1, so no redirect parameter is added and the
            // close button stays hidden.
            promotionId = bundle.getInt(PROMOTION_ID_KEY);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            context = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tab_promotion_v25, container, false);
        webView = (WebView) view.findViewById(R.id.wv_promotion);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        closeButton = (ImageButton) view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new PromotionTabCloseListener(this));
        return view;
    }

    protected void setupTitleBar(TextView titleView, View rightView) {
        rightView.setVisibility(View.VISIBLE);
        // The same view is passed as both the title and the right view, so it gets the record
        // label text, is made visible and takes the record click listener.
        titleView.setText("中奖记录");
        rightView.setOnClickListener(new PromotionTabRecordClickListener(this));
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host's title-bar action button is this page's record link.
        TextView actionButton = (TextView) getActivity().findViewById(R.id.action_button);
        // The host activity's layout must contain action_button as a TextView, otherwise the cast
        // or the setup call fails.
        setupTitleBar(actionButton, actionButton);
        webView.setWebChromeClient(new PromotionTabChromeClient(this));
        webView.setWebViewClient(new PromotionTabWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSKit(), "appJsObject");
        String url = buildUrl();
        // Example: id 12 appends "&redirectActivityId=12" and reveals the close button; the
        // default -1 does neither.
        if (promotionId != DEFAULT_PROMOTION_ID) {
            url += ("&redirectActivityId=" + promotionId);
            showCloseButton();
        }
        Logger.debug("url: " + url);
        webView.loadUrl(url);
        loadingView.show();
    }

    final String buildUrl() {
        // Same query as the detail page but without jumpType. BASE_URL ends in "?", so the first
        // parameter is added without "&".
        StringBuilder sb = new StringBuilder(BASE_URL);
        sb.append("usersKey=").append(AppUtils.getToken2(context));
        sb.append("&clientId=").append(CommonUtils.getClientId());
        sb.append("&clientCode=").append(AppUtils.getClientCode(context));
        sb.append("&appversion=").append(CommonUtils.getVersionName(context));
        sb.append("&platform=android");
        sb.append("&sourceId=").append(CommonUtils.getMetaDataValue(context, "CHANAL"));
        return sb.toString();
    }

    final void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingView != null) {
            loadingView.hide();
        }
        // Destroys the WebView along with the view and removes every cookie in the process-wide
        // CookieManager.
        webView.destroy();
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.hasCookies()) {
            cookieManager.removeAllCookie();
        }
    }

    @Override
    public boolean consumesBack() {
        // A visible close button means a redirected promotion is open. Back then acts as a close
        // tap and is reported as consumed.
        if (closeButton.getVisibility() == View.VISIBLE) {
            closeButton.performClick();
            return true;
        } else {
            return super.consumesBack();
        }
    }

    @Override
    public void onRetry() {
        // The flag is cleared before the reload so the next onPageFinished makes the WebView
        // visible again.
        loadFailed = false;
        webView.reload();
        loadingView.show();
    }

    public class JSKit {
        final PromotionTabFragment fragment = PromotionTabFragment.this;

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

        @JavascriptInterface
        public void callAppLoginWithPromotionID(final String redirectActivityId) {
            // Bridge calls arrive on a WebView background thread, so the UI work is posted to
            // uiHandler together with the id sent by the page.
            uiHandler.post(new PromotionTabLoginRunnable(this, redirectActivityId));
        }

        @JavascriptInterface
        public void callAppToPromotionRecord() {
            uiHandler.post(new PromotionTabRecordRunnable(this));
        }

        @JavascriptInterface
        public void callAppToPromotionDetail() {
            uiHandler.post(new PromotionTabDetailRunnable(this));
        }
    }

    private class PromotionTabWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from handling the link itself. Server-host http(s)
            // links load here; others go to the system via ACTION_VIEW and are only logged if
            // nothing can open them.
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
            // Compares only the scheme and the host, ignoring case, port and path. A null url, or
            // one without a host such as a tel: URI, is not a server URL.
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
            webView.setVisibility(View.GONE);
            // loadFailed stops onPageFinished, which can still fire after an error, from showing
            // the WebView again.
            loadFailed = true;
            showHostLoadFailView();
            loadingView.hide();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingView != null) {
                loadingView.hide();
            }
            if (!loadFailed) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }
}
