/*
 * Shows a layout in a translucent full-screen Dialog that closes on a tap, and keeps a boolean
 * preference per key recording that a guide was seen. show never marks the key, so callers check
 * isFirstShow, call show and call markGuideShown themselves.
 */
package com.gavin.memedia.guide;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gavin.memedia.util.PreferencesHelper;

/**
 * A full-screen guide picture shown over a screen once per key; a tap on it closes it.
 */
public class GuideOverlay implements View.OnClickListener {
    private Dialog dialog;

    public static boolean isFirstShow(Context context, String key) {
        // A key never stored reads as false, so isFirstShow is true for any new key.
        return !PreferencesHelper.getValue(context, key, false);
    }

    public static void markGuideShown(Context context, String key) {
        PreferencesHelper.putValue(context, key, true);
    }

    /**
     * context must be an Activity.
     */
    public void show(Context context, int layoutRes) {
        // Replaces any earlier dialog reference without dismissing it, so calling show twice
        // leaves the first dialog open and out of reach of dismiss.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(layoutRes);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The listener sits on the content frame, so a tap anywhere over the layout closes the
        // guide.
        dialog.findViewById(android.R.id.content).setOnClickListener(this);
        dialog.show();
    }

    public void dismiss() {
        // Guards a dismiss before show or a second dismiss after the dialog has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
