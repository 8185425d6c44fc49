package com.brimemex.dload.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import unnamed.ContextHelper;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfiguration;
import unnamed.ImageScaleType;
import unnamed.StorageManager;

public class MyApplication extends MultiDexApplication {
    /**
     * Built once when the class loads. The Handler binds to the Looper of the thread that loads
     * the class.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .a(true).a(100).b(true)
            .c(false).d(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler()).build();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so that the base context is already attached.
        ContextHelper.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Storage is initialised before the image loader, which uses displayOptions as its
        // default.
        StorageManager.getInstance().init(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.this)
                .defaultDisplayImageOptions(displayOptions).a(4).build();
        ImageLoader.getInstance().init(config);
    }
}
