/*
 * Stores byte arrays on a remote HTTP endpoint, one per name, addressed as root?name=encoded-name.
 * readBytes fetches the whole body with GET, and writeBytes sends the whole array with POST.
 * Failures go to handle instead of being thrown, so a failed read returns null if handle returns.
 */
package lorvario.util.io.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import lorvario.util.io.IOHelper;
import lorvario.util.io.datastore.DataStore;

public class HttpDataStore extends DataStore {

	public String root;

	public HttpDataStore() {
	}

	public HttpDataStore(String root) {
		super();
		this.root = root;
	}

	URL getURL(String name) {
		try {
			return new URL(root + "?name=" + URLEncoder.encode(name, "UTF-8"));
		} catch (Exception e) {
			handle(e, "Failed to construct url from name: '%s'", name);
			return null;
		}
	}

	@Override
	protected void deleteInternal(String key) {
	}

	@Override
	public byte[] readBytes(Class<?> type, String name) {
		byte[] result = null;
		InputStream stream = null;
		try {
			stream = getURL(name).openStream();
			result = IOHelper.readAsBytes(stream);
		} catch (IOException e) {
			handle(e);
		} finally {
			IOHelper.safeClose(stream);
		}
		return result;
	}

	@Override
	public void writeBytes(String name, byte[] bytes) {
		try {
			HttpURLConnection connection = (HttpURLConnection) getURL(name).openConnection();

			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(bytes);
			outputStream.flush();
			outputStream.close();

			// Reading the status completes the exchange; any code of 300 or more becomes a runtime
			// error carrying the server's body text.
			int responseCode = connection.getResponseCode();
			if (responseCode >= 300) {
				InputStream errorStream = connection.getErrorStream();
				// getErrorStream is null when the server sent no error body, so the normal input
				// stream is read instead.
				BufferedReader reader = IOHelper.bufferedReader(errorStream != null ? errorStream : connection.getInputStream());
				String message = IOHelper.readAsString(reader);
				reader.close();

				throwRuntime("Invalid response (" + responseCode + "): " + message);
			}
		} catch (Exception e) {
			handle(e);
		}
	}

	/**
	 * Manual check that writes 5000 zero bytes under the name yyy to a local server.
	 */
	public static void main(String[] args) {
		new HttpDataStore("http://localhost:8080/cache").writeBytes("yyy", new byte[5000]);
	}

}
