/*
 * Blocking HTTP GET and POST helpers built on the Apache HttpClient. Each call creates its own
 * client and shuts its connection manager down in finally, so no connection state is shared
 * between calls. Both return the body as a String and an empty string on any failure. GET decodes
 * with the charset from Content-Type and joins lines without separators; POST reads UTF-8 and
 * keeps a newline after every line.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {
	/**
	 * Reads the whole stream as UTF-8 and appends "\n" after each line, including the last one. An
	 * IOException is logged and the text read so far is returned.
	 */
	private static String readStream(InputStream inputStream) {
		StringBuilder sb = new StringBuilder();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream,
					"UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Uses HTTP/1.1 with a UTF-8 content charset. Expect: 100-continue is disabled so requests are
	 * sent without waiting for an interim reply.
	 */
	public static String httpGet(String uri) {
		String result = "";
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		httpParams.setBooleanParameter("http.protocol.expect-continue", false);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpGet httpGet = new HttpGet(uri);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			result = readResponseText(response);
		} catch (Exception e) {
			// Any failure, including the missing-entity error from getCharset, gives an empty
			// string; the finally block still shuts the client down.
			return "";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Line breaks are dropped: a body "a\nb" comes back as "ab".
	 */
	private static final String readResponseText(HttpResponse response)
			throws Exception {
		String charset = getCharset(response.getEntity());
		InputStream inputStream = response.getEntity().getContent();

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream, charset));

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
	 * Takes the charset parameter of the first Content-Type element, so "text/html;
	 * charset=ISO-8859-1" gives ISO-8859-1. A missing header or parameter falls back to UTF-8. A
	 * null entity throws IllegalArgumentException.
	 */
	private static String getCharset(final HttpEntity entity)
			throws ParseException {

		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}

		String charset = null;
		if (entity.getContentType() != null) {

			HeaderElement values[] = entity.getContentType().getElements();
			if (values.length > 0) {
				NameValuePair param = values[0].getParameterByName("charset");
				if (param != null) {
					charset = param.getValue();
				}
			}
		}
		// default to UTF-8
		if (TextUtils.isEmpty(charset)) {
			charset = "UTF-8";
		}
		return charset;
	}

	public static String httpPost(String url, List<NameValuePair> postParams) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		try {
			// A null or empty list sends the POST without a body.
			if (postParams != null && !postParams.isEmpty()) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParams, "UTF-8");
				httpPost.setEntity(formEntity);
			}
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			result = readStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			return "";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
