/*
 * A SeekBar that ignores user touches until setSeekable(true); while locked, onTouchEvent consumes
 * every event without passing it to SeekBar, so the thumb cannot be dragged, though progress set
 * from code is unaffected.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomSeekbar extends SeekBar {

    private boolean seekable = false;

    public CustomSeekbar(Context context) {
        super(context);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seekable) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }
}
