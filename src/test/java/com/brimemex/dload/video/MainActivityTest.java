/*
 * Robolectric tests of MainActivity's bottom bar and pager. The icon and text arrays follow the
 * pager's page order. assertSelected checks that exactly one tab is selected, in both icon and
 * text, and that the pager shows that page. The start test also checks that the download folder
 * exists and that the storage permission was requested.
 */
package com.brimemex.dload.video;

import android.Manifest;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AppConstants;
import unnamed.AppTestBase;
import unnamed.BrimeMexFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * Index i is pager page i: online, search, bookmark, downloaded, more.
     */
    private final int[] icons = {R.id.ic_bottom_online, R.id.ic_bottom_search, R.id.ic_bottom_bookmark,
            R.id.ic_bottom_webdownloaded, R.id.ic_bottom_setting};
    private final int[] texts = {R.id.txt_bottom_online, R.id.txt_bottom_search, R.id.txt_bottom_bookmark,
            R.id.txt_bottom_webdownloaded, R.id.txt_bottom_setting};

    private void assertSelected(MainActivity activity, int tab) {
        for (int i = 0; i < icons.length; i++) {
            // Every other tab must be unselected, not only the chosen one.
            assertEquals(i == tab, activity.findViewById(icons[i]).isSelected());
            assertEquals(i == tab, activity.findViewById(texts[i]).isSelected());
        }
        // Selection in the bar and the page in the pager must agree.
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void startShowsFiveTabsWithOnlineSelectedAndAsksForStorage() {
        // setup runs the whole start, through resume, before anything is checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Page 0 is the online tab's fragment.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof BrimeMexFragment);
        assertSelected(activity, 0);
        // The folder exists once setup returns.
        assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.folderPath).isDirectory());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tapAndSwipeSelectExactlyThatTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tapping tab 3, the downloaded tab, moves the pager and selects it.
        activity.findViewById(R.id.ll_bottom_webdownloaded).performClick();
        assertSelected(activity, 3);

        // A swipe ends in the pager's page-change callback.
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertSelected(activity, 1);
        // Arriving by pager shows the search page's home layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_home).getVisibility());
    }
}
