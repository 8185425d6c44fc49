/*
 * Gives a VideoView a MediaController, loads the path that getVideoPath returns and starts
 * playback in onCreate. A subclass changes only the source; WatchVideoActivity does this with a
 * url.
 */
package com.brimemex.dload.video.ui;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brimemex.dload.video.R;
import com.brimemex.dload.video.applock.BaseActivity;

/**
 * Plays the downloaded file "videofilename" with media controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getVideoPath());
        videoView.start();
    }

    /**
     * onCreate calls this, so an override can use only the intent and nothing set later.
     */
    protected String getVideoPath() {
        return getIntent().getStringExtra("videofilename");
    }
}
