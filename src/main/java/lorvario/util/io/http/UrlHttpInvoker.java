/*
 * Supplies the byte exchange behind AbstractBeanIOInvoker over HTTP: query posts the request bytes
 * to one fixed URL and returns the full response body.
 */
package lorvario.util.io.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import lorvario.util.io.IOHelper;
import lorvario.util.reflect.invoke.AbstractBeanIOInvoker;

public class UrlHttpInvoker extends AbstractBeanIOInvoker {

	public URL url;

	public UrlHttpInvoker(String address) {
		try {
			url = new URL(address);
		} catch (MalformedURLException e) {
			// A malformed address goes to handle, leaving url null if handle returns.
			handle(e);
		}
	}

	@Override
	protected byte[] query(byte[] bytes) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// Sets an explicit length for the whole payload, for example "5000" for a 5000-byte
		// request.
		connection.addRequestProperty("Content-Length", "" + bytes.length);

		OutputStream outputStream = connection.getOutputStream();
		outputStream.write(bytes);
		outputStream.flush();

		return IOHelper.readAsBytes(connection.getInputStream());
	}
}
