/*
 * Hosts the app's main screen: a five-page ViewPager driven by a bottom bar of five tabs, plus a
 * banner ad, an update dialog and an exit dialog. onCreate binds the tab views, builds the pages
 * and then selects the first tab. Tab clicks and page swipes both go through selectTab, which
 * keeps the pager position, currentTab and the highlighted icon and label in step. Back presses,
 * permission results and a force-exit broadcast are routed here, and onDestroy releases the ad
 * view and the receiver that onCreate registered.
 */
package com.brimemex.dload.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.brimemex.dload.video.applock.BaseActivity;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.BookmarkFragment;
import unnamed.DownloadedFragment;
import unnamed.MarketingDialogFragment;
import unnamed.MoreFragment;
import unnamed.SearchFragment;
import unnamed.SettingsStore;
import unnamed.BrimeMexFragment;
import unnamed.TabPagerAdapter;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    /**
     * Raw version string from the launching intent's "strVersionApp" extra; it stays empty when
     * the intent has no extras and becomes null when extras exist but lack that key.
     */
    private String versionInfo = "";
    /**
     * Ads
     **/
    private AdView adView;
    /**
     * UI
     */
    //Intialize UI component
    private ViewPager viewPager;
    /**
     * Pages in pager order; index i must match the TAB_* constant of the same tab, since selectTab
     * and onClick go by those numbers.
     */
    private List<BaseFragment> fragments;
    private LinearLayout onlineTab;
    private LinearLayout searchTab;
    private LinearLayout bookmarkTab;
    private LinearLayout webDownloadedTab;
    private LinearLayout settingTab;
    private ImageView onlineIcon;
    private ImageView searchIcon;
    private ImageView bookmarkIcon;
    private ImageView webDownloadedIcon;
    private ImageView settingIcon;
    private TextView onlineText;
    private TextView searchText;
    private TextView bookmarkText;
    private TextView webDownloadedText;
    private TextView settingText;
    private View adsLayout;

    private BrimeMexFragment onlineFragment;
    private SearchFragment searchFragment;
    private DownloadedFragment downloadedFragment;
    private BookmarkFragment bookmarkFragment;
    private MoreFragment moreFragment;

    private SettingsStore prefs;
    private TabPagerAdapter pagerAdapter;

    /**
     * Tab indices
     **/
    int TAB_ONLINE = 0;
    int TAB_SEARCH = 1;
    int TAB_BOOKMARK = 2;
    int TAB_WEB_DOWNLOADED = 3;
    int TAB_SETTING = 4;
    /**
     * Index of the selected page, written only by selectTab; onBackPressed reads it to decide
     * whether the search page handles back first.
     */
    int currentTab = 0;

    /**
     * Closes this activity and then ends the whole process when a broadcast with action
     * AppConstants.actionForce arrives; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.actionForce)) {
                MainActivity.this.finish();
                System.exit(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before setupViewPager, because setupViewPager calls selectTab,
        // which uses the icons and texts bound there.
        setContentView(R.layout.activity_main);
        // context is this activity itself; showExitDialog and registerExitReceiver use it.
        context = this;
        prefs = new SettingsStore(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            versionInfo = extras.getString("strVersionApp");
        }

        bindViews();
        setupViewPager();

        // These run after setupViewPager, so downloadedFragment is already set when a storage
        // grant later arrives in onRequestPermissionsResult.
        AppUtils.createDownloadFolder();
        AppUtils.requestPermissions(this);
        registerExitReceiver();
        updateAdVisibility();
        checkForUpdates();
    }

    /**
     * After a rotation the pager shows the pages restored here, not the new ones that
     * setupViewPager would make, so back and the permission result go to these.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SearchFragment) {
            searchFragment = (SearchFragment) fragment;
        } else if (fragment instanceof DownloadedFragment) {
            downloadedFragment = (DownloadedFragment) fragment;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the storage request code is handled, and only the first grant result is checked.
        // On a grant, the downloaded-videos page reloads its list.
        if (requestCode == AppUtils.storagePermissionRequest) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Not null here, because setupViewPager creates this page whenever
                // onAttachFragment did not supply a restored one.
                downloadedFragment.reloadVideos();
            }
        }
    }


    private void checkForUpdates() {
        // onCreate already runs on the UI thread, so runOnUiThread executes this at once rather
        // than posting it for later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // versionInfo holds at least five fields separated by ';', the version code first:
                // "5;p;t;d;i" has version code 5. A null or empty string, or one with fewer fields,
                // shows nothing; empty fields count.
                if (!TextUtils.isEmpty(versionInfo) && versionInfo.split(";", -1).length >= 5) {
                    String[] info = versionInfo.split(";", -1);
                    int versionCode = Integer.parseInt(info[0]);

                    // A version code of 0 shows nothing; any other value, e.g. 5 from "5;p;t;d;i",
                    // shows the marketing dialog with the whole string passed on under the same
                    // key.
                    if (versionCode != 0) {
                        MarketingDialogFragment updateDialogFragment = new MarketingDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("strVersionApp", versionInfo);
                        updateDialogFragment.setArguments(bundle);
                        // Back and outside taps do not dismiss it; the tag "dialogupdates"
                        // identifies it in the fragment manager.
                        updateDialogFragment.setCancelable(false);
                        updateDialogFragment.show(getSupportFragmentManager(),
                                "dialogupdates");
                    }
                }
            }
        });
    }

    /**
     * Looks up the five tab containers, registering this activity as their click listener, then
     * their icon and label views; selectTab needs all ten of those views set.
     */
    private void bindViews() {
        onlineTab = (LinearLayout) findViewById(R.id.ll_bottom_online);
        onlineTab.setOnClickListener(this);
        searchTab = (LinearLayout) findViewById(R.id.ll_bottom_search);
        searchTab.setOnClickListener(this);
        webDownloadedTab = (LinearLayout) findViewById(R.id.ll_bottom_webdownloaded);
        webDownloadedTab.setOnClickListener(this);
        bookmarkTab = (LinearLayout) findViewById(R.id.ll_bottom_bookmark);
        bookmarkTab.setOnClickListener(this);
        settingTab = (LinearLayout) findViewById(R.id.ll_bottom_setting);
        settingTab.setOnClickListener(this);

        onlineIcon = (ImageView) findViewById(R.id.ic_bottom_online);
        searchIcon = (ImageView) findViewById(R.id.ic_bottom_search);
        webDownloadedIcon = (ImageView) findViewById(R.id.ic_bottom_webdownloaded);
        bookmarkIcon = (ImageView) findViewById(R.id.ic_bottom_bookmark);
        settingIcon = (ImageView) findViewById(R.id.ic_bottom_setting);
        onlineText = (TextView) findViewById(R.id.txt_bottom_online);
        searchText = (TextView) findViewById(R.id.txt_bottom_search);
        webDownloadedText = (TextView) findViewById(R.id.txt_bottom_webdownloaded);
        bookmarkText = (TextView) findViewById(R.id.txt_bottom_bookmark);
        settingText = (TextView) findViewById(R.id.txt_bottom_setting);
    }

    /**
     * Moves the pager and marks exactly one tab's icon and label as selected while clearing the
     * other four; e.g. selectTab(2) shows the bookmark page and highlights only the bookmark icon
     * and text. A position outside 0 to 4 still moves the pager and sets currentTab but leaves the
     * highlights unchanged.
     */
    private void selectTab(int position) {
        // When reached from onPageSelected the pager is already on this page, so this call does
        // not fire onPageSelected again and the two do not loop.
        viewPager.setCurrentItem(position);
        currentTab = position;

        switch (position) {
            case 0:
                // Selected tab button : Online
                onlineIcon.setSelected(true);
                searchIcon.setSelected(false);
                bookmarkIcon.setSelected(false);
                webDownloadedIcon.setSelected(false);
                settingIcon.setSelected(false);
                onlineText.setSelected(true);
                searchText.setSelected(false);
                bookmarkText.setSelected(false);
                webDownloadedText.setSelected(false);
                settingText.setSelected(false);
                break;
            case 1:
                //Selected tab button : Search page
                onlineIcon.setSelected(false);
                searchIcon.setSelected(true);
                bookmarkIcon.setSelected(false);
                webDownloadedIcon.setSelected(false);
                settingIcon.setSelected(false);
                onlineText.setSelected(false);
                searchText.setSelected(true);
                bookmarkText.setSelected(false);
                webDownloadedText.setSelected(false);
                settingText.setSelected(false);
                break;
            case 2:
                //Selected tab button : Bookmark page
                onlineIcon.setSelected(false);
                searchIcon.setSelected(false);
                bookmarkIcon.setSelected(true);
                webDownloadedIcon.setSelected(false);
                settingIcon.setSelected(false);
                onlineText.setSelected(false);
                searchText.setSelected(false);
                bookmarkText.setSelected(true);
                webDownloadedText.setSelected(false);
                settingText.setSelected(false);
                break;
            case 3:
                // Selected tab button  : Download page
                onlineIcon.setSelected(false);
                searchIcon.setSelected(false);
                bookmarkIcon.setSelected(false);
                webDownloadedIcon.setSelected(true);
                settingIcon.setSelected(false);
                onlineText.setSelected(false);
                searchText.setSelected(false);
                bookmarkText.setSelected(false);
                webDownloadedText.setSelected(true);
                settingText.setSelected(false);
                break;
            case 4:
                // Selected tab button : Setting page
                onlineIcon.setSelected(false);
                searchIcon.setSelected(false);
                bookmarkIcon.setSelected(false);
                webDownloadedIcon.setSelected(false);
                settingIcon.setSelected(true);
                onlineText.setSelected(false);
                searchText.setSelected(false);
                bookmarkText.setSelected(false);
                webDownloadedText.setSelected(false);
                settingText.setSelected(true);
                break;
        }
    }

    private void setupViewPager() {
        fragments = new ArrayList<BaseFragment>();

        onlineFragment = new BrimeMexFragment();
        // An instance that onAttachFragment already stored after a rotation is reused, so the list
        // holds the objects the pager actually shows; the other three pages are always new.
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
        }
        if (downloadedFragment == null) {
            downloadedFragment = new DownloadedFragment();
        }
        bookmarkFragment = new BookmarkFragment();
        moreFragment = new MoreFragment();
        fragments.add(onlineFragment);
        fragments.add(searchFragment);
        fragments.add(bookmarkFragment);
        fragments.add(downloadedFragment);
        fragments.add(moreFragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit equal to the page count (5) keeps every page alive off screen, so switching tabs
        // does not destroy any page or its state.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);
        // selectTab repeats this jump and also sets the first tab's highlight and currentTab.
        viewPager.setCurrentItem(TAB_ONLINE);
        selectTab(TAB_ONLINE);

        // Swipes reach selectTab through onPageSelected, so a swipe updates the bottom bar the
        // same way a tab click does; the other two callbacks do nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Maps each bottom-bar container id to its tab index; clicks from any other view fall
        // through with no effect.
        switch (view.getId()) {
            case R.id.ll_bottom_bookmark:
                // Selected tab button : Bookmark Page
                selectTab(TAB_BOOKMARK);
                break;
            case R.id.ll_bottom_online:
                // Selected tab button : Social Web Page
                selectTab(TAB_ONLINE);
                break;
            case R.id.ll_bottom_search:
                // Selected tab button : Search Page
                selectTab(TAB_SEARCH);
                break;
            case R.id.ll_bottom_setting:
                // Selected tab button : Setting Page
                selectTab(TAB_SETTING);
                break;
            case R.id.ll_bottom_webdownloaded:
                // Selected tab button : Download Page
                selectTab(TAB_WEB_DOWNLOADED);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the search page the fragment gets the back press first, and the exit dialog appears
        // only when handleBack returns true; every other tab shows the dialog at once.
        if (currentTab == TAB_SEARCH) {
            if (searchFragment.handleBack()) {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * Builds a cancelable dialog: Exit finishes this activity, while Ok opens the store page for
     * this app's package name and then cancels the dialog.
     */
    public void showExitDialog() {
        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this.context);
        dlgAlert.setTitle(getResources().getString(R.string.app_name)).setMessage(context.getResources().getString(R.string.exit_app_message))
                .setCancelable(true)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AppUtils.openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = dlgAlert.create();
        dialog.show();
    }

    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.actionForce);
        // Registered on the activity context and paired with the unregisterReceiver call in
        // onDestroy.
        context.registerReceiver(exitReceiver, filter);
    }


    /**
     * A stored banner setting of 0 shows the ad area and loads a banner; any other value hides it
     * and creates no AdView, which leaves adView null for the check in onDestroy.
     */
    public void updateAdVisibility() {
        adsLayout = findViewById(R.id.layout_ads_facebook);
        if (prefs.getBannerAdsShow() == 0) {
            adsLayout.setVisibility(View.VISIBLE);
            loadBannerAd();
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    private void loadBannerAd() {
        // The placement id comes from prefs.getFbBan(); the 50 dp banner is added to
        // banner_container before loading starts. All four listener callbacks are empty, so
        // nothing here reacts to load results or clicks.
        adView = new AdView(this, prefs.getFbBan(), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        AdListener adListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The ad view and the receiver are released before super.onDestroy, which then reports the
        // destroyed stage through BaseActivity.
        if (adView != null) {
            adView.destroy();
        }
        this.unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}
