/*
 * Downloads image bytes with a GET through Gdx.net, then turns them into a Texture on the app
 * thread and shows it in the Image. requests holds the latest URL per Image, and a response is
 * applied only while its URL is still the one stored. textures keeps the texture each Image shows
 * so that the old one can be disposed.
 */
package lorvario.common.gdx.api.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Shows an image downloaded from a URL in an Image; the latest set or cancel for an Image wins.
 * The texture made for an Image is disposed when a later download replaces it.
 */
public class UrlImageLoader {

	final ObjectMap<Image, String> requests = new ObjectMap<Image, String>();

	final ObjectMap<Image, Texture> textures = new ObjectMap<Image, Texture>();

	public void set(final Image image, final String url) {
		requests.put(image, url);
		HttpRequest request = new HttpRequest(HttpMethods.GET);
		request.setUrl(url);
		Gdx.net.sendHttpRequest(request, new HttpResponseListener() {

			@Override
			public void handleHttpResponse(HttpResponse response) {
				// The bytes are read in the network callback, and only the GL work is posted to
				// the app thread.
				final byte[] bytes = response.getResult();
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// Example: set(img, A) then set(img, B); A's response finds B stored and
						// is dropped, and B's response is applied and clears the entry.
						if (url.equals(requests.get(image))) {
							requests.remove(image);
							try {
								Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
								Texture texture = new Texture(pixmap);
								image.setDrawable(new TextureRegionDrawable(texture));
								pixmap.dispose();
								// put returns the texture this Image showed before, which is
								// disposed only after the new drawable is in place.
								Texture last = textures.put(image, texture);
								if (last != null) {
									last.dispose();
								}
							} catch (GdxRuntimeException e) {
								Gdx.app.error(UrlImageLoader.class.getSimpleName(), url, e);
							}
						}
					}
				});
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error(UrlImageLoader.class.getSimpleName(), url, t);
			}

			@Override
			public void cancelled() {
			}
		});
	}

	public void cancel(Image image) {
		requests.remove(image);
	}
}
