/*
 * Lists the videos stored directly in the app's download folder by querying MediaStore in a
 * background task, and opens a tapped one in VideoPlayerActivity by its file name. A broadcast
 * receiver reloads the list after a download completes, a rename or a delete. Loads run only when
 * AppUtils.ensureStoragePermission approves. The empty-state view shows whenever a load returns no
 * rows, a Facebook banner is added when preferences allow it, and onDestroy releases both the
 * banner and the receiver.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

public class DownloadedFragment extends BaseFragment {	

	SettingsStore prefs;
	
	private VideoAdapter downloadedAdapter;
	View emptyView;
	ImageView emptyImage;
	TextView emptyText;	
	
	BackgroundTask loadTask;
	private RecyclerView recyclerView;
	
	/**
	 * Every load task shares this list: it is reset on the calling thread, replaced by
	 * queryDeviceVideos, then read in onFinished.
	 */
	private ArrayList<DownloadedVideo> videos;
	
	private View adsLayout;	
	private AdView bannerAdView;
	
	@Override
	public void onDestroy() {		
		if (bannerAdView != null) {			
			bannerAdView.destroy();
		}		
		
		// unregisterReceiver throws if the receiver is not registered, so any exception is caught
		// and printed instead of escaping onDestroy.
		try {
			activity.unregisterReceiver(downloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		super.onDestroy();		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.web_downloaded_fragment;
	}

	@Override
	protected void initViews(View view) {
		prefs = new SettingsStore(activity);
		downloadedAdapter = new VideoAdapter(activity);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setAutoMeasureEnabled(false);
		recyclerView.setLayoutManager(layoutManager);
		downloadedAdapter.setItemClickListener(new VideoAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The file name is passed as the "videofilename" extra for the player to open.
				String path = downloadedAdapter.getItems().get(position).getFileName();
				Intent i = new Intent(activity, VideoPlayerActivity.class);
				i.putExtra("videofilename", path);
				activity.startActivity(i);
			}
		});
		recyclerView.setAdapter(downloadedAdapter);	
		
		emptyView = view.findViewById(R.id.layout_empty);
		// The empty view stays hidden until a load decides whether any rows exist.
		emptyView.setVisibility(View.GONE);
		emptyImage = (ImageView) view.findViewById(R.id.img_empty);
		emptyText = (TextView) view.findViewById(R.id.txt_empty);
		emptyText.setText("You haven't downloaded any video yet");
		
		registerDownloadReceiver();
		reloadVideos();
		setupAdsLayout(view);
	}	
	
	public void reloadVideos() {
		// Without permission nothing loads, and the list keeps its previous contents.
		if (AppUtils.ensureStoragePermission(activity)) {
			loadVideos();
		}
	}
	
	public void loadVideos() {
		videos = new ArrayList<>();
		// A running load is cancelled and dropped so that loadTask tracks only the newest one.
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		loadTask = new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				queryDeviceVideos();
			}
			@Override
			protected void onFinished() {
				super.onFinished();
				downloadedAdapter.setItems(videos);
				if (videos.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		};
		loadTask.start();
	}
	
	public void queryDeviceVideos() {
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { "*" };

		// If the folder cannot be created or is not a directory, the query falls back to the
		// storage root.
		String videolocation = Environment.getExternalStorageDirectory().getPath() + AppConstants.folderPath;
		File f = new File(videolocation);
		f.mkdirs();
		if (!f.isDirectory()) {
			videolocation = Environment.getExternalStorageDirectory().getPath() + File.separator;
		}		
		// LIKE 'folder%' matches every path under the folder, and NOT LIKE 'folder%/%' removes
		// those with a further slash, leaving direct children only: folder/a.mp4 is kept and
		// folder/sub/b.mp4 is dropped. Rows come newest first by DATE_ADDED.
		Cursor cursor = activity.getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " LIKE ?" + " AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?",
				new String[]{videolocation + "%", videolocation + "%/%"},
				MediaStore.Video.Media.DATE_ADDED + " DESC");

		videos = VideoHelper.readVideosFromCursor(cursor);
		// The cursor is closed only after VideoHelper has read it.
		cursor.close();
	}
	
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Renames and completed downloads take the delayed refresh, while a delete reloads at
			// once through reloadVideos, which also cancels any tracked load.
			if (action.equals(AppConstants.actionVideoRenameSuccess)) {	
				refreshVideosDelayed();
			} else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				refreshVideosDelayed();
			} else if (action.equals(AppConstants.actionVideoDeleteSuccess)) {		
				reloadVideos();
			}
		}
	};
	
	private void registerDownloadReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		intentfilter.addAction(AppConstants.actionVideoRenameSuccess);
		intentfilter.addAction(AppConstants.actionVideoDeleteSuccess);
		activity.registerReceiver(downloadReceiver, intentfilter);
	}
	
	public void refreshVideosDelayed() {
		if (AppUtils.ensureStoragePermission(activity)) {
			videos = new ArrayList<>();
			// This task is not stored in loadTask, so loadVideos cannot cancel it; whichever task
			// finishes last sets the adapter from the shared videos field.
			new BackgroundTask(activity) {
				@Override
				protected void doInBackground() {
					// short delay before querying the media store
					try {
						// An interrupt ends the wait early, and the query still runs afterwards.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					queryDeviceVideos();
				}
				@Override
				protected void onFinished() {
					super.onFinished();
					downloadedAdapter.setItems(videos);
					if (videos.size() > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}.start();
		}
	}
	
	public void setupAdsLayout(View view) {
		adsLayout = view.findViewById(R.id.layout_ads_facebook);
		// Same banner rule as BrimeMexFragment: 0 shows it, and anything else hides it without
		// creating an AdView.
		if (prefs.getBannerAdsShowTab() == 0) {
			adsLayout.setVisibility(View.VISIBLE);
			loadBannerAd(view);
		} else {
			adsLayout.setVisibility(View.GONE);
		}		
	}
	
	private void loadBannerAd(View view) {
		// The banner is set up the same way as in BrimeMexFragment: a 50-high banner with the
		// placement ID from preferences is added to banner_container, then loaded.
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
