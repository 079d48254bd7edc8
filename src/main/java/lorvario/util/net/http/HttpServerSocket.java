/*
 * Abstracts the socket layer. SS is the listening-socket type and CS is the accepted-connection
 * type, so any transport can supply the streams.
 */
package lorvario.util.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The sockets an HttpServer listens and answers on.
 */
public interface HttpServerSocket<SS, CS> {
	SS createServerSocket(int port) throws IOException;

	void destroyServerSocket(SS serverSocket) throws IOException;

	CS accept(SS serverSocket) throws IOException;

	InputStream getInputStream(CS socket) throws IOException;

	OutputStream getOutputStream(CS socket) throws IOException;
}
