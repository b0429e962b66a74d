/*
 * Releases the shared custom toast in ToastUtils, if set, and clears its field.
 */
package com.gavin.memedia.util;

final class CustomToastHideTask implements Runnable {
    @Override
    public void run() {
        if(ToastUtils.customToast != null) {
            ToastUtils.customToast.release();
            ToastUtils.customToast = null;
        }
    }
}
