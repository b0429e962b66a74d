/*
 * An EditText that hands the back key to an optional listener before the input method sees it.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CatchBackKeyEditText extends EditText {
    private OnBackKeyListener backKeyListener;

    public void setBackKeyListener(OnBackKeyListener listener) {
        this.backKeyListener = listener;
    }

    public CatchBackKeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so while a listener is set the input method never
        // receives back. The listener fires for both the press and the release event.
        if (KeyEvent.KEYCODE_BACK == keyCode && backKeyListener != null) {
            backKeyListener.onBackKey();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackKeyListener {
        void onBackKey();
    }
}
