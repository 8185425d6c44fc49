/*
 * Only inflates the guide layout; as a BaseActivity, its lifecycle still reaches the app lock
 * listener.
 */
package com.brimemex.dload.video.ui;

import android.os.Bundle;

import com.brimemex.dload.video.R;
import com.brimemex.dload.video.applock.BaseActivity;

/**
 * Shows the steps to download a video.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
