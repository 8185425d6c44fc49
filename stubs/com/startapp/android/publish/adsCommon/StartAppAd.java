// Stand-in for the ad SDK: ad networks are not rebuilt here. Only the members the app calls.
// Answers every load later, on the main thread, with no fill; showAd reports adNotDisplayed.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Ad ad = new Ad("No fill");

    public StartAppAd(Context context) {
    }

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    public void loadAd(final AdEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(ad);
                }
            }
        });
    }

    public void showAd(final AdDisplayListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adNotDisplayed(ad);
                }
            }
        });
    }
}
