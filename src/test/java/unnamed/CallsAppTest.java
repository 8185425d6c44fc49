/*
 * Robolectric tests call assorted app helpers directly: device registration, reading video rows
 * from a media cursor, the URL record store, fragment switching, image load requests, and duration
 * and file size formatting. Each test builds its inputs in place and checks either the helper's
 * return value or a side effect it leaves behind. resetStatics, inherited from AppTestBase, is
 * used together with a second onCreate to stand for a fresh start of the application.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore.Video.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brimemex.dload.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallsAppTest extends AppTestBase {

    @Test
    public void registerSendsNothingOnceAStatusIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // A registration status is already stored, so register is expected to start no work and to
        // leave the status unchanged.
        app.getSharedPreferences("StDevice", 0).edit().putString("RegStatus", "done").commit();
        CountDownLatch release = new CountDownLatch(1);
        // Any call to getPackageName stalls for up to two seconds until release is counted down. A
        // thread that register starts and that reads the package name is therefore still alive
        // when the threads are sampled again right after register returns.
        Context context = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                try {
                    release.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return super.getPackageName();
            }
        };
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        RegistrationHelper.register(context);
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Leaves only the threads that appeared while register ran.
        started.removeAll(before);
        // Frees any stalled thread before the assertions, so a failing check does not leave it
        // blocked.
        release.countDown();
        assertEquals(Collections.emptySet(), started);
        assertEquals("done", RegistrationHelper.getRegStatus(context));
    }

    @Test
    public void readVideosFromCursorSkipsRowsWithoutName() {
        MatrixCursor cursor = new MatrixCursor(new String[]{Media._ID, Media.DISPLAY_NAME, Media.DATA, Media.DURATION, Media.SIZE});
        // Rows with a null or empty display name are dropped. Only the middle row survives, and
        // its columns map to id, title, file name, duration and size as asserted below.
        cursor.addRow(new Object[]{8, null, "/v/b.mp4", 1, 1});
        cursor.addRow(new Object[]{7, "a.mp4", "/v/a.mp4", 65000, 2048});
        cursor.addRow(new Object[]{9, "", "/v/c.mp4", 1, 1});
        List<DownloadedVideo> videos = VideoHelper.readVideosFromCursor(cursor);
        assertEquals(1, videos.size());
        DownloadedVideo video = videos.get(0);
        assertEquals(7, video.getId());
        assertEquals("a.mp4", video.getTitle());
        assertEquals("/v/a.mp4", video.getFileName());
        assertEquals(65000, video.getDuration());
        assertEquals(2048, video.getSize());
        // A null cursor gives an empty list rather than an exception.
        assertTrue(VideoHelper.readVideosFromCursor(null).isEmpty());
    }

    @Test
    public void urlStoreAddsOnceAndIsEmptyAgainAtTheNextStart() throws Exception {
        UrlRecordStore store = StorageManager.getInstance().getStore();
        assertTrue(store.isEmpty());
        assertTrue(store.add("http://127.0.0.1/a"));
        // A second add of the same URL returns false, so add reports whether the URL was new.
        assertFalse(store.add("http://127.0.0.1/a"));
        assertTrue(store.contains("http://127.0.0.1/a"));
        assertFalse(store.contains("http://127.0.0.1/b"));
        assertFalse(store.isEmpty());
        // After statics are reset and the application's onCreate runs again the store is empty, so
        // recorded URLs last for only one run of the application.
        resetStatics();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(StorageManager.getInstance().getStore().isEmpty());
    }

    @Test
    public void showFragmentReplacesWithOrWithoutBackStack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentSwitcher switcher = new FragmentSwitcher(activity, android.R.id.content);
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        switcher.showFragment(first, false);
        // Fragment transactions are committed asynchronously, so pending ones are run before the
        // container is inspected.
        manager.executePendingTransactions();
        assertSame(first, manager.findFragmentById(android.R.id.content));
        // Showing a fragment without the back stack flag adds no back stack entry.
        assertEquals(0, manager.getBackStackEntryCount());
        switcher.showFragment(second, true);
        manager.executePendingTransactions();
        assertSame(second, manager.findFragmentById(android.R.id.content));
        // Popping the entry that the flagged call added restores the first fragment.
        assertTrue(manager.popBackStackImmediate());
        assertSame(first, manager.findFragmentById(android.R.id.content));
    }

    /**
     * A minimal concrete request whose error and delivery callbacks do nothing, so only
     * construction, tagging and the weak target reference are exercised.
     */
    static class Load extends LoadRequest<Object> {
        Load(Object target, Object tag) {
            // Uses the shared ImageLoader, an empty ImageRequest, zero numeric settings and the
            // key "key". The tag passed here decides what getTag returns.
            super(ImageLoader.getInstance(), target, new ImageRequest(), 0, 0, 0, null, "key", tag, false);
        }

        @Override
        void onError() {
        }

        @Override
        void deliver(Bitmap result, ImageLoader.LoadedFrom from) {
        }
    }

    @Test
    public void loadRequestHoldsItsTargetWeaklyAndIsItsOwnTag() throws Exception {
        // The target has no other strong reference, so it can be collected while the request still
        // lives.
        Load load = new Load(new Object(), null);
        assertSame(load, load.getTag());
        Reference<?> collected = null;
        // Runs up to 50 rounds of collection, each waiting 100 ms on the loader's reference queue,
        // which is about five seconds at most.
        for (int i = 0; i < 50 && collected == null; i++) {
            System.gc();
            collected = ImageLoader.getInstance().referenceQueue.remove(100);
        }
        // The reference that gets enqueued carries the request it belongs to.
        assertSame(load, ((LoadRequest.RequestReference<?>) collected).request);
        // Once the target is collected, getTarget returns null.
        assertNull(load.getTarget());
        Object tag = new Object();
        // A non-null tag is returned as given; only a null tag makes the request its own tag.
        assertSame(tag, new Load(null, tag).getTag());
    }

    @Test
    public void durationsAndFileSizesAreFormatted() {
        // 65999 ms is 65 whole seconds, shown as 01:05 with two-digit minutes. The fractional
        // second is dropped, not rounded.
        assertEquals("01:05", DurationFormatter.formatDuration(65999));
        // 3723000 ms is 1 h 2 min 3 s. The hour field is unpadded and does not appear in the
        // 65-second case above.
        assertEquals("1:02:03", DurationFormatter.formatDuration(3723000));
        // Zero and negative sizes both give a bare "0" with no unit.
        assertEquals("0", AppUtils.formatFileSize(0));
        assertEquals("0", AppUtils.formatFileSize(-1));
        // Below 1024 bytes the count is shown whole, with a grouping separator and "B".
        assertEquals("1,023 B", AppUtils.formatFileSize(1023));
        // 1536 / 1024 = 1.5, so one decimal is kept. 2 << 20 is exactly 2 MB and is shown with no
        // decimals.
        assertEquals("1.5 kB", AppUtils.formatFileSize(1536));
        assertEquals("2 MB", AppUtils.formatFileSize(2 << 20));
        // 3L << 30 needs a long, since 3 << 30 overflows int.
        assertEquals("3 GB", AppUtils.formatFileSize(3L << 30));
    }
}
