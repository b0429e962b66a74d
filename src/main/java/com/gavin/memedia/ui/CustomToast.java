/*
 * A single Toast, with an inflated TextView as its view, is built up front. setText updates that
 * view and shows the toast again, and release cancels it.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.gavin.memedia.R;

/**
 * A toast with the app's own look (layout host_custom_toast) in the middle of the screen; each
 * setText shows the new text until release.
 */
public class CustomToast {
    private final Toast toast;
    private final TextView textView;

    public CustomToast(Context context) {
        // The toast takes the application context, while inflation uses the given context and its
        // theme.
        toast = new Toast(context.getApplicationContext());
        // Inflated with a null parent, and the cast requires the layout's root to be a TextView.
        textView = (TextView) LayoutInflater.from(context).inflate(R.layout.host_custom_toast, null);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public void setText(String text) {
        textView.setText(text);
        toast.show();
    }

    public void release() {
        toast.cancel();
    }
}
