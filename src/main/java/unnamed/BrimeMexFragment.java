/*
 * Shows a list of video sites whose visibility flags come from SettingsStore, and opens a tapped
 * site in OnlineWebActivity when the network is up. A broadcast receiver, registered in initViews
 * and removed in onDestroy, drives showAdIfDue, which keeps a visit count in preferences and at
 * set intervals shows a StartApp or Facebook interstitial. A countdown dialog that the user cannot
 * cancel opens before each ad load and closes when the ad shows or fails. A Facebook banner is
 * loaded below the list when preferences allow it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.OnlineWebActivity;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class BrimeMexFragment extends BaseFragment {

	private AlertDialog countdownDialog;
	private SettingsStore prefs;	
	OnlineWebAdapter siteAdapter;	
	
	private RecyclerView recyclerView;
	private InterstitialAd interstitialAd;
	private AdView bannerAdView;
		
	private View adsLayout;	
	
	/**
	 * Holds the last site tapped in the list, kept after openWebPage is called; both fields are
	 * empty until the first tap.
	 */
	String selectedUrl = "";
	String selectedTitle = "";
	
	/**
	 * These are parallel arrays: index i in colors, siteNames and siteUrls describes one site, and
	 * loadSites picks indices by position in the stored flag string, so the three must keep the
	 * same order and length.
	 */
	private String[] colors = {"#3c5a9a", "#1ab7ea", "#0067dd", "#f89e3e", "#5dd7fc", "#f58632", "#db1e1e", "#fc1079", "#f54f36", "#696969", "#696969", "#696969"};
	private String[] siteNames = {"Facebook", "Vimeo", "Dailymotion", "Instagram", "Twitter", "vuclip", "Liveleak", "vshow", "Flipagram", "Funny or Die", "tune.pk", "tumblr"};
	private String[] siteUrls = {"https://m.facebook.com", "https://vimeo.com", "http://www.dailymotion.com", "https://www.instagram.com", "https://mobile.twitter.com/search?q=videos", "http://m.vuclip.com", "https://m.liveleak.com", "https://www.vshow.me", "https://flipagram.com", "http://www.funnyordie.com", "https://tune.pk", "https://www.tumblr.com"};
	
	/**
	 * Without a connection only a toast appears and nothing is started; otherwise the URL and
	 * title travel as the "urlOpen" and "title" extras.
	 */
	public void openWebPage(String urlOpen, String title){
		if (!AppUtils.isNetworkConnected(activity)) {
			Toast.makeText(activity, "No Internet connection. Please check and try again!", Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent(activity, OnlineWebActivity.class);
			i.putExtra("urlOpen", urlOpen);
			i.putExtra("title", title);
			activity.startActivity(i);
		}
	}
	
	@Override
	public void onPause(){	
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
    public void onDestroy(){
		super.onDestroy();
		
		// This assumes initViews ran, since that is where adReceiver gets registered; the banner
		// is destroyed only when loadBannerAd created it.
		activity.unregisterReceiver(adReceiver);
		
		if (bannerAdView != null) {			
			bannerAdView.destroy();
		}		
    }

	@Override
	protected int getLayoutResId() {
		return R.layout.online_fragment;
	}

	@Override
	protected void initViews(View view) {
		// loadSites, the ad receiver and setupAdsLayout all read prefs, so it is created first.
		prefs = new SettingsStore(activity);
		siteAdapter = new OnlineWebAdapter(activity);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration dividerHorizontal = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		dividerHorizontal.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider_recycler_view));
		recyclerView.addItemDecoration(dividerHorizontal);
		recyclerView.setAdapter(siteAdapter);
		siteAdapter.setItemClickListener(new OnlineWebAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				SiteItem item = siteAdapter.getItem(position);
				selectedUrl = item.getUrl();
				selectedTitle = item.getName();
				openWebPage(selectedUrl, selectedTitle);
			}
		});
		loadSites();
		createCountdownDialog();
		registerAdReceiver();
		
		setupAdsLayout(view);
	}

	private void loadSites() {
		new BackgroundTask(activity) {
			ArrayList<SiteItem> items = new ArrayList<>();
			// These field initializers run when the task is constructed, on the calling thread, so
			// the flag string is read and split before doInBackground starts.
			String showWeb = prefs.getShowWeb();
			String[] flags = showWeb.split(":");
			@Override
			protected void doInBackground() {
				// Each "1" at position i adds site i; for example "1:0:1" yields Facebook and
				// Dailymotion. The string may hold at most twelve positions, one per array entry.
				for (int i = 0; i < flags.length; i++) {
					if (flags[i].equals("1")) {
						SiteItem item = new SiteItem();
						item.setColor(colors[i]);
						item.setName(siteNames[i]);
						item.setUrl(siteUrls[i]);
						items.add(item);
					}
				}
			}
			@Override
			protected void onFinished() {
				super.onFinished();
				// The adapter receives the list only here, after the loop has finished filling it.
				siteAdapter.setItems(items);
			}
		}.start();
	}

	public void showAdIfDue() {
		// An ad shows on the first call (count 0) and after that whenever the count is above 1 and
		// a multiple of getNumberWebToHome. With that setting at 3, counts 0, 3 and 6 show an ad,
		// while 1, 2, 4 and 5 do not. Count 1 never shows one, even with a setting of 1.
		if (prefs.getCountItemWClicked() == 0 || (prefs.getCountItemWClicked() > 1 && (prefs.getCountItemWClicked() % prefs.getNumberWebToHome()) == 0) ) {
			showInterstitialAd();
		}
		// The counter advances on every call, whether or not an ad was shown.
		prefs.setCountItemWClicked(prefs.getCountItemWClicked() + 1);
	}
	
	private void showInterstitialAd() {
		// A value of 0 picks StartApp and 1 picks Facebook; any other value shows nothing.
		if (prefs.getAdsItemClicked() == 0) {
			showStartAppAd();
		} else if (prefs.getAdsItemClicked() == 1) {
			showFacebookInterstitial();
		}		
    }

	private void showStartAppAd() {
		// The countdown covers the wait while the ad loads; adNotDisplayed, adDisplayed and
		// onFailedToReceiveAd close it, while adHidden and adClicked leave it alone.
		showCountdown();
		
		// The SDK is set up with its automatic interstitial and splash turned off, so an ad
		// appears only when this method asks for one.
		StartAppSDK.init(activity, getString(R.string.startapp_app_id), false);
		StartAppAd.disableAutoInterstitial();
		StartAppAd.disableSplash();
		StartAppAd startAppAd = new StartAppAd(activity);
		
		startAppAd.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				startAppAd.showAd(new AdDisplayListener() {
					@Override
					public void adNotDisplayed(Ad ad) {
						hideCountdown();
						Log.e("BrimeMexFragment", "adNotDisplayed()---> : " + ad.getErrorMessage());
					}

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
				});
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				hideCountdown();
			}
		});
	}

	private void showFacebookInterstitial() {
		showCountdown();
		// Any previous interstitial is destroyed before a new one replaces the field.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		interstitialAd = new InterstitialAd(activity, prefs.getFbInt());
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(com.facebook.ads.Ad ad, AdError adError) {
				Log.e("BrimeMexFragment", "onError()---> loadFacebookInterstitialAds: " + adError.getErrorMessage());
				interstitialAd.destroy();
				// After a Facebook error the StartApp path runs instead; its showCountdown finds
				// the dialog already open and leaves it, and the StartApp callbacks then close it.
				showStartAppAd();				
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				// The dialog is closed before show so it does not sit over the interstitial.
				hideCountdown();
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {

			}

		});
		interstitialAd.loadAd();
	}

	private void createCountdownDialog() {
		View v = LayoutInflater.from(activity).inflate(R.layout.view_dialog_countdown, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Because the dialog cannot be cancelled, back or an outside tap cannot close it; only
		// hideCountdown dismisses it.
		builder.setCancelable(false);
		builder.setView(v);
		countdownDialog = builder.create();
		// A transparent background leaves only the inflated countdown view visible.
		countdownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void showCountdown() {
		// The isShowing checks here and in hideCountdown make repeated show or hide calls do
		// nothing.
		if (countdownDialog != null && !countdownDialog.isShowing()) {
			countdownDialog.show();
		}
	}

	private void hideCountdown() {
		if (countdownDialog != null && countdownDialog.isShowing()) {
			countdownDialog.dismiss();
		}
	}
	
	private BroadcastReceiver adReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// actionForce is also in the filter but matches no branch here, so such broadcasts do
			// nothing.
			if (action.equals(AppConstants.actionShowAdsListBackToHome)) {
				showAdIfDue();
			}
		}
	};
	
	private void registerAdReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(AppConstants.actionShowAdsListBackToHome);
		intentfilter.addAction(AppConstants.actionForce);
		activity.registerReceiver(adReceiver, intentfilter);
	}
	
	public void setupAdsLayout(View view) {
		adsLayout = view.findViewById(R.id.layout_ads_facebook);
		// A value of 0 shows and loads the banner; any other value hides the container and no
		// AdView is created, so onDestroy skips destroy.
		if (prefs.getBannerAdsShowTab() == 0) {
			adsLayout.setVisibility(View.VISIBLE);
			loadBannerAd(view);
		} else {
			adsLayout.setVisibility(View.GONE);
		}		
	}
	
	private void loadBannerAd(View view) {
		// The placement ID comes from preferences, and the view is added to banner_container
		// before its ad is loaded.
		bannerAdView = new AdView(activity, prefs.getFbBan(), AdSize.BANNER_HEIGHT_50);
		LinearLayout bannerContainer = (LinearLayout) view.findViewById(R.id.banner_container);
		bannerContainer.addView(bannerAdView);	
			
		bannerAdView.setAdListener(new AdListener() {
			
			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {
				
			}
			
			@Override
			public void onError(com.facebook.ads.Ad ad, AdError adError) {
			}
			
			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
			}
			
			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
				
			}
		});
		bannerAdView.loadAd();
	}
	
	
}
