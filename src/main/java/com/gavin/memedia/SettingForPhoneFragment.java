/*
 * Static page that inflates the shared fragment_plain_text layout and sets only its page_text from
 * a string resource. It has no loading, state or click handling of its own, so nothing changes
 * after the view is built.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tells which phone settings keep the videos downloading; the host's right button opens them.
 */
public class SettingForPhoneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_text, container, false);
        ((TextView) view.findViewById(R.id.page_text)).setText(R.string.setting_for_phone_text);
        return view;
    }
}
