/*
 * Robolectric tests of the More tab of MainActivity: its menu rows and the download folder row.
 * moreTab builds and sets up the activity, switches to the tab through the bottom bar and returns
 * the MoreFragment's view. It keeps the activity in a, so started intents can be read with next.
 * shows searches a view tree for an exact text.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.dload.video.MainActivity;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.ApplockActivity;
import com.brimemex.dload.video.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensMoreTest extends AppTestBase {

    private static final String STORE = "https://play.google.com/store/apps/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Walks the view tree depth-first and returns true on the first TextView whose whole text
     * matches.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private MainActivity a;

    private View moreTab() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.ll_bottom_setting).performClick();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) {
                return f.getView();
            }
        }
        // Returns null when no MoreFragment is attached after the click.
        return null;
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void menuRowsOpenTheirScreensInOrder() {
        // The stored developer link becomes the id in the More apps store URL.
        new SettingsStore(app).setDevLink("dev1");
        RecyclerView list = moreTab().findViewById(R.id.recycleView);
        String[] names = {"App lock", "Guide", "Rate app", "Share app", "Feedback", "More apps", "About"};
        Intent[] started = new Intent[names.length];
        for (int i = 0; i < names.length; i++) {
            // Rows are clicked in adapter order, and each one's result is read with next before
            // the following row is clicked.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(shows(row, names[i]));
            row.performClick();
            started[i] = next(a);
        }
        assertEquals(ApplockActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(GuideActivity.class.getName(), started[1].getComponent().getClassName());
        // Rate app opens the store details page for this package.
        assertEquals(STORE + "details?id=" + a.getPackageName(), started[2].getDataString());
        // Share app starts a wrapping intent whose EXTRA_INTENT carries the share text, which is
        // the same store link.
        Intent share = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE + "details?id=" + a.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_SENDTO, started[4].getAction());
        assertEquals("mailto", started[4].getData().getScheme());
        assertEquals(STORE + "developer?id=dev1", started[5].getDataString());
        // About starts nothing and shows a dialog instead, checked through the latest dialog.
        assertNull(started[6]);
        View about = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(about, a.getString(R.string.app_name)));
        assertTrue(shows(about, "Version : 1.0"));
    }

    @Test
    public void folderPathShownAndOpenFolderAsksAFileExplorer() {
        View more = moreTab();
        // The shown path is the external storage directory followed by AppConstants.folderPath.
        String path = Environment.getExternalStorageDirectory().getPath() + AppConstants.folderPath;
        assertEquals(path, ((TextView) more.findViewById(R.id.txt_folder)).getText().toString());
        more.findViewById(R.id.view_folder).performClick();
        // With nothing able to open the folder, a toast is shown and no activity starts.
        assertEquals("You're no any file explorer app installed on your device", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(path), "resource/*");
        ResolveInfo explorer = new ResolveInfo();
        explorer.activityInfo = new ActivityInfo();
        explorer.activityInfo.packageName = "files.app";
        explorer.activityInfo.name = "files.app.Browse";
        // Registering a handler for exactly this intent makes it resolvable, so the click now
        // starts it. filterEquals compares action, data, type and the other fields that intent
        // filters match on.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(open, explorer);
        more.findViewById(R.id.view_folder).performClick();
        assertTrue(open.filterEquals(next(a)));
    }
}
