/*
 * Builds video lists from two sources: rows of a MediaStore video cursor, and JSON answers from a
 * remote service. The service's address is produced by AppUtils.decodeText from a fixed literal
 * and called through HttpHelper.httpPost. The three fetch methods post the form fields type and
 * link, with one also sending the page source as content, then parse the JSON. Each usable URL
 * becomes an ItemDetails with an MP4 description and a size from AppUtils.getRemoteFileSize; the
 * two list methods also set a quality label. The fetch methods catch and print failures, so
 * callers get an empty list or a partly filled item rather than an exception.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoHelper {

	/**
	 * Returns one DownloadedVideo per cursor row with a non-empty display name, in cursor order; a
	 * null or empty cursor gives an empty list. The display name becomes the title and the DATA
	 * column becomes the file name. getColumnIndexOrThrow throws IllegalArgumentException if the
	 * query did not project all five columns. The cursor is not closed here and ends past its last
	 * row.
	 */
	public static ArrayList<DownloadedVideo> readVideosFromCursor(Cursor cursor) {
		ArrayList<DownloadedVideo> videos = new ArrayList<DownloadedVideo>();
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String fileName = cursor.getString(cursor
							.getColumnIndexOrThrow(Media.DISPLAY_NAME));
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow(Media.DATA));
					long duration = cursor.getLong(cursor
							.getColumnIndexOrThrow(Media.DURATION));
					long id = cursor.getLong(cursor
							.getColumnIndexOrThrow(Media._ID));
					long size = cursor.getLong(cursor
							.getColumnIndexOrThrow(Media.SIZE));
					// Rows with a null or empty display name are skipped rather than added with
					// blanks.
					if (fileName != null && fileName.length() > 0) {
						DownloadedVideo video = new DownloadedVideo();
						video.setId(id);
						video.setTitle(fileName);
						video.setDuration(duration);
						video.setFileName(path);
						video.setSize(size);
						videos.add(video);
					}
				} while (cursor.moveToNext());
			}
		}
		return videos;
	}

	/**
	 * Posts type and link, then reads name as the shared title and up to four links. A missing
	 * name or unparsable JSON returns an empty list; each quality has its own try block, so a
	 * missing key skips only that entry. Keys map to labels as sd to 360p, 540p to 540p, hd to
	 * 720p and 1080p to 1080p, and the list keeps that order.
	 */
	public static ArrayList<ItemDetails> fetchVideoLinks(int type, String url) {
		ArrayList<ItemDetails> list = new ArrayList<ItemDetails>();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", "" + type));
		nameValuePairs.add(new BasicNameValuePair("link", url));

		String result = HttpHelper
				.httpPost(
						AppUtils.decodeText("aHR0cDovL21zb2Z0ZGF0YS5jb20vczAvYXBpL1NlcnZpY2VzL1Byb0hhY2tpbmcvZ2V0TGlua0Rvd25sb2Fk"),
						nameValuePairs);

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				String title = jsonObject.getString("name");

				try {
					String sd = jsonObject.getString("sd");
					if (!TextUtils.isEmpty(sd)) {
						// Only values containing http are taken as links; any other value is
						// ignored.
						if (sd.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(sd);
							item.setTitle(title);
							// Size is looked up per link, with one call for each quality that is
							// kept.
							item.setSize(AppUtils.getRemoteFileSize(sd));
							item.setQuality("360p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					String p540 = jsonObject.getString("540p");
					if (!TextUtils.isEmpty(p540)) {
						if (p540.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p540);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p540));
							item.setQuality("540p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					String p720 = jsonObject.getString("hd");
					if (!TextUtils.isEmpty(p720)) {
						if (p720.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p720);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p720));
							item.setQuality("720p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String p1080 = jsonObject.getString("1080p");
					if (!TextUtils.isEmpty(p1080)) {
						if (p1080.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p1080);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p1080));
							item.setQuality("1080p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Expects a single link under the key result. The returned item is never null: on an empty
	 * response or a parse failure, its fields are simply left unset. The title is the current time
	 * in milliseconds as text, and no quality is set.
	 */
	public static ItemDetails fetchVideoLink(Activity activity, int type,
			String url) {
		ItemDetails item = new ItemDetails();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", "" + type));
		nameValuePairs.add(new BasicNameValuePair("link", url));

		String result = HttpHelper
				.httpPost(
						AppUtils.decodeText("aHR0cDovL21zb2Z0ZGF0YS5jb20vczAvYXBpL1NlcnZpY2VzL1Byb0hhY2tpbmcvZ2V0TGlua0Rvd25sb2Fk"),
						nameValuePairs);

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				String link = jsonObject.getString("result");
				item.setUrl(link);
				item.setDescription("MP4");
				item.setSize(AppUtils.getRemoteFileSize(link));
				item.setTitle("" + System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return item;
	}
	
	/**
	 * First downloads the page at url with HttpHelper.httpGet, then sends its source as content
	 * along with type and link. Reads keys 144, 240, 380, 480, 720 and 1080 in that order,
	 * labelling each with a p suffix. Unparsable JSON gives an empty list, and a missing key skips
	 * only that quality.
	 */
	public static ArrayList<ItemDetails> fetchVideoLinksWithContent(int type,
			String url) {
		ArrayList<ItemDetails> list = new ArrayList<ItemDetails>();

		String htmlSource = HttpHelper.httpGet(url);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", "" + type));
		nameValuePairs.add(new BasicNameValuePair("link", url));
		nameValuePairs.add(new BasicNameValuePair("content", htmlSource));

		String result = HttpHelper
				.httpPost(
						AppUtils.decodeText("aHR0cDovL21zb2Z0ZGF0YS5jb20vczAvYXBpL1NlcnZpY2VzL1Byb0hhY2tpbmcvZ2V0TGlua0Rvd25sb2Fk"),
						nameValuePairs);

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// No name is read from the answer, so one timestamp serves as the shared title for
				// every entry.
				String title = "" + System.currentTimeMillis();

				try {
					String p144 = jsonObject.getString("144");
					if (!TextUtils.isEmpty(p144)) {
						if (p144.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p144);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p144));
							item.setQuality("144p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String p240 = jsonObject.getString("240");
					if (!TextUtils.isEmpty(p240)) {
						if (p240.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p240);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p240));
							item.setQuality("240p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String p380 = jsonObject.getString("380");
					if (!TextUtils.isEmpty(p380)) {
						if (p380.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p380);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p380));
							item.setQuality("380p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String p480 = jsonObject.getString("480");
					if (!TextUtils.isEmpty(p480)) {
						if (p480.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p480);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p480));
							item.setQuality("480p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String p720 = jsonObject.getString("720");
					if (!TextUtils.isEmpty(p720)) {
						if (p720.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p720);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p720));
							item.setQuality("720p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String p1080 = jsonObject.getString("1080");
					if (!TextUtils.isEmpty(p1080)) {
						if (p1080.contains("http")) {
							ItemDetails item = new ItemDetails();
							item.setUrl(p1080);
							item.setTitle(title);
							item.setSize(AppUtils.getRemoteFileSize(p1080));
							item.setQuality("1080p");
							item.setDescription("MP4");
							list.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}
	
}
