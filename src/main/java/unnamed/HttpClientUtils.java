/*
 * Fetches a URL with an HttpURLConnection request and returns the response body as a String.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtils {

	/**
	 * Returns null for any non-200 status and for any exception, including a timeout after 20
	 * seconds to connect or to read. The body is read one byte at a time and decoded with the
	 * platform default charset. Once opened, the connection is disconnected in the finally block.
	 */
	public static String fetchString(String urlString) {
		String response = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				int read;
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				while ((read = in.read()) != -1)
					buffer.write(read);
				byte[] data = buffer.toByteArray();
				response = new String(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return response;
	}
}
