/*
 * Sends a POST with a byte body through the asynchronous libGDX Net API and blocks until it
 * finishes. request waits on the result array as a monitor until the listener marks completion. It
 * then returns the response bytes or passes any failure to LangHelper.handleRuntime. requestQuite
 * returns null when request throws.
 */
package lorvario.util.reflect.invoke;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import lorvario.util.lang.LangHelper;

public class GdxHttp {

	public static byte[] requestQuite(String url, byte[] requestBytes) {
		try {
			return request(url, requestBytes);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
			return null;
		}
	}

	public static byte[] request(String url, byte[] requestBytes) throws IOException {
		// One-element arrays let the anonymous listener set values the method reads afterwards;
		// result also serves as the lock.
		final byte[][] result = new byte[1][];
		try {
			Net.HttpRequest r = new Net.HttpRequest();
			r.setMethod("POST");
			r.setUrl(url);
			r.setContent(new ByteArrayInputStream(requestBytes), requestBytes.length);
			final Throwable[] error = new Throwable[1];
			final boolean[] done = new boolean[1];
			Net.HttpResponseListener l = new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					try {
						// Any status other than 200 becomes an IOException carrying the response
						// body text, recorded in error.
						if (httpResponse.getStatus().getStatusCode() != 200) {
							String text = httpResponse.getResultAsString();
							throw new IOException(text);
						}
						result[0] = httpResponse.getResult();
					} catch (Exception e) {
						error[0] = e;
					} finally {
						// end runs in finally so the waiting thread wakes even when reading the
						// result throws.
						end();
					}
				}

				@Override
				public void failed(Throwable t) {
					try {
						error[0] = t;
					} finally {
						end();
					}
				}

				public void cancelled() {
					// A cancelled request finishes with no error and a null result.
					end();
				}

				void end() {
					synchronized (result) {
						done[0] = true;
						result.notify();
					}
				}
			};
			// block the calling thread until the listener reports completion
			synchronized (result) {
				// Sending while holding the lock means end cannot notify before wait releases it;
				// the loop rechecks done after every wakeup.
				Gdx.net.sendHttpRequest(r, l);
				while (!done[0]) {
					result.wait();
				}
			}
			if (error[0] != null) {
				throw new RuntimeException(error[0]);
			}
		} catch (Throwable e) {
			LangHelper.handleRuntime(e);
		}
		return result[0];
	}
}
