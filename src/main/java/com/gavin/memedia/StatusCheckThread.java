/*
 * Background thread that posts message 6 to the activity's handler, then runs prepareFavoriteFiles
 * and reports the outcome. Status -1 clears isFavoriteDownload on the advert, saves it and reports
 * failure, status 1 reports success, and any other status reports nothing.
 */
package com.gavin.memedia;

class StatusCheckThread extends Thread {
    final VideoH5Activity activity;

    StatusCheckThread(VideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(6));
        int status = activity.prepareFavoriteFiles();
        switch (status) {
            case -1:
                // preparation failed
                activity.advert.isFavoriteDownload = false;
                activity.advert.save();
                activity.notifyFavoriteFail();
                break;
            case 1:
                // files ready
                activity.notifyFavoriteSuccess();
                break;
        }
    }
}
