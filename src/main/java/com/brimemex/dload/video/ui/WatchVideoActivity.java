package com.brimemex.dload.video.ui;

/**
 * Plays the remote video "url" with media controls.
 */
public class WatchVideoActivity extends VideoPlayerActivity {

    @Override
    protected String getVideoPath() {
        return getIntent().getStringExtra("url");
    }
}
