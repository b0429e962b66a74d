/*
 * Shows one announcement on the shared plain-text layout. newInstance stores the announcement as a
 * Serializable in the arguments bundle, and onCreateView reads it back under the same key. The
 * heading gets the title and the publish time on two lines, and the body view gets the message
 * body.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.memedia.http.model.reponse.AnnouncementList;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One announcement in full: its title and publish date above the body. Without an announcement
 * the page stays empty.
 */
public class AnnouncementItemFragment extends BaseFragment {

    /**
     * Used by both newInstance and onCreateView; if the two keys differed, the read would return
     * null and the page would stay blank.
     */
    private static final String ANNOUNCEMENT_KEY = "announcement";

    public static AnnouncementItemFragment newInstance(AnnouncementList.Announcement announcement) {
        AnnouncementItemFragment fragment = new AnnouncementItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ANNOUNCEMENT_KEY, announcement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_text, container, false);
        AnnouncementList.Announcement announcement = (AnnouncementList.Announcement) getArguments()
                .getSerializable(ANNOUNCEMENT_KEY);
        if (announcement != null) {
            TextView heading = (TextView) view.findViewById(R.id.page_heading);
            // HH is the 24-hour hour, so an afternoon time shows as 14:05 rather than 02:05.
            heading.setText(announcement.messageTitle + "\n" + new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm", Locale.CHINA).format(announcement.publishDate));
            heading.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.page_text)).setText(announcement.messageBody);
        }
        return view;
    }
}
