/*
 * Reads CommonWebViewExtra from the intent each time it is needed: once to build the fragment and
 * once for the title. The extra must be present, because both calls use it without a check.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.CommonWebViewExtra;

/**
 * Hosts {@link WebViewFragment} for common_webview_extra: its type is the title's string resource,
 * showTitle lets the page title replace it and showShare injects the page's mask script.
 */
public class CommonWebViewActivity extends BaseFragmentActivity {

    private CommonWebViewExtra getExtra() {
        return (CommonWebViewExtra) getIntent().getSerializableExtra(CommonWebViewExtra.KEY);
    }

    @Override
    protected BaseFragment initTitleBar() {
        CommonWebViewExtra extra = getExtra();
        return WebViewFragment.newInstance(extra.getUrl(), extra.isShowTitle(), extra.isShowShare());
    }

    @Override
    protected int getTitleResId() {
        return getExtra().getType();
    }
}
