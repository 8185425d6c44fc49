/*
 * Tab with a button that opens the download folder in an external file browser, a menu list whose
 * taps map by position to app actions, and an optional banner ad. initViews wires the folder
 * button, shows the folder path, sets up the MenuAdapter and then the ads. handleItemClick turns a
 * menu position into one of several actions: an activity launch, a Play Store link, a share, a
 * feedback request or an About dialog. The ad view is destroyed with the fragment.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.ApplockActivity;
import com.brimemex.dload.video.ui.GuideActivity;

public class MoreFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    private SettingsStore prefs;

    private View adsLayout;
    private AdView adView;


    /**
     * Built once when the fragment object is created, from the external storage root path with
     * AppConstants.folderPath appended. It is shown in txt_folder and used by openFileExplorer.
     */
    String folderPath = Environment.getExternalStorageDirectory().getPath() + AppConstants.folderPath;

    @Override
    protected int getLayoutResId() {
        return R.layout.more_fragment;
    }

    @Override
    protected void initViews(View rootView) {

        prefs = new SettingsStore(activity);

        View btOpenFolder = rootView.findViewById(R.id.view_folder);
        btOpenFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileExplorer();
            }
        });

        TextView txtFolderPath = (TextView) rootView.findViewById(R.id.txt_folder);
        txtFolderPath.setText(folderPath);


        menuAdapter = new MenuAdapter(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(menuAdapter);

        menuAdapter.setItemClickListener(new MenuAdapter.MenuClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleItemClick(position);
            }
        });
        setupAds(rootView);
    }

    public void handleItemClick(int pos) {

        // Positions must match the adapter's item order. Any position past 6 does nothing.
        switch (pos) {

            case 0:
                Intent intent = new Intent(getActivity(), ApplockActivity.class);
                getActivity().startActivity(intent);
                break;

            case 1:
                Intent intent1 = new Intent(getActivity(), GuideActivity.class);
                getActivity().startActivity(intent1);
                break;

            case 2:
                // Opens this app's own Play Store page, built from the running package name.
                AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                break;

            case 3:
                // Shares the same store link as plain text instead of opening it.
                AppUtils.shareText(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                break;


            case 4:
                AppUtils.sendFeedback(activity);
                break;

            case 5:
                // The developer page id comes from prefs.getDevLink().
                AppUtils.openUrl(activity, "https://play.google.com/store/apps/developer?id=" + prefs.getDevLink());
                break;


            case 6:
                showAboutDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Builds the About content in code instead of inflating a layout: the app name at 18 sp above
     * the version at 16 sp, both in black.
     */
    private void showAboutDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("About");
        //Create layout dynamically
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels (left 80, top 50, right 50, bottom 0), so its visible size
        // changes with screen density.
        layout.setPadding(80, 50, 50, 0);

        TextView txtAppName = new TextView(activity);
        txtAppName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtAppName.setTextColor(Color.BLACK);
        txtAppName.setTextSize(18);
        txtAppName.setText("" + activity.getResources().getString(R.string.app_name));

        TextView txtAbout = new TextView(activity);
        txtAbout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtAbout.setTextColor(Color.BLACK);
        txtAbout.setTextSize(16);
        // The version name is read from the package manager for this app's own package. If the
        // lookup fails, the stack trace is printed and the version line stays blank.
        try {
            txtAbout.setText("Version : " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        layout.addView(txtAppName);
        layout.addView(txtAbout);
        alert.setView(layout);
        // A null listener means Ok only dismisses the dialog.
        alert.setNegativeButton("Ok", null);
        alert.create().show();
    }

    public void openFileExplorer() {
        Uri myUri = Uri.parse(folderPath);
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setDataAndType(myUri, "resource/*");
        // The handler is checked first because startActivity throws ActivityNotFoundException when
        // nothing can handle the intent; otherwise a toast is shown.
        if (newIntent.resolveActivityInfo(activity.getPackageManager(), 0) != null) {
            startActivity(newIntent);
        } else {
            Toast.makeText(activity, "You're no any file explorer app installed on your device", Toast.LENGTH_SHORT).show();
        }
    }


    public void setupAds(View view) {
        adsLayout = view.findViewById(R.id.layout_ads_facebook);
        // Same rule as the bookmarks tab: 0 shows and loads the banner, and any other value hides
        // the area and leaves adView null.
        if (prefs.getBannerAdsShowTab() == 0) {
            adsLayout.setVisibility(View.VISIBLE);
            loadBannerAd(view);
        } else {
            adsLayout.setVisibility(View.GONE);
        }
    }

    private void loadBannerAd(View view) {
        // The ad callbacks are empty, so a failed load is not handled here.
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



    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null when the banner was never loaded, so this check avoids a
        // NullPointerException.
        if (adView != null) {
            adView.destroy();
        }
    }
}
