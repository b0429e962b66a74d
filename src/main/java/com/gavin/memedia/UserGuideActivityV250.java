/*
 * Full-screen guide that plays the bundled welcome video and then enters the app. Completion, a
 * playback error or a tap on the skip view all lead to enterApp. enterApp stores true under the
 * guide key in preferences, opens the main screen and finishes; the back key is ignored. onPause
 * and onResume save and restore the playback position.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;

public class UserGuideActivityV250 extends Activity {

    VideoView videoView;
    int startPosition;

    private int pausedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide_v250);

        findViewById(R.id.directly_enter_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });

        // Resource URI for res/raw/welcome in this package.
        String path = "android.resource://" + getPackageName() + "/raw/welcome";
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A positive startPosition seeks to that point on prepare instead of starting
                // playback.
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                } else {
                    mp.start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                enterApp();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                enterApp();
            }
        });
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausedPosition = videoView.getCurrentPosition();
        // The position is clamped to 0, so onResume never passes a negative value to seekTo.
        if (pausedPosition < 0) {
            pausedPosition = 0;
        }
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before any pause, pausedPosition is 0, so the first resume seeks to the start.
        videoView.seekTo(pausedPosition);
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // cannot back
    }

    final void enterApp() {
        String tag = CommonUtils.getUserGuideKey(getApplicationContext());
        PreferencesHelper.putValue(getApplicationContext(), tag, true);
        Navigator.getNavigator(this).openMain(this);
        finish();
    }
}
