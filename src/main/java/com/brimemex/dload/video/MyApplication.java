/*
 * Sets up process-wide state before any screen opens: attachBaseContext hands the application to
 * ContextHelper, and onCreate initialises StorageManager and an ImageLoader built with
 * displayOptions and four threads. It then installs an AppLock as the lifecycle listener that
 * every BaseActivity reports to.
 */
package com.brimemex.dload.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.brimemex.dload.video.applock.AppLock;
import com.brimemex.dload.video.applock.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.ContextHelper;
import unnamed.ImageLoader;
import unnamed.StorageManager;

public class MyApplication extends MultiDexApplication {
    /**
     * Shared defaults: memory cache only, no disk cache, EXIF ignored, integer downsampling and
     * RGB_565 (2 bytes per pixel rather than 4), with a 100 ms delay before each load.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).delayBeforeLoading(100).cacheInMemory(true)
            .cacheOnDisk(false).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler()).build();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextHelper.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StorageManager.getInstance().init(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.this)
                .defaultDisplayImageOptions(displayOptions).threadPoolSize(4).build();
        ImageLoader.getInstance().init(config);
        BaseActivity.setLifecycleListener(new AppLock());
    }
}
