/*
 * Tests the online tab (page 0) and the page it opens: which sites the show-web setting lists, a
 * tap that opens OnlineWebActivity only with network, and back handling in the web page. It also
 * checks how often a return to home asks for an interstitial, and that the tab banners follow the
 * banner-tab setting read at start.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brimemex.dload.video.MainActivity;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.OnlineWebActivity;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsOnlineTest extends TabsBase {

    @Test
    public void listsFlaggedSitesAndTapOpensThePageOnlyWithNetwork() {
        // With this setting the tab must list exactly Facebook then Dailymotion.
        prefs().setShowWeb("1:2:1");
        MainActivity a = start();
        RecyclerView list = list(tab(a, 0));
        waitForNames(list, "Facebook", "Dailymotion");

        row(list, 1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlineWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.dailymotion.com", open.getStringExtra("urlOpen"));
        assertEquals("Dailymotion", open.getStringExtra("title"));

        offline();
        row(list, 0).performClick();
        // Offline, a tap on row 0 starts nothing and shows the no-connection toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("No Internet connection. Please check and try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageBackGoesBackThenClosesAndTellsTheOnlineTab() {
        // Builds the web page's intent by hand with the same extras the tabs send.
        Intent in = new Intent(app(), OnlineWebActivity.class)
                .putExtra("urlOpen", "https://vimeo.com").putExtra("title", "Vimeo");
        OnlineWebActivity w = Robolectric.buildActivity(OnlineWebActivity.class, in).setup().get();
        WebView web = (WebView) w.findViewById(R.id.webView);
        assertEquals("Vimeo", w.getTitle());
        assertEquals("https://vimeo.com", web.getUrl());

        // While the page can go back, back calls goBack once, keeps the activity open and sends no
        // broadcast.
        shadowOf(web).setCanGoBack(true);
        w.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(w.isFinishing());
        assertEquals(0, broadcasts(AppConstants.actionShowAdsListBackToHome));

        // Once it cannot go back, back finishes the activity and sends the back-to-home broadcast
        // once.
        shadowOf(web).setCanGoBack(false);
        w.onBackPressed();
        assertTrue(w.isFinishing());
        assertEquals(1, broadcasts(AppConstants.actionShowAdsListBackToHome));
    }

    @Test
    public void returnsAskForAnInterstitialOnDueCountsAndTheCountdownCloses() {
        SettingsStore p = prefs();
        p.setAdsItemClicked(0);
        p.setNumberWebToHome(2);
        start();
        boolean[] asked = new boolean[7];
        for (int c = 0; c < asked.length; c++) {
            if (c == 5) p.setAdsItemClicked(1);
            // A new dialog is detected by comparing the shown-dialog count before and after each
            // idled broadcast.
            int shown = ShadowDialog.getShownDialogs().size();
            app().sendBroadcast(new Intent(AppConstants.actionShowAdsListBackToHome));
            shadowOf(Looper.getMainLooper()).idle();
            asked[c] = ShadowDialog.getShownDialogs().size() > shown;
            // After idling, the latest dialog has already closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // With number-web-to-home 2, returns 0, 2, 4 and 6 ask, and setting ads-item-clicked to 1
        // before return 5 leaves that pattern unchanged. The counter rises by one per broadcast,
        // to 7.
        assertArrayEquals(new boolean[]{true, false, true, false, true, false, true}, asked);
        assertEquals(7, p.getCountItemWClicked());
    }

    @Test
    public void tabBannersShowOnlyWithBannerAdsShowTabZero() {
        MainActivity a = start();
        for (int t : new int[]{0, 2, 3}) {
            // By default the banner layout is GONE on tabs 0, 2 and 3.
            assertEquals(View.GONE, tab(a, t).getView().findViewById(R.id.layout_ads_facebook).getVisibility());
        }
        prefs().setBannerAdsShowTab(0);
        // The setting takes effect only on a fresh start, which then puts an AdView first in each
        // tab's banner container.
        a = start();
        for (int t : new int[]{0, 2, 3}) {
            View v = tab(a, t).getView();
            assertEquals(View.VISIBLE, v.findViewById(R.id.layout_ads_facebook).getVisibility());
            assertTrue(((ViewGroup) v.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        }
    }
}
