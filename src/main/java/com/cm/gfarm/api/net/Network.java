/*
 * Shortcut to the server interface held by NetworkInterface; null until one is set.
 */
package com.cm.gfarm.api.net;

public class Network {

	public static ZooServerInterface server() {
		return NetworkInterface.getInstance().getInterface();
	}
}
