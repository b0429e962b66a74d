/*
 * When the topic detail reports its first load, runs the downward-gesture page script in the topic
 * list's web view. From KitKat on this uses evaluateJavascript with no result callback. Older
 * versions get the same script through loadUrl.
 */
package com.gavin.memedia;

import android.os.Build;

import com.gavin.memedia.util.TopicScripts;

class WebRefreshCallback extends TopicDetailFragment.FirstStartLoadReceiver {

    final MainActivity activity;

    WebRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstStartLoad() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            activity.topicListView.getRefreshableView().evaluateJavascript(TopicScripts.topicPageScript(
                    TopicScripts.GestureDirection.DOWN), null);
        }else{
            activity.topicListView.getRefreshableView().loadUrl(TopicScripts.topicPageScript(
                    TopicScripts.GestureDirection.DOWN));
        }

    }
}
