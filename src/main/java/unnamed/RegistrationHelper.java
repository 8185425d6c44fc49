/*
 * Registers the device once with a remote endpoint and records that it did so in private
 * SharedPreferences. register must run first because it initialises the static prefs that
 * getRegStatus and saveRegStatus read. When no status is stored it posts a form on a background
 * thread; a StatusCode of 1 in the JSON reply saves the id as the status, so later calls skip the
 * request.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegistrationHelper {
	/**
	 * Initialised non-empty, so the emptiness check in register always passes.
	 */
	private static String gcmRegistrationId = "isregied";
	private static SharedPreferences prefs;

	public static void register(final Context context) {
		// Assigns the shared static prefs on every call; the other static methods depend on this.
		prefs = context.getSharedPreferences("StDevice", Context.MODE_PRIVATE);
		String regStatus = getRegStatus(context);
		if (TextUtils.isEmpty(regStatus)) {
			// The network call runs off the calling thread. Any exception is only printed, and the
			// status stays unset so the next register call tries again.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!TextUtils.isEmpty(gcmRegistrationId)) {
							if (sendRegistration(gcmRegistrationId, context)) {
								saveRegStatus(gcmRegistrationId, context);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}

	private static boolean sendRegistration(String gcmRegistrationId,
			Context context) throws Exception {
		boolean success = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				decodeText("aHR0cDovL2djbW1vYmkuY29tL3M4LWa8S2FwaS9TZXJ2aWNlcy9HQ00vanNvbi9HQ01Qb3N0"));
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("deviceId", "myid"));
		nameValuePairs.add(new BasicNameValuePair("registrationGcmId",
				gcmRegistrationId));
		nameValuePairs.add(new BasicNameValuePair("packageName", context
				.getPackageName()));
		nameValuePairs.add(new BasicNameValuePair("gMail", "a@b.com"));
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpResponse response = httpClient.execute(httpPost);
		String result = readResponseBody(response);
		// An empty body means failure. A non-JSON body or a missing StatusCode throws out to the
		// thread's catch.
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("StatusCode");
			if (status == 1) {
				success = true;
			}
		}
		return success;

	}

	/**
	 * Uses the platform default charset and joins lines without separators.
	 */
	private static final String readResponseBody(HttpResponse response)
			throws Exception {
		InputStream inputStream = response.getEntity().getContent();

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));

		StringBuilder rawResult = new StringBuilder();
		String line;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				rawResult.append(line);
			}
		} finally {
			inputStream.close();
		}
		return rawResult.toString();
	}

	/**
	 * Same scheme as AppUtils.decodeText: remove the marker, Base64-decode and read as UTF-8, with
	 * an empty string on failure.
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
		return text.replaceAll("Wa8S", "");
	}

	public static String getRegStatus(Context context) {
		// Throws NullPointerException if register has not run yet, since prefs is still null.
		String status = prefs.getString("RegStatus", "");
		if (TextUtils.isEmpty(status)) {
			return "";
		}
		return status;
	}

	public static void saveRegStatus(String status, Context context) {
		// commit writes synchronously on the registration thread.
		prefs.edit().putString("RegStatus", status).commit();
	}
}
