/*
 * Shows the stored bookmarks in a list and opens a tapped one in OnlineWebActivity when the device
 * has a network connection. A BackgroundTask reads every bookmark from BookmarkManager, then fills
 * the adapter and toggles the empty-state view. A broadcast receiver registered on the host
 * activity reloads the list whenever the reload-bookmark action arrives, and a stored setting
 * decides whether a banner ad is shown. The receiver and the ad view are released in onDestroy.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.OnlineWebActivity;

import java.util.ArrayList;

public class BookmarkFragment extends BaseFragment {

    ImageView emptyImage;
    TextView emptyText;
    SettingsStore prefs;
    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private BookmarkManager source;
    View emptyView;
    private View adsLayout;
    private ArrayList<ListItem> bookmarks;
    private boolean viewCreated = false;

    private AdView adView;

    BackgroundTask loadTask;

    /**
     * Registered in initViews and unregistered in onDestroy; any other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.actionReloadBookmark)) {
                loadBookmarks();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.bookmark_fragment;
    }

    @Override
    protected void initViews(View rootView) {

        // These helpers are built first because the click listener, loadBookmarks and setupAds
        // below all read them.
        prefs = new SettingsStore(activity);
        source = new BookmarkManager(activity);
        adapter = new BookmarkAdapter(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new BookmarkAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ListItem item = adapter.getItems().get(position);
                openBookmark(item);
            }
        });

        emptyView = rootView.findViewById(R.id.layout_empty);

        // Hidden until the first load finishes, so the empty message does not flash before data
        // arrives.
        emptyView.setVisibility(View.GONE);

        emptyImage = (ImageView) rootView.findViewById(R.id.img_empty);
        emptyText = (TextView) rootView.findViewById(R.id.txt_empty);
        emptyText.setText("You haven't any website bookmark");

        // Registration comes before the first load, so a reload broadcast arriving during it
        // starts a fresh load.
        registerReceiver();
        loadBookmarks();
        setupAds(rootView);

        viewCreated = true;
    }

    /**
     * Passes the bookmark's URL and title under the extras "urlOpen" and "title". Without a
     * connection only a toast is shown and nothing starts.
     */
    public void openBookmark(ListItem item) {
        if (AppUtils.isNetworkConnected(activity)) {
            Intent intent = new Intent(activity, OnlineWebActivity.class);
            intent.putExtra("urlOpen", item.getUrl());
            intent.putExtra("title", item.getTitle());
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "No Internet connection. Please check and try again!", Toast.LENGTH_LONG).show();
        }
    }

    public void loadBookmarks() {
        // Each reload broadcast reaches this point, so the previous task is cancelled before a
        // replacement starts.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // doInBackground replaces this list with the result of getAll, and onFinished hands
        // whichever list the field then holds to the adapter.
        bookmarks = new ArrayList<>();

        loadTask = new BackgroundTask(activity) {
            @Override
            protected void doInBackground() {
                bookmarks = source.getAll();
            }

            @Override
            protected void onFinished() {
                super.onFinished();

                adapter.setItems(bookmarks);

                // For example, zero bookmarks shows the empty layout, while one or more hides it.
                if (bookmarks.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };
        loadTask.start();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.actionReloadBookmark);
        activity.registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        activity.unregisterReceiver(receiver);
    }

    public void setupAds(View view) {
        adsLayout = view.findViewById(R.id.layout_ads_facebook);

        // A stored value of 0 shows and loads the banner. Any other value hides the ad area and
        // creates no AdView, so onDestroy skips destroy.
        if (prefs.getBannerAdsShowTab() == 0) {
            adsLayout.setVisibility(View.VISIBLE);
            loadBannerAd(view);
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    private void loadBannerAd(View view) {
        // The placement id comes from prefs.getFbBan(). The listener callbacks are empty, so a
        // load error is not handled here.
        adView = new AdView(activity, prefs.getFbBan(), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }
}
