/*
 * Shows a dialog promoting another app, filled from the "strVersionApp" argument with a title, a
 * description and an icon loaded by Picasso. Its Ok button opens that app's Play Store page and
 * broadcasts AppConstants.actionForce from the host activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.dload.video.R;
import com.squareup.picasso.Picasso;

public class MarketingDialogFragment extends DialogFragment {

    private String iconUrl = "";
    private String packageName = "";
    private String description = "";
    private String title = "";
    private ImageView iconView;
    private TextView titleView, descriptionView;
    private String versionInfo = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is rebuilt each time the fragment creates it, re-reading the arguments.
        return buildDialog(getActivity());
    }

    /**
     * "strVersionApp" holds semicolon-separated fields. Index 0 is not read; the rest are package
     * name, title, description and icon URL. For example, "v;com.example.app;Title;Text;icon"
     * gives packageName "com.example.app". Empty fields count, so "v;p;t;d;" has an empty icon
     * URL; with fewer than five fields every field stays "".
     */
    private Dialog buildDialog(final FragmentActivity activity) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing key leaves null here, which TextUtils.isEmpty treats as empty, so the
            // field defaults stay.
            versionInfo = bundle.getString("strVersionApp");
        }
        // Splitting with limit -1 keeps trailing empty fields, so the count check sees every
        // separator.
        if (!TextUtils.isEmpty(versionInfo) && versionInfo.split(";", -1).length >= 5) {
            String[] split = versionInfo.split(";", -1);
            packageName = split[1];
            title = split[2];
            description = split[3];
            iconUrl = split[4];
        }

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptView = layoutInflater.inflate(R.layout.activity_marketing, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle("New App");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(promptView);

        iconView = (ImageView) promptView.findViewById(R.id.imageView);
        titleView = (TextView) promptView.findViewById(R.id.tvTitle);
        descriptionView = (TextView) promptView.findViewById(R.id.tvDescription);

        titleView.setText("" + title);
        descriptionView.setText("" + description);

        // Any exception from starting the Picasso load is only printed, so the dialog is still
        // built. The launcher icon shows while the image loads and replaces it if the load fails.
        try {
            Picasso.with(getActivity()).load(iconUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(iconView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The URL uses packageName as parsed, so with fewer than five fields it carries no
                // app id.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);

                // getActivity() is read inside the click, so the broadcast goes out from whichever
                // activity hosts the fragment at that moment.
                getActivity().sendBroadcast(new Intent(AppConstants.actionForce));
            }
        });
        return alertDialogBuilder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
