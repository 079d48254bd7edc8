/*
 * Runs an HTTP server for debugging and lets other code mount handlers, adapters and processors on
 * it. startHttpServer recreates the server after a stop, takes its transport from the context and
 * tries ten ports in a row from the given one. It mounts resourceHandler at RESOURCE_HANDLER_PATH
 * once a port binds. The add methods register on whatever server is current, so they need a
 * started, non-null httpServer. stopHttpServer destroys the server and clears the reference.
 */
package lorvario.common.api.debug;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.system.SystemApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpServer;
import lorvario.util.net.http.HttpServerSocket;

public class DebugApi extends AbstractApi {

    public static final int DEBUG_SERVER_PORT = 9876;

    public static final String RESOURCE_HANDLER_PATH = "/cp";

    @Autowired
    public HttpServer httpServer;

    @Autowired
    public SystemApi systemApi;

    public ResourceHandler resourceHandler = new ResourceHandler();

    public synchronized <T extends HttpServerSocket> HttpServer startHttpServer(Class<T> transport, int port) {
        if (httpServer == null) {
            // stopHttpServer destroyed the last server, which the context may still hand out
            httpServer = new HttpServer();
            httpServer.setContext(context);
        }
        httpServer.transport = context.getBean(transport);
        // A bind failure moves on to the next port without a report, while other errors go through
        // handle before the next try. With 9876 taken and 9877 free, the server ends up on 9877.
        for (int i = 0; i < 10; i++) {
            try {
                httpServer.start(port + i);
                httpServer.addHandler(resourceHandler, RESOURCE_HANDLER_PATH);
                out("Server started with port: " + (port + i));
                return httpServer;
            }
            catch (Exception e) {
                if (!httpServer.isBindException(e)) {
                    handle(e);
                }
            }
        }

        // After ten failed ports the server is returned without having started.
        return httpServer;
    }

    public <T extends HttpServerSocket> HttpServer startHttpServer(Class<T> transport) {
        return startHttpServer(transport, DebugApi.DEBUG_SERVER_PORT);
    }

    public synchronized void stopHttpServer () {
        if (httpServer != null) {
            try {
                httpServer.destroy();
            }
            catch (Exception e) {
                handle(e);
            }
            finally {
                // The reference is cleared even when destroy throws, so the next start builds a
                // fresh server.
                httpServer = null;
            }
        }
    }

    public <T extends HttpHandler> void addHandler(Class<T> handler, String url) {
        httpServer.addHandlerType(handler, url);
    }

    public void addHandler(HttpHandler handler, String url) {
        httpServer.addHandler(handler, url);
    }

    public void addHandler(HttpHandler handler) {
        httpServer.addHandler(handler, (String) null);
    }

    public <M, A extends ModelAwareHtmlAdapter<M>> A addAdapter(Class<A> adapterType, M model, String path) {
        A adapter = getBean(adapterType);
        adapter.bind(model);
        // path must not be null. A path such as "stats" is mounted as "/stats".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        addHandler(adapter, path);
        return adapter;
    }

    public void addProcessor(HttpProcessor p, String url) {
        httpServer.addProcessor(p, url);
    }

    public void addProcessor(HttpProcessor p) {
        httpServer.addProcessor(p, null);
    }
}
