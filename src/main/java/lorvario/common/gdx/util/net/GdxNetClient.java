package lorvario.common.gdx.util.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;

/**
 * Blocking HTTP posts through Gdx.net, for a thread other than the gdx one.
 */
public class GdxNetClient extends GenericBean {

	/**
	 * Gets the body of each answer when set.
	 */
	public Holder<String> responseContent;

	/**
	 * Posts the content and waits up to timeout millis for the answer: true for a 2xx status.
	 * Headers are name, value pairs; a null value is left out.
	 */
	public boolean postContent(String url, InputStream content, long length, long timeout, Object... headers) {
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
		request.setUrl(url);
		request.setTimeOut((int) timeout);
		request.setContent(content, length);
		for (int i = 0; i + 1 < headers.length; i += 2) {
			if (headers[i + 1] != null) {
				request.setHeader(String.valueOf(headers[i]), String.valueOf(headers[i + 1]));
			}
		}
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] ok = new boolean[1];
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse response) {
				int status = response.getStatus().getStatusCode();
				ok[0] = status >= 200 && status < 300;
				String body = response.getResultAsString();
				if (responseContent != null) {
					responseContent.set(body);
				}
				done.countDown();
			}

			@Override
			public void failed(Throwable t) {
				log.warn(t, "post to %s failed", url);
				done.countDown();
			}

			@Override
			public void cancelled() {
				done.countDown();
			}
		});
		try {
			if (!done.await(timeout, TimeUnit.MILLISECONDS)) {
				Gdx.net.cancelHttpRequest(request);
			}
		} catch (InterruptedException e) {
			Gdx.net.cancelHttpRequest(request);
			Thread.currentThread().interrupt();
			return false;
		}
		return ok[0];
	}
}
