/*
 * Fills the shared plain-text page with an about screen: a two-line heading with the app name and
 * a formatted version string, then a body text from a string resource with the app name filled in.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.memedia.util.CommonUtils;

/**
 * About page: the app's name and version, and what the app is for.
 */
public class AboutUsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_text, container, false);
        TextView heading = (TextView) view.findViewById(R.id.page_heading);
        // getVersionName supplies the value for the about_us_version placeholder, and context is
        // the field inherited from BaseFragment.
        heading.setText(getString(R.string.app_name) + "\n"
                + getString(R.string.about_us_version, CommonUtils.getVersionName(context)));
        heading.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.page_text)).setText(
                getString(R.string.about_us_text, getString(R.string.app_name)));
        return view;
    }
}
