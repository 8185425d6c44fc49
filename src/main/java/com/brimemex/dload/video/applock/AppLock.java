package com.brimemex.dload.video.applock;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brimemex.dload.video.ui.ApplockActivity;

import unnamed.ActivityLifecycleListener;
import unnamed.SettingsStore;

/**
 * Asks for the PIN when a lock-aware activity is shown after the app started or came back from
 * the background, while a PIN is set; the lock screen itself starts none. It counts the screens
 * between onStart and onStop.
 */
public class AppLock implements ActivityLifecycleListener {

    private static AppLock current;
    private int startedActivities = 0;
    private boolean unlocked = false;

    public AppLock() {
        current = this;
    }

    /**
     * Lets the app go on until it next goes to the background.
     */
    public static void unlock() {
        if (current != null) {
            current.unlocked = true;
        }
    }

    @Override
    public void started(Activity activity) {
        if (startedActivities++ == 0 && !unlocked
                && !activity.getIntent().getBooleanExtra(ApplockActivity.EXTRA_UNLOCK, false)
                && !TextUtils.isEmpty(new SettingsStore(activity).getPin())) {
            Intent intent = new Intent(activity, ApplockActivity.class);
            intent.putExtra(ApplockActivity.EXTRA_UNLOCK, true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void stopped(Activity activity) {
        if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
            unlocked = false;
        }
    }

    @Override
    public void created(Activity activity) {
    }

    @Override
    public void saveState(Activity activity) {
    }

    @Override
    public void resumed(Activity activity) {
    }

    @Override
    public void paused(Activity activity) {
    }

    @Override
    public void destroyed(Activity activity) {
    }
}
