/*
 * Tests the downloaded tab (page 3), which reads videos from MediaStore rows that this class
 * serves from an in-memory SQLite table and creates as real empty files. It covers the storage
 * permission gate, the filter to the app folder, newest-first order, duration and size text,
 * reload on a finished download, tap and play, share, rename rules and delete. Each test creates a
 * fresh provider in @Before and grants storage permission unless it denies it first.
 */
package unnamed;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Video.Media;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.brimemex.dload.video.MainActivity;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsDownloadedTest extends TabsBase {

    /** The MediaStore's video table, as SQLite rows. */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so every provider instance
            // starts with no rows.
            db = SQLiteDatabase.create(null);
            // Columns carry MediaStore's names and no types, which SQLite accepts. Rows get the
            // values video() puts in.
            db.execSQL("CREATE TABLE v(_id INTEGER PRIMARY KEY, _display_name, _data, duration, _size, date_added)");
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The URI is ignored, so every query reads table v.
            return db.query("v", p, s, a, null, null, o);
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            // Appends the new row id. db.insert returns -1 on failure, which gives a URI ending in
            // -1.
            return ContentUris.withAppendedId(u, db.insert("v", null, v));
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return db.delete("v", s, a);
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }
    }

    /**
     * File names are appended straight to this path, as in dir + "old.mp4".
     */
    private final String dir = Environment.getExternalStorageDirectory().getPath() + AppConstants.folderPath;
    private MainActivity a;
    private RecyclerView list;

    @Before
    public void mediaStoreAndPermission() {
        // Registers the provider under the "media" authority, so Media.EXTERNAL_CONTENT_URI
        // resolves to it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes the file and its MediaStore row; returns its path. */
    private static String video(String path, long date) throws Exception {
        // The file is created empty, so the shown "1.5 kB" comes from the _size column (1536 /
        // 1024 = 1.5), and "01:05" comes from duration 65000 ms.
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        ContentValues v = new ContentValues();
        v.put("_display_name", f.getName());
        v.put("_data", path);
        v.put("duration", 65000);
        v.put("_size", 1536);
        v.put("date_added", date);
        app().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        return path;
    }

    /**
     * Sets the fields a and list, then waits until the list shows exactly these names.
     */
    private void open(String... names) {
        a = start();
        list = list(tab(a, 3));
        waitForNames(list, names);
    }

    @Test
    public void listsTheFolderVideosNewestFirstOnceAllowedAndReloadsAfterADownload() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        Fragment f = tab(a, 3);
        // Without permission, the empty message stays GONE even though the list has no rows.
        settle();
        assertEquals(View.GONE, f.getView().findViewById(R.id.layout_empty).getVisibility());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the activity's permission callback directly with the app's request code, as if the
        // user had granted it.
        a.onRequestPermissionsResult(AppUtils.storagePermissionRequest,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForEmpty(f, true);
        assertEquals("You haven't downloaded any video yet", text(f.getView(), R.id.txt_empty));

        video(dir + "old.mp4", 1);
        video(dir + "new.mp4", 2);
        // A video outside the folder and one in a subfolder are both left out of the list.
        video(Environment.getExternalStorageDirectory().getPath() + "/outside.mp4", 3);
        video(dir + "sub/inner.mp4", 4);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitForNames(list, "new.mp4", "old.mp4");
        waitForEmpty(f, false);
        // Row 1 is old.mp4, with date_added 1 below new.mp4's 2.
        assertEquals("01:05", text(row(list, 1), R.id.txt_duration));
        assertEquals("1.5 kB", text(row(list, 1), R.id.txt_size));
    }

    @Test
    public void tapAndPlayOpenThePlayerOnTheFile() throws Exception {
        String path = video(dir + "clip.mp4", 1);
        open("clip.mp4");
        row(list, 0).performClick();
        // A plain tap starts an activity whose "videofilename" extra is the file's full path.
        assertEquals(path, shadowOf(a).getNextStartedActivity().getStringExtra("videofilename"));
        pick(row(list, 0), R.id.menu_play);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        // Launches the player with the intent from the menu to check the path its VideoView was
        // given.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void shareOffersTheFileInAChooser() throws Exception {
        String path = video(dir + "clip.mp4", 1);
        open("clip.mp4");
        pick(row(list, 0), R.id.menu_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesBadNames() throws Exception {
        // The space and brackets in the name are accepted. Only the extension is dropped in the
        // rename field.
        String path = video(dir + "campsite [1].mp4", 1);
        video(dir + "taken.mp4", 2);
        open("taken.mp4", "campsite [1].mp4");
        // Refused in turn: an empty name, a name with "@", and "taken", which clashes with
        // taken.mp4 because the extension is kept.
        String[][] refused = {{"", "Rename Fail! Invalid video name."},
                {"ba@d", "Can not contains other special characters "}, {"taken", "Video name already exists"}};
        for (String[] r : refused) {
            pick(row(list, 1), R.id.menu_rename);
            answer(r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            // Each refusal leaves the file in place and sends no success broadcast.
            assertTrue(new File(path).exists());
        }
        assertEquals(0, broadcasts(AppConstants.actionVideoRenameSuccess));

        pick(row(list, 1), R.id.menu_rename);
        assertEquals("campsite [1]", editText(dialog().getWindow().getDecorView()).getText().toString());
        answer("holiday");
        assertFalse(new File(path).exists());
        // The new name keeps the .mp4 extension. The rename sends exactly one success broadcast.
        assertTrue(new File(dir + "holiday.mp4").exists());
        assertEquals(1, broadcasts(AppConstants.actionVideoRenameSuccess));
        waitForNames(list, "taken.mp4");
    }

    @Test
    public void deleteRemovesTheFileAndItsRowAndAMissingFileDoesNothing() throws Exception {
        String path = video(dir + "clip.mp4", 1);
        // gone.mp4 keeps its row but loses its file, so it is still listed, first because its date
        // is newer.
        new File(video(dir + "gone.mp4", 2)).delete();
        open("gone.mp4", "clip.mp4");
        pick(row(list, 0), R.id.menu_delete);
        // Deleting a row whose file is missing sends no success broadcast.
        assertEquals(0, broadcasts(AppConstants.actionVideoDeleteSuccess));

        // Row 1 is clip.mp4. Its file is removed, one broadcast is sent, and gone.mp4 is left.
        pick(row(list, 1), R.id.menu_delete);
        assertFalse(new File(path).exists());
        assertEquals(1, broadcasts(AppConstants.actionVideoDeleteSuccess));
        waitForNames(list, "gone.mp4");
    }
}
