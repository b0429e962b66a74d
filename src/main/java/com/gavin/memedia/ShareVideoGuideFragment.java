/*
 * Static page built the same way as SettingForPhoneFragment: the shared fragment_plain_text layout
 * with only page_text set from share_video_guide_text. It makes no request and holds no state.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Steps for sharing a video for points.
 */
public class ShareVideoGuideFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_text, container, false);
        ((TextView) view.findViewById(R.id.page_text)).setText(R.string.share_video_guide_text);
        return view;
    }
}
