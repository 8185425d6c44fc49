/*
 * Launches MainActivity with a launcher intent, taps each bottom tab in turn, lets the main looper
 * run, then draws the window's decor view into a bitmap and writes it as PNG. The names array
 * follows the order of the tabs array. Native graphics mode is what gives real pixels. The
 * qualifiers fix a screen of 360 by 640 dp at xhdpi, so 720 by 1280 pixels.
 */
package com.brimemex.dload.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start under Robolectric, the app's host here: launches MainActivity as the launcher does,
 * selects each tab and saves a picture of it under target/screens/. Run with
 * `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An explicit component plus MAIN and LAUNCHER, as the launcher sends it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.brimemex.dload.video", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        int[] tabs = {R.id.ll_bottom_online, R.id.ll_bottom_search, R.id.ll_bottom_bookmark,
                R.id.ll_bottom_webdownloaded, R.id.ll_bottom_setting};
        String[] names = {"online", "search", "bookmark", "downloaded", "more"};
        File dir = new File("target/screens");
        // The result is ignored; an existing folder is fine.
        dir.mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // 20 rounds of 50 ms real sleep and 100 ms of looper time give each tab about 1 s of
            // real time and 2 s of looper time to finish loading.
            for (int n = 0; n < 20; n++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the size of the laid-out decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, i = 0 writes "1-online.png".
            try (FileOutputStream out = new FileOutputStream(new File(dir, (i + 1) + "-" + names[i] + ".png"))) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
