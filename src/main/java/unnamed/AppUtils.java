/*
 * Static helpers that back the download and browser screens. They cover runtime permissions, the
 * download folder and file sizes, sharing and opening links, and renaming or deleting downloaded
 * videos. Rename and delete keep the system media index in step through deleteFromMediaStore and
 * scanMediaFile, then broadcast an AppConstants action so listeners reload. Three dialog builders
 * share one pattern: force the soft keyboard open, build a padded vertical LinearLayout of
 * EditTexts, validate in the OK handler, and hide the keyboard again on the paths that finish.
 * Permission helpers only start a request; the grant arrives later in the activity's permission
 * callback under the request codes held here.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brimemex.dload.video.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Log tag for every Log.e call in this class.
     */
    public static String TAG = "Utils";

    /**
     * Request codes passed to ActivityCompat.requestPermissions, so the activity's permission
     * callback can tell which request answered.
     */
    public static int storagePermissionRequest = 112;
    public static int otherPermissionRequest = 110;
    public static int internetPermissionRequest = 111;

    /**
     * find() reports a disallowed character anywhere in the name. Allowed characters are letters,
     * digits, whitespace and the listed punctuation.
     */
    public static String invalidNamePattern = "([^a-zA-Z0-9\\s\\(\\)\\[\\]\\{\\}\\\\^\\$\\|" +
            "\\?\\*\\+\\.\\<\\>\\-\\=\\!\\_])";

    /**
     * Returns true only when writing may proceed now. On API 23+ without the grant it starts the
     * system prompt and returns false, so the caller must retry from the permission callback with
     * code storagePermissionRequest. Below API 23 the manifest grant is assumed and true is
     * returned.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean ensureStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Checks and requests the two permissions independently, so a missing grant is asked for with
     * its own request code and nothing is returned; callers learn the outcome only through the
     * permission callback.
     */
    public static void requestPermissions(Activity activity) {
        boolean internetPermissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        if (!internetPermissionGranted) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET}, internetPermissionRequest);
        }

        boolean storagePermissionsGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!storagePermissionsGranted) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
        }
    }

    public static void createDownloadFolder() {
        // The folder is external storage root plus AppConstants.folderPath, the same base
        // renameVideo builds its paths from.
        File f = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.folderPath);
        // mkdirs creates any missing parent directories too; its boolean result is not checked.
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Picks the unit from the base-1024 logarithm of the size. For example 1536 gives
     * log10(1536)/log10(1024) of about 1.06, truncated to 1, so 1536/1024 = 1.5 and the result is
     * "1.5 kB". 1023 stays in group 0 and gives "1,023 B". Zero or negative sizes return "0"
     * before the logarithm, which would be undefined.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#")
                .format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Sends a HEAD request so only headers are fetched. It returns the Content-Length header as an
     * int, or -1 when the server sends none or the connection fails.
     */
    public static int getRemoteFileSize(String mediaPath) {
        HttpURLConnection ucon = null;
        try {
            URL url = new URL(mediaPath);
            ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestMethod("HEAD");
            // Opening the input stream forces the request to run; on an HTTP error status it
            // throws IOException, which becomes -1.
            ucon.getInputStream();
            return ucon.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            if (ucon != null) {
                // Disconnecting in finally releases the connection on both the success and the
                // failure path.
                ucon.disconnect();
            }
        }
    }

    /**
     * Strips the marker, Base64-decodes the rest and reads the bytes as UTF-8. Any failure,
     * including malformed Base64, is logged and yields an empty string rather than an exception.
     */
    public static String decodeText(String text) {
        String result = "";
        try {
            String rawText = removeMarker(text);
            byte[] data = Base64.decode(rawText, Base64.DEFAULT);
            result = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return result;
    }

    public static String removeMarker(String text) {
        // replaceAll treats the marker as a regex; it has no special characters, so every literal
        // occurrence is removed.
        return text.replaceAll("Wa8S", "");
    }

    public static void shareFile(Context context, String realPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + realPath));
        context.startActivity(Intent.createChooser(intent, "Share file via"));
    }

    /**
     * Shows a dialog prefilled with the video title minus a .mp4, .3gp or .3gpp suffix. On OK it
     * renames the file inside the download folder and keeps the extension. It assumes the file on
     * disk is named title-without-suffix plus the extension taken from getFileName().
     */
    public static void renameVideo(final Activity activity, DownloadedVideo videoObject) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open here, so every exit from the dialog below must hide it
        // again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        String videoName = videoObject.getTitle();
        Log.e(TAG, "renameVideo()--->videoname : " + videoName);
        if (videoName.endsWith(".mp4")) {
            // Cuts at the last ".mp", so "clip.mp4" becomes "clip"; names with other extensions
            // are kept whole.
            videoName = videoName.substring(0, videoName.lastIndexOf(".mp"));
        } else if (videoName.endsWith(".3gpp") || videoName.endsWith(".3gp")) {
            videoName = videoName.substring(0, videoName.lastIndexOf(".3gp"));
        }
        final String nameSplit = videoName;
        Log.e(TAG, "renameVideo()--->nameSplit : " + nameSplit);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rename video");
        LinearLayout mainDialog = new LinearLayout(activity);
        mainDialog.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainDialog.setOrientation(LinearLayout.VERTICAL);
        mainDialog.setPadding(50, 50, 50, 0);

        final EditText input = new EditText(activity);
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setText(nameSplit);
        input.setSelection(input.getText().length());
        input.setTextColor(Color.BLACK);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setSingleLine();
        mainDialog.addView(input);
        builder.setView(mainDialog);

        // Example: file name ".../clip.mp4" gives ".mp4". If getFileExtension returns an empty
        // string this becomes just ".".
        final String extension = "." + getFileExtension(activity, videoObject.getFileName());
        Log.e(TAG, "renameVideo:videoObject.getPath()  = " + videoObject.getFileName());
        Log.e(TAG, "renameVideo:extension  = " + extension);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed so a name of only spaces counts as empty.
                final String newName = input.getText().toString().trim();
                String folderPath = AppConstants.folderPath;
                // The empty-name case shows a toast and falls through to the keyboard hide at the
                // end of the handler.
                if (TextUtils.isEmpty(newName)) {
                    Toast.makeText(activity, "Rename Fail! Invalid video name.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Pattern pattern = Pattern.compile(AppUtils.invalidNamePattern);
                    Matcher matcher = pattern.matcher(newName);
                    // find() succeeds on the first disallowed character anywhere in the name, so a
                    // single bad character rejects the rename.
                    if (matcher.find()) {
                        Toast.makeText(activity, "Can not contains other special characters ", Toast.LENGTH_SHORT)
                                .show();
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        return;
                    }
                    // Refuses to overwrite: "holiday" with ".mp4" is rejected if holiday.mp4
                    // already exists in the folder.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + folderPath + newName + extension);
                    if (file.exists()) {
                        Toast.makeText(activity, "Video name already exists", Toast.LENGTH_SHORT)
                                .show();
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        return;
                    }
                    String path = Environment.getExternalStorageDirectory().toString() + folderPath;
                    File dir = new File(path);
                    // The source is rebuilt from the prefilled name, not from the path stored in
                    // videoObject. If the title and the on-disk name differ, renameTo fails and
                    // success is false.
                    File from = new File(dir, nameSplit + extension);
                    File to = new File(dir, newName + extension);
                    boolean success = from.renameTo(to);
                    Log.e("renameVideo", "success=== " + success);

                    // Only a successful rename updates the media index and notifies listeners. The
                    // old entry is dropped and the new file is scanned, so galleries do not show a
                    // stale row.
                    if (success) {
                        deleteFromMediaStore(activity, from);
                        scanMediaFile(activity, to);
                        activity.sendBroadcast(new Intent(AppConstants.actionVideoRenameSuccess));
                    }
                }
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        // Cancel only hides the keyboard; the dialog's default button handling closes it.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });
        builder.create().show();
    }

    /**
     * Hàm xóa video
     */
    public static void deleteVideo(Context context, DownloadedVideo videoObject) {
        // getFileName() is used as a full path here, unlike renameVideo, which joins a bare name
        // to the folder.
        File file = new File(videoObject.getFileName());
        if (file.exists()) {
            boolean deleted = file.delete();
            // The media row is removed and the delete broadcast sent only when the file was
            // actually deleted; a missing file does nothing.
            if (deleted) {
                Log.e(TAG, "deleteVideo: file Deleted :" + videoObject.getFileName());
                deleteFromMediaStore(context, file);
                context.sendBroadcast(new Intent(AppConstants.actionVideoDeleteSuccess));
            } else {
                Log.e(TAG, "deleteVideo: file not Deleted :" + videoObject.getFileName());
            }
        }
    }

    public static void scanMediaFile(Context context, File file) {
        // Asks the system media scanner to index this one file, so a renamed or new video appears
        // in media queries.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    private static void deleteFromMediaStore(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        // Deletes the video row whose DATA column equals the file's absolute path, which must
        // match the path the scanner recorded.
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    /**
     * Kiểm tra kết nối mạng
     */
    public static boolean isNetworkConnected(Activity context) {
        // Returns true as soon as any network reports CONNECTED. A missing service or a null
        // network list gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendFeedback(Context ctx) {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + ctx.getResources().getString(R.string.app_name));
        String text = "";
        email.putExtra(Intent.EXTRA_TEXT, text);
        String uriText = "mailto:" + "feedback@mail.example";
        // setData clears the type set above, so the intent resolves by its mailto scheme and opens
        // only mail apps.
        email.setData(Uri.parse(uriText));
        // NEW_TASK is needed because ctx may be a non-activity context.
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ctx.startActivity(email);
    }

    public static void shareText(Context context, String text) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void openUrl(Context context, String url) {
        // Throws ActivityNotFoundException if no app can view the URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Content URIs are typed by their provider. Any other scheme is typed from the extension in
     * the URI string, lower-cased because MimeTypeMap lookups use lower-case extensions. Returns
     * null when neither source knows the type.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        // uri.getScheme() returns null for a URI without a scheme, so such input fails here.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        Log.e(TAG, "getMimeType()--->mimeType : " + mimeType);
        return mimeType;
    }

    /**
     * Returns the extension without the dot, or an empty string when there is none. It returns
     * null only if the lookup throws.
     */
    public static String getFileExtension(Context context, String uri) {
        String extension = null;
        Uri uri2 = Uri.parse(uri);
        try {
            // Characters outside getFileExtensionFromUrl's URL pattern (spaces, brackets, commas,
            // other letters) are removed first, since it only recognises names matching that
            // pattern. It returns an empty string when there is no extension.
            extension = MimeTypeMap.getFileExtensionFromUrl(uri2.toString().replaceAll("[^a-zA-Z_0-9./()%-]", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }

    /**
     * Collects a title and a URL, prefilled with the given URL. A bookmark is stored only if both
     * are non-empty and the title is not already used.
     */
    public static void addBookmarkDialog(final Context context, String url) {
        final BookmarkManager bookmarkManager = new BookmarkManager(context);
        final SettingsStore settingsStore = new SettingsStore(context);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add bookmark website");
        LinearLayout mainDialog = new LinearLayout(context);
        mainDialog.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainDialog.setOrientation(LinearLayout.VERTICAL);
        mainDialog.setPadding(50, 50, 50, 0);

        final EditText titleView = new EditText(context);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        titleView.setHint("Input title here");
        titleView.setHintTextColor(Color.DKGRAY);
        titleView.setTextColor(Color.BLACK);
        titleView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        titleView.setSingleLine();
        mainDialog.addView(titleView);

        final EditText urlView = new EditText(context);
        urlView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        urlView.setText(url);
        urlView.setHintTextColor(Color.DKGRAY);
        urlView.setTextColor(Color.BLACK);
        urlView.setHint("Input url here");
        urlView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mainDialog.addView(urlView);
        builder.setView(mainDialog);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title, url;
                title = titleView.getText().toString().trim();
                url = urlView.getText().toString().trim();
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                    Toast.makeText(context, "Title and url can not be null!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Titles are the uniqueness key; two bookmarks may share a URL but not a
                    // title.
                    boolean exists = bookmarkManager.exists(title);
                    if (exists) {
                        Toast.makeText(context, "Fail! Bookmark name is exits, please try again.", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        ListItem item = new ListItem();
                        item.setTitle(title);
                        item.setUrl(url);
                        // The bookmark counter in SettingsStore acts as the next index: the item
                        // gets the current value and the counter is advanced before storing. For
                        // example, counter 4 gives index 4 and leaves 5.
                        item.setIndex(settingsStore.getBookmark());
                        settingsStore.setBookmark(settingsStore.getBookmark() + 1);
                        bookmarkManager.add(item);
                        context.sendBroadcast(new Intent(AppConstants.actionReloadBookmark));
                        Toast.makeText(context, "Add bookmark success", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // The keyboard is hidden and the dialog dismissed only after the inputs were
                    // non-empty; the empty case just shows a toast.
                    imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same flow as addBookmarkDialog for one keyword. It is stored as a ResultInfo whose message
     * is the keyword and whose code comes from the trending counter.
     */
    public static void addKeywordDialog(final Context context) {
        final TrendingKeyManager trendingStore = new TrendingKeyManager(context);
        final SettingsStore settingsStore = new SettingsStore(context);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add new keyword");
        LinearLayout mainDialog = new LinearLayout(context);
        mainDialog.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainDialog.setOrientation(LinearLayout.VERTICAL);
        mainDialog.setPadding(50, 50, 50, 0);

        final EditText titleView = new EditText(context);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        titleView.setHint("Input keyword here");
        titleView.setHintTextColor(Color.DKGRAY);
        titleView.setTextColor(Color.BLACK);
        titleView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        titleView.setSingleLine();
        mainDialog.addView(titleView);

        builder.setView(mainDialog);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String keyword;
                keyword = titleView.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(context, "Fail. Keyword can not be null!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    boolean exists = trendingStore.exists(keyword);
                    if (exists) {
                        Toast.makeText(context, "Fail! This keyword is exits, please try again.", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        ResultInfo item = new ResultInfo();
                        item.setMessage(keyword);
                        // The code takes the counter's current value and the counter is advanced
                        // after the add, so successive keywords get increasing codes.
                        item.setCode(settingsStore.getTrending());
                        trendingStore.add(item);
                        settingsStore.setTrending(settingsStore.getTrending() + 1);
                        context.sendBroadcast(new Intent(AppConstants.actionReloadTrending));
                    }
                    imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
