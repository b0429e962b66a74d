/*
 * Loads one URL into a WebView with JavaScript enabled, keeping a loading view up until progress
 * reaches 100. newInstance arguments set the URL, whether page titles replace the fragment's
 * title, and whether a script tag is added after each successful page load. PageClient sends tel:
 * links to the dialer, hides the WebView and shows the host's failure view on errors, and tracks
 * failures in loadFailed. onRetry clears that flag and reloads.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.log.Logger;

public class WebViewFragment extends BaseFragment {

	/**
	 * Builds a javascript: URL that creates a script element with the given src and appends it to
	 * the page's first head element. Loading it runs in the current page.
	 */
	private static final String INJECT_SCRIPT_FORMAT = "javascript:var script=document.createElement('script');script.setAttribute('src','%s');var head = document.getElementsByTagName('head');head[0].appendChild(script);";

	public static final String URL_KEY = "url";
	public static final String EXTRA_RESET_TITLE = "extra_reset_title";
	public static final String EXTRA_INJECT_SCRIPT = "extra_inject_script";
	/**
	 * Package-visible so ProgressChromeClient can read it.
	 */
	boolean resetTitle;
	private static final String TEL_SCHEME = "tel:";
	/**
	 * Set by onReceivedError and cleared only by onRetry. While it is set, onPageFinished keeps
	 * the WebView hidden and skips injection.
	 */
	private boolean loadFailed;

	private boolean injectScript = false;
	private WebView webView;
	LoadingView loadingView;

	private String url;
	private static final String REMOTE_SCRIPT_URL = "https://scripts.example/js_character_exp_mask/kd.js_character_exp_mask";

	public static WebViewFragment newInstance(String url, boolean resetTitle, boolean injectScript) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(URL_KEY, url);
		bundle.putBoolean(EXTRA_RESET_TITLE, resetTitle);
		bundle.putBoolean(EXTRA_INJECT_SCRIPT, injectScript);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, url stays null and the other flags stay false.
			this.url = bundle.getString(URL_KEY);
			this.resetTitle = bundle.getBoolean(EXTRA_RESET_TITLE);
			this.injectScript = bundle.getBoolean(EXTRA_INJECT_SCRIPT);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_aggrement, null);
		webView = (WebView) view.findViewById(R.id.aggrement);
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		loadingView.show();
		webView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= 16) {
			// Stops scripts in file: pages from reaching content of any origin; the setter exists
			// from API 16.
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new PageClient());
		webView.loadUrl(url);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void onRetry() {
		loadingView.show();
		loadFailed = false;
		webView.loadUrl(url);
	}

	private class PageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.info(url);
			boolean handled = false;
			if (url.startsWith(TEL_SCHEME)) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				WebViewFragment.this.startActivity(intent);
				handled = true;
			}
			return handled;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			webView.setVisibility(View.GONE);
			loadFailed = true;
			showHostLoadFailView();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!loadFailed) {
				Logger.debug(url);
				webView.setVisibility(View.VISIBLE);
				// inject content script
				if (injectScript) {
					Logger.debug("common web view inject remote script: " + String.format(INJECT_SCRIPT_FORMAT, REMOTE_SCRIPT_URL));
					webView.loadUrl(String.format(INJECT_SCRIPT_FORMAT, REMOTE_SCRIPT_URL));
				}
			}
		}
	}

}
