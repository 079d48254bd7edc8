package lorvario.util.net.http.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.Socket;

import java.io.InputStream;
import java.io.OutputStream;

import lorvario.util.net.http.HttpServerSocket;

public class GdxHttpServer implements HttpServerSocket<ServerSocket, Socket> {

	@Override
	public Socket accept(ServerSocket serverSocket) {
		return serverSocket.accept(null);
	}

	@Override
	public ServerSocket createServerSocket(int port) {
		return Gdx.net.newServerSocket(Net.Protocol.TCP, port, null);
	}

	@Override
	public void destroyServerSocket(ServerSocket serverSocket) {
		serverSocket.dispose();
	}

	@Override
	public InputStream getInputStream(Socket socket) {
		return socket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream(Socket socket) {
		return socket.getOutputStream();
	}

}
