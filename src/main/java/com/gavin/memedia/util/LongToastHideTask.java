/*
 * Releases ToastUtils' shared long toast, if set, and clears the field.
 */
package com.gavin.memedia.util;

final class LongToastHideTask implements Runnable{
    @Override
    public void run() {
        if(ToastUtils.longToast != null) {
            ToastUtils.longToast.release();
            ToastUtils.longToast = null;
        }
    }
}
