/*
 * Binds the abstract server's socket operations to a pluggable transport by forwarding each call
 * unchanged. It also names handlers and processors by class when no path is given. Handlers can be
 * registered directly or by type.
 */
package lorvario.util.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lorvario.util.net.http.impl.AbstractHttpServer;

/**
 * The debug HTTP server; its transport supplies the sockets (GdxHttpServer on libGDX).
 */
public class HttpServer extends AbstractHttpServer<Object, Object> {

	/**
	 * Must be assigned before the server creates its socket, because each socket operation below
	 * calls through it.
	 */
	public HttpServerSocket<Object, Object> transport;

	@Override
	protected Object createServerSocket(int port) throws IOException {
		return transport.createServerSocket(port);
	}

	@Override
	protected void destroyServerSocket(Object serverSocket) throws IOException {
		transport.destroyServerSocket(serverSocket);
	}

	@Override
	protected Object accept(Object serverSocket) throws IOException {
		return transport.accept(serverSocket);
	}

	@Override
	protected InputStream getInputStream(Object socket) throws IOException {
		return transport.getInputStream(socket);
	}

	@Override
	protected OutputStream getOutputStream(Object socket) throws IOException {
		return transport.getOutputStream(socket);
	}

	/**
	 * A handler added without a path is served under its simple class name, such as "/LogFactory".
	 */
	@Override
	public void addHandler(HttpHandler handler, String path) {
		super.addHandler(handler, path != null ? path : "/" + handler.getClass().getSimpleName());
	}

	@Override
	public void addProcessor(HttpProcessor processor, String path) {
		// Same default as for handlers: a null path becomes "/" plus the processor's simple class
		// name.
		super.addProcessor(processor, path != null ? path : "/" + processor.getClass().getSimpleName());
	}

	/**
	 * Gets the handler instance from the inherited context by its type, then registers it under
	 * the given or default path.
	 */
	public <T extends HttpHandler> void addHandlerType(Class<T> type, String path) {
		addHandler(context.getBean(type), path);
	}
}
