package lorvario.util.net.http;

import java.io.IOException;

/**
 * Callback that receives a request and its response, and may throw IOException.
 */
public interface HttpHandler {
	void handle(HttpRequest request, HttpResponse response) throws IOException;
}
