/*
 * Helpers for Robolectric tests that drive MainActivity's tabs: they start the activity, select a
 * ViewPager page and get its fragment, find the fragment's RecyclerView and read row text, pick
 * items from a row's popup menu, fill and confirm the latest dialog, switch the network off and
 * count sent broadcasts. A test usually calls start, then tab, then list, and waits with
 * waitForNames or waitForEmpty before reading rows, because a row has no view until it is bound.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.dload.video.MainActivity;
import com.brimemex.dload.video.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

abstract class TabsBase extends AppTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SettingsStore prefs() {
        return new SettingsStore(app());
    }

    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the activities launched during setup, so that a later getNextStartedActivity
        // returns only what the test's own clicks started.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    static Fragment tab(MainActivity a, int tab) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        // The page is made current first. instantiateItem then returns the adapter's fragment for
        // that position, and getView works on it.
        return (Fragment) pager.getAdapter().instantiateItem(pager, tab);
    }

    static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recycleView);
    }

    /** Waits until the tab's empty message is shown or hidden. */
    static void waitForEmpty(Fragment f, boolean shown) {
        View empty = f.getView().findViewById(R.id.layout_empty);
        // Compares against VISIBLE only, so shown=false is met by both GONE and INVISIBLE.
        waitUntil(() -> (empty.getVisibility() == View.VISIBLE) == shown);
    }

    /** Waits for the list to show exactly these names (txt_name), in order. */
    static void waitForNames(RecyclerView list, String... names) {
        waitUntil(() -> {
            // A count mismatch fails at once, so extra rows fail the check as well as missing
            // ones.
            if (list.getAdapter().getItemCount() != names.length) return false;
            for (int i = 0; i < names.length; i++) {
                // A null row means that position has no bound view yet, so the condition stays
                // false until layout catches up.
                if (row(list, i) == null || !names[i].equals(text(row(list, i), R.id.txt_name))) return false;
            }
            return true;
        });
    }

    static View row(RecyclerView list, int pos) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, for
        // example off screen, and callers must handle that.
        return h == null ? null : h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the row's popup menu and picks the item with this id. */
    static void pick(View row, int itemId) {
        row.findViewById(R.id.menu_item).performClick();
        // Assumes that the popup opened by the menu button is the application's latest popup
        // window and that its content is a ListView of MenuItems.
        ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // Uses the index as both position and id. Every item with a matching id is
                // clicked, and if none matches nothing happens and no error is raised.
                menu.performItemClick(null, i, i);
            }
        }
    }

    /** Types the text into the latest dialog's field and presses its positive button. */
    static void answer(String value) {
        editText(dialog().getWindow().getDecorView()).setText(value);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        // Idles the main looper so that work posted by the button's click handler has run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText editText(View v) {
        // Depth-first search in child order that returns the first EditText found, or null if the
        // tree has none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    static int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            // Calling equals on the action argument means broadcasts with a null action are
            // skipped. The count covers every broadcast the test application has recorded.
            if (action.equals(i.getAction())) n++;
        }
        return n;
    }
}
