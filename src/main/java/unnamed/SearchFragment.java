/*
 * Runs a search box, a home screen of trending keyword tags and search history, and an embedded
 * WebView browser in one fragment; typed text is loaded as a URL or substituted into a search URL
 * template from settings. Each resource a page loads makes PageWebViewClient test the page URL
 * against a list of video hosts, gated per site by a colon-separated settings string; this shows
 * or hides the download button and can inject scripts that call back into clicked or processVideo.
 * Pressing the button routes by URL to a background fetch of one link or a quality list, then a
 * confirmation dialog, then a DownloadManager enqueue. Suggestions are fetched on a worker thread
 * and reach the dropdown through suggestionHandler, while uiHandler carries button-state messages
 * off the JavaScript bridge thread. Interstitials are counted per return to the home screen, and
 * broadcasts reload the history and tag lists.
 */
package unnamed;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.WatchVideoActivity;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the click listener for the search, clear, more and download views and the focus
 * listener for the search box; its getLayoutResId and initViews overrides supply the layout and
 * wiring.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private InputMethodManager inputMethodManager;
    /**
     * homeLayout and webLayout are shown alternately: openUrl, the clear button, the Home menu
     * item and handleBack each make one VISIBLE and the other GONE.
     */
    private View webLayout, homeLayout;
    WebView webView;
    private ProgressBar progressBar;
    FloatingActionButton downloadFab;
    private ImageView moreButton;
    ImageView clearButton;

    private SettingsStore prefs;

    AutoCompleteTextView searchBox;
    /**
     * Text that performSearch opens; written by the text watcher while the box has focus, and
     * directly by tag, history and suggestion clicks and by resetSearch.
     */
    private String searchQuery = "";
    /**
     * Page URL captured when the download button is pressed, and read again by the video dialog's
     * buttons.
     */
    String currentUrl;
    String sourceUrl = "";
    /**
     * URL of the last page that finished loading; processVideo uses it to choose between the watch
     * dialog and the post-page path, and while it is still "" neither branch matches.
     */
    private String pageUrl = "";
    /**
     * Per-site flags split on ':' from prefs.getShowWeb(); onLoadResource reads index 0 to 11 for
     * its twelve host branches in order, and a value of "2" turns the download button off for that
     * host.
     */
    private String[] siteSettings = null;

    /**
     * videoUrl, videoTitle and videoFileSize are filled by prepareVideo; the size is probed over
     * the network, so it is known only once that call returns.
     */
    private String videoUrl = null;
    private String videoTitle = null;
    private int videoFileSize = 0;
    ProgressDialog loadingDialog;
    /**
     * One task of each kind is tracked so that a new request can cancel the earlier one of the
     * same kind.
     */
    BackgroundTask videoTask, listTask;
    /**
     * Id returned by the latest DownloadManager enqueue.
     */
    private long downloadId;

    /**
     * Video last reported by an injected page script; startVideoDownload shows it on post and
     * tweet-video pages, and initFab replaces it with a fresh empty item.
     */
    ItemDetails currentVideo;

    /**
     * Message 1 resets the button and currentVideo, message 2 shakes the button; these are posted
     * from the JavaScript bridge thread and the web client, so the view changes run on the
     * handler's thread.
     */
    private final Handler uiHandler = new SearchHandler(this);

    /**
     * Site ids handed to VideoHelper; fetchVideoList compares the id against siteVimeo and
     * siteDailymotion only.
     */
    public int siteFunnyOrDie = 1;
    public int siteLiveLeak = 2;
    public int siteVShow = 3;
    public int siteFlipagram = 4;
    public int siteVimeo = 5;
    public int siteVuclip = 6;
    public int siteDailymotion = 7;
    public int siteTune = 8;

    private ListView qualityList;

    /**
     * Created again on each showQualityDialog, backing the list inside that dialog.
     */
    private VideoWebAdapter videoListAdapter;

    //trending
    private TagFlowLayout tagLayout;
    private LayoutInflater layoutInflater;
    private ArrayList<ResultInfo> trendingList;
    private FlowTagAdapter<ResultInfo> tagAdapter;
    private TrendingKeyManager trendingStore;
    /**
     * Seeded into the trending store, 22 entries in this order, only when the store is empty.
     */
    private String[] defaultTags = {"Bank Account", "eminem", "los temerarios", "prince", "Kendrick Lamar", "Younger Now",
            "Slow hands", "Lady GaGa", "maroon 5", "Rock", "Selena gomez", "Taylor swift", "Katy Perry", "Sia", "Adele",
            "Michael Jackson", "The Beatles", "Garth Brooks", "Elvis Presley", "Led Zeppelin", "Eagles", "Billy Joel"};
    private TextView addTagText;

    //history
    private View historyLayout;
    private RecyclerView historyRecycler;
    private SearchHistoryManager historyDb;
    ArrayList<StatusItem> historyList;
    SearchHistoryAdapter historyAdapter;
    private TextView clearHistoryText;

    /**
     * Registered in registerReceivers and unregistered in onDestroy; the tag menu's Delete sends
     * actionReloadTrending, which lands here and calls loadTrending.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConstants.actionSearchHistoryNull.equals(action)) {
                loadHistory();
            } else if (AppConstants.actionReloadTrending.equals(action)) {
                loadTrending();
            }
        }
    };

    /**
     * Kept in a field so the previous interstitial can be destroyed before a new one is created.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built once in initViews and shown while an interstitial loads, so it must exist before
     * maybeShowAd can run.
     */
    private AlertDialog countdownDialog;
    private View adsLayout;
    private AdView bannerAd;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; the
     * suggestion worker posts here, and only the value 0 under "message1" means suggestionList is
     * ready to show.
     */
    final Handler suggestionHandler = new Handler() {
        public void handleMessage(Message msg) {
            int message = msg.getData().getInt("message1");
            if (message == 0) {
                showSuggestions();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.search_fragment;
    }

    @Override
    protected void initViews(View view) {
        homeLayout = view.findViewById(R.id.layout_home);
        webLayout = view.findViewById(R.id.layout_webview);
        moreButton = (ImageView) view.findViewById(R.id.img_more);
        moreButton.setOnClickListener(this);
        view.findViewById(R.id.img_search).setOnClickListener(this);
        clearButton = (ImageView) view.findViewById(R.id.img_clear_text_search);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        // One InputMethodManager serves every place that hides the soft keyboard.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchBox = (AutoCompleteTextView) view.findViewById(R.id.auto_text);
        // With a threshold of 1 the dropdown may open after the first typed character.
        searchBox.setThreshold(1);
        searchBox.setDropDownVerticalOffset(2);
        searchBox.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        searchBox.setHint("Search or enter url");
        searchBox.setOnFocusChangeListener(this);
        // Each edit cancels the pending suggestion task and starts a new one, so typing "abc"
        // starts three tasks and only the result for "abc" is published.
        searchBox.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits made while the box has focus update searchQuery and fetch
                // suggestions; callers that use setText at other times set searchQuery themselves.
                if (searchBox.hasFocus()) {
                    searchQuery = s.toString();
                    if (suggestionTask != null) {
                        suggestionTask.setCancelled(true);
                        suggestionTask = null;
                    }
                    if (!TextUtils.isEmpty(searchQuery)) {
                        clearButton.setVisibility(View.VISIBLE);
                        startSuggestionTask(searchQuery);
                    } else {
                        // An empty box hides the clear button and starts no task; the cancel above
                        // has already stopped any result for the earlier text.
                        clearButton.setVisibility(View.GONE);
                    }
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // prefs must be set here because initTrending, openUrl, the site flags and the ad setup
        // below all read it.
        prefs = new SettingsStore(activity);
        // Any editor action, Enter or the keyboard's search key, hides the keyboard and runs the
        // search; returning true consumes the event.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                if (!TextUtils.isEmpty(searchQuery)) {
                    performSearch();
                } else {
                    Toast.makeText(activity, "Please enter a name or url to search!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the scripts injected in onLoadResource and for the "app" bridge
        // they call.
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        // A scale of 1 together with the wide viewport makes pages open zoomed out to the screen
        // width.
        webView.setInitialScale(1);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);

        // From API 21 the call is direct; on older levels the method is looked up by reflection,
        // and if it isn't found the exception is logged and the WebView keeps its default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else {
            try {
                Method m = WebSettings.class.getMethod("setMixedContentMode", int.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            } catch (Exception e) {
                Log.e("WebSettings", "Error calling setMixedContentMode: " + e.getMessage(), e);
            }
        }

        // Feeds the 0 to 100 load progress into the bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        // Lets page scripts call this fragment's @JavascriptInterface methods, clicked and
        // processVideo, through the name "app"; those calls arrive on a bridge thread, not the UI
        // thread.
        webView.addJavascriptInterface(this, "app");
        webView.setWebViewClient(new PageWebViewClient());

        progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        // The bar stays hidden until onPageStarted shows it.
        hideProgress();

        downloadFab = (FloatingActionButton) view.findViewById(R.id.fab_down);
        downloadFab.setOnClickListener(this);
        // Sets the neutral tint and an empty currentVideo before any page loads; the button stays
        // GONE until a supported host shows it.
        initFab();
        downloadFab.setVisibility(View.GONE);

        initTrending(view);
        initHistory(view);

        createCountdownDialog();
        registerReceivers();
        // An empty string just shows the home layout and loads nothing.
        openUrl("");

        try {
            // If reading or splitting the setting throws, the trace is printed and siteSettings
            // stays null.
            siteSettings = prefs.getShowWeb().split(":");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initAds(view);
    }

    /**
     * Cancels the pending suggestion task so a late result can't reopen the dropdown over the
     * loading page, then hands searchQuery to openUrl.
     */
    private void performSearch() {
        if (suggestionTask != null) {
            suggestionTask.setCancelled(true);
            suggestionTask = null;
        }
        searchBox.dismissDropDown();
        searchBox.clearFocus();
        openUrl(searchQuery);
    }

    /**
     * Non-empty input is saved to history, switches to the browser view and loads a URL; empty
     * input returns to the home layout.
     */
    private void openUrl(String searchContent) {
        if (!TextUtils.isEmpty(searchContent)) {
            // Every search is saved, typed URLs included; saveSearch replaces an earlier entry
            // with the same text.
            saveSearch(searchContent);
            homeLayout.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            String text = null;
            // The "http" prefix test already covers "https"; anything else, including "vimeo.com"
            // typed without a scheme, goes to the search template unless it is exactly one of the
            // two shortcut names.
            if (!searchContent.startsWith("http") && !searchContent.startsWith("https")) {
                if (searchContent.equals("youtube") || searchContent.equals("youtube.com")) {
                    text = "https://www.youtube.com";
                } else if (searchContent.equals("google") || searchContent.equals("google.com")) {
                    text = "https://www.google.com/";
                } else {
                    // The settings template is decoded by AppUtils and used as a String.format
                    // pattern whose first specifier gets the query after Uri.encode, so "cute
                    // cats" goes in as "cute%20cats".
                    text = String.format(AppUtils.decodeText(prefs.getUrlSearch()), Uri.encode(searchContent));
                }
            } else {
                text = searchContent;
            }
            webView.loadUrl(text);
        } else {
            homeLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Steps back once per entry in a snapshot of the history list; canGoBack is checked on each
     * pass, so no step is taken once the first entry is reached.
     */
    private void goBackAll() {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        for (int i = 0; i < mWebBackForwardList.getSize(); i++) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_down:
                startVideoDownload();
                break;
            // Clearing the box also rewinds the browser history and returns to the home layout,
            // and that return counts toward the interstitial schedule.
            case R.id.img_clear_text_search:
                if (suggestionTask != null) {
                    suggestionTask.setCancelled(true);
                    suggestionTask = null;
                }
                searchBox.setText("");
                searchBox.dismissDropDown();
                searchBox.clearFocus();
                searchQuery = "";
                goBackAll();
                clearButton.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                homeLayout.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                // Each return to the home layout goes through maybeShowAd, which also advances the
                // counter.
                maybeShowAd();
                break;
            // The search icon hides the keyboard first, then searches with whatever searchQuery
            // holds, even when it is empty.
            case R.id.img_search:
                inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                performSearch();
                break;
            case R.id.img_more:
                showPopupMenu(view);
                break;
        }
    }

    /**
     * Offers bookmarking the current page URL, reloading it, or going home; Home repeats the
     * clear-button reset except for the keyboard and clear-button visibility.
     */
    protected void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_search, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_bookmark:
                        AppUtils.addBookmarkDialog(activity, webView.getUrl());
                        return true;
                    case R.id.menu_reload:
                        reloadPage();
                        return true;
                    case R.id.menu_home:
                        searchBox.setText("");
                        searchBox.dismissDropDown();
                        searchBox.clearFocus();
                        searchQuery = "";
                        goBackAll();
                        homeLayout.setVisibility(View.VISIBLE);
                        webLayout.setVisibility(View.GONE);
                        moreButton.setVisibility(View.GONE);
                        maybeShowAd();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * The neutral tint means no video is ready; the empty currentVideo stops the post and tweet
     * paths in startVideoDownload from reusing a video found on an earlier page.
     */
    private void initFab() {
        downloadFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,
                R.color.fab_state_hidden)));
        currentVideo = new ItemDetails();
    }

    /**
     * A tint change plus a 50 ms shake tells the user a video can be downloaded from this page.
     */
    private void shakeFab() {
        downloadFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity,
                R.color.fab_state_shake)));
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_fab);
        shake.setDuration(50);
        downloadFab.startAnimation(shake);
    }

    /**
     * A single-button dialog used for every "Unsupported" case in startVideoDownload.
     */
    private void showAlert(String title, String message) {
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle(title);
        // Setting Dialog Message
        alert.setMessage(message);
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Reloads only while the browser view is showing, so a stale page hidden behind the home
     * screen isn't reloaded.
     */
    public void reloadPage() {
        if (webLayout.getVisibility() == View.VISIBLE && webView != null) {
            webView.reload();
        }
    }

    /**
     * Called from the JavaScript bridge thread, so the blocking size probe is allowed here and
     * view changes go through uiHandler: message 2 when a link is present, otherwise 1.
     */
    private void prepareVideo(String videoLink, String name, String description) {
        videoUrl = videoLink;
        videoTitle = name;
        currentVideo = new ItemDetails();
        currentVideo.setTitle(name);
        currentVideo.setUrl(videoLink);
        currentVideo.setDescription(description);

        if (!TextUtils.isEmpty(videoUrl)) {
            videoFileSize = AppUtils.getRemoteFileSize(videoLink);
            uiHandler.sendEmptyMessage(2);
        } else {
            videoFileSize = 0;
            uiHandler.sendEmptyMessage(1);
        }
        // The size is set after the probe, so a link whose size probe returned 0 still keeps its
        // URL.
        currentVideo.setSize(videoFileSize);
    }

    /**
     * Called by injected page script with a URL-encoded link; once decoded, it must be non-empty
     * and contain "http", and then becomes the current video titled with the current time in
     * milliseconds.
     */
    @JavascriptInterface
    public void clicked(String videoLink) {
        String link = null;
        try {
            link = URLDecoder.decode(videoLink, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(link) && link.contains("http")) {
            String name = "" + System.currentTimeMillis();
            prepareVideo(link, name, "Mp4");
        }
    }

    /**
     * The action depends on pageUrl, the last finished page: a social-network page opens the watch
     * dialog at once, an image-post page stores the video and shakes the button, and links from
     * any other page are ignored.
     */
    @JavascriptInterface
    public void processVideo(final String videoLink) {
        String link = null;
        try {
            link = URLDecoder.decode(videoLink, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(link) && link.contains("http")) {
            String name = "" + System.currentTimeMillis();
            if (pageUrl.contains(".facebook.com")) {
                final ItemDetails video = new ItemDetails();
                video.setUrl(link);
                video.setTitle(name);
                // Dialogs must be built on the UI thread, and this method runs on the bridge
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWatchDialog(video);
                    }
                });
            } else if (pageUrl.contains("www.instagram.com/p/")) {
                prepareVideo(link, name, "Mp4");
                uiHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * progress, showProgress and hideProgress act only on the bar, which onPageStarted and
     * onPageFinished show and hide.
     */
    private void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns true only when there is nothing left to undo, no web history and the home layout
     * already showing, so the caller can let the default back action run; otherwise it goes back a
     * page or returns home and reports false.
     */
    public boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (homeLayout.getVisibility() == View.GONE) {
            searchBox.setText("");
            searchBox.dismissDropDown();
            searchBox.clearFocus();
            searchQuery = "";
            homeLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            maybeShowAd();
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Not cancelable: Watch opens WatchVideoActivity with the link under "url", Download enqueues
     * it under the video's title, Cancel closes.
     */
    public void showWatchDialog(final ItemDetails video) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.title_alert_download));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Watch", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent watch = new Intent(activity, WatchVideoActivity.class);
                watch.putExtra("url", video.getUrl());
                startActivity(watch);
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadFile(video.getUrl(), video.getTitle());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Titled from the first entry, so the list must not be empty; fetchVideoList only calls this
     * when it has at least one entry.
     */
    private void showQualityDialog(final ArrayList<ItemDetails> videos) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptsView = layoutInflater.inflate(R.layout.online_web_dialog_view, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(videos.get(0).getTitle());
        alertDialogBuilder.setView(promptsView);
        qualityList = (ListView) promptsView.findViewById(R.id.listview);
        videoListAdapter = new VideoWebAdapter(activity);
        qualityList.setAdapter(videoListAdapter);
        videoListAdapter.setItems(videos);
        alertDialogBuilder.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        qualityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ItemDetails video = videos.get(i);
                // The quality is appended to the file name, so title "clip" at quality "720p"
                // becomes "clip_720p" before downloadFile adds the extension.
                downloadFile(video.getUrl(), video.getTitle() + "_" + video.getQuality());
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the description and formatted size of one video and offers Download or Cancel; the
     * dialog can't be dismissed by tapping outside it.
     */
    private void showVideoDialog(final ItemDetails video) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View dialogView = layoutInflater.inflate(R.layout.row_video_web, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(video.getTitle());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        TextView typeQuality = (TextView) dialogView.findViewById(R.id.txt_type);
        TextView videoSize = (TextView) dialogView.findViewById(R.id.txt_size);
        typeQuality.setText("" + video.getDescription());
        videoSize.setText("Size : " + AppUtils.formatFileSize(video.getSize()));
        dialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                downloadFile(video.getUrl(), video.getTitle());
                if (sourceUrl.contains("www.instagram.com")) {
                    if (!currentUrl.contains("www.instagram.com/p/")) {
                        uiHandler.sendEmptyMessage(1);
                    }
                }

            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if (sourceUrl.contains("www.instagram.com")) {
                    if (!currentUrl.contains("www.instagram.com/p/")) {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void showLoading() {
        // Indeterminate and stored in a field so hideLoading can close it from a task's
        // onFinished.
        loadingDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
    }

    private void hideLoading() {
        // Safe to call when no dialog was ever shown or it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancels the previous single-video task, resolves the link with VideoHelper in
     * doInBackground, and in onFinished hides the loader and shows the dialog only if a URL came
     * back.
     */
    public void fetchVideoInfo(final int site, final String url) {
        if (videoTask != null) {
            videoTask.cancel();
        }
        showLoading();
        videoTask = new BackgroundTask(activity) {

            ItemDetails video = new ItemDetails();

            @Override
            protected void doInBackground() {
                video = VideoHelper.fetchVideoLink(activity, site, url);
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                hideLoading();
                if (!TextUtils.isEmpty(video.getUrl())) {
                    showVideoDialog(video);
                }
            }
        };
        videoTask.start();
    }

    /**
     * Only the Vimeo and Dailymotion ids fill the list; for any other id it stays empty and
     * onFinished shows no dialog.
     */
    private void fetchVideoList(final int site, final String url) {
        if (listTask != null) {
            listTask.cancel();
            listTask = null;
        }
        showLoading();
        listTask = new BackgroundTask(activity) {
            ArrayList<ItemDetails> videos = new ArrayList<>();

            @Override
            protected void doInBackground() {
                if (site == siteVimeo) {
                    videos = VideoHelper.fetchVideoLinks(site, url);
                } else if (site == siteDailymotion) {
                    videos = VideoHelper.fetchVideoLinksWithContent(site, url);
                }
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                hideLoading();
                if (videos.size() > 0) {
                    showQualityDialog(videos);
                }
            }
        };
        listTask.start();
    }

    /**
     * The page URL itself is the file; only its size is probed in the background before the
     * dialog, with a millisecond timestamp as title and "MP4" as description.
     */
    private void downloadDirect(final String url) {
        showLoading();
        new BackgroundTask(activity) {

            ItemDetails video = new ItemDetails();

            @Override
            protected void doInBackground() {
                video.setTitle("" + System.currentTimeMillis());
                video.setSize(AppUtils.getRemoteFileSize(url));
                video.setUrl(url);
                video.setDescription("MP4");
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                hideLoading();
                showVideoDialog(video);
            }
        }.start();
    }

    private void downloadFile(String videoLink, String title) {
        // The folder under external storage is created if needed; the request below puts the file
        // in the public directory named by the same AppConstants.folderPath.
        String destinationDirectory = Environment.getExternalStorageDirectory().getPath() + AppConstants.folderPath;
        File folderDir = new File(destinationDirectory);

        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        String type = null;
        String fileName = null;
        try {
            // The extension is the MIME subtype, so "video/mp4" gives ".mp4"; a null MIME type or
            // one without '/' throws, is caught, and leaves type null.
            type = "." + AppUtils.getMimeType(activity, Uri.parse(videoLink)).split("/")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no type found the file falls back to ".mp4".
        if (TextUtils.isEmpty(type)) {
            fileName = title + ".mp4";
        } else {
            fileName = title + type;
        }
        // Slashes in titles would name subdirectories, so "a/b" becomes "a_b".
        fileName = fileName.replace('/', '_').replace('\\', '_');
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoLink));
        request.setDescription(getResources().getString(R.string.app_name));
        request.setTitle(title);
        // Media scanning and the completion notification are set only from API 11 up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(AppConstants.folderPath, fileName);

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        Toast.makeText(activity, "Downloading video :" + title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes the current page URL to a fetch strategy by host; the first matching host wins, and a
     * host that matches but isn't a video page gets the same alert.
     */
    private void startVideoDownload() {
        currentUrl = webView.getUrl();
        if (currentUrl != null && !currentUrl.equals("")) {
            if (currentUrl.contains("https://vimeo.com")) {
                if (currentUrl.matches("https://vimeo.com/([0-9]+)")) {
                    fetchVideoList(siteVimeo, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("www.dailymotion.com")) {
                if (currentUrl.matches("(http:\\/\\/|https:\\/\\/)?(www.)?(dailymotion.com)\\/video\\/([a-zA-Z\\d]{6,})")) {
                    fetchVideoList(siteDailymotion, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("https://www.instagram.com")) {
                // For post and tweet-video pages no fetch happens here; the link comes from the
                // script callback stored in currentVideo.
                if (currentUrl.contains("https://www.instagram.com/p/")) {
                    if (currentVideo != null && currentVideo.getUrl() != null) {
                        showVideoDialog(currentVideo);
                    } else {
                        showAlert("Unsupported", "Go to video page and try again!");
                    }
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("https://mobile.twitter.com")) {
                if (currentUrl.matches("https:\\/\\/mobile.twitter.com\\/([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])\\/video\\/([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])")) {
                    if (currentVideo != null && currentVideo.getUrl() != null) {
                        showVideoDialog(currentVideo);
                    } else {
                        showAlert("Unsupported", "Go to video page and try again!");
                    }
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("funnyordie.com")) {
                if (currentUrl.contains("funnyordie.com/videos/")) {
                    fetchVideoInfo(siteFunnyOrDie, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("m.liveleak.com")) {
                if (currentUrl.contains("m.liveleak.com/view?i")) {
                    fetchVideoInfo(siteLiveLeak, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("vshow.me")) {
                if (currentUrl.contains("vshow.me/page/play")) {
                    fetchVideoInfo(siteVShow, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("https://flipagram.com")) {
                if (currentUrl.contains("https://flipagram.com/f/")) {
                    fetchVideoInfo(siteFlipagram, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("m.vuclip.com")) {
                if (currentUrl.contains("m.vuclip.com/w?cid=")) {
                    fetchVideoInfo(siteVuclip, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("https://tune.pk")) {
                if (currentUrl.contains("https://tune.pk/video/")) {
                    fetchVideoInfo(siteTune, currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("tumblr.com")) {
                // Tumblr URLs that fit this pattern are taken as direct video files and go to
                // downloadDirect.
                if (currentUrl.matches("(https:\\/\\/)?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|]+.)tumblr.com\\/?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])?.mp4?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])")) {
                    downloadDirect(currentUrl);
                } else {
                    showAlert("Unsupported", "Go to video page and try again!");
                }
            } else if (currentUrl.contains("youtube.com") || currentUrl.contains("youtu.be")) {
                showAlert("Unsupported", "We no support download video from youtube by google policy!");
            }
        } else {
            showAlert("Unsupported", "Go to video page and try again!");
        }
    }

    /**
     * Each default tag gets an id from the persisted trending counter, which rises once per tag;
     * starting at 0 the tags get ids 0 to 21 and the counter ends at 22, so a later reseed can't
     * reuse those ids.
     */
    private ArrayList<ResultInfo> createTrendingTags() {
        ArrayList<ResultInfo> tags = new ArrayList<>();
        for (int i = 0; i < defaultTags.length; i++) {
            tags.add(new ResultInfo(prefs.getTrending(), defaultTags[i]));
            prefs.setTrending(prefs.getTrending() + 1);
        }
        return tags;
    }

    /**
     * Seeds the store on first use, then binds an adapter that starts empty and is filled by
     * loadTrending's background read.
     */
    public void initTrending(View view) {
        trendingStore = new TrendingKeyManager(activity);
        trendingList = new ArrayList<>();
        if (trendingStore.isEmpty()) {
            trendingStore.addAll(createTrendingTags());
        }
        addTagText = (TextView) view.findViewById(R.id.txt_add);
        addTagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.addKeywordDialog(activity);
            }
        });
        layoutInflater = LayoutInflater.from(activity);
        tagAdapter = new FlowTagAdapter<ResultInfo>(trendingList) {
            @Override
            public View getView(FlowLayout parent, int position, final ResultInfo keyword) {
                View tagView = layoutInflater.inflate(R.layout.item_search_trending,
                        tagLayout, false);
                TextView title = (TextView) tagView.findViewById(R.id.txt_name);
                title.setText(keyword.getMessage());
                View root = tagView.findViewById(R.id.root);
                // The first three tags are drawn selected, which highlights them.
                if (position == 0 || position == 1 || position == 2) {
                    root.setSelected(true);
                } else {
                    root.setSelected(false);
                }
                return tagView;
            }
        };
        tagLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                showTagMenu(tagAdapter.getItem(position));
                return true;
            }
        });
        loadTrending();
    }

    /**
     * "Open search" runs the tag's trimmed text as a query; "Delete" removes it and broadcasts
     * actionReloadTrending, which actionReceiver turns into loadTrending.
     */
    private void showTagMenu(final ResultInfo tag) {
        String[] tags = {"Open search", "Delete"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(tags, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        searchQuery = tag.getMessage().trim();
                        searchBox.setText(searchQuery);
                        performSearch();
                        break;
                    case 1:
                        trendingStore.remove(tag);
                        activity.sendBroadcast(new Intent(AppConstants.actionReloadTrending));
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Reads the store in the background and hands the new list to the adapter in onFinished.
     */
    private void loadTrending() {
        trendingList = new ArrayList<>();
        new BackgroundTask(activity) {

            @Override
            protected void doInBackground() {
                trendingList = trendingStore.getAll();
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                tagAdapter.setItems(trendingList);
            }
        }.start();
    }

    /**
     * Tapping a history row runs its trimmed text as a new search, which saveSearch then moves to
     * a fresh entry.
     */
    public void initHistory(View view) {
        historyLayout = view.findViewById(R.id.layout_search_history);
        historyDb = new SearchHistoryManager(activity);
        historyAdapter = new SearchHistoryAdapter(activity);
        historyRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_history_search);
        historyRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        historyRecycler.setLayoutManager(linearLayoutManager);
        historyAdapter.setItemClickListener(new SearchHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                searchQuery = historyAdapter.getItems().get(position).getMessage().trim();
                searchBox.setText(searchQuery);
                performSearch();
            }
        });
        historyRecycler.setAdapter(historyAdapter);
        clearHistoryText = (TextView) view.findViewById(R.id.txt_clear);
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, loadHistory finds no entries and hides the history section.
                historyDb.clear();
                loadHistory();
            }
        });
        loadHistory();
    }

    /**
     * Reads every saved search in the background; the section is hidden when the list is empty and
     * shown otherwise.
     */
    public void loadHistory() {
        historyList = new ArrayList<>();
        new BackgroundTask(activity) {
            @Override
            protected void doInBackground() {
                historyList = historyDb.getAll();
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                historyAdapter.setItems(historyList);
                if (historyList.size() <= 0) {
                    historyLayout.setVisibility(View.GONE);
                } else {
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * Removes any entry with the same text, then adds a new one whose code comes from the
     * persisted counter; with the counter at 5 the entry gets code 5 and the counter becomes 6.
     */
    public void saveSearch(String searchContent) {

        StatusItem item = historyDb.getByName(searchContent);
        if (item != null) {
            historyDb.remove(item);
        }
        item = new StatusItem();
        item.setMessage(searchContent);
        item.setCode(prefs.getSearchHistory());
        prefs.setSearchHistory(prefs.getSearchHistory() + 1);
        historyDb.add(item);
        loadHistory();
    }

    /**
     * Paired with the unregisterReceiver call in onDestroy; both actions go to actionReceiver.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.actionSearchHistoryNull);
        filter.addAction(AppConstants.actionReloadTrending);
        activity.registerReceiver(actionReceiver, filter);
    }

    /**
     * Resets the search box, destroys the banner if one was created, and unregisters the receiver
     * added in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetSearch();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        activity.unregisterReceiver(actionReceiver);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Empties the query and box, drops focus and hides the clear button and keyboard; it doesn't
     * touch the browser or layouts.
     */
    public void resetSearch() {
        searchQuery = "";
        searchBox.setText("");
        searchBox.clearFocus();
        clearButton.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    /**
     * Wraps the value in a Bundle under "message1", the key suggestionHandler reads.
     */
    public void sendHandlerMessage(int message) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("message1", message);
        msg.setData(data);
        suggestionHandler.sendMessage(msg);
    }

    /**
     * Runs on the suggestion worker thread and does a blocking HTTP GET with the query
     * URL-encoded; index 1 of the JSON reply is an array of arrays whose first element is taken
     * with HTML entities unescaped, so [\"q\",[[\"a\",0],[\"b\",0]]] gives [\"a\",\"b\"].
     */
    public static List<String> fetchSuggestions(String query) {

        List<String> suggestionsList = null;
        try {

            String jsonString = HttpHelper.httpGet(String
                    .format("http://suggestqueries.google.com/complete/search?hl=en&ds=yt&client=youtube&hjson=t&cp=1&q=%s&format=5&alt=json",
                            URLEncoder.encode(query, "UTF-8")));

            // The list is created only after the request returns, so a failed request yields null,
            // while a parse failure midway yields the entries read so far.
            suggestionsList = new ArrayList<>();

            JSONArray outerArray = new JSONArray(jsonString);
            JSONArray innerArray = outerArray.getJSONArray(1);
            for (int i = 0; i < innerArray.length(); i++) {
                suggestionsList.add(Html.fromHtml(innerArray.getJSONArray(i).getString(0)).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suggestionsList;
    }

    /**
     * suggestionTask is the latest worker, which the text watcher and performSearch cancel;
     * suggestionList is written by the worker and read on the UI thread by showSuggestions and its
     * click handler.
     */
    SuggestionTask suggestionTask;
    Thread suggestionThread;
    List<String> suggestionList;

    /**
     * A new thread is started for every edit; older threads keep running, but their cancelled flag
     * stops them publishing.
     */
    private void startSuggestionTask(String query) {
        suggestionTask = new SuggestionTask(query);
        suggestionThread = new Thread(suggestionTask);
        suggestionThread.start();
    }

    /**
     * Inflates item_popup_windows rows and reuses them through a ViewHolder kept in the row's tag,
     * so findViewById runs once per new row.
     */
    public class SuggestionAdapter extends ArrayAdapter<String> {

        private List<String> items;
        int layoutResourceId;
        Context context;

        public SuggestionAdapter(Context context, int layoutResourceId, List<String> items) {
            super(context, layoutResourceId, items);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {

                holder = new ViewHolder();
                LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                row = inflater.inflate(R.layout.item_popup_windows, null);

                holder.suggestionText = (TextView) row.findViewById(R.id.tv_suggestion);
                row.setTag(holder);
            } else {

                holder = (ViewHolder) row.getTag();
            }

            String suggestion = items.get(position);
            holder.suggestionText.setText(suggestion);

            return row;
        }

        class ViewHolder {

            TextView suggestionText;
        }

    }

    /**
     * Builds a new adapter over the latest list each time and opens the dropdown; choosing an
     * entry hides the keyboard and searches that text, and any exception here is printed and
     * ignored.
     */
    public void showSuggestions() {
        try {
            SuggestionAdapter suggestionAdapter = new SuggestionAdapter(getActivity(), R.layout.item_popup_windows, suggestionList);
            searchBox.setAdapter(suggestionAdapter);
            searchBox.showDropDown();
            searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    searchQuery = suggestionList.get(position);
                    performSearch();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancelled flag is checked only after the network call returns, so a cancelled request
     * still runs to the end but its result is discarded.
     */
    class SuggestionTask implements Runnable {

        private String query;
        private boolean cancelled = false;

        public SuggestionTask(String query) {
            this.query = query;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void run() {
            List<String> result = fetchSuggestions(query);

            if (!cancelled) {
                suggestionList = result;
                sendHandlerMessage(0);
            }
        }
    }

    /**
     * && binds tighter than ||, so an ad shows at count 0 and at counts above 1 that divide by the
     * interval; with interval 3 that is counts 0, 3, 6, and with interval 1 every count except 1;
     * the counter rises after each call.
     */
    public void maybeShowAd() {
        if (prefs.getCountSearchClicked() == 0 || prefs.getCountSearchClicked() > 1 &&
                prefs.getCountSearchClicked() % prefs.getNumberSearchToHome() == 0) {
            showAd();
        }
        prefs.setCountSearchClicked(prefs.getCountSearchClicked() + 1);
    }

    /**
     * The ad-source setting picks StartApp for 0 and the Facebook interstitial for 1; any other
     * value shows nothing.
     */
    private void showAd() {
        if (prefs.getAdsSearchClicked() == 0) {
            showStartAppAd();
        } else if (prefs.getAdsSearchClicked() == 1) {
            showFacebookInterstitial();
        }
    }

    /**
     * The countdown stays up until the ad is displayed, not displayed, or fails to load, and each
     * of those paths hides it.
     */
    private void showStartAppAd() {
        showCountdown();
        StartAppSDK.init(activity, getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        hideCountdown();
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        hideCountdown();
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                hideCountdown();
            }
        });
    }

    /**
     * The placement id comes from settings; on load the countdown closes and the ad shows, and on
     * error the ad is destroyed and StartApp is tried instead.
     */
    private void showFacebookInterstitial() {
        showCountdown();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, prefs.getFbInt());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                Log.e("SearchFragment", "onError()---> : " + adError.getErrorMessage());
                interstitialAd.destroy();
                showStartAppAd();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                hideCountdown();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * A non-cancelable dialog with a transparent window background, so only the countdown view
     * shows over the page.
     */
    private void createCountdownDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View dialogView = layoutInflater.inflate(R.layout.view_dialog_countdown, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);
        countdownDialog = builder.create();
        countdownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showCountdown() {
        if (countdownDialog != null) {
            countdownDialog.show();
        }
    }

    private void hideCountdown() {
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
    }

    /**
     * The banner section is shown and loaded only when the banner setting is 0; otherwise it is
     * hidden and bannerAd stays null.
     */
    public void initAds(View rootLayout) {
        adsLayout = rootLayout.findViewById(R.id.layout_ads_facebook);

        if (prefs.getBannerAdsShowTab() == 0) {
            adsLayout.setVisibility(View.VISIBLE);
            loadBannerAd(rootLayout);
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The banner is added to its container before loadAd, and onDestroy destroys it.
     */
    private void loadBannerAd(View rootLayout) {
        bannerAd = new AdView(activity, prefs.getFbBan(), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) rootLayout.findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad arg0) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    /**
     * Holds the fragment weakly, so messages that arrive after the fragment is gone are dropped
     * when getTarget yields null.
     */
    static class SearchHandler extends WeakHandler<SearchFragment> {
        public SearchHandler(SearchFragment referencedObject) {
            super(referencedObject);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchFragment fragment = getTarget();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    fragment.initFab();
                    break;
                case 2:
                    fragment.shakeFab();
                    break;
            }
        }
    }

    /**
     * Swaps YouTube requests for a bundled notice page, and on every loaded resource updates the
     * download button and injects scripts for the current host.
     */
    class PageWebViewClient extends WebViewClient {

        /**
         * From API 21 the URL comes from the request object; a request whose URL contains a
         * YouTube host is answered with the local asset, and returning null lets any other request
         * load normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            }
            if (url.contains("youtube.com") || url.contains("youtu.be")) {
                InputStream stream = null;
                try {
                    stream = getActivity().getAssets().open("html/youtube_not_supported.html");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return new WebResourceResponse("text/html", "utf-8", stream);
            } else {
                return null;
            }
        }

        /**
         * The string-URL overload, used by older WebViews, applies the same YouTube replacement.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.contains("youtube.com") || url.contains("youtu.be")) {
                InputStream stream = null;
                try {
                    stream = getActivity().getAssets().open("html/youtube_not_supported.html");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return new WebResourceResponse("text/html", "utf-8", stream);
            } else {
                return null;
            }
        }

        /**
         * Defers to the default, so links open inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Runs for every resource of a page, so the host test, script injection and button
         * messages repeat many times per page; the first matching host wins, and a flag of "2" in
         * its siteSettings slot hides the button.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Slot 0: the inline script is injected and the button stays hidden, since videos from
            // these pages reach processVideo and open the watch dialog instead.
            if (view.getUrl().contains(".facebook.com")) {
                if (!siteSettings[0].equals("2")) {
                    view.loadUrl(JsScripts.inlineVideoScript);
                }
                downloadFab.setVisibility(View.GONE);
            } else if (view.getUrl().contains("vimeo.com")) {
                if (!siteSettings[1].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    // The button shakes on a numeric video page and resets elsewhere, using the
                    // same test as startVideoDownload, so the shake only appears where a download
                    // can start.
                    if (view.getUrl() != null && view.getUrl().matches("https://vimeo.com/([0-9]+)")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("www.dailymotion.com")) {
                if (!siteSettings[2].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().matches("(http:\\/\\/|https:\\/\\/)?(www.)?(dailymotion.com)\\/video\\/([a-zA-Z\\d]{6,})")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("instagram.com")) {
                if (!siteSettings[3].equals("2")) {
                    // Slot 3: the link-scan script is injected and the button shown; the explore
                    // and home pages reset it, and a post's video arrives through processVideo.
                    view.loadUrl(JsScripts.linkScanScript);
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().contains("https://www.instagram.com/explore")) {
                        uiHandler.sendEmptyMessage(1);
                    }
                    if (view.getUrl() != null && view.getUrl().equals("https://www.instagram.com")) {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("https://mobile.twitter.com")) {
                if (!siteSettings[4].equals("2")) {
                    // Slot 4: the MP4-source script is injected; on a URL that fits the video
                    // pattern the button shakes, otherwise it resets.
                    view.loadUrl(JsScripts.mp4SourceScript);
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().matches("https:\\/\\/mobile.twitter.com\\/([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])\\/video\\/([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("m.vuclip.com")) {
                if (!siteSettings[5].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().contains("m.vuclip.com/w?cid=")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("m.liveleak.com")) {
                if (!siteSettings[6].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().contains("m.liveleak.com/view?i")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("vshow.me")) {
                if (!siteSettings[7].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().contains("vshow.me/page/play")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("flipagram.com")) {
                if (!siteSettings[8].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().contains("flipagram.com/f/")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("funnyordie.com")) {
                if (!siteSettings[9].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().contains("funnyordie.com/videos/")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("https://tune.pk")) {
                if (!siteSettings[10].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().contains("https://tune.pk/video/")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("tumblr.co")) {
                if (!siteSettings[11].equals("2")) {
                    downloadFab.setVisibility(View.VISIBLE);
                    if (view.getUrl() != null && view.getUrl().matches("(https:\\/\\/)?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|]+.)tumblr.com\\/?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])?.mp4?([-a-zA-Z0-9+&@#\\/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#\\/%=~_|])")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    downloadFab.setVisibility(View.GONE);
                }
            } else if (view.getUrl().contains("youtube.com/") || view.getUrl().contains("youtu.be/")) {
                downloadFab.setVisibility(View.GONE);
                uiHandler.sendEmptyMessage(1);
            } else {
                downloadFab.setVisibility(View.GONE);
                uiHandler.sendEmptyMessage(1);
            }
        }

        /**
         * Shows the progress bar as soon as a page load starts; onProgressChanged fills it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Hides the bar and records the final URL that processVideo consults for its next
         * callback.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            pageUrl = url;

            super.onPageFinished(view, url);
        }

    }

}
