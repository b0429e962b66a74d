/*
 * A single Toast, made with empty text on the application context, is reused. setText replaces the
 * text and shows it; show first changes the gravity and duration.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * A reusable text toast: each setText shows the new text in the same toast until release.
 */
public class MessageToast {
    private final Toast toast;

    public MessageToast(Context context) {
        this(context, false);
    }

    public MessageToast(Context context, boolean longToast) {
        toast = Toast.makeText(context.getApplicationContext(), "", longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void setText(String text) {
        toast.setText(text);
        toast.show();
    }

    /**
     * The gravity and duration set here persist, so later setText calls keep them.
     */
    public void show(String text, int gravity, boolean longToast) {
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        setText(text);
    }

    public void release() {
        toast.cancel();
    }
}
