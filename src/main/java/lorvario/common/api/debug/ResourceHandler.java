/*
 * Http handler that streams a class path resource named by the part of the request path after the
 * resource handler prefix, with a content type guessed from the name.
 */
package lorvario.common.api.debug;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import lorvario.util.io.IOHelper;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Serves class path resources: /cp/a/b.js gives the resource a/b.js.
 */
public class ResourceHandler implements HttpHandler {

	@Override
	public void handle(HttpRequest request, HttpResponse response) throws IOException {
		String path = request.getUri().getPath();
		int index = path.indexOf(DebugApi.RESOURCE_HANDLER_PATH + "/");
		// Everything after the first prefix plus slash is the resource; without it, index is -1
		// and the cut starts at the prefix length.
		String resource = path.substring(index + DebugApi.RESOURCE_HANDLER_PATH.length() + 1);
		InputStream in = ResourceHandler.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new FileNotFoundException(resource);
		}
		try {
			// guessContentTypeFromName gives null for names it does not know.
			response.setContentType(URLConnection.guessContentTypeFromName(resource));
			IOHelper.copy(in, response.getOutputStream());
		} finally {
			in.close();
		}
	}
}
