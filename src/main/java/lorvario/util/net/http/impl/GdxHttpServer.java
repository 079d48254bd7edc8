package lorvario.util.net.http.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.Socket;

import java.io.InputStream;
import java.io.OutputStream;

public class GdxHttpServer extends AbstractHttpServer<ServerSocket, Socket> {

	@Override
	protected Socket accept(ServerSocket serverSocket) {
		return serverSocket.accept(null);
	}

	@Override
	protected ServerSocket createServerSocket(int port) {
		return Gdx.net.newServerSocket(Net.Protocol.TCP, port, null);
	}

	@Override
	protected void destroyServerSocket(ServerSocket serverSocket) {
		serverSocket.dispose();
	}

	@Override
	protected InputStream getInputStream(Socket socket) {
		return socket.getInputStream();
	}

	@Override
	protected OutputStream getOutputStream(Socket socket) {
		return socket.getOutputStream();
	}

}
