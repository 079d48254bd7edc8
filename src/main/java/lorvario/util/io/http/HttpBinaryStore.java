/*
 * Exposes a remote HTTP endpoint as a binary store, where each entry is addressed by root plus an
 * encoded name query parameter. get returns an entry whose write opens a POST and whose read opens
 * a GET on that URL. Its exists, length and modified values come from custom headers of a HEAD
 * request. Upload status is checked only when the stream returned by write is closed, through
 * checkResponseOk.
 */
package lorvario.util.io.http;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import lorvario.util.io.IOHelper;
import lorvario.util.io.NullOutputStream;
import lorvario.util.io.binstore.BinaryEntry;
import lorvario.util.io.binstore.BinaryStore;
import lorvario.util.lang.StringHelper;

public class HttpBinaryStore extends BinaryStore {

	/**
	 * These are the headers read from the HEAD response. A missing length or modified reads as 0,
	 * and exists is true only for the exact value "true".
	 */
	public static final String HEADER_EXISTS = "exists";
	public static final String HEADER_MODIFIED = "modified";
	public static final String HEADER_LENGTH = "length";

	public String root;

	public HttpBinaryStore() {
	}

	public HttpBinaryStore(String root) {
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
	public BinaryEntry get(final String name) {
		return new BinaryEntry(name) {

			@Override
			public OutputStream write(boolean append) {
				try {
					HttpURLConnection connection = (HttpURLConnection) getURL(name).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);

					// Closing flushes the buffered bytes and only then reads the status, so a
					// failed upload surfaces from close rather than from write.
					return new BufferedOutputStream(connection.getOutputStream()) {
						@Override
						public void close() throws IOException {
							super.close();
							checkResponseOk(connection);
						}
					};
				} catch (Exception e) {
					HttpBinaryStore.this.handle(e);
					return null;
				}
			}

			@Override
			public InputStream read() {
				try {
					return getURL(name).openStream();
				} catch (IOException e) {
					HttpBinaryStore.this.handle(e);
					return null;
				}
			}

			boolean exists;
			long length;
			long modified;
			boolean metaFetched;

			// exists, length and modified each call this before returning their field, so the
			// fields hold what the HEAD response reported.
			void checkMeta() {
				if (!metaFetched) {
					HttpURLConnection connection = null;
					try {
						connection = (HttpURLConnection) getURL(name).openConnection();
						connection.setRequestMethod("HEAD");

						length = connection.getHeaderFieldLong(HttpBinaryStore.HEADER_LENGTH, 0);
						modified = connection.getHeaderFieldLong(HttpBinaryStore.HEADER_MODIFIED, 0);
						exists = "true".equals(connection.getHeaderField(HttpBinaryStore.HEADER_EXISTS));
					} catch (IOException e) {
						HttpBinaryStore.this.handle(e);
					} finally {
						try {
							connection.disconnect();
						} catch (Exception e) {
						}
					}
				}
			}

			@Override
			public boolean exists() {
				checkMeta();
				return exists;
			}

			@Override
			public long length() {
				checkMeta();
				return length;
			}

			@Override
			public long modified() {
				checkMeta();
				return modified;
			}
		};

	}

	void checkResponseOk(HttpURLConnection connection) {
		try {
			int code = connection.getResponseCode();
			// Any code of 300 or more counts as failure. For example, 404 becomes "Invalid
			// response 404: Not Found" when that is the server's message.
			if (code >= 300) {
				String message = connection.getResponseMessage();
				throwRuntime(StringHelper.format("Invalid response %d: %s", code, message));
			}
		} catch (IOException e) {
			handle(e);
		}
	}

	/**
	 * Manual check: uploads 1,048,576 random bytes in the range 0..99 to one entry, then downloads
	 * them into a discarding stream, printing both timings.
	 */
	public static void main(String[] args) {
		try {
			new HttpBinaryStore("http://cache.example");

			BinaryEntry file = new HttpBinaryStore(System.getProperty("HttpBinaryStore.root", "http://192.168.1.31:8080/cache/")).get("xxx");

			out("exists=%s, length=%d, modified=%d", file.exists(), file.length(), file.modified());

			OutputStream os = file.write();
			long time = BinaryStore.systime();

			for (int i = 0; i < 1024 * 1024; i++) {
				os.write((int) (Math.random() * 100));
			}
			os.close();

			out("uploaded: %dms", BinaryStore.systime() - time);

			time = BinaryStore.systime();
			InputStream stream = file.read();
			IOHelper.copy(stream, new NullOutputStream());
			stream.close();

			out("downloaded: %dms", BinaryStore.systime() - time);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void ping() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(root).openConnection();
			// getResponseCode sends the default GET to root, so reachability and status are
			// checked in one step.
			checkResponseOk(connection);
		} catch (Exception e) {
			handle(e);
		}
	}
}
