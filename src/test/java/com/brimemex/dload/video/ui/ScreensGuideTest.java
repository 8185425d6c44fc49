/*
 * Checks that the guide screen shows the guide_steps string in a visible txt_guide.
 */
package com.brimemex.dload.video.ui;

import android.widget.TextView;

import com.brimemex.dload.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensGuideTest extends AppTestBase {

    @Test
    public void guideShowsTheStepsToDownloadAVideo() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView steps = guide.findViewById(R.id.txt_guide);
        // isShown needs the view and all its parents to be visible.
        assertTrue(steps.isShown());
        // The text must equal the string resource exactly.
        assertEquals(guide.getString(R.string.guide_steps), steps.getText().toString());
    }
}
