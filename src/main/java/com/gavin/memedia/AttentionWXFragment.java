/*
 * Fills the shared plain-text page with one body text: attention_weixin_text with the app name
 * filled in. Unlike the about page, it leaves the heading view untouched.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tells the user how to follow the app's WeChat official account.
 */
public class AttentionWXFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_text, container, false);
        ((TextView) view.findViewById(R.id.page_text)).setText(
                getString(R.string.attention_weixin_text, getString(R.string.app_name)));
        return view;
    }
}
