/*
 * Plays one video full screen in a VideoView built in code. The address arrives as an intent extra
 * set by startActivity, and playback starts at once with no controls attached.
 */
package com.apps.voicechat.client.activity.main.line.play.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the video at the given address. */
public class PlayVideoActivity extends Activity {
    private static final String PARAM_VIDEO_URL = "PARAM_VIDEO_URL";

    public static void startActivity(Activity context, String url) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(PARAM_VIDEO_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The extra is read only here, so the activity must be started with PARAM_VIDEO_URL set,
        // as startActivity does.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(PARAM_VIDEO_URL)));
        videoView.start();
    }
}
