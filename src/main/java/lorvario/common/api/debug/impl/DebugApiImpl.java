/*
 * Runs an optional debug HTTP server and keeps the handlers registered for it. startHttpServer
 * fetches a server bean and tries up to ten consecutive ports, and stopHttpServer shuts that
 * server down. Both publish the current server, or null, through httpServerHolder. The
 * addDebugHttpHandler variants register holder listeners that attach their handler whenever a
 * non-null server is set, so handlers added before a start, or kept across a stop and restart,
 * reach each new server.
 */
package lorvario.common.api.debug.impl;

import java.io.IOException;
import java.net.BindException;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.debug.DebugApi;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpServer;
import lorvario.util.net.http.impl.HttpServerImpl;

public class DebugApiImpl extends AbstractApi implements DebugApi {
	/**
	 * Concrete running server, or null when none was started or after stopHttpServer; every start
	 * and stop path checks or resets it.
	 */
	HttpServerImpl httpServer;
	/**
	 * Observable copy of the current server that handler listeners watch; kept in step with
	 * httpServer on each successful start and each stop.
	 */
	final Holder<HttpServer> httpServerHolder = new Holder.Impl<HttpServer>();

	@Override
	public void destroy() {
		// Stops only a server that is actually running; a stop failure is logged rather than
		// thrown, so super.destroy still runs.
		if (httpServer != null && httpServer.isStarted()) {
			try {
				stopHttpServer();
			} catch (Exception ex) {
				log.warn(ex, "Failed to stop http server");
			}
		}
		super.destroy();
	}

	@Override
	public void startHttpServer(int port) {
		// A second start without a stop in between is rejected.
		if (httpServer != null) {
			throw new IllegalStateException();
		}
		httpServer = context.getBean(HttpServerImpl.class);
		// try to start server on other port, if fails
		for (int i = 0; i < 10; i++) {
			httpServer.port = port + i;
			try {
				Thread thread = httpServer.start();
				thread.setName("debugHttpServer-" + httpServer.port);
				// Setting the holder fires the registered listeners, which add their handlers to
				// this server.
				httpServerHolder.set(httpServer);
				break;
			} catch (BindException e) {
				// try to start server on other port
				if (i == 9) {
					// After the tenth failed bind the field is cleared so a later start is
					// allowed; the message reports the requested port, not the last one tried.
					httpServer = null;
					handle(e, "Failed to start server on port %d", port);
				}
			} catch (IOException ex) {
				handle(ex, "Failed to start server on port %d", port);
			}
		}
	}

	@Override
	public HttpServer getHttpServer() {
		return httpServer;
	}

	@Override
	public void stopHttpServer() {
		if (httpServer == null) {
			throw new IllegalStateException();
		}
		try {
			httpServer.stop();
		} catch (IOException ex) {
			LangHelper.handleRuntime(ex);
		}
		httpServer = null;
		// Publishing null tells listeners the server is gone; they ignore null, so they stay ready
		// for the next start.
		httpServerHolder.set(httpServer);
	}

	@Override
	public HolderView<HttpServer> httpServer() {
		return httpServerHolder;
	}

	@Override
	public <T extends HttpHandler> void addDebugHttpHandler(final LazyProxy<T> handlerProxy, final String path) {
		HolderListener<HttpServer> listener = new HolderListener.Adapter<HttpServer>() {
			@Override
			public void afterSet(HolderView<HttpServer> holder, HttpServer newValue, HttpServer oldValue) {
				if (newValue != null) {
					// The proxy is resolved only when a server appears, and on every later start.
					HttpHandler handler = handlerProxy.get();
					newValue.addHandler(handler, path);
				}
			}
		};
		httpServer().addListener(listener, true);
	}

	@Override
	public <T extends HttpHandler> void addDebugHttpHandler(final Class<T> handlerType, final String path) {
		HolderListener<HttpServer> listener = new HolderListener.Adapter<HttpServer>() {
			@Override
			public void afterSet(HolderView<HttpServer> holder, HttpServer newValue, HttpServer oldValue) {
				if (newValue != null) {
					// A handler bean is fetched from the context for each new server.
					T handler = context.getBean(handlerType);
					newValue.addHandler(handler, path);
				}
			}
		};
		httpServer().addListener(listener, true);
	}

	@Override
	public <T extends HttpHandler> void addDebugHttpHandler(final Class<T> type) {
		// Example: a handler class named StatsHandler is mounted at /StatsHandler.
		String path = "/" + type.getSimpleName();
		addDebugHttpHandler(type, path);
	}

	@Override
	public <T extends HttpHandler> void addDebugHttpHandler(final T handler, final String path) {
		HolderListener<HttpServer> listener = new HolderListener.Adapter<HttpServer>() {
			@Override
			public void afterSet(HolderView<HttpServer> holder, HttpServer newValue, HttpServer oldValue) {
				if (newValue != null) {
					newValue.addHandler(handler, path);
				}
			}
		};
		httpServer().addListener(listener, true);
	}

	@Override
	public <M, A extends ModelAwareHtmlAdapter<M>> A createHtmlAdapter(Class<A> adapterType, final M model, String path) {
		final A adapter = getBean(adapterType);
		adapter.bind(model);
		// Adds a missing leading slash, so "stats" is mounted at /stats.
		addDebugHttpHandler(adapter, !path.startsWith("/") ? "/" + path : path);
		return adapter;
	}

	@Override
	public void removeHtmlAdapter(ModelAwareHtmlAdapter<?> adapter) {
		// Removes the adapter only from the server running now; with no server the call does
		// nothing.
		if (httpServer != null) {
			httpServer.removeHandler(adapter);
		}
	}
}
