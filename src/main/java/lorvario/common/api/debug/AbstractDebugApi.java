/*
 * Base debug API that holds the debug server port constant and turns HttpProcessor objects into
 * HTTP handlers. addProcessor wraps a processor in an anonymous HttpHandler and registers that
 * handler under a path through addHandler. For each request, the handler first passes the request
 * to processRequest, then passes the response and its HTML to processResponse.
 */
package lorvario.common.api.debug;

import java.io.IOException;

import lorvario.common.api.AbstractApi;
import lorvario.context.LazyProxy;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.HolderView;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.net.http.HttpServer;

public class AbstractDebugApi extends AbstractApi {

    public static final int DEBUG_SERVER_PORT = 9876;

    public <M, A extends ModelAwareHtmlAdapter<M>> A addAdapter(Class<A> cls, M model, String name) {
        return null;
    }

    public <T extends HttpHandler> void addHandler(Class<T> handler) {

    }

    public <T extends HttpHandler> void addHandler(Class<T> handler, String path) {

    }

    public <T extends HttpHandler> void addHandler(LazyProxy<T> handler, String path) {

    }

    public void addHandler(HttpHandler handler) {

    }

    public void addHandler(HttpHandler handler, String path) {

    }

    public void addProcessor(final HttpProcessor processor) {
        // Without a path, the handler is registered under a slash plus the processor's simple
        // class name, so a processor class named Foo gets the path /Foo.
        addProcessor(processor, "/" + processor.getClass().getSimpleName());
    }

    public void addProcessor(final HttpProcessor processor, String path) {
        addHandler(new HttpHandler() {
            @Override
            public void handle(HttpRequest request, HttpResponse response)
                    throws IOException {
                // Request processing runs before response output, so any state processRequest
                // leaves in the processor is in place when processResponse runs.
                processor.processRequest(request);
                processor.processResponse(response, response.getHtml());
            }
        }, path);
    }

    public HttpServer getHttpServer() {
        return null;
    }

    public HolderView<HttpServer> httpServer() {
        return null;
    }

    public void removeHtmlAdapter(ModelAwareHtmlAdapter<?> adapter) {

    }

    public <T extends HttpServer> T startHttpServer(Class<T> serverClass) {
        return null;
    }

    public <T extends HttpServer> T startHttpServer(Class<T> serverClass,
            int port) {
        return null;
    }

    public void stopHttpServer() {

    }

}
