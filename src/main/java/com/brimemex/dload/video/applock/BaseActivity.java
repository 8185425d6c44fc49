package com.brimemex.dload.video.applock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.ActivityLifecycleListener;

/**
 * All subclasses share one static listener, and every hook is skipped while it is null. Each
 * hook reports its own stage: onCreate → created, onStart → started, onResume → resumed, onPause →
 * paused, onStop → stopped, onDestroy → destroyed, onSaveInstanceState → saveState.
 */
public class BaseActivity extends AppCompatActivity {

    private static ActivityLifecycleListener lifecycleListener;

    /**
     * Replaces the listener for every activity, including ones already running.
     */
    public static void setLifecycleListener(ActivityLifecycleListener listener) {
        lifecycleListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null)
            lifecycleListener.created(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null)
            lifecycleListener.started(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleListener != null)
            lifecycleListener.resumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleListener != null)
            lifecycleListener.paused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleListener != null)
            lifecycleListener.stopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleListener != null)
            lifecycleListener.destroyed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (lifecycleListener != null)
            lifecycleListener.saveState(this);
    }

}
