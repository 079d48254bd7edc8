package com.cm.gfarm.api.net;

/**
 * Holds the server interface that the platform registers at start (ZooTcpServerInterface.register()).
 */
public class NetworkInterface {

	private static final NetworkInterface instance = new NetworkInterface();

	private volatile ZooServerInterface serverInterface;

	public static NetworkInterface getInstance() {
		return instance;
	}

	public ZooServerInterface getInterface() {
		return serverInterface;
	}

	public void setInterface(ZooServerInterface serverInterface) {
		this.serverInterface = serverInterface;
	}
}
