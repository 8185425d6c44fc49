/*
 * Robolectric tests drive SearchFragment inside MainActivity. They cover submitted queries,
 * suggestion popups, search history, trending keyword tags, the page menu, the download button's
 * state per page, the dialogs and DownloadManager requests it leads to, and request interception.
 * start opens the search tab and waits for the fragment's asynchronous loads. The helpers find
 * views, popups and dialogs, and idle the main looper after clicks so posted work runs. load calls
 * the WebViewClient callbacks by hand, and the DeviceRequest shadow is registered for the whole
 * class.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimemex.dload.video.MainActivity;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.WatchVideoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = SearchFragmentTest.DeviceRequest.class)
public class SearchFragmentTest extends AppTestBase {
    /** Takes the folder as a device does for this app (Robolectric's shadow takes only standard ones). */
    @Implements(DownloadManager.Request.class)
    public static class DeviceRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject DownloadManager.Request real;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String type, String path) {
            // The public directory type is treated as a folder under external storage, with path
            // resolved inside it. Returning the real request keeps builder calls chainable.
            setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), type), path);
            return real;
        }
    }

    MainActivity act;
    SearchFragment f;

    <T extends Fragment> T frag(Class<T> c) {
        // Returns the first attached fragment of the class, or null.
        for (Fragment x : act.getSupportFragmentManager().getFragments()) if (c.isInstance(x)) return c.cast(x);
        return null;
    }

    void start() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        act.findViewById(R.id.ll_bottom_search).performClick();
        f = frag(SearchFragment.class);
        // The tags and the history list arrive asynchronously, so tests begin only once tags are
        // shown and the history items are non-null.
        waitUntil(() -> !tags().isEmpty() && f.historyAdapter.getItems() != null);
    }

    View v(int id) {
        return f.getView().findViewById(id);
    }

    static List<View> views(View v, Class<?> c) {
        List<View> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(v);
        // Walks depth-first with each parent before its children, so views come back in layout
        // order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), c));
        return out;
    }

    static void pick(ListView l, Predicate<Object> p) {
        // Clicks the first matching row by position and id, then idles the main looper so the
        // click's posted work completes.
        for (int i = 0; i < l.getCount(); i++) if (p.test(l.getItemAtPosition(i))) {
            l.performItemClick(l, i, l.getItemIdAtPosition(i));
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        fail("no such row");
    }

    ListView popup() {
        // The last root view added to the window manager belongs to the most recently opened popup
        // window.
        List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews();
        List<View> lists = views(roots.get(roots.size() - 1), ListView.class);
        return (ListView) lists.get(0);
    }

    protected static AlertDialog dialog() {
        // Idles first, so a dialog posted to the main thread is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return AppTestBase.dialog();
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    void type(String q) {
        f.searchBox.requestFocus();
        f.searchBox.setText(q);
    }

    void search(String q) {
        type(q);
        v(R.id.img_search).performClick();
        // Done once the query is at the top of the history, which is written asynchronously and
        // kept newest first.
        waitUntil(() -> history().indexOf(q) == 0);
    }

    String searchUrl(String q) {
        // The stored search template, once decoded, is a format string that takes the URI-encoded
        // query.
        return String.format(AppUtils.decodeText(new SettingsStore(act).getUrlSearch()), Uri.encode(q));
    }

    List<String> history() {
        List<String> out = new ArrayList<>();
        for (StatusItem s : f.historyAdapter.getItems()) out.add(s.getMessage());
        return out;
    }

    List<String> tags() {
        List<String> out = new ArrayList<>();
        for (View t : views(v(R.id.id_flowlayout), TextView.class)) out.add(text(t));
        return out;
    }

    View tag(String name) {
        // The clickable tag is the TextView's parent.
        for (View t : views(v(R.id.id_flowlayout), TextView.class)) if (text(t).equals(name)) return (View) t.getParent();
        return null;
    }

    void fill(String... texts) {
        AlertDialog d = dialog();
        List<View> edits = views(d.getWindow().getDecorView(), EditText.class);
        // The texts fill the dialog's EditTexts in layout order; fields beyond the given texts
        // keep their content.
        for (int i = 0; i < texts.length; i++) ((EditText) edits.get(i)).setText(texts[i]);
        click(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void submittedQueryIsSavedAndOpened() {
        start();
        // The search action with an empty box only shows a toast.
        f.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a name or url to search!", ShadowToast.getTextOfLatestToast());
        type("cats");
        f.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A non-empty query hides the home layout and shows the page.
        assertEquals(View.GONE, v(R.id.layout_home).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layout_webview).getVisibility());
        assertTrue(f.webView.getUrl().contains("cats"));
        assertEquals(searchUrl("cats"), f.webView.getUrl());
        search("youtube");
        // The keywords youtube and google open those sites' home pages instead of a search.
        assertEquals("https://www.youtube.com", f.webView.getUrl());
        search("google");
        assertEquals("https://www.google.com/", f.webView.getUrl());
        search("http://127.0.0.1/a");
        // A URL is loaded as it is.
        assertEquals("http://127.0.0.1/a", f.webView.getUrl());
        // History holds every query, newest first.
        assertEquals(Arrays.asList("http://127.0.0.1/a", "google", "youtube", "cats"), history());
    }

    @Test
    public void typingShowsSuggestionsAndAPickedOneIsSearched() throws Exception {
        // The suggestion request is answered on port 80 of the loopback address. The handler reads
        // the q parameter, which the regex expects to follow another parameter. It replies with a
        // JSON array of the query and two completions.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        s.createContext("/complete/search", ex -> {
            String q = ex.getRequestURI().getQuery().replaceAll(".*&q=([^&]*).*", "$1");
            byte[] b = ("[\"" + q + "\",[[\"" + q + " one\",0],[\"" + q + " two\",0]]]").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            start();
            type("cat");
            // Typing alone fetches suggestions, and the popup must list both.
            waitUntil(() -> f.searchBox.isPopupShowing() && f.searchBox.getAdapter().getCount() == 2);
            pick(popup(), "cat two"::equals);
            assertEquals(searchUrl("cat two"), f.webView.getUrl());
            // Picking a suggestion searches it and closes the popup.
            assertFalse(f.searchBox.isPopupShowing());
        } finally {
            s.stop(0);
        }
    }

    View row(int i) {
        RecyclerView r = (RecyclerView) v(R.id.recycler_view_history_search);
        // View holders appear only after layout passes, so this waits for the row.
        waitUntil(() -> r.findViewHolderForAdapterPosition(i) != null);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void historyIsListedNewestFirstAndCanBeSearchedRemovedAndCleared() {
        start();
        // With no history, the history section is hidden.
        assertEquals(View.GONE, v(R.id.layout_search_history).getVisibility());
        search("a");
        search("b");
        search("c");
        // Clearing the search text brings the history section up.
        v(R.id.img_clear_text_search).performClick();
        assertEquals(View.VISIBLE, v(R.id.layout_search_history).getVisibility());
        assertEquals(Arrays.asList("c", "b", "a"), history());
        // Row 1 is b; searching it again moves it to the top rather than adding a duplicate.
        row(1).performClick();
        assertEquals(searchUrl("b"), f.webView.getUrl());
        waitUntil(() -> history().equals(Arrays.asList("b", "c", "a")));
        v(R.id.img_clear_text_search).performClick();
        // Row 1 is now c. Its clear button removes it both from the list and from stored history.
        row(1).findViewById(R.id.btn_clear).performClick();
        assertEquals(Arrays.asList("b", "a"), history());
        assertEquals(2, new SearchHistoryManager(act).getAll().size());
        // txt_clear empties the stored history, and the section hides once the list is empty.
        v(R.id.txt_clear).performClick();
        waitUntil(() -> v(R.id.layout_search_history).getVisibility() == View.GONE);
        assertTrue(new SearchHistoryManager(act).getAll().isEmpty());
    }

    @Test
    public void trendingTagsAreStoredOnceAndKeywordsAddedAndDeleted() {
        start();
        // Twenty-two trending tags are shown on first start and stored.
        assertEquals(22, tags().size());
        assertFalse(new TrendingKeyManager(act).isEmpty());
        // A second activity start finds the stored tags and does not add them again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(22, new TrendingKeyManager(act).getAll().size());

        v(R.id.txt_add).performClick();
        // An empty keyword is refused with a toast.
        fill("");
        assertEquals("Fail. Keyword can not be null!", ShadowToast.getTextOfLatestToast());
        v(R.id.txt_add).performClick();
        // A keyword that already exists is refused as a duplicate.
        fill(tags().get(5));
        assertEquals("Fail! This keyword is exits, please try again.", ShadowToast.getTextOfLatestToast());
        v(R.id.txt_add).performClick();
        fill("Jazz");
        v(R.id.txt_add).performClick();
        fill("Blues");
        waitUntil(() -> tags().size() == 24);
        // New keywords are shown ahead of the stored ones, latest first.
        assertEquals(Arrays.asList("Blues", "Jazz"), tags().subList(0, 2));

        tag("Blues").performClick();
        // Clicking a tag offers Delete and Open search in a list dialog.
        pick(dialog().getListView(), "Delete"::equals);
        waitUntil(() -> tags().size() == 23);
        assertEquals("Jazz", tags().get(0));
        tag("Jazz").performClick();
        pick(dialog().getListView(), "Open search"::equals);
        assertEquals(searchUrl("Jazz"), f.webView.getUrl());
    }

    void menu(int id) {
        v(R.id.img_more).performClick();
        // The popup menu's rows are the MenuItems themselves, matched by id.
        pick(popup(), o -> ((MenuItem) o).getItemId() == id);
    }

    @Test
    public void pageMenuBookmarksReloadsAndGoesHome() {
        start();
        String page = "http://127.0.0.1/page";
        search(page);
        menu(R.id.menu_bookmark);
        // An empty title is refused with a toast.
        fill("");
        assertEquals("Title and url can not be null!", ShadowToast.getTextOfLatestToast());
        menu(R.id.menu_bookmark);
        // The second field of the bookmark dialog is prefilled with the current page URL, so
        // fill("Page") sets only the title.
        assertEquals(page, text(views(dialog().getWindow().getDecorView(), EditText.class).get(1)));
        fill("Page");
        assertEquals("Add bookmark success", ShadowToast.getTextOfLatestToast());
        menu(R.id.menu_bookmark);
        fill("Page");
        // A second bookmark with the same title is refused.
        assertEquals("Fail! Bookmark name is exits, please try again.", ShadowToast.getTextOfLatestToast());
        BookmarkAdapter list = (BookmarkAdapter) ((RecyclerView) frag(BookmarkFragment.class).getView()
                .findViewById(R.id.recycleView)).getAdapter();
        // BookmarkFragment's list is refreshed asynchronously and ends up holding the one stored
        // bookmark.
        waitUntil(() -> list.getItemCount() == 1);
        assertEquals("Page", list.getItems().get(0).getTitle());
        assertEquals(page, list.getItems().get(0).getUrl());

        menu(R.id.menu_reload);
        // Reload reloads the WebView exactly once.
        assertEquals(1, shadowOf(f.webView).getReloadInvocations());
        menu(R.id.menu_home);
        assertEquals(View.VISIBLE, v(R.id.layout_home).getVisibility());
        assertEquals(View.GONE, v(R.id.layout_webview).getVisibility());
        // Home returns to the home layout and hides the page menu button.
        assertEquals(View.GONE, v(R.id.img_more).getVisibility());
    }

    /** A page load as the WebView reports it; returns what the page was given to run. */
    String load(String url) {
        WebView w = f.webView;
        w.loadUrl(url);
        WebViewClient c = shadowOf(w).getWebViewClient();
        // The callbacks are called in the order a real page load reports them.
        c.onPageStarted(w, url, null);
        c.onLoadResource(w, url);
        // If the client loaded a script during these callbacks, it is now the last loaded URL;
        // otherwise this is url itself.
        String script = shadowOf(w).getLastLoadedUrl();
        // Loading url again makes the page, not the script, the WebView's current URL before
        // onPageFinished runs, as it would be during a real load.
        w.loadUrl(url);
        c.onPageFinished(w, url);
        shadowOf(Looper.getMainLooper()).idle();
        return script;
    }

    int color(int res) {
        return ContextCompat.getColor(act, res);
    }

    SearchFragment app() {
        // The fragment registers itself as the JavaScript interface named app.
        return (SearchFragment) shadowOf(f.webView).getJavascriptInterface("app");
    }

    @Test
    public void downloadButtonFollowsSiteAndPageKind() throws Exception {
        // Site display settings are stored before start, and the expectations below depend on
        // them.
        new SettingsStore(RuntimeEnvironment.getApplication()).setShowWeb("0:0:2:0:0:0:0:0:0:0:0:0");
        start();
        int shake = color(R.color.fab_state_shake), hidden = color(R.color.fab_state_hidden);
        // Each row gives a page URL, the expected visibility of the download button and its
        // expected tint. Pages load in sequence and each row is checked after its own load; the
        // facebook story keeps the button hidden with the shake tint.
        Object[][] pages = {{"https://vimeo.com/channels", View.VISIBLE, hidden},
                {"https://www.dailymotion.com/video/x7abcde", View.GONE, hidden},
                {"https://vimeo.com/123", View.VISIBLE, shake},
                {"http://127.0.0.1/page", View.GONE, hidden},
                {"https://vimeo.com/123", View.VISIBLE, shake},
                {"https://m.facebook.com/story.php?id=1", View.GONE, shake}};
        String script = null;
        for (Object[] p : pages) {
            script = load((String) p[0]);
            assertEquals(p[0].toString(), p[1], f.downloadFab.getVisibility());
            assertEquals(p[0].toString(), p[2], f.downloadFab.getBackgroundTintList().getDefaultColor());
        }
        // The last page, the facebook story, was given the inline video script.
        assertEquals(JsScripts.inlineVideoScript, script);
        // The page's script calls the bridge on a thread of its own.
        String link = URLEncoder.encode("http://127.0.0.1/v.mp4", "UTF-8");
        Thread bridge = new Thread(() -> app().processVideo(link));
        bridge.start();
        bridge.join();
        // dialog idles the main looper, so a dialog that the bridge posted is now showing.
        AlertDialog d = dialog();
        // Neutral is Download and positive is Cancel; the negative button, clicked next, opens the
        // player.
        assertEquals("Download", text(d.getButton(AlertDialog.BUTTON_NEUTRAL)));
        assertEquals("Cancel", text(d.getButton(AlertDialog.BUTTON_POSITIVE)));
        // Drops earlier started activities, so the next one read is the one this click starts.
        shadowOf(act).clearNextStartedActivities();
        click(d, AlertDialog.BUTTON_NEGATIVE);
        Intent watch = shadowOf(act).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), watch.getComponent().getClassName());
        // The URL arrives decoded, although the bridge received it encoded.
        assertEquals("http://127.0.0.1/v.mp4", watch.getStringExtra("url"));
    }

    void alert(String message) {
        f.downloadFab.performClick();
        // Each alert case shows its text as the dialog message.
        assertEquals(message, text(dialog().findViewById(android.R.id.message)));
    }

    void download(String link) {
        // The size is fetched before the dialog opens, so this waits for a showing AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = dialog();
        // The server's Content-Length of 2048 bytes is formatted as 2 kB.
        assertEquals("Size : 2 kB", text(d.findViewById(R.id.txt_size)));
        click(d, AlertDialog.BUTTON_POSITIVE);
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest request is the one this dialog enqueued.
        DownloadManager.Request r = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
        assertEquals(Uri.parse(link), shadowOf(r).getUri());
        File to = new File(shadowOf(r).getDestination().getPath());
        // The file lands directly in the app folder under external storage, through
        // DeviceRequest's handling of the destination, and gets an .mp4 name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderPath), to.getParentFile());
        assertTrue(to.getName().endsWith(".mp4"));
    }

    @Test
    public void videoPagesAreShownWithTheirSizeAndDownloadedIntoTheFolder() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            // Every path answers with a length of 2048 and no body, which is enough for the size
            // lookup.
            ex.getResponseHeaders().set("Content-Length", "2048");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        s.start();
        String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        try {
            start();
            load("https://www.youtube.com/watch?v=x");
            // Downloads from that site are refused with a message.
            alert("We no support download video from youtube by google policy!");
            load("https://mobile.twitter.com/u/status/1/video/1");
            // A page that is not a video page asks the user to go to one.
            alert("Go to video page and try again!");
            load("https://www.funnyordie.com/videos/x");
            f.downloadFab.performClick();
            // For this site the button leaves no dialog showing once pending work has settled.
            settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // This page is given the link-scanning script, and until a video is reported the
            // button only alerts.
            assertEquals(JsScripts.linkScanScript, load("https://www.instagram.com/p/abc/"));
            alert("Go to video page and try again!");
            // A plain URL passed to processVideo and an encoded one passed to clicked each become
            // the download target.
            app().processVideo(base + "i.mp4");
            f.downloadFab.performClick();
            download(base + "i.mp4");
            app().clicked(URLEncoder.encode(base + "c.mp4", "UTF-8"));
            f.downloadFab.performClick();
            download(base + "c.mp4");

            String tumblr = base + "vt.tumblr.com/t.mp4?a=1";
            // A URL whose path looks like a direct tumblr video link is offered for download by
            // itself, with no bridge call.
            load(tumblr);
            f.downloadFab.performClick();
            download(tumblr);
            // One request is enqueued for each confirmed download dialog.
            assertEquals(3, shadowOf((DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void youTubeRequestsAreAnsweredWithTheBundledPage() throws Exception {
        start();
        WebViewClient c = shadowOf(f.webView).getWebViewClient();
        // Watch pages are answered with the bundled asset, served as text/html.
        WebResourceResponse r = c.shouldInterceptRequest(f.webView, request("https://m.youtube.com/watch?v=x"));
        assertEquals("text/html", r.getMimeType());
        assertArrayEquals(act.getAssets().open("html/youtube_not_supported.html").readAllBytes(), r.getData().readAllBytes());
        // Other requests are not intercepted.
        assertNull(c.shouldInterceptRequest(f.webView, request("http://127.0.0.1/")));
    }

    static WebResourceRequest request(String url) {
        // The proxy answers every method with the parsed URL, so only getUrl gives a usable
        // result.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
    }
}
