/*
 * Shows a centered short toast whose button displays a percentage, with a brightness or volume
 * background. The Toast and its inflated view are created on the first showPercent. They are then
 * reused, each call updating the text and icon and showing again. release cancels the toast and
 * drops the context.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gavin.memedia.R;

public class VolumeToast {
    public static final int TYPE_BRIGHTNESS = 0;
    public static final int TYPE_VOLUME = 1;

    private Context context;
    private Toast toast;
    private Button button;

    public VolumeToast(Context context) {
        this.context = context;
    }

    public void showPercent(int percent, int type) {
        // Building only once means every later call reuses the same Toast and button.
        if(toast == null) {
            toast = new Toast(context);
            View rootView = LayoutInflater.from(context).inflate(R.layout
                    .layout_volume_toast, null);

            button = (Button) rootView.findViewById(R.id.btn_toast);
            toast.setView(rootView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        button.setText(percent + "%");
        // Any type other than TYPE_BRIGHTNESS gets the volume background.
        if(type == TYPE_BRIGHTNESS) {
            button.setBackgroundResource(R.drawable.brightness);
        } else {
            button.setBackgroundResource(R.drawable.volume);
        }

        toast.show();
    }

    /**
     * After this the instance holds no context, so it should not be shown again.
     */
    public void release() {
        if(toast != null) {
            toast.cancel();
            toast = null;
        }

        context = null;
    }
}
