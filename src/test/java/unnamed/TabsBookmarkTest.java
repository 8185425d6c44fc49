/*
 * Tests the bookmark tab (page 2) against BookmarkManager's store: its empty message, newest-first
 * order after a reload broadcast, the number and URL columns, a tap that opens OnlineWebActivity
 * only with network, and the row menu's rename checks, confirmed removal and open.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.brimemex.dload.video.MainActivity;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.OnlineWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsBookmarkTest extends TabsBase {

    private static void add(int index, String title) {
        ListItem item = new ListItem();
        item.setIndex(index);
        item.setTitle(title);
        item.setUrl("http://" + title + ".example");
        new BookmarkManager(app()).add(item);
    }

    private static void assertOpens(MainActivity a, String title) {
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlineWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://" + title + ".example", open.getStringExtra("urlOpen"));
        assertEquals(title, open.getStringExtra("title"));
    }

    @Test
    public void listsNewestFirstAndTapOpensTheSiteOnlyWithNetwork() {
        MainActivity a = start();
        Fragment f = tab(a, 2);
        // No bookmarks exist before start, so the tab comes up empty.
        waitForEmpty(f, true);
        assertEquals("You haven't any website bookmark", text(f.getView(), R.id.txt_empty));

        add(1, "old");
        add(2, "new");
        // The tab has already loaded its empty list, and this broadcast makes it read the store
        // again.
        app().sendBroadcast(new Intent(AppConstants.actionReloadBookmark));
        RecyclerView list = list(f);
        // Index 2 ("new") is listed above index 1 ("old").
        waitForNames(list, "new", "old");
        waitForEmpty(f, false);
        // The second row, "old", has stored index 1 but shows "2".
        assertEquals("2", text(row(list, 1), R.id.txt_number));
        assertEquals("http://old.example", text(row(list, 1), R.id.txt_url));

        row(list, 1).performClick();
        assertOpens(a, "old");
        offline();
        row(list, 1).performClick();
        // While offline the tap starts no activity and only shows the toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("No Internet connection. Please check and try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuRenamesRemovesAfterConfirmingAndOpens() {
        // Added before start, so the tab loads them when it is created and needs no reload
        // broadcast.
        add(1, "old");
        add(2, "new");
        MainActivity a = start();
        RecyclerView list = list(tab(a, 2));
        waitForNames(list, "new", "old");

        pick(row(list, 0), R.id.menu_rename);
        // A name of only a space is refused, and the next rename to "old" is refused because that
        // title already exists.
        answer(" ");
        assertEquals("Rename Fail! Invalid a name.", ShadowToast.getTextOfLatestToast());
        pick(row(list, 0), R.id.menu_rename);
        answer("old");
        assertEquals("Rename Fail! Bookmark name is exits, please try again.", ShadowToast.getTextOfLatestToast());
        pick(row(list, 0), R.id.menu_rename);
        answer("newer");
        waitForNames(list, "newer", "old");

        pick(row(list, 0), R.id.menu_remove);
        // The negative button keeps the bookmark. The positive one on row 1 removes "old", which
        // leaves "newer".
        press(AlertDialog.BUTTON_NEGATIVE);
        pick(row(list, 1), R.id.menu_remove);
        press(AlertDialog.BUTTON_POSITIVE);
        waitForNames(list, "newer");
        // Checks the store as well as the list, so the removal is persisted.
        assertEquals(1, new BookmarkManager(app()).getAll().size());

        pick(row(list, 0), R.id.menu_open);
        // Renaming changed only the title: the URL is still the one built from "new".
        assertEquals("http://new.example", shadowOf(a).getNextStartedActivity().getStringExtra("urlOpen"));
    }
}
