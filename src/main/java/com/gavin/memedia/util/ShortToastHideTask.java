/*
 * Releases ToastUtils' shared short toast, if set, and clears the field.
 */
package com.gavin.memedia.util;

final class ShortToastHideTask implements Runnable {
    @Override
    public void run() {
        if(ToastUtils.shortToast != null) {
            ToastUtils.shortToast.release();
            ToastUtils.shortToast = null;
        }
    }
}
