/*
 * Robolectric tests of MainActivity's back handling and exit dialog, of the update dialog that the
 * "strVersionApp" extra drives, and of the app lock with ApplockActivity. The lock tests drive
 * each lifecycle by hand: lockRequest sends a screen to the background and brings it back, while
 * open and close stack an ApplockActivity over another screen in Android's order. The count of
 * started screens in AppLock then moves as it does in the app. next, from AppTestBase, skips the
 * permission requests.
 */
package com.brimemex.dload.video;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.dload.video.applock.BaseActivity;
import com.brimemex.dload.video.ui.ApplockActivity;
import com.brimemex.dload.video.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLifecycleListener;
import unnamed.AppConstants;
import unnamed.AppTestBase;
import unnamed.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensMainTest extends AppTestBase {

    /**
     * The package name is appended to this to build the expected store page.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> main(Intent intent) {
        // A null intent lets Robolectric use its default launch intent.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void backGoesBackInSearchPageThenHomeThenExitDialog() {
        MainActivity a = main(null).get();
        a.findViewById(R.id.ll_bottom_search).performClick();
        TextView box = a.findViewById(R.id.auto_text);
        box.requestFocus();
        // The shadow WebView loads nothing, so the two history entries are pushed by hand.
        box.setText("http://127.0.0.1/a");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView web = a.findViewById(R.id.webView);
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");

        // The first back goes one entry back in the web view.
        a.onBackPressed();
        assertEquals("http://127.0.0.1/a", web.getUrl());
        // The second back leaves the web page for the search home layout, with no dialog yet.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_home).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_webview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_more).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // A third back on the home layout opens the exit dialog.
        a.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button opens this app's store page and does not finish.
        assertEquals(STORE + a.getPackageName(), next(a).getDataString());
        assertFalse(a.isFinishing());

        // On the bookmark tab, one back shows the dialog at once; positive finishes.
        a.findViewById(R.id.ll_bottom_bookmark).performClick();
        a.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // After a rotation, back reaches the search page that the pager shows.
        ActivityController<MainActivity> turned = main(null).recreate();
        turned.get().findViewById(R.id.ll_bottom_search).performClick();
        turned.get().onBackPressed();
        // One back from the rebuilt search tab goes straight to the dialog.
        assertTrue(dialog().isShowing());
    }

    /**
     * The extra is split on semicolons; the tests use it as code, package, title, description and
     * icon url.
     */
    private MainActivity start(String versionInfo) {
        Intent intent = new Intent(app, MainActivity.class);
        if (versionInfo != null) {
            intent.putExtra("strVersionApp", versionInfo);
        }
        return main(intent).get();
    }

    @Test
    public void updateDialogShowsAppAndOkOpensItsStorePageAndForcesExit() {
        // The dialog comes only after background work reaches the main thread, so the test waits
        // for it.
        MainActivity a = start("5;com.example.other;Other app;Try it;http://127.0.0.1:9/i.png");
        waitUntil(() -> dialog() != null);
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("New App", ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Other app", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Try it", ((TextView) d.findViewById(R.id.tvDescription)).getText().toString());
        assertNotNull(((ImageView) d.findViewById(R.id.imageView)).getDrawable());
        // Not cancelable: only the button closes it.
        assertFalse(shadowOf(d).isCancelable());

        // MainActivity's receiver would end the JVM on actionForce.
        shadowOf(app).clearRegisteredReceivers();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK opens the store page of the package named in the extra, not this app's.
        assertEquals(STORE + "com.example.other", next(a).getDataString());
        // The broadcast is still recorded with no receivers registered.
        assertEquals(AppConstants.actionForce, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Empty trailing fields count, so this one shows too.
        start("6;com.example.next;Next app;;");
        // settle gives the second start time for its background work to finish.
        settle();
        assertEquals("Next app", ((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void noUpdateDialogForCodeZeroOrNoExtra() {
        // Both starts share one settle, so a null latest dialog covers both cases.
        start("0;com.example.other;Other app;Try it;icon");
        start(null);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private Intent lockRequest(ActivityController<?> shown) {
        // Background and back: the count in AppLock goes 1, 0, 1, so started() decides whether to
        // ask. The result is null if nothing was started.
        shown.pause().stop().restart().resume();
        return next(shown.get());
    }

    private ApplockActivity pin(Intent intent, String pin, int button) {
        // Builds the lock screen, types the PIN and taps the button in one call.
        return enter(Robolectric.buildActivity(ApplockActivity.class, intent).setup(), pin, button).get();
    }

    private ActivityController<ApplockActivity> enter(ActivityController<ApplockActivity> screen, String pin, int button) {
        ((EditText) screen.get().findViewById(R.id.edt_pin)).setText(pin);
        // The tap reaches ApplockActivity.onClick.
        screen.get().findViewById(button).performClick();
        return screen;
    }

    /** Shows a screen over another, as Android orders the two lifecycles. */
    private ActivityController<ApplockActivity> open(ActivityController<?> below, Intent intent) {
        // The new screen starts before the one below stops, so the count goes 1, 2, 1 and never
        // reaches 0, which would reset the unlock.
        below.pause();
        ActivityController<ApplockActivity> screen = Robolectric.buildActivity(ApplockActivity.class, intent).setup();
        below.stop();
        return screen;
    }

    /** Closes a finishing screen and shows the one below it again. */
    private void close(ActivityController<ApplockActivity> screen, ActivityController<?> below) {
        assertTrue(screen.get().isFinishing());
        screen.pause();
        // The screen below starts again before the top one stops, so the count again goes 1, 2, 1.
        below.restart().resume();
        screen.stop().destroy();
        // Closing the screen must not start anything.
        assertNull(next(screen.get()));
    }

    @Test
    public void lockAsksForPinOnReturnUntilTheRightPinOrTurnedOff() {
        ActivityController<MainActivity> main = main(null);
        // No PIN is set yet, so coming back asks nothing.
        assertNull(lockRequest(main));
        Intent settings = new Intent(app, ApplockActivity.class);
        // " " trims to empty, so the settings screen stays open.
        ActivityController<ApplockActivity> set = enter(open(main, settings), " ", R.id.btn_ok);
        assertFalse(set.get().isFinishing());
        assertEquals("PIN can not be empty", ShadowToast.getTextOfLatestToast());
        // "1234" stores the PIN and finishes.
        close(enter(set, "1234", R.id.btn_ok), main);

        // With a PIN set, coming back now asks for it.
        Intent ask = lockRequest(main);
        assertEquals(ApplockActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<ApplockActivity> lock = open(main, ask);
        // A wrong PIN keeps the lock screen.
        assertFalse(enter(lock, "9999", R.id.btn_ok).get().isFinishing());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        close(enter(lock, "1234", R.id.btn_ok), main);

        // Home from the settings screen and back: the lock screen comes over it, and Home from
        // the lock screen and back starts no second one.
        set = open(main, settings);
        // Going to the background reset the unlock, so coming back to the settings screen asks
        // again.
        ask = lockRequest(set);
        // The request carries the extra that marks the lock screen.
        assertTrue(ask.getBooleanExtra(ApplockActivity.EXTRA_UNLOCK, false));
        lock = open(set, ask);
        // The lock screen's own intent has EXTRA_UNLOCK, so its start asks nothing.
        assertNull(lockRequest(lock));
        close(enter(lock, "1234", R.id.btn_ok), set);

        // Empty text with lock off stores an empty PIN.
        close(enter(set, "", R.id.btn_lock_off), main);
        // After that, coming back asks nothing.
        assertNull(lockRequest(main));
    }

    @Test
    public void lockAsksAtStartHoldsOnBackAndNotAfterRotation() {
        // The PIN is stored before MainActivity starts, so its first start asks.
        new SettingsStore(app).setPin("1234");
        ActivityController<MainActivity> main = main(null);
        Intent ask = next(main.get());
        assertTrue(ask.getBooleanExtra(ApplockActivity.EXTRA_UNLOCK, false));
        ApplockActivity lock = Robolectric.buildActivity(ApplockActivity.class, ask).setup().get();
        // The lock screen offers no way to turn the lock off.
        assertEquals(View.GONE, lock.findViewById(R.id.btn_lock_off).getVisibility());
        // Back moves the task away and does not finish the screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        // A right PIN calls AppLock.unlock.
        pin(ask, "1234", R.id.btn_ok);
        // During a configuration change stopped() keeps the unlock, so the rebuilt screen is not
        // asked.
        main.recreate();
        assertNull(next(main.get()));
    }

    @Test
    public void baseActivityHooksReachTheListenerAsDocumented() {
        final List<String> calls = new ArrayList<>();
        // A Proxy records the name of each listener method called.
        BaseActivity.setLifecycleListener((ActivityLifecycleListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ActivityLifecycleListener.class},
                (proxy, m, args) -> calls.add(m.getName())));
        // Takes a plain BaseActivity subclass through its whole lifecycle.
        Robolectric.buildActivity(GuideActivity.class).create().start().resume().pause()
                .saveInstanceState(new android.os.Bundle()).stop().destroy();
        // saveState falls between paused and stopped in this order.
        assertEquals(List.of("created", "started", "resumed", "paused", "saveState", "stopped", "destroyed"), calls);
    }
}
